package stubs.apns;

import com.eatthepath.pushy.apns.server.MockApnsServer;
import com.eatthepath.pushy.apns.server.MockApnsServerBuilder;
import com.eatthepath.pushy.apns.server.MockApnsServerListener;
import com.eatthepath.pushy.apns.server.RejectedNotificationException;
import com.eatthepath.pushy.apns.server.RejectionReason;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.http2.Http2Headers;

import java.nio.charset.StandardCharsets;
import java.time.Instant;

/**
 * Stand-in for Apple's APNs server: pushy's MockApnsServer with the self-made certificate in
 * resources/apns (CN=localhost, IP 127.0.0.1). It rejects a device token that is not hex
 * (BadDeviceToken) and a push without topic (MissingTopic), and prints one line per push it
 * accepts or rejects. Args: [port] (default 8720).
 */
public class Main {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8720;
        MockApnsServer server = new MockApnsServerBuilder()
                .setServerCredentials(Main.class.getResourceAsStream("/apns/server.pem"),
                        Main.class.getResourceAsStream("/apns/server.key"), null)
                .setHandlerFactory(sslSession -> (headers, payload) -> {
                    String token = token(headers);
                    // Only the form of the token is checked here, so any non-empty, even-length
                    // hex string passes. Apple's APNs also answers BadDeviceToken for a
                    // well-formed token that does not match the environment, and Unregistered for
                    // one that is no longer active.
                    if (token.isEmpty() || !token.matches("([0-9a-fA-F]{2})+")) {
                        throw new RejectedNotificationException(RejectionReason.BAD_DEVICE_TOKEN);
                    }
                    if (headers.get("apns-topic") == null) {
                        throw new RejectedNotificationException(RejectionReason.MISSING_TOPIC);
                    }
                })
                .setListener(new MockApnsServerListener() {
                    @Override
                    public void handlePushNotificationAccepted(Http2Headers headers, ByteBuf payload) {
                        System.out.println("APNS accepted token=" + token(headers) + " topic=" + headers.get("apns-topic")
                                + " payload=" + (payload == null ? "" : payload.toString(StandardCharsets.UTF_8)));
                    }

                    @Override
                    public void handlePushNotificationRejected(Http2Headers headers, ByteBuf payload, RejectionReason reason, Instant timestamp) {
                        System.out.println("APNS rejected token=" + token(headers) + " reason=" + reason);
                    }
                })
                .build();
        server.start(port).get();
        System.out.println("APNs stand-in listening on 127.0.0.1:" + port);
    }

    private static String token(Http2Headers headers) {
        CharSequence path = headers.path();
        String prefix = "/3/device/";
        return path != null && path.toString().startsWith(prefix) ? path.toString().substring(prefix.length()) : "";
    }
}
