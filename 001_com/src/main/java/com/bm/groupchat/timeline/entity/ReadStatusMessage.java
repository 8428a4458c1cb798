package com.bm.groupchat.timeline.entity;

import com.bm.common.servant.entity.ChatMessage;

import lombok.Data;

/**
 * A member's read of a group message (cmd 3000), queued in Redis until the read status task
 * applies it; sequence is filled in from the stored message then.
 */
@Data
public class ReadStatusMessage {

    private String messageId;

    private String conversationId;

    private String identifier;

    private int status;

    private long sequence;

    public static ReadStatusMessage getInstance(ChatMessage.UpdateMessageStatusReq req) {
        ReadStatusMessage readStatusMessage = new ReadStatusMessage();
        readStatusMessage.setMessageId(req.getId());
        readStatusMessage.setConversationId(req.getConversation().getConversationId());
        readStatusMessage.setIdentifier(req.getSelf().getIdentifier());
        readStatusMessage.setStatus(req.getStatusValue());
        return readStatusMessage;
    }
}
