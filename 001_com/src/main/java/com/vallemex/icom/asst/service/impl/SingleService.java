/*
 * Handles a user's WebRTC publish request. It parses the message body, creates a one-to-one room,
 * builds stream URLs for that room and user, posts the SDP offer to SRS and wraps the answer with
 * a status code. Both methods hand back futures that are already complete; publish is marked to
 * run on Spring's async executor. pull looks up the room but completes with null.
 */
package com.vallemex.icom.asst.service.impl;

import cn.hutool.core.util.ObjectUtil;

import com.vallemex.icom.asst.common.enums.MsgTypeEnum;
import com.vallemex.icom.asst.common.enums.RoomEnum;
import com.vallemex.icom.asst.common.model.message.NewsLetter;
import com.vallemex.icom.asst.common.model.room.Room;
import com.vallemex.icom.asst.common.model.room.StreamUrlSrs;
import com.vallemex.icom.asst.common.model.sdp.AnswerDto;
import com.vallemex.icom.asst.common.model.sdp.BaseReq;
import com.vallemex.icom.asst.common.model.sdp.FutureAnswer;
import com.vallemex.icom.asst.common.model.sdp.OfferDto;
import com.vallemex.icom.asst.common.model.sdp.ReqPublish;
import com.vallemex.icom.asst.common.model.sdp.ReqPull;
import com.vallemex.icom.asst.common.model.sdp.RespAnswer;
import com.vallemex.icom.asst.common.util.JsonUtils;
import com.vallemex.icom.asst.conf.properties.RtspAppProperties;
import com.vallemex.icom.asst.service.ISingleService;
import com.vallemex.icom.asst.service.httpapi.SrsHttpApi;

import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class SingleService implements ISingleService {

    private static final Logger log = LoggerFactory.getLogger(SingleService.class);

    @Autowired
    private RtspAppProperties config;
    @Autowired
    private SrsHttpApi srsApi;

    @Autowired
    private StreamUrlService urlService;

    @Autowired
    private RoomManageService roomManage;

    @Async
    @Override
    public CompletableFuture<FutureAnswer> publish(NewsLetter news) {
        // The body is serialized and parsed again to turn the generic message body into a typed
        // ReqPublish.
        ReqPublish reqPublish = JsonUtils.jsonToPojo(JsonUtils.pojoToJson(news.getMessage().getBody()), ReqPublish.class);
        // The sender comes from the NewsLetter envelope, not from the body, and later picks the
        // stream URL.
        reqPublish.setFrom(news.getFrom());
        //先创建一个简单的room
        Room room = roomManage.create(RoomEnum.ONE_TO_ONE);
        // create returns null when no room could be borrowed, and then this dereference throws.
        String rid = room.getRid();
        RespAnswer respAnswer = processOffer(String.valueOf(rid), reqPublish);
        // code starts at -1 and becomes 0 only when both sdp and sessionId are present; an answer
        // with sdp but no session id stays at -1.
        FutureAnswer.FutureAnswerBuilder builder = FutureAnswer.builder()
                .code(-1)
                .respAnswer(respAnswer)
                .newsLetter(news);
        if (ObjectUtil.isNotNull(respAnswer.getSdp())
                && ObjectUtil.isNotNull(respAnswer.getSessionId())) {
            builder.code(0);
        }
        return CompletableFuture.completedFuture(builder.build());
    }


    /**
     * 点播一路已经存在的流，得到pull的sdp
     * @param applyOffer {@link ReqPull}
     * @return {@link RespAnswer}
     */
    @Override
    public CompletableFuture<RespAnswer> pull(ReqPull applyOffer) {
        // The looked-up room is not used, and the future completes with null.
        roomManage.getRoom(applyOffer.getRid());
        return CompletableFuture.completedFuture(null);
    }

    /**
     * Always targets SRS's publish endpoint. The api field is the configured URL with PUBLISH
     * appended by concat, which adds no separator of its own.
     */
    private RespAnswer processOffer(String rid, BaseReq applyOffer) {
        StreamUrlSrs url = urlService.initialRtcUrl(rid, applyOffer.getFrom());
        OfferDto offerDto = OfferDto.builder()
                .api(config.getUrl().concat(SrsHttpApi.PUBLISH))
                .streamurl(url.getRtcPublishPullUrl())
                .clientip(applyOffer.getClientIp())
                .sdp(applyOffer.getSdp())
                .build();
        // Blocking HTTP call through the Retrofit client, so its retry and degrade settings apply
        // here.
        AnswerDto answer = srsApi.publish(offerDto);
        log.info("返回数据：answer 状态码为：{}", answer.getCode());
        // covertDto always builds a RespAnswer, so the empty-answer branch is not reached once
        // answer is non-null.
        return Optional.of(answer)
                .map(it -> covertDto(it, url))
                .orElseGet(() -> RespAnswer.builder().build());
    }

    /**
     * Maps the SRS sessionid onto sessionId, tags the result as a RespAnswer message, and carries
     * the stream URLs back to the client.
     */
    private RespAnswer covertDto(AnswerDto answerDto, StreamUrlSrs url) {
        return RespAnswer.builder()
                .server(Objects.requireNonNull(answerDto).getServer())
                .sdp(answerDto.getSdp())
                .urlObj(url)
                .sessionId(answerDto.getSessionid())
                .msgType(MsgTypeEnum.RespAnswer.getCode())
                .build();
    }
}
