/*
 * Holds a Huawei push message. HuaweiMessaging sends it under "message" in the request body, and
 * fastjson writes androidConfig under the key "android".
 */
package com.base.push.huawei.message;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

import lombok.Builder;
import lombok.Getter;

/**
 * The message POSTed to Huawei Push Kit's messages:send, addressed to device tokens.
 */
@Getter
@Builder(setterPrefix = "set")
public class Message {
    private Notification notification;

    @JSONField(name = "android")
    private AndroidConfig androidConfig;

    private List<String> token;

    public static class MessageBuilder {
        /**
         * Lombok uses this pre-filled builder field, so each addToken call appends one device
         * token.
         */
        private List<String> token = new ArrayList<>();

        public MessageBuilder addToken(String token) {
            this.token.add(token);
            return this;
        }
    }
}
