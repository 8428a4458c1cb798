package com.bm.gateway;

import com.bm.common.servant.ServantNames;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.IUser;
import com.bm.common.servant.entity.client.Common;
import com.bm.common.servant.prx.UserServicePrx;
import com.bm.common.util.JSON;
import com.bm.common.util.StringUtil;
import com.bm.common.util.TarsUtil;
import com.bm.common.util.token.TokenInfo;
import com.bm.common.util.token.TokenUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.annotation.Order;
import org.springframework.util.AntPathMatcher;

/**
 * @Description token验证
 **/
@Order(2)
@WebFilter(filterName = "tokenFilter", urlPatterns = "/*")
public class TokenFilter implements Filter {
    private static final Logger log = LoggerFactory.getLogger(TokenFilter.class);

    @Value("${swagger.enable:false}")
    private boolean debug;

    /**
     * Fallback app id, used when no app id header is present or its value is not positive.
     */
    @Value("${appId}")
    private long appId;

    /**
     * 不做token验证的接口
     */
    private static final List<String> IGNORE = Arrays.asList(
            "/swagger-ui.html",
            "/v2/api-docs",
            "/csrf",
            "/statics/**",
            "/webjars/**",
            "/swagger-resources/**",
            "/null/swagger-resources/**",
            "/error",
            // 用户注册(手机号/邮箱)
            "/user/init",
            // 根据手机号/邮箱密码登录
            "/user/loginByIdAndPassword",
            // 静态页面websocket连接
            "/testSocket/**",
            "/staticPage/**",
            // 取websocket服务器地址
            "/serverHost",
            // 圈子扫描回调
            "/circle/scanCallBack",
            // 朋友圈扫描回调
            "/moments/scanCallBack",
            // 验证登录状态
            "/user/verifyToken",
            // 测试接口
            "/test/**",
            // 推送相关接口
            "/push/**",
            // 消息相关接口
            "/chat/**",
            // 短信回调
            "/user/smsResultCallback",
            // 刷新token
            "/user/refreshToken",
            // 查询默认区号
            "/user/getDefaultCountryCode",
            // 根据id取用户信息(不需要传token)
            "/user/getUserInfo",
            // 网关信息
            "/gateway/info",
            // 文件下载
            "/file/download/**"
    );

    /**
     * 需要smsToken接口
     */
    private static final List<String> SMS_TOKEN = Arrays.asList(
            "/setPhone/**",
            // 用户解绑注销
            "/user/quitDevice",
            // 用户修改手机号
            "/user/changePhoneNumber",
            // 用户注销
            "/user/delete",
            // 更换公司主管
            "/organization/changeMainAdmin",
            // 设置公司管理员
            "/organization/addMaster",
            // 删除公司管理员
            "/organization/deleteMaster",
            // 解散企业
            "/organization/dismissCompany"
    );

    @Override
    public void init(FilterConfig filterConfig) {

    }

    @Override
    public void doFilter(ServletRequest req, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) req;
        AntPathMatcher antPathMatcher = new AntPathMatcher();

        // 非调试模式下不响应测试接口
        if (!debug && antPathMatcher.match("/test/**", request.getRequestURI())) {
            return;
        }

        for (String pattern : IGNORE) {
            if (antPathMatcher.match(pattern, request.getRequestURI())) {
                // Ignored paths skip token and header handling entirely, so none of the user
                // attributes are set for them.
                chain.doFilter(request, response);
                return;
            }
        }

        String token = request.getHeader("token");
        String smsToken = request.getHeader("smsToken");
        String[] appIdStr = new String[]{"appID", "appId", "appid"};
        String headerAppIdStr = "";
        // The three header spellings are tried in order and the first non-empty value wins.
        for (String appIdKey : appIdStr) {
            headerAppIdStr = StringUtil.get(request.getHeader(appIdKey));
            if (!headerAppIdStr.isEmpty()) {
                break;
            }
        }
        // An absent header gives 0; a non-numeric value such as abc makes Long.parseLong throw
        // NumberFormatException, which is not caught in this filter.
        long headerAppId = headerAppIdStr.isEmpty() ? 0L : Long.parseLong(headerAppIdStr);

        Enumeration<String> headerNames = request.getHeaderNames();

