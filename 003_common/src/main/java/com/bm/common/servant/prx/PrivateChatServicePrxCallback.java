/*
 * Receives the results of the async_ calls on PrivateChatServicePrx. Each abstract callback_X
 * method takes the same type that the blocking X returns, such as ICommon.Rsp for userOnline and
 * PrivateChat.SendMessageRsp for sendMessage. A subclass implements all of them and is passed to
 * the async call, and the runtime then invokes the handler named after the operation.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.PrivateChat;
import com.qq.tars.rpc.protocol.tars.support.TarsAbstractCallback;

public abstract class PrivateChatServicePrxCallback extends TarsAbstractCallback {
    /**
     * The handlers for userOnline, userOffline, sendSystemMessage and sendToAllFriends all take
     * ICommon.Rsp. Code shared among them therefore cannot tell the operations apart from the
     * argument alone.
     */
    public abstract void callback_userOnline(ICommon.Rsp rsp);

    public abstract void callback_userOffline(ICommon.Rsp rsp);

    public abstract void callback_sendMessage(PrivateChat.SendMessageRsp rsp);

    public abstract void callback_sendSystemMessage(ICommon.Rsp rsp);

    public abstract void callback_sendToAllFriends(ICommon.Rsp rsp);

    public abstract void callback_allRecall(PrivateChat.AllRecallRsp rsp);

    public abstract void callback_list(PrivateChat.ListRsp rsp);

    public abstract void callback_getUserConversation(PrivateChat.GetUserConversationRsp rsp);

    public abstract void callback_getConversationInfo(PrivateChat.GetConversationInfoRsp rsp);

    public abstract void callback_deleteUserConversation(PrivateChat.DeleteUserConversationRsp rsp);

    public abstract void callback_setNoDisturb(PrivateChat.SetNoDisturbRsp rsp);

    public abstract void callback_setTop(PrivateChat.SetTopRsp rsp);

    public abstract void callback_setBurnAfterRead(PrivateChat.SetBurnAfterReadRsp rsp);

    public abstract void callback_setEncrypted(PrivateChat.SetEncryptedRsp rsp);

    public abstract void callback_create(PrivateChat.CreateRsp rsp);

    public abstract void callback_getUserUnSynMessageCount(PrivateChat.GetUserUnSynMessageCountRsp rsp);

    public abstract void callback_getPrivateConversationDetail(PrivateChat.PrivateConversationDetailRsp rsp);

    public abstract void callback_getMessageList(PrivateChat.GetMessageListRsp rsp);

    public abstract void callback_setReceivePrivateLetter(PrivateChat.SetReceivePrivateLetterRsp rsp);

    public abstract void callback_clearHistory(PrivateChat.ClearHistoryRsp rsp);

    public abstract void callback_deleteMessage(PrivateChat.DeleteMessageRsp rsp);

    public abstract void callback_getConversationMember(PrivateChat.GetConversationMemberRsp rsp);

}
