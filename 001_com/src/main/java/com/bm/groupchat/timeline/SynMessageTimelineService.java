/*
 * Tracks, per device, which messages still need to be synchronized, using records in collections
 * partitioned by device id. Clients read unsynced records of a conversation in synIndex order and
 * then acknowledge one. That acknowledgement marks it and every earlier unsynced record of the
 * same identifier, device and conversation as synced. Acknowledgements that change something feed
 * a counter, and once it passes its threshold a single background thread deletes synced records.
 * The counter and running flag are fields of this one service bean, shared by all callers.
 */
package com.bm.groupchat.timeline;

import com.bm.common.BaseTask;
import com.bm.common.util.RedisUtil;
import com.bm.groupchat.timeline.entity.SynchronizeMessage;
import com.mongodb.client.result.DeleteResult;
import com.mongodb.client.result.UpdateResult;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.bson.types.ObjectId;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Service;

@Service
public class SynMessageTimelineService extends BaseTimeLineService implements DisposableBean {
    private static final Logger log = LoggerFactory.getLogger(SynMessageTimelineService.class);

    private static final String IDENTIFIER = "identifier";
    private static final String DEVICE_ID = "deviceId";
    private static final String SYN_INDEX = "synIndex";
    private static final String SYN_SUCCESS = "synSuccess";
    private static final String CONVERSATION_ID = "conversationId";
    public static final String SYN_COLLECTION = "SynMessageTimeline:";

    /**
     * Base filter for one user's device; callers append further conditions with and().
     */
    private Criteria identifierCriteria(String identifier, long deviceId) {
        return Criteria.where(IDENTIFIER).is(identifier).and(DEVICE_ID).is(deviceId);
    }
    // 获取用户消息集合同步消息
    public SynchronizeMessage getCollectionSynMessage(String collection, String synMessageId) {
        // Redis is tried first under the SynMessageTimeline: prefix plus the record id; a miss
        // reads the given collection by _id.
        SynchronizeMessage synMessage = (SynchronizeMessage) RedisUtil.get(SYN_COLLECTION + synMessageId, SynchronizeMessage.class);
        if (Objects.nonNull(synMessage)) {
            return synMessage;
        }
        Query query = new Query(Criteria.where(ID).is(synMessageId));
        return mongoTemplate.findOne(query, SynchronizeMessage.class, collection);
    }

    //用户个人集合获取未同步消息
    public List<SynchronizeMessage> getUnSynMessage(String identifier, long deviceId, String conversationId) {
        String collection = getSynMessageCollection(deviceId);
        Criteria criteria = identifierCriteria(identifier, deviceId);
        // Only unacknowledged records of this conversation, ordered by synIndex and capped at the
        // first page of MESSAGES_PER_PACKAGE.
        criteria.and(SYN_SUCCESS).is(false).and(CONVERSATION_ID).is(conversationId);
        Query query = new Query(criteria);
        query.with(PageRequest.of(0, MESSAGES_PER_PACKAGE));
        query.with(Sort.by(Sort.Direction.ASC, SYN_INDEX));
        return mongoTemplate.find(query, SynchronizeMessage.class, collection);
    }

    //同步成功的消息
    public boolean updateSynMessageSuccess(long deviceId, String synMessageId, String conversationId) {
        // Returns false only when the acknowledged record cannot be found; otherwise true, even if
        // nothing needed updating.
        String collection = getSynMessageCollection(deviceId);
        SynchronizeMessage synchronizeMessage = getCollectionSynMessage(collection, synMessageId);
        if (Objects.isNull(synchronizeMessage)) {
            log.info("synchronizeMessage is null:{}-->deviceId:{}", synMessageId, deviceId);
            return false;
        }
        // Identifier and device come from the stored record, not the caller. The lte on synIndex
        // makes acknowledgement cumulative: acknowledging index 7 also marks unsynced records 3
        // and 5 of the same conversation.
        Criteria criteria = identifierCriteria(synchronizeMessage.getIdentifier(), synchronizeMessage.getDeviceId());
        criteria.and(SYN_INDEX).lte(synchronizeMessage.getSynIndex()).and(SYN_SUCCESS).is(false).and(CONVERSATION_ID).is(conversationId);
        Query query = new Query(criteria);
        Update update = new Update();
        update.set(SYN_SUCCESS, true);

        UpdateResult result = mongoTemplate.updateMulti(query, update, collection);
        // Zero matches means everything up to this record was already acknowledged, so the cleanup
        // counter is not advanced.
        if (result.getMatchedCount() > 0) {
            //更新成功
            pullSynMessage(collection);
        }
        return true;
    }

    /**
     * Acknowledgements since the last cleanup, counted across all sync collections and reset by
     * the cleanup task when it finishes.
     */
    private int times = 0;
    /**
     * A single thread runs cleanup tasks one after another; destroy shuts it down when Spring
     * disposes the bean.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    private AtomicBoolean running = new AtomicBoolean(false);

    @Override
    public void destroy() {
        executorService.shutdown();
    }

    //删除同步消息
    public void pullSynMessage(String collection) {
        // The first 100 calls only increment the counter. Example: once times has reached 100, the
        // next call fails this check and schedules a cleanup.
        if (times < 100) {
            times++;
            return;
        }
        // Skips while a cleanup is in progress; times keeps its value, so the following call
        // checks again.
        if (running.get()) {
            return;
        }
        running.set(true);
        BaseTask baseTask = new BaseTask() {
            @Override
            public void run() {
                try {
                    // Cleans only the collection of the acknowledgement that crossed the
                    // threshold, but removes synced records of every user and device in it.
                    Query query = new Query(Criteria.where(SYN_SUCCESS).is(true));
                    long start = System.currentTimeMillis();
                    DeleteResult deleteResult = mongoTemplate.remove(query, collection);
                    log.info("删除已同步数据:{}条,耗时:{}", deleteResult.getDeletedCount(), (System.currentTimeMillis() - start));
                } finally {
                    // Runs even if the delete throws, so the counter and flag are reset and
                    // cleanup can be triggered again.
                    times = 0;
                    running.set(false);
                }
            }
        };
        executorService.execute(baseTask);
    }


    public static void main(String[] args) {
        ObjectId objectId = new ObjectId("5df8438c0176cb52ac2e2b5a");
        System.out.println(objectId.getTimestamp());
    }
}
