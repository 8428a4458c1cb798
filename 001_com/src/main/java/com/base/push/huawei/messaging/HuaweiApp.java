package com.base.push.huawei.messaging;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * One app registered with Huawei: its credential and the token and push URLs.
 */
@Getter
@AllArgsConstructor
public class HuaweiApp {
    private final HuaweiOption option;

    @Getter
    @AllArgsConstructor
    public static class HuaweiOption {
        private final HuaweiCredential credential;

        private final String tokenUrl;

        /**
         * Holds "{appId}" for the app id.
         */
        private final String pushUrl;
    }

    /**
     * Client id and secret, and the access token got for them with its expiry (epoch ms).
     */
    @Getter
    public static class HuaweiCredential {
        private final String clientId;

        private final String clientSecret;

        String accessToken;

        long expireAt;

        public HuaweiCredential(String clientId, String clientSecret) {
            this.clientId = clientId;
            this.clientSecret = clientSecret;
        }
    }
}
