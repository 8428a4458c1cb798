/*
 * Exposes JSON test endpoints under "test/conversation" that forward group chat settings and
 * queries to a group chat proxy, and message history to a private chat proxy. Each handler passes
 * the caller's userId as the request id and returns the service reply as JSON. The list handler
 * queries both services and merges their conversations into one client-side Conversation.ListRsp.
 * It carries the newer of the two update timestamps, and only sources that returned entries are
 * counted.
 */
package com.bm.gateway.testController;

import com.bm.common.servant.ServantNames;
import com.bm.common.servant.entity.GroupChat;
import com.bm.common.servant.entity.PrivateChat;
import com.bm.common.servant.entity.client.Conversation;
import com.bm.common.servant.prx.GroupChatServicePrx;
import com.bm.common.servant.prx.PrivateChatServicePrx;
import com.bm.common.util.ProtoUtil;
import com.bm.common.util.TarsUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Objects;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "会话测试接口")
@RestController
@RequestMapping(produces = "application/json;charset=UTF-8", value = "test/conversation")
public class ConversationTestController {

    /**
     * Both proxies are obtained once per controller instance, when the instance is built, and the
     * handlers below share them.
     */
    private PrivateChatServicePrx privateChatServicePrx = TarsUtil.getPrx(PrivateChatServicePrx.class, ServantNames.PRIVATE_CHAT_SERVICE);

    private GroupChatServicePrx groupChatServicePrx = TarsUtil.getPrx(GroupChatServicePrx.class, ServantNames.GROUP_CHAT_SERVICE);


    @ApiOperation("设置群聊备注")
    @PostMapping("setGroupRemark")
    public String setGroupRemark(long userId,
                                 String conversationId,
                                 String remark) {
        // The four setting endpoints follow the same pattern: the user, the conversation and one
        // value are sent, and the group chat reply is returned whole as JSON.
        GroupChat.SetGroupRemarkReq.Builder builder = GroupChat.SetGroupRemarkReq.newBuilder();
        builder.setId(userId);
        builder.setConversationId(conversationId);
        builder.setRemark(remark);
        GroupChat.SetGroupRemarkRsp setGroupRemarkRsp = groupChatServicePrx.setGroupRemark(builder.build());
        return ProtoUtil.toJson(setGroupRemarkRsp);
    }

    @ApiOperation("设置群聊昵称")
    @PostMapping("setGroupNickname")
    public String setGroupNickname(long userId,
                                   String conversationId,
                                   String nickname) {
        GroupChat.SetGroupNicknameReq.Builder builder = GroupChat.SetGroupNicknameReq.newBuilder();
        builder.setId(userId);
        builder.setConversationId(conversationId);
        builder.setNickname(nickname);
        GroupChat.SetGroupNicknameRsp setGroupNicknameRsp = groupChatServicePrx.setGroupNickname(builder.build());
        return ProtoUtil.toJson(setGroupNicknameRsp);
    }

    @ApiOperation("群主设置群聊是否支持匿名聊天")
    @PostMapping("setSupportAnonymous")
    public String setSupportAnonymous(long userId,
                                      String conversationId,
                                      boolean supportAnonymous) {
        GroupChat.SetSupportAnonymousReq.Builder builder = GroupChat.SetSupportAnonymousReq.newBuilder();
        builder.setId(userId);
        builder.setConversationId(conversationId);
        builder.setSupportAnonymous(supportAnonymous);
        GroupChat.SetSupportAnonymousRsp setSupportAnonymousRsp = groupChatServicePrx.setSupportAnonymous(builder.build());
        return ProtoUtil.toJson(setSupportAnonymousRsp);
    }

    @ApiOperation("群成员设置群聊是否开启匿名聊天")
    @PostMapping("setAnonymous")
    public String setAnonymous(long userId,
                               String conversationId,
                               boolean anonymous) {
        GroupChat.SetAnonymousReq.Builder builder = GroupChat.SetAnonymousReq.newBuilder();
        builder.setId(userId);
        builder.setConversationId(conversationId);
        builder.setAnonymous(anonymous);
        GroupChat.SetAnonymousRsp setAnonymousRsp = groupChatServicePrx.setAnonymous(builder.build());
        return ProtoUtil.toJson(setAnonymousRsp);
    }


    @ApiOperation("群聊会话详情")
    @PostMapping("getGroupConversationDetail")
    public String getGroupConversationDetail(long userId,
                                             String conversationId) {
        GroupChat.GroupConversationDetailReq.Builder builder = GroupChat.GroupConversationDetailReq.newBuilder();
        builder.setId(userId);
        builder.setConversationId(conversationId);
        // The detail request goes to the proxy method getConversationDetail, and its reply is
        // returned as JSON without conversion.
        GroupChat.GroupConversationDetailRsp rsp = groupChatServicePrx.getConversationDetail(builder.build());
        return ProtoUtil.toJson(rsp);
    }


