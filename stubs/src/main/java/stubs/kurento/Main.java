package stubs.kurento;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Kurento media server: its JSON-RPC 2.0 API over websocket (ws://127.0.0.1:PORT/kurento,
 * -Dkms.port, default 8752), the calls kurento-client makes for a WebRTC loopback: ping, create
 * (MediaPipeline, WebRtcEndpoint), invoke (connect, processOffer), subscribe, unsubscribe, release.
 * Objects live in memory per pipeline; processOffer answers an SDP made from the offer.
 */
public final class Main {
    private static final ObjectMapper JSON = new ObjectMapper();
    /** object id -> type */
    private static final Map<String, String> OBJECTS = new ConcurrentHashMap<>();
    /** sink id -> source ids connected to it */
    private static final Map<String, Set<String>> SOURCES = new ConcurrentHashMap<>();

    public static void main(String[] args) throws InterruptedException {
        NioEventLoopGroup group = new NioEventLoopGroup(2);
        new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(1 << 20),
                                new WebSocketServerProtocolHandler("/kurento", null, true, 1 << 20), new Rpc());
                    }
                }).bind("127.0.0.1", Integer.getInteger("kms.port", 8752)).sync();
        System.out.println("Kurento stand-in on ws://127.0.0.1:" + Integer.getInteger("kms.port", 8752) + "/kurento");
    }

    static class Rpc extends SimpleChannelInboundHandler<TextWebSocketFrame> {
        private final String sessionId = UUID.randomUUID().toString();

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, TextWebSocketFrame frame) throws Exception {
            JsonNode req = JSON.readTree(frame.text());
            if (!req.has("id")) {
                return;
            }
            ObjectNode rsp = JSON.createObjectNode().put("jsonrpc", "2.0");
            rsp.set("id", req.get("id"));
            try {
                ObjectNode result = call(req.path("method").asText(), req.path("params"));
                result.put("sessionId", sessionId);
                rsp.set("result", result);
            } catch (IllegalArgumentException e) {
                rsp.putObject("error").put("code", 40101).put("message", e.getMessage());
            }
            ctx.writeAndFlush(new TextWebSocketFrame(JSON.writeValueAsString(rsp)));
        }

        private ObjectNode call(String method, JsonNode params) {
            ObjectNode result = JSON.createObjectNode();
            switch (method) {
                case "ping":
                    return result.put("value", "pong");
                case "create": {
                    String type = params.path("type").asText();
                    String pipeline = params.path("constructorParams").path("mediaPipeline").asText();
                    if (!type.equals("MediaPipeline")) {
                        exists(pipeline);
                    }
                    String id = (type.equals("MediaPipeline") ? "" : pipeline + "/") + UUID.randomUUID() + "_kurento." + type;
                    OBJECTS.put(id, type);
                    return result.put("value", id);
                }
                case "invoke": {
                    String object = exists(params.path("object").asText());
                    JsonNode op = params.path("operationParams");
                    switch (params.path("operation").asText()) {
                        case "connect":
                            // Connect only records the source under its sink; no media flows
                            // between the endpoints, unlike KMS.
                            SOURCES.computeIfAbsent(exists(op.path("sink").asText()), k -> ConcurrentHashMap.newKeySet()).add(object);
                            return result;
                        case "processOffer":
                            return result.put("value", answer(op.path("offer").asText()));
                        case "gatherCandidates":
                            // Only an empty result comes back, and no IceCandidateFound or other
                            // event is ever sent, whereas KMS gathers candidates and notifies
                            // subscribers with onEvent messages.
                            return result;
                        default:
                            throw new IllegalArgumentException("Unknown operation " + params.path("operation").asText());
                    }
                }
                case "subscribe":
                    exists(params.path("object").asText());
                    // The subscription id answers the call but no event is ever sent under it.
                    return result.put("value", UUID.randomUUID().toString());
                case "unsubscribe":
                    return result;
                case "release": {
                    String object = exists(params.path("object").asText());
                    OBJECTS.keySet().removeIf(id -> id.equals(object) || id.startsWith(object + "/"));
                    SOURCES.keySet().removeIf(id -> id.equals(object) || id.startsWith(object + "/"));
                    return result;
                }
                default:
                    throw new IllegalArgumentException("Unknown method " + method);
            }
        }
    }

    private static String exists(String id) {
        if (!OBJECTS.containsKey(id)) {
            throw new IllegalArgumentException("Object '" + id + "' not found");
        }
        return id;
    }

    /**
     * Mirrors each media section of the offer with the other direction, own ICE credentials and an
     * active DTLS role, as KMS does.
     */
    static String answer(String offer) {
        if (!offer.startsWith("v=0") || !offer.contains("m=")) {
            throw new IllegalArgumentException("SDP offer could not be parsed");
        }
        StringBuilder sb = new StringBuilder("v=0\r\no=- " + System.nanoTime() + " 0 IN IP4 127.0.0.1\r\ns=Kurento Media Server\r\nt=0 0\r\n");
        boolean media = false;
        for (String line : offer.split("\r?\n")) {
            if (line.startsWith("m=")) {
                media = true;
                // The answer carries no a=fingerprint and no a=candidate lines and no media is
                // served, whereas KMS answers a WebRTC offer with its DTLS fingerprint and gathers
                // real candidates.
                sb.append(line).append("\r\nc=IN IP4 127.0.0.1\r\na=ice-ufrag:").append(UUID.randomUUID().toString(), 0, 4)
                        .append("\r\na=ice-pwd:").append(UUID.randomUUID().toString().replace("-", ""), 0, 22)
                        .append("\r\na=setup:active\r\n");
            } else if (!media && line.startsWith("a=group:")) {
                sb.append(line).append("\r\n");
            } else if (media && (line.startsWith("a=mid:") || line.startsWith("a=rtpmap:") || line.equals("a=rtcp-mux"))) {
                sb.append(line).append("\r\n");
            } else if (media && (line.equals("a=sendonly") || line.equals("a=recvonly") || line.equals("a=sendrecv"))) {
                sb.append(line.equals("a=sendonly") ? "a=recvonly" : line.equals("a=recvonly") ? "a=sendonly" : line).append("\r\n");
            }
        }
        return sb.toString();
    }
}
