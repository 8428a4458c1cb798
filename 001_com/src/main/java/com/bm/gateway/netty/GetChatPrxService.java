/*
 * Routes chat calls to backend Tars endpoints: it keeps one proxy per registered endpoint of the
 * private chat, group chat and robot services and, for a conversation, returns the proxy at index
 * groupId modulo the list size, so one conversation keeps hitting the same endpoint while the
 * endpoint set is stable. The lists are rebuilt every 30 seconds and on demand when a getter finds
 * its list empty. groupIds caches each conversation's routing number, fetched from a chat service
 * or hashed for robot chats.
 */
package com.bm.gateway.netty;

import cn.hutool.core.util.HashUtil;

import com.bm.common.BaseService;
import com.bm.common.servant.ServantNames;
import com.bm.common.servant.entity.GroupChat;
import com.bm.common.servant.entity.PrivateChat;
import com.bm.common.servant.prx.GroupChatServicePrx;
import com.bm.common.servant.prx.PrivateChatServicePrx;
import com.bm.common.servant.prx.RobotChatServicePrx;
import com.bm.common.util.Result;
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
public class GetChatPrxService extends BaseService {
    private static final Logger log = LoggerFactory.getLogger(GetChatPrxService.class);
    /**
     * Maps conversation id to routing number; only resolved values are stored, so a failed lookup
     * is retried on the next call, and entries are never removed.
     */
    private ConcurrentHashMap<String, Long> groupIds = new ConcurrentHashMap<>();
    private List<PrivateChatServicePrx> privateChatServicePrxes = Collections.synchronizedList(new ArrayList<>());
    private List<GroupChatServicePrx> groupChatServicePrxes = Collections.synchronizedList(new ArrayList<>());
    private List<RobotChatServicePrx> robotChatServicePrxes = Collections.synchronizedList(new ArrayList<>());

    /**
     * Runs every 30 seconds from the scheduler and also directly from the getters; synchronized so
     * a scheduled and an on-demand refresh cannot interleave their clear and add steps.
     */
    @Scheduled(fixedRate = 30 * 1000)
    public synchronized void initChatServers() {
        // Lists are cleared before refilling so endpoints no longer registered drop out. Getters
        // pick their index under the same lock, so they never see a list half refilled.
        privateChatServicePrxes.clear();
        groupChatServicePrxes.clear();
        robotChatServicePrxes.clear();
        List<EndpointF> privateChatEndpoints = TarsUtil.getAllEndPoint(ServantNames.PRIVATE_CHAT_SERVICE);
        for (EndpointF endpoint : privateChatEndpoints) {
            String host = endpoint.getHost();
            int port = endpoint.getPort();
            // Builds a Tars object name with an explicit tcp host and port, so each proxy is bound
            // to that single endpoint rather than to the whole servant.
            String name = ServantNames.PRIVATE_CHAT_SERVICE + "@tcp -h " + host + " -p " + port;
            PrivateChatServicePrx chatServicePrx = TarsUtil.getPrx(PrivateChatServicePrx.class, name);
            privateChatServicePrxes.add(chatServicePrx);
        }

        List<EndpointF> groupChatEndpoints = TarsUtil.getAllEndPoint(ServantNames.GROUP_CHAT_SERVICE);
        for (EndpointF endpoint : groupChatEndpoints) {
            String host = endpoint.getHost();
            int port = endpoint.getPort();
            String name = ServantNames.GROUP_CHAT_SERVICE + "@tcp -h " + host + " -p " + port;
            GroupChatServicePrx chatServicePrx = TarsUtil.getPrx(GroupChatServicePrx.class, name);
            groupChatServicePrxes.add(chatServicePrx);
        }

        List<EndpointF> robotChatEndpoints = TarsUtil.getAllEndPoint(ServantNames.ROBOT_SERVICE);
        for (EndpointF endpoint : robotChatEndpoints) {
            String host = endpoint.getHost();
            int port = endpoint.getPort();
            String name = ServantNames.ROBOT_SERVICE + "@tcp -h " + host + " -p " + port;
            RobotChatServicePrx robotChatServicePrx = TarsUtil.getPrx(RobotChatServicePrx.class, name);
            robotChatServicePrxes.add(robotChatServicePrx);
        }
    }

