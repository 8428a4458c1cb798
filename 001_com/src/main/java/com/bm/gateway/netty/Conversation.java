package com.bm.gateway.netty;

import com.bm.common.servant.entity.ChatMessage;

import lombok.Data;

/**
 * The conversation a client frame belongs to (id and ChatMessage.ConversationType number), which picks the chat
 * service it is relayed to: private, group, or robot (the system conversations of the robots).
 */
@Data
public class Conversation {
    private String id;
    private int type;

    public static Conversation of(String id, int type) {
        Conversation conversation = new Conversation();
        conversation.setId(id);
        conversation.setType(type);
        return conversation;
    }

    public static Conversation of(ChatMessage.Conversation conversation) {
        return of(conversation.getConversationId(), conversation.getConversationTypeValue());
    }

    public boolean isPrivateChat() {
        return type == ChatMessage.ConversationType.PRIVATE_VALUE;
    }

    public boolean isGroupChat() {
        return type == ChatMessage.ConversationType.GROUP_VALUE;
    }

    public boolean isRobotChat() {
        return type == ChatMessage.ConversationType.SYSTEM_VALUE;
    }
}
