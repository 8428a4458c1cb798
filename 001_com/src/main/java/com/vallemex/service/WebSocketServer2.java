/*
 * Signaling relay for peer connections at /websocket1/{id}. It keeps a static map from client id
 * to session. On open, the client is stored and sent a JSON connect notice. Each incoming JSON
 * message is parsed only to read its "to" id and is forwarded unchanged to that client. Because
 * onClose receives no path id, close removes entries by matching the container's session id. All
 * sending goes through the static sendMessage, so code outside an endpoint instance can push to a
 * client by id.
 */
package com.vallemex.service;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.PathParam;
import javax.websocket.server.ServerEndpoint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.CrossOrigin;

@ServerEndpoint("/websocket1/{id}")
@CrossOrigin
@Component
@Scope("prototype")

public class WebSocketServer2{

    private static final Logger log = LoggerFactory.getLogger(WebSocketServer2.class);
    //在线连接
    private static final ConcurrentHashMap<String, Session> SESSION_CONCURRENT_HASH_MAP = new ConcurrentHashMap<>();
    /**
     * Used only to read the target id from incoming messages; fastjson builds the outgoing
     * greeting.
     */
    private static final Gson gson = new GsonBuilder().create();

    @OnOpen
    public void onOpen(Session session, @PathParam("id") String userId) throws IOException {
        // Overwrites any session already stored under this id.
        SESSION_CONCURRENT_HASH_MAP.put(userId, session);
        System.out.println(userId + " - 连接建立成功..." + session.getId());

        // 连接建立后给前端返回一个提示
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", "connet");
        jsonObject.put("data", "websocket连接已经建立");
        // Sent by id lookup, so the notice reaches whichever session is mapped to this id, here
        // the one just stored.
        sendMessage(userId, jsonObject.toJSONString());
    }

    /**
     * The message must be a JSON object with a string "to". Malformed JSON makes Gson throw
     * JsonSyntaxException. A missing "to" makes get return null and the read throw
     * NullPointerException. The raw text, not a re-serialized copy, is forwarded.
     */
    @OnMessage
    public void onMessage(String message, Session session) throws IOException {
        // 把用户的消息解析
        JsonObject jsonMessage = gson.fromJson(message, JsonObject.class);

        // 以下为 jsonMessage 的样例.解析to用于转发
        // {
        // 	"to": "xxx", // client id
        // 	"ice": "",
        // 	"candidate": "",
        // }
        // {
        // 	"to": "xxx", // client id
        // 	"sdp": "",
        // }
        // {
        // 	"to": "xxx", // client id
        // 	"type": "offer",
        // 	"message": "",
        // }
        String to = jsonMessage.get("to").getAsString();
        log.info("message,----{}",to);
        // 将原消息转发给目标用户,前端可以根据type自行判断该信息的类型
        sendMessage(to, message);
    }

    @OnError
    public void onError(Session session, Throwable error) {
        System.out.println("连接异常...");
        error.printStackTrace();
    }

    @OnClose
    public void onClose(Session session) {
        // Matches by session id rather than user id, since no path parameter is bound here.
        removeSession(session.getId());
        System.out.println(session.getId() + "连接关闭");

    }

    public void sendMessage(String message) throws IOException {

    }


    /**
     * Delivery failures are logged and swallowed, not thrown to the caller. An offline target is
     * reported on standard output and nothing is sent.
     */
    public static void sendMessage( String userId, String message) throws IOException {
        log.info("给用户发送消息,{},{}",userId,message);
        // ConcurrentHashMap rejects null keys, so a null userId throws here, before the emptiness
        // check below.
        Session session = SESSION_CONCURRENT_HASH_MAP.get(userId);
        log.info("seesionId：{}",session != null ? session.getId() : null);
        if (!StringUtils.isEmpty(userId) && SESSION_CONCURRENT_HASH_MAP.containsKey(userId)) {
            // The entry can be removed between get and containsKey, so the looked-up session is
            // checked again.
            if (session != null) {
                // Serializes sends to one session, which relays from several clients may target at
                // the same time.
                synchronized (session) {
                    try {
                        session.getBasicRemote().sendText(message);
                    } catch (IOException e) {
                        log.info("发送websocket消息是异常,{}",e.getMessage());
                    }
                }
            }
        } else {
            System.out.println("用户" + userId + ",不在线！");
        }
    }

    public static void removeSession(String sessionId) {
        if (null == sessionId) return;
        // Scans every entry, because the map is keyed by user id. Removing during
        // ConcurrentHashMap.forEach is permitted, and any key whose session has this id is
        // dropped.
        SESSION_CONCURRENT_HASH_MAP.forEach((k, v) -> {
            if (sessionId.equals(v.getId())) {
                SESSION_CONCURRENT_HASH_MAP.remove(k);
            }
        });
    }




}
