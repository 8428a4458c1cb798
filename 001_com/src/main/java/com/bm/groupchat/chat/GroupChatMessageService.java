/*
 * Handles group chat traffic: handleGroupMessage routes each request by command id to the send,
 * read-status, withdraw and screenshot handlers, and system notifications are rebuilt as ordinary
 * send requests and fed back through that same path. Sending checks membership and the
 * all-forbidden flag, stores the message in the timeline, registers read-status tracking for the
 * targeted members and starts group synchronization. Member lists are cached in Redis per
 * conversation and dropped when a system message signals a membership change. Read receipts are
 * queued in a Redis list and drained in batches by a delayed task on a single-thread scheduler,
 * with an atomic flag deciding which caller schedules the next drain.
 */
package com.bm.groupchat.chat;

import com.bm.common.BaseTask;
import com.bm.common.StatisticsService;
import com.bm.common.servant.entity.ChatMessage;
import com.bm.common.servant.entity.GroupChat;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.IUser;
import com.bm.common.servant.entity.Statistics;
import com.bm.common.util.JSON;
import com.bm.common.util.ProtoUtil;
import com.bm.common.util.RedisUtil;
import com.bm.common.util.Result;
import com.bm.groupchat.chat.entity.GroupIdentifiers;
import com.bm.groupchat.chat.entity.MemberReceivedSequence;
import com.bm.groupchat.conversation.entity.GroupConversation;
import com.bm.groupchat.timeline.entity.ChatContent;
import com.bm.groupchat.timeline.entity.GroupChatMessage;
import com.bm.groupchat.timeline.entity.Identifier;
import com.bm.groupchat.timeline.entity.ReadStatusMessage;
import com.qq.tars.common.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Resource;

