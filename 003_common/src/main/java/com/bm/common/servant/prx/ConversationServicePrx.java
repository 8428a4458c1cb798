/*
 * Declares the client-side contract for calling the remote conversation servant through the Tars
 * framework. A caller obtains a proxy that implements this interface, and the framework turns each
 * method call into a remote request. Every operation appears twice: a blocking method returns the
 * response message, and an async_ variant returns at once and later delivers the response to a
 * ConversationServicePrxCallback. All request and response objects are nested types of
 * IConversation, and both directions are encoded by ProtoCodec, as declared on the interface.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.codec.ProtoCodec;
import com.bm.common.servant.entity.IConversation;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;
import com.qq.tars.protocol.tars.annotation.TarsCallback;

@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface ConversationServicePrx {
    /**
     * The blocking form holds the calling thread until the response arrives or the framework's
     * invocation timeout ends the call.
     */
    IConversation.CreateRsp create(IConversation.CreateReq req);
    /**
     * The async_ prefix marks the call as asynchronous, and the remote operation name is the part
     * after the prefix. The response goes to the callback method named callback_ plus that name,
     * here callback_create, so renaming either side alone breaks the pairing.
     */
    void async_create(@TarsCallback final ConversationServicePrxCallback callback, IConversation.CreateReq req);

    IConversation.ListRsp list(IConversation.ListReq req);
    void async_list(@TarsCallback final ConversationServicePrxCallback callback, IConversation.ListReq req);

    IConversation.LastSendMessageRsp lastSendMessage(IConversation.LastSendMessageReq req);
    void async_lastSendMessage(@TarsCallback final ConversationServicePrxCallback callback, IConversation.LastSendMessageReq req);

    IConversation.UserInfoChangeRsp userInfoChange(IConversation.UserInfoChangeReq req);
    void async_userInfoChange(@TarsCallback final ConversationServicePrxCallback callback, IConversation.UserInfoChangeReq req);

    /**
     * The method name, not the message type name, is sent as the operation name. This call is
     * therefore routed as getConversationDetail even though its messages are
     * GroupConversationDetail types.
     */
    IConversation.GroupConversationDetailRsp getConversationDetail(IConversation.GroupConversationDetailReq req);
    void async_getConversationDetail(@TarsCallback final ConversationServicePrxCallback callback, IConversation.GroupConversationDetailReq req);

    IConversation.EditGroupConversationDetailRsp editGroupConversationDetail(IConversation.EditGroupConversationDetailReq req);
    void async_editGroupConversationDetail(@TarsCallback final ConversationServicePrxCallback callback, IConversation.EditGroupConversationDetailReq req);

    IConversation.AddGroupConversationMemberRsp addGroupConversationMember(IConversation.AddGroupConversationMemberReq req);
    void async_addGroupConversationMember(@TarsCallback final ConversationServicePrxCallback callback, IConversation.AddGroupConversationMemberReq req);

    IConversation.DelGroupConversationMemberRsp delGroupConversationMember(IConversation.DelGroupConversationMemberReq req);
    void async_delGroupConversationMember(@TarsCallback final ConversationServicePrxCallback callback, IConversation.DelGroupConversationMemberReq req);

    IConversation.QuitGroupConversationRsp quitGroupConversation(IConversation.QuitGroupConversationReq req);
    void async_quitGroupConversation(@TarsCallback final ConversationServicePrxCallback callback, IConversation.QuitGroupConversationReq req);

    IConversation.SaveToAddressListRsp saveToAddressList(IConversation.SaveToAddressListReq req);
    void async_saveToAddressList(@TarsCallback final ConversationServicePrxCallback callback, IConversation.SaveToAddressListReq req);

    IConversation.SetNoDisturbRsp setNoDisturb(IConversation.SetNoDisturbReq req);
    void async_setNoDisturb(@TarsCallback final ConversationServicePrxCallback callback, IConversation.SetNoDisturbReq req);

    IConversation.SetTopRsp setTop(IConversation.SetTopReq req);
    void async_setTop(@TarsCallback final ConversationServicePrxCallback callback, IConversation.SetTopReq req);

    IConversation.AddressListRsp getAddressList(IConversation.AddressListReq req);
    void async_getAddressList(@TarsCallback final ConversationServicePrxCallback callback, IConversation.AddressListReq req);

    IConversation.GetConversationInfoRsp getConversationInfo(IConversation.GetConversationInfoReq req);
    void async_getConversationInfo(@TarsCallback final ConversationServicePrxCallback callback, IConversation.GetConversationInfoReq req);

    IConversation.GetAllContactedUserRsp getAllContactedUser(IConversation.GetAllContactedUserReq req);
    void async_getAllContactedUser(@TarsCallback final ConversationServicePrxCallback callback, IConversation.GetAllContactedUserReq req);

    IConversation.JoinGroupConversationRsp joinGroupConversation(IConversation.JoinGroupConversationReq req);
    void async_joinGroupConversation(@TarsCallback final ConversationServicePrxCallback callback, IConversation.JoinGroupConversationReq req);

    /**
     * This is a separate remote operation from getConversationInfo, with its own request and
     * response types, even though both return conversation information.
     */
    IConversation.GetConversationInfoByUserIdRsp getConversationInfoByUserId(IConversation.GetConversationInfoByUserIdReq req);
    void async_getConversationInfoByUserId(@TarsCallback final ConversationServicePrxCallback callback, IConversation.GetConversationInfoByUserIdReq req);

    IConversation.DeleteUserConversationRsp deleteUserConversation(IConversation.DeleteUserConversationReq req);
    void async_deleteUserConversation(@TarsCallback final ConversationServicePrxCallback callback, IConversation.DeleteUserConversationReq req);

    IConversation.GetUserConversationRsp getUserConversation(IConversation.GetUserConversationReq req);
    void async_getUserConversation(@TarsCallback final ConversationServicePrxCallback callback, IConversation.GetUserConversationReq req);

    IConversation.CreateSystemConversationRsp createSystemConversation(IConversation.CreateSystemConversationReq req);
    void async_createSystemConversation(@TarsCallback final ConversationServicePrxCallback callback, IConversation.CreateSystemConversationReq req);

    IConversation.SetBurnAfterReadRsp setBurnAfterRead(IConversation.SetBurnAfterReadReq req);
    void async_setBurnAfterRead(@TarsCallback final ConversationServicePrxCallback callback, IConversation.SetBurnAfterReadReq req);

    IConversation.AllRecallRsp allRecall(IConversation.AllRecallReq req);
    void async_allRecall(@TarsCallback final ConversationServicePrxCallback callback, IConversation.AllRecallReq req);

    /**
     * Each new operation needs both forms here and a matching abstract callback_ method in
     * ConversationServicePrxCallback, or async callers have nowhere to receive its response.
     */
    IConversation.SetEncryptedRsp setEncrypted(IConversation.SetEncryptedReq req);
    void async_setEncrypted(@TarsCallback final ConversationServicePrxCallback callback, IConversation.SetEncryptedReq req);
}
