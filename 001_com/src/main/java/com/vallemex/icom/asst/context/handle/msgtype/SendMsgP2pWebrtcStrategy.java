/*
 * Handler bean whose name matches the one AvMsgHandleContext looks up. It publishes the sender's
 * SDP through ISingleService and replies once the result arrives. On success the RespAnswer
 * becomes the body of a reply with the request's cmd; on an exception or a nonzero code the sender
 * gets UNKNOWN_SDP_ERROR.
 */
package com.vallemex.icom.asst.context.handle.msgtype;

import cn.hutool.core.bean.BeanUtil;

import com.vallemex.icom.asst.common.enums.ErrorCodeEnum;
import com.vallemex.icom.asst.common.model.message.Message;
import com.vallemex.icom.asst.common.model.message.NewsLetter;
import com.vallemex.icom.asst.context.handle.NoBackArgsBaseHandle;
import com.vallemex.icom.asst.service.ISingleService;
import com.vallemex.icom.asst.service.impl.SendMsgService;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * RespJoin：推流（sdp 交换），把 answer 发回发起方
 */
@Component("sendMsgP2pWebrtcStrategy")
@RequiredArgsConstructor
public class SendMsgP2pWebrtcStrategy extends NoBackArgsBaseHandle<AvMsgHandleEvent> {

    private final ISingleService singleService;
    private final SendMsgService sendMsgService;

    @Override
    public void doChain(AvMsgHandleEvent event) {
        NewsLetter news = event.getNewsLetter();
        // Returns at once; the callback runs whenever the publish future completes.
        singleService.publish(news).whenComplete((answer, e) -> {
            // e is checked first, because answer is null when the future completes with an
            // exception.
            if (e != null || answer.getCode() != 0) {
                sendMsgService.sendForError(news.getFrom(), ErrorCodeEnum.UNKNOWN_SDP_ERROR);
                return;
            }
            // BeanUtil.beanToMap turns RespAnswer's fields into the body map, and the cmd is
            // copied from the request.
            Message message = Message.builder()
                    .cmd(news.getMessage().getCmd())
                    .body(BeanUtil.beanToMap(answer.getRespAnswer()))
                    .build();
            // The reply keeps the request's from and to.
            sendMsgService.send2From(NewsLetter.builder().from(news.getFrom()).to(news.getTo()).message(message).build());
        });
    }
}
