/*
 * Implements the group chat servant as a thin adapter that unpacks request fields and forwards
 * them to one of four injected services. Message sending and presence go to
 * GroupChatMessageService, and per-user toggles, remarks and anonymity go to GroupSettingService.
 * Read status goes to GroupMessageReadStatusService, and conversation lifecycle, membership and
 * managers go to ConversationService. Most methods return the service's response unchanged, and
 * any exception a service throws propagates to the caller. Three methods build their response here
 * instead: userOnline, userOffline and getUserUnSynMessageCount.
 */
package com.bm.groupchat.chat.servant;

import com.bm.common.servant.entity.GroupChat;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.statistics.Statistics;
import com.bm.common.util.ProtoUtil;
import com.bm.common.util.Result;
import com.bm.groupchat.chat.GroupChatMessageService;
import com.bm.groupchat.chat.GroupMessageReadStatusService;
import com.bm.groupchat.conversation.ConversationService;
import com.bm.groupchat.conversation.GroupSettingService;
import com.qq.tars.spring.annotation.TarsServant;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers this bean as the servant named GroupChatService, the name clients use to reach it.
 */
@TarsServant("GroupChatService")
@Statistics
public class GroupChatServiceServantImpl implements GroupChatServiceServant {
    /**
     * The logger is used only by getAddressList, setSupportAnonymous and setAnonymous, which log
     * the whole request as JSON at info level before delegating.
     */
    private static final Logger log = LoggerFactory.getLogger(GroupChatServiceServantImpl.class);

    @Resource
    GroupChatMessageService groupChatMessageService;

    @Resource
    ConversationService conversationService;

    @Resource
    GroupSettingService groupSettingService;

    @Resource
    GroupMessageReadStatusService groupMessageReadStatusService;

    @Override
    public ICommon.Rsp userOnline(GroupChat.Identifier request) {
        // Only the identifier is forwarded and the device id is ignored, and success is returned
        // unconditionally once the service call returns without throwing.
        groupChatMessageService.userOnline(request.getIdentifier());
        return Result.success();
    }

    @Override
    public ICommon.Rsp userOffline(GroupChat.Identifier request) {
        // Builds a SUCCESS response directly, without reading the request or calling any service.
        return ICommon.Rsp.newBuilder().setCode(ICommon.Code.SUCCESS).build();
    }

    @Override
    public GroupChat.SendMessageRsp sendMessage(GroupChat.SendMessageReq request) {
        // The message service builds the whole SendMessageRsp, so its outcome reaches the caller
        // unchanged.
        return groupChatMessageService.handleGroupMessage(request);
    }

    @Override
    public ICommon.Rsp sendSystemMessage(GroupChat.SendSystemMessageReq request) {
        return groupChatMessageService.sendSystemMessage(request);
    }

    @Override
    public ICommon.Rsp sendToAllFriends(GroupChat.SendToAllFriendsReq request) {
        // 10007: device change notification; anything else is a user info change
        if (request.getCmdId() == 10007) {
            // A device change forwards only the sender and sender device; the request's message
            // body is not passed on.
            return conversationService.sendToAllFriendsDeviceChange(request.getSender(), request.getSenderDeviceId());
        }
        // Any cmdId other than 10007 lands here, and it also carries the message body.
        return conversationService.sendToAllFriendsUserInfoChange(request.getSender(), request.getSenderDeviceId(), request.getMessage());
    }

    @Override
    public GroupChat.ListRsp list(GroupChat.ListReq request) {
        return conversationService.list(request.getId(), request.getLastUpdateTimestamp(), request.getDeviceId());
    }

    @Override
    public GroupChat.SetNoDisturbRsp setNoDisturb(GroupChat.SetNoDisturbReq noDisturbReq) {
        // Unlike the burn-after-read, encrypted and screenshot setters, no-disturb and top receive
        // no device id.
        return groupSettingService.setNoDisturb(noDisturbReq.getId(), noDisturbReq.getConversationId(), noDisturbReq.getNoDisturb());
    }

    @Override
    public GroupChat.SetTopRsp setTop(GroupChat.SetTopReq topReq) {
        return groupSettingService.setTop(topReq.getId(), topReq.getConversationId(), topReq.getIsTop());
    }

    @Override
    public GroupChat.SetBurnAfterReadRsp setBurnAfterRead(GroupChat.SetBurnAfterReadReq setBurnAfterReadReq) {
        return groupSettingService.setBurnAfterRead(setBurnAfterReadReq.getId(), setBurnAfterReadReq.getDeviceId(), setBurnAfterReadReq.getConversationId(), setBurnAfterReadReq.getBurnAfterRead());
    }

