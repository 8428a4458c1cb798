/*
 * Builds group system notices (name, avatar and notice changes, invitations and join approvals)
 * and sends them to a conversation through GroupChatMessageService.sendSystemMessage. Each notice
 * goes out as a SendSystemMessageReq carrying a command id and the notice rendered as JSON. The
 * three change senders use fixed command ids and return true whatever the response. pushToGroup
 * takes its id from the Cmd enum and reports success from the response code. The invite and join
 * builders only return the message. When a member is actually added, they attach full group info
 * assembled through ConversationBaseService.
 */
package com.bm.groupchat.chat;

import com.bm.common.BaseService;
import com.bm.common.servant.entity.GroupChat;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.IUser;
import com.bm.common.servant.entity.SystemMessage;
import com.bm.common.servant.entity.client.ConversationCommonData;
import com.bm.common.util.ProtoUtil;
import com.bm.common.util.StringUtil;
import com.bm.groupchat.conversation.ConversationBaseService;
import com.bm.groupchat.conversation.entity.GroupConversation;
import com.google.protobuf.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class GroupSystemMessageService extends BaseService {



    @Resource
    GroupChatMessageService groupChatMessageService;

    @Resource
    ConversationBaseService conversationBaseService;


    /**
     * 修改群名称 发送系统 消息
     *
     * @param groupConversation
     * @param operatorInfo
     * @param newName
     * @param oldName
     * @return
     */
    public boolean sendGroupNameChangeSystemMessage(GroupConversation groupConversation, SystemMessage.OperatorInfo operatorInfo, String newName, String oldName) {
        // Changes the caller's conversation object to the trimmed new name. A null newName throws
        // here.
        groupConversation.setName(newName.trim());
        SystemMessage.GroupNameChangeMsg.Builder groupNameChangeMsg = SystemMessage.GroupNameChangeMsg.newBuilder();
        groupNameChangeMsg.setConversationId(groupConversation.getId());
        groupNameChangeMsg.setOperatorInfo(operatorInfo);
        // Only the new name is trimmed. The old name is passed on as given, through
        // StringUtil.get.
        groupNameChangeMsg.setOldName(StringUtil.get(oldName));
        groupNameChangeMsg.setNewName(StringUtil.get(newName.trim()));
        GroupChat.SendSystemMessageReq.Builder builder = GroupChat.SendSystemMessageReq.newBuilder();
        // Fixed command id for the name-change notice. The avatar and notice senders each use
        // their own fixed id.
        builder.setCmdId(10005);
        builder.setConversationId(groupConversation.getId());
        // The request body is the protobuf notice rendered as JSON text.
        builder.setMessage(ProtoUtil.toJson(groupNameChangeMsg.build()));
        // The send response is ignored, so this method returns true even if sending fails.
        groupChatMessageService.sendSystemMessage(builder.build());
        return true;
    }

    /**
     * 群头像变更 系统消息
     *
     * @param groupConversation
     * @param operatorInfo
     * @param avatar
     * @param oldAvatar
     * @return
     */
    public boolean sendGroupAvatarChangeSystemMessage(GroupConversation groupConversation, SystemMessage.OperatorInfo operatorInfo, String avatar, String oldAvatar) {
        // Unlike the name change, this does not update the conversation object itself.
        SystemMessage.GroupAvatarChangeMsg.Builder groupAvatarChangeMsg = SystemMessage.GroupAvatarChangeMsg.newBuilder();
        groupAvatarChangeMsg.setConversationId(groupConversation.getId());
        groupAvatarChangeMsg.setOperatorInfo(operatorInfo);
        groupAvatarChangeMsg.setOldAvatar(StringUtil.get(oldAvatar));
        // The new avatar is trimmed and the old one is not. A null avatar throws at trim.
        groupAvatarChangeMsg.setNewAvatar(StringUtil.get(avatar.trim()));
        GroupChat.SendSystemMessageReq.Builder builder = GroupChat.SendSystemMessageReq.newBuilder();
        builder.setCmdId(10008);
        builder.setConversationId(groupConversation.getId());
        builder.setMessage(ProtoUtil.toJson(groupAvatarChangeMsg.build()));
        groupChatMessageService.sendSystemMessage(builder.build());
        return true;
    }


    /**
     * 群公告变更 系统消息
     *
     * @param groupConversation
     * @param operatorInfo
     * @param newNotice
     * @param oldNotice
     * @return
     */
    public boolean sendGroupNotifyChangeSystemMessage(GroupConversation groupConversation, SystemMessage.OperatorInfo operatorInfo, String newNotice, String oldNotice) {
        SystemMessage.GroupNoticeChangeMsg.Builder groupNoticeChangeMsg = SystemMessage.GroupNoticeChangeMsg.newBuilder();
        groupNoticeChangeMsg.setConversationId(groupConversation.getId());
        groupNoticeChangeMsg.setOperatorInfo(operatorInfo);
        groupNoticeChangeMsg.setOldNotice(StringUtil.get(oldNotice));
        // Neither notice text is trimmed, so whitespace is kept as sent.
        groupNoticeChangeMsg.setNewNotice(StringUtil.get(newNotice));
        GroupChat.SendSystemMessageReq.Builder builder = GroupChat.SendSystemMessageReq.newBuilder();
        builder.setCmdId(10006);
        builder.setConversationId(groupConversation.getId());
        builder.setMessage(ProtoUtil.toJson(groupNoticeChangeMsg.build()));
        groupChatMessageService.sendSystemMessage(builder.build());
        return true;
    }




    /**
     * Builds the invitation notice without sending it, so the caller decides where it goes.
     */
    public SystemMessage.InviteGroupMemberMsg getInviteGroupMemberMsg(GroupConversation groupConversation, SystemMessage.OperatorInfo operatorInfo, List<GroupChat.UserInfo> invitedGroupMessageUserInfo, boolean isInvited) {
        SystemMessage.InviteGroupMemberMsg.Builder inviteGroupMemberMsg = SystemMessage.InviteGroupMemberMsg.newBuilder();
        inviteGroupMemberMsg.setConversationId(groupConversation.getId());
        inviteGroupMemberMsg.setOperatorInfo(operatorInfo);
        // Each GroupChat.UserInfo is copied into the ConversationCommonData.UserInfo type through
        // ProtoUtil.getMessage, then cast to that type.
        invitedGroupMessageUserInfo.forEach(userInfo -> {
            inviteGroupMemberMsg.addInvitedUserInfo((ConversationCommonData.UserInfo) ProtoUtil.getMessage(userInfo, ConversationCommonData.UserInfo.newBuilder()));
        });
        inviteGroupMemberMsg.setIsInvited(isInvited);
        inviteGroupMemberMsg.setAvatar(groupConversation.getAvatar());
        // Full group info is only attached when the member was actually invited. It loads user and
        // device data for all current group user ids, so the cost grows with group size.
        if (isInvited) {
            Map<Long, IUser.UserInfoAndDevice> userInfoAndDeviceMap = conversationBaseService.getUserInfoAndDeviceMap(groupConversation.getUserIds());
            GroupChat.Info groupUserConversation = conversationBaseService.getGroupUserConversation(groupConversation, null, userInfoAndDeviceMap, new HashMap<>());
            inviteGroupMemberMsg.setInfo((ConversationCommonData.Info) ProtoUtil.getMessage(groupUserConversation, ConversationCommonData.Info.newBuilder()));
        }
        return inviteGroupMemberMsg.build();
    }

    /**
     * 同意加群 系统消息
     *
     * @param groupConversation
     * @param operatorInfo
     * @param newMember
     * @param isJoin
     * @return
     */
    public SystemMessage.GroupAgreeJoinMsg getGroupAgreeJoinMsg(GroupConversation groupConversation, SystemMessage.OperatorInfo operatorInfo, GroupChat.UserInfo newMember, boolean isJoin) {
        // Builds the join-approval notice without sending it.
        SystemMessage.GroupAgreeJoinMsg.Builder builder = SystemMessage.GroupAgreeJoinMsg.newBuilder();
        builder.setOperatorInfo(operatorInfo);
        builder.setConversationId(groupConversation.getId());
        builder.setJoinInfo((ConversationCommonData.UserInfo) ProtoUtil.getMessage(newMember, ConversationCommonData.UserInfo.newBuilder()));
        builder.setIsJoin(isJoin);
        builder.setAvatar(groupConversation.getAvatar());
        // As with invitations, group info is attached only when the user actually joined, and is
        // left unset otherwise.
        if (isJoin) {
            //添加到群组内 发送群消息
            Map<Long, IUser.UserInfoAndDevice> userInfoAndDeviceMap = conversationBaseService.getUserInfoAndDeviceMap(groupConversation.getUserIds());
            GroupChat.Info groupUserConversation = conversationBaseService.getGroupUserConversation(groupConversation, null, userInfoAndDeviceMap, new HashMap<>());
            builder.setInfo((ConversationCommonData.Info) ProtoUtil.getMessage(groupUserConversation, ConversationCommonData.Info.newBuilder()));
        }
        return builder.build();
    }

    /**
     * 群系统消息
     *
     * @param cmdId
     * @param conversationId
     * @param message
     * @return
     */
    public boolean pushToGroup(SystemMessage.Cmd cmdId, String conversationId, Message message) {
        GroupChat.SendSystemMessageReq.Builder builder = GroupChat.SendSystemMessageReq.newBuilder();
        // The enum's number becomes the command id, unlike the fixed literals used in the methods
        // above.
        builder.setCmdId(cmdId.getNumber());
        builder.setConversationId(conversationId);
        builder.setMessage(ProtoUtil.toJson(message));
        ICommon.Rsp rsp = groupChatMessageService.sendSystemMessage(builder.build());
        // Returns true only when the response code equals SUCCESS.
        return rsp.getCode().equals(ICommon.Code.SUCCESS);
    }
}
