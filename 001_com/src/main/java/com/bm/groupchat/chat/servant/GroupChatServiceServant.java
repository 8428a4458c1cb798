/*
 * Declares the group chat operations that clients reach through the Tars framework. @Servant
 * publishes this interface as a remote servant, and @ServantCodec makes ProtoCodec encode and
 * decode every request and response. Each operation takes one GroupChat request message and
 * returns either a GroupChat response or the generic ICommon.Rsp. The operations cover presence,
 * message sending, conversation lists, per-user and group settings, membership, managers and
 * ownership.
 */
package com.bm.groupchat.chat.servant;

import com.bm.common.servant.codec.ProtoCodec;
import com.bm.common.servant.entity.GroupChat;
import com.bm.common.servant.entity.ICommon;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;

/**
 * Both annotations apply to every method declared below, so a new operation must also take and
 * return message types that ProtoCodec can serialize.
 */
@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface GroupChatServiceServant {

    /**
     * userOnline, userOffline and getUserUnSynMessageCount all take the same Identifier message
     * rather than a dedicated request type.
     */
    ICommon.Rsp userOnline(GroupChat.Identifier request);

    ICommon.Rsp userOffline(GroupChat.Identifier request);

    /**
     * sendMessage answers with its own SendMessageRsp, while sendSystemMessage and
     * sendToAllFriends share the generic ICommon.Rsp.
     */
    GroupChat.SendMessageRsp sendMessage(GroupChat.SendMessageReq request);

    ICommon.Rsp sendSystemMessage(GroupChat.SendSystemMessageReq request);

    ICommon.Rsp sendToAllFriends(GroupChat.SendToAllFriendsReq request);

    GroupChat.ListRsp list(GroupChat.ListReq request);

    GroupChat.SetNoDisturbRsp setNoDisturb(GroupChat.SetNoDisturbReq noDisturbReq);

    GroupChat.SetTopRsp setTop(GroupChat.SetTopReq topReq);

    GroupChat.SetBurnAfterReadRsp setBurnAfterRead(GroupChat.SetBurnAfterReadReq setBurnAfterReadReq);

    GroupChat.SetEncryptedRsp setEncrypted(GroupChat.SetEncryptedReq setEncryptedReq);

    /**
     * This remote operation is named setCanScreenShotReq, unlike the other setters, and the
     * implementation forwards it to GroupSettingService.setCanScreenShot.
     */
    GroupChat.SetCanScreenShotRsp setCanScreenShotReq(GroupChat.SetCanScreenShotReq setCanScreenShotReq);

    GroupChat.CreateRsp create(GroupChat.CreateReq request);

    GroupChat.GetConversationInfoRsp getConversationInfo(GroupChat.GetConversationInfoReq request);

    GroupChat.GroupConversationDetailRsp getConversationDetail(GroupChat.GroupConversationDetailReq req);

    GroupChat.EditGroupConversationDetailRsp editGroupConversationDetail(GroupChat.EditGroupConversationDetailReq req);

    GroupChat.AddGroupConversationMemberRsp addGroupConversationMember(GroupChat.AddGroupConversationMemberReq req);

    GroupChat.DelGroupConversationMemberRsp delGroupConversationMember(GroupChat.DelGroupConversationMemberReq req);

    GroupChat.QuitGroupConversationRsp quitGroupConversation(GroupChat.QuitGroupConversationReq req);

    GroupChat.SaveToAddressListRsp saveToAddressList(GroupChat.SaveToAddressListReq req);

    GroupChat.AddressListRsp getAddressList(GroupChat.AddressListReq req);

    GroupChat.JoinGroupConversationRsp joinGroupConversation(GroupChat.JoinGroupConversationReq req);

    /**
     * The implementation computes this count from the identifier and device id carried in the
     * Identifier message.
     */
    GroupChat.GetUserUnSynMessageCountRsp getUserUnSynMessageCount(GroupChat.Identifier req);

    GroupChat.GetReadStatusRsp getReadStatus(GroupChat.GetReadStatusReq req);

    GroupChat.SetGroupRemarkRsp setGroupRemark(GroupChat.SetGroupRemarkReq setGroupRemarkReq);

    GroupChat.SetGroupNicknameRsp setGroupNickname(GroupChat.SetGroupNicknameReq setGroupRemarkReq);

    GroupChat.SetSupportAnonymousRsp setSupportAnonymous(GroupChat.SetSupportAnonymousReq req);

    GroupChat.SetAnonymousRsp setAnonymous(GroupChat.SetAnonymousReq req);

    GroupChat.DeleteMemberFromOrganizationGroupRsp deleteMemberFromOrganizationGroup(GroupChat.DeleteMemberFromOrganizationGroupReq req);

    GroupChat.ClearGroupRsp clearGroup(GroupChat.ClearGroupReq req);

    GroupChat.GroupChatSettingRsp groupChatSetting(GroupChat.GroupChatSettingReq req);

    GroupChat.GetGroupManagerListRsp getGroupManagerList(GroupChat.GetGroupManagerListReq req);

    GroupChat.AddGroupManagerRsp addGroupManager(GroupChat.AddGroupManagerReq req);

    GroupChat.DelGroupManagerRsp delGroupManager(GroupChat.DelGroupManagerReq req);

    GroupChat.ChangeGroupOwnerRsp changeGroupOwner(GroupChat.ChangeGroupOwnerReq req);

    GroupChat.GenerateAvatarRsp generateAvatar(GroupChat.GenerateAvatarReq req);

    GroupChat.AgreeToJoinGroupRsp agreeToJoinGroup(GroupChat.AgreeToJoinGroupReq req);

    GroupChat.AllRecallRsp allRecall(GroupChat.AllRecallReq req);

    /**
     * allRecall and getConversationMember pass their request message through whole, while most
     * other operations have their fields unpacked by the implementation.
     */
    GroupChat.GetConversationMemberRsp getConversationMember(GroupChat.GetConversationMemberReq req);
}
