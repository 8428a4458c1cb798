/*
 * Builds the WebRTC publish/pull URL for a room and user. It signs the uid and rid pair with
 * TokenUtils, has UrlUtils turn the ids, suffix and signature into a stream path, and prefixes
 * that path with the configured webrtc base and "/live".
 */
package com.vallemex.icom.asst.service.impl;

import com.vallemex.icom.asst.common.model.room.StreamUrlSrs;
import com.vallemex.icom.asst.common.util.TokenUtils;
import com.vallemex.icom.asst.common.util.UrlUtils;
import com.vallemex.icom.asst.conf.properties.RtspAppProperties;
import com.vallemex.icom.asst.service.IStreamUrl;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StreamUrlService implements IStreamUrl<StreamUrlSrs> {

    @Autowired
    private RtspAppProperties rtspAppProperties;

    /**
     * Passes a null suffix, so the configured token name is used as the suffix.
     */
    public StreamUrlSrs initialRtcUrl(String rid, String uid) {
        return initialRtcUrl(rid, uid, null);
    }

    @Override
    public StreamUrlSrs initialRtcUrl(String rid, String uid, String urlSuffix) {
        // Only null falls back to the configured token name; an empty suffix is passed on
        // unchanged.
        if (urlSuffix == null) {
            urlSuffix = rtspAppProperties.getTokenName();
        }
        String sign = TokenUtils.sign(uid, rid);

        // requireNonNull throws NullPointerException if UrlUtils yields no path, so no partial URL
        // is ever returned.
        String streamUrl = rtspAppProperties.getWebrtc().concat("/live").concat(Objects.requireNonNull(UrlUtils.getStreamUrl(rid, uid, urlSuffix, sign)));

        // Only rtcPublishPullUrl is set on the returned object.
        return StreamUrlSrs.builder().rtcPublishPullUrl(streamUrl).build();
    }
}
