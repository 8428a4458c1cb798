/*
 * Gives clients one conversation entry point that fans out to the group, private and robot chat
 * service proxies from BaseController. The create handler picks the group or private chat service
 * by the requested chat type. It re-encodes the client request through JSON into that service's
 * request, with the caller's user id preset. The list handler queries up to three services with
 * the same caller, device and client timestamp. It concatenates their entries into one list and
 * reports the newest timestamp among the services that returned entries.
 */
package com.bm.gateway.httpServant;

import com.bm.common.BaseController;
import com.bm.common.servant.entity.GroupChat;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.PrivateChat;
import com.bm.common.servant.entity.RobotChat;
import com.bm.common.servant.entity.client.ConversationCommonData;
import com.bm.common.statistics.Statistics;
import com.bm.common.util.ProtoUtil;
import com.bm.common.util.Result;
import com.qq.tars.protocol.annotation.Servant;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Objects;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import lombok.extern.slf4j.Slf4j;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@Api(tags = "会话模块通用接口")
@Servant
@Statistics
@RestController
@RequestMapping("/conversationCommon")
public class ConversationCommonController extends BaseController {
    /**
     * Spring supplies a proxy bound to the current request, which every handler uses for the body,
     * the user id and the device id.
     */
    @Resource
    private HttpServletRequest request;

    @ApiOperation("群聊创建会话/私聊会话")
    @PostMapping("create")
    public byte[] create() {
        // Parsed with only the client builder, because the service request is built later, in the
        // branch that matches the chat type.
        ConversationCommonData.CreateReq createReq = ProtoUtil.getMessage(request, ConversationCommonData.CreateReq.newBuilder());
		
		log.info("创建会话:{}", ProtoUtil.toJson(createReq));

        // The user id comes from the request through BaseController, not from the body. It is set
        // on each service builder before that builder is handed to ProtoUtil together with the
        // JSON.
        long userId = getUserId(request);
        // Group and organization-group types go to the group chat service, and private and
        // private-letter types go to the private chat service. Any other type gets a failure
        // result without calling either service.
        if (createReq.getType() == ConversationCommonData.ChatType.CHAT_TYPE_GROUP
				|| createReq.getType() == ConversationCommonData.ChatType.CHAT_TYPE_ORGANIZATION_GROUP) {
            // The request moves from the client type to the GroupChat type through its JSON form.
            // The private branch below does the same with the PrivateChat type.
            GroupChat.CreateReq groupReq = ProtoUtil.getMessage(ProtoUtil.toJson(createReq), GroupChat.CreateReq.newBuilder().setId(userId));
            GroupChat.CreateRsp rsp = getGroupChatServicePrx().create(groupReq);
            ConversationCommonData.CreateRsp createRsp = ProtoUtil.getMessage(rsp, ConversationCommonData.CreateRsp.newBuilder());
            return Result.of(rsp.getCode(), createRsp);
        } else if (createReq.getType() == ConversationCommonData.ChatType.CHAT_TYPE_PRIVATE
				|| createReq.getType() == ConversationCommonData.ChatType.CHAT_TYPE_PRIVATE_LETTER) {
            PrivateChat.CreateReq privateReq = ProtoUtil.getMessage(ProtoUtil.toJson(createReq), PrivateChat.CreateReq.newBuilder().setId(userId));
            PrivateChat.CreateRsp rsp = getPrivateChatServicePrx().create(privateReq);
            ConversationCommonData.CreateRsp createRsp = ProtoUtil.getMessage(rsp, ConversationCommonData.CreateRsp.newBuilder());
            return Result.of(rsp.getCode(), createRsp);
        } else {
            return Result.fail("聊天类型错误!");
        }
    }

