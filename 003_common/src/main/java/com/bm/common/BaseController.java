/*
 * Gives controllers two result formats: JSON strings built by ApiResult, and protobuf ICommon.Rsp
 * byte arrays whose data field carries a serialized inner message. It also reads per-request
 * values that earlier handling stored as request attributes, and turns a form-encoded body into a
 * map. The attribute getters assume those attributes were set before the controller runs.
 */
package com.bm.common;

import com.bm.common.entity.ApiResult;
import com.bm.common.servant.ServantPrx;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.util.ProtoUtil;
import com.google.protobuf.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

public class BaseController implements ServantPrx {

    public static final String PARAM_ERROR = "param error";

    public static String resultFail(Object obj, String message) {
        return ApiResult.resultFail(obj, message);
    }

    /**
     * Same as resultFail(obj, message) with the fixed message "error".
     */
    public static String resultFail(Object obj) {
        return ApiResult.resultFail(obj, "error");
    }

    public static String resultFail(int code, String message) {
        return ApiResult.resultFail(code, message);
    }

    public static String resultFail() {
        return ApiResult.resultFail();
    }

    public static String resultOK(Object data) {
        return ApiResult.resultOK(data);
    }

    /**
     * true gives a success result whose data is the text "api success!"; false gives the default
     * failure.
     */
    public static String result(boolean result) {
        if(result) {
            return ApiResult.resultOK("api success!");
        }
        return ApiResult.resultFail();
    }

    public static String resultOK(Object data, String message) {
        return ApiResult.resultOK(data, message);
    }


    /**
     * Casting the attribute Object to long unboxes it, so it must be a Long. A missing attribute
     * throws NullPointerException and an Integer throws ClassCastException. getAppId follows the
     * same rule, and getDeviceId needs an Integer.
     */
    public long getUserId(HttpServletRequest request) {
        return (long) request.getAttribute("userId");
    }

    public long getAppId(HttpServletRequest request) {
        return (long) request.getAttribute("appId");
    }

    public int getDeviceId(HttpServletRequest request) {
        return (int) request.getAttribute("deviceId");
    }

    public String getIdentifier(HttpServletRequest request) {
        return (String) request.getAttribute("identifier");
    }

    /**
     * Unlike the getters above, a missing or non-String token yields "" instead of throwing.
     */
    public String getToken(HttpServletRequest request) {
        return getStringAttribute("token", request);
    }

    private int getIntAttribute(String key, HttpServletRequest request) {
        Object value = request.getAttribute(key);
        if(value instanceof Integer) {
            return (int) value;
        }
        if(value instanceof Long) {
            return ((Long) value).intValue();
        }
        if(value instanceof String) {
            return Integer.valueOf((String) value);
        }
        return 0;
    }

    private String getStringAttribute(String key, HttpServletRequest request) {
        Object value = request.getAttribute(key);
        if(value instanceof String) {
            return (String) value;
        }
        return "";
    }


    /**
     * null and size 0 both count as empty.
     */
    public boolean listNoEmpty(List list) {
        if(list == null || list.size() <= 0) {
            return false;
        }
        return true;
    }

    public boolean listEmpty(List list) {
        return !listNoEmpty(list);
    }

    public Message getMessage(InputStream is, Message.Builder builder) {
        return (Message) ProtoUtil.getMessage(is, builder);
    }

    public <T> T getMessage(HttpServletRequest request, Message.Builder builder) {
        return ProtoUtil.getMessage(request, builder);
    }

    /**
     * The inner message is serialized into the data field, so the client must parse data with the
     * matching message type.
     */
    public byte[] resultOk(Message message) {
        ICommon.Rsp.Builder  builder = ICommon.Rsp.newBuilder();
        builder.setCode(ICommon.Code.SUCCESS);
        builder.setMessage("success");
        builder.setData(message.toByteString());
        return builder.build().toByteArray();
    }

    /**
     * Only code and message are set; data stays at its protobuf default.
     */
    public byte[] resultOk(String message) {
        ICommon.Rsp.Builder  builder = ICommon.Rsp.newBuilder();
        builder.setCode(ICommon.Code.SUCCESS);
        builder.setMessage(message);
        return builder.build().toByteArray();
    }

    public byte[] resultFail(String message) {
        ICommon.Rsp.Builder  builder = ICommon.Rsp.newBuilder();
        builder.setCode(ICommon.Code.FAIL);
        builder.setMessage(message);
        return builder.build().toByteArray();
    }


    public byte[] resultFail(Message message) {
        ICommon.Rsp.Builder  builder = ICommon.Rsp.newBuilder();
        builder.setCode(ICommon.Code.FAIL);
        builder.setMessage("fail");
        builder.setData(message.toByteString());
        return builder.build().toByteArray();
    }

    /**
     * An ICommon.Req with no fields set.
     */
    public ICommon.Req emptyReq() {
        return ICommon.Req.newBuilder().build();
    }

    /**
     * Returns null when the body is empty, holds only separators, or cannot be read; otherwise
     * only pairs with exactly one '=' survive. Example: "a=1&b&c=x=y&d=" gives {a=1}, since "b"
     * and "d=" split into one part and "c=x=y" into three. A repeated name keeps its last value.
     */
    protected Map<String,String> getContent(HttpServletRequest request) {
        try {
            ServletInputStream servletInputStream = request.getInputStream();
            StringBuilder sb = new StringBuilder();
            byte[] b = new byte[1024];
            int n = 0;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The whole body is collected as bytes before decoding, so a multi-byte UTF-8
            // character split across two 1024-byte reads still decodes correctly.
            while ((n=servletInputStream.read(b))!=-1){
                bos.write(b,0,n);
            }
            sb.append(new String(bos.toByteArray(), StandardCharsets.UTF_8));
            if(sb.length()<=0){
                return null;
            }
            // The body is split first, then each name and value is decoded.
            String body = sb.toString();
            String[] split = body.split("&");
            Map<String,String> contentMap = new HashMap<>();
            // String.split drops trailing empty strings, so a body of only separators such as "&&"
            // yields an empty array.
            if(split.length <= 0){
                return null;
            }
            for (String s : split) {
                String[] keyValue = s.split("=");
                if(keyValue.length == 2){
                    // Because decoding comes after splitting, an encoded %26 or %3D stays inside
                    // its name or value instead of cutting the pair.
                    contentMap.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8.toString()),
                            URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8.toString()));
                }
            }
            return contentMap;
        } catch (IOException e) {
            // The stack trace is printed and control falls through to return null.
            e.printStackTrace();
        }
        return null;
    }

}
