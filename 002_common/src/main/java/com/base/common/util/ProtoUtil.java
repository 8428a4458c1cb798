/*
 * Converts among protobuf messages, Java objects, JSON text, bytes and streams. Parsing is
 * reflective: build() on the passed builder gives an instance whose class supplies the static
 * parseFrom to call, so that builder serves only as a type token. Conversions between different
 * types go through JSON merged into the target builder, so fields match by name. Reflective
 * failures print a trace and return null.
 */
package com.base.common.util;

import com.alibaba.fastjson.JSON;
import com.google.protobuf.ByteString;
import com.google.protobuf.Message;
import com.googlecode.protobuf.format.JsonFormat;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

public class ProtoUtil {


    private static JsonFormat jsonFormat = new JsonFormat();

    public static String toJson(Message result) {
        return jsonFormat.printToString(result);
    }



    /**
     * Merges into the passed builder itself, so a builder reused across calls keeps fields from
     * earlier merges; getMessages clones for that reason. On IOException the trace is printed and
     * the partly merged builder is still built and returned.
     */
    public static <T> T getMessage(String json, Message.Builder builder) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(json.getBytes());
        try {
            jsonFormat.merge(new ByteArrayInputStream(byteBuffer.array()), builder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return (T) builder.build();
    }




    /**
     * fastjson turns the object into JSON first, so a property reaches the message only when its
     * JSON name matches a message field name.
     */
    public static <T> T getMessage(Object obj, Message.Builder builder) {
        String json = JSON.toJSONString(obj);
        return getMessage(json, builder);
    }


    /**
     * The builder's contents are ignored. parseFrom is static, so invoke ignores its receiver
     * argument. A class without parseFrom(ByteString), or bytes that fail to parse, reach the
     * catch and yield null; build() sits outside the try, so its exceptions reach the caller.
     */
    public static <T> T getMessage(ByteString obj, Message.Builder builder) {
        Message message = builder.build();
        try {
            Method parseFromMethod = message.getClass().getDeclaredMethod("parseFrom", ByteString.class);
            if (parseFromMethod == null) {
                return null;
            }
            parseFromMethod.setAccessible(true);
            return (T) parseFromMethod.invoke(message.getClass(), obj);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }



    /**
     * Copies one message type into another via JSON, so only fields whose names exist in both
     * types carry over.
     */
    public static <T> T getMessage(Message message, Message.Builder builder) {
        String json = toJson(message);
        return getMessage(json, builder);
    }




    /**
     * proto 转换
     */
    public static <T> T getMessage(byte[] bytes, Message.Builder builder) {
        // Same reflective parse as the ByteString overload, here with parseFrom(byte[]).
        Message message = builder.build();
        try {
            Method parseFromMethod = message.getClass().getDeclaredMethod("parseFrom", byte[].class);
            if (parseFromMethod == null) {
                return null;
            }
            parseFromMethod.setAccessible(true);
            return (T) parseFromMethod.invoke(message.getClass(), bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 测试 proto转换用
     */
    public static <T> T getMessageTest(byte[] bytes, Message.Builder builder, Class clazz) {
        // Parses the bytes as the builder's type, then turns that message into a clazz instance by
        // having fastjson read the JsonFormat output, so clazz needs properties named like the
        // message fields.
        Message message = builder.build();
        try {
            Method parseFromMethod = message.getClass().getDeclaredMethod("parseFrom", byte[].class);
            if (parseFromMethod == null) {
                return null;
            }
            parseFromMethod.setAccessible(true);
            Message messagePb = (Message) parseFromMethod.invoke(message.getClass(), bytes);
            String json = ProtoUtil.toJson(messagePb);
            return (T) JSON.parseObject(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }



    /**
     * 将列表中每个对象经 JSON 转换为 proto 消息
     */
    public static List getMessages(List list, Message.Builder builder) {
        // Each element merges into its own clone, so fields from one element never carry into the
        // next and the caller's builder stays unchanged. An empty list yields an empty list.
        List<Message> messages = new ArrayList<>();
        for (Object obj : list) {
            Message message = getMessage(obj, builder.clone());
            messages.add(message);
        }
        return messages;
    }


    public static <T> T getMessage(InputStream is, Message.Builder builder) {

        Message message = builder.build();
        try {
            Method parseFromMethod = message.getClass().getDeclaredMethod("parseFrom", InputStream.class);
            if (parseFromMethod == null) {
                return null;
            }
            parseFromMethod.setAccessible(true);
            return (T) parseFromMethod.invoke(message.getClass(), is);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * inputStream 转换
     */
    public static <T> T getMessage(InputStream is, Message.Builder client, Message.Builder server) {
        // The body is parsed as the client type and its JSON is merged into the server builder, so
        // the two types may differ as long as field names line up.
        Message message = client.build();
        try {
            Method parseFromMethod = message.getClass().getDeclaredMethod("parseFrom", InputStream.class);
            if (parseFromMethod == null) {
                return null;
            }
            parseFromMethod.setAccessible(true);
            Message msg = (Message) parseFromMethod.invoke(message.getClass(), is);
            String json = toJson(msg);
            return getMessage(json, server);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * The attribute values are set before the merge, so a same-named field in the parsed body
     * overwrites them.
     */
    public static <T> T getMessage(InputStream is, HttpServletRequest request, Message.Builder client, Message.Builder server) {
        Message message = client.build();
        try {
            // 若 server 有对应 setter, 先写入请求属性中的 userId / deviceId
            try {
                // Each step has its own try, so a builder without the setter or a missing userId
                // attribute (unboxing null throws) just skips that step. The attribute must be a
                // Long to pass the cast.
                Method setIdMethod = server.getClass().getDeclaredMethod("setId", long.class);
                long userId = (long) request.getAttribute("userId");
                setIdMethod.setAccessible(true);
                setIdMethod.invoke(server, userId);
            } catch (Exception ignored) {

            }
            try {
                // Likewise, deviceId must be stored as an Integer to match setDeviceId(int).
                Method setDeviceIdMethod = server.getClass().getDeclaredMethod("setDeviceId", int.class);
                int deviceId = (int) request.getAttribute("deviceId");
                setDeviceIdMethod.setAccessible(true);
                setDeviceIdMethod.invoke(server, deviceId);
            } catch (Exception ignored) {

            }

            Method parseFromMethod = message.getClass().getDeclaredMethod("parseFrom", InputStream.class);
            if (!Objects.nonNull(parseFromMethod)) {
                return null;
            }
            parseFromMethod.setAccessible(true);
            Message msg = (Message) parseFromMethod.invoke(message.getClass(), is);
            String json = toJson(msg);
            return getMessage(json, server);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }




    /**
     * Consumes the request body stream; an IOException from getInputStream prints a trace and
     * gives null.
     */
    public static <T> T getMessage(HttpServletRequest request, Message.Builder client, Message.Builder server) {

        try {
            return getMessage(request.getInputStream(), request, client, server);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


}
