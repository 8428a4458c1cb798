/*
 * Concrete sender that routes NewsLetters to users by id: to the addressee, back to the sender, or
 * to a set of ids. Each id is looked up in ChannelPoolService and the NewsLetter is written as a
 * JSON text frame. Users with no channel are skipped, apart from the pool's offline log.
 */
package com.vallemex.icom.asst.service.impl;

import cn.hutool.core.util.ObjectUtil;

import com.vallemex.icom.asst.common.model.message.NewsLetter;
import com.vallemex.icom.asst.common.util.JsonUtils;

import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class SendMsgService extends BaseSendMsgService {

    private static final Logger log = LoggerFactory.getLogger(SendMsgService.class);

    @Override
    @Async
    public void send2To(NewsLetter newsLetter) {
        chPoolService.getChannel(newsLetter.getTo())
                .ifPresent(it -> send(it, newsLetter));
    }

    @Override
    @Async
    public void send2From(NewsLetter newsLetter) {
        chPoolService.getChannel(newsLetter.getFrom())
                .ifPresent(it -> send(it, newsLetter));
    }

    @Override
    @Async
    public void send(Set<String> ids, NewsLetter newsLetter) {
        // The sender is left out of a broadcast: ids {a, b, c} with from b reach only a and c.
        ids.stream()
                .filter(id -> ObjectUtil.notEqual(id, newsLetter.getFrom()))
                .forEach(it -> send(it, newsLetter));
    }

    @Override
    @Async
    public void send(String uid, NewsLetter newsLetter) {
        // Writes to the channel directly instead of going through send(Channel, NewsLetter), so
        // there is no thread-name log line.
        chPoolService.getChannel(uid)
                .ifPresent(channel -> channel.writeAndFlush(new TextWebSocketFrame(JsonUtils.pojoToJson(newsLetter))));
    }
}
