/*
 * Tars client proxy for the private chat-server socket servant, with GetPushDataCodec as its
 * codec. It offers a blocking ping and an async_ping, whose reply goes to the given callback.
 */
package com.bm.gateway.chatServerSocket.prx;

import com.bm.common.servant.entity.PrivateChatServerSocket;
import com.bm.gateway.chatServerSocket.GetPushDataCodec;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;
import com.qq.tars.protocol.tars.annotation.TarsCallback;

@Servant
@ServantCodec(codec = GetPushDataCodec.class)
public interface PrivateChatServerSocketServicePrx
{
	PrivateChatServerSocket.PingRsp ping(PrivateChatServerSocket.PingReq req);

	void async_ping(@TarsCallback PrivateChatServerSocketServicePrxCallback callback, PrivateChatServerSocket.PingReq req);
}
