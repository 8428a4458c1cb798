/*
 * Holds the Kurento client, media pipeline and WebRTC endpoint that belong to one user; Lombok
 * generates accessors, equals, hashCode, toString and a builder.
 */
package com.vallemex.handler;

import lombok.Builder;
import lombok.Data;

import org.kurento.client.KurentoClient;
import org.kurento.client.MediaPipeline;
import org.kurento.client.WebRtcEndpoint;

// 包含用户会话（kurentoClient/mediaPipelin/endPoint信息）
@Data
@Builder
public class UserSession {

    /**
     * Package-private, so code outside this package cannot call it directly.
     */
    UserSession(KurentoClient kurentoClient, MediaPipeline mediaPipeline, WebRtcEndpoint webRtcEndpoint) {
        this.kurentoClient = kurentoClient;
        this.mediaPipeline = mediaPipeline;
        this.webRtcEndpoint = webRtcEndpoint;
    }

    private KurentoClient kurentoClient;
    private MediaPipeline mediaPipeline;
    private WebRtcEndpoint webRtcEndpoint;


}
