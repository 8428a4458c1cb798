/*
 * Stores group chat messages in the partitioned save collections and reads, updates and deletes
 * them, with Redis as a one-hour cache in front. Each stored message is cached twice under the
 * CHAT_MESSAGE: prefix, once by originId and once by database id. Single reads try the cache by id
 * before Mongo, while saving checks the cache by originId and returns an existing copy instead of
 * inserting again. Every method resolves its collection afresh through getChatMessageCollection.
 */
package com.bm.groupchat.timeline;

import com.bm.common.util.JSON;
import com.bm.common.util.RedisUtil;
import com.bm.groupchat.chat.entity.MemberReceivedSequence;
import com.bm.groupchat.timeline.entity.GroupChatMessage;
import com.bm.groupchat.timeline.entity.SynchronizeMessage;
import com.mongodb.client.result.DeleteResult;
import com.mongodb.client.result.UpdateResult;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Service;

@Service
public class ChatMessageTimelineService extends BaseTimeLineService {
    private static final Logger log = LoggerFactory.getLogger(ChatMessageTimelineService.class);

    /**
     * Hides the inherited ID constant with the same value.
     */
    private static final String ID = "_id";
    private static final String SEQUENCE = "sequence";
    private static final String DEVICE_ID = "deviceId";
    private static final String SENDER = "sender";
    private static final String SENDER_KEY = "senderKey";
    /**
     * Sender value of system-generated messages, excluded when counting a member's unsynced
     * messages.
     */
    private static final String SYSTEM = "SYSTEM";
    private static final String CONVERSATION_ID = "conversationId";
    private static final String CONTENTS = "contents";
    private static final String ENCRYPTED = "encrypted";
    private static final String STATUS = "status";

    private static final String SAVE_COLLECTION = "SaveMessageTimeline:";

    /**
     * Both entries hold the full message as JSON, not just an id mapping. Writing them again after
     * a change replaces the cached copy and restarts the one-hour lifetime.
     */
    public void setOriginIdToObjectIdCache(GroupChatMessage chatMessage) {
        //originId 存在的情况下,objectId一定存在
        final String key = "CHAT_MESSAGE:" + chatMessage.getOriginId();
        final String chatMessageKey = "CHAT_MESSAGE:" + chatMessage.getId();
        //存到缓存一个小时
        RedisUtil.setWithTTL(key, JSON.toJSONString(chatMessage), 1L, TimeUnit.HOURS);
        RedisUtil.setWithTTL(chatMessageKey, JSON.toJSONString(chatMessage), 1L, TimeUnit.HOURS);
    }

    /**
     * Lookup by originId used by saveChatMessage to spot a message it already stored; it only
     * detects repeats while the cache entry is alive.
     */
    private GroupChatMessage existsMessage(String originId) {
        String key = "CHAT_MESSAGE:" + originId;
        return (GroupChatMessage) RedisUtil.get(key, GroupChatMessage.class);
    }

    /**
     * Takes the database id; returns null if the entry expired or was never cached.
     */
    public GroupChatMessage getCachedMessage(String messageId) {
        String chatMessageKey = "CHAT_MESSAGE:" + messageId;
        return (GroupChatMessage) RedisUtil.get(chatMessageKey, GroupChatMessage.class);
    }

    //获取单条消息从群消息collect
    public GroupChatMessage getMessage(String conversationId, String messageId) {
        // Cache first; a miss falls through to the save collection resolved for the conversation's
        // current sequence.
        GroupChatMessage groupChatMessage = getCachedMessage(messageId);
        if (Objects.nonNull(groupChatMessage)) {
            return groupChatMessage;
        }
        Query query = new Query(Criteria.where(ID).is(messageId));
        String collection = getChatMessageCollection(conversationId);
        return mongoTemplate.findOne(query, GroupChatMessage.class, collection);
    }

    //批量获取
    public List<GroupChatMessage> getMessages(String conversationId, List<SynchronizeMessage> messageIds) {
        // Maps each sync record to its message id and fetches all in one $in query, without the
        // cache. Result order follows Mongo rather than messageIds, ids not found are simply
        // absent, and an empty list matches nothing.
        Query query = new Query(Criteria.where(ID).in(messageIds.stream().map(SynchronizeMessage::getMessageId).collect(Collectors.toList())));
        String collection = getChatMessageCollection(conversationId);
        return mongoTemplate.find(query, GroupChatMessage.class, collection);
    }

    //保存消息到群存库collect
    public GroupChatMessage saveChatMessage(GroupChatMessage chatMessage) {
        // Deduplicates resends: if the same originId was saved within the last hour, the cached
        // copy is returned and nothing is written.
        GroupChatMessage chatMessageCache = existsMessage(chatMessage.getOriginId());
        if (Objects.nonNull(chatMessageCache)) {
            //消息已经存在
            return chatMessageCache;
        }
        String collection = getChatMessageCollection(chatMessage.getConversationId());
        //objectId会重新生成
        chatMessage = mongoTemplate.insert(chatMessage, collection);
        //缓存消息
        this.setOriginIdToObjectIdCache(chatMessage);
        // The returned object is the one insert produced, carrying the id Mongo assigned, which is
        // also what was cached.
        return chatMessage;
    }

    //更新消息, originId一样 , 新的消息
    public GroupChatMessage updateChatMessage(GroupChatMessage chatMessage) {
        // This inserts a new document rather than modifying one; the originId then points at it.
        String collection = getChatMessageCollection(chatMessage.getConversationId());
        // Unlike saveChatMessage there is no originId check, so each call adds one more document.
        chatMessage = mongoTemplate.insert(chatMessage, collection);
        //缓存消息
        this.setOriginIdToObjectIdCache(chatMessage);
        return chatMessage;
    }

