/*
 * Pushes group chat messages and message read-status changes to members' online devices through
 * the gateway. A new group message enters through doGroupSynchronize, which runs on a
 * conversation-keyed executor. It sends offline members a notification tip and calls doSynchronize
 * for each online device record. doSynchronize queues doSynchronizeTask on an
 * identifier+conversation-keyed executor and drops a request whose key is already queued or
 * running. For each device, deviceSynchronize builds one PushMessage from unsynced status records
 * and from messages past the device's last received sequence. A one-second Redis key per
 * identifier, conversation and device holds back further pushes until an ACK deletes it or it
 * expires.
 */
package com.bm.groupchat.chat;

import com.bm.common.BaseService;
import com.bm.common.BaseTask;
import com.bm.common.servant.ServantNames;
import com.bm.common.servant.entity.ChatMessage;
import com.bm.common.servant.entity.IUser;
import com.bm.common.servant.entity.UserOnlineStatus;
import com.bm.common.servant.prx.UserOnlineStatusServicePrx;
import com.bm.common.util.ExecutorUtil;
import com.bm.common.util.JSON;
import com.bm.common.util.RedisUtil;
import com.bm.common.util.Result;
import com.bm.common.util.TarsUtil;
import com.bm.groupchat.chat.entity.ConversationMessages;
import com.bm.groupchat.chat.entity.GroupIdentifiers;
import com.bm.groupchat.chat.entity.MemberReceivedSequence;
import com.bm.groupchat.conversation.ConversationService;
import com.bm.groupchat.conversation.entity.GroupMemberConversationSetting;
import com.bm.groupchat.gatewaySocketServant.PushToGatewayService;
import com.bm.groupchat.timeline.ChatMessageTimelineService;
import com.bm.groupchat.timeline.SynMessageTimelineService;
import com.bm.groupchat.timeline.entity.ChatContent;
import com.bm.groupchat.timeline.entity.GroupChatMessage;
import com.bm.groupchat.timeline.entity.Identifier;
import com.bm.groupchat.timeline.entity.MemberReadMsgStatus;
import com.bm.groupchat.timeline.entity.SynchronizeMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.bson.types.ObjectId;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class SynMessageService extends BaseService {
    private static final Logger log = LoggerFactory.getLogger(SynMessageService.class);

    /**
     * Delivers both the per-device PushMessage packets and the offline new-message tips.
     */
    @Resource
    private PushToGatewayService pushToGatewayService;

    @Resource
    ChatMessageTimelineService chatMessageTimelineService;

    @Resource
    SynMessageTimelineService synMessageTimelineService;

    @Resource
    GroupMessageReadStatusService groupMessageReadStatusService;

    @Resource
    UserGroupInfoService userGroupInfoService;

    @Resource
    ConversationService conversationService;


    /**
     * Used by deviceSynchronize: SYN_TYPE_ALL fills both status and message blocks,
     * SYN_TYPE_STATUS only the status blocks, SYN_TYPE_MESSAGE only the message blocks.
     */
    public static final int SYN_TYPE_ALL = 0;
    public static final int SYN_TYPE_STATUS = 1;
    public static final int SYN_TYPE_MESSAGE = 2;

    /**
     * Prefix of the per-device wait key built by getSynRedisKey.
     */
    private static final String SYN_LOCK = "GROUP_SYN_LOCK:";

    /**
     * Worker count given to each pool below, e.g. 8 available processors give 16.
     */
    private static final int MAX_WORK_THREAD = 2 * Runtime.getRuntime().availableProcessors();
    /**
     * Callers take executors by key: getIdentifierExecutor uses identifier+conversationId,
     * getConversationExecutor uses conversationId and getOfflineExecutor uses the member
     * identifier.
     */
    private ExecutorUtil identifierExecutor = ExecutorUtil.getInstance(MAX_WORK_THREAD);
    private ExecutorUtil conversationExecutor = ExecutorUtil.getInstance(MAX_WORK_THREAD);
    private ExecutorUtil offlineExecutor = ExecutorUtil.getInstance(MAX_WORK_THREAD);

    /**
     * Holds the identifier+conversationId+deviceId keys of sync tasks that are queued or running;
     * a key is added by doSynchronize and removed in the task's finally block.
     */
    private Set<String> execSet = ConcurrentHashMap.newKeySet();

    private ExecutorService getIdentifierExecutor(String identifier) {
        return identifierExecutor.get(identifier);
    }

    private ExecutorService getConversationExecutor(String conversationId) {
        return conversationExecutor.get(conversationId);
    }

    private ExecutorService getOfflineExecutor(String identifier) {
        return offlineExecutor.get(identifier);
    }

    /**
     * Returns true only when the key was newly set, which means no push for this device and
     * conversation is waiting for an ACK. A false result makes the caller skip that device.
     * Because the key expires after one second, a missing ACK blocks later pushes for at most
     * about that long.
     */
    private boolean synWait(String identifier, String conversationId, long deviceId) {
        // 看同步锁，如果存在，不继续往下走。有一个TTL
        String userKey = getSynRedisKey(identifier, conversationId, deviceId);
        return RedisUtil.setIfAbsent(userKey, System.currentTimeMillis() + "", 1, TimeUnit.SECONDS);
    }

    /**
     * For identifier "u1", device 5 and conversation "c9" the key is
     * "GROUP_SYN_LOCK:USER:u1-DEVICEID:5-CONVERSATIONID:c9".
     */
    private String getSynRedisKey(String identifier, String conversationId, long deviceId) {
        return SYN_LOCK + "USER:" + identifier + "-DEVICEID:" + deviceId + "-CONVERSATIONID:" + conversationId;
    }

    /**
     * Deleting the key lets the next synWait succeed. This is called on an ACK, when there is
     * nothing to push, and when the gateway push fails.
     */
    public void releaseSynWait(String identifier, String conversationId, long deviceId) {
        String userKey = getSynRedisKey(identifier, conversationId, deviceId);
        RedisUtil.delete(userKey);
    }

    public void doSynchronize(String identifier, String conversationId, long deviceId, boolean isAck, int synType) {
        // The parts are joined with no separator, so "u1", "c9" and device 0 give "u1c90".
        String key = identifier + conversationId + deviceId;
        // A second request with the same key is dropped, not queued, while the first is still
        // queued or running.
        if (!execSet.add(key)) {
            return;
        }
        // Tasks for the same identifier and conversation are handed to the executor picked by that
        // combined key.
        ExecutorService executorService = getIdentifierExecutor(identifier + conversationId);
        BaseTask baseTask = new BaseTask() {
            @Override
            public void run() {
                try {
                    doSynchronizeTask(identifier, conversationId, deviceId, isAck, synType);
                } finally {
                    // This runs even when the task throws; without it the key would stay in
                    // execSet and every later sync for it would be skipped.
                    execSet.remove(key);
                }
            }
        };
        executorService.execute(baseTask);
    }

    /**
     * Device 0 means every online device of the identifier. The call is not an ACK and uses
     * SYN_TYPE_ALL.
     */
    public void doSynchronize(String identifier, String conversationId) {
        doSynchronize(identifier, conversationId, 0, false, 0);
    }


    /**
     * Returns at once; the fan-out runs on the executor for this conversation. needPush, sequence
     * and remark are used only for the offline tips.
     */
    public void doGroupSynchronize(String conversationId, boolean needPush, GroupIdentifiers groupIdentifiers, String sender, long sequence, String remark) {
        ExecutorService executorService = getConversationExecutor(conversationId);
        BaseTask baseTask = new BaseTask() {
            @Override
            public void run() {
                // 异步执行群聊信息推送
                doNewGroupMessageSynchronizeTask(conversationId, needPush, groupIdentifiers, sender, sequence, remark);
            }
        };
        executorService.execute(baseTask);
    }

    /**
     * Splits members by how far their last received sequence lags the conversation's maximum
     * sequence. With maximum 50, a member at 38 lags by 12, which is over 10, so it gets its own
     * doSynchronize for all of its devices. A member at 45 lags by 5 and is returned to the
     * caller.
     */
    private List<MemberReceivedSequence> checkChatMessagesTooMoreIdentifier(String conversationId, List<MemberReceivedSequence> allOnlineUsers) {
        // 检测UserInfo的最后一条发送消息的Sequence与Conversation最后一条发送消息的Sequence之间的差
        // 如果超过一定值，就单独走识别同步
        long maxSequence = chatMessageTimelineService.getConversationMaxSequence(conversationId);
        log.info("MaxSequence:{}", maxSequence);

        List<MemberReceivedSequence> offlineMessageLargeUsers = new ArrayList<>();
        List<MemberReceivedSequence> offlineMessageSmallUsers = new ArrayList<>();

        for (MemberReceivedSequence memberReceivedSequence : allOnlineUsers) {

            if ((maxSequence - memberReceivedSequence.getLastReceivedMessageSequence()) > 10) {
                offlineMessageLargeUsers.add(memberReceivedSequence);
            } else {
                offlineMessageSmallUsers.add(memberReceivedSequence);
            }
        }

        // 差值超过10条的人单独走识别同步
        for (MemberReceivedSequence info : offlineMessageLargeUsers) {
            log.info("Large user:{},{}", info.getIdentifier(), info.getDeviceId());
            doSynchronize(info.getIdentifier(), conversationId);
        }

        return offlineMessageSmallUsers;
    }

    /**
     * Treats 0 as "not yet set", so a zero is replaced by the next value. For [5, 0, 3] the steps
     * are 5, then 0, then 3, so the result is 3. An empty list, or one holding only zeros, gives
     * 0.
     */
    private long getSmallerSequence(List<MemberReceivedSequence> allOnlineUsers) {
        long smallMessageSequence = 0L;
        for (MemberReceivedSequence memberReceivedSequence : allOnlineUsers) {
            if (smallMessageSequence == 0) {
                smallMessageSequence = memberReceivedSequence.getLastReceivedMessageSequence();
            } else {
                if (memberReceivedSequence.getLastReceivedMessageSequence() < smallMessageSequence) {
                    smallMessageSequence = memberReceivedSequence.getLastReceivedMessageSequence();
                }
            }
        }
        return smallMessageSequence;
    }

    /**
     * Queries the notify settings in batches of 200. For 450 identifiers the ranges are 0-200,
     * 200-400 and 400-450. A batch whose response is not a success, or is empty, adds nothing, so
     * the caller's default applies to its identifiers.
     */
    private Map<String, Boolean> getUserNotifyNewMessageMap(Collection<String> identifiers) {
        List<String> identifierList = new LinkedList<>(identifiers);
        Map<String, Boolean> result = new LinkedHashMap<>();
        int step = 200;
        for (int start = 0, end; start < identifierList.size(); start = end) {
            end = Math.min(start + step, identifierList.size());
            List<String> subList = identifierList.subList(start, end);
            IUser.GetUserNotifyNewMessageSettingBatchReq req = IUser.GetUserNotifyNewMessageSettingBatchReq.newBuilder()
                    .addAllIdentifier(subList)
                    .build();
            IUser.GetUserNotifyNewMessageSettingBatchRsp userNotifyNewMessageSettingBatch = getUserServicePrx().getUserNotifyNewMessageSettingBatch(req);
            if (Result.isSuccess(userNotifyNewMessageSettingBatch.getCode()) && userNotifyNewMessageSettingBatch.getNewMessageSettingCount() > 0) {
                result.putAll(userNotifyNewMessageSettingBatch.getNewMessageSettingMap());
            }
        }
        return result;
    }

    /**
     * A member counts as offline only when none of its identifiers' devices is online, because
     * online devices are compared by identifier alone. The sender is excluded with a
     * case-insensitive comparison.
     */
    private List<Identifier> getOfflineUsers(GroupIdentifiers groupIdentifiers, List<Identifier> onlineUser, String sender) {
        List<Identifier> offlineUsers = new ArrayList<>();
        List<String> onlineIdentifiers = new ArrayList<>();
        for (Identifier identifier : onlineUser) {
            onlineIdentifiers.add(identifier.getIdentifier());
        }

        for (Identifier identifier : groupIdentifiers.getIdentifiers()) {
            if (!onlineIdentifiers.contains(identifier.getIdentifier())) {
                if (!identifier.getIdentifier().equalsIgnoreCase(sender)) {
                    offlineUsers.add(identifier);
                }
            }
        }
        return offlineUsers;
    }

    private void pushOfflineUserNewMessageTip(List<Identifier> offlineUsers, boolean needPush, String conversationId, long sequence, String remark) {
        // 给离线的用户加一个新消息提醒
        if (listIsEmpty(offlineUsers) || !needPush) {
            return;
        }
        // The notify settings are fetched once, in batches, before any task is queued.
        final Map<String, Boolean> userNotifyNewMessageMap = getUserNotifyNewMessageMap(offlineUsers.stream()
                .map(Identifier::getIdentifier)
                .collect(Collectors.toSet()));
        // Concurrent map because the tasks below read and write it from worker threads.
        Map<String, Long> userLastReceivedMessageSequenceMap = new ConcurrentHashMap<>();
        for (final Identifier identifier : offlineUsers) {
            BaseTask baseTask = new BaseTask() {
                @Override
                public void run() {
                    // A member with no setting in the map defaults to true and still gets a tip.
                    if (!userNotifyNewMessageMap.getOrDefault(identifier.getIdentifier(), true)) {
                        return;
                    }
                    GroupMemberConversationSetting groupMemberConversationSetting = conversationService.getUserConversation(identifier.getIdentifier(), conversationId);
                    // Members who muted this conversation get no tip.
                    if (groupMemberConversationSetting.isNoDisturb()) {
                        return;
                    }
                    // 离线用户已收到的Sequence小于当前消息的Sequence时才发送提醒
                    long userLastReceivedMessageSequence;
                    if (Objects.nonNull(userLastReceivedMessageSequenceMap.get(identifier.getIdentifier()))) {
                        userLastReceivedMessageSequence = userLastReceivedMessageSequenceMap.get(identifier.getIdentifier());
                    } else {
                        userLastReceivedMessageSequence = userGroupInfoService.getUserLastReceivedMessageSequence(identifier.getIdentifier(), conversationId);
                        userLastReceivedMessageSequenceMap.put(identifier.getIdentifier(), userLastReceivedMessageSequence);
                    }
                    // With last received 41 and a message sequence of 42 a tip is pushed; at 42 or
                    // above nothing is pushed.
                    if (userLastReceivedMessageSequence < sequence) {
                        pushToGatewayService.pushNotify(identifier.getIdentifier(), identifier.getDeviceId(), remark);
                    }
                }
            };
            // Tip tasks for one member are handed to the executor picked by that member's
            // identifier.
            getOfflineExecutor(identifier.getIdentifier()).execute(baseTask);
        }
        userLastReceivedMessageSequenceMap.clear();
    }

    /**
     * Sends the offline tips before the online check, so tips still go out when no device in the
     * group is online.
     */
    private void doNewGroupMessageSynchronizeTask(String conversationId, boolean needPush, GroupIdentifiers groupIdentifiers, String sender, long sequence, String remark) {
        log.info("=========同步群消息数据开始=========");
        log.info("ConversationId is: {}", conversationId);

        // 给离线用户发送新消息提醒,同时获取在线用户的信息
        List<Identifier> onlineDeviceIds = getUserOnlineDeviceIds(groupIdentifiers.getUniqueIdentifiers());
        List<Identifier> offlineUsers = getOfflineUsers(groupIdentifiers, onlineDeviceIds, sender);
        pushOfflineUserNewMessageTip(offlineUsers, needPush, conversationId, sequence, remark);

        if (onlineDeviceIds.isEmpty()) {
            log.info("群聊没有设备在线，同步结束");
            return;
        }
        log.info("在线用户:onlineDeviceIds:{}", JSON.toJSONString(onlineDeviceIds));
        // Each online device record calls doSynchronize with device 0. For a member with two
        // online devices, the second call is dropped by execSet while the first is still queued or
        // running.
        for (Identifier user : onlineDeviceIds) {
            doSynchronize(user.getIdentifier(), conversationId);
        }
        log.info("=========同步数据结束=========\n\n");
    }

    /**
     * On an ACK only the given device is synced, and its wait key is released first. Otherwise the
     * identifier's online devices are fetched; a positive deviceId limits the sync to that device,
     * and 0 covers all of them.
     */
    private void doSynchronizeTask(String identifier, String conversationId, long deviceId, boolean isAck, int synType) {

        // 一是接收端解析 SYNC 以后，会调取这个接口，参数 deviceId 有意义
        // 二是有新消息来的时候会调取这个接口，参数 deviceId 无意义，所以传递 0 进来

        if (isAck) {
            UserOnlineStatus.UserOnlineDeviceInfo onlineDeviceInfo = UserOnlineStatus.UserOnlineDeviceInfo.newBuilder()
                    .setIdentifier(identifier).setDeviceId(deviceId).build();
            deviceSynchronize(onlineDeviceInfo, conversationId, true, synType);
            return;
        }

        // Online devices are looked up when the task runs, not when it was queued.
        List<UserOnlineStatus.UserOnlineDeviceInfo> deviceInfos = getUserOnlineDevice(identifier);
        if (listIsEmpty(deviceInfos)) {
            log.info("用户{}没有设备在线,结束消息同步", identifier);
            return;
        }
        for (UserOnlineStatus.UserOnlineDeviceInfo onlineDevice : deviceInfos) {
            if (deviceId > 0) {
                if (onlineDevice.getDeviceId() != deviceId) {
                    continue;
                }
            }
            deviceSynchronize(onlineDevice, conversationId, isAck, synType);
        }
    }

    /**
     * Works once per MemberReceivedSequence record of this device and conversation. Each record
     * gets its own wait key, its own PushMessage and its own gateway push.
     */
    private void deviceSynchronize(UserOnlineStatus.UserOnlineDeviceInfo onlineDevice, String conversationId, boolean isAck, int synType) {
        String identifier = onlineDevice.getIdentifier();
        long deviceId = onlineDevice.getDeviceId();

        log.info("在线设备的信息Identifier:{},DeviceId:{}", identifier, deviceId);
        List<MemberReceivedSequence> memberReceivedSequences = userGroupInfoService.getUserGroupInfo(deviceId, conversationId);
        for (MemberReceivedSequence info : memberReceivedSequences) {
            if (isAck) {
                // The release must come before synWait so that the acknowledging device can take
                // the key again at once.
                releaseSynWait(info.getIdentifier(), info.getConversationId(), info.getDeviceId());
            }

            // 看同步锁，如果存在，不继续往下走。有一个TTL
            if (!synWait(info.getIdentifier(), info.getConversationId(), info.getDeviceId())) {
                log.info("identifier:{}, conversationId:{}, deviceId:{}--等待ACK中,直接返回",
                        info.getIdentifier(), info.getConversationId(), info.getDeviceId());
                continue;
            }

            ChatMessage.PushMessage.Builder pushMessage = ChatMessage.PushMessage.newBuilder();

            // 消息状态同步
            if (synType == SYN_TYPE_ALL || synType == SYN_TYPE_STATUS) {
                // Unsynced status records are read by the online device's identifier and deviceId;
                // messages below are read by the record's conversation, device and sequence.
                List<SynchronizeMessage> statusMessages = synMessageTimelineService.getUnSynMessage(identifier, deviceId, info.getConversationId());
                if (listNoEmpty(statusMessages)) {
                    setPushMessageStatus(statusMessages, pushMessage);
                    // getLastSynIndexMessage sorts statusMessages in place, and the record with
                    // the highest synIndex supplies the conversation and the syn message id.
                    SynchronizeMessage lastSynMessage = getLastSynIndexMessage(statusMessages);
                    pushMessage.setConversation(lastSynMessage.getConversationInfo());
                    pushMessage.setSynMessageId(lastSynMessage.getId());
                    log.info("同步的最后一条消息,Id:{},SynIndex:{}", lastSynMessage.getId(), lastSynMessage.getSynIndex());
                }
            }

            log.info("群聊同步起点, deviceId:{}, conversationId:{}, sequence:{}",
                    info.getDeviceId(), info.getConversationId(), info.getLastReceivedMessageSequence());
            List<GroupChatMessage> messages;

            // 自己发送的消息进行过滤
            // 特殊情况是红包消息，自己发送自己可以领取的那种，这是个bad case
            // MessageTimeline 组成PushMessage对象
            if (synType == SYN_TYPE_ALL || synType == SYN_TYPE_MESSAGE) {
                // Fetches messages after the device's last received sequence.
                messages = chatMessageTimelineService.getConversationMessagesBySequence(info.getConversationId(), info.getDeviceId(), info.getLastReceivedMessageSequence());

                if (listNoEmpty(messages)) {
                    int count = setConversationPushMessages(messages, pushMessage, identifier, deviceId);
                    log.info("deviceId:{}, conversationId:{},当前最后一条的Sequence:{}", info.getDeviceId(), info.getConversationId(), info.getLastReceivedMessageSequence());
                    log.info("组装完后，需要真实同步的消息数是：{}", count);

                    // 过滤后count为0时，推进Sequence后重新获取后面的消息，避免拿不到别人新发的消息
                    while (count == 0 && messages.size() != 0) {
                        log.info("count为0，重新拿数据进行组装");
                        GroupChatMessage lastMessage = messages.get(messages.size() - 1);
                        info.setLastReceivedMessageId(lastMessage.getId());
                        info.setLastReceivedMessageSequence(lastMessage.getSequence());
                        // 保存该成员最新消息id与Sequence
                        userGroupInfoService.save(info);

                        log.info("Now Sequence:{}", info.getLastReceivedMessageSequence());

                        // 更新后重新拿到后面的消息做组装
                        messages = chatMessageTimelineService.getConversationMessagesBySequence(info.getConversationId(), info.getDeviceId(), info.getLastReceivedMessageSequence());
                        if (listIsEmpty(messages)) {
                            break;
                        }

                        count = setConversationPushMessages(messages, pushMessage, identifier, deviceId);

                        log.info("重新组装后的消息数是:{}", count);
                        log.info("当前最后一条的Sequence:{}", info.getLastReceivedMessageSequence());
                    }

                    if (count == 0) {
                        log.info("组装结束，当前没有一条真实消息！");
                    }
                }
            }

            // Neither part has content, so the key is released at once and the next trigger can
            // push.
            if (pushMessage.getConversationMessagesCount() <= 0 && pushMessage.getConversationMessageStatusCount() <= 0) {
                log.info("无新消息");
                releaseSynWait(identifier, info.getConversationId(), info.getDeviceId());
                continue;
            }

            // 推送gateway
            log.info("------------------------------------向下发送的消息包开始------------------------------------");
            for (ChatMessage.ConversationMessages conversationMessages : pushMessage.getConversationMessagesList()) {
                log.info("Conversation:{}, lastMessageId:{},  群消息数:{}", conversationMessages.getConversation().getConversationId(), conversationMessages.getLastMessageId(), conversationMessages.getContentCount());
            }
            for (ChatMessage.ConversationMessageStatus conversationMessages : pushMessage.getConversationMessageStatusList()) {
                log.info("Conversation:{}, 状态消息数:{}", conversationMessages.getConversation().getConversationId(), conversationMessages.getStatusCount());
                System.out.println();
            }
            boolean result = pushToGatewayService.pushToGateway(identifier, deviceId, 2001, Result.rsp(pushMessage.build()));
            log.info("------------------------------------向下发送的消息包结束------------------------------------");

            // 包发不过去了，这里把锁放了
            log.info("发送到Gateway结果:{}", result);
            // A failed push releases the key so that a later sync can try again. After a
            // successful push the key stays until an ACK or its one-second expiry.
            if (!result) {
                releaseSynWait(identifier, info.getConversationId(), info.getDeviceId());
            }
        }
    }


    /**
     * Sorts the caller's list in place by ascending synIndex and returns the last element. The
     * list must not be empty; the caller checks listNoEmpty first.
     */
    private SynchronizeMessage getLastSynIndexMessage(List<SynchronizeMessage> synMessages) {
        sortSynMessage(synMessages);
        return synMessages.get(synMessages.size() - 1);
    }

    private void sortSynMessage(List<SynchronizeMessage> synMessages) {
        synMessages.sort(new Comparator<SynchronizeMessage>() {
            @Override
            public int compare(SynchronizeMessage o1, SynchronizeMessage o2) {
                return (int) (o1.getSynIndex() - o2.getSynIndex());
            }
        });
    }

    /**
     * Orders by ascending sequence, in place.
     */
    private void sortChatMessage(List<GroupChatMessage> chatMessages) {
        chatMessages.sort(new Comparator<GroupChatMessage>() {
            @Override
            public int compare(GroupChatMessage o1, GroupChatMessage o2) {
                return (int) (o1.getSequence() - o2.getSequence());
            }
        });
    }

    /**
     * Because the caller's list is sorted in place, setConversationPushMessages then walks its
     * messages in ascending sequence order. The list must be non-empty.
     */
    private GroupChatMessage getLastChatMessage(List<GroupChatMessage> chatMessages) {
        sortChatMessage(chatMessages);
        return chatMessages.get(chatMessages.size() - 1);
    }

    /**
     * The first record of a conversation creates its group and later records are appended to it.
     * The groups come back in HashMap order, which is unspecified.
     */
    private List<ConversationMessages> getConversationMessages(List<SynchronizeMessage> synMessages) {
        Map<String, ConversationMessages> conversationMessagesMap = new HashMap<>();
        for (SynchronizeMessage synMessage : synMessages) {
            String conversationId = synMessage.getConversationId();
            ConversationMessages conversationMessages = conversationMessagesMap.get(conversationId);
            if (Objects.isNull(conversationMessages)) {
                conversationMessages = ConversationMessages.getInstance(synMessage);
                conversationMessagesMap.put(conversationId, conversationMessages);
            } else {
                conversationMessages.addSynMessage(synMessage);
            }
        }
        return new ArrayList<>(conversationMessagesMap.values());
    }

    /**
     * Removes the message from the conversation's timeline by conversation id and message id.
     */
    private void deleteBurnAfterReadMessage(MemberReadMsgStatus memberReadMsgStatus) {
        chatMessageTimelineService.deleteMessage(memberReadMsgStatus.getConversationId(), memberReadMsgStatus.getMessageId());
    }

    /**
     * Collects message ids per conversation (a missing list is created) and makes one batch
     * read-status call per conversation. The result is keyed by message id only.
     */
    private Map<String, MemberReadMsgStatus> getReadStatusMap(List<SynchronizeMessage> synMessages) {
        Map<String, List<String>> conversationReadStatus = new HashMap<>();
        for (SynchronizeMessage synMessage : synMessages) {
            List<String> list = conversationReadStatus.get(synMessage.getConversationId());
            if (listIsEmpty(list)) {
                list = new LinkedList<>();
                conversationReadStatus.put(synMessage.getConversationId(), list);
            }
            list.add(synMessage.getMessageId());
        }
        Map<String, MemberReadMsgStatus> readStatusMap = new HashMap<>();
        conversationReadStatus.forEach((conversationId, messageList) -> {
            List<MemberReadMsgStatus> memberReadMsgStatusBatches = groupMessageReadStatusService.getReadStatusBatch(conversationId, messageList);
            if (listNoEmpty(memberReadMsgStatusBatches)) {
                for (MemberReadMsgStatus memberReadMsgStatus : memberReadMsgStatusBatches) {
                    readStatusMap.put(memberReadMsgStatus.getMessageId(), memberReadMsgStatus);
                }
            }
        });
        return readStatusMap;
    }

    /**
     * Each status block takes the status with the highest synIndex per message id.
     * Messages without a read status are skipped. A burn-after-read message is deleted from the
     * timeline once no readers remain unread, and its status is still sent.
     */
    private void setPushMessageStatus(List<SynchronizeMessage> synMessages, ChatMessage.PushMessage.Builder pushMessage) {
        // 获取消息ID，根据ID获取已读状态
        // 根据状态的未读数量进行判断，是否需要删除阅后即焚的数据
        List<ConversationMessages> conversationMessagesList = getConversationMessages(synMessages);
        Map<String, MemberReadMsgStatus> readStatusMap = getReadStatusMap(synMessages);
        for (ConversationMessages conversationMessages : conversationMessagesList) {
            List<SynchronizeMessage> messages = conversationMessages.getSynchronizeMessages();
            ChatMessage.ConversationMessageStatus.Builder conversationMessageStatus = ChatMessage.ConversationMessageStatus.newBuilder();
            // The conversation info for the block comes from the first record of the group.
            SynchronizeMessage message = messages.get(0);
            ChatMessage.Conversation conversation = message.getConversationInfo();
            conversationMessageStatus.setConversation(conversation);

            // Sorts the whole input list and walks it from the highest synIndex down.
            // messageCached stops a message id from being added twice to this block.
            sortSynMessage(synMessages);
            List<String> messageCached = new ArrayList<>();

            for (int i = synMessages.size() - 1; i >= 0; i--) {
                SynchronizeMessage synMessage = synMessages.get(i);
                if (messageCached.contains(synMessage.getMessageId())) {
                    continue;
                }
                ChatMessage.MessageStatus.Builder messageStatus = ChatMessage.MessageStatus.newBuilder();
                messageStatus.setId(synMessage.getMessageId());
                messageStatus.setStatusValue(synMessage.getStatus());


                MemberReadMsgStatus memberReadMsgStatus = readStatusMap.get(synMessage.getMessageId());
                // Ids with no read status are not cached, so older records of the same id are
                // skipped too, since they miss the same map lookup.
                if (Objects.isNull(memberReadMsgStatus)) {
                    continue;
                }
                messageStatus.setReadCount(memberReadMsgStatus.getReaders().size());
                messageStatus.setUnReadCount(memberReadMsgStatus.getUnReaders().size());
                // A burn-after-read message whose unread list is empty is deleted from the
                // timeline.
                if (messageStatus.getUnReadCount() == 0) {
                    if (memberReadMsgStatus.isBurnAfterRead()) {
                        deleteBurnAfterReadMessage(memberReadMsgStatus);
                    }
                }
                conversationMessageStatus.addStatus(messageStatus);
                messageCached.add(synMessage.getMessageId());
            }

            pushMessage.addConversationMessageStatus(conversationMessageStatus);
        }
    }

    /**
     * Builds one ConversationMessages block for the receiving device. Its conversation and
     * lastMessageId come from the message with the highest sequence. Returns the number of
     * contents added, which can differ from the number of messages.
     */
    private int setConversationPushMessages(List<GroupChatMessage> chatMessages, ChatMessage.PushMessage.Builder pushMessage, String identifier, long deviceId) {
        log.info("同步给：{}-{},消息数：{}", identifier, deviceId, chatMessages.size());
        ChatMessage.ConversationMessages.Builder conversationMessagesBuilder = ChatMessage.ConversationMessages.newBuilder();
        GroupChatMessage lastChatMessage = getLastChatMessage(chatMessages);

        conversationMessagesBuilder.setConversation(lastChatMessage.getConversation());
        conversationMessagesBuilder.setLastMessageId(lastChatMessage.getId());

        for (GroupChatMessage chatMessage : chatMessages) {
            List<ChatContent> contents = chatMessage.getContents();
            if (listIsEmpty(contents)) {
                continue;
            }

            // Only the sending device skips its own message, with the sender compared
            // case-insensitively; the same user's other devices still receive it. Lucky-money
            // messages are kept even for the sender.
            if (chatMessage.getSender().equalsIgnoreCase(identifier) && chatMessage.getDeviceId() == deviceId && !chatMessage.isLuckMoneyMessage()) {
                log.info("这条消息是Sender发的，且不是红包消息:{}", chatMessage.getId());
                continue;
            }

            if (chatMessage.isBurnAfterRead()) {
                // 阅后即焚的消息已被当前用户读过时，修改消息状态
                MemberReadMsgStatus memberReadMsgStatus = groupMessageReadStatusService.getReadStatus(chatMessage.getId(), chatMessage.getConversationId());
                // A burn-after-read message this identifier has already read gets status 4 before
                // its content is built.
                if (memberReadMsgStatus.getReaders().contains(identifier)) {
                    chatMessage.setStatus(4);
                }
            }

            ChatMessage.Identifier receiver = ChatMessage.Identifier.newBuilder()
                    .setIdentifier(identifier)
                    .setDeviceId(deviceId)
                    .build();
            // With several contents, one with a non-zero deviceId is kept only for that device,
            // and one with deviceId 0 only for an exactly equal identifier. For example, with
            // contents for devices 3 and 7, a receiver on device 7 gets only the second. A single
            // content is kept for everyone when its identifier is empty, or else only for a
            // case-insensitive identifier match.
            ChatContent firstContent = contents.get(0);
            if (contents.size() > 1) {
                for (ChatContent content : contents) {
                    if (content.getDeviceId() != 0) {
                        if (content.getDeviceId() == deviceId) {
                            ChatMessage.Content chatContent = getChatContent(chatMessage, content, receiver);
                            conversationMessagesBuilder.addContent(chatContent);
                            log.info("Add content 0");
                        }
                    } else {
                        if (content.getIdentifier().equals(identifier)) {
                            ChatMessage.Content chatContent = getChatContent(chatMessage, content, receiver);
                            conversationMessagesBuilder.addContent(chatContent);
                            log.info("Add content 1");
                        }
                    }
                }
            } else {
                if (StringUtils.isEmpty(firstContent.getIdentifier())) {
                    ChatMessage.Content chatContent = getChatContent(chatMessage, firstContent, receiver);
                    conversationMessagesBuilder.addContent(chatContent);
                } else if (firstContent.getIdentifier().equalsIgnoreCase(identifier)) {
                    ChatMessage.Content chatContent = getChatContent(chatMessage, firstContent, receiver);
                    conversationMessagesBuilder.addContent(chatContent);
                    log.info("Add content 3");
                }
            }
        }
        // An empty block is not added, so pushMessage keeps only blocks that have content.
        if (conversationMessagesBuilder.getContentCount() > 0) {
            log.info("Contents size:{}", conversationMessagesBuilder.getContentCount());
            pushMessage.addConversationMessages(conversationMessagesBuilder);
        }

        // 返回真正需要同步的消息数
        return conversationMessagesBuilder.getContentCount();
    }

    private ChatMessage.Content getChatContent(GroupChatMessage chatMessage, ChatContent content, ChatMessage.Identifier receiver) {
        // The message id must be a 24-hex-digit ObjectId, or the constructor throws
        // IllegalArgumentException. The timestamp comes from the id's embedded creation time,
        // which has second precision, so it is always a whole number of seconds in milliseconds.
        ObjectId id = new ObjectId(chatMessage.getId());
        return ChatMessage.Content.newBuilder()
                .setSender(chatMessage.getSenderInfo())
                .setReceiver(receiver)
                .setMessage(content.getMessage())
                .setTypeValue(content.getType())
                .setId(chatMessage.getId())
                .setSequence(chatMessage.getSequence())
                .setTimestamp(id.getDate().getTime())
                .setStatusValue(chatMessage.getStatus())
                .setCmdIdValue(content.getCmdId())
                .setBurnAfterRead(content.getBurnAfterRead())
                .setEncrypted(content.isEncrypted())
                .setPreKeyOrder(content.getPreKeyOrder())
                .setAnonymous(content.isAnonymous())
                .build();
    }

    /**
     * Asks the user-online servant, through its Tars proxy, for one identifier's online devices.
     */
    private List<UserOnlineStatus.UserOnlineDeviceInfo> getUserOnlineDevice(String identifier) {
        UserOnlineStatus.GetUserOnlineDeviceReq req = UserOnlineStatus.GetUserOnlineDeviceReq.newBuilder().setIdentifier(identifier).build();
        UserOnlineStatusServicePrx userOnlineStatusServicePrx = TarsUtil.getPrx(UserOnlineStatusServicePrx.class, ServantNames.USER_ONLINE_SERVICE);
        UserOnlineStatus.GetUserOnlineDeviceRsp rsp = userOnlineStatusServicePrx.getUserOnlineDeviceList(req);
        return rsp.getUserOnlineDeviceInfoList();
    }

    /**
     * Batch form of the lookup above for many identifiers, made in one request.
     */
    private List<UserOnlineStatus.UserOnlineDeviceInfo> getUserOnlineDevice(List<String> identifiers) {
        UserOnlineStatus.GetUsersOnlineDeviceReq req = UserOnlineStatus.GetUsersOnlineDeviceReq.newBuilder().addAllIdentifier(identifiers).build();
        UserOnlineStatusServicePrx userOnlineStatusServicePrx = TarsUtil.getPrx(UserOnlineStatusServicePrx.class, ServantNames.USER_ONLINE_SERVICE);
        UserOnlineStatus.GetUserOnlineDeviceRsp rsp = userOnlineStatusServicePrx.getUsersOnlineDeviceList(req);
        return rsp.getUserOnlineDeviceInfoList();
    }

    /**
     * Flattens the online device records into Identifier objects that carry the gateway alias. An
     * empty lookup result gives an empty list.
     */
    private List<Identifier> getUserOnlineDeviceIds(List<String> identifiers) {
        List<UserOnlineStatus.UserOnlineDeviceInfo> infos = getUserOnlineDevice(identifiers);
        List<Identifier> ids = new ArrayList<>();
        if (listNoEmpty(infos)) {
            for (UserOnlineStatus.UserOnlineDeviceInfo info : infos) {
                Identifier identifier = new Identifier();
                identifier.setDeviceId(info.getDeviceId());
                identifier.setIdentifier(info.getIdentifier());
                identifier.setGatewayAlias(info.getGatewayInfo().getAlias());
                ids.add(identifier);
            }
        }
        return ids;
    }
}
