/*
 * MongoDB document in the userGroupInfo collection that tracks, per device and conversation, the
 * last received message and whether the user is still a member. The group-creation factory starts
 * every member at sequence 0. The other two factories, for several devices of one user or a single
 * device, start at a given maximum sequence. Every factory sets STATUS_NORMAL and an empty last
 * message id.
 */
package com.bm.groupchat.chat.entity;

import com.bm.groupchat.conversation.entity.GroupConversation;
import com.bm.groupchat.timeline.entity.Identifier;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Id;

import lombok.Data;

import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * 用户群组信息
 */
@Document("userGroupInfo")
@Data
public class MemberReceivedSequence {
    // 用户在群组内状态正常
    public static final int STATUS_NORMAL = 1;
    // 用户已退出或者被踢出群
    public static final int STATUS_DELETE = 2;

    /**
     * With Spring Data MongoDB, a null String id is filled in by the database on first save. It
     * matches the repository's String id type.
     */
    @Id
    private String id;

    /**
     * The repository's lookups filter on identifier, deviceId and conversationId, and each has its
     * own single-field index.
     */
    @Indexed
    private String identifier;

    @Indexed
    private long deviceId;

    @Indexed
    private String conversationId;

    private String lastReceivedMessageId;

    /**
     * Compared with message sequences and only raised when a message is received. A join sets it
     * straight to the conversation maximum.
     */
    private long lastReceivedMessageSequence;

    /**
     * Either STATUS_NORMAL or STATUS_DELETE. Deleted records are kept rather than removed.
     */
    private int status;

    /**
     * One record per entry of the member list, so a user with two devices gets two records.
     */
    public static List<MemberReceivedSequence> getInstance(GroupConversation groupConversation, GroupIdentifiers groupIdentifiers) {
        List<MemberReceivedSequence> memberReceivedSequences = new ArrayList<>();
        List<Identifier> identifiers = groupIdentifiers.getIdentifiers();
        for (Identifier identifier: identifiers) {
            MemberReceivedSequence memberReceivedSequence = new MemberReceivedSequence();
            memberReceivedSequence.setIdentifier(identifier.getIdentifier());
            memberReceivedSequence.setDeviceId(identifier.getDeviceId());
            memberReceivedSequence.setConversationId(groupConversation.getId());
            memberReceivedSequence.setStatus(MemberReceivedSequence.STATUS_NORMAL);
            memberReceivedSequence.setLastReceivedMessageId("");
            memberReceivedSequence.setLastReceivedMessageSequence(0);
            memberReceivedSequences.add(memberReceivedSequence);
        }
        return memberReceivedSequences;
    }

    /**
     * One record per device id of a single user, each at maxSequence. An empty list gives an empty
     * result.
     */
    public static List<MemberReceivedSequence> getInstance(String conversationId, String identifier, List<Long> deviceIds, long maxSequence) {
        List<MemberReceivedSequence> memberReceivedSequences = new ArrayList<>();
        for (Long deviceId: deviceIds) {
            MemberReceivedSequence memberReceivedSequence = new MemberReceivedSequence();
            memberReceivedSequence.setIdentifier(identifier);
            memberReceivedSequence.setDeviceId(deviceId);
            memberReceivedSequence.setConversationId(conversationId);
            memberReceivedSequence.setStatus(MemberReceivedSequence.STATUS_NORMAL);
            memberReceivedSequence.setLastReceivedMessageId("");
            memberReceivedSequence.setLastReceivedMessageSequence(maxSequence);
            memberReceivedSequences.add(memberReceivedSequence);
        }
        return memberReceivedSequences;
    }

    /**
     * Record for one device, placed at maxSequence so it starts at the conversation's current end.
     */
    public static MemberReceivedSequence getInstance(String conversationId, String identifier, long deviceId, long maxSequence) {
        MemberReceivedSequence memberReceivedSequence = new MemberReceivedSequence();
        memberReceivedSequence.setIdentifier(identifier);
        memberReceivedSequence.setDeviceId(deviceId);
        memberReceivedSequence.setConversationId(conversationId);
        memberReceivedSequence.setLastReceivedMessageSequence(maxSequence);
        memberReceivedSequence.setLastReceivedMessageId("");
        memberReceivedSequence.setStatus(STATUS_NORMAL);
        return memberReceivedSequence;
    }
}
