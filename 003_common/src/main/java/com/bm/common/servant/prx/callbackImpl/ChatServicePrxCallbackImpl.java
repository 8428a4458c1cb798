/*
 * Gives empty handlers for the chat service proxy callback. An instance discards each response,
 * error and expiry it receives, and a subclass can override just the methods it needs.
 */
package com.bm.common.servant.prx.callbackImpl;

import com.bm.common.servant.entity.Chat;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.prx.ChatServicePrxCallback;

public class ChatServicePrxCallbackImpl extends ChatServicePrxCallback {
    @Override
    public void callback_userOnline(ICommon.Rsp ret) {

    }

    @Override
    public void callback_userOffline(ICommon.Rsp ret) {

    }

    @Override
    public void callback_sendMessage(Chat.SendMessageRsp ret) {

    }

    @Override
    public void callback_sendSystemMessage(ICommon.Rsp ret) {

    }

    public void callback_exception(Throwable e) {

    }

    public void callback_expired() {

    }
}
