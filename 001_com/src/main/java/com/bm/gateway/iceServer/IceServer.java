package com.bm.gateway.iceServer;

import com.bm.common.servant.entity.client.User;

import lombok.Data;

/**
 * An ICE (STUN/TURN) server of the Redis list ice_list.
 */
@Data
public class IceServer {
    private String url;
    private String username;
    private String password;

    public User.IceServer toProtoIceServer() {
        return User.IceServer.newBuilder().setUrl(url).setUsername(username).setPassword(password).build();
    }
}
