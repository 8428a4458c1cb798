/*
 * Registers two kinds of WebSocket endpoints in the servlet container: annotated javax endpoints
 * exported by ServerEndpointExporter, and Spring handlers mapped to /groupP2P and /echo.
 * RoomManager is exposed as a bean through its getInstance method. The configured kms.url is
 * copied into a system property while the echo handler bean is created, before any offer can reach
 * it.
 */
package com.vallemex.icom.asst.conf;

import com.vallemex.handler.EchoWebSocketHandler;
import com.vallemex.handler.GroupP2PWebSocketHandle;
import com.vallemex.handler.RoomManager;
import com.vallemex.service.WebSocketServer;
import com.vallemex.service.WebSocketServer2;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.socket.config.annotation.EnableWebSocket;
import org.springframework.web.socket.config.annotation.WebSocketConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistry;
import org.springframework.web.socket.server.standard.ServerEndpointExporter;

/**
 * Tomcat 上的 websocket：javax 端点（/websocket/{username}、/websocket1/{id}）与 Spring 处理器（/groupP2P、/echo）
 */
@Configuration
@EnableWebSocket
public class WebSocketConfig implements WebSocketConfigurer {

    /**
     * There is no default, so startup fails if kms.url is not configured.
     */
    @Value("${kms.url}")
    private String kmsUrl;

    @Bean
    public ServerEndpointExporter serverEndpointExporter() {
        ServerEndpointExporter exporter = new ServerEndpointExporter();
        // Only these two annotated classes are exported; any other @ServerEndpoint class has to be
        // listed here too.
        exporter.setAnnotatedEndpointClasses(WebSocketServer.class, WebSocketServer2.class);
        return exporter;
    }

    @Bean
    public RoomManager roomManager() {
        return RoomManager.getInstance();
    }

    @Bean
    public GroupP2PWebSocketHandle groupP2PWebSocketHandle() {
        return new GroupP2PWebSocketHandle();
    }

    @Bean
    public EchoWebSocketHandler echoWebSocketHandler() {
        // KurentoClient.create() reads the media server address from the kms.url system property
        System.setProperty("kms.url", kmsUrl);
        return new EchoWebSocketHandler();
    }

    @Override
    public void registerWebSocketHandlers(WebSocketHandlerRegistry registry) {
        // Inside @Configuration these @Bean calls go through the proxy, so the registered handlers
        // are the container's singletons, not new objects.
        registry.addHandler(groupP2PWebSocketHandle(), "/groupP2P");
        registry.addHandler(echoWebSocketHandler(), "/echo");
    }
}
