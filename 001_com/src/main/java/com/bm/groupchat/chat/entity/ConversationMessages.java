/*
 * Groups synchronized messages under one conversation id and type, both copied from the first
 * message.
 */
package com.bm.groupchat.chat.entity;

import com.bm.groupchat.timeline.entity.SynchronizeMessage;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class ConversationMessages {
    private int conversationType;
    private String conversationId;
    private List<SynchronizeMessage> synchronizeMessages;

    /**
     * Seeds the list with the given message, so the result is never empty.
     */
    public static ConversationMessages getInstance(SynchronizeMessage synMessage) {
        ConversationMessages conversationMessages = new ConversationMessages();
        conversationMessages.setConversationId(synMessage.getConversationId());
        conversationMessages.setConversationType(synMessage.getConversationType());
        conversationMessages.setSynchronizeMessages(new ArrayList<>());
        conversationMessages.getSynchronizeMessages().add(synMessage);
        return conversationMessages;
    }

    /**
     * Needs the list that getInstance creates, so call it only on instances built there. The
     * message's conversation is not checked.
     */
    public void addSynMessage(SynchronizeMessage synMessage) {
        synchronizeMessages.add(synMessage);
    }
}
