/*
 * Exposes the private-chat HTTP endpoints under "privateChat". Each endpoint reads a protobuf body
 * of a client-side type and converts it to the matching PrivateChat service type. Most endpoints
 * then stamp it with the caller's user id and device id taken from the current request. The
 * request is sent through the proxy from getPrivateChatServicePrx, and the reply is mapped back to
 * a client type. The service's own code is carried into Result.of, so success or failure is
 * decided by the service, not here; "setting" returns only that code.
 */
package com.bm.gateway.httpServant;

import com.bm.common.BaseController;
import com.bm.common.servant.entity.PrivateChat;
import com.bm.common.servant.entity.client.ConversationCommonData;
import com.bm.common.servant.entity.client.PrivateConversation;
import com.bm.common.statistics.Statistics;
import com.bm.common.util.ProtoUtil;
import com.bm.common.util.Result;
import com.qq.tars.protocol.annotation.Servant;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Objects;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "私聊相关接口")
@Servant
@RestController
@RequestMapping(value = "privateChat")
@Statistics
public class PrivateChatController extends BaseController {
    private static final Logger log = LoggerFactory.getLogger(PrivateChatController.class);

    /**
     * Spring injects a proxy that resolves to the current thread's request, so this single field
     * serves concurrent calls; getUserId and getDeviceId read the caller's identity from it.
     */
    @Resource
    private HttpServletRequest request;

    @ApiOperation(value = "全局撤回")
    @PostMapping("allRecall")
    public byte[] allRecall() {
        // The conversion runs in two steps: the body is read as the client AllRecallReq, then that
        // message is copied into the service's AllRecallReq.
        ConversationCommonData.AllRecallReq recallReq = ProtoUtil.getMessage(request, ConversationCommonData.AllRecallReq.newBuilder());
        PrivateChat.AllRecallReq req = ProtoUtil.getMessage(recallReq, PrivateChat.AllRecallReq.newBuilder());
        // Protobuf messages are immutable, so toBuilder makes a copy in which id and deviceId are
        // overwritten; any values the client put in those fields are replaced by the caller's own.
        req = req.toBuilder()
                .setId(getUserId(request))
                .setDeviceId(getDeviceId(request))
                .build();
        PrivateChat.AllRecallRsp rsp = getPrivateChatServicePrx().allRecall(req);
        // The service reply is mapped to the client type for the body, while rsp.getCode() is read
        // from the service message itself.
        ConversationCommonData.AllRecallRsp allRecallRsp = ProtoUtil.getMessage(rsp, ConversationCommonData.AllRecallRsp.newBuilder());

        // Logs the client request, the enriched service request and the service reply as JSON, in
        // that order.
        log.info("私聊全局撤回:{}, {},结果:{}", ProtoUtil.toJson(recallReq), ProtoUtil.toJson(req), ProtoUtil.toJson(rsp));
        return Result.of(rsp.getCode(), allRecallRsp);
    }

    @ApiOperation(value = "私聊会话详情")
    @PostMapping("detail")
    public byte[] detail() {
        // The three-argument form takes both builders and yields the service type directly,
        // skipping the separate client-message step used in allRecall.
        PrivateChat.PrivateConversationDetailReq req = ProtoUtil.getMessage(request, ConversationCommonData.ConversationDetailReq.newBuilder(),
                PrivateChat.PrivateConversationDetailReq.newBuilder());
        req = req.toBuilder()
                .setId(getUserId(request))
                .setDeviceId(getDeviceId(request))
                .build();
        PrivateChat.PrivateConversationDetailRsp rsp = getPrivateChatServicePrx().getPrivateConversationDetail(req);
        ConversationCommonData.ConversationDetailRsp detailRsp = ProtoUtil.getMessage(rsp, ConversationCommonData.ConversationDetailRsp.newBuilder());
        return Result.of(rsp.getCode(), detailRsp);
    }

