/*
 * Maps an incoming protobuf SendMessageReq into a MongoDB document in the saveChatMessage
 * collection, holding one ChatContent per recipient. It also converts its conversation and sender
 * back into protobuf objects. Message-level flags such as encryption, burn-after-read and the type
 * check read only the first content, so they assume the contents list is non-empty. The sender and
 * the sender-key flag are likewise taken from the first content when the document is built.
 */
package com.bm.groupchat.timeline.entity;

import com.bm.common.servant.entity.ChatMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.persistence.Id;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;

import org.bson.types.ObjectId;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

@Data
@Document("saveChatMessage")
@Slf4j
public class GroupChatMessage {

    @Id
    private String id;

    private String originId;

    private String conversationId;

    private int conversationType;

    private int status;

    private String sender;

    private long deviceId;

    /**
     * Declared with a unique index, so a sequence number may belong to only one stored message.
     */
    @Indexed(unique = true)
    private long sequence;

    private String receiver;

    private List<ChatContent> contents;

    private boolean senderKey;

    /**
     * Throws if contents is null or empty, which is the case when getInstance received no
     * contents.
     */
    public boolean isEncrypted() {
        return contents.get(0).isEncrypted();
    }

    public boolean isLuckMoneyMessage() {
        return contents.get(0).getType() == 11;
    }

    public boolean isBurnAfterRead() {
        return contents.get(0).getBurnAfterRead() > 0;
    }

    /**
     * Generates a fresh ObjectId for id on every call and keeps the request's own id in originId,
     * so two calls with the same request yield two different document ids.
     */
    public static GroupChatMessage getInstance(ChatMessage.SendMessageReq message) {
        GroupChatMessage chatMessage = new GroupChatMessage();
        chatMessage.setId(new ObjectId().toString());
        ChatMessage.Conversation conversation = message.getConversation();
        chatMessage.setConversationId(conversation.getConversationId());
        chatMessage.setOriginId(message.getId());
        chatMessage.setConversationType(conversation.getConversationTypeValue());
        chatMessage.setSequence(message.getSequence());
        chatMessage.setStatus(2);
        List<ChatMessage.Content> contents = message.getContentList();
        // With no contents, sender, deviceId and senderKey keep their defaults and contents stays
        // null.
        if (Objects.nonNull(contents) && contents.size() != 0) {
            ChatMessage.Identifier sender = contents.get(0).getSender();
            chatMessage.setSender(sender.getIdentifier());
            chatMessage.setDeviceId(sender.getDeviceId());
            // The message counts as a sender-key message when the first content has type
            // SENDER_KEY, regardless of the types of later contents.
            chatMessage.setSenderKey(contents.get(0).getType() == ChatMessage.Type.SENDER_KEY);
            List<ChatContent> list = new ArrayList<>();
            for (ChatMessage.Content content : contents) {
                ChatContent chatContent = ChatContent.getInstance(content);
                chatContent.setEncrypted(chatContent.isEncrypted());
                list.add(chatContent);
            }
            chatMessage.setContents(list);
        }
        log.info("MessageSeq:{},ObjectId:{}", chatMessage.getSequence(), message.getId());
        return chatMessage;
    }

    public ChatMessage.Conversation getConversation() {
        ChatMessage.Conversation.Builder builder = ChatMessage.Conversation.newBuilder();
        builder.setConversationId(getConversationId());
        builder.setConversationTypeValue(getConversationType());
        return builder.build();
    }

    public ChatMessage.Identifier getSenderInfo() {
        ChatMessage.Identifier.Builder builder = ChatMessage.Identifier.newBuilder();
        builder.setIdentifier(getSender());
        builder.setDeviceId(getDeviceId());
        return builder.build();
    }
}
