/*
 * Token payload of identifier, device id, name and expiry; Lombok generates the accessors.
 */
package com.bm.common.util.token;

import lombok.Data;

@Data
public class TokenInfo {
    private String identifier;
    private long deviceId;
    private String name;
    /**
     * Expiry time stamp (ms).
     */
    private long expireAt;
}
