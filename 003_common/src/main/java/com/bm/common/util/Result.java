/*
 * Builds the uniform response envelopes that services return. Most are an ICommon.Rsp or
 * Common.Rsp carrying a result code, a short message text and, optionally, a nested protobuf
 * message serialized into the data bytes. One is an ICommon.PageRsp carrying a page of serialized
 * items. Every factory starts from a fresh builder, so calls share no state. Overloads differ
 * mainly in output form: raw bytes for the wire, the built Rsp for further composition, or JSON
 * text through ProtoUtil. Only bytes are stored in data, so a receiver must parse them with the
 * same message type the sender wrapped.
 */
package com.bm.common.util;

import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.client.Common;
import com.google.protobuf.ByteString;
import com.google.protobuf.Message;

import java.util.ArrayList;
import java.util.List;

public class Result {

    /**
     * Wraps the message's serialized bytes as data, with SUCCESS and the text "success", and
     * returns the encoded envelope ready to send.
     */
    public static byte[] success(Message message) {
        ICommon.Rsp.Builder builder = ICommon.Rsp.newBuilder();
        builder.setCode(ICommon.Code.SUCCESS);
        builder.setMessage("success");
        builder.setData(message.toByteString());
        return builder.build().toByteArray();
    }

    /**
     * The message text follows the code: SUCCESS gives "success" and every other code gives
     * "error". The data bytes are stored as given, without parsing.
     */
    public static byte[] rsp(ICommon.Code code, ByteString message) {
        ICommon.Rsp.Builder builder = ICommon.Rsp.newBuilder();
        builder.setCode(code);
        builder.setMessage(code == ICommon.Code.SUCCESS ? "success" : "error");
        builder.setData(message);
        return builder.build().toByteArray();
    }

    /**
     * Same envelope as success(Message), but returned as the built Rsp so callers can inspect or
     * embed it before encoding.
     */
    public static ICommon.Rsp rsp(Message message) {
        ICommon.Rsp.Builder builder = ICommon.Rsp.newBuilder();
        builder.setCode(ICommon.Code.SUCCESS);
        builder.setMessage("success");
        builder.setData(message.toByteString());
        return builder.build();
    }

    public static byte[] rsp(ByteString message) {
        ICommon.Rsp.Builder builder = ICommon.Rsp.newBuilder();
        builder.setCode(ICommon.Code.SUCCESS);
        builder.setMessage("success");
        builder.setData(message);
        return builder.build().toByteArray();
    }

    /**
     * Builds the same envelope as success(Message) and hands it to ProtoUtil.toJson for text
     * output; the payload is already bytes in data at that point.
     */
    public static String successToJson(Message message) {
        ICommon.Rsp.Builder builder = ICommon.Rsp.newBuilder();
        builder.setCode(ICommon.Code.SUCCESS);
        builder.setMessage("success");
        builder.setData(message.toByteString());
        return ProtoUtil.toJson(builder.build());
    }

    /**
     * Here the string becomes the message text, not data, and no data is set.
     */
    public static byte[] success(String message) {
        ICommon.Rsp.Builder builder = ICommon.Rsp.newBuilder();
        builder.setCode(ICommon.Code.SUCCESS);
        builder.setMessage(message);
        return builder.build().toByteArray();
    }

    /**
     * The reverse of success(String): the string is stored UTF-8 encoded in data, and no message
     * text is set.
     */
    public static ICommon.Rsp successData(String data) {
        ICommon.Rsp.Builder builder = ICommon.Rsp.newBuilder();
        builder.setCode(ICommon.Code.SUCCESS);
        builder.setData(ByteString.copyFromUtf8(data));
        return builder.build();
    }

    public static ICommon.Rsp success() {
        ICommon.Rsp.Builder builder = ICommon.Rsp.newBuilder();
        builder.setCode(ICommon.Code.SUCCESS);
        builder.setMessage("success");
        return builder.build();
    }

    /**
     * This capitalized variant builds the Common.Rsp type rather than ICommon.Rsp. The two are
     * distinct types, so use the one the receiver expects.
     */
    public static Common.Rsp Success() {
        Common.Rsp.Builder builder = Common.Rsp.newBuilder();
        builder.setCode(Common.Code.SUCCESS);
        builder.setMessage("success");
        return builder.build();
    }

    public static boolean isSuccess(ICommon.Rsp rsp) {
        return rsp.getCode().equals(ICommon.Code.SUCCESS);
    }

    public static boolean isSuccess(ICommon.Code code) {
        return code.equals(ICommon.Code.SUCCESS);
    }

    public static boolean isSuccess(Common.Code code) {
        return code.equals(Common.Code.SUCCESS);
    }

    public static ICommon.Rsp fail() {
        ICommon.Rsp.Builder builder = ICommon.Rsp.newBuilder();
        builder.setCode(ICommon.Code.FAIL);
        builder.setMessage("fail");
        return builder.build();
    }

    /**
     * The message text is "fail" whatever code is passed, including SUCCESS.
     */
    public static ICommon.Rsp fail(ICommon.Code code) {
        ICommon.Rsp.Builder builder = ICommon.Rsp.newBuilder();
        builder.setCode(code);
        builder.setMessage("fail");
        return builder.build();
    }

    public static ICommon.Rsp fail(ICommon.Code code, String message) {
        ICommon.Rsp.Builder builder = ICommon.Rsp.newBuilder();
        builder.setCode(code);
        builder.setMessage(message);
        return builder.build();
    }

