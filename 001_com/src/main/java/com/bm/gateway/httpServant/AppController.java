/*
 * Exposes third-party app operations over HTTP. Each POST handler parses a protobuf request from
 * the current body with ProtoUtil, forwards it to the app service proxy from BaseController, and
 * serializes the reply with Result.of under the reply's own code. The GET redirect handler instead
 * takes the app id from the query string, asks the service for a target URI, and either redirects
 * or writes a plain failure text. Every handler reads from the one injected request field rather
 * than taking the request as a parameter.
 */
package com.bm.gateway.httpServant;

import com.bm.common.BaseController;
import com.bm.common.servant.entity.App;
import com.bm.common.servant.entity.client.Common;
import com.bm.common.statistics.Statistics;
import com.bm.common.util.ProtoUtil;
import com.bm.common.util.Result;
import com.bm.common.util.StringUtil;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.spring.annotation.TarsHttpService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 第三方应用 接口
 **/
@Api(tags = "第三方应用接口")
@Servant
@RestController
@TarsHttpService("App")
@RequestMapping("app")
@Statistics
public class AppController extends BaseController {
    private static final Logger log = LoggerFactory.getLogger(AppController.class);
    /**
     * Spring injects a proxy here that resolves to the request of the call in progress, so one
     * controller instance can serve concurrent calls through this single field.
     */
    @Resource
    private HttpServletRequest request;

    @ApiOperation("获取应用列表")
    @PostMapping("getAppList")
    public byte[] getAppList() {
        App.GetAppListReq getAppListReq = ProtoUtil.getMessage(request, App.GetAppListReq.newBuilder());
        App.GetAppListRsp rsp = getAppServicePrx().getAppList(getAppListReq);
        // The service reply's code becomes the result code, so a failure code from the service is
        // passed through unchanged.
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("获取最近使用和推荐列表")
    @PostMapping("getRecentUseAndRecommendAppList")
    public byte[] getRecentUseAndRecommendAppList() {
        App.GetRecentUseAndRecommendAppListReq getAppListReq = ProtoUtil.getMessage(request, App.GetRecentUseAndRecommendAppListReq.newBuilder());
        App.GetRecentUseAndRecommendAppListRsp rsp = getAppServicePrx().getRecentUseAndRecommendAppList(getAppListReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("设置收藏")
    @PostMapping("setFavorite")
    public byte[] setFavorite() {
        App.SetFavoriteReq setFavoriteReq = ProtoUtil.getMessage(request, App.SetFavoriteReq.newBuilder());
        App.SetFavoriteRsp rsp = getAppServicePrx().setFavorite(setFavoriteReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("移除最近使用")
    @PostMapping("removeRecentUse")
    public byte[] removeRecentUse() {
        App.RemoveRecentUseReq removeRecentUseReq = ProtoUtil.getMessage(request, App.RemoveRecentUseReq.newBuilder());
        App.RemoveRecentUseRsp rsp = getAppServicePrx().removeRecentUse(removeRecentUseReq);
        return Result.of(rsp.getCode(), rsp);
    }

    @ApiOperation("应用跳转")
    @GetMapping("redirect")
    public void redirect(HttpServletResponse response) throws IOException {
        String idStr = StringUtil.get(request.getParameter("appId"));
        // An absent or empty appId becomes 0 and is rejected below; a non-numeric value makes
        // Long.parseLong throw NumberFormatException before anything is written.
        long appId = idStr.isEmpty() ? 0 : Long.parseLong(idStr);
        // This is set before branching, so it applies to both the failure text and the redirect
        // response.
        response.setContentType("application/json;charset=utf-8");
        if (appId <= 0) {
            response.getWriter().write("应用已下架");
            return;
        }
        App.GetRedirectUriReq getRedirectUriReq = ProtoUtil.getMessage(request, App.GetRedirectUriReq.newBuilder());
        // The body may carry its own appId, but the query value overrides it, so the id checked
        // above is the one the service sees.
        getRedirectUriReq = getRedirectUriReq.toBuilder().setAppId(appId).build();
        App.GetRedirectUriRsp rsp = getAppServicePrx().getRedirectUri(getRedirectUriReq);
        if (rsp.getCode().equals(Common.Code.SUCCESS)) {
            // encodeRedirectURL lets the servlet container add the session id to the URI when it
            // needs to.
            response.sendRedirect(response.encodeRedirectURL(rsp.getRedirectUri()));
        } else {
            response.getWriter().write("应用已下架");
        }
    }
}
