/*
 * Holds one per-recipient payload of a chat message as a Lombok data bean. It is built either from
 * a protobuf ChatMessage.Content or by copying an existing ChatContent and pointing it at another
 * device. The receiver's identifier and device id are stored here, and getReceiverInfo turns them
 * back into a protobuf Identifier.
 */
package com.bm.groupchat.timeline.entity;

import com.bm.common.servant.entity.ChatMessage;

import lombok.Data;

@Data
public class ChatContent {


    private String identifier;

    private long deviceId;

    private String message;

    private int type;

    private int cmdId;

    /**
     * Both factories overwrite these defaults, so they matter only for instances filled some other
     * way. GroupChatMessage treats any value above 0 as burn-after-read.
     */
    private int burnAfterRead = 0;

    private boolean encrypted = true;

    private long preKeyOrder;

    /**
     * Type and cmdId are stored as the numeric values of the protobuf enums, via getTypeValue and
     * getCmdIdValue.
     */
    public static ChatContent getInstance(ChatMessage.Content req) {
        ChatContent content = new ChatContent();
        //receiver
        content.setDeviceId(req.getReceiver().getDeviceId());
        content.setIdentifier(req.getReceiver().getIdentifier());
        content.setMessage(req.getMessage());
        content.setType(req.getTypeValue());
        content.setCmdId(req.getCmdIdValue());
        content.setBurnAfterRead(req.getBurnAfterRead());
        content.setEncrypted(req.getEncrypted());
        content.setPreKeyOrder(req.getPreKeyOrder());
        content.setAnonymous(req.getAnonymous());
        return content;
    }

    /**
     * Copies every payload field of req but takes the receiver from identifier, so the same
     * payload can be addressed to another device. The gatewayAlias is not carried over.
     */
    public static ChatContent getInstance(ChatContent req, Identifier identifier) {
        ChatContent content = new ChatContent();
        //receiver
        content.setMessage(req.getMessage());
        content.setDeviceId(identifier.getDeviceId());
        content.setIdentifier(identifier.getIdentifier());
        content.setType(req.getType());
        content.setCmdId(req.getCmdId());
        content.setBurnAfterRead(req.getBurnAfterRead());
        content.setEncrypted(req.isEncrypted());
        content.setPreKeyOrder(req.getPreKeyOrder());
        content.setAnonymous(req.isAnonymous());
        return content;
    }

    public ChatMessage.Identifier getReceiverInfo() {
        ChatMessage.Identifier.Builder builder = ChatMessage.Identifier.newBuilder();
        builder.setIdentifier(getIdentifier());
        builder.setDeviceId(getDeviceId());
        return builder.build();
    }

    /**
     * Although declared last, this field still gets Lombok accessors, which both factories use.
     */
    private boolean anonymous;
}
