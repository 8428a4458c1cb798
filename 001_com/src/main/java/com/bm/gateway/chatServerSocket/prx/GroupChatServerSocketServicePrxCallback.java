/*
 * Callback base for the group proxy's async_ping; the reply arrives in callback_ping, and
 * TarsAbstractCallback supplies the remaining hooks.
 */
package com.bm.gateway.chatServerSocket.prx;

import com.bm.common.servant.entity.GroupChatServerSocket;
import com.qq.tars.rpc.protocol.tars.support.TarsAbstractCallback;

public abstract class GroupChatServerSocketServicePrxCallback extends TarsAbstractCallback
{

    public abstract void callback_ping(GroupChatServerSocket.PingRsp ret);
}
