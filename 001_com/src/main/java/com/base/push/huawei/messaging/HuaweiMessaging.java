/*
 * Pushes a Message to Huawei Push Kit for one HuaweiApp. sendMessage first gets a bearer token
 * from accessToken, which caches it on the app's HuaweiCredential, then POSTs the message. Any
 * answer without the success code becomes a HuaweiMesssagingException. Because the cache lives in
 * the credential, every HuaweiMessaging built on the same HuaweiApp reuses one token.
 */
package com.base.push.huawei.messaging;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.base.push.huawei.exception.HuaweiMesssagingException;
import com.base.push.huawei.message.Message;
import com.base.push.huawei.reponse.SendResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends messages through Huawei Push Kit: an OAuth client-credentials token, then the message
 * POSTed to the push URL.
 */
public class HuaweiMessaging {

    private final HuaweiApp app;

    private HuaweiMessaging(HuaweiApp app) {
        this.app = app;
    }

    public static HuaweiMessaging getInstance(HuaweiApp app) {
        return new HuaweiMessaging(app);
    }

    public SendResponse sendMessage(Message message) throws HuaweiMesssagingException {
        HuaweiApp.HuaweiOption option = app.getOption();
        JSONObject body = new JSONObject();
        // False asks Push Kit to deliver the message rather than only validate it.
        body.put("validate_only", false);
        body.put("message", message);
        // The push URL's {appId} is filled with the client id, so the credential's client id must
        // be the app id.
        String url = option.getPushUrl().replace("{appId}", option.getCredential().getClientId());
        try (HttpResponse response = HttpRequest.post(url).bearerAuth(accessToken()).body(JSON.toJSONString(body)).execute()) {
            SendResponse sendResponse = JSON.parseObject(response.body(), SendResponse.class);
            // An empty body parses to null and counts as a failure, as does any code other than
            // 80000000; the exception text carries the HTTP status and raw body.
            if (sendResponse == null || !SendResponse.SUCCESS.equals(sendResponse.getCode())) {
                throw new HuaweiMesssagingException("push failed, http " + response.getStatus() + ": " + response.body());
            }
            return sendResponse;
        }
    }

    /**
     * The token held while it is valid for another minute, else a new one.
     */
    private String accessToken() throws HuaweiMesssagingException {
        HuaweiApp.HuaweiCredential credential = app.getOption().getCredential();
        // Locking the shared credential lets one thread fetch a new token while the others wait
        // and then reuse it.
        synchronized (credential) {
            // Refreshes 60,000 ms early. With expires_in 3600 the token lasts 3,600,000 ms and is
            // replaced once less than 60 s remain, about 59 minutes after it was fetched.
            if (credential.accessToken == null || credential.expireAt < System.currentTimeMillis() + 60_000) {
                Map<String, Object> form = new HashMap<>();
                form.put("grant_type", "client_credentials");
                form.put("client_id", credential.getClientId());
                form.put("client_secret", credential.getClientSecret());
                try (HttpResponse response = HttpRequest.post(app.getOption().getTokenUrl()).form(form).execute()) {
                    JSONObject token = JSON.parseObject(response.body());
                    if (!response.isOk() || token == null || token.getString("access_token") == null) {
                        throw new HuaweiMesssagingException("token failed, http " + response.getStatus() + ": " + response.body());
                    }
                    credential.accessToken = token.getString("access_token");
                    // expires_in is in seconds; getLongValue gives 0 when it is absent, so the
                    // next call fetches again.
                    credential.expireAt = System.currentTimeMillis() + token.getLongValue("expires_in") * 1000;
                }
            }
            return credential.accessToken;
        }
    }
}
