/*
 * Keeps read and unread state for group messages: one MongoDB status document per message, held in
 * a per-conversation collection, plus one Redis value per reader holding the highest sequence that
 * reader has read. addMessageStatus saves the status document when a message is sent.
 * updateMessageStatus turns a batch of read receipts into message sequences. It then walks the
 * affected sequence range backwards in windows of 1000, raising each reader's Redis sequence and
 * moving the reader from unReaders to readers. It also inserts sync records for every device of
 * each message's sender, caches those records in Redis and finally asks each sender to
 * synchronize. The getReadStatus methods only read the status documents.
 */
package com.bm.groupchat.chat;

import com.bm.common.servant.entity.GroupChat;
import com.bm.common.util.JSON;
import com.bm.common.util.RedisUtil;
import com.bm.common.util.StringUtil;
import com.bm.groupchat.timeline.BaseTimeLineService;
import com.bm.groupchat.timeline.SynMessageTimelineService;
import com.bm.groupchat.timeline.entity.GroupChatMessage;
import com.bm.groupchat.timeline.entity.Identifier;
import com.bm.groupchat.timeline.entity.MemberReadMsgStatus;
import com.bm.groupchat.timeline.entity.ReadStatusMessage;
import com.bm.groupchat.timeline.entity.SynchronizeMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.index.Index;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.stereotype.Service;

import static org.springframework.data.mongodb.core.query.Criteria.where;

@Service
public class GroupMessageReadStatusService extends BaseTimeLineService {

    private final static Logger log = LoggerFactory.getLogger(GroupMessageReadStatusService.class);

    @Autowired
    SynMessageTimelineService synMessageTimelineService;

    @Autowired
    public MongoTemplate mongoTemplate;

    /**
     * Collections whose messageId index has already been ensured by this instance. It lives only
     * in memory and is guarded by the synchronized method below, so each new process ensures each
     * collection's index once more.
     */
    private List<String> indexedCollection = new ArrayList<>();

    /**
     * 创建 已读索引
     *
     * @param collection
     */
    private synchronized void createMessageReadStatusCollectionIndex(String collection) {
        // Skips the MongoDB ensureIndex round trip for a collection that was already handled in
        // this process.
        if (indexedCollection.contains(collection)) {
            return;
        }
        Index index = new Index();
        index.on("messageId", Sort.Direction.ASC);
        mongoTemplate.indexOps(collection).ensureIndex(index);
        indexedCollection.add(collection);
    }

    /**
     * 设置用户已读 sequence
     *
     * @param conversationId
     * @param identifier
     * @param sequence
     */
    public void setIdentifierReadSequence(String conversationId, String identifier, long sequence) {
        // Stores the sequence as a decimal string, which getIdentifierReadSequence parses back. It
        // overwrites whatever is stored, without comparing against the current value.
        RedisUtil.set(getIdentifierReadSequenceKey(conversationId, identifier), sequence + "");
    }

    /**
     * 批量设置用户已读 sequence
     *
     * @param identifierReadSequenceMap
     */
    public void setIdentifierReadSequenceBatch(Map<String, Long> identifierReadSequenceMap) {
        // A null or empty map writes nothing.
        if (Objects.isNull(identifierReadSequenceMap) || identifierReadSequenceMap.isEmpty()) {
            return;
        }
        // Keys must already be full keys built by getIdentifierReadSequenceKey, because the map is
        // written as is.
        RedisUtil.multiSet(identifierReadSequenceMap);
    }

    /**
     * 读状态缓存KEY
     *
     * @param conversationId
     * @param identifier
     * @return
     */
    public String getIdentifierReadSequenceKey(String conversationId, String identifier) {
        // For example, conversation "c1" and identifier "u2" give
        // "Conversation:c1:IdentifierReadSequence:u2".
        return "Conversation:" + conversationId + ":IdentifierReadSequence:" + identifier;
    }

    /**
     * 获取用户已读消息最大 sequence
     *
     * @param conversationId
     * @param identifier
     * @return
     */
    public long getIdentifierReadSequence(String conversationId, String identifier) {
        String sequence = RedisUtil.get(getIdentifierReadSequenceKey(conversationId, identifier));
        // A missing or empty value yields 0, meaning nothing has been read. A stored value that is
        // not numeric makes parseLong throw.
        if (!StringUtil.isEmpty(sequence)) {
            return Long.parseLong(sequence);
        }
        return 0;
    }


