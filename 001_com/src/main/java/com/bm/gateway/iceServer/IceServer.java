package com.bm.gateway.iceServer;

import com.bm.common.servant.entity.client.User;

import java.util.Objects;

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
        // A STUN server's entry has no username or password.
        User.IceServer.Builder builder = User.IceServer.newBuilder().setUrl(url);
        if (Objects.nonNull(username)) {
            builder.setUsername(username);
        }
        if (Objects.nonNull(password)) {
            builder.setPassword(password);
        }
        return builder.build();
    }
}
