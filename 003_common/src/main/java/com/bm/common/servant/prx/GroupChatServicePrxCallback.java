/*
 * Declares the reply handlers for asynchronous calls to the group chat servant. A caller
 * subclasses this class, implements every handler, and passes the instance to an async_ call on
 * the group chat proxy. When the reply arrives, the Tars runtime decodes it and invokes the
 * handler named callback_ followed by the remote method name, passing in the decoded response. The
 * class keeps no state of its own, so anything a reply needs from its request must be held by the
 * subclass.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.entity.GroupChat;
import com.bm.common.servant.entity.ICommon;
import com.qq.tars.rpc.protocol.tars.support.TarsAbstractCallback;

@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class GroupChatServicePrxCallback extends TarsAbstractCallback {

	// The handlers for userOnline, userOffline, sendSystemMessage and sendToAllFriends all receive
	// the same ICommon.Rsp type, so a subclass cannot tell these replies apart by type; only the
	// handler that was invoked identifies the call.
	public abstract void callback_userOnline(ICommon.Rsp ret);

	public abstract void callback_userOffline(ICommon.Rsp ret);

	public abstract void callback_sendMessage(GroupChat.SendMessageRsp ret);

	public abstract void callback_sendSystemMessage(ICommon.Rsp ret);

	public abstract void callback_sendToAllFriends(ICommon.Rsp ret);

	public abstract void callback_list(GroupChat.ListRsp ret);

	public abstract void callback_setNoDisturb(GroupChat.SetNoDisturbRsp ret);

	public abstract void callback_setTop(GroupChat.SetTopRsp ret);

	public abstract void callback_setBurnAfterRead(GroupChat.SetBurnAfterReadRsp ret);

	public abstract void callback_setEncrypted(GroupChat.SetEncryptedRsp ret);

	// The handler name ends in Req even though it receives a SetCanScreenShotRsp. The name must
	// match the remote method exactly for the reply to reach this handler, so the suffix has to
	// stay as it is.
	public abstract void callback_setCanScreenShotReq(GroupChat.SetCanScreenShotRsp ret);

	public abstract void callback_create(GroupChat.CreateRsp ret);

	public abstract void callback_getConversationInfo(GroupChat.GetConversationInfoRsp ret);

	public abstract void callback_getConversationDetail(GroupChat.GroupConversationDetailRsp ret);

	public abstract void callback_editGroupConversationDetail(GroupChat.EditGroupConversationDetailRsp ret);

	public abstract void callback_addGroupConversationMember(GroupChat.AddGroupConversationMemberRsp ret);

	public abstract void callback_delGroupConversationMember(GroupChat.DelGroupConversationMemberRsp ret);

	public abstract void callback_quitGroupConversation(GroupChat.QuitGroupConversationRsp ret);

	public abstract void callback_saveToAddressList(GroupChat.SaveToAddressListRsp ret);

	public abstract void callback_getAddressList(GroupChat.AddressListRsp ret);

	public abstract void callback_joinGroupConversation(GroupChat.JoinGroupConversationRsp ret);

	public abstract void callback_getUserUnSynMessageCount(GroupChat.GetUserUnSynMessageCountRsp ret);

	public abstract void callback_getReadStatus(GroupChat.GetReadStatusRsp ret);

	public abstract void callback_setGroupRemark(GroupChat.SetGroupRemarkRsp ret);

	public abstract void callback_setGroupNickname(GroupChat.SetGroupNicknameRsp ret);

	public abstract void callback_setSupportAnonymous(GroupChat.SetSupportAnonymousRsp ret);

	public abstract void callback_setAnonymous(GroupChat.SetAnonymousRsp ret);

	public abstract void callback_deleteMemberFromOrganizationGroup(GroupChat.DeleteMemberFromOrganizationGroupRsp ret);

	public abstract void callback_clearGroup(GroupChat.ClearGroupRsp ret);

	public abstract void callback_groupChatSetting(GroupChat.GroupChatSettingRsp ret);

	public abstract void callback_getGroupManagerList(GroupChat.GetGroupManagerListRsp ret);

	public abstract void callback_addGroupManager(GroupChat.AddGroupManagerRsp ret);

	public abstract void callback_delGroupManager(GroupChat.DelGroupManagerRsp ret);

	public abstract void callback_changeGroupOwner(GroupChat.ChangeGroupOwnerRsp ret);

	public abstract void callback_generateAvatar(GroupChat.GenerateAvatarRsp ret);

	public abstract void callback_agreeToJoinGroup(GroupChat.AgreeToJoinGroupRsp ret);

	public abstract void callback_allRecall(GroupChat.AllRecallRsp ret);

	// A subclass must implement every abstract handler, even for calls it never makes
	// asynchronously, or it cannot be instantiated.
	public abstract void callback_getConversationMember(GroupChat.GetConversationMemberRsp ret);

}
