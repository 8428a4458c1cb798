/*
 * Builds MongoDB sync records that fan a group chat message, or a change to it, out to individual
 * recipient devices, one document per identifier and device pair. Message records (TYPE_MESSAGE)
 * come from the message's contents or from a given identifier list. Status records (TYPE_STATUS)
 * carry a status or read-status change for one device and take a caller-supplied synIndex. Every
 * factory sets synSuccess to false, and each record gets its id from ObjectIdGen.get() when it is
 * built. getConversationInfo turns a stored record back into a ChatMessage.Conversation.
 */
package com.bm.groupchat.timeline.entity;

import com.bm.common.servant.entity.ChatMessage;
import com.bm.groupchat.timeline.util.ObjectIdGen;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Id;

import lombok.Data;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.index.TextIndexed;
import org.springframework.data.mongodb.core.mapping.Document;

@Document
@Data
public class SynchronizeMessage {

    /**
     * Discriminator stored in type: 1 marks a record that delivers a message, 2 marks one that
     * delivers a status change.
     */
    public static final int TYPE_MESSAGE = 1;

    public static final int TYPE_STATUS = 2;

    @Id
    private String id;

    /**
     * 同步是否成功
     */
    private boolean synSuccess;

    /**
     * 同步群消息已读指标
     */
    @Indexed(unique = true)
    private long synIndex;

    /**
     * 同步类型
     */
    private int type;

    /**
     * 会话id
     */
    private String conversationId;

    /**
     * 会话类型
     */
    private int conversationType;

    /**
     * 同步消息发送方
     */
    private String sender;

    /**
     * 状态
     */
    private int status;

    /**
     * 获取同步消息的群消息id
     */
    private String messageId;

    /**
     * 集合名
     */
    private String collectionName;

    /**
     * 接收者
     */
    @TextIndexed
    private String identifier;

    /**
     * 设备id
     */
    @TextIndexed
    private long deviceId;


    /**
     * 获取需要同步给自己的消息
     */
    public static List<SynchronizeMessage> getSynMessage(GroupChatMessage chatMessage) {
        // A message with null contents yields an empty list instead of throwing. synIndex and
        // status are left at their defaults on these message records.
        List<SynchronizeMessage> synMessages = new ArrayList<>();
        List<ChatContent> chatContents = chatMessage.getContents();
        if (chatContents == null) {
            return synMessages;
        }
        // One record per content entry, so a message with three contents produces three records
        // sharing messageId and sender but differing in identifier and deviceId.
        for (ChatContent chatContent : chatContents) {
            SynchronizeMessage synMessage = new SynchronizeMessage();
            synMessage.setId(ObjectIdGen.get());
            synMessage.setSender(chatMessage.getSender());
            synMessage.setConversationType(chatMessage.getConversationType());
            synMessage.setMessageId(chatMessage.getId());
            synMessage.setConversationId(chatMessage.getConversationId());
            synMessage.setType(TYPE_MESSAGE);
            synMessage.setSynSuccess(false);
            synMessage.setIdentifier(chatContent.getIdentifier());
            synMessage.setDeviceId(chatContent.getDeviceId());
            synMessages.add(synMessage);
        }
        return synMessages;
    }

    /**
     * Same fan-out as above, but the recipients come from the given identifiers rather than the
     * message's contents. A null identifiers list throws NullPointerException.
     */
    public static List<SynchronizeMessage> getSynMessage(GroupChatMessage chatMessage, List<Identifier> identifiers) {
        List<SynchronizeMessage> synMessages = new ArrayList<>();
        for (Identifier identifier : identifiers) {
            SynchronizeMessage synMessage = new SynchronizeMessage();
            synMessage.setId(ObjectIdGen.get());
            synMessage.setSender(chatMessage.getSender());
            synMessage.setConversationType(chatMessage.getConversationType());
            synMessage.setMessageId(chatMessage.getId());
            synMessage.setConversationId(chatMessage.getConversationId());
            synMessage.setType(TYPE_MESSAGE);
            synMessage.setSynSuccess(false);
            synMessage.setIdentifier(identifier.getIdentifier());
            synMessage.setDeviceId(identifier.getDeviceId());
            synMessages.add(synMessage);
        }
        return synMessages;
    }


    /**
     * Builds one status record for a single device. synIndex comes from the caller and is stored
     * under a unique index, so two records with the same value cannot both be saved.
     */
    public static SynchronizeMessage getSynStatus(GroupChatMessage chatMessage, Identifier identifier, long synIndex) {
        SynchronizeMessage synMessage = new SynchronizeMessage();
        synMessage.setId(ObjectIdGen.get());
        synMessage.setMessageId(chatMessage.getId());
        synMessage.setConversationId(chatMessage.getConversationId());
        synMessage.setType(TYPE_STATUS);
        // The record's sender is taken from the message's receiver, not from its sender.
        synMessage.setSender(chatMessage.getReceiver());
        synMessage.setStatus(chatMessage.getStatus());
        synMessage.setSynIndex(synIndex);
        synMessage.setSynSuccess(false);
        synMessage.setConversationType(chatMessage.getConversationType());
        synMessage.setIdentifier(identifier.getIdentifier());
        synMessage.setDeviceId(identifier.getDeviceId());
        return synMessage;
    }

    /**
     * Read-status variant: sender, messageId and conversationId come from the read-status
     * document, and no status value is set.
     */
    public static SynchronizeMessage getSynStatus(MemberReadMsgStatus memberReadMsgStatus, Identifier identifier, long synIndex) {
        SynchronizeMessage synMessage = new SynchronizeMessage();
        synMessage.setId(ObjectIdGen.get());
        synMessage.setMessageId(memberReadMsgStatus.getMessageId());
        synMessage.setConversationId(memberReadMsgStatus.getConversationId());
        synMessage.setType(TYPE_STATUS);
        synMessage.setSender(memberReadMsgStatus.getSender());
        synMessage.setSynIndex(synIndex);
        synMessage.setSynSuccess(false);
        // MemberReadMsgStatus has no conversation type field, so the value is fixed at 2 here
        // rather than copied.
        synMessage.setConversationType(2);
        synMessage.setIdentifier(identifier.getIdentifier());
        synMessage.setDeviceId(identifier.getDeviceId());
        return synMessage;
    }

    public ChatMessage.Conversation getConversationInfo() {
        // Passes the stored int straight through setConversationTypeValue, so any integer
        // round-trips without a lookup against the enum's constants.
        ChatMessage.Conversation conversation = ChatMessage.Conversation.newBuilder().setConversationId(this.getConversationId()).setConversationTypeValue(this.getConversationType()).build();
        return conversation;
    }

}
