/*
 * Holds one conversation record in the MongoDB "conversation" collection: its type, members, owner
 * and managers, display data and the group's permission switches. getGroupInstance builds a new
 * group with its creator as owner and only manager, plus a fixed set of default switches. The
 * is... methods then answer membership and role questions against the stored fields. Lombok's
 * @Data supplies the accessors that the factory and the checks use.
 */
package com.bm.groupchat.conversation.entity;

import com.bm.common.util.RandomCodeUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.Id;

import lombok.Data;

import org.springframework.data.mongodb.core.mapping.Document;

@Document("conversation")
@Data
public class GroupConversation {
    /**
     * Values stored in chatType; only TYPE_GROUP is tested in this class, by isGroupChat.
     */
    public static final int TYPE_PRIVATE = 1;
    public static final int TYPE_GROUP = 2;
    public static final int TYPE_SYSTEM = 3;
    @Id
    private String id;
    private int chatType;
    private long lastUpdateTime;
    private List<Long> userIds;
    private long sequenceId;
    private long ownerId;
    private String name;
    private String notice;
    private String avatar;
    private List<Long> managerIds;
    private long number;
    private Map<Long, String> nicknameMap;
    private int organizationId;
    private int topOrganizationId;
    private int tag;
    private boolean onlyManagerCanAdd;
    private boolean addGroupByQrCode;
    private boolean addGroupNeedApply;
    private boolean onlyManagerCanAtAll;
    private boolean supportAnonymous;
    private boolean encrypted;
    private boolean forbidPrivateChat;
    private boolean allForbidden;
    private boolean canScreenShot;

    /**
     * Leaves id null. managerIds is an immutable singleton list, so adding a manager means
     * replacing the list rather than adding to it. A null avatar becomes an empty string, but a
     * null name is kept as given.
     */
    public static GroupConversation getGroupInstance(
            List<Long> userIds, long ownerId, String name, String avatar, long sequenceId) {
        GroupConversation groupConversation = new GroupConversation();
        groupConversation.setChatType(TYPE_GROUP);
        groupConversation.setLastUpdateTime(System.currentTimeMillis());
        groupConversation.setUserIds(userIds);
        groupConversation.setSequenceId(sequenceId);
        groupConversation.setOwnerId(ownerId);
        groupConversation.setName(name);
        groupConversation.setNotice("");
        groupConversation.setAvatar(Objects.isNull(avatar) ? "" : avatar);
        groupConversation.setManagerIds(Collections.singletonList(ownerId));
        groupConversation.setNumber(RandomCodeUtil.getGroupNumber());
        groupConversation.setEncrypted(true);
        groupConversation.setCanScreenShot(true);
        groupConversation.setSupportAnonymous(true);
        groupConversation.setOnlyManagerCanAdd(false);
        groupConversation.setAddGroupByQrCode(true);
        groupConversation.setAddGroupNeedApply(false);
        groupConversation.setOnlyManagerCanAtAll(false);
        groupConversation.setForbidPrivateChat(false);
        groupConversation.setAllForbidden(false);
        return groupConversation;
    }

    public boolean isGroupChat() {
        return chatType == TYPE_GROUP;
    }

    /**
     * userIds must be non-null; the long is boxed to Long, so contains matches by value.
     */
    public boolean isHasUser(long userId) {
        return userIds.contains(userId);
    }

    public boolean isManager(long userId) {
        return getManagerIds().contains(userId);
    }

    public boolean isOwner(long userId) {
        return getOwnerId() == userId;
    }
}
