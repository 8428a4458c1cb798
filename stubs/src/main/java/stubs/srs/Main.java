package stubs.srs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the SRS media server (its HTTP API and its HTTP callbacks), used by the audio/video
 * assistant. Answers POST /rtc/v1/publish/ and /rtc/v1/play/ like SRS: reads streamurl
 * (webrtc://host/app/stream?param) and the SDP offer, asks the program's on_publish / on_play hook,
 * and answers {code, server, sdp, sessionid} with an answer SDP made from the offer.
 * DELETE /api/v1/clients/{sessionid} kicks a client as SRS does: on_unpublish (publisher) or on_stop
 * (player), then on_close. Port: -Dsrs.port (1985); hooks base URL: -Dsrs.hooks (http://127.0.0.1:8750).
 */
public final class Main {
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final HttpClient HTTP = HttpClient.newHttpClient();
    private static final String SERVER_ID = "vid-" + UUID.randomUUID().toString().substring(0, 7);
    private static final Map<String, Map<String, Object>> CLIENTS = new ConcurrentHashMap<>();
    private static String hooks;

    public static void main(String[] args) throws IOException {
        hooks = System.getProperty("srs.hooks", "http://127.0.0.1:8750");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("srs.port", 1985)), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/rtc/v1/publish/", ex -> rtc(ex, true));
        server.createContext("/rtc/v1/play/", ex -> rtc(ex, false));
        server.createContext("/api/v1/clients/", Main::kick);
        server.start();
        System.out.println("SRS stand-in on " + server.getAddress() + ", hooks " + hooks);
    }

    @SuppressWarnings("unchecked")
    private static void rtc(HttpExchange ex, boolean publish) throws IOException {
        Map<String, Object> offer = JSON.readValue(ex.getRequestBody(), Map.class);
        String sdp = (String) offer.get("sdp");
        URI url = URI.create(String.valueOf(offer.get("streamurl")));
        String[] path = url.getPath().substring(1).split("/", 2);
        Map<String, Object> answer = new HashMap<>();
        if (sdp == null || !sdp.startsWith("v=0") || !sdp.contains("m=") || path.length < 2) {
            answer.put("code", 400);
            reply(ex, answer);
            return;
        }
        String clientUfrag = attr(sdp, "a=ice-ufrag:");
        String serverUfrag = UUID.randomUUID().toString().substring(0, 8);
        String sessionId = serverUfrag + ":" + clientUfrag;
        Map<String, Object> client = new HashMap<>();
        client.put("server_id", SERVER_ID);
        client.put("client_id", sessionId);
        client.put("ip", offer.getOrDefault("clientip", ex.getRemoteAddress().getAddress().getHostAddress()));
        client.put("vhost", "__defaultVhost__");
        client.put("app", path[0]);
        client.put("stream", path[1]);
        client.put("param", url.getRawQuery() == null ? "" : "?" + url.getRawQuery());
        client.put("tcUrl", "webrtc://" + url.getHost() + "/" + path[0]);
        if (!hook(publish ? "/publish" : "/play", publish ? "on_publish" : "on_play", client)) {
            answer.put("code", publish ? 5018 : 5017);
            reply(ex, answer);
            return;
        }
        client.put("publish", publish);
        // Clients leave only through DELETE in kick; no session ever times out, whereas SRS drops
        // a WebRTC client whose peer goes silent and fires the same hooks.
        CLIENTS.put(sessionId, client);
        answer.put("code", 0);
        answer.put("server", SERVER_ID);
        answer.put("sessionid", sessionId);
        answer.put("sdp", answerSdp(sdp, publish, serverUfrag));
        reply(ex, answer);
    }

    private static void kick(HttpExchange ex) throws IOException {
        String id = ex.getRequestURI().getPath().substring("/api/v1/clients/".length());
        Map<String, Object> client = "DELETE".equals(ex.getRequestMethod()) ? CLIENTS.remove(id) : null;
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", client == null ? 2049 : 0);
        if (client != null) {
            boolean publish = (Boolean) client.remove("publish");
            hook(publish ? "/unpublished" : "/stop", publish ? "on_unpublish" : "on_stop", client);
            Map<String, Object> close = new HashMap<>(client);
            close.keySet().retainAll(java.util.List.of("server_id", "client_id", "ip", "vhost", "app"));
            // Byte counts are always 0 here since no media passes, where SRS reports the session's
            // real traffic.
            close.put("send_bytes", 0);
            close.put("recv_bytes", 0);
            hook("/close", "on_close", close);
        }
        reply(ex, answer);
    }

    /**
     * Posts a callback to the program; SRS admits on a body of 0.
     */
    private static boolean hook(String path, String action, Map<String, Object> body) {
        Map<String, Object> event = new HashMap<>(body);
        event.put("action", action);
        try {
            HttpResponse<String> rsp = HTTP.send(HttpRequest.newBuilder(URI.create(hooks + path))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(JSON.writeValueAsString(event))).build(),
                    HttpResponse.BodyHandlers.ofString());
            return rsp.statusCode() == 200 && "0".equals(rsp.body().trim());
        } catch (IOException | InterruptedException e) {
            return false;
        }
    }

    /**
     * The answer mirrors each media section of the offer: own ICE credentials, fingerprint and
     * candidate, passive DTLS role, and the opposite direction.
     */
    private static String answerSdp(String offer, boolean publish, String ufrag) {
        StringBuilder sb = new StringBuilder("v=0\r\no=SRS/4.0 " + System.nanoTime() + " 2 IN IP4 0.0.0.0\r\n")
                .append(publish ? "s=SRSPublishSession\r\n" : "s=SRSPlaySession\r\n").append("t=0 0\r\n");
        boolean media = false;
        for (String line : offer.split("\r?\n")) {
            if (line.startsWith("m=")) {
                media = true;
                sb.append(line).append("\r\n").append("c=IN IP4 0.0.0.0\r\n")
                        .append("a=ice-lite\r\na=ice-ufrag:").append(ufrag).append("\r\na=ice-pwd:")
                        .append(UUID.randomUUID().toString().replace("-", "")).append("\r\n")
                        .append("a=fingerprint:sha-256 ").append(fingerprint()).append("\r\n")
                        .append("a=setup:passive\r\n")
                        .append("a=candidate:0 1 udp 2130706431 127.0.0.1 8000 typ host generation 0\r\n");
            } else if (!media) {
                if (line.startsWith("a=group:") || line.startsWith("a=msid-semantic")) {
                    sb.append(line).append("\r\n");
                }
            } else if (line.equals("a=sendonly") || line.equals("a=recvonly") || line.equals("a=sendrecv")) {
                sb.append(publish ? "a=recvonly" : "a=sendonly").append("\r\n");
            } else if (line.startsWith("a=mid:") || line.startsWith("a=rtpmap:") || line.startsWith("a=fmtp:")
                    || line.startsWith("a=rtcp-fb:") || line.startsWith("a=extmap:") || line.equals("a=rtcp-mux")) {
                sb.append(line).append("\r\n");
            }
        }
        return sb.toString();
    }

    private static String fingerprint() {
        StringBuilder sb = new StringBuilder();
        byte[] b = UUID.nameUUIDFromBytes(SERVER_ID.getBytes(StandardCharsets.UTF_8)).toString().getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < 32; i++) {
            sb.append(i == 0 ? "" : ":").append(String.format("%02X", b[i % b.length]));
        }
        return sb.toString();
    }

    private static String attr(String sdp, String prefix) {
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith(prefix)) {
                return line.substring(prefix.length()).trim();
            }
        }
        return "";
    }

    private static void reply(HttpExchange ex, Map<String, Object> body) throws IOException {
        byte[] bytes = JSON.writeValueAsBytes(body);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
