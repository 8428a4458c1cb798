package com.base.push.huawei.reponse;

import lombok.Data;

/**
 * Answer of messages:send; code "80000000" is success.
 */
@Data
public class SendResponse {
    public static final String SUCCESS = "80000000";

    private String code;

    private String msg;

    private String requestId;
}
