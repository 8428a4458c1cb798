/*
 * Empty handlers for the private chat service proxy callback. It covers presence notices, sending
 * messages, recall, conversation listing, lookup and deletion, and per-conversation settings. It
 * also covers message history, clearing history, deleting messages and member queries. Each
 * success handler takes its typed response and returns without reading it. Only callback_exception
 * has a body, which prints the stack trace to standard error.
 */
package com.bm.common.servant.prx.callbackImpl;

import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.PrivateChat;
import com.bm.common.servant.prx.PrivateChatServicePrxCallback;

/**
 * A subclass can override a single reply, for example callback_getMessageList, and still inherit
 * the error printing.
 */
public class PrivateChatServicePrxCallbackImpl extends PrivateChatServicePrxCallback {
    /**
     * Presence and system-message replies arrive as the shared ICommon.Rsp, unlike the
     * PrivateChat-specific types of the other handlers.
     */
    @Override
    public void callback_userOnline(ICommon.Rsp ret) {

    }

    @Override
    public void callback_userOffline(ICommon.Rsp ret) {

    }

    @Override
    public void callback_sendMessage(PrivateChat.SendMessageRsp ret) {

    }

    @Override
    public void callback_sendSystemMessage(ICommon.Rsp ret) {

    }

    @Override
    public void callback_sendToAllFriends(ICommon.Rsp ret) {

    }

    @Override
    public void callback_allRecall(PrivateChat.AllRecallRsp ret) {

    }

    @Override
    public void callback_list(PrivateChat.ListRsp ret) {

    }

    @Override
    public void callback_getUserConversation(PrivateChat.GetUserConversationRsp ret) {

    }

    @Override
    public void callback_getConversationInfo(PrivateChat.GetConversationInfoRsp ret) {

    }

    @Override
    public void callback_deleteUserConversation(PrivateChat.DeleteUserConversationRsp ret) {

    }

    @Override
    public void callback_setNoDisturb(PrivateChat.SetNoDisturbRsp ret) {

    }

    @Override
    public void callback_setTop(PrivateChat.SetTopRsp ret) {

    }

    @Override
    public void callback_setBurnAfterRead(PrivateChat.SetBurnAfterReadRsp ret) {

    }

    @Override
    public void callback_setEncrypted(PrivateChat.SetEncryptedRsp ret) {

    }

    @Override
    public void callback_create(PrivateChat.CreateRsp ret) {

    }

    @Override
    public void callback_getUserUnSynMessageCount(PrivateChat.GetUserUnSynMessageCountRsp ret) {

    }

    @Override
    public void callback_getPrivateConversationDetail(PrivateChat.PrivateConversationDetailRsp ret) {

    }

    @Override
    public void callback_getMessageList(PrivateChat.GetMessageListRsp ret) {

    }

    @Override
    public void callback_setReceivePrivateLetter(PrivateChat.SetReceivePrivateLetterRsp ret) {

    }

    @Override
    public void callback_clearHistory(PrivateChat.ClearHistoryRsp ret) {

    }

    @Override
    public void callback_deleteMessage(PrivateChat.DeleteMessageRsp ret) {

    }

    @Override
    public void callback_getConversationMember(PrivateChat.GetConversationMemberRsp ret) {

    }

    public void callback_exception(Throwable e) {
        e.printStackTrace();
    }

    /**
     * Unlike the notify callback, this does not forward expiry to callback_exception, so nothing
     * is printed when a call times out.
     */
    public void callback_expired() {

    }
}