import org.bson.types.ObjectId;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class GroupChatMessageService extends BaseMessageService {

    private static final Logger log = LoggerFactory.getLogger(GroupChatMessageService.class);

    /**
     * A single worker thread, so the delayed read-status drains scheduled here run one after
     * another and never overlap each other.
     */
    private ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

    /**
     * Set to true by whoever schedules a drain and reset by the drain itself in its finally block;
     * compareAndSet on it decides which caller gets to schedule, so a burst of read receipts leads
     * to one scheduled task instead of one per receipt.
     */
    private AtomicBoolean hasStartStatusTask = new AtomicBoolean(false);


    /**
     * Prefix of the Redis key holding a conversation's cached member list; the full key is this
     * prefix plus the conversation id, written in getGroupIdentifiers and deleted in
     * conversationUserChange.
     */
    private  static final String GROUP_MEMBERS = "GROUP_MEMBERS:";

    /* 缓存群聊会话的已读的状态 */
    private static final String GROUP_READ_STATUS = "GROUP_READ_STATUS";

    @Resource
    GroupMessageReadStatusService groupMessageReadStatusService;


    /**
     * Starts a full synchronization for the user's identifier with an empty second argument when
     * the user comes online.
     */
    public void userOnline(String identifier) {
        log.info("用户上线，发起了同步{}", identifier);
        synMessageService.doSynchronize(identifier, "");
    }

    /**
     * Routes by cmdId to one handler; an unknown cmdId leaves rsp null, and so does a handler that
     * failed to parse its body, so both cases end in the generic error response below instead of a
     * null return.
     */
    public GroupChat.SendMessageRsp handleGroupMessage(GroupChat.SendMessageReq request) {
        int cmdId = request.getCmdId();
        log.info("处理群聊消息开始,CmdId:{}", cmdId);
        GroupChat.SendMessageRsp rsp = null;
        switch (cmdId) {
            case 1100:
                rsp = handleSendMessage(request);
                break;
            case 2100:
                rsp = handlePushMessageAck(request);
                break;
            case 3000:
                rsp = handleMessageStatus(request);
                break;
            case 5000:
                rsp = withdrawMessage(request);
                break;
            case 10501: /*截屏命令*/
                rsp = handleScreenShotMessage(request);
                break;
        }
        if (Objects.isNull(rsp)) {
            rsp = getErrorRsp(cmdId);
        }
        return rsp;
    }

    /**
     * Cache-aside lookup: a Redis hit is returned as is; on a miss the member user ids come from
     * the stored conversation, their user info and devices are fetched from the user service,
     * converted to identifiers and stamped with the conversation's sequence id.
     */
    public GroupIdentifiers getGroupIdentifiers(String conversationId) {
        log.info("getGroupIdentifiers：{}", conversationId);

        String key = GROUP_MEMBERS + conversationId;
        GroupIdentifiers groupIdentifiers = RedisUtil.get(key, GroupIdentifiers.class);
        if (Objects.nonNull(groupIdentifiers)) {
            return groupIdentifiers;
        }
        GroupConversation groupConversation = conversationService.get(conversationId);
        /*从用户中心获取用户信息和设备*/
        IUser.GetUserInfoAndDeviceByIdListReq req = IUser.GetUserInfoAndDeviceByIdListReq.newBuilder()
                .addAllId(groupConversation.getUserIds())
                .build();

        IUser.GetUserInfoAndDeviceByIdListRsp rsp = getUserServicePrx().getUserInfoAndDeviceByIdList(req);
        groupIdentifiers = Identifier.of(rsp);
        groupIdentifiers.setSequenceId(groupConversation.getSequenceId());
        log.info("得到群成员结果：{}", rsp.getCode());
        log.info("得到群成员总数：{}", groupIdentifiers.getIdentifiers().size());
        // Only a non-empty member list is cached and its sequence recorded, so an empty result
        // from the user service is fetched again on the next call instead of being stored in the
        // cache.
        if (listNoEmpty(groupIdentifiers.getIdentifiers())) {
            RedisUtil.set(key, groupIdentifiers);
            setConversationSequence(conversationId, groupIdentifiers.getSequenceId());
        }
        return groupIdentifiers;
    }

    /**
     * The SYSTEM sender always passes; any other sender must match a member identifier by string
     * alone, so every device of a member passes this check.
     */
    private boolean isGroupUser(String conversationId, String identifierStr) {
        log.info("IsGroupUser:ConversationId:{},Identifier:{}", conversationId, identifierStr);
        if ("SYSTEM".equals(identifierStr)) {
            return true;
        }
        /*判断是否是群成员*/
        GroupIdentifiers groupIdentifiers = getGroupIdentifiers(conversationId);
        for (Identifier identifier : groupIdentifiers.getIdentifiers()) {
            if (identifier.getIdentifier().equals(identifierStr)) {
                return true;
            }
        }
        return false;
    }

    /*
    * 全员禁言，只能允许管理员发送消息
    * */
    private boolean userCanSendMessage(String conversationId, String identifierStr) {
        // SYSTEM bypasses the all-forbidden rule; for anyone else the check only bites when the
        // conversation is fully muted, and then the sender's user id must be among the
        // conversation's manager ids.
        if ("SYSTEM".equals(identifierStr)) {
            return true;
        }

        GroupConversation groupConversation = conversationService.get(conversationId);

        if(!groupConversation.isAllForbidden()) return true;

        //判断是否是管理员
        long userId = getUserIdByIdentifier(identifierStr);
        return groupConversation.getManagerIds().contains(userId);
    }

    /**
     * Dropping the cached member list makes the next getGroupIdentifiers call rebuild it from the
     * conversation and the user service.
     */
    private void conversationUserChange(String conversationId) {
        //1、 清除缓存的数据
        log.info("清除群成员缓存，将重新获取数据！！！");
        RedisUtil.delete(GROUP_MEMBERS + conversationId);

    }


    /**
     * Compares full keys built from sender plus sender device, so only the sending device is
     * removed while the same user's other devices stay in the returned list.
     */
    private List<Identifier> removeSender(GroupChatMessage chatMessage, List<Identifier> temps) {

        String sender = chatMessage.getSender();
        long deviceId = chatMessage.getDeviceId();
        Identifier sendIdentifier = Identifier.of(sender, deviceId);
        List<Identifier> identifiers = new ArrayList<>();
        for (Identifier identifier : temps) {
            if (identifier.key().equals(sendIdentifier.key())) {
                continue;
            }
            identifiers.add(identifier);
        }
        return identifiers;
    }


    /**
     * Rebroadcasts a screenshot notice as a SYSTEM message carrying the request as JSON and marked
     * exceptSelf; it goes back through handleGroupMessage as a normal send, and the caller gets
     * the default response whatever that send returns.
     */
    private GroupChat.SendMessageRsp handleScreenShotMessage(GroupChat.SendMessageReq request) {
        ChatMessage.ScreenShotMessageReq screenShotMessageReq = ProtoUtil.getMessage(request.getBody(),
                ChatMessage.ScreenShotMessageReq.newBuilder());
        if (Objects.isNull(screenShotMessageReq)) {
            return null;
        }
        ChatMessage.Conversation conversation = screenShotMessageReq.getConversation();
        GroupChat.SendSystemMessageReq sendSystemMessageReq = GroupChat.SendSystemMessageReq.newBuilder().setSender("SYSTEM")
                .setExceptSelf(true)
                .setCmdId(10801)
                .setConversationId(conversation.getConversationId())
                .setMessage(ProtoUtil.toJson(screenShotMessageReq))
                .build();

        GroupChat.SendMessageReq sendMessageReq = getSystemMessage(sendSystemMessageReq);
        this.handleGroupMessage(sendMessageReq);
        return getDefaultRsp(request.getCmdId());
    }


    /**
     * A body that cannot be turned into a chat message is answered with a success response rather
     * than an error; membership is checked before the mute rule, so a non-member gets the
     * GROUP_NOT_MEMBER code instead of the generic error.
     */
    private GroupChat.SendMessageRsp handleSendMessage(GroupChat.SendMessageReq request) {
        GroupChatMessage chatMessage =  requestToChatMessage(request);
        if(Objects.isNull(chatMessage)){
            return getSuccessRsp(request.getCmdId());
        }
        String conversationId = chatMessage.getConversationId();
        String sender = chatMessage.getSender();
        if (!isGroupUser(conversationId, sender)) {
            log.info("不是群成员，但是发了一条消息：{},{}", conversationId, sender);
            return getErrorRsp(ICommon.Code.GROUP_NOT_MEMBER, request.getCmdId());
        }
        if (!userCanSendMessage(conversationId, sender)) {
            log.info("全员禁言，但是发了一条消息：{},{}", conversationId, sender);
            return getErrorRsp(request.getCmdId());
        }
        System.out.println();
        System.out.println();
        boolean result ;
        // Any exception from saving or syncing is caught and reported as a failed send, so the
        // caller gets an error response instead of an exception.
        try {
            log.info("=====收到一条群聊天消息,放入处理的队列中,将开始处理=====");
            result = saveSynMessageAndStartSyn(chatMessage);
        }catch(Exception e){
            e.printStackTrace();
            result = false;
        }
        if (result) {
            StatisticsService.addEvent(chatMessage.getSender(), Statistics.EVENT.SEND_GROUP_CHAT_MESSAGE);
            /* 发送消息成功*/
            return getChatMessageSendSuccessRsp(chatMessage);
        } else { //发送消息失败
            log.info("发送消息失败!!!");
            return getErrorRsp(request.getCmdId());
        }
    }


    /**
     * A message counts as broadcast only when it has exactly one content entry and that entry
     * names no identifier; several contents, or one content with a receiver, make it targeted.
     */
    private boolean sendToAllMembers(GroupChatMessage chatMessage){
        if(chatMessage.getContents().size()==1){
            ChatContent chatContent = chatMessage.getContents().get(0);
            if(StringUtils.isEmpty(chatContent.getIdentifier())){
                return true;
            }
        }
        return false;

    }

    /**
     * Broadcast messages go to every member except the sending device; for targeted messages the
     * list is cleared and rebuilt by matching each content's identifier and device against every
     * entry of allMembers.
     */
    private List<Identifier> getNeedSendIdentifiers(GroupChatMessage chatMessage, List<Identifier> allMembers) {
        List<Identifier> identifiers = removeSender(chatMessage, allMembers);
        // 判断是否是全部消息
        if (sendToAllMembers(chatMessage)) {
            return identifiers;
        }
        identifiers.clear();
        //将消息过滤出来需要发送的成员
        List<Identifier> filterIdentifier = new ArrayList<>();
        for (ChatContent chatContent : chatMessage.getContents()) {
            filterIdentifier.add(Identifier.of(chatContent.getIdentifier(), chatContent.getDeviceId()));
        }
        for (Identifier identifier : allMembers) {
            for (Identifier filter : filterIdentifier) {
                // A filter with device id 0 selects every device of that identifier, compared
                // case-insensitively; a non-zero device id must match the member's full key.
                // Example: a filter for user u with device 0 picks both u's device 3 and u's
                // device 7, while a filter for u with device 7 picks only the device 7 entry.
                if (filter.getDeviceId() == 0) {
                    if (filter.getIdentifier().equalsIgnoreCase(identifier.getIdentifier())) {
                        identifiers.add(identifier);
                    }
                    continue;
                }
                if (filter.key().equalsIgnoreCase(identifier.key())) {
                    identifiers.add(identifier);
                }
            }
        }
        return identifiers;
    }

    /**
     * Stores the message first and carries on with the returned object, so the later steps use the
     * id and sequence the timeline save gives back.
     */
    public boolean saveSynMessageAndStartSyn(GroupChatMessage chatMessage) {
        log.info("开始时间：{}", System.currentTimeMillis());
        chatMessage = chatMessageTimelineService.saveChatMessage(chatMessage);
        //获取群成员，默认从Redis直接取，取优化的数据。
        GroupIdentifiers groupIdentifiers = getGroupIdentifiers(chatMessage.getConversationId());
        /*所有的成员*/
        List<Identifier> allMembers = groupIdentifiers.getIdentifiers();

        // The group sequence read from the member list, cached or freshly built, is what
        // read-status tracking is keyed against.
        long groupSequence = groupIdentifiers.getSequenceId();
        // 获取需要同步消息的用户
        List<Identifier> identifiers = getNeedSendIdentifiers(chatMessage, allMembers);

        String conversationId = chatMessage.getConversationId();

        log.info("发送者自己：" + chatMessage.getSender() + ":" + chatMessage.getDeviceId());
        boolean needPush = true;
        // Push is switched off for messages flagged as sender-key and for SYSTEM messages;
        // synchronization below still runs for them.
        if (chatMessage.isSenderKey() || chatMessage.getSender().equals("SYSTEM")) {
            //如果是发送者自己，就不需要推送
            needPush = false;
        }
        /* 获取到需要同步信息的成员关系 */
        log.info("时间1：{}", System.currentTimeMillis());
        /*将消息放到群消息读取的状态管理中*/
        if (!"SYSTEM".equalsIgnoreCase(chatMessage.getSender())){
            // Read tracking is registered only for user messages and only for the targeted
            // identifiers, while synchronization below receives the whole member list.
            groupMessageReadStatusService.addMessageStatus(chatMessage, groupSequence, identifiers);
        }
        synMessageService.doGroupSynchronize(conversationId, needPush, groupIdentifiers, chatMessage.getSender(),
                chatMessage.getSequence(), "group:" + chatMessage.getId());

        // System messages whose first content cmdId is not in needBeforeUpdateGroupMembers drop
        // the member cache only after sync; the cmdIds in that set have it dropped before the send
        // in sendSystemMessage instead.
        if (chatMessage.getSender().equals("SYSTEM")) {
            log.info("系统消息，设置标志位，重新拿群成员");
            ChatContent chatContent = chatMessage.getContents().get(0);
            if (!needBeforeUpdateGroupMembers(chatContent.getCmdId())) {
                conversationUserChange(chatMessage.getConversationId());
            }
        }
        // Always true when no exception is thrown; handleSendMessage turns a thrown exception into
        // the failure result.
        return true;
    }

    /**
     * The receipt is queued in Redis before the flag is checked, so even when a drain is already
     * pending the receipt is picked up by that drain or by the one it schedules after itself.
     */
    private void startReadStatusTask(ReadStatusMessage readStatus){
        statusMessageQueueAdd(readStatus);
        if(hasStartStatusTask.compareAndSet(false, true)) {
            log.info("开启一个2秒后的执行任务,延时处理消息的已读状态");
            scheduledExecutorService.schedule(getGroupMessageStatusHandler(), 2, TimeUnit.SECONDS);
        }else{
            log.info("---已读消息先添加到缓存里，状态任务已开启，不用再重复开启---");
        }
    }

    /**
     * Producers push on the left and the consumer pops on the right, so receipts are drained
     * oldest first.
     */
    private void statusMessageQueueAdd(ReadStatusMessage readStatus){
        RedisUtil.leftPush(GROUP_READ_STATUS, JSON.toJSONString(readStatus));
    }

    private long statusMessageQueueSize(){
        return RedisUtil.getListSize(GROUP_READ_STATUS);
    }
    private ReadStatusMessage statusMessageQueuePoll(){
        String readStatus = RedisUtil.rightPop(GROUP_READ_STATUS);
        return JSON.parseObject(readStatus, ReadStatusMessage.class);
    }

    /**
     * With a connection factory, size RPOPs are sent in one pipelined round trip and the
     * connection is closed in finally even if the pipeline throws; null replies, which occur when
     * the list has fewer entries than requested, are skipped.
     */
    private List<ReadStatusMessage> statusMessageQueuePop(long size){
        StringRedisTemplate stringRedisTemplate =RedisUtil.getStringRedisTemplate();
        RedisConnectionFactory connectionFactory = stringRedisTemplate.getConnectionFactory();
        List<ReadStatusMessage> readStatusMessageList = new LinkedList<>();

       // Without a connection factory the same count is popped one call at a time through
       // RedisUtil.
       if(Objects.isNull(connectionFactory)){
            for(long i=0;i<size;++i) {
                ReadStatusMessage readStatusMessage = statusMessageQueuePoll();
                readStatusMessageList.add(readStatusMessage);
            }
            return readStatusMessageList;
        }
        // The raw connection needs the key as bytes, built through RedisUtil.key.
        byte[] key = RedisUtil.key(GROUP_READ_STATUS).getBytes();
        RedisConnection connection = connectionFactory.getConnection();
        List<Object> objectList;
        try {
            connection.openPipeline();
            for(long i=0;i<size;++i) {
                connection.rPop(key);
            }
            objectList = connection.closePipeline();
        } finally {
            connection.close();
        }
        for (Object object : objectList) {
            if (Objects.isNull(object)) continue;
            byte[] bytes = (byte[]) object;
            ReadStatusMessage readStatusMessage = JSON.parseObject(new String(bytes), ReadStatusMessage.class);
            readStatusMessageList.add(readStatusMessage);
        }
        return readStatusMessageList;
    }

    /**
     * Drains the queue in batches of at most 1000, groups each batch by conversation, and updates
     * each conversation's receipts in one call; the size is re-read after every batch, so receipts
     * queued during the drain are handled in the same run.
     */
    private BaseTask getGroupMessageStatusHandler(){
        return new BaseTask() {
            @Override
            public void run() {
                List<ReadStatusMessage> failed = new ArrayList<>();
                try {
                    long total = statusMessageQueueSize();
                    while (total > 0) {
                        log.info("已读消息总数:{}", total);
                        Map<String, List<ReadStatusMessage>> readStatusMessages = new HashMap<>();
                        // Example: with 2500 queued receipts the batches are 1000, 1000 and 500,
                        // after which the re-read size is 0 and the loop ends.
                        long size = Math.min(total, 1000L);
                        List<ReadStatusMessage> readStatusMessageList = statusMessageQueuePop(size);
                        for (ReadStatusMessage readStatusMessage : readStatusMessageList) {
                            String conversationId = readStatusMessage.getConversationId();
                            //按照conversationId分
                            List<ReadStatusMessage> list = readStatusMessages.get(conversationId);
                            if (listIsEmpty(list)) {
                                list = new ArrayList<>();
                                readStatusMessages.put(conversationId, list);
                            }
                            list.add(readStatusMessage);
                        }
                        readStatusMessages.forEach((conversationId, list) -> {
                            boolean result = groupMessageReadStatusService.updateMessageStatus(list);
                            if (!result) {
                                // Receipts from a conversation whose update failed are pushed back
                                // only after the loop ends, so they are not retried within this
                                // run and wait for the next scheduled drain.
                                failed.addAll(list);
                            }
                        });
                        total = statusMessageQueueSize();
                    }
                    for (ReadStatusMessage readStatusMessage : failed) {
                        statusMessageQueueAdd(readStatusMessage);
                    }
                }finally {
                    // The flag is cleared before the queue is checked, so a receipt that arrives
                    // in between either schedules its own drain or is caught by this check;
                    // compareAndSet makes sure only one of the two does the scheduling.
                    hasStartStatusTask.set(false);
                    if (statusMessageQueueSize() > 0 && hasStartStatusTask.compareAndSet(false, true)) {
                        scheduledExecutorService.schedule(getGroupMessageStatusHandler(), 2, TimeUnit.SECONDS);
                    }
                }
            }
        };
    }

    /**
     * A body that cannot be parsed gets an error response; otherwise the receipt is queued for the
     * delayed drain and the success response is returned before any status is written.
     */
    private GroupChat.SendMessageRsp handleMessageStatus(GroupChat.SendMessageReq request) {
        ChatMessage.UpdateMessageStatusReq updateMessageStatus =
                ProtoUtil.getMessage(request.getBody(), ChatMessage.UpdateMessageStatusReq.newBuilder());
        if (Objects.isNull(updateMessageStatus)) {
            return getErrorRsp(request.getCmdId());
        }

        System.out.println();
        System.out.println();
        log.info("=====消息已读，更新状态=====");

        updateMessageStatus.getSelf();

        ReadStatusMessage readStatusMessage = ReadStatusMessage.getInstance(updateMessageStatus);
        startReadStatusTask(readStatusMessage);

        return getUpdateMessageStatusSuccessRsp(readStatusMessage);
    }

    /**
     * Turns a system request into an ordinary send request: a random UUID id, a group
     * conversation, the conversation's next message sequence and SYSTEM as sender, all wrapped
     * under cmdId 1100, which handleGroupMessage routes to handleSendMessage.
     */
    protected GroupChat.SendMessageReq getSystemMessage(GroupChat.SendSystemMessageReq request) {
        String conversationId = request.getConversationId();
        ChatMessage.SendMessageReq.Builder sendMessageReq = ChatMessage.SendMessageReq.newBuilder();
        sendMessageReq.setId(UUID.randomUUID().toString());
        ChatMessage.Conversation.Builder conversation = ChatMessage.Conversation.newBuilder();
        conversation.setConversationType(ChatMessage.ConversationType.GROUP);
        conversation.setConversationId(conversationId);
        /*设置会话*/
        sendMessageReq.setConversation(conversation);
        sendMessageReq.setSequence(getConversationMessageSequence(conversationId));

        ChatMessage.Identifier systemSender = ChatMessage.Identifier.newBuilder().setIdentifier("SYSTEM").build();

        List<String> members = request.getMemberList();
        // With no member list one content without a receiver is built, which sendToAllMembers
        // treats as a broadcast; otherwise each member gets its own content with a receiver, so
        // only those members are targeted.
        if (listIsEmpty(members)) {
            ChatMessage.Content.Builder content = ChatMessage.Content.newBuilder();
            content.setSender(systemSender);
            content.setType(ChatMessage.Type.SYSTEM_MESSAGE);
            content.setMessage(request.getMessage());
            content.setCmdIdValue(request.getCmdId());
            sendMessageReq.addContent(content);
        } else {
            for (String member : members) {
                ChatMessage.Content.Builder content = ChatMessage.Content.newBuilder();
                content.setSender(systemSender);
                content.setType(ChatMessage.Type.SYSTEM_MESSAGE);
                ChatMessage.Identifier receiver = ChatMessage.Identifier.newBuilder()
                        .setIdentifier(member)
                        .build();
                content.setReceiver(receiver);
                content.setMessage(request.getMessage());
                content.setCmdIdValue(request.getCmdId());
                sendMessageReq.addContent(content);
            }
        }

        GroupChat.SendMessageReq.Builder req = GroupChat.SendMessageReq.newBuilder()
                .setCmdId(1100)
                .setBody(sendMessageReq.build().toByteString());
        return req.build();
    }

    /**
     * For these cmdIds sendSystemMessage drops the member cache before the message is sent;
     * saveSynMessageAndStartSyn uses the same check so that system messages outside this set drop
     * it after sync instead.
     */
    private boolean needBeforeUpdateGroupMembers(int cmdId) {
        if (cmdId == 10009
                || cmdId == 10001
                || cmdId == 10002 || cmdId == 10007) {
            return true;
        }
        return false;
    }


    /**
     * Clears the member cache first for the cmdIds in needBeforeUpdateGroupMembers, so the send
     * below builds its recipient list from fresh members, then reduces the group response code to
     * a plain success or failure result.
     */
    public ICommon.Rsp sendSystemMessage(GroupChat.SendSystemMessageReq request) {
        String identifier = request.getSender();
        String conversationId = request.getConversationId();
        long deviceId = request.getSenderDeviceId();
        int cmdId = request.getCmdId();
        if (needBeforeUpdateGroupMembers(cmdId)) {
            conversationUserChange(conversationId);
        }
        log.info("====系统消息====");
        log.info("系统消息Identifier:" + identifier);
        log.info("系统消息CmdId:" + cmdId);
        log.info("系统消息deviceId:" + deviceId);

        GroupChat.SendMessageReq sendMessageReq = getSystemMessage(request);
        GroupChat.SendMessageRsp rsp = handleGroupMessage(sendMessageReq);
        log.info("====系统消息 END====");
        return Result.isSuccess(rsp.getCode()) ? Result.success() : Result.fail();
    }


    /**
     * When the original message is found, the withdraw request is filled in with its sender, its
     * sequence and a timestamp taken from the creation time embedded in its ObjectId; when it is
     * not found, the request is sent on as received.
     */
    private GroupChat.SendMessageRsp withdrawMessage(GroupChat.SendMessageReq request) {
        ChatMessage.WithdrawMessageReq withdrawMessageReq = ProtoUtil.getMessage(request.getBody(),
                ChatMessage.WithdrawMessageReq.newBuilder());
        if (Objects.isNull(withdrawMessageReq)) {
            return null;
        }
        String conversationId = withdrawMessageReq.getConversation().getConversationId();
        String messageId = withdrawMessageReq.getMessageId();
        GroupChatMessage chatMessage = getChatMessage(conversationId, messageId);
        if (Objects.nonNull(chatMessage)) {
            ObjectId objectId = new ObjectId(chatMessage.getId());
            withdrawMessageReq = withdrawMessageReq.toBuilder()
                    .setSender(chatMessage.getSender())
                    .setMessageSequence(chatMessage.getSequence()) // 消息序列号
                    .setTimestamp(objectId.getDate().getTime())
                    .build();
        }
        GroupChat.SendSystemMessageReq.Builder sendSystemMessageReq = GroupChat.SendSystemMessageReq.newBuilder();
        sendSystemMessageReq
                .setCmdId(10401)
                .setExceptSelf(false)
                .setConversationId(withdrawMessageReq.getConversation().getConversationId())
                .setMessage(ProtoUtil.toJson(withdrawMessageReq));
        log.info("SendSystemMessageReq:{}", ProtoUtil.toJson(sendSystemMessageReq.build()));
        GroupChat.SendMessageReq sendMessageReq = getSystemMessage(sendSystemMessageReq.build());
        // Calls handleSendMessage directly instead of going through the dispatcher; the stored
        // original is deleted only when this notice was sent successfully, so a failed notice
        // leaves the message in place.
        GroupChat.SendMessageRsp rsp = handleSendMessage(sendMessageReq);
        if (Objects.nonNull(rsp) && Result.isSuccess(rsp.getCode())) {
            chatMessageTimelineService.deleteMessage(withdrawMessageReq.getConversation().getConversationId(),
                    withdrawMessageReq.getMessageId());
            return getDefaultRsp(request.getCmdId());
        }
        return getErrorRsp(request.getCmdId());
    }

    /**
     * 得到所有的，需要进行同步的消息数
     */
    public long getUnSynMessageCount(String identifier, long deviceId) {
        // Sums the per-group unsynchronized counts of every group record returned for this device;
        // an empty list gives 0.
        List<MemberReceivedSequence> list =  userGroupInfoService.getUserGroupInfo(deviceId);
        long total = 0L;
        for (MemberReceivedSequence memberReceivedSequence : list) {
            /*比较Sequence*/
            long unSynMessageCount = chatMessageTimelineService.getUserUnSynMessageCount(memberReceivedSequence);
            total += unSynMessageCount;
        }
        return total;
    }
}
