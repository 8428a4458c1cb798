/*
 * Defines the client-side proxy contract for the private chat service. Each operation appears
 * twice: once as a blocking method that returns the decoded response, and once as an async_
 * variant that returns immediately and hands the response to a PrivateChatServicePrxCallback. The
 * Tars runtime supplies the implementation from this interface, so the interface holds no logic of
 * its own. Requests and responses are the message types nested in PrivateChat, except that several
 * operations answer with the shared ICommon.Rsp.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.codec.ProtoCodec;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.PrivateChat;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;
import com.qq.tars.protocol.tars.annotation.TarsCallback;

@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface PrivateChatServicePrx {

    /**
     * userOnline, userOffline and getUserUnSynMessageCount all take the same
     * PrivateChat.Identifier as their request, so one Identifier value can serve all three calls.
     */
    ICommon.Rsp userOnline(PrivateChat.Identifier req);


    /**
     * The async form takes the callback first and the request second, and returns nothing. Its
     * result arrives in callback_userOnline, so a caller that needs the answer must read it there.
     */
    void async_userOnline(@TarsCallback PrivateChatServicePrxCallback callback, PrivateChat.Identifier req);

    ICommon.Rsp userOffline(PrivateChat.Identifier req);


    void async_userOffline(@TarsCallback PrivateChatServicePrxCallback callback, PrivateChat.Identifier req);

    PrivateChat.SendMessageRsp sendMessage(PrivateChat.SendMessageReq req);


    void async_sendMessage(@TarsCallback PrivateChatServicePrxCallback callback, PrivateChat.SendMessageReq req);

    /**
     * sendSystemMessage and sendToAllFriends answer only with ICommon.Rsp, whereas sendMessage has
     * its own response type.
     */
    ICommon.Rsp sendSystemMessage(PrivateChat.SendSystemMessageReq req);


    void async_sendSystemMessage(@TarsCallback PrivateChatServicePrxCallback callback, PrivateChat.SendSystemMessageReq req);

    ICommon.Rsp sendToAllFriends(PrivateChat.SendToAllFriendsReq req);


    void async_sendToAllFriends(@TarsCallback PrivateChatServicePrxCallback callback, PrivateChat.SendToAllFriendsReq req);

    PrivateChat.AllRecallRsp allRecall(PrivateChat.AllRecallReq req);


    void async_allRecall(@TarsCallback PrivateChatServicePrxCallback callback, PrivateChat.AllRecallReq req);

    PrivateChat.ListRsp list(PrivateChat.ListReq req);


    void async_list(@TarsCallback PrivateChatServicePrxCallback callback, PrivateChat.ListReq req);

    PrivateChat.GetUserConversationRsp getUserConversation(PrivateChat.GetUserConversationReq req);


    void async_getUserConversation(@TarsCallback PrivateChatServicePrxCallback callback, PrivateChat.GetUserConversationReq req);

    PrivateChat.GetConversationInfoRsp getConversationInfo(PrivateChat.GetConversationInfoReq req);


    void async_getConversationInfo(@TarsCallback PrivateChatServicePrxCallback callback, PrivateChat.GetConversationInfoReq req);

    PrivateChat.DeleteUserConversationRsp deleteUserConversation(PrivateChat.DeleteUserConversationReq req);


    void async_deleteUserConversation(@TarsCallback PrivateChatServicePrxCallback callback, PrivateChat.DeleteUserConversationReq req);

    PrivateChat.SetNoDisturbRsp setNoDisturb(PrivateChat.SetNoDisturbReq req);


    void async_setNoDisturb(@TarsCallback PrivateChatServicePrxCallback callback, PrivateChat.SetNoDisturbReq req);

    PrivateChat.SetTopRsp setTop(PrivateChat.SetTopReq req);


    void async_setTop(@TarsCallback PrivateChatServicePrxCallback callback, PrivateChat.SetTopReq req);

    PrivateChat.SetBurnAfterReadRsp setBurnAfterRead(PrivateChat.SetBurnAfterReadReq req);


    void async_setBurnAfterRead(@TarsCallback PrivateChatServicePrxCallback callback, PrivateChat.SetBurnAfterReadReq req);

    PrivateChat.SetEncryptedRsp setEncrypted(PrivateChat.SetEncryptedReq req);


    void async_setEncrypted(@TarsCallback PrivateChatServicePrxCallback callback, PrivateChat.SetEncryptedReq req);

    PrivateChat.CreateRsp create(PrivateChat.CreateReq req);


    void async_create(@TarsCallback PrivateChatServicePrxCallback callback, PrivateChat.CreateReq req);

    PrivateChat.GetUserUnSynMessageCountRsp getUserUnSynMessageCount(PrivateChat.Identifier req);


    void async_getUserUnSynMessageCount(@TarsCallback PrivateChatServicePrxCallback callback, PrivateChat.Identifier req);

    PrivateChat.PrivateConversationDetailRsp getPrivateConversationDetail(PrivateChat.PrivateConversationDetailReq req);


    void async_getPrivateConversationDetail(@TarsCallback PrivateChatServicePrxCallback callback, PrivateChat.PrivateConversationDetailReq req);

    PrivateChat.GetMessageListRsp getMessageList(PrivateChat.GetMessageListReq req);


    void async_getMessageList(@TarsCallback PrivateChatServicePrxCallback callback, PrivateChat.GetMessageListReq req);

    PrivateChat.SetReceivePrivateLetterRsp setReceivePrivateLetter(PrivateChat.SetReceivePrivateLetterReq req);


    void async_setReceivePrivateLetter(@TarsCallback PrivateChatServicePrxCallback callback, PrivateChat.SetReceivePrivateLetterReq req);

    PrivateChat.ClearHistoryRsp clearHistory(PrivateChat.ClearHistoryReq req);


    void async_clearHistory(@TarsCallback PrivateChatServicePrxCallback callback, PrivateChat.ClearHistoryReq req);

    PrivateChat.DeleteMessageRsp deleteMessage(PrivateChat.DeleteMessageReq req);


    void async_deleteMessage(@TarsCallback PrivateChatServicePrxCallback callback, PrivateChat.DeleteMessageReq req);

    PrivateChat.GetConversationMemberRsp getConversationMember(PrivateChat.GetConversationMemberReq req);


    void async_getConversationMember(@TarsCallback PrivateChatServicePrxCallback callback, PrivateChat.GetConversationMemberReq req);

}
