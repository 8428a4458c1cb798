/*
 * Builds the Netty pipeline for each accepted socket: HTTP codec, aggregation into full requests
 * up to 64 KB, the WebSocket handshake on the configured path, then FrameHandler for text frames.
 * FrameHandler is one shared Spring bean used by every channel, so it keeps no per-channel state
 * and relies on ChannelPoolService for the connection registry. Each text frame is parsed as a
 * NewsLetter, its sender is bound to the channel, and the letter goes to CmdHandleContext; a
 * runtime failure gets a REQ_PARAM_ERROR frame on the same channel.
 */
package com.vallemex.icom.asst.server;

import com.vallemex.icom.asst.common.enums.ErrorCodeEnum;
import com.vallemex.icom.asst.common.model.message.NewsLetter;
import com.vallemex.icom.asst.common.util.JsonUtils;
import com.vallemex.icom.asst.conf.properties.WebSocketProperties;
import com.vallemex.icom.asst.context.handle.cmd.CmdHandleContext;
import com.vallemex.icom.asst.service.impl.ChannelPoolService;
import com.vallemex.icom.asst.service.impl.SendMsgService;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * websocket 管道：http 编解码 -> 握手（WebSocketProperties 的 path）-> 文本帧处理
 */
@Component
@RequiredArgsConstructor
public class NioWebSocketChannelInitializer extends ChannelInitializer<SocketChannel> {

    private final WebSocketProperties webSocketProperties;
    private final FrameHandler frameHandler;

    @Override
    protected void initChannel(SocketChannel ch) {
        // Order matters: the aggregator needs decoded HTTP objects, and the protocol handler needs
        // a full request to do the handshake; frames over 65536 bytes are refused, extensions are
        // allowed and no subprotocol is offered.
        ch.pipeline()
                .addLast(new HttpServerCodec())
                .addLast(new HttpObjectAggregator(65536))
                .addLast(new WebSocketServerProtocolHandler(webSocketProperties.getPath(), null, true, 65536))
                .addLast(frameHandler);
    }

    /**
     * 登记连接，把收到的 NewsLetter 交给 CmdHandleContext；格式错误回复参数错误
     */
    @Slf4j
    @Component
    @ChannelHandler.Sharable
    @RequiredArgsConstructor
    static class FrameHandler extends SimpleChannelInboundHandler<TextWebSocketFrame> {
        private final ChannelPoolService channelPoolService;
        private final CmdHandleContext cmdHandleContext;
        private final SendMsgService sendMsgService;

        @Override
        public void channelActive(ChannelHandlerContext ctx) throws Exception {
            // Registered when TCP connects, before the handshake, so the pool also holds
            // connections that never finish upgrading.
            channelPoolService.addChannel(ctx.channel());
            super.channelActive(ctx);
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            // Both registrations are dropped on disconnect: the connection pool entry and the
            // sender binding made in channelRead0.
            channelPoolService.removeChannel(ctx.channel());
            channelPoolService.delUserChannel(ctx.channel());
            super.channelInactive(ctx);
        }

        /**
         * SimpleChannelInboundHandler releases the frame after this returns, so only its extracted
         * text may be kept.
         */
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, TextWebSocketFrame frame) {
            try {
                // Bad JSON throws here, before the sender is bound or any command runs.
                NewsLetter newsLetter = JsonUtils.jsonToPojo(frame.text(), NewsLetter.class);
                // The binding runs on every frame, not just the first, so the sender id is bound
                // to this channel again each time.
                channelPoolService.addUserChannel(newsLetter.getFrom(), ctx.channel());
                cmdHandleContext.todo(newsLetter);
            } catch (RuntimeException e) {
                log.error("消息处理失败：{}", e.getMessage());
                ctx.channel().writeAndFlush(new TextWebSocketFrame(
                        JsonUtils.pojoToJson(sendMsgService.getError(ErrorCodeEnum.REQ_PARAM_ERROR))));
            }
        }
    }
}