    @ApiOperation("会话列表")
    @PostMapping("list")
    public byte[] list() {
        ConversationCommonData.ListReq listReq = ProtoUtil.getMessage(request, ConversationCommonData.ListReq.newBuilder());

        // Starts at 0 and only ever rises through Math.max, so if every service returns nothing
        // the response timestamp is 0. For example, group 100, private 250 and an empty robot list
        // give 250.
        long lastUpdateTimestamp = 0;

        // Entries are appended in service order: group first, then private, then robot, each in
        // the order its service returned them. No sorting or de-duplication happens here.
        ConversationCommonData.ListRsp.Builder allList = ConversationCommonData.ListRsp.newBuilder();
        // chat type 5 skips group conversations
        if (listReq.getChatTypeValue() != ConversationCommonData.ChatType.CHAT_TYPE_PRIVATE_LETTER_VALUE) {
            GroupChat.ListReq.Builder groupReqBuilder = GroupChat.ListReq.newBuilder();
            groupReqBuilder.setId(this.getUserId(request));
            groupReqBuilder.setDeviceId(this.getDeviceId(request));
			// The client's timestamp is forwarded unchanged to each service that is queried.
			groupReqBuilder.setLastUpdateTimestamp(listReq.getLastUpdateTimestamp());
            GroupChat.ListReq groupReq = groupReqBuilder.build();
            GroupChat.ListRsp groupConversations = getGroupChatServicePrx().list(groupReq);

			// A null or empty response adds nothing and leaves the timestamp untouched, so a
			// service's timestamp counts only when it returned at least one entry.
			if (Objects.nonNull(groupConversations) && groupConversations.getListCount() != 0) {
				for (GroupChat.Info info : groupConversations.getListList()) {
					ConversationCommonData.Info infoResult = ProtoUtil.getMessage(info, ConversationCommonData.Info.newBuilder());
					allList.addList(infoResult);
				}
				
                lastUpdateTimestamp = Math.max(lastUpdateTimestamp, groupConversations.getLastUpdateTimestamp());
            }
        }
		
        // Private and robot conversations are queried for every chat type; only the group query is
        // conditional.
        PrivateChat.ListReq.Builder privateReqBuilder = PrivateChat.ListReq.newBuilder();
        privateReqBuilder.setId(this.getUserId(request));
        privateReqBuilder.setDeviceId(this.getDeviceId(request));
		privateReqBuilder.setLastUpdateTimestamp(listReq.getLastUpdateTimestamp());
        PrivateChat.ListReq privateReq = privateReqBuilder.build();
        PrivateChat.ListRsp privateConversations = getPrivateChatServicePrx().list(privateReq);

		if (Objects.nonNull(privateConversations) && privateConversations.getListCount() != 0) {
			for (PrivateChat.Info info : privateConversations.getListList()) {
				ConversationCommonData.Info infoResult = ProtoUtil.getMessage(info, ConversationCommonData.Info.newBuilder());
				allList.addList(infoResult);
			}

            lastUpdateTimestamp = Math.max(lastUpdateTimestamp, privateConversations.getLastUpdateTimestamp());
        }

		RobotChat.ListReq.Builder robotListReqBuilder = RobotChat.ListReq.newBuilder();
        robotListReqBuilder.setId(this.getUserId(request));
        robotListReqBuilder.setDeviceId(this.getDeviceId(request));
		robotListReqBuilder.setLastUpdateTimestamp(listReq.getLastUpdateTimestamp());
		RobotChat.ListReq robotListReq = robotListReqBuilder.build();
        RobotChat.ListRsp robotConversations = getRobotChatServicePrx().list(robotListReq);
		
		if (Objects.nonNull(robotConversations) && robotConversations.getListCount() != 0) {
			for (RobotChat.Info info : robotConversations.getListList()) {
				ConversationCommonData.Info infoResult = ProtoUtil.getMessage(info, ConversationCommonData.Info.newBuilder());
				allList.addList(infoResult);
			}

            lastUpdateTimestamp = Math.max(lastUpdateTimestamp, robotConversations.getLastUpdateTimestamp());
        }

		allList.setLastUpdateTimestamp(lastUpdateTimestamp);
        // The result code is always SUCCESS. Codes from the three services are neither checked nor
        // passed on.
        return Result.of(ICommon.Code.SUCCESS, allList.build());
    }
}
