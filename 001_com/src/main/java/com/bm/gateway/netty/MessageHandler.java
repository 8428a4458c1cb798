/*
 * Final inbound handler for long-lived client connections: each decoded MarsProtocol frame is
 * passed to HandleMessageService and its reply is written back on the same channel. On connect it
 * records the time and schedules a check that closes the channel if no user session is registered
 * within 30 seconds; on disconnect it reports the user offline and drops the session. Idle events
 * push a heartbeat or close dead channels.
 */
package com.bm.gateway.netty;

import com.bm.gateway.marsServant.mars.MarsProtocol;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelId;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.util.AttributeKey;
import io.netty.util.ReferenceCountUtil;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sharable, so one instance serves all channels and the channels map holds every connection still
 * awaiting its registration check.
 */
@ChannelHandler.Sharable
public class MessageHandler extends ChannelInboundHandlerAdapter {
    private static final Logger log = LoggerFactory.getLogger("长连接处理服务");
    private HandleMessageService handleSendMessageService;
    private ConcurrentHashMap<ChannelId, Channel> channels = new ConcurrentHashMap<>();
    private static final int delaySecond = 30;


    public MessageHandler(HandleMessageService handleMessageService) {
        super();
        this.handleSendMessageService = handleMessageService;
    }

    /**
     * Runs 30 seconds after connect: with no session in SessionManager it closes the channel if
     * still active and logs the milliseconds since the connected timestamp, e.g. connected at 1000
     * and checked at 31000 logs 30000. The channels entry is removed whether or not a session
     * exists.
     */
    private Runnable checkUserSessionTask(ChannelId channelId) {
        return () -> {
            UserSession userSession = SessionManager.getUserSession(channelId);
            if (Objects.isNull(userSession)) {
                Channel channel = channels.getOrDefault(channelId, null);
                if (Objects.nonNull(channel) && channel.isActive()) {
                    channel.close();
                }
                if (Objects.nonNull(channel)) {
                    log.error("等待注册超时，断开连接，等待时间:{}", System.currentTimeMillis() - (long) channel.attr(AttributeKey.valueOf("connected")).get());
                }
            }
            channels.remove(channelId);
        };
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        UserSession userSession = SessionManager.getUserSession(ctx.channel().id());
        log.info("长连接发生了变化，{}的长连接是否可用: active:{}, writeAble:{}", Objects.isNull(userSession) ? "未知用户" : userSession.getIdentifier(), ctx.channel().isActive(), ctx.channel().isWritable());
        handleSendMessageService.userOffline(ctx.channel());
        SessionManager.remove(ctx.channel());
        channels.remove(ctx.channel().id());
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        channels.put(ctx.channel().id(), ctx.channel());
        ctx.executor().schedule(checkUserSessionTask(ctx.channel().id()), delaySecond, TimeUnit.SECONDS);
        ctx.channel().attr(AttributeKey.valueOf("connected")).set(System.currentTimeMillis());
        log.info("==有一条长连接连接上来了，ChannelId:{}===", ctx.channel().id());
    }

    /*
        读空闲时向仍可用的长连接发送心跳，长连接已失效时关闭
     */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        super.userEventTriggered( ctx, evt );
        Channel channel = ctx.channel();
        if (!(evt instanceof IdleStateEvent)) {
            return;
        }
        log.info("\n\n\n");
        UserSession userSession = SessionManager.getUserSession(channel.id());
        String userName = "未知用户";
        if (Objects.nonNull(userSession)) {
            userName = userSession.getName();
        }
        String channelId = ctx.channel().id().toString();
        IdleStateEvent ise = (IdleStateEvent) evt;
        log.info("IdleStateEvent:{}", ise.state().toString());
        if (ise.state().equals(IdleState.READER_IDLE)) {
            log.info("[{}]的长连接{}，读空闲，但没有关闭", userName, channelId);
            if (channel.isActive()) {
                // Empty frame with command id 6, which CmdToStringUtil labels heartbeat.
                MarsProtocol marsProtocol = MarsProtocol.getEmptyPushMessage(6);
                channel.writeAndFlush(marsProtocol);
                log.info("=长连接长时间间隔，后台发送心跳给[{}]=",userName);
            } else {
                if (!ctx.channel().isActive() || !ctx.channel().isOpen()) {
                    log.info("[{}]的长连接{}，关闭", userName, channelId);
                    ctx.close();

                }
            }
        } else if (ise.state().equals(IdleState.WRITER_IDLE) || !ctx.channel().isOpen()) {
            log.info("[{}]的长连接{}，写空闲,但没有关闭", userName, channelId);
        } else if (ise.state().equals(IdleState.ALL_IDLE)) {
            if (!ctx.channel().isActive()) {
                log.info("[{}]的长连接{}，写和读都空闲,直接关掉断开", userName, channelId);
                ctx.close();

            }
        }
        log.info("\n\n\n");
    }

    /**
     * Expects a MarsProtocol from DecodeHandler; any exception, a failed cast included, is
     * printed, and the message is released in finally on every path.
     */
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object getMsg) {
        try {
            MarsProtocol marsProtocol = (MarsProtocol) getMsg;
            Channel channel = ctx.channel();
            MarsProtocol response = handleSendMessageService.handle(channel, marsProtocol);
            ctx.writeAndFlush(response);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ReferenceCountUtil.release(getMsg);
        }
    }


    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        log.info("长连接发生异常,原因是：{},断开连接", cause.getMessage());
        cause.printStackTrace();
        ctx.close();
    }

}
