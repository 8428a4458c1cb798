/*
 * Lombok-generated accessors for the fields a phone login request carries.
 */
package com.base.account.request;

import lombok.Data;

/**
 * 登录请求数据
 *
 */
@Data
public class LoginReq {
    private long appId;
    private String phone;
    private String countryCode;
    private String sms;
    private String registerCode;
}
