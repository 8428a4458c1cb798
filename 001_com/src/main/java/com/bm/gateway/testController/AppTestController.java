/*
 * Exposes test HTTP endpoints that forward app-related calls to the app service proxy inherited
 * from BaseController. Each endpoint returns the protobuf reply as JSON, except redirect, which
 * sends a redirect. getAppList builds its request from form parameters plus a fixed header.
 * setFavorite and removeRecentUse parse the whole message from the incoming request. redirect
 * mixes both, taking the app id from the query string and every other field from the request body.
 */
package com.bm.gateway.testController;

import com.bm.common.BaseController;
import com.bm.common.servant.entity.App;
import com.bm.common.servant.entity.client.Common;
import com.bm.common.util.ProtoUtil;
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

@Api(tags = "第三方应用测试接口")
@Servant
@RestController
@TarsHttpService("App")
@RequestMapping("/test/app")
public class AppTestController extends BaseController {
    private static final Logger log = LoggerFactory.getLogger(AppTestController.class);

    /**
     * Spring injects a proxy bound to the current request, so this singleton controller still
     * reads each call's own parameters and body.
     */
    @Resource
    private HttpServletRequest request;

    /**
     * Builds a header with device id 1, user id 1 and a fixed identifier, so every call that uses
     * it acts as the same test user.
     */
    private Common.Header getHeader(){
        Common.Header.Builder builder = Common.Header.newBuilder();
        builder.setDeviceId(1);
        builder.setIdentifier("THPLGE3ZIS");
        builder.setUserId(1);

        return builder.build();
    }

    @ApiOperation("应用跳转")
    @GetMapping("redirect")
    public void redirect(HttpServletResponse response) throws IOException {
        // An absent or empty appId becomes 0 and is answered with the delisted message; a
        // non-numeric value makes Long.parseLong throw NumberFormatException.
        String idStr = StringUtil.get(request.getParameter("appId"));
        long appId = idStr.isEmpty() ? 0 : Long.parseLong(idStr);
        response.setContentType("application/json;charset=utf-8");
        if(appId <= 0){
            response.getWriter().write("应用已下架");
            return;
        }
        App.GetRedirectUriReq req = ProtoUtil.getMessage(request, App.GetRedirectUriReq.newBuilder());
        // The query-string id overrides any appId carried in the parsed body.
        req = req.toBuilder().setAppId(appId).build();
        App.GetRedirectUriRsp rsp = getAppServicePrx().getRedirectUri(req);

        // Only a SUCCESS code redirects; any other code writes the same delisted message as an
        // invalid id does.
        if(rsp.getCode().equals(Common.Code.SUCCESS)){
            response.sendRedirect(response.encodeRedirectURL(rsp.getRedirectUri()));
        }else{
            response.getWriter().write("应用已下架");
        }
    }

    @ApiOperation("获取应用列表")
    @PostMapping("getAppList")
    public String getAppList(int type, int page, int pageSize) {
        // The numeric type goes in through setTypeValue, so the raw int from the form is sent as
        // the enum's wire value.
        App.GetAppListReq req = App.GetAppListReq.newBuilder().setHeader(getHeader())
                .setTypeValue(type)
                .setPage(page)
                .setPageSize(pageSize).build();
        App.GetAppListRsp rsp = getAppServicePrx().getAppList(req);
        return ProtoUtil.toJson(rsp);
    }

    @ApiOperation("设置收藏")
    @PostMapping("setFavorite")
    public String setFavorite() {
        // No fixed header is added here; the request's own fields are sent unchanged, and
        // removeRecentUse below works the same way.
        App.SetFavoriteReq req = ProtoUtil.getMessage(request, App.SetFavoriteReq.newBuilder());
        App.SetFavoriteRsp rsp = getAppServicePrx().setFavorite(req);
        return ProtoUtil.toJson(rsp);
    }

    @ApiOperation("移除最近使用")
    @PostMapping("removeRecentUse")
    public String removeRecentUse() {
        App.RemoveRecentUseReq req = ProtoUtil.getMessage(request, App.RemoveRecentUseReq.newBuilder());
        App.RemoveRecentUseRsp rsp = getAppServicePrx().removeRecentUse(req);
        return ProtoUtil.toJson(rsp);
    }
}
