package com.base.common.util;

/**
 * JSON helper of this package, backed by fastjson.
 */
public class JSON {

    public static String toJSONString(Object object) {
        return com.alibaba.fastjson.JSON.toJSONString(object);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return com.alibaba.fastjson.JSON.parseObject(text, clazz);
    }
}