    /**
     * Dispatches a single settings body to one of four service calls by its numeric setting type
     * and returns only the resulting code, with no response body.
     */
    @ApiOperation(value = "私聊设置")
    @PostMapping("setting")
    public byte[] setting() {
        // 参数校验
        PrivateConversation.PrivateSettingReq settingReq = ProtoUtil.getMessage(request, PrivateConversation.PrivateSettingReq.newBuilder());
        // A null parse result fails with "参数错误" before any service call is made.
        if (Objects.isNull(settingReq)) {
            return Result.fail("参数错误");
        }
        // The raw enum number is used, so 1 to 4 are the handled values; any other number,
        // including 0, falls to the "不存在该设置项" failure.
        switch (settingReq.getSettingTypeValue()) {
            case 1:
                // 消息免打扰
                PrivateChat.SetNoDisturbRsp setNoDisturbRsp = setNoDisturb(settingReq);
                return Result.of(setNoDisturbRsp.getCode());
            case 2:
                // 会话置顶
                PrivateChat.SetTopRsp setTopRsp = setTop(settingReq);
                return Result.of(setTopRsp.getCode());
            case 3:
                // 阅后即焚
                PrivateChat.SetBurnAfterReadRsp setBurnAfterReadRsp = setBurnAfterRead(settingReq);
                return Result.of(setBurnAfterReadRsp.getCode());
            case 4:
                // 消息加密
                PrivateChat.SetEncryptedRsp setEncryptedRsp = setEncrypted(settingReq);
                return Result.of(setEncryptedRsp.getCode());
            default:
                return Result.fail("不存在该设置项");
        }
    }

    // 设置免打扰
    private PrivateChat.SetNoDisturbRsp setNoDisturb(PrivateConversation.PrivateSettingReq settingReq) {
        // Boolean.parseBoolean gives true only for "true" in any letter case; "1", "yes", empty or
        // null all give false, so an unexpected value turns the option off rather than failing.
        PrivateChat.SetNoDisturbReq setNoDisturbReq = PrivateChat.SetNoDisturbReq.newBuilder()
                .setId(getUserId(request))
                .setDeviceId(getDeviceId(request))
                .setConversationId(settingReq.getConversationId())
                .setNoDisturb(Boolean.parseBoolean(settingReq.getValue()))
                .build();
        return getPrivateChatServicePrx().setNoDisturb(setNoDisturbReq);
    }

    // 会话置顶
    private PrivateChat.SetTopRsp setTop(PrivateConversation.PrivateSettingReq settingReq) {
        PrivateChat.SetTopReq setTopReq = PrivateChat.SetTopReq.newBuilder()
                .setId(getUserId(request))
                .setDeviceId(getDeviceId(request))
                .setConversationId(settingReq.getConversationId())
                .setIsTop(Boolean.parseBoolean(settingReq.getValue()))
                .build();
        return getPrivateChatServicePrx().setTop(setTopReq);
    }

    // 阅后即焚
    private PrivateChat.SetBurnAfterReadRsp setBurnAfterRead(PrivateConversation.PrivateSettingReq settingReq) {
        // Unlike the other settings, this value is numeric: "5" becomes 5, while "abc" or an empty
        // string makes Integer.parseInt throw NumberFormatException, which is not caught in this
        // method.
        PrivateChat.SetBurnAfterReadReq setBurnAfterReadReq = PrivateChat.SetBurnAfterReadReq.newBuilder()
                .setId(getUserId(request))
                .setDeviceId(getDeviceId(request))
                .setConversationId(settingReq.getConversationId())
                .setBurnAfterRead(Integer.parseInt(settingReq.getValue()))
                .build();
        return getPrivateChatServicePrx().setBurnAfterRead(setBurnAfterReadReq);
    }

    // 消息加密
    private PrivateChat.SetEncryptedRsp setEncrypted(PrivateConversation.PrivateSettingReq settingReq) {
        PrivateChat.SetEncryptedReq setEncryptedReq = PrivateChat.SetEncryptedReq.newBuilder()
                .setId(getUserId(request))
                .setDeviceId(getDeviceId(request))
                .setConversationId(settingReq.getConversationId())
                .setEncrypted(Boolean.parseBoolean(settingReq.getValue()))
                .build();
        return getPrivateChatServicePrx().setEncrypted(setEncryptedReq);
    }

    @ApiOperation(value = "获取私聊成员信息")
    @PostMapping("getConversationMember")
    public byte[] getConversationMember() {
        // The converted request is sent to the service as is; no user id or device id is added
        // here.
        PrivateChat.GetConversationMemberReq req = ProtoUtil.getMessage(request,
                ConversationCommonData.GetConversationMemberReq.newBuilder(),
                PrivateChat.GetConversationMemberReq.newBuilder());
        PrivateChat.GetConversationMemberRsp rsp = getPrivateChatServicePrx().getConversationMember(req);
        ConversationCommonData.GetConversationMemberRsp memberRsp = ProtoUtil.getMessage(rsp, ConversationCommonData.GetConversationMemberRsp.newBuilder());
        return Result.of(rsp.getCode(), memberRsp);
    }
}
