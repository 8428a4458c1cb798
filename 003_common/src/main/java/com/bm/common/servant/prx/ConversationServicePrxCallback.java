/*
 * Receives the responses of asynchronous ConversationServicePrx calls. A caller subclasses this
 * class and passes the instance to an async_ method, and the framework later calls the callback_
 * method whose suffix matches that operation, passing the decoded response. Because every method
 * here is abstract, a concrete subclass must implement all of them, plus the hooks inherited from
 * TarsAbstractCallback, even when it is used for a single operation.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.entity.IConversation;
import com.qq.tars.rpc.protocol.tars.support.TarsAbstractCallback;

/**
 * Errors and timeouts do not reach the callback_ methods below. They arrive through the exception
 * and expiry hooks that TarsAbstractCallback declares, so ret here is a response that actually
 * came back.
 */
public abstract class ConversationServicePrxCallback extends TarsAbstractCallback {
    public abstract void callback_create(IConversation.CreateRsp ret);

    public abstract void callback_list(IConversation.ListRsp ret);

    public abstract void callback_lastSendMessage(IConversation.LastSendMessageRsp ret);

    public abstract void callback_userInfoChange(IConversation.UserInfoChangeRsp ret);

    public abstract void callback_getConversationDetail(IConversation.GroupConversationDetailRsp ret);

    public abstract void callback_editGroupConversationDetail(IConversation.EditGroupConversationDetailRsp ret);

    public abstract void callback_addGroupConversationMember(IConversation.AddGroupConversationMemberRsp ret);

    public abstract void callback_delGroupConversationMember(IConversation.DelGroupConversationMemberRsp ret);

    public abstract void callback_quitGroupConversation(IConversation.QuitGroupConversationRsp ret);

    public abstract void callback_saveToAddressList(IConversation.SaveToAddressListRsp ret);

    public abstract void callback_setNoDisturb(IConversation.SetNoDisturbRsp ret);

    public abstract void callback_setTop(IConversation.SetTopRsp ret);

    public abstract void callback_getAddressList(IConversation.AddressListRsp ret);

    public abstract void callback_getConversationInfo(IConversation.GetConversationInfoRsp ret);

    public abstract void callback_getAllContactedUser(IConversation.GetAllContactedUserRsp ret);

    public abstract void callback_joinGroupConversation(IConversation.JoinGroupConversationRsp ret);

    public abstract void callback_getConversationInfoByUserId(IConversation.GetConversationInfoByUserIdRsp ret);

    public abstract void callback_deleteUserConversation(IConversation.DeleteUserConversationRsp ret);

    public abstract void callback_getUserConversation(IConversation.GetUserConversationRsp ret);

    public abstract void callback_createSystemConversation(IConversation.CreateSystemConversationRsp ret);

    public abstract void callback_setBurnAfterRead(IConversation.SetBurnAfterReadRsp ret);

    public abstract void callback_allRecall(IConversation.AllRecallRsp ret);

    public abstract void callback_setEncrypted(IConversation.SetEncryptedRsp ret);
}
