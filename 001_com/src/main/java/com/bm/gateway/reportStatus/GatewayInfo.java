package com.bm.gateway.reportStatus;

import lombok.Data;

/**
 * One gateway's entry of gateway.json (alias, host, HTTP port and socket port), reported to Redis with a timestamp.
 */
@Data
public class GatewayInfo {
    private String alias;
    private String host;
    private String shortPort;
    private String longPort;
    private long timestamp;
}
