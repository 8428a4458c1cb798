/*
 * Runs the assistant program end to end. The @BeforeAll step starts stubs.srs.Main on port 1985
 * and the assistant on ports 8750 and 8751. The tests then reach the assistant through its
 * websocket (Client) and reach SRS over HTTP (post, play). Client.publish sends a cmd 17 / msgType
 * 4 message, and the rtcPublishPullUrl in the reply feeds play, which posts to /rtc/v1/play/.
 * Replies wait in a queue in arrival order, so each test reads them in the order it sent the
 * messages.
 */
package com.vallemex.icom.asst;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import support.Programs;

/**
 * The audio/video assistant's jobs, run against the started program, the SRS stand-in and websocket clients.
 */
class AsstJobsTest {

    /**
     * Shared mapper; WebSocketHandlersTest also uses it to build and read messages.
     */
    static final ObjectMapper JSON = new ObjectMapper();
    /**
     * One client does both the HTTP calls and the websocket handshakes.
     */
    static final HttpClient HTTP = HttpClient.newHttpClient();
    /**
     * A send-only audio SDP offer whose lines are joined by CRLF. The trailing empty element gives
     * the last line its CRLF too. play derives the player's offer from this one by swapping
     * a=sendonly for a=recvonly.
     */
    static final String OFFER = String.join("\r\n", "v=0", "o=- 4611731400430051336 2 IN IP4 127.0.0.1", "s=-", "t=0 0",
            "a=group:BUNDLE 0", "a=msid-semantic: WMS", "m=audio 9 UDP/TLS/RTP/SAVPF 111", "c=IN IP4 0.0.0.0",
            "a=ice-ufrag:cl1x", "a=ice-pwd:abcdefghijklmnopqrstuvwx", "a=fingerprint:sha-256 AA:BB",
            "a=setup:actpass", "a=mid:0", "a=sendonly", "a=rtcp-mux", "a=rtpmap:111 opus/48000/2", "") ;

    @BeforeAll
    static void start() {
        // Programs.start returns at once if a program named "srs" already runs; otherwise it
        // blocks until port 1985 accepts connections.
        Programs.start("srs", "stubs.srs.Main", Collections.emptyList(), Collections.emptyList(), 1985);
        // Waits for both ports: 8750 serves the HTTP endpoints used by poolEndpoints, and 8751
        // serves the websocket that Client connects to by default. The --spring.config.name
        // argument makes Spring Boot read the settings named asst.
        Programs.start("asst", "com.vallemex.icom.asst.IComAsstApplication", Collections.emptyList(),
                Arrays.asList("--spring.config.name=asst"), 8750, 8751);
    }

    /** A publish request (cmd 17, msgType 4) gets the SRS answer SDP and the signed stream URL back. */
    @Test
    void publishAnswersSdpFromSrs() throws Exception {
        Client c = new Client();
        // A random uid keeps repeated runs and other tests from sharing a user or room.
        JsonNode body = c.publish("u" + UUID.randomUUID(), OFFER).path("message").path("body");
        assertEquals("3", body.path("msgType").asText());
        assertTrue(body.path("sdp").asText().contains("a=setup:passive"));
        assertTrue(body.path("sdp").asText().contains("a=recvonly"));
        assertNotNull(body.path("sessionId").textValue());
        assertTrue(body.path("urlObj").path("rtcPublishPullUrl").asText().matches("webrtc://127.0.0.1/live/\\d+\\?token=.+&uid=u.+"));
    }

    /** A player pulling through SRS is admitted only with the room's token (on_play hook chain). */
    @Test
    void playIsAdmittedByTheCallbackChain() throws Exception {
        String url = new Client().publish("u" + UUID.randomUUID(), OFFER).path("message").path("body").path("urlObj").path("rtcPublishPullUrl").asText();
        // Each play call posts a fresh request, so the two assertions make two separate plays of
        // the same URL.
        assertEquals(0, play(url).path("code").asInt());
        assertTrue(play(url).path("sdp").asText().contains("a=sendonly"));
        // Each refused play changes one part of the URL: the token gets an x prefix here, the
        // stream name a leading 1 next, then the app name.
        assertNotEquals(0, play(url.replace("token=", "token=x")).path("code").asInt());
        assertNotEquals(0, play(url.replace("/live/", "/live/1")).path("code").asInt());
        assertNotEquals(0, play(url.replace("/live/", "/other/")).path("code").asInt());
    }

    /** SRS's unpublish event tells the user to leave and frees the room (plays are refused after it). */
    @Test
    void unpublishFreesTheRoom() throws Exception {
        Client c = new Client();
        String uid = "u" + UUID.randomUUID();
        JsonNode body = c.publish(uid, OFFER).path("message").path("body");
        String url = body.path("urlObj").path("rtcPublishPullUrl").asText();
        // The body "DELETE" makes post send an HTTP DELETE to SRS's clients API for the
        // publisher's session; SRS must answer code 0.
        assertEquals(0, post("/api/v1/clients/" + body.path("sessionId").asText(), "DELETE").path("code").asInt());
        // The leave notice arrives on the same websocket that published, after the publish reply
        // was already taken.
        JsonNode leave = c.next().path("message").path("body");
        assertEquals("6", leave.path("msgType").asText());
        assertEquals(uid, leave.path("to").asText());
        // The freed room no longer admits a play with the URL that worked before.
        assertNotEquals(0, play(url).path("code").asInt());
    }

