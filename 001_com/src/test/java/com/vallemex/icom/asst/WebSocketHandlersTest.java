/*
 * Tests the websocket endpoints served on the assistant's Tomcat port 8750, with
 * stubs.kurento.Main on port 8752 behind /echo. It reuses AsstJobsTest.Client and Programs.start,
 * so an asst program already started by the other test class in the same JVM is used again. Each
 * test opens its own clients under random UUID names, so tests do not see one another's users or
 * rooms.
 */
package com.vallemex.icom.asst;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.vallemex.icom.asst.AsstJobsTest.Client;

import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import support.Programs;

/**
 * The websocket handlers of com.vallemex.handler and com.vallemex.service, registered in the audio/video
 * assistant (Tomcat port 8750), with the Kurento stand-in.
 */
class WebSocketHandlersTest {

    @BeforeAll
    static void start() {
        // Kurento must answer on 8752 before the assistant starts, so the assistant can reach it.
        Programs.start("kurento", "stubs.kurento.Main", Collections.emptyList(), Collections.emptyList(), 8752);
        // Programs.start returns at once if AsstJobsTest already started "asst" in this JVM.
        Programs.start("asst", "com.vallemex.icom.asst.IComAsstApplication", Collections.emptyList(),
                Arrays.asList("--spring.config.name=asst"), 8750, 8751);
    }

    /** Broadcast chat on /websocket/{username}. */
    @Test
    void broadcast() throws Exception {
        String a = "a" + UUID.randomUUID();
        String b = "b" + UUID.randomUUID();
        // The username comes from the path, and the handshake offers the subprotocol "protocol".
        Client ca = new Client("ws://127.0.0.1:8750/websocket/" + a, "protocol");
        Client cb = new Client("ws://127.0.0.1:8750/websocket/" + b, "protocol");
        // The first message each user gets contains its own name.
        assertTrue(ca.nextText().contains(a));
        assertTrue(cb.nextText().contains(b));
        ca.send("hello " + a);
        // b gets a's text with a fixed prefix; assertEquals needs this exact string, so any change
        // to the prefix breaks the test.
        assertEquals("收到了：hello " + a, cb.nextText());
    }

    /** Relay by "to" on /websocket1/{id}. */
    @Test
    void relay() throws Exception {
        String a = "a" + UUID.randomUUID();
        String b = "b" + UUID.randomUUID();
        Client ca = new Client("ws://127.0.0.1:8750/websocket1/" + a);
        Client cb = new Client("ws://127.0.0.1:8750/websocket1/" + b);
        // The first message on /websocket1 is JSON with type "connet", spelled as the server sends
        // it.
        assertEquals("connet", ca.next().path("type").asText());
        assertEquals("connet", cb.next().path("type").asText());
        String msg = "{\"to\":\"" + b + "\",\"type\":\"offer\",\"sdp\":\"v=0\"}";
        ca.send(msg);
        // The relay passes a's text to the user named in "to" unchanged.
        assertEquals(msg, cb.nextText());
    }

    /** Group P2P on /groupP2P: two users join a room, one forwards to the other; a missing field answers 406. */
    @Test
    void groupP2p() throws Exception {
        String room = UUID.randomUUID().toString();
        String a = "a" + UUID.randomUUID();
        String b = "b" + UUID.randomUUID();
        Client ca = new Client("ws://127.0.0.1:8750/groupP2P");
        Client cb = new Client("ws://127.0.0.1:8750/groupP2P");
        // cmd 1 joins the room; a joins first, then b, and each must be answered 200 before the
        // next step.
        ca.send(msg("1", room, a, b, "{}"));
        assertEquals("200", ca.next().path("code").asText());
        cb.send(msg("1", room, b, a, "{}"));
        assertEquals("200", cb.next().path("code").asText());
        // cmd 2 forwards data to b, and b gets it back under carriers.data.
        ca.send(msg("2", room, a, b, "{\"sdp\":\"v=0\"}"));
        JsonNode got = cb.next();
        assertEquals("200", got.path("code").asText());
        assertEquals("v=0", got.path("carriers").path("data").path("sdp").asText());
        // This message has no "to" field, and the sender gets code 406.
        ca.send("{\"cmd\":\"2\",\"carriers\":{\"roomId\":\"" + room + "\",\"form\":\"" + a + "\",\"data\":{}}}");
        assertEquals("406", ca.next().path("code").asText());
    }

    /** Kurento loopback on /echo: an SDP offer answers with the media server's SDP answer. */
    @Test
    void kurentoLoopback() throws Exception {
        Client c = new Client("ws://127.0.0.1:8750/echo");
        // The fixed greeting arrives before any offer is sent.
        assertEquals("连接就绪", c.nextText());
        // The offer is sent as JSON with type SDP_OFFER and the SDP in sdpOffer.
        c.send(AsstJobsTest.JSON.writeValueAsString(java.util.Map.of("type", "SDP_OFFER", "sdpOffer", AsstJobsTest.OFFER)));
        JsonNode answer = c.next();
        assertEquals("ANSWER", answer.path("id").asText());
        // The Kurento program answers the actpass offer with setup:active and recvonly.
        assertTrue(answer.path("sdpAnswer").asText().contains("a=setup:active"));
        assertTrue(answer.path("sdpAnswer").asText().contains("a=recvonly"));
    }

    /**
     * Builds a message by string concatenation. No value is escaped, and data is inserted raw, so
     * data must already be JSON. UUID names need no escaping. The field name "form" is kept as the
     * server reads it.
     */
    static String msg(String cmd, String room, String from, String to, String data) {
        return "{\"cmd\":\"" + cmd + "\",\"carriers\":{\"roomId\":\"" + room + "\",\"form\":\"" + from + "\",\"to\":\"" + to + "\",\"data\":" + data + "}}";
    }
}
