/*
 * Keeps a process-wide registry of socket sessions in two concurrent maps, session key to session
 * and channel id to session key, so a session can be found from either. add fills both maps and
 * remove clears them for a closing channel.
 */
package com.bm.gateway.netty;

import com.bm.common.util.StringUtil;

import io.netty.channel.Channel;
import io.netty.channel.ChannelId;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionManager {
    private static final Logger log = LoggerFactory.getLogger(SessionManager.class);
    private static ConcurrentHashMap<ChannelId, String> channelSessionKey = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<String, UserSession> sessionMap = new ConcurrentHashMap<>();


    public static void add(UserSession userSession) {
        sessionMap.put(userSession.getSessionKey(), userSession);
        channelSessionKey.put(userSession.getChannelId(), userSession.getSessionKey());
    }

    /**
     * Counts distinct session keys, so one identifier on two devices counts twice.
     */
    public static int getOnlineUser() {
        return sessionMap.size();
    }

    public static void remove(Channel channel) {
        UserSession userSession = getUserSession(channel.id());
        // A reconnect with the same key on channel B overwrites A's session. When A later closes,
        // the lookup returns B's session, whose channel id differs, so only A's channel mapping is
        // dropped.
        if (Objects.nonNull(userSession) && userSession.getChannelId().equals(channel.id())) {
            sessionMap.remove(userSession.getSessionKey());
        }
        channelSessionKey.remove(channel.id());
    }

    public static UserSession getUserSession(ChannelId channelId) {
        String userIdentifier = channelSessionKey.get(channelId);
        if (!StringUtil.isEmpty(userIdentifier)) {
            return sessionMap.get(userIdentifier);
        }
        return null;
    }

    public static UserSession getUserSession(String sessionKey) {
        if (!StringUtil.isEmpty(sessionKey)) {
            return sessionMap.get(sessionKey);
        }
        return null;
    }


}
