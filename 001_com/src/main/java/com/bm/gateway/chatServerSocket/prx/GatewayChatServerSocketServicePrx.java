/*
 * Tars client proxy with one call, ping, whose request and answer are encoded by GetPushDataCodec
 * instead of the plain protobuf codec.
 */
package com.bm.gateway.chatServerSocket.prx;

import com.bm.common.servant.entity.GatewayChatServerSocket;
import com.bm.gateway.chatServerSocket.GetPushDataCodec;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;

@Servant
@ServantCodec(codec = GetPushDataCodec.class)
public interface GatewayChatServerSocketServicePrx
{
	GatewayChatServerSocket.PingRsp ping(GatewayChatServerSocket.PingReq req);
}