    /** Errors: an SDP SRS refuses gives the error notice; a malformed message the parameter error. */
    @Test
    void errorsAreAnswered() throws Exception {
        Client c = new Client();
        // SRS refuses the SDP "bad sdp", and the assistant answers with code 20000 and msgType -1
        // inside the message body.
        JsonNode error = c.publish("u" + UUID.randomUUID(), "bad sdp").path("message").path("body");
        assertEquals("20000", error.path("code").asText());
        assertEquals("-1", error.path("msgType").asText());
        // This message has no from field; the parameter error code 10001 comes at the top level of
        // the reply, not in the body.
        c.send("{\"message\":{\"cmd\":\"17\",\"body\":{\"msgType\":\"4\"}}}");
        assertEquals("10001", c.next().path("code").asText());
        // The from field is present here, but cmd 99 is not handled, which gives the same 10001
        // answer.
        c.send("{\"from\":\"x\",\"message\":{\"cmd\":\"99\",\"body\":{\"msgType\":\"4\"}}}");
        assertEquals("10001", c.next().path("code").asText());
    }

    /** The pool test endpoints. */
    @Test
    void poolEndpoints() throws Exception {
        // The pool endpoints are on the assistant's HTTP port; /pool/get must answer with the bare
        // text 1.
        HttpResponse<String> got = HTTP.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:8750/pool/get")).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals("1", got.body());
        assertEquals(200, HTTP.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:8750/pool/remove/1")).build(), HttpResponse.BodyHandlers.ofString()).statusCode());
    }

    /**
     * Builds the JSON that SRS's play API takes (streamurl, sdp, clientip) and returns SRS's
     * parsed reply.
     */
    static JsonNode play(String url) throws Exception {
        return post("/rtc/v1/play/", JSON.writeValueAsString(Map.of("streamurl", url, "sdp", OFFER.replace("a=sendonly", "a=recvonly"), "clientip", "127.0.0.1")));
    }

    static JsonNode post(String path, String body) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create("http://127.0.0.1:1985" + path));
        // The literal body "DELETE" selects the DELETE method with no body; any other string is
        // POSTed as given.
        b = "DELETE".equals(body) ? b.DELETE() : b.POST(HttpRequest.BodyPublishers.ofString(body));
        // The reply must be JSON; a non-JSON body makes readTree throw and fails the test.
        return JSON.readTree(HTTP.send(b.build(), HttpResponse.BodyHandlers.ofString()).body());
    }

    /** A websocket client of the program's Netty server. */
    static class Client implements WebSocket.Listener {
        /**
         * Whole text messages in arrival order; nextText takes them from here.
         */
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();
        /**
         * Holds the fragments of a message until its last part arrives.
         */
        final StringBuilder part = new StringBuilder();
        final WebSocket ws;

        /**
         * The assistant's Netty websocket on port 8751, with no subprotocol.
         */
        Client() {
            this("ws://127.0.0.1:8751/ws");
        }

        /**
         * Only the first subprotocol is offered; any further ones are ignored.
         */
        Client(String url, String... subprotocols) {
            WebSocket.Builder b = HTTP.newWebSocketBuilder();
            if (subprotocols.length > 0) {
                b.subprotocols(subprotocols[0]);
            }
            // join blocks until the handshake ends; a refused handshake throws here, so the test
            // fails in its constructor.
            ws = b.buildAsync(URI.create(url), this).join();
        }

        String nextText() throws Exception {
            // Waits up to 20 seconds; a null from poll means nothing arrived, and the assertion
            // turns that into a test failure.
            String text = received.poll(20, TimeUnit.SECONDS);
            assertNotNull(text, "no message from the program");
            return text;
        }

        /**
         * Sends a publish (cmd 17, msgType 4) from uid to "peer" and returns the next message
         * received. This is only the reply if no earlier message is still queued.
         */
        JsonNode publish(String uid, String sdp) throws Exception {
            send(JSON.writeValueAsString(Map.of("from", uid, "to", "peer", "message",
                    Map.of("cmd", "17", "body", Map.of("msgType", "4", "sdp", sdp, "clientIp", "127.0.0.1")))));
            return next();
        }

        void send(String text) {
            // Sends the whole text as one final frame and waits until the send completes.
            ws.sendText(text, true).join();
        }

        JsonNode next() throws Exception {
            return JSON.readTree(nextText());
        }

        @Override
        public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
            // Text can arrive in several parts; only the part marked last completes a message.
            part.append(data);
            if (last) {
                received.add(part.toString());
                part.setLength(0);
            }
            // Asks for the next message. Without this request the listener would receive nothing
            // more after the first one.
            webSocket.request(1);
            // Returning null lets the WebSocket reuse the data at once, which is fine because it
            // was already copied into part.
            return null;
        }
    }
}
