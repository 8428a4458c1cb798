/*
 * Exposes robot-notification endpoints under "robotChat". Each endpoint converts the client
 * RobotConversation body into the RobotChat service type and sends it through
 * getRobotChatServicePrx as converted; no user id or device id is added here. The setting call
 * returns only the service code, while the event call also maps the reply back to the client type.
 */
package com.bm.gateway.httpServant;

import com.bm.common.BaseController;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.RobotChat;
import com.bm.common.servant.entity.client.RobotConversation;
import com.bm.common.statistics.Statistics;
import com.bm.common.util.ProtoUtil;
import com.bm.common.util.Result;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "机器人通知相关接口")
@RestController
@RequestMapping(value = "robotChat")
@Statistics
public class RobotChatController  extends BaseController {
    private static final Logger log = LoggerFactory.getLogger(RobotChatController.class);

    @Resource
    private HttpServletRequest request;

    @ApiOperation(value = "设置")
    @PostMapping("setting")
    public byte[] setting() {
        // The request goes to the service exactly as converted, so any caller identity it needs
        // must already be in the client body.
        RobotChat.RobotChatPersonalSettingReq req = ProtoUtil.getMessage(request,
                RobotConversation.RobotChatPersonalSettingReq.newBuilder(),
                RobotChat.RobotChatPersonalSettingReq.newBuilder());
        ICommon.Rsp rsp = getRobotChatServicePrx().personalSetting(req);

        // Only the code from the generic ICommon.Rsp is returned; there is no response body.
        return Result.of(rsp.getCode());
    }

    @ApiOperation(value = "事件触发")
    @PostMapping("event")
    public byte[] event() {
        RobotChat.RobotChatEventReq req = ProtoUtil.getMessage(request,
                RobotConversation.RobotChatEventReq.newBuilder(),
                RobotChat.RobotChatEventReq.newBuilder());
        RobotChat.RobotChatEventRsp rsp = getRobotChatServicePrx().robotChatEvent(req);

        // The event reply is converted to the client type, and its code is read from the service
        // message.
        RobotConversation.RobotChatEventRsp robotChatEventRsp = ProtoUtil.getMessage(rsp, RobotConversation.RobotChatEventRsp.newBuilder());
        return Result.of(rsp.getCode(), robotChatEventRsp);
    }
}
