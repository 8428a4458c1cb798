/*
 * Exposes private-letter endpoints under "privateLetter", reusing the same PrivateChat service as
 * the private-chat endpoints. Each call converts the client PrivateLetter message into the service
 * type and stamps it with the caller's user id and device id. It also forces the chat type to
 * CHAT_TYPE_PRIVATE_LETTER, which is what tells the shared service calls that they act on letters.
 * Replies are mapped back to PrivateLetter types and returned with the service's code.
 */
package com.bm.gateway.httpServant;

import com.bm.common.BaseController;
import com.bm.common.servant.entity.PrivateChat;
import com.bm.common.servant.entity.client.PrivateLetter;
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

@Api(tags = "私信相关接口")
@Servant
@RestController
@RequestMapping(value = "privateLetter")
@Statistics
public class PrivateLetterController extends BaseController {
    private static final Logger log = LoggerFactory.getLogger(PrivateLetterController.class);

    /**
     * Resolves per call to the current request; the caller's user id and device id come from it,
     * not from the body.
     */
    @Resource
    private HttpServletRequest request;

    @ApiOperation(value = "获取历史消息")
    @PostMapping("messageList")
    public byte[] messageList() {
        // The body is read as the client message type, then copied into the service's
        // GetMessageListReq before the server-side fields are set.
        PrivateLetter.MessageListReq messageListReq = ProtoUtil.getMessage(request, PrivateLetter.MessageListReq.newBuilder());
        PrivateChat.GetMessageListReq getMessageListReq = ProtoUtil.getMessage(messageListReq, PrivateChat.GetMessageListReq.newBuilder());
        // The chat type is set here rather than taken from the client, so a client cannot direct
        // these calls at another chat type; id and deviceId likewise overwrite anything sent in
        // the body.
        getMessageListReq = getMessageListReq.toBuilder()
                .setId(getUserId(request))
                .setDeviceId(getDeviceId(request))
                .setChatType(PrivateChat.ChatType.CHAT_TYPE_PRIVATE_LETTER)
                .build();
        PrivateChat.GetMessageListRsp rsp = getPrivateChatServicePrx().getMessageList(getMessageListReq);
        PrivateLetter.MessageListRsp agreeToJoinGroupRsp = ProtoUtil.getMessage(rsp, PrivateLetter.MessageListRsp.newBuilder());
        return Result.of(rsp.getCode(), agreeToJoinGroupRsp);
    }

    @ApiOperation(value = "清空历史消息")
    @PostMapping("clearHistory")
    public byte[] clearHistory() {
        // Same steps as messageList: read the client type, convert it, then override id, device id
        // and chat type.
        PrivateLetter.ClearHistoryReq req = ProtoUtil.getMessage(request, PrivateLetter.ClearHistoryReq.newBuilder());
        PrivateChat.ClearHistoryReq clearHistoryReq = ProtoUtil.getMessage(req, PrivateChat.ClearHistoryReq.newBuilder());
        clearHistoryReq = clearHistoryReq.toBuilder()
                .setId(getUserId(request))
                .setDeviceId(getDeviceId(request))
                .setChatType(PrivateChat.ChatType.CHAT_TYPE_PRIVATE_LETTER)
                .build();
        PrivateChat.ClearHistoryRsp rsp = getPrivateChatServicePrx().clearHistory(clearHistoryReq);
        PrivateLetter.ClearHistoryRsp clearHistoryRsp = ProtoUtil.getMessage(rsp, PrivateLetter.ClearHistoryRsp.newBuilder());

        return Result.of(rsp.getCode(), clearHistoryRsp);
    }

    @ApiOperation(value = "删除消息")
    @PostMapping("deleteMessage")
    public byte[] deleteMessage() {
        // Deletion follows the same conversion and stamping, so the service always sees the caller
        // and the private-letter chat type.
        PrivateLetter.DeleteMessageReq req = ProtoUtil.getMessage(request, PrivateLetter.DeleteMessageReq.newBuilder());
        PrivateChat.DeleteMessageReq deleteMessageReq = ProtoUtil.getMessage(req, PrivateChat.DeleteMessageReq.newBuilder());
        deleteMessageReq = deleteMessageReq.toBuilder()
                .setId(getUserId(request))
                .setDeviceId(getDeviceId(request))
                .setChatType(PrivateChat.ChatType.CHAT_TYPE_PRIVATE_LETTER)
                .build();
        PrivateChat.DeleteMessageRsp rsp = getPrivateChatServicePrx().deleteMessage(deleteMessageReq);
        PrivateLetter.DeleteMessageRsp deleteMessageRsp = ProtoUtil.getMessage(rsp, PrivateLetter.DeleteMessageRsp.newBuilder());

        return Result.of(rsp.getCode(), deleteMessageRsp);
    }

    /**
     * Handles only the "refuse private letters" option; the body's value is parsed as a boolean
     * and sent with the conversation id.
     */
    @ApiOperation(value = "私信设置")
    @PostMapping("setting")
    public byte[] setting() {
        // 参数校验
        PrivateLetter.LetterSettingReq settingReq = ProtoUtil.getMessage(request, PrivateLetter.LetterSettingReq.newBuilder());
        // A null parse result fails with "参数错误" without calling the service.
        if (Objects.isNull(settingReq)) {
            return Result.fail("参数错误");
        }
        // 拒收私信
        if (settingReq.getSettingTypeValue() == 1) {
            PrivateChat.SetReceivePrivateLetterReq req = PrivateChat.SetReceivePrivateLetterReq.newBuilder()
                    .setId(getUserId(request))
                    .setDeviceId(getDeviceId(request))
                    .setChatType(PrivateChat.ChatType.CHAT_TYPE_PRIVATE_LETTER)
                    .setConversationId(settingReq.getConversationId())
                    .setNoReceivePrivateLetter(Boolean.parseBoolean(settingReq.getValue()))
                    .build();
            PrivateChat.SetReceivePrivateLetterRsp rsp = getPrivateChatServicePrx().setReceivePrivateLetter(req);
            // Unlike the private-chat setting endpoint, this one returns a converted response body
            // along with the code.
            PrivateLetter.LetterSettingRsp settingRsp = ProtoUtil.getMessage(rsp, PrivateLetter.LetterSettingRsp.newBuilder());
            return Result.of(rsp.getCode(), settingRsp);
        }
        return Result.fail("不存在该设置项");
    }
}
