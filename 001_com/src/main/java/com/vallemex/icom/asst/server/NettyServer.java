/*
 * Starts a Netty server that accepts connections on the configured port and hands each accepted
 * channel to the injected channel initializer. start builds one boss and one worker event loop
 * group from the thread counts in the WebSocket properties, binds, and then blocks the calling
 * thread until the server channel closes. Only after that does it log success or failure and shut
 * both groups down, so the call returns only once the server has stopped or failed.
 */
package com.vallemex.icom.asst.server;

import com.vallemex.icom.asst.conf.properties.WebSocketProperties;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class NettyServer {
    private static final Logger log= LoggerFactory.getLogger(NettyServer.class);
    private final WebSocketProperties webSocketProperties;
    private final NioWebSocketChannelInitializer nioWebSocketChannelInitializer;

    public void start() throws Exception {
        // The boss group accepts incoming connections, and the worker group handles I/O on each
        // accepted child channel.
        NioEventLoopGroup bossGroup = new NioEventLoopGroup(webSocketProperties.getBossThread());
        NioEventLoopGroup workerGroup = new NioEventLoopGroup(webSocketProperties.getWorkerThread());
        ChannelFuture channelFuture = null;
        try {
            // 服务器辅助启动类
            ServerBootstrap sb = new ServerBootstrap();
            // SO_BACKLOG applies to the listening socket, while childOption settings apply to each
            // accepted connection.
            sb.option(ChannelOption.SO_BACKLOG, webSocketProperties.getBacklog());
            sb.childOption(ChannelOption.SO_KEEPALIVE, true);
            sb.group(bossGroup, workerGroup).channel(NioServerSocketChannel.class).localAddress(webSocketProperties.getPort())
                    .childHandler(nioWebSocketChannelInitializer);
            // 绑定 Channel 服务端socket回异步对象
            ChannelFuture cf = sb.bind().sync();
            System.out.println(NettyServer.class + " 启动正在监听： " + cf.channel().localAddress());
            // 等待通道关闭
            channelFuture = cf.channel().closeFuture().sync();
        } finally {
            if (channelFuture != null && channelFuture.isSuccess()) {
                log.info("Netty服务器在端口上启动: {} (websocket) with context path '{}'", webSocketProperties.getPort(), webSocketProperties.getPath());
            } else {
                log.error("Netty服务器启动失败.");
            }
            // Either way the groups are shut down; sync waits until each group's threads have terminated.
            bossGroup.shutdownGracefully().sync();
            workerGroup.shutdownGracefully().sync();
        }
    }

    public NettyServer(final WebSocketProperties webSocketProperties, final NioWebSocketChannelInitializer nioWebSocketChannelInitializer) {
        this.webSocketProperties = webSocketProperties;
        this.nioWebSocketChannelInitializer = nioWebSocketChannelInitializer;
    }
}