    public static byte[] fail(String message) {
        ICommon.Rsp.Builder builder = ICommon.Rsp.newBuilder();
        builder.setCode(ICommon.Code.FAIL);
        builder.setMessage(message);
        return builder.build().toByteArray();
    }

    /**
     * A failure envelope that still carries the serialized payload in data, with code FAIL and the
     * text "fail".
     */
    public static byte[] fail(Message message) {
        ICommon.Rsp.Builder builder = ICommon.Rsp.newBuilder();
        builder.setCode(ICommon.Code.FAIL);
        builder.setMessage("fail");
        builder.setData(message.toByteString());
        return builder.build().toByteArray();
    }

    /**
     * Parses JSON text into a fresh ICommon.Rsp builder through ProtoUtil.getMessage, then
     * re-encodes it as bytes. The cast relies on getMessage returning an ICommon.Rsp.
     */
    public static byte[] of(String json) {
        ICommon.Rsp result = (ICommon.Rsp) ProtoUtil.getMessage(json, ICommon.Rsp.newBuilder());
        return result.toByteArray();
    }

    public static byte[] of(List<Message> list) {
        ICommon.Rsp.Builder builder = ICommon.Rsp.newBuilder();
        builder.setCode(ICommon.Code.SUCCESS);
        builder.setMessage("success");
        return builder.build().toByteArray();
    }

    public static byte[] of(Message message) {
        ICommon.Rsp.Builder builder = ICommon.Rsp.newBuilder();
        builder.setCode(ICommon.Code.SUCCESS);
        builder.setMessage("success");
        builder.setData(message.toByteString());
        return builder.build().toByteArray();
    }

    /**
     * Chooses the text from the code: SUCCESS gives "success" and anything else gives "fail". The
     * payload is attached in both cases.
     */
    public static byte[] of(ICommon.Code code, Message message) {
        ICommon.Rsp.Builder builder = ICommon.Rsp.newBuilder();
        builder.setCode(code);
        if (code == ICommon.Code.SUCCESS) {
            builder.setMessage("success");
        } else {
            builder.setMessage("fail");
        }
        builder.setData(message.toByteString());
        return builder.build().toByteArray();
    }

    /**
     * Same rule for Common.Rsp; comparing the enum constant with equals behaves like == here.
     */
    public static byte[] of(Common.Code code, Message message) {
        Common.Rsp.Builder builder = Common.Rsp.newBuilder();
        builder.setCode(code);
        if (code.equals(Common.Code.SUCCESS)) {
            builder.setMessage("success");
        } else {
            builder.setMessage("fail");
        }
        builder.setData(message.toByteString());
        return builder.build().toByteArray();
    }

    /**
     * Both the code and the text are chosen by the caller, and no data is set.
     */
    public static byte[] of(ICommon.Code code, String message) {
        ICommon.Rsp.Builder builder = ICommon.Rsp.newBuilder();
        builder.setCode(code).setMessage(message);
        return builder.build().toByteArray();
    }

    public static byte[] of(ICommon.Code code) {
        ICommon.Rsp.Builder builder = ICommon.Rsp.newBuilder();
        builder.setCode(code);
        if (code == ICommon.Code.SUCCESS) {
            builder.setMessage("success");
        } else {
            builder.setMessage("fail");
        }
        return builder.build().toByteArray();
    }

    public static byte[] of(Common.Code code) {
        Common.Rsp.Builder builder = Common.Rsp.newBuilder();
        builder.setCode(code);
        if (code == Common.Code.SUCCESS) {
            builder.setMessage("success");
        } else {
            builder.setMessage("fail");
        }
        return builder.build().toByteArray();
    }

    /**
     * Maps the flag to SUCCESS or FAIL and returns the envelope as JSON. For example, (false,
     * "busy") gives code FAIL with the text "busy".
     */
    public static String resultToJson(boolean result, String message) {
        ICommon.Code code;
        if (result) {
            code = ICommon.Code.SUCCESS;
        } else {
            code = ICommon.Code.FAIL;
        }
        ICommon.Rsp.Builder builder = ICommon.Rsp.newBuilder();
        builder.setCode(code).setMessage(message);
        return ProtoUtil.toJson(builder.build());
    }

    public static ICommon.Rsp of(boolean result, String message) {
        ICommon.Code code;
        if (result) {
            code = ICommon.Code.SUCCESS;
        } else {
            code = ICommon.Code.FAIL;
        }
        ICommon.Rsp.Builder builder = ICommon.Rsp.newBuilder();
        builder.setCode(code).setMessage(message);
        return builder.build();
    }

    /**
     * Delegates to success() or fail(), so the text is fixed to "success" or "fail".
     */
    public static ICommon.Rsp of(boolean result) {
        if (result) {
            return success();
        }
        return fail();
    }

    /**
     * Serializes each item to bytes in list order and marks the page as last when page >=
     * totalPage. Page 3 of 3 gives last=true and page 2 of 3 gives false; page 0 with totalPage 0
     * also gives true. The code is always SUCCESS and no message text is set.
     */
    public static ICommon.PageRsp of(int page, int totalPage, long total, List<? extends Message> messages) {
        // Presized to the item count, since exactly one entry is added per message.
        List<ByteString> list = new ArrayList<>(messages.size());
        for (Message msg : messages) {
            list.add(msg.toByteString());
        }
        ICommon.PageRsp rsp = ICommon.PageRsp.newBuilder()
                .setCode(ICommon.Code.SUCCESS)
                .setPage(page)
                .setTotalPage(totalPage)
                .setTotal(total)
                .setLast(page >= totalPage)
                .addAllList(list)
                .build();
        return rsp;
    }
}
