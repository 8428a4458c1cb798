/*
 * Answer returned to the client: message type, server, SDP, session id and stream URLs;
 * SendMsgP2pWebrtcStrategy turns it into a body map.
 */
package com.vallemex.icom.asst.common.model.sdp;

import com.vallemex.icom.asst.common.model.room.StreamUrlSrs;

import lombok.Builder;
import lombok.Data;

/**
 * 返回给客户端的 answer
 */
@Data
@Builder
public class RespAnswer {
    private String msgType;
    private String server;
    private String sdp;
    private String sessionId;
    private StreamUrlSrs urlObj;
}
