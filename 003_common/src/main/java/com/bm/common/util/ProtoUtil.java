/*
 * Converts protobuf messages to and from JSON text, plain objects, bytes, streams and servlet
 * requests. Text is merged into a builder through the googlecode JsonFormat. Binary input is read
 * by finding the generated message class's static parseFrom through reflection on a message built
 * from the given builder. Cross-type conversions print one message as JSON and merge it into
 * another builder, so fields carry over by name. Caught failures are printed and turned into a
 * null return instead of being thrown.
 */
package com.bm.common.util;

import com.alibaba.fastjson.JSON;
import com.bm.common.servant.entity.client.Common;
import com.google.protobuf.ByteString;
import com.google.protobuf.Message;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProtoUtil {
    private static final Logger log = LoggerFactory.getLogger(ProtoUtil.class);
    private static com.googlecode.protobuf.format.JsonFormat jsonFormat = new com.googlecode.protobuf.format.JsonFormat();

    public static <T> T getMessage(String json, Message.Builder builder) {
        // getBytes uses the platform default charset, so how non-ASCII text is encoded depends on
        // that setting.
        ByteBuffer byteBuffer = ByteBuffer.wrap(json.getBytes());
        try {
            // merge mutates the caller's builder, and if merge fails null is returned.
            jsonFormat.merge(new ByteArrayInputStream(byteBuffer.array()), builder);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // The cast is unchecked, so a wrong T shows up as a ClassCastException at the caller
        // rather than here.
        return (T) builder.build();
    }

    public static String toJson(Message result) {
        return jsonFormat.printToString(result);
    }

    public static <T> T getMessage(Object obj, Message.Builder builder) {
        // fastjson serializes the object first, so only the properties it writes reach the
        // builder, matched to message fields by name.
        String json = JSON.toJSONString(obj);
        return getMessage(json, builder);
    }

    public static <T> T getMessage(ByteString obj, Message.Builder builder) {
        // The builder only identifies the concrete message class. Its contents play no part,
        // because parseFrom is static and the receiver passed to invoke is ignored.
        Message message = builder.build();
        Method parseFromMethod = null;
        try {
            parseFromMethod = (message.getClass().getDeclaredMethod("parseFrom", ByteString.class));
            if (parseFromMethod == null) {
                return null;
            }
            parseFromMethod.setAccessible(true);
            T msg = (T) parseFromMethod.invoke(message.getClass(), obj);
            return msg;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T getMessage(Message message, Message.Builder builder) {
        String json = toJson(message);
        return getMessage(json, builder);
    }

    public static <T> T getMessage(byte[] bytes, Message.Builder builder) {
        Message message = builder.build();
        Method parseFromMethod = null;
        try {
            parseFromMethod = (message.getClass().getDeclaredMethod("parseFrom", byte[].class));
            if (parseFromMethod == null) {
                return null;
            }
            parseFromMethod.setAccessible(true);
            T msg = (T) parseFromMethod.invoke(message.getClass(), new Object[]{bytes});
            return msg;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses the bytes as the builder's message type, prints that message as JSON, then binds the
     * JSON to clazz with fastjson. The result is a plain object, not a message.
     */
    public static <T> T getMessageTest(byte[] bytes, Message.Builder builder, Class clazz) {
        Message message = builder.build();
        Method parseFromMethod = null;
        try {
            parseFromMethod = (message.getClass().getDeclaredMethod("parseFrom", byte[].class));
            if (parseFromMethod == null) {
                return null;
            }
            parseFromMethod.setAccessible(true);
            Message messagePb = (Message) parseFromMethod.invoke(message.getClass(), new Object[]{bytes});
            String json = toJson(messagePb);
            return (T) JSON.parseObject(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each element goes through JSON into its own copy of the builder. The result list is raw.
     */
    public static List getMessages(List list, Message.Builder builder) {
        List<Message> messages = new ArrayList<>();
        for (Object obj : list) {
            // A failed conversion adds null in place, so the result keeps the input's size and
            // order.
            Message message = (Message) getMessage(obj, builder.clone());
            messages.add(message);
        }
        return messages;
    }

    public static <T> T getMessage(InputStream is, Message.Builder builder) {
        Message message = builder.build();
        Method parseFromMethod = null;
        try {
            parseFromMethod = (message.getClass().getDeclaredMethod("parseFrom", InputStream.class));
            if (parseFromMethod == null) {
                return null;
            }
            parseFromMethod.setAccessible(true);
            T msg = (T) parseFromMethod.invoke(message.getClass(), is);
            return msg;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Delegates to getMessage1, which also copies request identity into a header field.
     */
    public static <T> T getMessage(HttpServletRequest request, Message.Builder builder) {
        return getMessage1(request, builder);
    }

    public static <T> T getMessage1(HttpServletRequest request, Message.Builder builder) {
        try {
            Message message = builder.build();
            Method parseFromMethod = (message.getClass().getDeclaredMethod("parseFrom", InputStream.class));
            if (parseFromMethod == null) {
                return null;
            }
            parseFromMethod.setAccessible(true);
            Message msg = (Message) parseFromMethod.invoke(message.getClass(), request.getInputStream());
            // The parsed message is immutable, so a builder copy is needed to fill in the header.
            Message.Builder msgBuilder = msg.toBuilder();
            try {
                // A message type without setHeader(Common.Header) throws here. The inner catch
                // then returns the message parsed from the body, without a header.
                Method setHeaderMethod = (msgBuilder.getClass().getDeclaredMethod("setHeader", Common.Header.class));
                if (Objects.nonNull(setHeaderMethod)) {
                    Common.Header header = getHeader(request);
                    setHeaderMethod.setAccessible(true);
                    setHeaderMethod.invoke(msgBuilder, header);
                    msg = msgBuilder.build();
                }
            } catch (Exception e) {
                //无需处理
            }
            return (T) msg;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the deviceId, userId and identifier request attributes into a header. A missing
     * attribute makes the unboxing or the protobuf setter throw. getMessage1 swallows that
     * exception and leaves the header unset.
     */
    private static Common.Header getHeader(HttpServletRequest request) {
        Common.Header.Builder builder = Common.Header.newBuilder();
        builder.setDeviceId((Integer) request.getAttribute("deviceId"));
        builder.setUserId((Long) request.getAttribute("userId"));
        builder.setIdentifier((String) request.getAttribute("identifier"));
        return builder.build();
    }


    /**
     * Parses the stream as the client type, then moves it to the server type through JSON, so
     * fields with matching names carry over.
     */
    public static <T> T getMessage(InputStream is, Message.Builder client, Message.Builder server) {
        Message message = client.build();
        Method parseFromMethod = null;
        try {
            parseFromMethod = (message.getClass().getDeclaredMethod("parseFrom", InputStream.class));
            if (parseFromMethod == null) {
                return null;
            }
            parseFromMethod.setAccessible(true);
            Message msg = (Message) parseFromMethod.invoke(message.getClass(), is);
            String json = toJson(msg);
            return getMessage(json, server);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T getMessage(InputStream is, HttpServletRequest request, Message.Builder client, Message.Builder server) {
        Message message = client.build();
        Method parseFromMethod = null;
        try {
            // Each setter is tried on its own, and any failure, such as a missing method or
            // attribute, is ignored. The server type can therefore have any subset of these
            // fields.
            try {
                Method setIdMethod = (server.getClass().getDeclaredMethod("setId", long.class));
                long userId = (Long) request.getAttribute("userId");
                setIdMethod.setAccessible(true);
                setIdMethod.invoke(server, userId);
            } catch (Exception e) {
            }
            try {
                Method setDeviceIdMethod = (server.getClass().getDeclaredMethod("setDeviceId", int.class));
                int deviceId = (Integer) request.getAttribute("deviceId");
                setDeviceIdMethod.setAccessible(true);
                setDeviceIdMethod.invoke(server, deviceId);
            } catch (Exception e) {
            }
            // Second attempt for deviceId, with a long setter for an int64 field.
            try {
                Method setDeviceIdMethod = (server.getClass().getDeclaredMethod("setDeviceId", long.class));
                // The int attribute widens to long for this setter's parameter.
                long deviceId = (Integer) request.getAttribute("deviceId");
                setDeviceIdMethod.setAccessible(true);
                setDeviceIdMethod.invoke(server, deviceId);
            } catch (Exception e) {
            }
            try {
                Method setIdentifierMethod = (server.getClass().getDeclaredMethod("setIdentifier", String.class));
                String identifier = (String) request.getAttribute("identifier");
                setIdentifierMethod.setAccessible(true);
                setIdentifierMethod.invoke(server, identifier);
            } catch (Exception e) {
            }
            parseFromMethod = (message.getClass().getDeclaredMethod("parseFrom", InputStream.class));
            if (!Objects.nonNull(parseFromMethod)) {
                return null;
            }
            parseFromMethod.setAccessible(true);
            Message msg = (Message) parseFromMethod.invoke(message.getClass(), is);
            // The identity setters run before this merge, so a same-named field present in the
            // parsed message's JSON replaces the value taken from the request.
            String json = toJson(msg);
            return getMessage(json, server);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T getMessage(HttpServletRequest request, Message.Builder client, Message.Builder server) {
        try {
            return getMessage(request.getInputStream(), request, client, server);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
