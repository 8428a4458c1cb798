/*
 * Fields shared by push and pull requests: sender, message type, client IP and SDP offer.
 */
package com.vallemex.icom.asst.common.model.sdp;

import lombok.Data;

/**
 * 客户端推拉流请求的公共部分
 */
@Data
public class BaseReq {
    private String from;
    private String msgType;
    private String clientIp;
    private String sdp;
}
