/*
 * Token payload: a user identifier plus an absolute expiry in epoch milliseconds, serialised to
 * JSON and encrypted by TokenUtil.
 */
package com.base.token.token;

import lombok.Data;

@Data
public class TokenInfo {
    /**
     * 所有的要判断的信息(例如用户id,设备id)
     */
    private String identifier;
    /**
     * 过期时间(时间戳)
     */
    private Long expireAt;

    public boolean isExpire() {
        // Unboxes expireAt, so it must be set before this is called; equal to now still counts as
        // not expired.
        return System.currentTimeMillis() > expireAt;
    }

    public static TokenInfo of(String identifier) {
        TokenInfo tokenInfo = new TokenInfo();
        tokenInfo.setIdentifier(identifier);
        return tokenInfo;
    }

}