    /**
     * If no endpoints are known a refresh is tried first; when the conversation id is empty or the
     * refresh found nothing, the plain servant-name proxy is returned and Tars picks the endpoint.
     */
    public PrivateChatServicePrx getPrivateChatServerPrx(Conversation conversation) {
        String conversationId = conversation.getId();
        if (privateChatServicePrxes.isEmpty()) {
            initChatServers();
        }
        if (StringUtil.isEmpty(conversationId) || privateChatServicePrxes.isEmpty()) {
            return TarsUtil.getPrx(PrivateChatServicePrx.class, ServantNames.PRIVATE_CHAT_SERVICE);
        }
        long groupId = getGroupId(conversation);
        synchronized (this) {
            // Example: groupId 7 with 3 endpoints gives index 1, so every call for that
            // conversation goes to the second proxy until the endpoint count changes.
            long index = groupId % privateChatServicePrxes.size();
            PrivateChatServicePrx chatServicePrx = privateChatServicePrxes.get((int) index);
            return chatServicePrx;
        }
    }

    /**
     * Same selection as getPrivateChatServerPrx, over the group chat proxies.
     */
    public GroupChatServicePrx getGroupChatServerPrx(Conversation conversation) {
        String conversationId = conversation.getId();
        if (groupChatServicePrxes.isEmpty()) {
            initChatServers();
        }
        if (StringUtil.isEmpty(conversationId) || groupChatServicePrxes.isEmpty()) {
            return TarsUtil.getPrx(GroupChatServicePrx.class, ServantNames.GROUP_CHAT_SERVICE);
        }
        long groupId = getGroupId(conversation);
        synchronized (this) {
            long index = groupId % groupChatServicePrxes.size();
            return groupChatServicePrxes.get((int) index);
        }
    }

    /**
     * Resolves the number used to pick an endpoint: 0 for a stranger conversation, then the cached
     * value, then the sequence id from the private or group chat service, or a hash of the id for
     * a robot chat, and 0 if nothing applies or the service call does not succeed.
     */
    private long getGroupId(Conversation conversation) {
        String conversationId = conversation.getId();
        if(isStrangeConversation(conversationId)){//陌生人聊天
            return 0;
        }
        Long groupId = groupIds.get(conversation.getId());
        if (Objects.nonNull(groupId)) {
            return groupId;
        }
        if (conversation.isPrivateChat()) {
            PrivateChat.GetConversationInfoReq req = PrivateChat.GetConversationInfoReq.newBuilder()
                    .setConversionId(conversationId)
                    .build();
            PrivateChatServicePrx privateChatServicePrx = TarsUtil.getPrx(PrivateChatServicePrx.class, ServantNames.PRIVATE_CHAT_SERVICE);
            PrivateChat.GetConversationInfoRsp rsp = privateChatServicePrx.getConversationInfo(req);
            if (Result.isSuccess(rsp.getCode())) {
                groupId = rsp.getSequenceId();
                groupIds.put(conversationId, groupId);
                return groupId;
            }
        }

        // A non-success code from the private lookup falls through to these checks instead of
        // returning.
        if (conversation.isGroupChat()) {
            GroupChat.GetConversationInfoReq req = GroupChat.GetConversationInfoReq.newBuilder()
                    .setConversionId(conversationId)
                    .build();
            GroupChatServicePrx groupChatServicePrx = TarsUtil.getPrx(GroupChatServicePrx.class, ServantNames.GROUP_CHAT_SERVICE);
            GroupChat.GetConversationInfoRsp rsp = groupChatServicePrx.getConversationInfo(req);
            if (Result.isSuccess(rsp.getCode())) {
                groupId = rsp.getSequenceId();
                groupIds.put(conversationId, groupId);
                return groupId;
            }
        }
        if(conversation.isRobotChat()){
            // Robot chats need no service call: the id's hash is stable, so the same conversation
            // maps to the same robot endpoint for a given list size.
            groupId = HashUtil.tianlHash(conversationId);
            groupIds.put(conversationId, groupId);
            return groupId;
        }
        // Unresolved conversations all route to index 0, the first proxy in the list.
        return 0;
    }

    /**
     * Same selection as the other getters, over the robot service proxies.
     */
    public RobotChatServicePrx getRobotChatServerPrx(Conversation conversation) {
        String conversationId = conversation.getId();

        if (robotChatServicePrxes.isEmpty()) {
            initChatServers();
        }
        if (StringUtil.isEmpty(conversationId) || robotChatServicePrxes.isEmpty()) {
            return TarsUtil.getPrx(RobotChatServicePrx.class, ServantNames.ROBOT_SERVICE);
        }

        long groupId = getGroupId(conversation);
        synchronized (this) {
            long index = groupId % robotChatServicePrxes.size();
            return robotChatServicePrxes.get((int) index);
        }
    }
}