    @Override
    public GroupChat.SetEncryptedRsp setEncrypted(GroupChat.SetEncryptedReq setEncryptedReq) {
        return groupSettingService.setEncrypted(setEncryptedReq.getId(), setEncryptedReq.getDeviceId(), setEncryptedReq.getConversationId(), setEncryptedReq.getEncrypted());
    }

    @Override
    public GroupChat.SetCanScreenShotRsp setCanScreenShotReq(GroupChat.SetCanScreenShotReq setCanScreenShotReq) {
        // The differently named remote method maps onto the service's setCanScreenShot. It passes
        // id, device id, conversation id and flag in that order.
        return groupSettingService.setCanScreenShot(setCanScreenShotReq.getId(), setCanScreenShotReq.getDeviceId(), setCanScreenShotReq.getConversationId(), setCanScreenShotReq.getCanScreenShot());
    }

    @Override
    public GroupChat.CreateRsp create(GroupChat.CreateReq request) {
        // Eight positional arguments are passed, and their order must match the service signature
        // because the request fields are unpacked one by one.
        return conversationService.createGroupConversation(request.getId(), request.getDeviceId(), request.getName(), request.getAvatar(), request.getIdentifierList(), request.getOrganizationId(), request.getTopOrganizationId(), request.getChatTag());
    }

    @Override
    public GroupChat.GetConversationInfoRsp getConversationInfo(GroupChat.GetConversationInfoReq request) {
        // The request field is read through getConversionId, and it is the only argument passed.
        return conversationService.getConversationInfo(request.getConversionId());
    }

    @Override
    public GroupChat.GroupConversationDetailRsp getConversationDetail(GroupChat.GroupConversationDetailReq req) {
        // The conversation id comes before the user id here, the reverse of most other calls.
        return conversationService.getConversationDetail(req.getConversationId(), req.getId());
    }

    @Override
    public GroupChat.EditGroupConversationDetailRsp editGroupConversationDetail(GroupChat.EditGroupConversationDetailReq req) {
        return conversationService.editGroupConversationDetail(req.getConversationId(), req.getName(), req.getAvatar(), req.getNotice(), req.getId(), req.getDeviceId());
    }

    @Override
    public GroupChat.AddGroupConversationMemberRsp addGroupConversationMember(GroupChat.AddGroupConversationMemberReq req) {
        return conversationService.addGroupConversationMember(req.getId(), req.getDeviceId(), req.getConversationId(), req.getIdentifierList(), req.getIsInner());
    }

    @Override
    public GroupChat.DelGroupConversationMemberRsp delGroupConversationMember(GroupChat.DelGroupConversationMemberReq req) {
        // The user id goes through Long.valueOf before delegating, which no other method in this
        // class does.
        return conversationService.delGroupConversationMember(Long.valueOf(req.getId()), req.getDeviceId(), req.getConversationId(), req.getIdentifierList());
    }

    @Override
    public GroupChat.QuitGroupConversationRsp quitGroupConversation(GroupChat.QuitGroupConversationReq req) {
        // The inner flag is read with getInner, while addGroupConversationMember and clearGroup
        // read theirs with getIsInner.
        return conversationService.quitGroupConversation(req.getId(), req.getDeviceId(), req.getConversationId(), req.getInner());
    }

    @Override
    public GroupChat.SaveToAddressListRsp saveToAddressList(GroupChat.SaveToAddressListReq req) {
        return conversationService.saveToAddressList(req.getId(), req.getConversationId(), req.getSaveToAddressList());
    }

    @Override
    public GroupChat.AddressListRsp getAddressList(GroupChat.AddressListReq req) {
        log.info("获取通讯录列表:{}", ProtoUtil.toJson(req));
        // The organization id narrows the address list, and it is read alongside the last update
        // timestamp.
        return conversationService.getAddressList(req.getId(), req.getLastUpdateTimestamp(), req.getOrganizationId());
    }

    @Override
    public GroupChat.JoinGroupConversationRsp joinGroupConversation(GroupChat.JoinGroupConversationReq req) {
        return conversationService.joinGroupConversation(req.getFromIdentifier(), req.getInvitedIdentifier(), req.getConversationId(), req.getType());
    }

    @Override
    public GroupChat.GetUserUnSynMessageCountRsp getUserUnSynMessageCount(GroupChat.Identifier req) {
        // The count is taken as a primitive long and wrapped into a response with only its count
        // field set.
        long count = groupChatMessageService.getUnSynMessageCount(req.getIdentifier(), req.getDeviceId());
        return GroupChat.GetUserUnSynMessageCountRsp.newBuilder().setCount(count).build();
    }

    @Override
    public GroupChat.GetReadStatusRsp getReadStatus(GroupChat.GetReadStatusReq req) {
        // The read-status service receives the entire request and builds the response itself.
        return groupMessageReadStatusService.getReadStatus(req);
    }