        Map<String, String> headerMap = new HashMap<>();
        // Every header is logged once, with token and smsToken masked as ***; the name match
        // ignores case, so Token or SMSTOKEN are masked too.
        while (headerNames.hasMoreElements()) {
            String element = headerNames.nextElement();
            // token类请求头不记录原值
            if ("token".equalsIgnoreCase(element) || "smsToken".equalsIgnoreCase(element)) {
                headerMap.put(element, "***");
            } else {
                headerMap.put(element, request.getHeader(element));
            }
        }
        log.info("headerAppIdStr:{}, headerAppId:{}, default:{}, 接口:{}", headerAppIdStr, headerAppId, appId, request.getRequestURI());
        log.info("headerMap:{}", JSON.toJSONString(headerMap));

        // Defaults used when nothing below overrides them; a request with no token header gets
        // TOKEN_EXPIRE with message fail.
        Common.Code code = Common.Code.TOKEN_EXPIRE;
        String message = "fail";
        String identifier = "";
        // Only presence is checked, so an empty token string is still sent to the user service.
        if (Objects.nonNull(token)) {
            IUser.GetUserInfoAndDeviceIdByTokenReq.Builder builder = IUser.GetUserInfoAndDeviceIdByTokenReq.newBuilder().setToken(token);
            // The proxy is fetched on every request, and an RPC failure from the call below is not
            // caught in this filter.
            UserServicePrx prx = TarsUtil.getPrx(UserServicePrx.class, ServantNames.USER_SERVICE);
            IUser.GetUserInfoAndDeviceIdByTokenRsp userInfo = prx.getUserInfoAndDeviceIdByToken(builder.build());

            if (userInfo.getCode().equals(ICommon.Code.SUCCESS)) {
                // These attributes are what downstream handlers read; for appId, e.g. a header
                // value of 0 or no header falls back to the configured appId.
                request.setAttribute("userInfo", userInfo.getUserInfo());
                request.setAttribute("userId", userInfo.getUserInfo().getId());
                // The device id is narrowed to int, so readers of this attribute get an Integer.
                request.setAttribute("deviceId", (int) userInfo.getDeviceId());
                request.setAttribute("identifier", userInfo.getUserInfo().getIdentifier());
                // headerAppId如果为0则使用配置中的默认appId
                request.setAttribute("appId", headerAppId > 0 ? headerAppId : appId);

                // Kept for the comparison with the smsToken's identifier below.
                identifier = userInfo.getUserInfo().getIdentifier();

                // Paths outside SMS_TOKEN need nothing more once the user token is accepted.
                if (!needSmsToken(request.getRequestURI())) {
                    chain.doFilter(request, response);
                    return;
                }
                try {
                    log.info("验证smsToken");
                    // Any exception from decoding the smsToken lands in the catch and yields
                    // SMS_TOKEN_EXPIRE with message smsToken invalid.
                    TokenInfo tokenInfo = TokenUtil.decode(smsToken);
                    log.info("验证smsToken:{}, {}", tokenInfo.getIdentifier(), identifier);

                    // The smsToken must name the same identifier as the user token, compared
                    // ignoring case; one issued for another user gets SMS_TOKEN_INVALID with
                    // message fail.
                    if (tokenInfo.getIdentifier().equalsIgnoreCase(identifier)) {
                        chain.doFilter(request, response);
                        return;
                    }
                    code = Common.Code.SMS_TOKEN_INVALID;
                } catch (Exception e) {
                    e.printStackTrace();
                    message = "smsToken invalid";
                    code = Common.Code.SMS_TOKEN_EXPIRE;
                }
            } else if (userInfo.getCode().equals(ICommon.Code.TOKEN_INVALID)) {
                // Only TOKEN_INVALID is mapped explicitly; any other failing code from the user
                // service is reported as TOKEN_EXPIRE.
                code = Common.Code.TOKEN_INVALID;
            }
        }

        // Error path: no status is set, and the body is the serialised Common.Rsp bytes rather
        // than text.
        response.setContentType("application/json;charset=UTF-8");
        Common.Rsp rsp = getErrorResponse(code, message);
        ServletOutputStream outputStream = response.getOutputStream();
        outputStream.write(rsp.toByteArray());

    }

    /**
     * 判断uri是否需要smsToken验证
     */
    private boolean needSmsToken(String uri) {
        // Matching stops at the first pattern that fits the URI.
        AntPathMatcher smsVerifyMatcher = new AntPathMatcher();
        for (String pattern : SMS_TOKEN) {
            if (smsVerifyMatcher.match(pattern, uri)) {
                return true;
            }
        }
        return false;
    }

    private Common.Rsp getErrorResponse(Common.Code code, String message) {
        Common.Rsp.Builder builder = Common.Rsp.newBuilder();
        builder.setCode(code);
        builder.setMessage(message);
        return builder.build();
    }

    @Override
    public void destroy() {

    }
}
