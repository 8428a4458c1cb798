/*
 * Holds the SRS rtc API response: status code, server, SDP answer and session id.
 */
package com.vallemex.icom.asst.common.model.sdp;

import lombok.Data;

/**
 * srs rtc 接口的应答
 */
@Data
public class AnswerDto {
    private Integer code;
    private String server;
    private String sdp;
    private String sessionid;
}
