/*
 * Chooses a chat-service proxy for a conversation by shard. A scheduled task rebuilds the proxy
 * list every ten seconds from all endpoints registered for BM.ChatServer.ChatService. A
 * conversation's sequence id is fetched once from the conversation service, cached, and used as a
 * modulo index into that list. An empty conversation id, or a list still empty after an on-demand
 * refresh, falls back to the plain servant proxy.
 */
package com.bm.gateway.marsServant;

import com.bm.common.BaseService;
import com.bm.common.servant.ServantNames;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.IConversation;
import com.bm.common.servant.prx.ChatServicePrx;
import com.bm.common.servant.prx.ConversationServicePrx;
import com.bm.common.util.StringUtil;
import com.bm.common.util.TarsUtil;
import com.qq.tars.support.query.prx.EndpointF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
public class GetChatServerPrxService extends BaseService {
	private static final Logger log = LoggerFactory.getLogger(GetChatServerPrxService.class);

	/**
	 * Maps conversation id to group id. Entries are added only after a successful lookup, so a
	 * failed lookup is retried on the next call.
	 */
	private ConcurrentHashMap<String, Long> groupIds = new ConcurrentHashMap<>();
	/**
	 * initChatServers replaces the whole list instead of editing it, so a reader holding the old
	 * reference still sees a complete list.
	 */
	private volatile List<ChatServicePrx> prxes = Collections.synchronizedList(new ArrayList<>());

	/**
	 * 根据会话id获取分片ID
	 * 
	 * @param conversationId
	 * @return
	 */
	private long getGroupId(String conversationId) {
		// 与陌生人会话则只用主程序处理
		if (isStrangeConversation(conversationId)) {
			// Group 0 gives index 0, so such conversations go to the first proxy in the list.
			return 0;
		}

		Long groupId = groupIds.get(conversationId);
		if (Objects.nonNull(groupId)) {

			return groupId;
		}

		IConversation.GetConversationInfoReq req = IConversation.GetConversationInfoReq.newBuilder()
				.setConversionId(conversationId).build();
		ConversationServicePrx conversationServicePrx = TarsUtil.getPrx(ConversationServicePrx.class,
				ServantNames.CONVERSATION_SERVICE);

		IConversation.GetConversationInfoRsp rsp = conversationServicePrx.getConversationInfo(req);
		if (rsp.getCode() == ICommon.Code.SUCCESS) {
			groupId = rsp.getSequenceId();
			groupIds.put(conversationId, groupId);
			return groupId;
		}
		// A failed lookup also routes to group 0, but the result is not cached.
		return 0;
	}

	@Scheduled(fixedRate = 10 * 1000)
	public void initChatServers() {
		List<ChatServicePrx> newPrxes = new ArrayList<>();
		// 默认找非分片的
		List<EndpointF> endpoints = TarsUtil.getAllEndPoint("BM.ChatServer.ChatService");

		for (EndpointF endpoint : endpoints) {
			String host = endpoint.getHost();
			int port = endpoint.getPort();
			String name = "BM.ChatServer.ChatService@tcp -h " + host + " -p " + port;
			ChatServicePrx chatServicePrx = TarsUtil.getPrx(ChatServicePrx.class, name);
			newPrxes.add(chatServicePrx);

		}
		this.prxes = Collections.synchronizedList(newPrxes);

	}

	public ChatServicePrx getChatServerPrx(String conversationId) {

		if (this.prxes.isEmpty()) {
			// 默认找非分片的
			initChatServers();
		}
		// 默认找非分片的
		if (StringUtil.isEmpty(conversationId)) {

			return TarsUtil.getPrx("BM.ChatServer.ChatService");
		}

		long groupId = getGroupId(conversationId);
		// The reference is copied locally so the size check and the get use the same list even if
		// a refresh swaps it in between.
		List<ChatServicePrx> currentPrxes = this.prxes;
		if (currentPrxes.isEmpty()) {
			return TarsUtil.getPrx("BM.ChatServer.ChatService");
		}
		// Example: groupId 7 with 3 proxies gives index 1.
		long index = groupId % currentPrxes.size();
		ChatServicePrx chatServicePrx = currentPrxes.get((int) index);
		return chatServicePrx;

	}
}
