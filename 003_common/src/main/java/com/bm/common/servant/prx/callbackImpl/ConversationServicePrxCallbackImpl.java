/*
 * Empty handler set for the conversation service proxy callback. It covers creating and listing
 * conversations, group detail and membership changes, address-list saves and bulk recall. It also
 * covers per-conversation flags such as no-disturb, pinning, burn-after-read and encryption. Each
 * method receives the typed response and discards it, and the error and expiry hooks are empty as
 * well, so a plain instance acts as a fire-and-forget callback.
 */
package com.bm.common.servant.prx.callbackImpl;

import com.bm.common.servant.entity.IConversation;
import com.bm.common.servant.prx.ConversationServicePrxCallback;

/**
 * To react to one particular reply, subclass this and override that single method; the others keep
 * their empty bodies.
 */
public class ConversationServicePrxCallbackImpl extends ConversationServicePrxCallback {
    @Override
    public void callback_create(IConversation.CreateRsp ret) {

    }

    @Override
    public void callback_list(IConversation.ListRsp ret) {

    }

    @Override
    public void callback_lastSendMessage(IConversation.LastSendMessageRsp ret) {

    }

    @Override
    public void callback_userInfoChange(IConversation.UserInfoChangeRsp ret) {

    }

    /**
     * Its response type is named for group conversations, although the method name is generic.
     */
    @Override
    public void callback_getConversationDetail(IConversation.GroupConversationDetailRsp ret) {

    }

    @Override
    public void callback_editGroupConversationDetail(IConversation.EditGroupConversationDetailRsp ret) {

    }

    @Override
    public void callback_addGroupConversationMember(IConversation.AddGroupConversationMemberRsp ret) {

    }

    @Override
    public void callback_delGroupConversationMember(IConversation.DelGroupConversationMemberRsp ret) {

    }

    @Override
    public void callback_quitGroupConversation(IConversation.QuitGroupConversationRsp ret) {

    }

    @Override
    public void callback_saveToAddressList(IConversation.SaveToAddressListRsp ret) {

    }

    @Override
    public void callback_setNoDisturb(IConversation.SetNoDisturbRsp ret) {

    }

    @Override
    public void callback_setTop(IConversation.SetTopRsp ret) {

    }

    @Override
    public void callback_getAddressList(IConversation.AddressListRsp ret) {

    }

    @Override
    public void callback_getConversationInfo(IConversation.GetConversationInfoRsp ret) {

    }

    @Override
    public void callback_getAllContactedUser(IConversation.GetAllContactedUserRsp ret) {

    }

    @Override
    public void callback_joinGroupConversation(IConversation.JoinGroupConversationRsp ret) {

    }

    @Override
    public void callback_getConversationInfoByUserId(IConversation.GetConversationInfoByUserIdRsp ret) {

    }

    @Override
    public void callback_deleteUserConversation(IConversation.DeleteUserConversationRsp ret) {

    }

    @Override
    public void callback_getUserConversation(IConversation.GetUserConversationRsp ret) {

    }

    @Override
    public void callback_createSystemConversation(IConversation.CreateSystemConversationRsp ret) {

    }

    @Override
    public void callback_setBurnAfterRead(IConversation.SetBurnAfterReadRsp ret) {

    }

    @Override
    public void callback_allRecall(IConversation.AllRecallRsp ret) {

    }

    @Override
    public void callback_setEncrypted(IConversation.SetEncryptedRsp ret) {

    }

    /**
     * Errors reaching this hook are discarded, so from the caller's side a failed conversation
     * call looks the same as a success whose reply was ignored.
     */
    public void callback_exception(Throwable e) {

    }

    /**
     * Expiry is ignored in the same way.
     */
    public void callback_expired() {

    }
}
