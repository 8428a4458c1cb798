/*
 * Holds one user's own settings for one conversation in the MongoDB "userConversation" collection,
 * linked to the conversation by conversationId. getInstance seeds a record from a
 * GroupConversation with per-user defaults, and the shorter overload only fixes the encrypted
 * flag.
 */
package com.bm.groupchat.conversation.entity;

import javax.persistence.Id;

import lombok.Data;

import org.springframework.data.mongodb.core.mapping.Document;

@Document("userConversation")
@Data
public class GroupMemberConversationSetting {
    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_DELETE = 2;
    @Id
    private String id;
    private long userId;
    private int chatType;
    private boolean topping;
    private long toppingTimestamp;
    private String conversationId;
    private long lastPushTimestamp;
    private long lastUpdateTimestamp;
    private boolean saveToAddressList;
    private boolean noDisturb;
    /**
     * Set here so that a record built without getInstance still starts as normal instead of 0,
     * which matches neither status.
     */
    private int status = STATUS_NORMAL;
    private int burnAfterRead;
    private boolean encrypted;
    private boolean anonymous;
    private String groupRemark;
    private String groupNickname;
    private int organizationId;

    /**
     * Sets encrypted to true whatever the conversation's own encrypted flag is.
     */
    public static GroupMemberConversationSetting getInstance(long userId, GroupConversation groupConversation) {
        return getInstance(userId, groupConversation, true);
    }

    /**
     * conversationId, organizationId and chatType are read from the conversation at call time, so
     * a conversation from getGroupInstance needs its id first or conversationId is null. Both
     * timestamps share one clock reading; toppingTimestamp, groupRemark and groupNickname keep
     * their defaults of 0, null and null.
     */
    public static GroupMemberConversationSetting getInstance(
            long userId, GroupConversation groupConversation, boolean encrypted) {
        long now = System.currentTimeMillis();
        GroupMemberConversationSetting groupMemberConversationSetting = new GroupMemberConversationSetting();
        groupMemberConversationSetting.setUserId(userId);
        groupMemberConversationSetting.setTopping(false);
        groupMemberConversationSetting.setNoDisturb(false);
        groupMemberConversationSetting.setOrganizationId(groupConversation.getOrganizationId());
        groupMemberConversationSetting.setConversationId(groupConversation.getId());
        groupMemberConversationSetting.setChatType(groupConversation.getChatType());
        groupMemberConversationSetting.setLastPushTimestamp(now);
        groupMemberConversationSetting.setLastUpdateTimestamp(now);
        groupMemberConversationSetting.setStatus(STATUS_NORMAL);
        groupMemberConversationSetting.setBurnAfterRead(0);
        groupMemberConversationSetting.setEncrypted(encrypted);
        groupMemberConversationSetting.setSaveToAddressList(true);
        groupMemberConversationSetting.setAnonymous(false);
        return groupMemberConversationSetting;
    }
}
