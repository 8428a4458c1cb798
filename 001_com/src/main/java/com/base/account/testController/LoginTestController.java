/*
 * Serves a GET endpoint at "test/serverHost" that looks up the server host record for an app id
 * through AppService and returns it as JSON via ProtoUtil. The SMS proxy, the current request and
 * LoginService are injected alongside it.
 */
package com.base.account.testController;

import com.base.account.service.AppService;
import com.base.account.service.LoginService;
import com.base.common.servant.ServantNames;
import com.base.common.servant.entity.BaseAccount;
import com.base.common.servant.prx.SmsServicePrx;
import com.base.common.util.ProtoUtil;
import com.base.common.util.TarsUtil;

import io.swagger.annotations.Api;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "登录测试")
@RestController
@RequestMapping("test")
public class LoginTestController {

    private static final Logger log = LoggerFactory.getLogger(LoginTestController.class);
    /**
     * The SMS proxy is resolved by servant name through TarsUtil once, when the controller
     * instance is built.
     */
    private SmsServicePrx smsServicePrx = TarsUtil.getPrx(SmsServicePrx.class, ServantNames.SMS_SERVICE);

    @Autowired
    HttpServletRequest httpServletRequest;
    @Resource
    LoginService loginService;
    @Resource
    AppService appService;

    @GetMapping("serverHost")
    public String serverHost(int appId) {
        // The appId is bound from the request's query parameter, and the record returned by
        // AppService is serialized directly without further checks.
        BaseAccount.ServerHost serverHost = appService.getServerHost(appId);
        return ProtoUtil.toJson(serverHost);
    }
}
