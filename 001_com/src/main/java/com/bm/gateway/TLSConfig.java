package com.bm.gateway;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * TLS of the client socket server (settings tls.*): the key store is a Spring resource location.
 */
@Data
@Component
@ConfigurationProperties(prefix = "tls")
public class TLSConfig {
    private boolean enabled;
    private String keyStore;
    private String keyStoreType;
    private String keyStorePassword;
}