    //更新消息状态, 某条消息正确时,之前的消息都可以更新为正确
    public GroupChatMessage updateChatMessageStatus(String conversationId, String messageId, int status) {
        // Goes through getMessage, so the current status may come from the cached copy rather than
        // Mongo.
        GroupChatMessage chatMessage = getMessage(conversationId, messageId);
        if (Objects.isNull(chatMessage)) {
            return null;
        }
        String collection = getChatMessageCollection(conversationId);
        // Status only rises: an equal or lower value leaves everything unchanged and the message
        // is returned as it is.
        if (chatMessage.getStatus() < status) {
            // Example: a message at sequence 40 with status 1 raised to 2 sets status 2 on every
            // document in the collection with sequence up to 40 and status below 2.
            Query query = new Query(Criteria.where(SEQUENCE).lte(chatMessage.getSequence()).and(STATUS).lt(status));
            Update update = new Update();
            update.set(STATUS, status);
            UpdateResult result = mongoTemplate.updateMulti(query, update, collection);
            // The returned copy changes only when something matched, and the cache is rewritten
            // only if the message is still cached, so an expired entry is not recreated here.
            if (result.getMatchedCount() != 0) {
                chatMessage.setStatus(status);
                if (Objects.nonNull(getCachedMessage(messageId))) {
                    this.setOriginIdToObjectIdCache(chatMessage);
                }
            }
        }
        return chatMessage;
    }

    //群最大序列号
    public long getConversationMaxSequence(String conversationId) {
        String collection = getChatMessageCollection(conversationId);
        Query query = new Query(Criteria.where(CONVERSATION_ID).is(conversationId));
        // Descending sort with limit 1 yields the single highest sequence; a conversation with no
        // stored messages gives 0.
        query.with(Sort.by(SEQUENCE).descending());
        query.limit(1);
        List<GroupChatMessage> chatMessages = mongoTemplate.find(query, GroupChatMessage.class, collection);
        if (listNoEmpty(chatMessages)) {
            return chatMessages.get(0).getSequence();
        }
        return 0;
    }

    //用户待同步消息个数
    public long getUserUnSynMessageCount(MemberReceivedSequence memberReceivedSequence) {
        String collection = getChatMessageCollection(memberReceivedSequence.getConversationId());
        // Counts messages after the member's last received sequence, sent by neither the member
        // nor SYSTEM, whose senderKey is false or absent. Example: last received 10 and messages
        // 11 to 15, one of them sent by the member, gives 4.
        Criteria criteria = Criteria.where(CONVERSATION_ID)
                .is(memberReceivedSequence.getConversationId())
                .and(SEQUENCE).gt(memberReceivedSequence.getLastReceivedMessageSequence())
                .and(SENDER).nin(memberReceivedSequence.getIdentifier(), SYSTEM)
                .andOperator(new Criteria().orOperator(Criteria.where(SENDER_KEY).exists(false), Criteria.where(SENDER_KEY).is(false)));
        Query query = new Query(criteria);
        return mongoTemplate.count(query, GroupChatMessage.class, collection);
    }

    //最多一次性拿100条消息
    public List<GroupChatMessage> getConversationMessagesBySequence(String conversationId, long deviceId, long sequence) {
        String collection = getChatMessageCollection(conversationId);
        // Strictly greater than, so passing the last sequence already held returns only newer
        // messages; calling again with the last returned sequence pages forward in ascending
        // blocks of MESSAGES_PER_PACKAGE.
        Query query = new Query(Criteria.where(CONVERSATION_ID).is(conversationId).and(SEQUENCE).gt(sequence));
        query.limit(MESSAGES_PER_PACKAGE);
        query.with(Sort.by(SEQUENCE).ascending());
        return mongoTemplate.find(query, GroupChatMessage.class, collection);
    }

    //从存库消息collect删除
    public void deleteMessage(String conversationId, String messageId) {
        // the cached copy goes too, so neither getMessage nor the originId check finds it
        GroupChatMessage cached = getCachedMessage(messageId);
        // Only a cached copy reveals the originId; when nothing is cached, no Redis key is touched
        // and only the Mongo document is removed.
        if (Objects.nonNull(cached)) {
            RedisUtil.delete("CHAT_MESSAGE:" + cached.getOriginId());
            RedisUtil.delete("CHAT_MESSAGE:" + messageId);
        }
        String collection = getChatMessageCollection(conversationId);
        Query query = new Query(Criteria.where(ID).is(messageId));
        // Removing an id that is not present is not an error; the logged count is then 0.
        DeleteResult deleteResult = mongoTemplate.remove(query, collection);
        log.info("DeleteMessageCount:{}", deleteResult.getDeletedCount());
    }


    //从存库消息collect删除群聊天记录
    public void deleteConversationMessages(String conversationId, String identifier) {
        String collection = getChatMessageCollection(conversationId);

        // Removes only this member's messages in the conversation whose senderKey is exactly
        // false; unlike the count query, documents lacking senderKey do not match.
        Query query = new Query(Criteria.where(CONVERSATION_ID).is(conversationId).and(SENDER).is(identifier).and(SENDER_KEY).is(false));
        DeleteResult deleteResult = mongoTemplate.remove(query, collection);
        log.info("DeleteConversationMessageCount:{}", deleteResult.getDeletedCount());
    }
}
