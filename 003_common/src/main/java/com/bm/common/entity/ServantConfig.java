package com.bm.common.entity;

import lombok.Data;

/**
 * Host, port and thread count of a servant adapter, read from the Tars config.
 */
@Data
public class ServantConfig {
    private String host;
    private int port;
    private int threads;
}
