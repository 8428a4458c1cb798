/*
 * Empty handlers for the group chat service proxy callback. The methods mirror the group chat
 * calls: presence notices, sending messages (including to all friends) and listing groups. They
 * also cover per-group settings such as no-disturb, pinning, burn-after-read, encryption,
 * screenshots and anonymity. Group creation, detail edits, member and manager changes, ownership
 * transfer, avatar generation, join approval, recall and member queries are covered too. Each one
 * takes its response and returns without reading it, and the exception and expiry hooks do the
 * same, so an instance discards every outcome.
 */
package com.bm.common.servant.prx.callbackImpl;

import com.bm.common.servant.entity.GroupChat;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.prx.GroupChatServicePrxCallback;

/**
 * Every method already has a body, so a subclass can override any subset, for example only
 * callback_sendMessage, and the rest stay silent.
 */
public class GroupChatServicePrxCallbackImpl extends GroupChatServicePrxCallback {
    /**
     * Presence and system-message replies use the shared ICommon.Rsp type rather than a
     * GroupChat-specific response.
     */
    @Override
    public void callback_userOnline(ICommon.Rsp ret) {

    }

    @Override
    public void callback_userOffline(ICommon.Rsp ret) {

    }

    @Override
    public void callback_sendMessage(GroupChat.SendMessageRsp ret) {

    }

    @Override
    public void callback_sendSystemMessage(ICommon.Rsp ret) {

    }

    @Override
    public void callback_sendToAllFriends(ICommon.Rsp ret) {

    }

    @Override
    public void callback_list(GroupChat.ListRsp ret) {

    }

    @Override
    public void callback_setNoDisturb(GroupChat.SetNoDisturbRsp ret) {

    }

    @Override
    public void callback_setTop(GroupChat.SetTopRsp ret) {

    }

    @Override
    public void callback_setBurnAfterRead(GroupChat.SetBurnAfterReadRsp ret) {

    }

    @Override
    public void callback_setEncrypted(GroupChat.SetEncryptedRsp ret) {

    }

    /**
     * The method name keeps the Req suffix although its argument is a SetCanScreenShotRsp. An
     * override must match this exact name.
     */
    @Override
    public void callback_setCanScreenShotReq(GroupChat.SetCanScreenShotRsp ret) {

    }

    @Override
    public void callback_create(GroupChat.CreateRsp ret) {

    }

    @Override
    public void callback_getConversationInfo(GroupChat.GetConversationInfoRsp ret) {

    }

    @Override
    public void callback_getConversationDetail(GroupChat.GroupConversationDetailRsp ret) {

    }

    @Override
    public void callback_editGroupConversationDetail(GroupChat.EditGroupConversationDetailRsp ret) {

    }

    @Override
    public void callback_addGroupConversationMember(GroupChat.AddGroupConversationMemberRsp ret) {

    }

    @Override
    public void callback_delGroupConversationMember(GroupChat.DelGroupConversationMemberRsp ret) {

    }

    @Override
    public void callback_quitGroupConversation(GroupChat.QuitGroupConversationRsp ret) {

    }

    @Override
    public void callback_saveToAddressList(GroupChat.SaveToAddressListRsp ret) {

    }

    @Override
    public void callback_getAddressList(GroupChat.AddressListRsp ret) {

    }

    @Override
    public void callback_joinGroupConversation(GroupChat.JoinGroupConversationRsp ret) {

    }

    @Override
    public void callback_getUserUnSynMessageCount(GroupChat.GetUserUnSynMessageCountRsp ret) {

    }

    @Override
    public void callback_getReadStatus(GroupChat.GetReadStatusRsp ret) {

    }

    @Override
    public void callback_setGroupRemark(GroupChat.SetGroupRemarkRsp ret) {

    }

    @Override
    public void callback_setGroupNickname(GroupChat.SetGroupNicknameRsp ret) {

    }

    @Override
    public void callback_setSupportAnonymous(GroupChat.SetSupportAnonymousRsp ret) {

    }

    @Override
    public void callback_setAnonymous(GroupChat.SetAnonymousRsp ret) {

    }

    @Override
    public void callback_deleteMemberFromOrganizationGroup(GroupChat.DeleteMemberFromOrganizationGroupRsp ret) {

    }

    @Override
    public void callback_clearGroup(GroupChat.ClearGroupRsp ret) {

    }

    @Override
    public void callback_groupChatSetting(GroupChat.GroupChatSettingRsp ret) {

    }

    @Override
    public void callback_getGroupManagerList(GroupChat.GetGroupManagerListRsp ret) {

    }

    @Override
    public void callback_addGroupManager(GroupChat.AddGroupManagerRsp ret) {

    }

    @Override
    public void callback_delGroupManager(GroupChat.DelGroupManagerRsp ret) {

    }

    /**
     * Like the other handlers, this ignores the ownership-change reply, so a caller cannot learn
     * from this class whether the transfer succeeded.
     */
    @Override
    public void callback_changeGroupOwner(GroupChat.ChangeGroupOwnerRsp ret) {

    }

    @Override
    public void callback_generateAvatar(GroupChat.GenerateAvatarRsp ret) {

    }

    @Override
    public void callback_agreeToJoinGroup(GroupChat.AgreeToJoinGroupRsp ret) {

    }

    @Override
    public void callback_allRecall(GroupChat.AllRecallRsp ret) {

    }

    @Override
    public void callback_getConversationMember(GroupChat.GetConversationMemberRsp ret) {

    }

    /**
     * Exceptions from group chat calls are swallowed without logging; override this to see
     * failures.
     */
    public void callback_exception(Throwable e) {

    }

    /**
     * An expired group chat call is dropped the same way, and nothing here turns expiry into an
     * error.
     */
    public void callback_expired() {

    }
}
