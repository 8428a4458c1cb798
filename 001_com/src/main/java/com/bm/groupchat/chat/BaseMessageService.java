/*
 * Shared base for group chat message handling: it turns raw requests into message entities,
 * obtains sequence numbers, processes client push acknowledgements and builds the protobuf
 * responses sent back. Sequence and sync index values come from the remote id service over Tars. A
 * conversation's current sequence is read through a layered lookup: an in-process map, then Redis,
 * then the conversation service, filling the earlier layers on a hit. Push acknowledgements update
 * the sync timeline and per-user group info, and may then start another synchronize pass. Every
 * response is a GroupChat.SendMessageRsp carrying a command id, a code and, for some, an encoded
 * body.
 */
package com.bm.groupchat.chat;

import com.bm.common.BaseService;
import com.bm.common.servant.entity.ChatMessage;
import com.bm.common.servant.entity.GroupChat;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.IUser;
import com.bm.common.servant.entity.Id;
import com.bm.common.servant.prx.IdServicePrx;
import com.bm.common.servant.prx.UserServicePrx;
import com.bm.common.util.ProtoUtil;
import com.bm.common.util.RedisUtil;
import com.bm.common.util.StringUtil;
import com.bm.common.util.TarsUtil;
import com.bm.groupchat.conversation.ConversationService;
import com.bm.groupchat.conversation.entity.GroupConversation;
import com.bm.groupchat.timeline.ChatMessageTimelineService;
import com.bm.groupchat.timeline.SynMessageTimelineService;
import com.bm.groupchat.timeline.entity.GroupChatMessage;
import com.bm.groupchat.timeline.entity.Identifier;
import com.bm.groupchat.timeline.entity.ReadStatusMessage;
import com.qq.tars.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;

