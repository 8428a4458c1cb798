/*
 * Pushes a command to a connected user. The user's session is looked up by identifier, and the
 * command id and payload are wrapped in a Mars push frame and sent, with a log of whether the push
 * succeeded. When no session exists, the method only logs and returns.
 */
package com.bm.gateway.marsServant;

import com.bm.gateway.marsServant.mars.MarsProtocol;
import com.bm.gateway.netty.SessionManager;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PushToClientService {

	private static final Logger log = LoggerFactory.getLogger("推送给Client服务");

	/**
	 * 推送给用户消息
	 * 
	 * @param identifier
	 * @param cmdId
	 * @param bytes
	 */
	public static void pushToUser(String identifier, int cmdId, byte[] bytes) {

		log.info("===开始推送给用户{}消息===", identifier);
		com.bm.gateway.netty.UserSession userSession = SessionManager.getUserSession(identifier);
		if (Objects.isNull(userSession)) {
			log.info("用户Session为空，用户KEY是：{}", identifier);
			return;
		}
		MarsProtocol marsData = MarsProtocol.getPushMessage(cmdId, bytes);
		boolean result = userSession.push(marsData);

		log.info("===推送给用户{}消息cmdId:{}{}，消息长度:{}===", identifier, cmdId, result ? "成功" : "失败", marsData.getBodyLength());

	}

}
