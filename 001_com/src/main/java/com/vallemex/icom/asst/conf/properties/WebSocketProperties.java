/*
 * Binds the websocket.* settings for the Netty server: listen port, handshake path, boss and
 * worker thread counts and accept backlog; unset ints are 0.
 */
package com.vallemex.icom.asst.conf.properties;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * netty websocket 服务参数
 */
@Data
@Component
@ConfigurationProperties(prefix = "websocket")
public class WebSocketProperties {
    private int port;
    private String path;
    private int bossThread;
    private int workerThread;
    private int backlog;
}
