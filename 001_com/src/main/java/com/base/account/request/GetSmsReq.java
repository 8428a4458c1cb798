/*
 * Request body asking for an SMS verification code for one phone number.
 */
package com.base.account.request;

import lombok.Data;

/**
 * 获取验证码请求数据
 *
 */
@Data
public class GetSmsReq {
    private long appId;
    private String phone;
    private String countryCode;
}
