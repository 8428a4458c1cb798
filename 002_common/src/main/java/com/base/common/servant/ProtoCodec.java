/*
 * Replaces the argument and result encoding of the Tars codec with raw protobuf bytes inside the
 * normal envelope. On the calling side, encodeRequestParams sends the last Message argument, and
 * decodeResponseBody and decodeCallbackArgs parse the reply as the method's declared return type.
 * On the serving side, decodeRequestBody parses the body for each parameter, and encodeResult
 * serializes the returned Message. parse calls the generated static parseFrom(byte[]) through
 * reflection.
 */
package com.base.common.servant;

import com.google.protobuf.Message;
import com.qq.tars.net.protocol.ProtocolException;
import com.qq.tars.protocol.tars.support.TarsMethodInfo;
import com.qq.tars.rpc.protocol.tars.TarsCodec;
import com.qq.tars.rpc.protocol.tars.TarsServantRequest;
import com.qq.tars.rpc.protocol.tars.TarsServantResponse;

import java.lang.reflect.Type;

/**
 * Tars codec that carries one protobuf message as an operation's argument and one as its result,
 * inside the usual Tars envelope.
 */
public class ProtoCodec extends TarsCodec {

    public ProtoCodec(String charsetName) {
        super(charsetName);
    }

    @Override
    protected byte[] encodeRequestParams(TarsServantRequest request, String charsetName) throws ProtocolException {
        Object[] args = request.getMethodParameters();
        // With no arguments the request body is empty.
        if (args == null) {
            return new byte[0];
        }
        // async_ calls pass the callback first: the message is the last argument
        for (int i = args.length - 1; i >= 0; i--) {
            if (args[i] instanceof Message) {
                return ((Message) args[i]).toByteArray();
            }
        }
        // A call with no Message argument also sends an empty body.
        return new byte[0];
    }

    @Override
    protected Object[] decodeRequestBody(byte[] data, String charset, TarsMethodInfo methodInfo) throws Exception {
        // Every parameter is parsed from the same bytes. For a method (Req) that is one Message;
        // any non-Message parameter gets null.
        Object[] params = new Object[methodInfo.getParametersList().size()];
        for (int i = 0; i < params.length; i++) {
            params[i] = parse(methodInfo.getParametersList().get(i).getType(), data);
        }
        return params;
    }

    @Override
    protected byte[] encodeResult(TarsServantResponse response, String charsetName) {
        Object result = response.getResult();
        // A null or non-Message result is sent as an empty body.
        return result instanceof Message ? ((Message) result).toByteArray() : new byte[0];
    }

    @Override
    protected Object[] decodeResponseBody(byte[] data, String charset, TarsMethodInfo methodInfo) throws Exception {
        return new Object[]{parse(methodInfo.getReturnInfo().getType(), data)};
    }

    @Override
    protected Object[] decodeCallbackArgs(byte[] data, String charset, TarsMethodInfo methodInfo) throws ProtocolException {
        try {
            return new Object[]{parse(methodInfo.getReturnInfo().getType(), data)};
        } catch (Exception e) {
            // decodeCallbackArgs may only throw ProtocolException, so reflection failures are
            // wrapped here.
            throw new ProtocolException(e);
        }
    }

    protected static Object parse(Type type, byte[] data) throws Exception {
        // Generic types and non-Message classes give null instead of failing.
        if (!(type instanceof Class) || !Message.class.isAssignableFrom((Class<?>) type)) {
            return null;
        }
        // Null data becomes an empty array, which parseFrom reads as an empty message. A parse
        // failure surfaces as InvocationTargetException.
        return ((Class<?>) type).getMethod("parseFrom", byte[].class).invoke(null, (Object) (data == null ? new byte[0] : data));
    }
}
