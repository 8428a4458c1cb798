/*
 * Handles SMS verification and phone login, each offered twice. One endpoint takes a protobuf body
 * and returns raw bytes. The other binds JSON or query fields, converts them into the same
 * protobuf message, and Base64-encodes the reply. Both SMS endpoints go through one private
 * getSms. It maps app ID 4 to 2, short-circuits Apple test phones, asks the SMS Tars service to
 * send a login code, and reports whether a register code is needed. The login endpoints map the
 * app ID the same way and return LoginService's response as bytes.
 */
package com.base.account.controller;

import com.base.account.request.GetSmsReq;
import com.base.account.request.LoginReq;
import com.base.account.service.AppService;
import com.base.account.service.LoginService;
import com.base.common.servant.ServantNames;
import com.base.common.servant.entity.BaseAccount;
import com.base.common.servant.entity.BaseCommon;
import com.base.common.servant.entity.BaseSms;
import com.base.common.servant.prx.SmsServicePrx;
import com.base.common.util.ProtoUtil;
import com.base.common.util.Result;
import com.base.common.util.TarsUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.InputStream;
import java.util.Base64;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "登录服务")
@RestController
public class LoginController {
    private final static Logger log = LoggerFactory.getLogger(LoginController.class);

    /**
     * Tars proxy for the SMS service, resolved once when the controller is constructed.
     */
    private SmsServicePrx smsServicePrx = TarsUtil.getPrx(SmsServicePrx.class, ServantNames.SMS_SERVICE);

    /**
     * Spring injects a request-scoped proxy, so the singleton controller still reads the current
     * caller's request inside getSms.
     */
    @Resource
    HttpServletRequest httpServletRequest;

    @Resource
    LoginService loginService;

    @Resource
    AppService appService;

    @ApiOperation("获取验证码")
    @PostMapping(value = "getSms")
    public byte[] getSms(InputStream inputStream) {
        BaseAccount.GetSmsReq getSmsReq = ProtoUtil.getMessage(inputStream, BaseAccount.GetSmsReq.newBuilder());
        return getSms(getSmsReq);
    }

    @ApiOperation("获取验证码")
    @GetMapping(value = "getSmsJson")
    public String getSmsJson(GetSmsReq req) {
        // Query parameters bound into GetSmsReq are copied into the protobuf builder, so both SMS
        // endpoints share one path from here.
        BaseAccount.GetSmsReq getSmsReq = ProtoUtil.getMessage(req, BaseAccount.GetSmsReq.newBuilder());
        byte[] rsp = getSms(getSmsReq);
        return Base64.getEncoder().encodeToString(rsp);
    }

    private byte[] getSms(BaseAccount.GetSmsReq getSmsReq) {
        log.info("获取验证码:{}, {}", getSmsReq.getCountryCode(), getSmsReq.getPhone());

        int appId = (int) getSmsReq.getAppId();
        // Unlike login, the request message itself is rebuilt with app ID 2, so the SMS service
        // sees the mapped ID too.
        if (appId == 4) {
            appId = 2;
            getSmsReq = getSmsReq.toBuilder().setAppId(appId).build();
        }

        // Apple test phones skip the SMS call entirely and always get SUCCESS with
        // needRegisterCode false.
        if (loginService.isAppleTestPhone(getSmsReq.getPhone())) {
            log.info("苹果测试账号登录");
            BaseAccount.GetSmsRsp getSmsRsp = BaseAccount.GetSmsRsp.newBuilder().setNeedRegisterCode(false).build();
            return Result.of(BaseCommon.Code.SUCCESS, getSmsRsp);
        }

        BaseSms.GetSms.Builder getSmsBuilder = BaseSms.GetSms.newBuilder();
        getSmsBuilder.setGetSmsReq(getSmsReq);
        // Behind a reverse proxy, getRemoteAddr gives the proxy's address rather than the end
        // client's.
        getSmsBuilder.setIpAddress(httpServletRequest.getRemoteAddr());
        getSmsBuilder.setType(BaseSms.SmsType.LOGIN);
        BaseCommon.Rsp sms = smsServicePrx.getSms(getSmsBuilder.build());
        log.info("结果:{}", sms.getCode());

        // Evaluated even when the SMS call failed; the reply pairs the SMS service's code with
        // this flag.
        boolean needRegisterCode = appService.isNeedRegisterCode(appId, getSmsReq.getCountryCode(), getSmsReq.getPhone());
        BaseAccount.GetSmsRsp getSmsRsp = BaseAccount.GetSmsRsp.newBuilder().setNeedRegisterCode(needRegisterCode).build();
        return Result.of(sms.getCode(), getSmsRsp);
    }


    @ApiOperation("登录")
    @PostMapping(value = "login")
    public byte[] login(InputStream inputStream) {
        BaseAccount.LoginReq loginReq = ProtoUtil.getMessage(inputStream, BaseAccount.LoginReq.newBuilder());

        int appId = (int) loginReq.getAppId();
        if (appId == 4) {
            appId = 2;
        }

        BaseCommon.Rsp login = loginService.login(appId, loginReq.getPhone(), loginReq.getCountryCode(), loginReq.getSms(), loginReq.getRegisterCode());

        // Returned as LoginService's Rsp bytes directly rather than through Result, so its code
        // and payload pass through unchanged.
        return login.toByteArray();
    }

    @ApiOperation("登录")
    @PostMapping(value = "loginJson")
    public String loginJson(@RequestBody LoginReq req) {
        BaseAccount.LoginReq loginReq = ProtoUtil.getMessage(req, BaseAccount.LoginReq.newBuilder());

        int appId = (int) loginReq.getAppId();
        if (appId == 4) {
            appId = 2;
        }

        BaseCommon.Rsp login = loginService.login(appId, loginReq.getPhone(), loginReq.getCountryCode(), loginReq.getSms(), loginReq.getRegisterCode());
        return Base64.getEncoder().encodeToString(login.toByteArray());
    }
}
