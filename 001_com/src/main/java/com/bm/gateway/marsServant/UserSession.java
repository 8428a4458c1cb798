/*
 * Ties a Tars TCP session to the user and device from a token. getSessionKey joins the identifier
 * and device id, so "u1" with device 7 gives "USER:u1-DEVICEID:7", one key per user-device pair.
 */
package com.bm.gateway.marsServant;

import com.bm.common.BaseSession;
import com.bm.common.util.token.TokenInfo;
import com.qq.tars.net.core.nio.TCPSession;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A registered client connection of the Tars-socket (Mars) server: the user and device of the token it sent.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class UserSession extends BaseSession {
    /**
     * equals and hashCode use only these three fields, not the wrapped session, because callSuper
     * is false.
     */
    private String identifier;
    private long deviceId;
    private String name;

    public UserSession(TCPSession session) {
        super(session);
    }

    public static UserSession getInstance(TokenInfo tokenInfo, long deviceId, TCPSession session) {
        UserSession userSession = new UserSession(session);
        userSession.setIdentifier(tokenInfo.getIdentifier());
        userSession.setDeviceId(deviceId);
        userSession.setName(tokenInfo.getName());
        return userSession;
    }

    @Override
    public String getSessionKey() {
        return "USER:" + identifier + "-DEVICEID:" + deviceId;
    }
}
