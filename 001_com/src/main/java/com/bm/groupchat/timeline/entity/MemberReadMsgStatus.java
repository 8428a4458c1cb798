/*
 * Records, for one group message, which members have read it and which have not, stored in the
 * "readStatus" MongoDB collection. The getInstance factory copies the message's sequence, sender,
 * conversation, id and burn-after-read flag, and records the sender's devices. Every member except
 * the sender starts as unread, and the readers list starts empty.
 */
package com.bm.groupchat.timeline.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Id;

import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.mongodb.core.mapping.Document;

@Document(value = "readStatus")
@Data
public class MemberReadMsgStatus {


    private static final Logger log = LoggerFactory.getLogger(MemberReadMsgStatus.class);

    @Id
    private String id;

    private List<String> readers;

    private List<String> unReaders;

    private List<Long> senderDeviceIds;

    private String sender;

    private long sequence;

    private String conversationId;

    private String messageId;

    private long groupId;

    private boolean burnAfterRead;

    /**
     * Collects identities into a HashSet first, so an identifier listed more than once (for
     * example once per device) appears in unReaders only once. Example: identities a, b, a, sender
     * gives unReaders {a, b}, in HashSet order rather than input order.
     */
    public static MemberReadMsgStatus getInstance(GroupChatMessage chatMessage, long groupId, List<Long> senderDeviceIds, List<Identifier> identities) {
        MemberReadMsgStatus memberReadMsgStatus = new MemberReadMsgStatus();
        memberReadMsgStatus.setSequence(chatMessage.getSequence());
        memberReadMsgStatus.setSender(chatMessage.getSender());
        memberReadMsgStatus.setGroupId(groupId);
        memberReadMsgStatus.setConversationId(chatMessage.getConversationId());
        memberReadMsgStatus.setMessageId(chatMessage.getId());
        memberReadMsgStatus.setSenderDeviceIds(senderDeviceIds);
        memberReadMsgStatus.setBurnAfterRead(chatMessage.isBurnAfterRead());
        // 除发送者外的成员均为未读
        Set<String> unReaders = new HashSet<>();
        for (Identifier identifier : identities) {
            // The sender is matched by identifier string alone, so each of the sender's entries is
            // dropped whatever its device.
            if (identifier.getIdentifier().equals(chatMessage.getSender())) {
                continue;
            }
            unReaders.add(identifier.getIdentifier());
        }
        // Both lists are assigned fresh mutable ArrayLists, so callers can move entries from
        // unReaders to readers in place.
        memberReadMsgStatus.readers = new ArrayList<>();
        memberReadMsgStatus.unReaders = new ArrayList<>(unReaders);
        return memberReadMsgStatus;
    }
}