    /**
     * 消息发送后即保存历史状态
     *
     * @param chatMessage
     * @param groupId
     * @param identifiers
     */
    public void addMessageStatus(GroupChatMessage chatMessage, long groupId, List<Identifier> identifiers) {
        String collectionName = getStatusMessageCollection(chatMessage.getConversationId());
        // The index must exist before the first document is saved into this conversation's status
        // collection.
        createMessageReadStatusCollectionIndex(collectionName);
        log.info("===addMessageStatus===,CollectionName:{}", collectionName);
        // The sender's device ids are captured at send time. updateMessageStatus later creates one
        // sync record per device in this list.
        List<Long> deviceIds = getSenderDeviceIds(chatMessage.getSender());
        MemberReadMsgStatus memberReadMsgStatus = MemberReadMsgStatus.getInstance(chatMessage, groupId, deviceIds, identifiers);
        mongoTemplate.save(memberReadMsgStatus, collectionName);
    }

    /**
     * 更新已读未读，消息存储
     *
     * @param readStatusMessages
     * @return
     */
    public boolean updateMessageStatus(List<ReadStatusMessage> readStatusMessages) {
        //收到延迟更新已读未读消息状态并同步数目 消息体
        log.info("延迟处理的条数:{}", readStatusMessages.size());
        // The max starts at 0. The min is seeded by the first receipt whose message is found, so
        // together they bound the window walk that follows.
        long messageSequenceMax = 0;
        long userLastReadSequenceMin = 0;
        boolean userLastReadSequenceMinSet = false;
        // Overwritten on every receipt, so the last receipt's conversation is used for the whole
        // batch.
        String conversationId = "";
        for (ReadStatusMessage readStatusMessage : readStatusMessages) {
            String messageId = readStatusMessage.getMessageId();
            conversationId = readStatusMessage.getConversationId();
            String identifier = readStatusMessage.getIdentifier();
            GroupChatMessage chatMessage = chatMessageTimelineService.getMessage(conversationId, messageId);
            // Receipts whose message no longer exists add nothing to the max or the min and get no
            // sequence here, but they stay in the list passed on below.
            if (Objects.isNull(chatMessage)) {
                continue;
            }
            messageSequenceMax = Math.max(messageSequenceMax, chatMessage.getSequence());
            // The reader's stored high-water mark from before this batch. It bounds how far back
            // the update walk must go.
            long userLastReadSequence = getIdentifierReadSequence(conversationId, identifier);
            // The first reader's sequence seeds the minimum, even when it is 0.
            if (!userLastReadSequenceMinSet) {
                userLastReadSequenceMin = userLastReadSequence;
                userLastReadSequenceMinSet = true;
            } else {
                userLastReadSequenceMin = Math.min(userLastReadSequence, userLastReadSequenceMin);
            }
            // Carrying the message sequence on the receipt lets the window walk raise the reader's
            // high-water mark to it.
            readStatusMessage.setSequence(chatMessage.getSequence());
        }
        //更新消息同步状态
        Set<String> identifiers = updateMessageStatus(messageSequenceMax, userLastReadSequenceMin, readStatusMessages, conversationId); // 更新消息已读状态
        // Example: receipts for messages 50 and 120 from readers whose stored sequences are 40 and
        // 100 give the range (40,120]. Each sender with a status document in that range is then
        // synced with the arguments shown.
        for (String identifier : identifiers) {
            log.info("--消息已读，同步给Sender {} 状态--", identifier);
            synMessageService.doSynchronize(identifier, conversationId, 0, false, 1);
        }
        return true;

    }

