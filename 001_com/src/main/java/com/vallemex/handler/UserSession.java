package com.vallemex.handler;

import lombok.Builder;
import lombok.Data;

import org.kurento.client.MediaPipeline;
import org.kurento.client.WebRtcEndpoint;

// 包含用户会话（mediaPipelin/endPoint信息）
@Data
@Builder
public class UserSession {

    UserSession(MediaPipeline mediaPipeline, WebRtcEndpoint webRtcEndpoint) {
        this.mediaPipeline = mediaPipeline;
        this.webRtcEndpoint = webRtcEndpoint;
    }

    private MediaPipeline mediaPipeline;
    private WebRtcEndpoint webRtcEndpoint;


}
