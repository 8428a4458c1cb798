/*
 * Callback base for the push-message proxy's async_ping; PingChatServerTask overrides
 * callback_ping together with the exception and expiry hooks.
 */
package com.bm.gateway.chatServerSocket.prx;

import com.bm.common.servant.entity.PushMessageServerSocket;
import com.qq.tars.rpc.protocol.tars.support.TarsAbstractCallback;

public abstract class PushMessageServerSocketServicePrxCallback extends TarsAbstractCallback
{
    public abstract void callback_ping(PushMessageServerSocket.PingRsp ret);
}
