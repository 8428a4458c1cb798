/*
 * Base for pushing messages to users over their WebSocket channels: it finds the user's channel in
 * ChannelPoolService, serializes a NewsLetter to JSON and writes it as a text frame. Leave and
 * error notices are built by turning a RespLeave or RespError into a map and using it as the body
 * of a fresh message inside a NewsLetter. When the user has no registered channel, nothing is
 * sent.
 */
package com.vallemex.icom.asst.service.impl;

import cn.hutool.core.bean.BeanUtil;

import com.vallemex.icom.asst.common.enums.ErrorCodeEnum;
import com.vallemex.icom.asst.common.enums.MsgTypeEnum;
import com.vallemex.icom.asst.common.model.message.Message;
import com.vallemex.icom.asst.common.model.message.NewsLetter;
import com.vallemex.icom.asst.common.model.sdp.RespError;
import com.vallemex.icom.asst.common.model.sdp.RespLeave;
import com.vallemex.icom.asst.common.util.JsonUtils;
import com.vallemex.icom.asst.service.ISendMessage;

import io.netty.channel.Channel;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;

public abstract class BaseSendMsgService implements ISendMessage<NewsLetter> {

    private static final Logger log = LoggerFactory.getLogger(BaseSendMsgService.class);

    @Resource
    protected ChannelPoolService chPoolService;


    /**
     * The leave notice is addressed to uid and goes out on uid's own channel, so the user is told
     * about their own departure.
     */
    public void sendForLeave(String uid) {
        chPoolService.getChannel(uid)
                .ifPresent(it -> send(it, leave(uid)));
    }

    public void sendForError(String uid, String code, String errorText) {
        chPoolService.getChannel(uid)
                .ifPresent(it -> send(it, error(code, errorText)));
    }

    /**
     * Uses the enum's code as the error code and its value as the text.
     */
    public void sendForError(String uid, ErrorCodeEnum errorCodeEnum) {
        sendForError(uid, errorCodeEnum.getCode(), errorCodeEnum.getValue());
    }


    @Override
    @Async
    public void send(Channel ch, NewsLetter newsLetter) {
        ch.writeAndFlush(new TextWebSocketFrame(JsonUtils.pojoToJson(newsLetter)));
        // The thread name in the log shows whether the write ran on the async executor.
        log.info("在自定义线程" + Thread.currentThread().getName() + "执行了");
    }

    /**
     * Returns a bare RespError that is not wrapped in a NewsLetter; error() builds the same object
     * and wraps it.
     */
    public RespError getError(String code, String errorText) {
        return RespError.builder()
                .code(code)
                .msg(errorText)
                .msgType(MsgTypeEnum.RespError.getCode())
                .build();
    }

    public RespError getError(ErrorCodeEnum errorCodeEnum) {
        return getError(errorCodeEnum.getCode(), errorCodeEnum.getValue());
    }

    /**
     * Each call builds a new NewsLetter with its own empty Message, so leave() and error() can set
     * the body without sharing state.
     */
    private NewsLetter newsLetter() {
        NewsLetter.NewsLetterBuilder builder = NewsLetter.builder();
        Message message = Message.builder().build();
        return builder.message(message).build();
    }

    private NewsLetter leave(String uid) {
        NewsLetter newsLetter = newsLetter();
        Message message = newsLetter.getMessage();
        RespLeave respLeave = RespLeave.builder()
                .to(uid)
                .msgType(MsgTypeEnum.ReqSLeave.getCode())
                .build();
        // The body is a Map of the RespLeave properties, so it serializes as a nested JSON object
        // inside the message.
        message.setBody((BeanUtil.beanToMap(respLeave)));
        return newsLetter;
    }

    private NewsLetter error(String code, String errorText) {
        NewsLetter newsLetter = newsLetter();
        Message message = newsLetter.getMessage();
        RespError respError = RespError.builder()
                .code(code)
                .msg(errorText)
                .msgType(MsgTypeEnum.RespError.getCode())
                .build();
        // Same map conversion as for leave, so the client gets code, msg and msgType as body
        // fields.
        message.setBody((BeanUtil.beanToMap(respError)));
        return newsLetter;
    }
}