    /**
     * 按 sequence 分段更新消息已读状态，返回需要同步状态的发送者
     *
     * @param maxSequence
     * @param minSequence
     * @param readStatusMessages
     * @param conversationId
     * @return
     */
    private Set<String> updateMessageStatus(long maxSequence, long minSequence, List<ReadStatusMessage> readStatusMessages, String conversationId) {
        String collectionName = getStatusMessageCollection(conversationId);
        log.info("==========开始更新消息状态============");
        log.info("ConversationId:{},CollectionName:{}", conversationId, collectionName);
        Set<String> identifierSet = new HashSet<>();
        long totalStart = System.currentTimeMillis();
        Random random=new Random();
        // Walks downward from maxSequence. For example, max 2500 and min 300 give the windows
        // (1500,2500], (500,1500] and (300,500]. The lower bound is exclusive and the upper
        // inclusive, matching the gt/lte query.
        long end = maxSequence;
        while (end > minSequence) {
            long start = Math.max((end - 1000), minSequence);
            Query query = new Query(where("conversationId").is(conversationId).andOperator(
                    where("sequence").gt(start),
                    where("sequence").lte(end)
            ));
            List<MemberReadMsgStatus> memberReadMsgStatuses = mongoTemplate.find(query, MemberReadMsgStatus.class, collectionName);
            // An empty window ends the whole walk, so lower windows are not visited even if they
            // hold documents.
            if (listIsEmpty(memberReadMsgStatuses)) {
                break;
            }
            // Each reader's key maps to the larger of its stored sequence and its receipt
            // sequences. Several receipts from one reader collapse to the highest, e.g. stored 40
            // with receipts 50 and 120 gives 120.
            Map<String, Long> identifierReadSequenceMap = new HashMap<>();
            Set<String> readerSet = new HashSet<>();
            for (ReadStatusMessage readStatusMessage : readStatusMessages) {
                String key = getIdentifierReadSequenceKey(conversationId, readStatusMessage.getIdentifier());
                Long sequence = identifierReadSequenceMap.get(key);
                if (Objects.isNull(sequence)) sequence = getIdentifierReadSequence(conversationId, readStatusMessage.getIdentifier());
                identifierReadSequenceMap.put(key, Math.max(sequence, readStatusMessage.getSequence()));
                readerSet.add(readStatusMessage.getIdentifier());
            }
            // The new high-water marks are written to Redis before the MongoDB documents change.
            setIdentifierReadSequenceBatch(identifierReadSequenceMap);
            Map<String, List<SynchronizeMessage>> synchronizeMessageMap = new HashMap<>();
            //更新已读状态
            for (MemberReadMsgStatus memberReadMsgStatus : memberReadMsgStatuses) {
                String sender = memberReadMsgStatus.getSender();
                // Every sender of a document in this window is returned for syncing, whether or
                // not any reader update below matches that document.
                identifierSet.add(sender);
                // One sync record per sender device, grouped by the device's sync collection so
                // that each collection gets a single bulk insert.
                for (Long deviceId : memberReadMsgStatus.getSenderDeviceIds()) {
                    Identifier identifierObj = Identifier.of(sender, deviceId);
                    SynchronizeMessage synchronizeMessage = SynchronizeMessage.getSynStatus(memberReadMsgStatus, identifierObj, getSynMessageSynIndex(identifierObj));
                    String collection = synMessageTimelineService.getSynMessageCollection(synchronizeMessage.getDeviceId());//同步表
                    List<SynchronizeMessage> synchronizeMessageList = synchronizeMessageMap.get(collection);
                    if (listIsEmpty(synchronizeMessageList)) {
                        synchronizeMessageList = new LinkedList<>();
                        synchronizeMessageMap.put(collection, synchronizeMessageList);
                    }
                    synchronizeMessageList.add(synchronizeMessage);
                }
            }
            for (String identifier : readerSet) {
                // Caps the update at both the window end and the reader's new high-water mark. For
                // example, window (1500,2500] and reader mark 1800 touch 1501..1800, and a mark at
                // or below the window start matches nothing.
                long readerEnd = Math.min(end, identifierReadSequenceMap.get(getIdentifierReadSequenceKey(conversationId, identifier)));
                // Requiring the reader in unReaders means a reader already moved is not pushed
                // into readers a second time.
                Query queryTemp = new Query(where("conversationId").is(conversationId).andOperator(
                        where("sequence").gt(start),
                        where("sequence").lte(readerEnd),
                        where("unReaders").is(identifier)
                ));//只有不是已读者才更新状态、避免记录wn减值
                Update update = new Update();
                update.pull("unReaders", identifier);//移出未读者群组
                update.push("readers", identifier);//放入每条消息的已读者群组
                mongoTemplate.updateMulti(queryTemp, update, collectionName);
            }
            // When a connection factory exists, the cache writes are queued on one pipelined
            // connection. Otherwise each record is cached by its own setWithTTL call.
            RedisConnectionFactory connectionFactory = RedisUtil.getStringRedisTemplate().getConnectionFactory();
            RedisConnection redisConnection=null;
            if(Objects.nonNull(connectionFactory)) {
                 redisConnection = connectionFactory.getConnection();
                redisConnection.openPipeline();
            }
            try {
                for(Map.Entry<String,List<SynchronizeMessage>> entry:synchronizeMessageMap.entrySet()){
                    // insert returns the saved records, and their ids form the cache keys.
                    Collection<SynchronizeMessage> insert = mongoTemplate.insert(entry.getValue(), entry.getKey());
                    RedisConnection finalRedisConnection = redisConnection;
                    insert.forEach(synchronizeMessage->{
                        if(Objects.nonNull(finalRedisConnection)) {
                            byte[] redisKey = RedisUtil.key("SynMessageTimeline:" + synchronizeMessage.getId()).getBytes();
                            byte[] value = JSON.toJSONString(synchronizeMessage).getBytes();
                            // A TTL of 600 to 609 seconds, so records written together do not all
                            // expire in the same second.
                            finalRedisConnection.setEx(redisKey, 600+random.nextInt(10), value);
                        }else{
                            RedisUtil.setWithTTL(RedisUtil.key("SynMessageTimeline:"+synchronizeMessage.getId()), JSON.toJSONString(synchronizeMessage),600+random.nextInt(10), TimeUnit.SECONDS);
                        }
                    });
                }
                // closePipeline sends the queued commands. If an earlier step throws, it is
                // skipped, but the finally block still closes the connection.
                if(Objects.nonNull(redisConnection)) {
                    redisConnection.closePipeline();
                }
            } finally {
                if(Objects.nonNull(redisConnection)) {
                    redisConnection.close();
                }
            }
            //更新后当前结束的TAG 为下一次开始的
            end = start;
        }
        log.info("更新消息状态完毕,总耗时:{}, MinSequence:{}, MaxSequence:{}", System.currentTimeMillis() - totalStart, minSequence, maxSequence);

        return identifierSet;
    }

