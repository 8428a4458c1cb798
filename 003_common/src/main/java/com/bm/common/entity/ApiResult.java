/*
 * Builds JSON reply strings for the HTTP APIs. Each factory fills a new ApiResult and serializes
 * it through com.bm.common.util.JSON, and every overload ends in result.
 */
package com.bm.common.entity;

import com.bm.common.util.JSON;

import lombok.Data;

/**
 * JSON result of the HTTP APIs: code 0 for success, 1 (or the given code) for failure.
 */
@Data
public class ApiResult {
    public static final int SUCCESS = 0;
    public static final int FAIL = 1;

    private int code;
    private String message;
    private Object data;

    /**
     * All the other factories pass through here; data and message may be null.
     */
    public static String result(int code, Object data, String message) {
        ApiResult apiResult = new ApiResult();
        apiResult.setCode(code);
        apiResult.setData(data);
        apiResult.setMessage(message);
        return JSON.toJSONString(apiResult);
    }

    public static String resultOK(Object data) {
        // Uses "success" as the default message.
        return resultOK(data, "success");
    }

    public static String resultOK(Object data, String message) {
        return result(SUCCESS, data, message);
    }

    public static String resultFail() {
        // Uses "error" as the default message, with FAIL as the code and null data.
        return resultFail("error");
    }

    public static String resultFail(String message) {
        return result(FAIL, null, message);
    }

    public static String resultFail(Object data, String message) {
        return result(FAIL, data, message);
    }

    /**
     * Uses a caller-chosen code with no data.
     */
    public static String resultFail(int code, String message) {
        return result(code, null, message);
    }
}
