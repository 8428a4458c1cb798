/*
 * Gives short-connection HTTP access to operations that clients otherwise send over the long
 * connection. The three send and update handlers wrap the raw body stream in a MarsProtocol tagged
 * with a fixed command id. They pass it to HandleMessageService.handleChatMessage and return only
 * the body of its result. The read-status handler converts between the chat-message and group-chat
 * protobuf types on the way to and from the group chat service proxy.
 */
package com.bm.gateway.httpServant;

import com.bm.common.BaseController;
import com.bm.common.servant.entity.ChatMessage;
import com.bm.common.servant.entity.GroupChat;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.statistics.Statistics;
import com.bm.common.util.ProtoUtil;
import com.bm.common.util.Result;
import com.bm.gateway.marsServant.mars.MarsProtocol;
import com.bm.gateway.netty.HandleMessageService;
import com.qq.tars.protocol.annotation.Servant;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.InputStream;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 与长连接的接口都支持短连接调用
 **/
@Api(tags = "发送消息的长连接对应的短连接接口")
@Servant
@RestController
@RequestMapping(produces = "application/json;charset=UTF-8", value = "/message")
@Statistics
class ChatMessageController extends BaseController {
    private static final Logger log = LoggerFactory.getLogger("发送消息短连接接口");
    @Resource
    private HandleMessageService handleMessageService;
    @Resource
    private HttpServletRequest request;

    @ApiOperation("私聊消息，CmdId=1000")
    @PostMapping("sendPrivateMessage")
    public byte[] sendPrivateMessage(InputStream is) {
        log.info("发送私聊消息");
        // The command id fixed here is the only thing distinguishing the three stream handlers:
        // 1000 for private, 1100 for group and 3000 for status. All three share handleChatMessage,
        // so changing the id changes how the body is handled.
        MarsProtocol marsProtocol = MarsProtocol.of(1000, is);
        return handleMessageService.handleChatMessage(marsProtocol).getBody();
    }

    @ApiOperation("群聊消息，CmdId=1100")
    @PostMapping("sendGroupMessage")
    public byte[] sendGroupMessage(InputStream is) {
        log.info("发送群聊消息");
        MarsProtocol marsProtocol = MarsProtocol.of(1100, is);
        return handleMessageService.handleChatMessage(marsProtocol).getBody();
    }

    @ApiOperation("更新消息状态，CmdId=3000")
    @PostMapping("updateMessageStatus")
    public byte[] updateMessageStatus(InputStream is) {
        log.info("更新消息状态");
        MarsProtocol marsProtocol = MarsProtocol.of(3000, is);
        return handleMessageService.handleChatMessage(marsProtocol).getBody();
    }

    @ApiOperation("得到群聊消息的已读状态")
    @PostMapping("getGroupChatMessageReadStatus")
    public byte[] getGroupChatMessageReadStatus() {
        // ProtoUtil is given both builders: the body is read against the ChatMessage request type,
        // and the value handed to the group chat service is the GroupChat request type.
        GroupChat.GetReadStatusReq req = ProtoUtil.getMessage(request, ChatMessage.GetReadStatusReq.newBuilder(), GroupChat.GetReadStatusReq.newBuilder());
        GroupChat.GetReadStatusRsp rsp = getGroupChatServicePrx().getReadStatus(req);
        ChatMessage.GetReadStatusRsp result = ProtoUtil.getMessage(rsp, ChatMessage.GetReadStatusRsp.newBuilder());
        // The result code is always SUCCESS here, because the group chat reply's own code is never
        // consulted.
        return Result.of(ICommon.Code.SUCCESS, result);
    }
}