    /**
     * 获取已读消息状态
     *
     * @param messageId
     * @param conversationId
     * @return
     */
    public MemberReadMsgStatus getReadStatus(String messageId, String conversationId) {
        // findOne returns null when no status document exists for the message.
        Query query = new Query(where("conversationId").is(conversationId).and("messageId").is(messageId));
        String collectionName = getStatusMessageCollection(conversationId);
        return mongoTemplate.findOne(query, MemberReadMsgStatus.class, collectionName);
    }

    /**
     * 查询批量消息状态
     *
     * @param conversationId
     * @param messageIdList
     * @return
     */
    public List<MemberReadMsgStatus> getReadStatusBatch(String conversationId, Collection<String> messageIdList) {
        // Only messages that have a status document appear in the result.
        Query query = new Query(where("conversationId").is(conversationId).and("messageId").in(messageIdList));
        String collectionName = getStatusMessageCollection(conversationId);
        return mongoTemplate.find(query, MemberReadMsgStatus.class, collectionName);
    }

    /**
     * 查询状态方法
     *
     * @param getReadStatusReq
     * @return
     */
    public GroupChat.GetReadStatusRsp getReadStatus(GroupChat.GetReadStatusReq getReadStatusReq) {
        MemberReadMsgStatus memberReadMsgStatus = getReadStatus(getReadStatusReq.getMessageId(), getReadStatusReq.getConversationId());
        GroupChat.GetReadStatusRsp.Builder builder = GroupChat.GetReadStatusRsp.newBuilder();
        // A missing status document gives a response with empty reader and unreader lists.
        if (Objects.nonNull(memberReadMsgStatus)) {
            builder.addAllReader(memberReadMsgStatus.getReaders());
            builder.addAllUnReader(memberReadMsgStatus.getUnReaders());
        }
        return builder.build();
    }
}
