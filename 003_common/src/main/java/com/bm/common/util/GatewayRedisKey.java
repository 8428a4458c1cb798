package com.bm.common.util;

/**
 * Redis key of the sorted set where the gateways report themselves.
 */
public class GatewayRedisKey {

    public static String get() {
        return "GATEWAY:INFO";
    }
}
