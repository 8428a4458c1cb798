/*
 * Exposes three POST endpoints under luckMoney (create, receive, info) that relay red-packet
 * requests to a service through the LuckMoneyServicePrx proxy from the base class. Each handler
 * follows the same path. It decodes the body into the internal ILuckMoney request and stamps it
 * with the caller's device id and identifier read from the HTTP request. It then calls the proxy,
 * converts the internal response back into the client-facing LuckMoney type, and wraps it with the
 * service's code into the returned bytes.
 */
package com.bm.gateway.httpServant;

import com.bm.common.BaseController;
import com.bm.common.servant.entity.ILuckMoney;
import com.bm.common.servant.entity.LuckMoney;
import com.bm.common.servant.prx.LuckMoneyServicePrx;
import com.bm.common.statistics.Statistics;
import com.bm.common.util.ProtoUtil;
import com.bm.common.util.Result;

import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "luckMoney", produces = "application/json;charset=UTF-8")
@Statistics
public class LuckMoneyController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger("红包Controller");

    /**
     * Spring injects a proxy that resolves to the current thread's request, so this singleton
     * controller reads each call's own body and identity.
     */
    @Resource
    private HttpServletRequest request;

    @ApiOperation("创建红包")
    @PostMapping("create")
    public byte[] create() {
        log.info("===红包创建===");
        long deviceId = getDeviceId(request);
        String identifier = getIdentifier(request);
        LuckMoneyServicePrx luckMoneyServicePrx = getLuckMoneyServicePrx();
        // The client message is parsed through the LuckMoney builder and comes back as the
        // internal ILuckMoney request that the proxy takes.
        ILuckMoney.CreateLuckMoneyReq req = ProtoUtil.getMessage(request,
                LuckMoney.CreateLuckMoneyReq.newBuilder(), ILuckMoney.CreateLuckMoneyReq.newBuilder());
        // Setting these fields replaces any device id or identifier the client put in the body, so
        // the service sees the values taken from the HTTP request.
        req = req.toBuilder().setDeviceId(deviceId).setIdentifier(identifier).build();
        ILuckMoney.CreateLuckMoneyRsp rsp = luckMoneyServicePrx.create(req);
        // The code is read from the internal response and handed to Result.of separately from the
        // converted client message.
        LuckMoney.CreateLuckMoneyRsp createRsp = ProtoUtil.getMessage(rsp, LuckMoney.CreateLuckMoneyRsp.newBuilder());
        return Result.of(rsp.getCode(), createRsp);
    }

    @ApiOperation("返回也是 红包info")
    @PostMapping("receive")
    public byte[] receive() {
        long deviceId = getDeviceId(request);
        String identifier = getIdentifier(request);
        ILuckMoney.ReceiveLuckMoneyReq req = ProtoUtil.getMessage(request,
                LuckMoney.ReceiveLuckMoneyReq.newBuilder(), ILuckMoney.ReceiveLuckMoneyReq.newBuilder());
        req = req.toBuilder().setDeviceId(deviceId).setIdentifier(identifier).build();
        // receive replies with the same LuckMoneyInfoRsp type that info returns.
        ILuckMoney.LuckMoneyInfoRsp rsp = getLuckMoneyServicePrx().receive(req);
        LuckMoney.LuckMoneyInfoRsp infoRsp = ProtoUtil.getMessage(rsp, LuckMoney.LuckMoneyInfoRsp.newBuilder());
        return Result.of(rsp.getCode(), infoRsp);
    }

    @ApiOperation("红包info")
    @PostMapping("info")
    public byte[] info() {
        long deviceId = getDeviceId(request);
        String identifier = getIdentifier(request);
        ILuckMoney.LuckMoneyInfoReq req = ProtoUtil.getMessage(request,
                LuckMoney.LuckMoneyInfoReq.newBuilder(), ILuckMoney.LuckMoneyInfoReq.newBuilder());
        req = req.toBuilder().setDeviceId(deviceId).setIdentifier(identifier).build();
        ILuckMoney.LuckMoneyInfoRsp rsp = getLuckMoneyServicePrx().info(req);
        LuckMoney.LuckMoneyInfoRsp infoRsp = ProtoUtil.getMessage(rsp, LuckMoney.LuckMoneyInfoRsp.newBuilder());
        return Result.of(rsp.getCode(), infoRsp);
    }
}
