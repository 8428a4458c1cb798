/*
 * Resolves which MongoDB collection holds a given kind of timeline data and ensures that
 * collection has its indexes before returning the name. Saved chat messages and read-status
 * records are partitioned by the conversation's current sequence from the inherited
 * getConversationSequence. Sync records are partitioned by device id. CollectionIndexUtil turns
 * the number into a suffix appended to a fixed prefix. Names whose indexes were already ensured
 * are recorded in an in-memory list held per instance, so each subclass bean keeps its own.
 */
package com.bm.groupchat.timeline;

import com.bm.groupchat.chat.BaseMessageService;
import com.bm.groupchat.timeline.util.CollectionIndexUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.index.Index;
import org.springframework.stereotype.Service;

@Service
public class BaseTimeLineService extends BaseMessageService {
    private static final Logger log = LoggerFactory.getLogger(BaseTimeLineService.class);

    public static final String ID = "_id";
    public static final String MESSAGE_ID = "messageId";

    private static final String SYN_COLLECTION = "SynMessageTimeline:";
    private static final String SAVE_COLLECTION = "SaveMessageTimeline:";
    private static final String READ_STATUS_COLLECTION = "MessageReadStatus:";

    /**
     * Page size that subclasses use when reading messages or sync records.
     */
    protected static final int MESSAGES_PER_PACKAGE = 100;//每个消息包100条

    @Autowired
    public MongoTemplate mongoTemplate;

    /**
     * CopyOnWriteArrayList lets concurrent callers read without locking. It is not persisted, so
     * after a restart ensureIndex runs again for each collection, which MongoDB treats as a no-op
     * when the index already exists.
     */
    private List<String> indexedCollection = new CopyOnWriteArrayList<>();

    //创建同步消息集合索引
    private void createSynCollectionIndex(String collection) {
        if (indexedCollection.contains(collection)) {
            return;
        }
        // Compound index matching sync queries that filter by identifier and deviceId and sort by
        // synIndex.
        Index index = new Index();
        index.on("identifier", Sort.Direction.ASC);
        index.on("deviceId", Sort.Direction.ASC);
        index.on("synIndex", Sort.Direction.ASC);
        mongoTemplate.indexOps(collection).ensureIndex(index);

        // Separate single-field index serving the cleanup delete that removes records with
        // synSuccess true.
        index = new Index();
        index.on("synSuccess", Sort.Direction.ASC);
        mongoTemplate.indexOps(collection).ensureIndex(index);
        // Recorded only after both indexes were ensured, so if ensureIndex throws the name stays
        // absent and the next call tries again.
        indexedCollection.add(collection);
    }

    //创建已读状态消息集合索引
    private void createStatusCollectionIndex(String collection) {
        if (indexedCollection.contains(collection)) {
            return;
        }
        Index index = new Index();
        index.on("conversationId", Sort.Direction.ASC);
        index.on("sequence", Sort.Direction.ASC);
        mongoTemplate.indexOps(collection).ensureIndex(index);
        indexedCollection.add(collection);
    }

    //核心: 创建存库消息集合索引
    private void createSaveMessageCollectionIndex(String collection) {
        if (indexedCollection.contains(collection)) {
            return;
        }
        Index index = new Index();
        index.on("conversationId", Sort.Direction.ASC);
        index.on("sequence", Sort.Direction.ASC);
        mongoTemplate.indexOps(collection).ensureIndex(index);
        indexedCollection.add(collection);
    }

    /**
     * The collection depends on the conversation's sequence at call time, not just on its id.
     */
    public String getChatMessageCollection(String conversationId) {
        //获取群最新序列号
        long sequence = getConversationSequence(conversationId);
        //根据序列号分区
        long index = CollectionIndexUtil.getConversationMessageCollectionIndex(sequence);
        String collection = SAVE_COLLECTION + index;
        //创建索引
        createSaveMessageCollectionIndex(collection);
        return collection;
    }

    public String getStatusMessageCollection(String conversationId) {
        long sequence = getConversationSequence(conversationId);
        long index = CollectionIndexUtil.getMessageStatusCollectionIndex(sequence);
        String collection = READ_STATUS_COLLECTION + index;
        createStatusCollectionIndex(collection);
        return collection;
    }

    /**
     * Sync collections depend only on the device id, so all records for one device land in the
     * same partition.
     */
    public String getSynMessageCollection(long deviceId) {
        long index = CollectionIndexUtil.getSynMessageCollectionIndex(deviceId);
        String collection = SYN_COLLECTION + index;
        createSynCollectionIndex(collection);
        return collection;
    }
}
