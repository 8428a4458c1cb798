package com.bm.groupchat.conversation.entity;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;

/**
 * Spring Data derives each query from its method name, with String ids as keys;
 * findAllByUserIdsContains matches conversations whose userIds array holds the given user.
 */
public interface GroupConversationRepository extends MongoRepository<GroupConversation, String> {
    List<GroupConversation> findAllByIdIn(List<String> ids);

    List<GroupConversation> findAllByIdInAndOrganizationId(List<String> ids, int organizationId);

    List<GroupConversation> findAllByOrganizationIdIn(List<Integer> organizationIds);

    List<GroupConversation> findAllByIdInAndTopOrganizationId(List<String> ids, int topOrganizationId);

    List<GroupConversation> findAllByUserIdsContains(long userId);
}
