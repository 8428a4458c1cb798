/*
 * Builds the BaseCommon.Rsp protobuf envelope that replies share: a Code, a text message and an
 * optional data field holding another protobuf message as bytes. Each helper fills a fresh builder
 * in the same way. They differ only in the code and message they pick and in the output form: the
 * built Rsp, its wire bytes from toByteArray, or JSON through ProtoUtil.toJson. Most success
 * helpers write "success" and most failure helpers write "fail", while rsp(Code, ByteString)
 * writes "error" for any non-success code. isSuccess compares against Code.SUCCESS, so callers can
 * test an Rsp or a Code without unpacking it.
 */
package com.base.common.util;

import com.base.common.servant.entity.BaseCommon;
import com.google.protobuf.ByteString;
import com.google.protobuf.Message;

import java.util.List;

/**
 * 响应结果状态
 */
public class Result {

    public static byte[] success(Message message) {

        BaseCommon.Rsp.Builder builder = BaseCommon.Rsp.newBuilder();
        builder.setCode(BaseCommon.Code.SUCCESS);
        builder.setMessage("success");
        // The payload is the message's serialised bytes, so the receiver must parse data with the
        // matching message type.
        builder.setData(message.toByteString());

        return builder.build().toByteArray();
    }

    public static byte[] rsp(BaseCommon.Code code, ByteString message) {

        BaseCommon.Rsp.Builder builder = BaseCommon.Rsp.newBuilder();
        builder.setCode(code);
        builder.setMessage(code == BaseCommon.Code.SUCCESS ? "success" : "error");
        builder.setData(message);

        return builder.build().toByteArray();
    }

    /**
     * Same envelope as success(Message), but returned as an object rather than bytes so callers
     * can inspect or extend it.
     */
    public static BaseCommon.Rsp rsp(Message message) {

        BaseCommon.Rsp.Builder builder = BaseCommon.Rsp.newBuilder();
        builder.setCode(BaseCommon.Code.SUCCESS);
        builder.setMessage("success");
        builder.setData(message.toByteString());

        return builder.build();
    }

    public static byte[] rsp(ByteString message) {

        BaseCommon.Rsp.Builder builder = BaseCommon.Rsp.newBuilder();
        builder.setCode(BaseCommon.Code.SUCCESS);
        builder.setMessage("success");
        builder.setData(message);

        return builder.build().toByteArray();
    }

    public static String successToJson(Message message) {

        BaseCommon.Rsp.Builder builder = BaseCommon.Rsp.newBuilder();
        builder.setCode(BaseCommon.Code.SUCCESS);
        builder.setMessage("success");
        builder.setData(message.toByteString());

        // Returns text instead of wire bytes, for callers that reply in JSON.
        return ProtoUtil.toJson(builder.build());
    }

    public static String failToJson(Message message) {

        BaseCommon.Rsp.Builder builder = BaseCommon.Rsp.newBuilder();
        builder.setCode(BaseCommon.Code.FAIL);
        builder.setMessage("fail");
        builder.setData(message.toByteString());

        return ProtoUtil.toJson(builder.build());
    }

    public static byte[] success(String message) {

        BaseCommon.Rsp.Builder builder = BaseCommon.Rsp.newBuilder();
        builder.setCode(BaseCommon.Code.SUCCESS);
        // Here the argument is the message text itself, and no data is set.
        builder.setMessage(message);
        return builder.build().toByteArray();
    }

    public static BaseCommon.Rsp successData(String data) {

        BaseCommon.Rsp.Builder builder = BaseCommon.Rsp.newBuilder();
        builder.setCode(BaseCommon.Code.SUCCESS);
        // Data holds the UTF-8 bytes of the string, and the message is left unset, unlike the
        // other success helpers.
        builder.setData(ByteString.copyFromUtf8(data));
        return builder.build();
    }

    public static BaseCommon.Rsp success() {

        BaseCommon.Rsp.Builder builder = BaseCommon.Rsp.newBuilder();
        builder.setCode(BaseCommon.Code.SUCCESS);
        builder.setMessage("success");
        return builder.build();
    }

    public static boolean isSuccess(BaseCommon.Rsp rsp) {
        // Any code other than SUCCESS, FAIL included, counts as a failure.
        return rsp.getCode().equals(BaseCommon.Code.SUCCESS);
    }

    public static boolean isSuccess(BaseCommon.Code code) {
        return code.equals(BaseCommon.Code.SUCCESS);
    }

    public static BaseCommon.Rsp fail() {

        BaseCommon.Rsp.Builder builder = BaseCommon.Rsp.newBuilder();
        builder.setCode(BaseCommon.Code.FAIL);
        builder.setMessage("fail");
        return builder.build();
    }

