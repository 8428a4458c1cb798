/*
 * Codec subclass whose getResponseData hook passes each push from a chat server, with its command
 * id and user key, straight on to PushToClientService.pushToUser. The group, private and
 * push-message servant proxies all declare it as their codec.
 */
package com.bm.gateway.chatServerSocket;

import com.bm.common.servant.codec.GatewayChatServerSocketCodec;
import com.bm.gateway.marsServant.PushToClientService;
import com.qq.tars.net.core.nio.TCPSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetPushDataCodec extends GatewayChatServerSocketCodec {

	private static final Logger log = LoggerFactory.getLogger(GetPushDataCodec.class);

	public GetPushDataCodec(String charsetName) {
		super(charsetName);
	}

	/**
	 * Receives the TCP session from the base codec, but nothing is stored, so this class keeps no
	 * per-connection state.
	 */
	@Override
	public void getSession(TCPSession tcpSession) {

	}

	// Forwards data pushed by a chat server to the addressed user
	@Override
	public void getResponseData(int cmdId, String userKey, byte[] data, TCPSession tcpSession) {
		PushToClientService.pushToUser(userKey, cmdId, data);
	}
}
