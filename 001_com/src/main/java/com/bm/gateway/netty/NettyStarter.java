/*
 * Starts a Netty TCP server on the given host and port and blocks the calling thread until the
 * server channel closes. The boss and worker event loop groups are static, so every instance
 * shares them. They are shut down by a JVM shutdown hook and again when start returns. Each
 * accepted channel gets a pipeline for idle detection, encoding, length-prefixed framing, decoding
 * and message handling. When TLS is enabled, an SSL handler built from a key store is put at the
 * head of that same pipeline.
 */
package com.bm.gateway.netty;

import com.bm.gateway.SpringContent;
import com.bm.gateway.TLSConfig;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioChannelOption;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.ssl.SslHandler;
import io.netty.handler.timeout.IdleStateHandler;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLEngine;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ResourceUtils;

public class NettyStarter {
    private static final Logger log = LoggerFactory.getLogger(NettyStarter.class);
    /**
     * 老板
     */
    private static final EventLoopGroup bossGroup = new NioEventLoopGroup();
    /**
     * 工人
     */
    private static final EventLoopGroup workerGroup = new NioEventLoopGroup();

    /**
     * Construction runs start, so the constructor does not return until the server channel closes
     * or startup throws.
     */
    public NettyStarter(String host, int port, TLSConfig tlsConfig) {
        start(host, port, tlsConfig);
    }

    public void start(String host, int port, TLSConfig tlsConfig) {
        try {
            log.info("Start socket!!");
            // Releases the event loop threads on JVM exit, since start may still be blocked on the
            // close future at that point.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                workerGroup.shutdownGracefully();
                bossGroup.shutdownGracefully();
            }));


            // This is the plain-TCP child handler; when TLS is on, the later childHandler call
            // below replaces it.
            ChannelHandler channelHandler = new ChannelInitializerImpl<>();
            ServerBootstrap bootstrap = new ServerBootstrap();
            // SO_BACKLOG and SO_REUSEADDR apply to the listening socket. The childOption settings
            // apply to each accepted connection: keepalive, Nagle disabled, and 8192-byte receive
            // and send buffers.
            bootstrap.group(bossGroup, workerGroup).channel(NioServerSocketChannel.class)
                    .childHandler(channelHandler)
                    .option(ChannelOption.SO_BACKLOG, 1024)
                    .option(ChannelOption.SO_REUSEADDR, true)
                    .childOption(ChannelOption.SO_KEEPALIVE, true)
                    .childOption(NioChannelOption.SO_KEEPALIVE, true)
                    .childOption(ChannelOption.TCP_NODELAY, true)
                    .childOption(ChannelOption.SO_RCVBUF, 8192) // 接收缓冲区大小
                    .childOption(ChannelOption.SO_SNDBUF, 8192);// 发送缓冲区大小

            if (tlsConfig.isEnabled()) {
                SslContext sslContext = getSslContext(tlsConfig);
                SslChannelInitializer sslChannelInitializer = new SslChannelInitializer(sslContext, false);
                bootstrap.childHandler(sslChannelInitializer);
            }


            // syncUninterruptibly rethrows a bind failure, so that failure reaches the catch
            // block. The listener is added after the bind has completed, so it runs at once.
            ChannelFuture f = bootstrap.bind(host, port).syncUninterruptibly().addListener(future -> {
                if (future.isSuccess()) {
                    log.info("长连接服务启动成功，绑定端口：{}", port);
                } else {
                    log.info("长连接服务启动失败");
                }
            });

            // Blocks here for the server's lifetime; once the channel closes, the finally block
            // shuts down both groups.
            f.channel().closeFuture().sync().addListener(future -> log.info("长连接服务关闭"));
        } catch (Exception e) {
            e.printStackTrace();
            // Any startup failure, including a bad key store, reaches the caller wrapped in
            // IllegalStateException.
            throw new IllegalStateException(e);
        } finally {
            workerGroup.shutdownGracefully();
            bossGroup.shutdownGracefully();
        }
    }

    /**
     * Loads the key store of the configured type from a location resolved by Spring's
     * ResourceUtils, so classpath: prefixes work. The same password opens the store and unlocks
     * its keys. A missing file, wrong type or wrong password throws.
     */
    private SslContext getSslContext(TLSConfig tlsConfig) throws IOException, KeyStoreException, CertificateException, NoSuchAlgorithmException, UnrecoverableKeyException, KeyManagementException {


        KeyStore keyStore = KeyStore.getInstance(tlsConfig.getKeyStoreType());
        try (FileInputStream inputStream = new FileInputStream(ResourceUtils.getFile(tlsConfig.getKeyStore()))) {
            keyStore.load(inputStream, tlsConfig.getKeyStorePassword().toCharArray());
        }

        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, tlsConfig.getKeyStorePassword().toCharArray());
        return SslContextBuilder.forServer(keyManagerFactory).build();

    }

    public static class ChannelInitializerImpl<T extends Channel> extends ChannelInitializer<T> {
        @Override
        protected void initChannel(T channel) {
            ChannelPipeline pipeline = channel.pipeline();
            // Looked up for every new channel, so the Spring context must be ready before the
            // first connection is accepted.
            HandleMessageService messageService = SpringContent.getBean(HandleMessageService.class);
            // Fires idle-state events after 60 seconds without reads, without writes, or without
            // either.
            pipeline.addLast(new IdleStateHandler(60, 60, 60, TimeUnit.SECONDS));
            pipeline.addLast(new EncodeHandler());
            // a frame may be up to 10 MB; a longer one closes the connection instead of being buffered
            pipeline.addLast(new LengthFieldBasedFrameDecoder(10 * 1024 * 1024, 16, 4, 0, 0));
            // The frame decoder above reads a 4-byte length at byte offset 16 and applies no
            // adjustment or stripping. A header declaring 100 therefore yields a 120-byte frame
            // (16 + 4 + 100), passed here whole with its header.
            pipeline.addLast(new DecodeHandler());
            pipeline.addLast(new MessageHandler(messageService));
        }
    }

    public static class SslChannelInitializer extends ChannelInitializer<Channel> {
        private final SslContext sslContext;
        private final boolean startTls;

        SslChannelInitializer(SslContext sslContext, boolean startTls) {
            this.sslContext = sslContext;
            this.startTls = startTls;
        }

        @Override
        protected void initChannel(Channel ch) {
            // Each channel gets its own engine, forced into server mode.
            SSLEngine sslEngine = sslContext.newEngine(ch.alloc());
            sslEngine.setUseClientMode(false);
            // Added first so incoming bytes are decrypted before any other handler sees them. With
            // startTls false, the first outbound message is encrypted too.
            ch.pipeline().addFirst("ssl", new SslHandler(sslEngine, startTls));
            // 在 SSL 之后加入业务处理链
            ch.pipeline().addLast(new ChannelInitializerImpl<>());
        }
    }
}
