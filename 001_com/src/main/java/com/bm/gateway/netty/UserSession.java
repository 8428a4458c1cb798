/*
 * Holds one connected socket user: the channel, identifier, device id, name and connect time.
 * Lombok @Data generates its accessors. The identifier and device id together form the key under
 * which SessionManager stores the session, and push writes protocol messages to the channel.
 */
package com.bm.gateway.netty;

import com.bm.common.util.token.TokenInfo;
import com.bm.gateway.marsServant.mars.MarsProtocol;

import io.netty.channel.Channel;
import io.netty.channel.ChannelId;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SOCKET 用户会话信息
 */
@Data
public class UserSession {
    private static final Logger log = LoggerFactory.getLogger(UserSession.class);
    /**
     * 用户连接
     */
    private Channel channel;
    /**
     * 用户identifier
     */
    private String identifier;

    /**
     * deviceId
     */
    private long deviceId;

    /**
     * 用户名称
     */
    private String name;

    /**
     * Epoch milliseconds, set when either factory creates the session.
     */
    private long onlineTime;

    /**
     * Used when only a raw token is at hand; the token serves as both identifier and name.
     */
    public static UserSession getInstance(String token, long deviceId, Channel channel) {
        UserSession userSession = new UserSession();
        userSession.setIdentifier(token);
        userSession.setDeviceId(deviceId);
        userSession.setChannel(channel);
        userSession.setName(token);
        userSession.setOnlineTime(System.currentTimeMillis());
        return userSession;
    }

    public static UserSession getInstance(TokenInfo tokenInfo, Channel channel) {
        UserSession userSession = new UserSession();
        userSession.setIdentifier(tokenInfo.getIdentifier());
        userSession.setDeviceId(tokenInfo.getDeviceId());
        userSession.setChannel(channel);
        userSession.setName(tokenInfo.getName());
        userSession.setOnlineTime(System.currentTimeMillis());
        return userSession;
    }

    /**
     * For example, identifier abc and device 7 give USER:abc-DEVICEID:7. Two sessions share a key
     * only when both parts match.
     */
    public String getSessionKey() {
        return "USER:" + identifier + "-" + "DEVICEID:" + deviceId;
    }

    /**
     * Requires channel to be set, as both factories do.
     */
    public ChannelId getChannelId() {
        return channel.id();
    }

    /**
     * When the channel is not writable, it closes the channel and returns false instead of queuing
     * more data. A true result means only that the write was issued, not that it succeeded.
     */
    public boolean push(MarsProtocol response) {
        if (channel.isWritable()) {
            channel.writeAndFlush(response);
            return true;
        } else {
            log.info("{}连接不可写，直接关闭", getIdentifier());
            channel.close();
        }
        return false;
    }

}
