/*
 * Gson deserializer that parses a JSON element into the requested type, then enforces
 * @JsonRequired. Each annotated field on the result must be non-null and, if a string, non-empty;
 * otherwise a JsonParseException naming the field is thrown. For an annotated Message field, the
 * "message" member of the JSON is checked the same way first, recursively.
 */
package com.vallemex.icom.asst.common.deserializer;

import cn.hutool.core.util.StrUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.vallemex.icom.asst.common.annotation.JsonRequired;
import com.vallemex.icom.asst.common.model.message.Message;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnnotationDeserializer<T> implements JsonDeserializer<T> {
    private static final Logger log = LoggerFactory.getLogger(AnnotationDeserializer.class);
    /**
     * Built from a GsonBuilder with nothing registered, so parsing here never comes back through
     * this deserializer.
     */
    private static final Gson gson;
    static GsonBuilder gb = new GsonBuilder();

    static {
        gson = gb.create();
    }

    @Override
    public T deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        return jsonParse(jsonElement, type);
    }

    private T jsonParse(JsonElement jsonElement, Type type) {
        T pojo = gson.fromJson(jsonElement, type);
        // Only fields declared on the concrete class are checked; inherited fields are not.
        Field[] fields = pojo.getClass().getDeclaredFields();
        for (Field f : fields) {
            if (f.getAnnotation(JsonRequired.class) != null) {
                try {
                    if (f.getType() == Message.class) {
                        JsonObject jsonObject = jsonElement.getAsJsonObject();
                        JsonElement message = jsonObject.get("message");
                        if (message != null && !message.isJsonNull()) {
                            gson.fromJson(message, f.getType());
                            jsonParse(message, f.getType());
                        }
                    }
                    f.setAccessible(true);
                    if (f.get(pojo) == null) {
                        throw new JsonParseException("错误字段：" + f.getName());
                    }
                    // Only a zero-length string fails: "" is rejected, while " " and non-string
                    // values pass.
                    if (StrUtil.isEmptyIfStr(f.get(pojo))) {
                        throw new JsonParseException("错误不能为空：" + f.getName());
                    }
                } catch (IllegalArgumentException | IllegalAccessException e) {
                    log.error(e.getMessage(), e);
                }
            }
        }
        return pojo;
    }
}
