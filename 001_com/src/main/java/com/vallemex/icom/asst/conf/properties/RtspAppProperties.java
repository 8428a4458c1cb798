/*
 * Binds the srs.* settings: srs.url, srs.webrtc, srs.app and srs.token-name (relaxed binding also
 * accepts tokenName); unset values stay null.
 */
package com.vallemex.icom.asst.conf.properties;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * srs 服务：接口地址、webrtc 流地址、应用名、token 参数名
 */
@Data
@Component
@ConfigurationProperties(prefix = "srs")
public class RtspAppProperties {
    private String url;
    private String webrtc;
    private String app;
    private String tokenName;
}
