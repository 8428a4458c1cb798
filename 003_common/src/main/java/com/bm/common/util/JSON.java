/*
 * Adds two fastjson pass-throughs to the base JSON helper: text to a JSONObject, and text to a
 * list of a given class.
 */
package com.bm.common.util;

import java.util.List;

/**
 * JSON helper of this package, backed by fastjson.
 */
public class JSON extends com.base.common.util.JSON {

    public static com.alibaba.fastjson.JSONObject parseObject(String text) {
        return com.alibaba.fastjson.JSON.parseObject(text);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        return com.alibaba.fastjson.JSON.parseArray(text, clazz);
    }
}
