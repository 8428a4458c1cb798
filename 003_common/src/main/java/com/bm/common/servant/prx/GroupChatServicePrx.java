/*
 * Declares the Tars client contract for the group chat servant. Callers get a proxy for this
 * interface, and each method call becomes a remote request encoded by ProtoCodec. Every operation
 * has a blocking form that returns its response and an async_ form whose response goes to the
 * GroupChatServicePrxCallback method named callback_ plus the operation name. Most requests and
 * responses are nested GroupChat types, but several operations answer with the shared ICommon.Rsp,
 * and a few take a bare GroupChat.Identifier instead of a dedicated request message. Several
 * operation names repeat those of ConversationServicePrx but use GroupChat message types, so the
 * two interfaces are not interchangeable.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.codec.ProtoCodec;
import com.bm.common.servant.entity.GroupChat;
import com.bm.common.servant.entity.ICommon;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;
import com.qq.tars.protocol.tars.annotation.TarsCallback;

@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface GroupChatServicePrx {
    /**
     * userOnline and userOffline send only the GroupChat.Identifier and get the generic
     * ICommon.Rsp back. Callers therefore read the outcome from that shared response type rather
     * than from an operation-specific one.
     */
    ICommon.Rsp userOnline(GroupChat.Identifier req);
    void async_userOnline(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.Identifier req);

    ICommon.Rsp userOffline(GroupChat.Identifier req);
    void async_userOffline(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.Identifier req);

    /**
     * sendMessage is the only send operation here with its own response type; sendSystemMessage
     * and sendToAllFriends both answer with ICommon.Rsp.
     */
    GroupChat.SendMessageRsp sendMessage(GroupChat.SendMessageReq req);
    void async_sendMessage(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.SendMessageReq req);

    ICommon.Rsp sendSystemMessage(GroupChat.SendSystemMessageReq req);
    void async_sendSystemMessage(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.SendSystemMessageReq req);

    ICommon.Rsp sendToAllFriends(GroupChat.SendToAllFriendsReq req);
    void async_sendToAllFriends(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.SendToAllFriendsReq req);

    GroupChat.ListRsp list(GroupChat.ListReq req);
    void async_list(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.ListReq req);

    /**
     * setNoDisturb and setTop share their names with ConversationServicePrx operations but take
     * GroupChat messages. Code that moves between the two proxies must switch the message types as
     * well.
     */
    GroupChat.SetNoDisturbRsp setNoDisturb(GroupChat.SetNoDisturbReq req);
    void async_setNoDisturb(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.SetNoDisturbReq req);

    GroupChat.SetTopRsp setTop(GroupChat.SetTopReq req);
    void async_setTop(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.SetTopReq req);

    GroupChat.SetBurnAfterReadRsp setBurnAfterRead(GroupChat.SetBurnAfterReadReq req);
    void async_setBurnAfterRead(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.SetBurnAfterReadReq req);

    GroupChat.SetEncryptedRsp setEncrypted(GroupChat.SetEncryptedReq req);
    void async_setEncrypted(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.SetEncryptedReq req);

    /**
     * The method name ends in Req and is sent as the operation name exactly as written. The
     * servant must therefore register setCanScreenShotReq, and the async response goes to
     * callback_setCanScreenShotReq.
     */
    GroupChat.SetCanScreenShotRsp setCanScreenShotReq(GroupChat.SetCanScreenShotReq req);
    void async_setCanScreenShotReq(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.SetCanScreenShotReq req);

    GroupChat.CreateRsp create(GroupChat.CreateReq req);
    void async_create(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.CreateReq req);

    GroupChat.GetConversationInfoRsp getConversationInfo(GroupChat.GetConversationInfoReq req);
    void async_getConversationInfo(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.GetConversationInfoReq req);

    /**
     * The method is named getConversationDetail while its messages are GroupConversationDetail
     * types, and routing follows the method name.
     */
    GroupChat.GroupConversationDetailRsp getConversationDetail(GroupChat.GroupConversationDetailReq req);
    void async_getConversationDetail(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.GroupConversationDetailReq req);

    GroupChat.EditGroupConversationDetailRsp editGroupConversationDetail(GroupChat.EditGroupConversationDetailReq req);
    void async_editGroupConversationDetail(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.EditGroupConversationDetailReq req);

    GroupChat.AddGroupConversationMemberRsp addGroupConversationMember(GroupChat.AddGroupConversationMemberReq req);
    void async_addGroupConversationMember(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.AddGroupConversationMemberReq req);

    GroupChat.DelGroupConversationMemberRsp delGroupConversationMember(GroupChat.DelGroupConversationMemberReq req);
    void async_delGroupConversationMember(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.DelGroupConversationMemberReq req);

    GroupChat.QuitGroupConversationRsp quitGroupConversation(GroupChat.QuitGroupConversationReq req);
    void async_quitGroupConversation(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.QuitGroupConversationReq req);

    GroupChat.SaveToAddressListRsp saveToAddressList(GroupChat.SaveToAddressListReq req);
    void async_saveToAddressList(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.SaveToAddressListReq req);

    GroupChat.AddressListRsp getAddressList(GroupChat.AddressListReq req);
    void async_getAddressList(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.AddressListReq req);

    GroupChat.JoinGroupConversationRsp joinGroupConversation(GroupChat.JoinGroupConversationReq req);
    void async_joinGroupConversation(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.JoinGroupConversationReq req);

    /**
     * Takes only a GroupChat.Identifier, the same argument as userOnline and userOffline, rather
     * than a request message of its own.
     */
    GroupChat.GetUserUnSynMessageCountRsp getUserUnSynMessageCount(GroupChat.Identifier req);
    /**
     * The async form passes the same identifier and hands the GetUserUnSynMessageCountRsp to
     * callback_getUserUnSynMessageCount.
     */
    void async_getUserUnSynMessageCount(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.Identifier req);

    GroupChat.GetReadStatusRsp getReadStatus(GroupChat.GetReadStatusReq req);
    void async_getReadStatus(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.GetReadStatusReq req);

    GroupChat.SetGroupRemarkRsp setGroupRemark(GroupChat.SetGroupRemarkReq req);
    void async_setGroupRemark(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.SetGroupRemarkReq req);

    GroupChat.SetGroupNicknameRsp setGroupNickname(GroupChat.SetGroupNicknameReq req);
    void async_setGroupNickname(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.SetGroupNicknameReq req);

    GroupChat.SetSupportAnonymousRsp setSupportAnonymous(GroupChat.SetSupportAnonymousReq req);
    void async_setSupportAnonymous(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.SetSupportAnonymousReq req);

    GroupChat.SetAnonymousRsp setAnonymous(GroupChat.SetAnonymousReq req);
    void async_setAnonymous(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.SetAnonymousReq req);

    GroupChat.DeleteMemberFromOrganizationGroupRsp deleteMemberFromOrganizationGroup(GroupChat.DeleteMemberFromOrganizationGroupReq req);
    void async_deleteMemberFromOrganizationGroup(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.DeleteMemberFromOrganizationGroupReq req);

    GroupChat.ClearGroupRsp clearGroup(GroupChat.ClearGroupReq req);
    void async_clearGroup(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.ClearGroupReq req);

    GroupChat.GroupChatSettingRsp groupChatSetting(GroupChat.GroupChatSettingReq req);
    void async_groupChatSetting(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.GroupChatSettingReq req);

    /**
     * The group manager and owner operations each have their own request and response pair. The
     * proxy sends only the request message, so any caller identity the servant needs has to travel
     * inside that message.
     */
    GroupChat.GetGroupManagerListRsp getGroupManagerList(GroupChat.GetGroupManagerListReq req);
    void async_getGroupManagerList(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.GetGroupManagerListReq req);

    GroupChat.AddGroupManagerRsp addGroupManager(GroupChat.AddGroupManagerReq req);
    void async_addGroupManager(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.AddGroupManagerReq req);

    GroupChat.DelGroupManagerRsp delGroupManager(GroupChat.DelGroupManagerReq req);
    void async_delGroupManager(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.DelGroupManagerReq req);

    GroupChat.ChangeGroupOwnerRsp changeGroupOwner(GroupChat.ChangeGroupOwnerReq req);
    void async_changeGroupOwner(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.ChangeGroupOwnerReq req);

    /**
     * generateAvatar also exists on FileSystemServicePrx with IFileSystem messages. This one takes
     * GroupChat.GenerateAvatarReq, and the two are separate remote calls on different servants.
     */
    GroupChat.GenerateAvatarRsp generateAvatar(GroupChat.GenerateAvatarReq req);
    void async_generateAvatar(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.GenerateAvatarReq req);

    GroupChat.AgreeToJoinGroupRsp agreeToJoinGroup(GroupChat.AgreeToJoinGroupReq req);
    void async_agreeToJoinGroup(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.AgreeToJoinGroupReq req);

    /**
     * allRecall also exists in ConversationServicePrx with IConversation messages, so the proxy
     * chosen decides which servant receives the recall.
     */
    GroupChat.AllRecallRsp allRecall(GroupChat.AllRecallReq req);
    void async_allRecall(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.AllRecallReq req);

    /**
     * Adding an operation means adding both the blocking and the async_ form here and a callback_
     * method of the same name on GroupChatServicePrxCallback; without it, async responses for that
     * operation have no method to land in.
     */
    GroupChat.GetConversationMemberRsp getConversationMember(GroupChat.GetConversationMemberReq req);
    void async_getConversationMember(@TarsCallback final GroupChatServicePrxCallback callback, GroupChat.GetConversationMemberReq req);
}
