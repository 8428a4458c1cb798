/*
 * Supplies the degraded SrsHttpApi used when its calls are cut off. The triggering cause is
 * logged. Then an anonymous implementation answers both publish and pull locally, without any
 * remote call.
 */
package com.vallemex.icom.asst.conf.fallback;

import com.github.lianjiatech.retrofit.spring.boot.degrade.FallbackFactory;
import com.vallemex.icom.asst.common.enums.ErrorCodeEnum;
import com.vallemex.icom.asst.common.model.sdp.AnswerDto;
import com.vallemex.icom.asst.common.model.sdp.OfferDto;
import com.vallemex.icom.asst.service.httpapi.SrsHttpApi;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Slf4j
@Component
public class SrsHttpDegradeFallbackFactory implements FallbackFactory<SrsHttpApi> {

    @Override
    public SrsHttpApi create(Throwable cause) {
        log.error("SrsHttpApi,熔断触发", cause.getMessage(), cause);
        return new SrsHttpApi() {
            @Override
            public AnswerDto publish(OfferDto offerDto) {
                // Only the code is set, to UNKNOWN_ERROR converted with Integer.valueOf. Every
                // other field of the AnswerDto keeps its default.
                AnswerDto answerDto = new AnswerDto();
                answerDto.setCode(Integer.valueOf(ErrorCodeEnum.UNKNOWN_ERROR.getCode()));
                return answerDto;
            }

            @Override
            public AnswerDto pull(OfferDto offerDto) {
                // Same failure answer as publish.
                AnswerDto answerDto = new AnswerDto();
                answerDto.setCode(Integer.valueOf(ErrorCodeEnum.UNKNOWN_ERROR.getCode()));
                return answerDto;
            }
        };
    }



}
