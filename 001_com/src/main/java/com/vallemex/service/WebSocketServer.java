/*
 * WebSocket endpoint at /websocket/{username}. It keeps a static map from username to open session
 * and a static online counter, both shared by every connection. Each new user gets a greeting.
 * Every incoming text is prefixed and rebroadcast to all mapped sessions, the sender included.
 * Other code can push to one user through sendInfo.
 */
package com.vallemex.service;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.PathParam;
import javax.websocket.server.ServerEndpoint;

import org.springframework.stereotype.Component;

@ServerEndpoint(value="/websocket/{username}",subprotocols = "protocol")
@Component
public class WebSocketServer {

    /**
     * Counts opens minus closes, separately from the map: two opens under one name leave one map
     * entry but a count of 2.
     */
    private static final AtomicInteger onlineNum = new AtomicInteger();
    /**
     * Keyed by the path username; a later open with the same name overwrites the earlier session.
     */
    private static ConcurrentHashMap<String,Session> sessionPools = new ConcurrentHashMap<String,Session>();
    private Session session;

    // 发送消息
    public void sendMessage(Session session, String message) throws IOException {
        // Locks on the session because a basic remote cannot send concurrently, and broadcasts
        // from other connections' threads may target this same session.
        synchronized (session) {
            session.getBasicRemote().sendText(message);
        }
    }

    // 给指定用户发送消息
    public void sendInfo(String userName,String message) throws IOException {
        Session session = sessionPools.get(userName);
        // An unknown or disconnected user is skipped silently, with no exception.
        if (session == null) {
            return;
        }
        sendMessage(session,message);
    }


    // 建立连接成功调用
    @OnOpen
    public void onOpen(Session session, @PathParam(value="username") String userName) throws IOException {
        // Kept per instance so that onClose can remove exactly the session this connection opened.
        this.session = session;
        sessionPools.put(userName,session);
        addOnlineCount();//在线数加1
        System.out.println("用户： " + userName + " 已连接");
        System.out.println("目前连接人数："+onlineNum);
        sendMessage(session,"用户： " + userName + " 已连接");
    }


    // 关闭连接时调用
    @OnClose
    public void onClose(@PathParam(value = "username") String userName){
        // The two-argument remove deletes the entry only if it still maps to this instance's
        // session, so closing an older connection does not evict a newer session stored under the
        // same name.
        sessionPools.remove(userName, this.session);
        subOnlineCount();
        System.out.println(userName+" 已断开");
        System.out.println("目前连接人数："+onlineNum);
    }

    //收到客户端消息调用
    @OnMessage
    public void onMessage(String message) throws IOException {
        message = "收到了：" + message;
        System.out.println(message);
        // Each send failure is caught separately, so one closed or broken session does not stop
        // delivery to the rest.
        for(Session session: sessionPools.values()){
            try {
                sendMessage(session,message);
            } catch (IOException | IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    // 发生错误时调用
    @OnError
    public void onError(Session session,Throwable throwable){
        throwable.printStackTrace();
    }

    // 增加在线数
    public static void addOnlineCount(){
        onlineNum.incrementAndGet();
    }
    // 减少在线数
    public static void subOnlineCount(){
        onlineNum.decrementAndGet();
    }

}
