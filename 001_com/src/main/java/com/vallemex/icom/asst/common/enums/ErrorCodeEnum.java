/*
 * Error codes paired with user-facing messages, with of() resolving a code string to its constant.
 */
package com.vallemex.icom.asst.common.enums;

import cn.hutool.core.util.ObjectUtil;

import com.vallemex.icom.asst.common.exception.ErrorCodeException;

public enum ErrorCodeEnum {
    REQ_PARAM_ERROR("10001", "参数格式错误"),
    REQ_BUSY_ERROR("10002", "对方正在通话中"),
    UNKNOWN_SDP_ERROR("20000", "sdp交换失败"),
    UNKNOWN_ERROR("20001", "网络异常"),
    ;
    private final String code;
    private final String value;

    /**
     * Exact string match: of("20001") gives UNKNOWN_ERROR, while "2001", null or any unlisted code
     * throws ErrorCodeException.
     */
    public static ErrorCodeEnum of(String code) {
        for (ErrorCodeEnum value : ErrorCodeEnum.values()) {
            if (ObjectUtil.equals(code, value.code)) {
                return value;
            }
        }
        throw new ErrorCodeException("错误码异常");
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    ErrorCodeEnum(final String code, final String value) {
        this.code = code;
        this.value = value;
    }
}
