package com.bm.common.util;

/**
 * Plain HTTP GET returning the body, or null when the request fails.
 */
public class HttpUtil {

    public static String get(String url) {
        try {
            return cn.hutool.http.HttpUtil.get(url);
        } catch (Exception e) {
            return null;
        }
    }
}
