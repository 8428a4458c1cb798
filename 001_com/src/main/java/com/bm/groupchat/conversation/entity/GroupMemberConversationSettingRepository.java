/*
 * Spring Data MongoDB repository for per-member conversation settings keyed by a String id, with
 * each query derived from its method name. Lookups go by user and conversation, by conversation
 * and a set of users, or by user with lastUpdateTimestamp strictly greater than a given value,
 * ordered by that timestamp.
 */
package com.bm.groupchat.conversation.entity;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;

public interface GroupMemberConversationSettingRepository extends MongoRepository<GroupMemberConversationSetting, String> {
    /**
     * Declared to return a single document, so Spring Data raises an error rather than picking one
     * when a user has more than one setting for the same conversation.
     */
    GroupMemberConversationSetting findByUserIdAndConversationId(long userId, String conversationId);

    List<GroupMemberConversationSetting> findByConversationId(String conversationId);

    List<GroupMemberConversationSetting> findByConversationIdAndUserIdIn(String conversationId, List<Long> userIds);

    /**
     * GreaterThan is strict, so passing the newest timestamp a caller already holds returns only
     * later changes, oldest first.
     */
    List<GroupMemberConversationSetting> findByUserIdAndLastUpdateTimestampGreaterThanOrderByLastUpdateTimestampAsc(long userId, long timestamp);

    List<GroupMemberConversationSetting> findByUserIdAndChatTypeAndLastUpdateTimestampGreaterThanOrderByLastUpdateTimestampDesc(long identifier, int chatType, long timestamp);

    List<GroupMemberConversationSetting> findByUserIdAndChatTypeAndLastUpdateTimestampGreaterThanAndSaveToAddressListOrderByLastUpdateTimestampDesc(long identifier, int chatType, long timestamp, boolean saveToAddressList);
}
