/*
 * Extends ProtoCodec for gateway socket connections with hooks that run after decoding. Responses
 * with a negative request ID carry business data, which is read out and passed with its command ID
 * and user key to getResponseData; other responses only trigger getSession(TCPSession). Requests
 * that have parameters are treated as pings, and the ping's alias goes with its TCP session to
 * getSession(String, TCPSession). The hooks are empty here, so they act only when overridden.
 */
package com.bm.common.servant.codec;

import com.bm.common.servant.ServantNames;
import com.bm.common.servant.entity.GatewayChatServerSocket;
import com.bm.common.servant.entity.PushMessageServerSocket;
import com.qq.tars.net.core.IoBuffer;
import com.qq.tars.net.core.Response;
import com.qq.tars.net.core.Session;
import com.qq.tars.net.core.nio.TCPSession;
import com.qq.tars.net.protocol.ProtocolException;
import com.qq.tars.protocol.tars.TarsInputStream;
import com.qq.tars.protocol.util.TarsHelper;
import com.qq.tars.rpc.protocol.ServantRequest;
import com.qq.tars.rpc.protocol.tars.TarsServantRequest;
import com.qq.tars.rpc.protocol.tars.TarsServantResponse;

import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GatewayChatServerSocketCodec extends ProtoCodec {
    private static final Logger log = LoggerFactory.getLogger(GatewayChatServerSocketCodec.class);

    /**
     * Tars field tags for these packets: tag 6 holds the payload bytes, and tag 7 holds the string
     * map keyed by USER_KEY and CMD_ID.
     */
    private static final int RESULT_TAG = 6;
    private static final int RESULT_STATUS_TAG = 7;

    private static final int PARAMS_TAG = 7;

    public static final String USER_KEY = "userKey";
    public static final String CMD_ID = "cmdId";

    public GatewayChatServerSocketCodec(String charsetName) {
        super(charsetName);
    }

    private TarsServantResponse decodeResp(IoBuffer buffer, Session session) {
        if (buffer.remaining() < 4) {
            return null;
        }

        int length = buffer.getInt() - 4;

        if (length > 10485760 || length <= 0) {
            log.error("the length header of the package must be between 0~10M bytes. data length:" + Integer.toHexString(length));
            throw new IllegalArgumentException("the length header of the package must be between 0~10M bytes. data length:" + Integer.toHexString(length));
        }

        if (buffer.remaining() < length) {
            return null;
        }

        byte[] bs = new byte[length];
        buffer.get(bs);

        TarsServantResponse response = new TarsServantResponse(session);
        response.setCharsetName(charsetName);

        TarsInputStream is = new TarsInputStream(bs);
        is.setServerEncoding(charsetName);

        response.setVersion(is.read((short) 0, 1, true));
        response.setPacketType(is.read((byte) 0, 2, true));
        response.setRequestId(is.read(0, 3, true));
        response.setMessageType(is.read(0, 4, true));
        response.setRet(is.read(0, 5, true));

        if (response.getRet() == 0) {
            response.setInputStream(is);
        }

        return response;
    }

    /**
     * Relies on the parent decoder for framing and header fields; a null from it is returned
     * unchanged.
     */
    @Override
    public Response decodeResponse(IoBuffer buffer, Session session) throws ProtocolException {
        TarsServantResponse response = (TarsServantResponse) super.decodeResponse(buffer, session);
        if (Objects.isNull(response)) {
            return null;
        }
        // Negative request IDs take the payload path. The bytes at tag 6 are required, so reading
        // fails if they are absent, while the status map at tag 7 is optional.
        if (response.getRequestId() < 0){
            TarsInputStream is = response.getInputStream();
            // 业务回包
            byte[] data = is.read(TarsHelper.STAMP_BYTE_ARRAY, RESULT_TAG, true);
            // 协议内容
            @SuppressWarnings("unchecked")
            Map<String, String> status = (Map<String, String>) is.read(TarsHelper.STAMP_MAP, RESULT_STATUS_TAG, false);
            // These are the defaults when no status map was sent, so the hook then gets an empty
            // user key and command ID 0.
            String userKey = "";
            int cmdId = 0;
            if (Objects.nonNull(status)) {
                userKey = status.get(USER_KEY);
                // If the map lacks cmdId or holds a non-numeric value, parseInt throws
                // NumberFormatException and this packet fails to decode; a value of "1001" gives
                // 1001.
                cmdId = Integer.parseInt(status.get(CMD_ID));
            }
            // The cast assumes a TCP session. The response is still returned after the hook runs.
            this.getResponseData(cmdId, userKey, data, (TCPSession) session);
            return response;
        }
        getSession((TCPSession) session);
        return response;
    }

    /**
     * Runs the parent body decoding, then reads the first parameter as a ping so its alias and
     * connection reach getSession.
     */
    @Override
    public ServantRequest decodeRequestBody(ServantRequest req) {
        TarsServantRequest request = (TarsServantRequest) super.decodeRequestBody(req);
        Object[] parameters = request.getMethodParameters();
        if (parameters != null) {
            // This expects a non-empty array. An empty one throws ArrayIndexOutOfBoundsException,
            // and a first parameter of another type throws ClassCastException.
            Object obj = parameters[0];
            // Servants listed in ServantNames.PUSH_MESSAGE_SOCKET_SERVICE use the push-message
            // PingReq type; every other servant is cast to the gateway-chat PingReq.
            if (ServantNames.PUSH_MESSAGE_SOCKET_SERVICE.contains(request.getServantName())) {
                PushMessageServerSocket.PingReq pingReq = (PushMessageServerSocket.PingReq) obj;
                getSession(pingReq.getAlias(), (TCPSession) request.getIoSession());
            } else {
                GatewayChatServerSocket.PingReq pingReq = (GatewayChatServerSocket.PingReq) obj;
                getSession(pingReq.getAlias(), (TCPSession) request.getIoSession());
            }
        }
        return request;
    }

    /**
     * 获取请求数据
     *
     * @param cmdId   协议号
     * @param data    请求参数byte
     * @param session session
     */
    public void getRequestData(int cmdId, byte[] data, TCPSession session) {
    }

    /**
     * 获取响应数据
     *
     * @param cmdId   协议号
     * @param userKey 用户标识
     * @param data    响应参数byte
     * @param session session
     */
    public void getResponseData(int cmdId, String userKey, byte[] data, TCPSession session) {
    }

    /**
     * 获取session
     *
     * @param tcpSession 连接session
     */
    public void getSession(TCPSession tcpSession) {
    }

    /**
     * 获取session
     *
     * @param gatewayAlias 网关别名
     * @param tcpSession   连接session
     */
    public void getSession(String gatewayAlias, TCPSession tcpSession) {
    }
}
