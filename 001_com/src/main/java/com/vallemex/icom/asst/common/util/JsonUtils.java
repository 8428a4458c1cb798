/*
 * Converts between JSON and objects with one shared Gson; parsing a NewsLetter goes through
 * AnnotationDeserializer so its @JsonRequired fields are checked.
 */
package com.vallemex.icom.asst.common.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vallemex.icom.asst.common.deserializer.AnnotationDeserializer;
import com.vallemex.icom.asst.common.model.message.NewsLetter;

/**
 * json 转换；NewsLetter 按 @JsonRequired 校验
 */
public class JsonUtils {
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(NewsLetter.class, new AnnotationDeserializer<NewsLetter>())
            .create();

    public static String pojoToJson(Object obj) {
        return GSON.toJson(obj);
    }

    /**
     * Gson returns null for empty input, and bad JSON throws the unchecked JsonSyntaxException,
     * which FrameHandler's RuntimeException catch handles.
     */
    public static <T> T jsonToPojo(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