    public static byte[] fail(BaseCommon.Code code) {

        BaseCommon.Rsp.Builder builder = BaseCommon.Rsp.newBuilder();
        // The caller's code is kept, while the message is always "fail", even when SUCCESS is
        // passed.
        builder.setCode(code);
        builder.setMessage("fail");
        return builder.build().toByteArray();
    }

    public static BaseCommon.Rsp fail(BaseCommon.Code code, String message) {

        BaseCommon.Rsp.Builder builder = BaseCommon.Rsp.newBuilder();
        builder.setCode(code);
        builder.setMessage(message);
        return builder.build();
    }

    public static byte[] fail(String message) {

        BaseCommon.Rsp.Builder builder = BaseCommon.Rsp.newBuilder();
        builder.setCode(BaseCommon.Code.FAIL);
        builder.setMessage(message);
        return builder.build().toByteArray();
    }

    public static byte[] fail(Message message) {

        BaseCommon.Rsp.Builder builder = BaseCommon.Rsp.newBuilder();
        builder.setCode(BaseCommon.Code.FAIL);
        builder.setMessage("fail");
        builder.setData(message.toByteString());

        return builder.build().toByteArray();
    }


    public static byte[] of(String json) {
        // Parses an Rsp from JSON text through ProtoUtil.getMessage with a fresh builder, then
        // re-encodes it as wire bytes; the cast assumes the returned message is an Rsp.
        BaseCommon.Rsp result = (BaseCommon.Rsp) ProtoUtil.getMessage(json, BaseCommon.Rsp.newBuilder());
        return result.toByteArray();
    }

    public static byte[] of(List<Message> list) {
        BaseCommon.Rsp.Builder builder = BaseCommon.Rsp.newBuilder();
        builder.setCode(BaseCommon.Code.SUCCESS);
        builder.setMessage("success");
        return builder.build().toByteArray();
    }

    public static byte[] of(Message message) {
        BaseCommon.Rsp.Builder builder = BaseCommon.Rsp.newBuilder();
        builder.setCode(BaseCommon.Code.SUCCESS);
        builder.setMessage("success");
        builder.setData(message.toByteString());
        return builder.build().toByteArray();
    }

    public static byte[] of(BaseCommon.Code code, Message message) {

        BaseCommon.Rsp.Builder builder = BaseCommon.Rsp.newBuilder();
        builder.setCode(code);
        // The message follows the code: SUCCESS gives "success" and any other code gives "fail".
        if (code == BaseCommon.Code.SUCCESS) {
            builder.setMessage("success");
        } else {
            builder.setMessage("fail");
        }
        builder.setData(message.toByteString());

        return builder.build().toByteArray();
    }


    public static byte[] of(BaseCommon.Code code, String message) {

        BaseCommon.Rsp.Builder builder = BaseCommon.Rsp.newBuilder();
        // The message text is taken as given, whatever the code.
        builder.setCode(code).setMessage(message);
        return builder.build().toByteArray();
    }

    public static byte[] of(BaseCommon.Code code) {

        BaseCommon.Rsp.Builder builder = BaseCommon.Rsp.newBuilder();
        builder.setCode(code);
        if (code == BaseCommon.Code.SUCCESS) {
            builder.setMessage("success");
        } else {
            builder.setMessage("fail");
        }
        return builder.build().toByteArray();
    }

    public static String resultToJson(boolean result, String message) {

        BaseCommon.Code code;
        // true maps to SUCCESS and false to FAIL, and the message is the caller's in both cases.
        if (result) {
            code = BaseCommon.Code.SUCCESS;
        } else {
            code = BaseCommon.Code.FAIL;
        }

        BaseCommon.Rsp.Builder builder = BaseCommon.Rsp.newBuilder();
        builder.setCode(code).setMessage(message);
        return ProtoUtil.toJson(builder.build());
    }

    public static BaseCommon.Rsp of(boolean result, String message) {

        BaseCommon.Code code;
        if (result) {
            code = BaseCommon.Code.SUCCESS;
        } else {
            code = BaseCommon.Code.FAIL;
        }

        BaseCommon.Rsp.Builder builder = BaseCommon.Rsp.newBuilder();
        builder.setCode(code).setMessage(message);
        return builder.build();
    }

    /**
     * Delegates, so the message is "success" or "fail" exactly as success() and fail() set it.
     */
    public static BaseCommon.Rsp of(boolean result) {

        if (result) {
            return success();
        } else {
            return fail();
        }
    }
}
