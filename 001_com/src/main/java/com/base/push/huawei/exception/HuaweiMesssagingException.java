package com.base.push.huawei.exception;

/**
 * A send to Huawei Push Kit that failed: the token or push request did not succeed.
 */
public class HuaweiMesssagingException extends Exception {

    public HuaweiMesssagingException(String message) {
        super(message);
    }
}
