/*
 * Gives each WebSocket connection its own Kurento loopback: an SDP_OFFER creates a client, a
 * pipeline and a WebRTC endpoint connected to itself, answers the offer and then streams the ICE
 * candidates it finds back to the browser. Media sessions live in a concurrent map keyed by
 * WebSocket session id, and STOP, a new offer and connection close all free them through
 * handleStop. Incoming messages are JSON objects with a "type" field; replies are JSON objects
 * with an "id" field or plain text.
 */
package com.vallemex.handler;

import cn.hutool.core.util.ObjectUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import lombok.extern.slf4j.Slf4j;

import org.kurento.client.KurentoClient;
import org.kurento.client.MediaPipeline;
import org.kurento.client.WebRtcEndpoint;
import org.kurento.jsonrpc.JsonUtils;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.handler.TextWebSocketHandler;

@Slf4j
public class EchoWebSocketHandler extends TextWebSocketHandler {
    /**
     * Keyed by WebSocketSession id; holds at most one UserSession per connection, because each
     * offer removes the previous one before putting its own.
     */
    private final ConcurrentHashMap<String, UserSession> concurrentHashMap = new ConcurrentHashMap<>();
    private final static Gson gson = new GsonBuilder().create();

    @Override
    protected void handleTextMessage(WebSocketSession session, TextMessage message) throws Exception {
        log.info("收到来自客户端的websocket信息:{},{}", session.getId(), message.getPayload());
        // Parsing runs before the try, so a payload that is not JSON throws out of this method
        // instead of getting the 系统错误 reply.
        JsonObject jsonMessage = gson.fromJson(message.getPayload(), JsonObject.class);
        try {
            // A missing "type" makes get return null, and getAsString then throws, which the catch
            // below answers with 系统错误.
            String msgType = jsonMessage.get("type").getAsString();
            switch (msgType) {
                case "SDP_OFFER":
                    log.info("消息类型为【SDP_OFFER】：创建用户会话并处理 SDP Offer（媒体协商开始）");
                    handleProcessSdpOffer(session, jsonMessage);
                    break;
                case "ICE_CANDIDATE":
                    log.info("消息类型为【ADD_ICE_CANDIDATER】添加候选人");
                    handleAddIceCandidate(session, jsonMessage);
                    break;
                case "STOP":
                    log.info("消息类型为【STOP】：断开连接");
                    handleStop(session, jsonMessage);
                    break;
                // ERROR messages are accepted and ignored.
                case "ERROR":
                    break;
                default:
                    log.warn("[Handler::handleTextMessage] Skip, invalid message, id: {}", msgType);
                    // Unknown types get a plain-text reply, not JSON.
                    sendMessage(session, "没有匹配选项");
            }
        } catch (Exception exception) {
            // Any failure inside a handler, such as a missing sdpOffer or a failed Kurento call,
            // is logged and answered with plain text.
            log.error("系统错误", exception);
            sendMessage(session, "系统错误");
        }

    }


    @Override
    public void afterConnectionClosed(WebSocketSession session, CloseStatus status) throws Exception {
        log.info("连接关闭{}", status.getCode());
        // Closing the socket frees media the same way STOP does; handleStop never reads the
        // message, so null is passed.
        handleStop(session, null);
    }

    @Override
    public void afterConnectionEstablished(WebSocketSession session) throws Exception {
        log.info("连接就绪", session.isOpen());
        // The first frame a client receives is this plain-text greeting, not JSON.
        sendMessage(session, "连接就绪");
    }

    @Override
    public void handleTransportError(WebSocketSession session, Throwable exception) throws Exception {
        super.handleTransportError(session, exception);
    }

    private void handleStop(WebSocketSession session, JsonObject jsonMessage) {
        // 释放会话的media pipeline和kurentoClient
        UserSession userSession = concurrentHashMap.remove(session.getId());
        if (userSession != null) {
            // remove is atomic, so when STOP and close both arrive, only one of them gets the
            // session and frees it.
            userSession.getMediaPipeline().release();
            userSession.getKurentoClient().destroy();
        }

    }


    private void handleAddIceCandidate(WebSocketSession session, JsonObject jsonMessage) {

    }

    private void handleProcessSdpOffer(WebSocketSession session, JsonObject jsonMessage) {
        // 同一连接的新offer先释放上一次的会话
        handleStop(session, jsonMessage);
        //获取kurentoclient
        KurentoClient kurentoClient = KurentoClient.create();
        //创建media pip LINE ->base elements which can be connect via various mediaElements
        MediaPipeline mediaPipeline = kurentoClient.createMediaPipeline();

        //创建media element MediaElements are connected inside a MediaPipeline
        WebRtcEndpoint webRtcEndpoint = new WebRtcEndpoint.Builder(mediaPipeline).build();
        //创建用户会话
        UserSession userSession = UserSession.builder()
                .kurentoClient(kurentoClient)
                .mediaPipeline(mediaPipeline)
                .webRtcEndpoint(webRtcEndpoint)
                .build();

        // Stored before the offer is processed, so if processOffer throws, a later STOP or close
        // still frees this pipeline and client.
        concurrentHashMap.put(session.getId(), userSession);
        //回环：端点把收到的媒体回传给自身
        webRtcEndpoint.connect(webRtcEndpoint);
        // "sdpOffer" is required; if it is absent, getAsString throws and the caller replies 系统错误.
        String sdpOffer = jsonMessage.get("sdpOffer").getAsString();
        String answer = webRtcEndpoint.processOffer(sdpOffer);
        JsonObject answerData = new JsonObject();
        answerData.addProperty("id", "ANSWER");
        answerData.addProperty("sdpAnswer", answer);

        // sendMessage is synchronous, so the answer is written before the listener is added and
        // gathering starts.
        sendMessage(session, answerData.toString());
        // Each candidate found is sent as {"id":"ICE_CANDIDATE","candidate":{...}}, serialized by
        // Kurento's JsonUtils, not the project's class of that name.
        webRtcEndpoint.addIceCandidateFoundListener(
                iceCandidateFoundEvent -> {
                    iceCandidateFoundEvent.getCandidate();
                    log.info("组装json数据，添加 ICE 候选人id标识、从事件获取candidate并添加");
                    JsonObject keyValueIceCandidateMessage = new JsonObject();
                    keyValueIceCandidateMessage.addProperty("id", "ICE_CANDIDATE");
                    keyValueIceCandidateMessage.add("candidate", JsonUtils.toJsonObject(iceCandidateFoundEvent.getCandidate()));
                    sendMessage(session, keyValueIceCandidateMessage.toString());
                });
        // Gathering starts only after the listener is registered, so no found-candidate event can
        // arrive without a listener.
        webRtcEndpoint.gatherCandidates();
    }


    /**
     * Synchronized on the handler, so sends from the ICE callback thread and from message handling
     * never overlap; this also serializes sends across every session.
     */
    private synchronized void sendMessage(WebSocketSession session, String msg) {
        if (ObjectUtil.isNull(session)) {
            log.error("session为null");
        }
        if (!session.isOpen()) {
            log.error("连接未打开");
        }
        try {
            // An IOException is only printed, so callers never learn that a send failed.
            session.sendMessage(new TextMessage(msg));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