    @Override
    public GroupChat.SetGroupRemarkRsp setGroupRemark(GroupChat.SetGroupRemarkReq setGroupRemarkReq) {
        return groupSettingService.setGroupRemark(setGroupRemarkReq.getId(), setGroupRemarkReq.getDeviceId(), setGroupRemarkReq.getConversationId(), setGroupRemarkReq.getRemark());
    }

    @Override
    public GroupChat.SetGroupNicknameRsp setGroupNickname(GroupChat.SetGroupNicknameReq req) {
        return groupSettingService.setGroupNickname(req.getId(), req.getDeviceId(), req.getConversationId(),
                req.getNickname());
    }

    @Override
    public GroupChat.SetSupportAnonymousRsp setSupportAnonymous(GroupChat.SetSupportAnonymousReq req) {
        log.info("群主设置是否支持匿名聊天:{}", ProtoUtil.toJson(req));
        // The group-wide supportAnonymous flag goes through GroupSettingService, separate from
        // setAnonymous below, which takes the member's own anonymous flag.
        return groupSettingService.setSupportAnonymous(req.getId(), req.getDeviceId(), req.getConversationId(),
                req.getSupportAnonymous());
    }

    @Override
    public GroupChat.SetAnonymousRsp setAnonymous(GroupChat.SetAnonymousReq req) {
        log.info("群成员设置是否开启匿名聊天:{}", ProtoUtil.toJson(req));
        return groupSettingService.setAnonymous(req.getId(), req.getDeviceId(), req.getConversationId(),
                req.getAnonymous());
    }

    @Override
    public GroupChat.DeleteMemberFromOrganizationGroupRsp deleteMemberFromOrganizationGroup(GroupChat.DeleteMemberFromOrganizationGroupReq req) {
        // The call takes lists of organization ids and identifiers instead of a conversation id,
        // so it can reach groups across several organizations in one call.
        return conversationService.deleteMemberFromOrganizationGroup(req.getId(), req.getDeviceId(), req.getOrganizationIdList(), req.getIdentifierList());
    }

    @Override
    public GroupChat.ClearGroupRsp clearGroup(GroupChat.ClearGroupReq req) {
        return conversationService.clearGroup(req.getId(), req.getDeviceId(), req.getConversationId(), req.getIsInner());
    }

    @Override
    public GroupChat.GroupChatSettingRsp groupChatSetting(GroupChat.GroupChatSettingReq req) {
        // The setting to change and its new value are passed as separate arguments, so one method
        // serves every group setting kind.
        return conversationService.groupChatSetting(req.getId(),req.getDeviceId(),
                req.getConversationId(), req.getGroupChatSetting(), req.getValue());
    }

    @Override
    public GroupChat.GetGroupManagerListRsp getGroupManagerList(GroupChat.GetGroupManagerListReq req) {
        // Listing managers needs only the caller and conversation, and no device id is forwarded.
        return conversationService.getGroupManagerList(req.getId(), req.getConversationId());
    }

    @Override
    public GroupChat.AddGroupManagerRsp addGroupManager(GroupChat.AddGroupManagerReq req) {
        return conversationService.addGroupManager(req.getId(),req.getDeviceId(), req.getConversationId(), req.getIdentifierList());
    }

    @Override
    public GroupChat.DelGroupManagerRsp delGroupManager(GroupChat.DelGroupManagerReq req) {
        return conversationService.delGroupManager(req.getId(), req.getDeviceId(),
                req.getConversationId(), req.getIdentifierList());
    }

    @Override
    public GroupChat.ChangeGroupOwnerRsp changeGroupOwner(GroupChat.ChangeGroupOwnerReq req) {
        // The single identifier here is passed as the member who becomes the new owner.
        return conversationService.changeGroupOwner(req.getId(), req.getDeviceId(), req.getConversationId(), req.getIdentifier());
    }

    @Override
    public GroupChat.GenerateAvatarRsp generateAvatar(GroupChat.GenerateAvatarReq req) {
        // Only the request's all flag is forwarded, with no user, device or conversation id.
        return conversationService.generateAvatar(req.getAll());
    }

    @Override
    public GroupChat.AgreeToJoinGroupRsp agreeToJoinGroup(GroupChat.AgreeToJoinGroupReq req) {
        // The identifier names the member whose join is being approved, alongside the approver's
        // id and device.
        return conversationService.agreeToJoinGroup(req.getId(), req.getDeviceId(), req.getConversationId(), req.getIdentifier());
    }

    @Override
    public GroupChat.AllRecallRsp allRecall(GroupChat.AllRecallReq req) {
        // The whole AllRecallReq is handed over, so the service reads its fields directly.
        return conversationService.allRecall(req);
    }

    @Override
    public GroupChat.GetConversationMemberRsp getConversationMember(GroupChat.GetConversationMemberReq req) {
        // The member query also receives the request unchanged.
        return conversationService.getConversationMember(req);
    }
}