import org.bson.types.ObjectId;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BaseMessageService extends BaseService {

    private static final Logger log = LoggerFactory.getLogger(BaseMessageService.class);
    /**
     * Prefix of the Redis key holding a conversation's sequence as a decimal string, written by
     * setConversationSequence and read by getConversationSequence.
     */
    private static final String CONVERSATION_SEQUENCE_ID = "CONVERSATION_SEQUENCE_ID:";
    static final String SYSTEM = "SYSTEM";

    @Resource
    protected ChatMessageTimelineService chatMessageTimelineService;

    @Resource
    protected SynMessageTimelineService synMessageTimelineService;

    @Resource
    protected SynMessageService synMessageService;

    @Resource
    UserGroupInfoService userGroupInfoService;

    @Autowired
    ConversationService conversationService;

    /**
     * Per-instance cache consulted before Redis; in this class entries are only added, never
     * updated or removed, so a value once cached is returned for the life of the bean.
     */
    private ConcurrentHashMap<String, Long> conversationSequenceId = new ConcurrentHashMap<>();

    /**
     * Builds the cmd 3000 success response for a stored chat message, echoing its sequence, id,
     * origin id and status inside an encoded ChatMessage.SendMessageRsp body.
     */
    protected GroupChat.SendMessageRsp getChatMessageSendSuccessRsp(GroupChatMessage groupChatMessage) {
        long sequence = groupChatMessage.getSequence() ;
        String id = groupChatMessage.getId();
        String originId = groupChatMessage.getOriginId() ;
        // The message id must be a 24-hex-character ObjectId string or the constructor throws; its
        // embedded creation time becomes the timestamp at whole-second resolution, so the
        // millisecond value always ends in 000.
        ObjectId objectId = new ObjectId(groupChatMessage.getId());
        long timestamp = objectId.getDate().getTime();
        // forNumber returns null for a number with no matching enum constant, and the protobuf
        // setter below then throws.
        ChatMessage.Status status = ChatMessage.Status.forNumber(groupChatMessage.getStatus());
        ChatMessage.SendMessageRsp sendMessageRsp = ChatMessage.SendMessageRsp.newBuilder()
                .setSequence(sequence)
                .setId(id)
                .setOriginId(originId)
                .setStatus(status)
                .setTimestamp(timestamp).build();
        return GroupChat.SendMessageRsp.newBuilder()
                .setCmdId(3000)
                .setCode(ICommon.Code.SUCCESS)
                .setBody(sendMessageRsp.toByteString())
                .build();
    }

    /**
     * Builds the read-status success response; unlike the send response it has no sequence, and
     * its timestamp is the current time.
     */
    protected GroupChat.SendMessageRsp getUpdateMessageStatusSuccessRsp(ReadStatusMessage readStatusMessage) {
        String id = readStatusMessage.getMessageId();
        // A fresh ObjectId is created only to read the current time, truncated to whole seconds.
        ObjectId objectId = new ObjectId();
        long timestamp = objectId.getDate().getTime();
        ChatMessage.Status status = ChatMessage.Status.forNumber(readStatusMessage.getStatus());
        ChatMessage.UpdateMessageStatusRsp updateMessageStatusRsp = ChatMessage.UpdateMessageStatusRsp.newBuilder()
                .setId(id)
                .setStatus(status)
                .setTimestamp(timestamp)
                .build();
        return GroupChat.SendMessageRsp.newBuilder()
                .setCode(ICommon.Code.SUCCESS)
                .setCmdId(3000)
                .setBody(updateMessageStatusRsp.toByteString())
                .build();
    }

    /**
     * Reply to a push ack: cmd 2100 with no body.
     */
    private GroupChat.SendMessageRsp getReceivedPushMessageSuccessRsp() {
        return GroupChat.SendMessageRsp.newBuilder()
                .setCode(ICommon.Code.SUCCESS)
                .setCmdId(2100)
                .build();
    }

    public GroupChat.SendMessageRsp getDefaultRsp(int cmdId) {
        return GroupChat.SendMessageRsp.newBuilder()
                .setCmdId(cmdId)
                .setCode(ICommon.Code.SUCCESS)
                .build();
    }

    /**
     * The given code is passed through unchanged, so this also builds success responses, as
     * getSuccessRsp does.
     */
    public GroupChat.SendMessageRsp getErrorRsp(ICommon.Code code, int cmd) {
        return GroupChat.SendMessageRsp.newBuilder()
                .setCmdId(cmd)
                .setCode(code)
                .build();
    }

    public GroupChat.SendMessageRsp getErrorRsp(int cmd) {
        return getErrorRsp(ICommon.Code.FAIL, cmd);
    }

    public GroupChat.SendMessageRsp getSuccessRsp(int cmd) {
        return getErrorRsp(ICommon.Code.SUCCESS, cmd);
    }

    /**
     * Requests an id from the BM.Id.IdService proxy keyed by the conversation id and returns it as
     * the message sequence.
     */
    protected long getConversationMessageSequence(String conversationId) {
        IdServicePrx idServicePrx = (IdServicePrx) TarsUtil.getPrx("BM.Id.IdService");
        Id.GetIdReq getIdReq = Id.GetIdReq.newBuilder().setKey(conversationId).build();
        Id.GetIdRsp getIdRsp = idServicePrx.getId(getIdReq);
        return getIdRsp.getId();
    }

    /**
     * Same id service call, but keyed by SYN_MESSAGE_INDEX: plus the identifier's key, so sync
     * indexes are drawn under keys separate from conversation sequences.
     */
    protected long getSynMessageSynIndex(Identifier identifier) {
        String key = "SYN_MESSAGE_INDEX:" + identifier.key();
        IdServicePrx idServicePrx = (IdServicePrx) TarsUtil.getPrx("BM.Id.IdService");
        Id.GetIdReq getIdReq = Id.GetIdReq.newBuilder().setKey(key).build();
        Id.GetIdRsp getIdRsp = idServicePrx.getId(getIdReq);
        return getIdRsp.getId();
    }

    /**
     * Fetches a user's device ids from the user service; a null response yields an empty list.
     */
    public List<Long> getSenderDeviceIds(String identifier) {
        List<Long> deviceIds = new ArrayList<>();
        UserServicePrx userServicePrx = (UserServicePrx) TarsUtil.getPrx("BM.User.UserService");
        IUser.GetUserDeviceListReq getUserDeviceListReq = IUser.GetUserDeviceListReq.newBuilder().setIdentifier(identifier).build();

        IUser.GetUserDeviceListRsp getUserDeviceListRsp = userServicePrx.getUserDeviceList(getUserDeviceListReq);
        if (Objects.nonNull(getUserDeviceListRsp)) {
            // Device ids arrive as ints and are widened to long for callers.
            for (int i : getUserDeviceListRsp.getDeviceIdList()) {
                deviceIds.add(Long.valueOf((long) i));
            }
        }
        return deviceIds;
    }

    /**
     * Returns false and logs what is missing when the request is null, has no content entries or
     * has no conversation; content is checked first, so a request lacking both is logged as empty
     * content.
     */
    private boolean checkSendMessageIsCorrect(ChatMessage.SendMessageReq chatMessage) {
        boolean can = false;
        if (Objects.isNull(chatMessage) || Objects.isNull(chatMessage.getConversation()) || listIsEmpty(chatMessage.getContentList())) {
            if (Objects.isNull(chatMessage) || listIsEmpty(chatMessage.getContentList())) {
                log.info("出错，消息内容为空");
            } else {
                log.info("出错，没有接收者");
            }
            return can;
        }
        return true;
    }

    /**
     * Handles a client's ack of a pushed message; the body may carry a sync message id, a last
     * group message id, or both, and each is processed independently.
     */
    protected GroupChat.SendMessageRsp handlePushMessageAck(GroupChat.SendMessageReq request){
        ChatMessage.ReceivedPushMessageReq receivedPushMessageReq = ProtoUtil.getMessage(request.getBody(), ChatMessage.ReceivedPushMessageReq.newBuilder());
        // When the body yields no request, null is returned instead of a response.
        if (Objects.isNull(receivedPushMessageReq)) {
            return null;
        }
        ChatMessage.Identifier self = receivedPushMessageReq.getSelf();
        String identifier = self.getIdentifier();
        long deviceId = self.getDeviceId();
        String synMessageId = receivedPushMessageReq.getSynMessageId();
        String lastMessageId = receivedPushMessageReq.getLastMessageId();
        ChatMessage.Conversation conversation = receivedPushMessageReq.getConversation();
        boolean needSynchronize = false;
        // Records which acks succeeded: 1 for only the sync-message ack, 2 for only the
        // last-message ack, 0 when both did (1 is set first, then turned to 0).
        int synType = 0;
        System.out.println();
        System.out.println();
        log.info("=====用户已收到Push消息，Ack给服务器=====");
        // Marks the sync message as delivered for this device; success sets the type to 1.
        if (!StringUtils.isEmpty(synMessageId)) {
            long start = System.currentTimeMillis();
            boolean result = synMessageTimelineService.updateSynMessageSuccess(deviceId, synMessageId, conversation.getConversationId());
            log.info("Ack用户Identifier:{},这是一条状态消息ACK，最后消息 synMessageId :{}, 耗时:{}", identifier, synMessageId, (System.currentTimeMillis() - start));
            if (result) {
                needSynchronize = true;
                synType = 1;
            }else {
                log.error("ACK失败，没有找到ACK的消息或已被ACK掉了");
            }

        }
        // Records the last received group message for this device in this conversation.
        if (!StringUtils.isEmpty(lastMessageId)) {
            long start = System.currentTimeMillis();
            boolean result = userGroupInfoService.updateUserGroupInfo(deviceId, conversation.getConversationId(), lastMessageId);
            log.info("Ack用户Identifier:{},这是一条群消息ACK，最后消息 LastMessageId :{}, conversationId:{}, 耗时:{}", identifier, lastMessageId, conversation.getConversationId(), (System.currentTimeMillis() - start));
            if (result) {
                needSynchronize = true;
                // If the sync ack already set 1, both succeeded and the type becomes 0; otherwise
                // it becomes 2.
                synType = synType == 1 ? 0 : 2;
            }else {
                log.error("ACK失败，没有找到ACK的消息或已被ACK掉了");
            }
        }

        // After any successful ack another synchronize pass starts for this device; the success
        // response below is returned whether or not an ack succeeded.
        if (needSynchronize) {
            log.info("--Ack后又开启一个同步，查看是否还有消息--{}--{}--{}", identifier, conversation.getConversationId(), deviceId);
            synMessageService.doSynchronize(identifier, conversation.getConversationId(), deviceId, true, synType);
        }
        return getReceivedPushMessageSuccessRsp();
    }

    /**
     * Parses and validates a send request, builds the message, and assigns a sequence from the id
     * service only when the request carried none (sequence 0); returns null for an invalid
     * request.
     */
    protected GroupChatMessage requestToChatMessage(GroupChat.SendMessageReq request) {
        ChatMessage.SendMessageReq sendMessageReq = ProtoUtil.getMessage(request.getBody(), ChatMessage.SendMessageReq.newBuilder());

        if (!checkSendMessageIsCorrect(sendMessageReq)) {
            return null;
        }
        GroupChatMessage chatMessage = GroupChatMessage.getInstance(sendMessageReq);
        if (chatMessage.getSequence() == 0) {
            chatMessage.setSequence(getConversationMessageSequence(sendMessageReq.getConversation().getConversationId()));
        }
        return chatMessage;
    }

    /**
     * Writes Redis only; the in-memory map is not touched, so a value already cached there keeps
     * being returned.
     */
    protected void setConversationSequence(String conversationId, long sequenceId) {
        RedisUtil.set(CONVERSATION_SEQUENCE_ID + conversationId, sequenceId + "");
    }

    /**
     * Lookup order: local map, then zero for conversations that isStrangeConversation accepts,
     * then Redis, then the conversation service; returns 0 if all of these miss.
     */
    protected long getConversationSequence(String conversationId) {
        Long sequenceId = conversationSequenceId.get(conversationId);
        if (Objects.nonNull(sequenceId)) {
            return sequenceId;
        }
        if(isStrangeConversation(conversationId)){
            // Zero is cached, so later calls return it from the map without repeating the check.
            conversationSequenceId.put(conversationId, 0L);
            return 0;
        }
        String sequenceIdStr = RedisUtil.get(CONVERSATION_SEQUENCE_ID + conversationId);
        // An empty or absent Redis value falls through to the conversation service.
        if (!StringUtil.isEmpty(sequenceIdStr)) {
            sequenceId = Long.valueOf(sequenceIdStr);
            conversationSequenceId.put(conversationId, sequenceId);
        }
        if (Objects.isNull(sequenceId)) {//从会话服务中找
            // On a hit here the value is written to both the map and Redis, so later calls stop at
            // the first layer.
            GroupConversation conversation = conversationService.get(conversationId);
            if (Objects.nonNull(conversation)) {
                sequenceId = conversation.getSequenceId();
                conversationSequenceId.put(conversationId, sequenceId);

                setConversationSequence(conversationId, sequenceId);
            }
        }
        // Reached only if the conversation service also has nothing; the miss is not cached, so
        // the next call repeats the full lookup.
        if (Objects.isNull(sequenceId)) {
            log.info("ConversationId :{} get Sequence is Null", conversationId);
            return 0;
        }
        return sequenceId;
    }

    /**
     * Reads one message from the chat timeline by conversation and message id.
     */
    public GroupChatMessage getChatMessage(String conversationId, String messageId){
        return chatMessageTimelineService.getMessage(conversationId, messageId);
    }


}
