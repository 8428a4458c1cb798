/*
 * Callback base for the private proxy's async_ping; the reply arrives in callback_ping, and
 * TarsAbstractCallback supplies the remaining hooks.
 */
package com.bm.gateway.chatServerSocket.prx;

import com.bm.common.servant.entity.PrivateChatServerSocket;
import com.qq.tars.rpc.protocol.tars.support.TarsAbstractCallback;

public abstract class PrivateChatServerSocketServicePrxCallback extends TarsAbstractCallback
{

    public abstract void callback_ping(PrivateChatServerSocket.PingRsp ret);

}