    @ApiOperation("会话列表")
    @PostMapping("list")
    public String list(long userId,
                       int deviceId) {
        GroupChat.ListReq.Builder groupReqBuilder = GroupChat.ListReq.newBuilder();
        groupReqBuilder.setId(userId);
        groupReqBuilder.setDeviceId(deviceId);
        // A last-update timestamp of 0 is sent to both services, so each is asked for its list
        // from the start rather than for changes since a given time.
        groupReqBuilder.setLastUpdateTimestamp(0L);


        PrivateChat.ListReq.Builder privateReqBuilder = PrivateChat.ListReq.newBuilder();
        privateReqBuilder.setId(userId);
        privateReqBuilder.setDeviceId(deviceId);
        privateReqBuilder.setLastUpdateTimestamp(0L);
        // Only the CHAT_TYPE_PRIVATE_LETTER type is requested from the private chat service, so
        // private conversations of other types are not part of the merged list.
        privateReqBuilder.setChatType(PrivateChat.ChatType.CHAT_TYPE_PRIVATE_LETTER);

        GroupChat.ListReq groupReq = groupReqBuilder.build();
        PrivateChat.ListReq privateReq = privateReqBuilder.build();

        // The two services are called one after the other, group chat first. A failure in the
        // group call therefore stops the private call from being made.
        GroupChat.ListRsp groupConversations = groupChatServicePrx.list(groupReq);
        PrivateChat.ListRsp privateConversations = privateChatServicePrx.list(privateReq);
        // The merged timestamp starts at 0 and becomes the largest timestamp of the sources that
        // returned entries. For example, group 120 and private 95 give 120, an empty group list
        // with private 95 gives 95, and two empty lists give 0.
        long lastUpdateTimestamp = 0;

        Conversation.ListRsp.Builder allList = Conversation.ListRsp.newBuilder();
        // A null reply and an empty list are both skipped, and the timestamp of a skipped source
        // is ignored even if it is not 0.
        if (Objects.nonNull(groupConversations) && groupConversations.getListCount() != 0) {
            // Group entries are appended before private entries, and nothing is sorted, so the
            // merged list is always group conversations followed by private ones.
            for (GroupChat.Info info : groupConversations.getListList()) {
                // ProtoUtil.getMessage rebuilds each internal entry as a Conversation.Info through
                // the given builder, so group and private entries share one client type.
                Conversation.Info infoResult = (Conversation.Info) ProtoUtil.getMessage(info, Conversation.Info.newBuilder());
                allList.addList(infoResult);
            }
            lastUpdateTimestamp = Math.max(lastUpdateTimestamp, groupConversations.getLastUpdateTimestamp());
        }

        if (Objects.nonNull(privateConversations) && privateConversations.getListCount() != 0) {
            for (PrivateChat.Info info : privateConversations.getListList()) {
                Conversation.Info infoResult = (Conversation.Info) ProtoUtil.getMessage(info, Conversation.Info.newBuilder());
                allList.addList(infoResult);
            }
            lastUpdateTimestamp = Math.max(lastUpdateTimestamp, privateConversations.getLastUpdateTimestamp());
        }
        // The combined timestamp is set once, after both sources are merged, so it reflects the
        // maximum computed above.
        allList.setLastUpdateTimestamp(lastUpdateTimestamp);
        return ProtoUtil.toJson(allList.build());
    }

    @PostMapping("generateAvatar")
    @ApiOperation("生成默认头像")
    public String generateAvatar() {
        GroupChat.GenerateAvatarReq.Builder builder = GroupChat.GenerateAvatarReq.newBuilder();
        // The request takes no caller input. all is always false, and the reply is returned as
        // JSON.
        builder.setAll(false);
        GroupChat.GenerateAvatarRsp generateAvatarRsp = groupChatServicePrx.generateAvatar(builder.build());
        return ProtoUtil.toJson(generateAvatarRsp);
    }

    @ApiOperation("获取历史消息")
    @PostMapping("getMessageList")
    public String getMessageList(long userId, int deviceId, String conversationId,
                                 int chatType) {
        PrivateChat.GetMessageListReq.Builder req = PrivateChat.GetMessageListReq.newBuilder();
        req.setId(userId);
        req.setDeviceId(deviceId);
        // The chat type is set by its numeric value, so the caller's integer is passed on as
        // given, without mapping it to a named constant first.
        req.setChatTypeValue(chatType);
        req.setConversationId(conversationId);
        req.setLastMessageId("");
        PrivateChat.GetMessageListRsp rsp = privateChatServicePrx.getMessageList(req.build());
        // The private chat reply is rebuilt as the client-side Conversation.GetMessageListRsp
        // before it is serialised, so only fields that type knows appear in the JSON.
        Conversation.GetMessageListRsp getMessageListRsp = (Conversation.GetMessageListRsp) ProtoUtil.getMessage(rsp, Conversation.GetMessageListRsp.newBuilder());
        return ProtoUtil.toJson(getMessageListRsp);
    }

}
