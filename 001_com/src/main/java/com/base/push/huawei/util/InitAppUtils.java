/*
 * Builds a HuaweiApp from a client id and secret. Its credential starts without an access token,
 * so HuaweiMessaging fetches one on the first send.
 */
package com.base.push.huawei.util;

import com.base.push.huawei.messaging.HuaweiApp;

public class InitAppUtils {

    private static final String TOKEN_URL = "https://oauth-login.cloud.huawei.com/oauth2/v3/token";

    /**
     * HuaweiMessaging replaces {appId} with the client id.
     */
    private static final String PUSH_URL = "https://push-api.cloud.huawei.com/v1/{appId}/messages:send";

    /**
     * Against Huawei's own servers.
     */
    public static HuaweiApp initializeApp(String clientId, String clientSecret) {
        return initializeApp(clientId, clientSecret, TOKEN_URL, PUSH_URL);
    }

    public static HuaweiApp initializeApp(String clientId, String clientSecret, String tokenUrl, String pushUrl) {
        HuaweiApp.HuaweiCredential credential = new HuaweiApp.HuaweiCredential(clientId, clientSecret);
        return new HuaweiApp(new HuaweiApp.HuaweiOption(credential, tokenUrl, pushUrl));
    }
}
