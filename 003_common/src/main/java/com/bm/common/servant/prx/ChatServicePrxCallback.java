/*
 * Handles replies to ChatServicePrx async_ calls. Three methods receive ICommon.Rsp, so the method
 * name, not the argument type, tells which operation answered.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.entity.Chat;
import com.bm.common.servant.entity.ICommon;
import com.qq.tars.rpc.protocol.tars.support.TarsAbstractCallback;

public abstract class ChatServicePrxCallback extends TarsAbstractCallback {

    public abstract void callback_userOnline(ICommon.Rsp rsp);

    public abstract void callback_userOffline(ICommon.Rsp rsp);

    public abstract void callback_sendMessage(Chat.SendMessageRsp rsp);

    public abstract void callback_sendSystemMessage(ICommon.Rsp rsp);
}
