/*
 * Applies a user's change to a group chat's settings and then tells others about it. A change
 * lands either in the caller's own per-member setting row or in the shared group conversation
 * record. Each public method loads the records it needs and returns a failure code when one is
 * missing or the caller lacks the required role. Otherwise it saves the change with a fresh
 * timestamp and then notifies. Group-visible changes go out as system messages through
 * PushSystemMessageService, carrying operator info from getOperatorInfo. Private ones (no-disturb,
 * top) push refreshed conversation info only to the caller's user id, and the burn-after-read,
 * encrypted and screenshot changes write the previous value back when the group push fails.
 */
package com.bm.groupchat.conversation;

import com.bm.common.servant.entity.Cmd;
import com.bm.common.servant.entity.GroupChat;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.IUser;
import com.bm.common.servant.entity.SystemMessage;
import com.bm.common.util.PushNotifyUtil;
import com.bm.common.util.Result;
import com.bm.common.util.StringUtil;
import com.bm.groupchat.conversation.entity.GroupConversation;
import com.bm.groupchat.conversation.entity.GroupConversationRepository;
import com.bm.groupchat.conversation.entity.GroupMemberConversationSetting;
import com.bm.groupchat.conversation.entity.GroupMemberConversationSettingRepository;

import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GroupSettingService extends ConversationBaseService {
    @Autowired
    private GroupConversationRepository groupConversationRepository;
    /**
     * Per-user, per-conversation settings store; every method that uses it looks the row up by
     * user id and conversation id, and a missing row makes the request fail before anything is
     * written.
     */
    @Autowired
    private GroupMemberConversationSettingRepository groupMemberConversationSettingRepository;
    @Autowired
    private PushSystemMessageService pushSystemMessageService;

    /**
     * Toggles the caller's own anonymous flag in their member setting; no manager check is made
     * here, unlike the group-wide supportAnonymous switch below.
     */
    public GroupChat.SetAnonymousRsp setAnonymous(long userId, int deviceId, String conversationId, boolean anonymous) {
        GroupChat.SetAnonymousRsp.Builder rspBuilder = GroupChat.SetAnonymousRsp.newBuilder();
        GroupConversation groupConversation = get(conversationId);
        GroupMemberConversationSetting groupMemberConversationSetting = groupMemberConversationSettingRepository
                .findByUserIdAndConversationId(userId, conversationId);
        if (Objects.isNull(groupConversation) || Objects.isNull(groupMemberConversationSetting)) {
            return rspBuilder.setCode(ICommon.Code.GROUP_SET_ANONYMOUS_FAIL).build();
        }
        // The setting is saved before the user info is fetched or the notice is built, so the
        // stored flag changes even if the later steps produce nothing.
        groupMemberConversationSetting.setAnonymous(anonymous);
        groupMemberConversationSetting.setLastUpdateTimestamp(System.currentTimeMillis());
        groupMemberConversationSettingRepository.save(groupMemberConversationSetting);

        IUser.UserInfoRsp currentUserInfo = getUserInfoById(userId);
        SystemMessage.OperatorInfo operatorInfo = getOperatorInfo(currentUserInfo, deviceId, groupConversation);
        SystemMessage.GroupAnonymousMsg.Builder builder = SystemMessage.GroupAnonymousMsg.newBuilder();
        builder.setConversationId(conversationId);
        builder.setOperatorInfo(operatorInfo);
        builder.setAnonymous(anonymous);

        // The push result is not checked, so SUCCESS is returned whatever it reports; the
        // request's member list holds only the caller's identifier.
        pushSystemMessageService.pushToGroup(SystemMessage.Cmd.GROUP_SET_ANONYMOUS, conversationId, builder.build(),
                Collections.singletonList(currentUserInfo.getIdentifier()));
        return rspBuilder.setCode(ICommon.Code.SUCCESS).build();
    }

    /**
     * Group-wide switch that only a manager may change: a null conversation or a caller absent
     * from managerIds both yield GROUP_SET_SUPPORT_ANONYMOUS_FAIL before anything is written.
     */
    public GroupChat.SetSupportAnonymousRsp setSupportAnonymous(long userId, int deviceId, String conversationId,
            boolean supportAnonymous) {
        GroupChat.SetSupportAnonymousRsp.Builder rspBuilder = GroupChat.SetSupportAnonymousRsp.newBuilder();
        GroupConversation groupConversation = get(conversationId);
        if (Objects.isNull(groupConversation) || !groupConversation.getManagerIds().contains(userId)) {
            return rspBuilder.setCode(ICommon.Code.GROUP_SET_SUPPORT_ANONYMOUS_FAIL).build();
        }
        groupConversation.setSupportAnonymous(supportAnonymous);
        save(groupConversation);

        IUser.UserInfoRsp currentUserInfo = getUserInfoById(userId);
        // getOperatorInfo builds the OperatorInfo sent with the notice from the caller's profile,
        // the device id and the conversation.
        SystemMessage.OperatorInfo operatorInfo = getOperatorInfo(currentUserInfo, deviceId, groupConversation);
        SystemMessage.GroupSupportAnonymousMsg.Builder builder = SystemMessage.GroupSupportAnonymousMsg.newBuilder();
        builder.setConversationId(conversationId);
        builder.setOperatorInfo(operatorInfo);
        builder.setSupportAnonymous(supportAnonymous);

        pushSystemMessageService.pushToGroup(SystemMessage.Cmd.GROUP_SET_SUPPORT_ANONYMOUS, conversationId,
                builder.build());
        return rspBuilder.setCode(ICommon.Code.SUCCESS).build();
    }

    /**
     * Sets the caller's private remark for the group; a missing setting row or conversation gives
     * GROUP_SET_REMARK_FAIL.
     */
    public GroupChat.SetGroupRemarkRsp setGroupRemark(long userId, int deviceId, String conversationId, String remark) {
        GroupMemberConversationSetting groupMemberConversationSetting = groupMemberConversationSettingRepository
                .findByUserIdAndConversationId(userId, conversationId);
        GroupConversation groupConversation = get(conversationId);
        GroupChat.SetGroupRemarkRsp.Builder rspBuilder = GroupChat.SetGroupRemarkRsp.newBuilder();

        if (Objects.isNull(groupMemberConversationSetting) || Objects.isNull(groupConversation)) {
            return rspBuilder.setCode(ICommon.Code.GROUP_SET_REMARK_FAIL).build();
        }
        // The old remark must be captured before setGroupRemark overwrites it, so the notice can
        // carry both the old and the new text.
        String oldRemark = StringUtil.get(groupMemberConversationSetting.getGroupRemark());
        groupMemberConversationSetting.setGroupRemark(remark);
        groupMemberConversationSetting.setLastUpdateTimestamp(System.currentTimeMillis());
        groupMemberConversationSettingRepository.save(groupMemberConversationSetting);

        IUser.UserInfoRsp currentUserInfo = getUserInfoById(userId);
        SystemMessage.OperatorInfo operatorInfo = getOperatorInfo(currentUserInfo, deviceId, groupConversation);
        SystemMessage.GroupRemarkChangeMsg.Builder builder = SystemMessage.GroupRemarkChangeMsg.newBuilder();
        builder.setConversationId(conversationId);
        builder.setOperatorInfo(operatorInfo);
        builder.setOldRemark(oldRemark);
        builder.setNewRemark(remark);

        pushSystemMessageService.pushToGroup(SystemMessage.Cmd.GROUP_REMARK_CHANGE, conversationId, builder.build(),
                Collections.singletonList(currentUserInfo.getIdentifier()));
        return rspBuilder.setCode(ICommon.Code.SUCCESS).build();
    }

    /**
     * Nickname changes need a setting row and membership in the conversation's userIds; department
     * and company groups are refused with their own codes after that check.
     */
    public GroupChat.SetGroupNicknameRsp setGroupNickname(long userId, int deviceId, String conversationId,
            String nickname) {
        GroupMemberConversationSetting groupMemberConversationSetting = groupMemberConversationSettingRepository
                .findByUserIdAndConversationId(userId, conversationId);
        GroupConversation groupConversation = get(conversationId);
        GroupChat.SetGroupNicknameRsp.Builder rspBuilder = GroupChat.SetGroupNicknameRsp.newBuilder();

        if (Objects.isNull(groupMemberConversationSetting) || Objects.isNull(groupConversation)
                || !groupConversation.getUserIds().contains(userId)) {
            return rspBuilder.setCode(ICommon.Code.GROUP_SET_NICKNAME_FAIL).build();
        }

        if (groupConversation.getTag() == GroupChat.ChatTag.CHAT_TAG_DEPARTMENT_VALUE) { // 部门
            return rspBuilder.setCode(ICommon.Code.GROUP_DEPARTMENT_CANNOT_SET_GROUP_NICKNAME).build();
        }

        if (groupConversation.getTag() == GroupChat.ChatTag.CHAT_TAG_COMPANY_VALUE) { // 公司
            return rspBuilder.setCode(ICommon.Code.GROUP_COMPANY_CANNOT_SET_GROUP_NICKNAME).build();
        }

        // The nickname is written in two places, the caller's setting row and the group's
        // nicknameMap keyed by user id, so both must be kept in step when changing this path.
        groupMemberConversationSetting.setGroupNickname(nickname);
        groupMemberConversationSetting.setLastUpdateTimestamp(System.currentTimeMillis());
        groupMemberConversationSettingRepository.save(groupMemberConversationSetting);

        // Example: with no nicknameMap a new empty map is created and oldNickname stays empty; if
        // the map holds "Ann" for this user, oldNickname becomes "Ann" before the new value
        // replaces it.
        String oldNickname = "";
        if (Objects.isNull(groupConversation.getNicknameMap())) {
            groupConversation.setNicknameMap(new HashMap<>());
        } else if (Objects.nonNull(groupConversation.getNicknameMap().get(userId))) {
            oldNickname = groupConversation.getNicknameMap().get(userId);
        }
        groupConversation.getNicknameMap().put(userId, nickname);
        save(groupConversation);

        IUser.UserInfoRsp currentUserInfo = getUserInfoById(userId);
        SystemMessage.OperatorInfo operatorInfo = getOperatorInfo(currentUserInfo, deviceId, groupConversation);
        SystemMessage.GroupNicknameChangeMsg.Builder builder = SystemMessage.GroupNicknameChangeMsg.newBuilder();
        builder.setConversationId(conversationId);
        builder.setOperatorInfo(operatorInfo);
        builder.setOldNickname(oldNickname);
        builder.setNewNickname(nickname);

        // The notice goes to the group without a member list, and its result is not checked.
        pushSystemMessageService.pushToGroup(SystemMessage.Cmd.GROUP_NICKNAME_CHANGE, conversationId,
                builder.build());
        return rspBuilder.setCode(ICommon.Code.SUCCESS).build();
    }

    /**
     * Per-user preference: only the caller's setting row is touched and no group system message is
     * sent; the refreshed group info goes to that user alone over CONVERSATION_INFO_CHANGE.
     */
    public GroupChat.SetNoDisturbRsp setNoDisturb(long userId, String conversationId, boolean noDisturb) {
        GroupChat.SetNoDisturbRsp.Builder rspBuilder = GroupChat.SetNoDisturbRsp.newBuilder();
        // FAIL is preset so the early return for a missing setting needs no code of its own.
        rspBuilder.setCode(ICommon.Code.FAIL);
        GroupMemberConversationSetting groupMemberConversationSetting = groupMemberConversationSettingRepository
                .findByUserIdAndConversationId(userId, conversationId);
        if (Objects.isNull(groupMemberConversationSetting)) {
            return rspBuilder.build();
        }
        groupMemberConversationSetting.setNoDisturb(noDisturb);
        groupMemberConversationSetting.setLastUpdateTimestamp(System.currentTimeMillis());
        // Saving before getGroupChatInfo is called means the info pushed next is built after the
        // new flag is stored.
        saveUserConversation(groupMemberConversationSetting);
        GroupChat.Info conversationInfo = getGroupChatInfo(conversationId, userId);
        PushNotifyUtil.push(Cmd.Id.CONVERSATION_INFO_CHANGE, groupMemberConversationSetting.getUserId(),
                conversationInfo.toByteString());
        rspBuilder.setCode(ICommon.Code.SUCCESS);
        return rspBuilder.build();
    }

    /**
     * Pins or unpins the group for the caller only; like setNoDisturb it reports FAIL only when
     * the setting row is missing.
     */
    public GroupChat.SetTopRsp setTop(long userId, String conversationId, boolean top) {
        System.out.println("置顶：userId=" + userId + ", conversationId=" + conversationId + ", top=" + top);
        GroupChat.SetTopRsp.Builder rspBuilder = GroupChat.SetTopRsp.newBuilder();
        rspBuilder.setCode(ICommon.Code.FAIL);
        GroupMemberConversationSetting groupMemberConversationSetting = groupMemberConversationSettingRepository
                .findByUserIdAndConversationId(userId, conversationId);
        if (Objects.isNull(groupMemberConversationSetting)) {
            return rspBuilder.build();
        }
        // One timestamp feeds both fields. Example: top=true at now=5000 sets toppingTimestamp and
        // lastUpdateTimestamp to 5000; top=false sets toppingTimestamp to 0 while
        // lastUpdateTimestamp still becomes 5000.
        long now = System.currentTimeMillis();
        groupMemberConversationSetting.setToppingTimestamp(top ? now : 0);
        groupMemberConversationSetting.setTopping(top);
        groupMemberConversationSetting.setLastUpdateTimestamp(now);
        saveUserConversation(groupMemberConversationSetting);
        GroupChat.Info conversationInfo = getGroupChatInfo(conversationId, userId);
        PushNotifyUtil.push(Cmd.Id.CONVERSATION_INFO_CHANGE, userId, conversationInfo.toByteString());
        rspBuilder.setCode(ICommon.Code.SUCCESS);
        return rspBuilder.build();
    }

    /**
     * Sets the caller's burn-after-read value and announces it to the group; a missing setting, a
     * failed user lookup or an unknown conversation all give FAIL. The conversation is read
     * straight from groupConversationRepository here rather than through get.
     */
    public GroupChat.SetBurnAfterReadRsp setBurnAfterRead(long userId, int deviceId, String conversationId,
            int burnAfterRead) {
        GroupChat.SetBurnAfterReadRsp.Builder rspBuilder = GroupChat.SetBurnAfterReadRsp.newBuilder();
        GroupMemberConversationSetting groupMemberConversationSetting = groupMemberConversationSettingRepository
                .findByUserIdAndConversationId(userId, conversationId);
        Optional<GroupConversation> conversationOptional = groupConversationRepository.findById(conversationId);
        IUser.UserInfoRsp userInfo = getUserInfoById(userId);
        if (Objects.isNull(groupMemberConversationSetting) || !Result.isSuccess(userInfo.getCode())
                || !conversationOptional.isPresent()) {
            return rspBuilder.setCode(ICommon.Code.FAIL).build();
        }
        // Negative input is clamped to zero: -5 becomes 0, while 30 stays 30.
        burnAfterRead = Math.max(burnAfterRead, 0);
        // The prior value is kept so it can be written back if the group notice is not accepted.
        int old = groupMemberConversationSetting.getBurnAfterRead();
        groupMemberConversationSetting.setLastUpdateTimestamp(System.currentTimeMillis());
        groupMemberConversationSetting.setBurnAfterRead(burnAfterRead);
        saveUserConversation(groupMemberConversationSetting);

        SystemMessage.BurnAfterReadMsg.Builder builder = SystemMessage.BurnAfterReadMsg.newBuilder();
        builder.setBurnAfterRead(burnAfterRead);
        builder.setConversationId(conversationId);
        builder.setOperatorInfo(getOperatorInfo(userInfo, deviceId, conversationOptional.get()));
        boolean result = pushSystemMessageService.pushToGroup(SystemMessage.Cmd.BURN_AFTER_READ, conversationId,
                builder.build());
        // On a failed push only burnAfterRead is restored and saved again; lastUpdateTimestamp
        // keeps the new time.
        if (!result) {
            groupMemberConversationSetting.setBurnAfterRead(old);
            saveUserConversation(groupMemberConversationSetting);
            return rspBuilder.setCode(ICommon.Code.FAIL).build();
        }
        return rspBuilder.setCode(ICommon.Code.SUCCESS).build();
    }

    /**
     * Manager-only switch on the shared conversation record; membership in managerIds is checked
     * after the null checks, so a missing record never reaches getManagerIds.
     */
    public GroupChat.SetEncryptedRsp setEncrypted(long userId, int deviceId, String conversationId, boolean encrypted) {
        GroupChat.SetEncryptedRsp.Builder rspBuilder = GroupChat.SetEncryptedRsp.newBuilder();
        GroupMemberConversationSetting groupMemberConversationSetting = groupMemberConversationSettingRepository
                .findByUserIdAndConversationId(userId, conversationId);
        IUser.UserInfoRsp userInfo = getUserInfoById(userId);
        GroupConversation groupConversation = get(conversationId);
        if (Objects.isNull(groupMemberConversationSetting) || !Result.isSuccess(userInfo.getCode())
                || Objects.isNull(groupConversation)) {
            return rspBuilder.setCode(ICommon.Code.FAIL).build();
        }
        if (!groupConversation.getManagerIds().contains(userId)) {
            return rspBuilder.setCode(ICommon.Code.FAIL).build();
        }
        boolean old = groupConversation.isEncrypted();
        groupConversation.setEncrypted(encrypted);
        groupConversation.setLastUpdateTime(System.currentTimeMillis());
        // The stored record and the cache are both updated with the new value before the notice
        // goes out.
        save(groupConversation);
        setCache(conversationId, groupConversation);

        SystemMessage.EncryptedMsg.Builder builder = SystemMessage.EncryptedMsg.newBuilder();
        builder.setEncrypted(encrypted);
        builder.setConversationId(conversationId);
        builder.setOperatorInfo(getOperatorInfo(userInfo, deviceId, groupConversation));
        // The chat type is copied into the notice as a raw enum number.
        builder.setTypeValue(groupConversation.getChatType());
        boolean result = pushSystemMessageService.pushToGroup(SystemMessage.Cmd.ENCRYPT, conversationId,
                builder.build());
        // If the group notice fails, the old flag is saved back and the cache entry is deleted
        // rather than rewritten, then FAIL is returned.
        if (!result) {
            groupConversation.setEncrypted(old);
            groupConversation.setLastUpdateTime(System.currentTimeMillis());
            save(groupConversation);
            deleteCache(conversationId);
            return rspBuilder.setCode(ICommon.Code.FAIL).build();
        }
        return rspBuilder.setCode(ICommon.Code.SUCCESS).build();
    }

    /**
     * Same flow as setEncrypted, applied to the screenshot flag: manager check, save and cache,
     * notify, and on a failed notice restore the old value and remove the cache entry.
     */
    public GroupChat.SetCanScreenShotRsp setCanScreenShot(long userId, int deviceId, String conversationId,
            boolean canScreenShot) {
        GroupChat.SetCanScreenShotRsp.Builder rspBuilder = GroupChat.SetCanScreenShotRsp.newBuilder();
        GroupMemberConversationSetting groupMemberConversationSetting = groupMemberConversationSettingRepository
                .findByUserIdAndConversationId(userId, conversationId);
        IUser.UserInfoRsp userInfo = getUserInfoById(userId);
        GroupConversation groupConversation = get(conversationId);
        if (Objects.isNull(groupMemberConversationSetting) || !Result.isSuccess(userInfo.getCode())
                || Objects.isNull(groupConversation)) {
            return rspBuilder.setCode(ICommon.Code.FAIL).build();
        }
        if (!groupConversation.getManagerIds().contains(userId)) {
            return rspBuilder.setCode(ICommon.Code.FAIL).build();
        }
        boolean old = groupConversation.isCanScreenShot();
        groupConversation.setCanScreenShot(canScreenShot);
        groupConversation.setLastUpdateTime(System.currentTimeMillis());
        save(groupConversation);
        setCache(conversationId, groupConversation);

        SystemMessage.CanScreenShotMsg.Builder builder = SystemMessage.CanScreenShotMsg.newBuilder();
        builder.setCanScreenShot(canScreenShot);
        builder.setConversationId(conversationId);
        builder.setOperatorInfo(getOperatorInfo(userInfo, deviceId, groupConversation));
        builder.setTypeValue(groupConversation.getChatType());
        boolean result = pushSystemMessageService.pushToGroup(SystemMessage.Cmd.GROUP_CAN_SCREEN_SHOT_CHANGE,
                conversationId, builder.build());
        if (!result) {
            groupConversation.setCanScreenShot(old);
            groupConversation.setLastUpdateTime(System.currentTimeMillis());
            save(groupConversation);
            deleteCache(conversationId);
            return rspBuilder.setCode(ICommon.Code.FAIL).build();
        }
        return rspBuilder.setCode(ICommon.Code.SUCCESS).build();
    }
}
