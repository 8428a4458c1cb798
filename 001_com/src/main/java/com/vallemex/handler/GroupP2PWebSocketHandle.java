/*
 * Relays JSON text messages between WebSocket clients that have joined named rooms. Each message
 * is parsed into a CommentEntity and checked for room id, sender, recipient and command, and a
 * failing one gets a 406 reply on the same session. Command "1" binds the sender id to its session
 * and adds it to a room through RoomManager. Command "2" forwards the message to the session bound
 * to the recipient id, so a client must join before others can reach it. When a session that
 * joined closes, its id is unbound and removed from its room.
 */
package com.vallemex.handler;

import cn.hutool.core.util.ObjectUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vallemex.domain.CommentEntity;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.handler.TextWebSocketHandler;

/**
 * 群p2p：服务端信息透传： 房间分配 --->连接层绑定ID ------>点对点连接  ------>转发
 */
@Slf4j
public class GroupP2PWebSocketHandle extends TextWebSocketHandler {

    /**
     * 一个id锁定一个socket
     */
    private final ConcurrentHashMap<String, WebSocketSession> concurrentHashMap = new ConcurrentHashMap<>();

    /**
     * Room state lives here; this handler itself keeps only the id-to-session bindings.
     */
    @Resource
    private RoomManager roomManager;

    private final static Gson GSON = new GsonBuilder().create();

    @Override
    public void afterConnectionEstablished(WebSocketSession session) throws Exception {
        log.info("连接建立，会话id为{}", session.getId());
    }

    @Override
    protected void handleTextMessage(WebSocketSession session, TextMessage message) throws Exception {
        log.info("收到来自客户端的websocket信息:{},{}", session.getId(), message.getPayloadLength());
        // An empty payload parses to null, which the branch below replaces with a fresh entity so
        // that a 406 reply can still be sent.
        CommentEntity commentEntity = GSON.fromJson(message.getPayload(), CommentEntity.class);
        //业务逻辑处理
        if (!verifyRequiredAttributes(commentEntity)) {
            if (commentEntity == null) {
                commentEntity = new CommentEntity();
            }
            // The error reply echoes what the client sent, and gets a msg entry only when carriers
            // were present.
            if (ObjectUtil.isNotNull(commentEntity.getCarriers())) {
                commentEntity.getCarriers().getData().put("msg", "参数有误");
            }
            commentEntity.setCode("406");
            sendMessage(session, GSON.toJson(commentEntity));
            return;
        }
        String cmd = commentEntity.getCmd();
        // The commands are checked independently, and any value other than "1" or "2" gets no
        // reply.
        if (StringUtils.equals(cmd, "1")) {
            join(session, commentEntity);
        }
        if (StringUtils.equals(cmd, "2")) {
            dsp(commentEntity);
        }

        if (StringUtils.equals(cmd, "0")) {
        }

    }


    @Override
    public void handleTransportError(WebSocketSession session, Throwable exception) throws Exception {
        super.handleTransportError(session, exception);
    }

    @Override
    public void afterConnectionClosed(WebSocketSession session, CloseStatus status) throws Exception {
        boolean contains = concurrentHashMap.containsValue(session);
        if (contains) {

            // Sessions are the map values, so the map is inverted to session-to-id to find the id
            // this session joined under, which is then unbound and removed from its room.
            String userId = concurrentHashMap.entrySet().stream()
                    .collect(Collectors.toMap(Map.Entry::getValue, Map.Entry::getKey))
                    .get(session);
            concurrentHashMap.remove(userId);
            roomManager.delUser(userId);
            log.info("连接关闭{}", status.getCode());
        } else {
            log.info("连接关闭{}", status.getCode());
        }
    }


    public static void main(String[] args) {
        long data1 = 1652422;
        System.out.println(data1);
    }


    /**
     * Synchronized on the handler, so sends from concurrent message threads are serialized across
     * all sessions; an IOException is printed and not passed to the caller.
     */
    private synchronized void sendMessage(WebSocketSession session, String msg) {
        if (ObjectUtil.isNull(session)) {
            log.error("session为null");
        }
        if (!session.isOpen()) {
            log.error("连接未打开");
        }
        try {
            session.sendMessage(new TextMessage(msg));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void join(WebSocketSession session, CommentEntity commentEntity) {

        //将用户加入房间
        CommentEntity.carriers carriers = commentEntity.getCarriers();
        String roomId = carriers.getRoomId();
        String from = carriers.getForm();
        // Example: the first join with from "a" and roomId "r1" binds "a", creates "r1" if absent,
        // adds "a" and replies 200; a later join as "a" from any session replies 201 and leaves
        // the binding unchanged.
        if (ObjectUtil.isNull(concurrentHashMap.get(from))) {
            concurrentHashMap.put(from, session);
            Room roomByRoomId = roomManager.getRoomByRoomId(roomId);
            if (roomByRoomId == null) {
                roomManager.createRoom(roomId);
            }
            roomManager.addUser(roomId, from);
            commentEntity.getCarriers().getData().put("msg", "加入房间成功");
            commentEntity.setCode("200");
            sendMessage(session, GSON.toJson(commentEntity));
        } else {
            commentEntity.getCarriers().getData().put("msg", "请勿重新加入房间");
            commentEntity.setCode("201");
            sendMessage(session, GSON.toJson(commentEntity));
        }

    }

    private void dsp(CommentEntity commentEntity) {
        CommentEntity.carriers carriers = commentEntity.getCarriers();
        String to = carriers.getTo();
        WebSocketSession webSocket = concurrentHashMap.get(to);
        // If the recipient id has no bound session, the message is dropped and the sender gets no
        // reply; the forwarded copy carries code 200.
        if (ObjectUtil.isNotEmpty(webSocket)) {
            //直接转发
            commentEntity.setCode(String.valueOf(200));
            sendMessage(webSocket, GSON.toJson(commentEntity));
        }
    }

    private boolean verifyRequiredAttributes(CommentEntity comment) {
        if (ObjectUtil.isNull(comment) || ObjectUtil.isNull(comment.getCarriers())) {
            return false;
        }
        CommentEntity.carriers carriers = comment.getCarriers();
        String roomId = carriers.getRoomId();
        String form = carriers.getForm();
        String to = carriers.getTo();
        String cmd = comment.getCmd();

        // All four fields are required for every command, so even a join must name a recipient.
        return StringUtils.isNotEmpty(roomId) && StringUtils.isNotEmpty(form) && StringUtils.isNotEmpty(to) && StringUtils.isNotEmpty(cmd);
    }
}
