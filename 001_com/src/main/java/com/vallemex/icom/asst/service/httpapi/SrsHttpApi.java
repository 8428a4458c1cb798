/*
 * Declares a Retrofit HTTP client that posts a WebRTC SDP offer to the SRS media server at the
 * configured srs.url and gets its answer back. Calls are guarded by Sentinel degrade rules with a
 * fallback factory and retried with 300 ms between attempts. Error responses go through a custom
 * error decoder.
 */
package com.vallemex.icom.asst.service.httpapi;

import com.github.lianjiatech.retrofit.spring.boot.core.RetrofitClient;
import com.github.lianjiatech.retrofit.spring.boot.degrade.sentinel.SentinelDegrade;
import com.github.lianjiatech.retrofit.spring.boot.retry.Retry;
import com.vallemex.icom.asst.common.model.sdp.AnswerDto;
import com.vallemex.icom.asst.common.model.sdp.OfferDto;
import com.vallemex.icom.asst.conf.decode.HttpErrorDecoder;
import com.vallemex.icom.asst.conf.fallback.SrsHttpDegradeFallbackFactory;

import retrofit2.http.Body;
import retrofit2.http.POST;

@SentinelDegrade
@Retry(intervalMs = 300)
@RetrofitClient(
        baseUrl = "${srs.url}",
        fallbackFactory = SrsHttpDegradeFallbackFactory.class,
        errorDecoder = HttpErrorDecoder.class)
public interface SrsHttpApi {

    /**
     * Relative paths appended to the base URL. SingleService also appends PUBLISH to the
     * configured URL to fill the offer's api field, so it must stay a bare relative path.
     */
    String PUBLISH = "rtc/v1/publish/";

    String PULL = "rtc/v1/play/";

    /***
     * 至srs 服务开启一路推流
     * @return  AnswerDto
     */
    @POST(PUBLISH)
    AnswerDto publish(@Body OfferDto offerDto);

    /***
     * 至srs 服务拉取一路视频流
     * @return  AnswerDto
     */
    @POST(PULL)
    AnswerDto pull(@Body OfferDto offerDto);

}
