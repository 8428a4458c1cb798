package stubs.bm;

import com.bm.common.servant.codec.GatewayChatServerSocketCodec;
import com.bm.common.servant.entity.PushMessage;
import com.qq.tars.net.core.nio.TCPSession;
import com.qq.tars.protocol.util.TarsHelper;
import com.qq.tars.rpc.protocol.tars.TarsServantResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Part of the BM servant stand-ins: BM.PushServer.PushMessageService with BM.PushServer.PushMessageSocketService.
 * Each gateway pings the socket service with its alias (PingChatServerTask), and the connection it pings on is
 * kept. push hands the body for a user's device back on the connection of the gateway holding that device
 * (OnlineDevices), in the form GatewayChatServerSocketCodec reads on the gateway: a Tars response packet with a
 * negative request id, the body at tag 6 and the map of userKey and cmdId at tag 7.
 */
public class PushRelay {

    /** gateway alias to the connection it last pinged on */
    private static final Map<String, TCPSession> GATEWAYS = new ConcurrentHashMap<>();

    private static final AtomicInteger PUSH_ID = new AtomicInteger();

    private final OnlineDevices online;

    public PushRelay(OnlineDevices online) {
        this.online = online;
    }

    /** The codec of the socket service: it keeps each gateway's connection as it pings, and writes push bodies as they are. */
    public static class Codec extends GatewayChatServerSocketCodec {

        public Codec(String charsetName) {
            super(charsetName);
        }

        @Override
        public void getSession(String gatewayAlias, TCPSession tcpSession) {
            GATEWAYS.put(gatewayAlias, tcpSession);
        }

        @Override
        protected byte[] encodeResult(TarsServantResponse response, String charsetName) {
            return response.getResult() instanceof byte[] ? (byte[]) response.getResult() : super.encodeResult(response, charsetName);
        }
    }

    public PushMessage.PushRsp push(PushMessage.PushReq req) {
        String alias = online.gateway(req.getIdentifier(), req.getDeviceId());
        TCPSession session = alias == null ? null : GATEWAYS.get(alias);
        if (session != null) {
            TarsServantResponse packet = new TarsServantResponse(session);
            packet.setVersion(TarsHelper.VERSION);
            packet.setPacketType(TarsHelper.NORMAL);
            packet.setRequestId(-(PUSH_ID.incrementAndGet() & Integer.MAX_VALUE) - 1);
            packet.setRet(0);
            packet.setResult(req.getBody().toByteArray());
            Map<String, String> status = new HashMap<>();
            // the gateway's session key of the device (UserSessionManager.getSessionKey)
            status.put(GatewayChatServerSocketCodec.USER_KEY, "USER:" + req.getIdentifier() + "-DEVICEID:" + req.getDeviceId());
            status.put(GatewayChatServerSocketCodec.CMD_ID, String.valueOf(req.getCmdId()));
            packet.setStatus(status);
            try {
                session.write(packet);
            } catch (IOException e) {
                GATEWAYS.remove(alias, session);
            }
        }
        return PlainServant.answer(PushMessage.PushRsp.class, req);
    }
}
