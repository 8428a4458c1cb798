/*
 * Spring Data MongoDB repository whose queries are derived from the method names. StatusNot
 * variants exclude records with the given status. In variants match any value in the supplied
 * list.
 */
package com.bm.groupchat.chat.entity;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;

public interface MemberReceivedSequenceRepository extends MongoRepository<MemberReceivedSequence, String> {

    List<MemberReceivedSequence> findByConversationIdAndIdentifier(String conversationId, String identifier);

    List<MemberReceivedSequence> findByConversationIdAndIdentifierIn(String conversationId, List<String> identifiers);

    List<MemberReceivedSequence> findByDeviceIdAndStatusNot(long deviceId, int status);

    List<MemberReceivedSequence> findByDeviceIdAndConversationIdAndStatusNot(long deviceId, String conversationId, int status);

    /**
     * Given STATUS_DELETE, returns the active records of the listed devices in one conversation.
     */
    List<MemberReceivedSequence> findByConversationIdAndDeviceIdInAndStatusNot(String conversationId, List<Long> deviceIds, int status);

    List<MemberReceivedSequence> findByDeviceIdAndConversationId(long deviceId, String conversationId);
}
