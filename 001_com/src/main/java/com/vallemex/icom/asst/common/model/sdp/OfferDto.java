/*
 * Request body for the SRS rtc API: api address, stream URL, client IP and SDP offer.
 */
package com.vallemex.icom.asst.common.model.sdp;

import lombok.Builder;
import lombok.Data;

/**
 * srs rtc 接口的请求体
 */
@Data
@Builder
public class OfferDto {
    private String api;
    private String streamurl;
    private String clientip;
    private String sdp;
}
