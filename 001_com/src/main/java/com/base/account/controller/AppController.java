/*
 * Serves server-host lookups under the app path. A request carries an app ID, read either from a
 * protobuf body or from a query parameter, and app ID 4 is mapped to 2. AppService then supplies a
 * ServerHost message. Result wraps it as a failure when there are no gateway servers or no wallet
 * servers, and as a success otherwise. The JSON-named variant returns those same bytes as Base64
 * text.
 */
package com.base.account.controller;

import com.base.account.service.AppService;
import com.base.common.servant.entity.BaseAccount;
import com.base.common.util.ProtoUtil;
import com.base.common.util.Result;

import io.swagger.annotations.Api;

import java.io.InputStream;
import java.util.Base64;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "登录服务")
@RestController
@RequestMapping("app")
public class AppController {
    private final static Logger log = LoggerFactory.getLogger(AppController.class);

    @Resource
    AppService appService;

    /**
     * No HTTP method restriction, so any method reaches this handler; ProtoUtil parses the request
     * body stream as a ServerHostReq.
     */
    @RequestMapping("serverHost")
    public byte[] serverHost(InputStream inputStream) {
        BaseAccount.ServerHostReq req = ProtoUtil
            .getMessage(inputStream, BaseAccount.ServerHostReq.newBuilder());

        // The app ID is narrowed to int here; values outside int range wrap around.
        int appId = (int) req.getAppId();
        log.info("serverHost:{}", appId);
        // App ID 4 is served with app 2's hosts; the login endpoints apply the same mapping.
        if (appId == 4) {
            appId = 2;
        }

        BaseAccount.ServerHost serverHost = appService.getServerHost(appId);
        // Both lists must be non-empty. For example, two gateways and zero wallets still yield a
        // fail result, and that result carries the partial host list.
        if (serverHost.getGatewayServerCount() == 0 || serverHost.getWalletServerCount() == 0) {
            return Result.fail(serverHost);
        }
        return Result.success(serverHost);
    }


    @GetMapping("serverHostJson")
    public String serverHostJson(int appId) {
        log.info("serverHost:{}", appId);
        if (appId == 4) {
            appId = 2;
        }

        BaseAccount.ServerHost serverHost = appService.getServerHost(appId);
        if (serverHost.getGatewayServerCount() == 0 || serverHost.getWalletServerCount() == 0) {
            byte[] fail = Result.fail(serverHost);
            // The response is Base64 text of the bytes serverHost would return, not a JSON
            // document.
            return Base64.getEncoder().encodeToString(fail);
        }
        byte[] success = Result.success(serverHost);
        return Base64.getEncoder().encodeToString(success);
    }
}
