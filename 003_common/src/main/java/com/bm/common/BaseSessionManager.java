package com.bm.common;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Session Manager (with SessionChange Listener)
 */
public class BaseSessionManager{

    private static final Logger log = LoggerFactory.getLogger(BaseSessionManager.class);

    /**
     * Change Listener
     */
    private BaseSessionChangeListener listener;
    /**
     * Session Map
     */
    private ConcurrentHashMap<String, BaseSession> sessionMap = new ConcurrentHashMap<>();

    /**
     * 获取Session Map
     *
     * @return ConcurrentHashMap of Session
     */
    public ConcurrentHashMap<String, BaseSession> getSessionMap() {
        return sessionMap;
    }

    /**
     * 通过SessionKey获取Session实体
     *
     * @param key SessionKey
     * @return BaseSession
     */
    public <T extends BaseSession> T get(String key) {
        // Returns null for an unknown key. The cast is unchecked, so asking for the wrong subtype
        // fails only where the caller assigns the result.
        BaseSession baseSession = sessionMap.get(key);
        if (Objects.nonNull(baseSession)) {
            return (T) baseSession;
        }
        return null;
    }

    /**
     * 添加Session实体
     *
     * @param session baseSession
     */
    public void add(BaseSession session) {
        // Requires a non-null BaseSession holding a TCPSession. Idle time is counted from
        // registration.
        session.getSession().updateLastOperationTime();
        // A session with an existing key replaces the old entry, and no OFFLINE event is sent for
        // the replaced one.
        sessionMap.put(session.getSessionKey(), session);
        if (Objects.nonNull(listener)) {
            listener.change(session, BaseSession.ONLINE);
        }
    }

    /**
     * 移除Session实体
     *
     * @param session BaseSession
     */
    public void remove(BaseSession session) {
        if (Objects.isNull(session)) {
            return;
        }
        // Removes the entry only while the key still maps to this session. OFFLINE is sent only
        // when this session was removed.
        if (!sessionMap.remove(session.getSessionKey(), session)) {
            return;
        }
        if (Objects.nonNull(listener)) {
            listener.change(session, BaseSession.OFFLINE);
        }
    }

    /**
     * 添加Session实体变化监听器
     *
     * @param listener baseSessionChangeListener
     */
    public void addSessionChangeListener(BaseSessionChangeListener listener) {
        // Holds one listener only; a later call replaces the earlier one.
        this.listener = listener;
    }
}
