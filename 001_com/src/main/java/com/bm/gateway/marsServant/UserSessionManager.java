/*
 * Keeps a singleton registry of user sessions plus a side map from a TCP connection's hash code to
 * its session key, so a raw connection can be resolved to its user. getInstance registers a
 * listener with the Tars session manager. When a connection closes, the listener drops its hash
 * mapping and removes the user session only if that session still belongs to the closing
 * connection.
 */
package com.bm.gateway.marsServant;

import com.bm.common.BaseSession;
import com.bm.common.BaseSessionManager;
import com.bm.common.util.StringUtil;
import com.qq.tars.net.core.SessionEvent;
import com.qq.tars.net.core.SessionListener;
import com.qq.tars.net.core.SessionManager;
import com.qq.tars.net.core.nio.TCPSession;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserSessionManager extends BaseSessionManager {
	private static final Logger log = LoggerFactory.getLogger(UserSessionManager.class);
	private static UserSessionManager userSessionManager;

	/**
	 * The map is keyed by TCPSession.hashCode(), while add fills it from UserSession.getHashCode;
	 * the two values must match for lookups to succeed.
	 */
	private ConcurrentHashMap<Integer, String> hashCodeSessionKey = new ConcurrentHashMap<>();

	private SessionListener sessionListener = new SessionListener() {

		@Override
		public void onSessionCreated(SessionEvent event) {

		}

		@Override
		public void onSessionDestroyed(SessionEvent event) {
			TCPSession tcpSession = (TCPSession) event.getSession();
			if (Objects.nonNull(tcpSession)) {
				int key = tcpSession.hashCode();
				String sessionKey = hashCodeSessionKey.get(key);

				if (Objects.nonNull(sessionKey)) {
					System.out.println();
					System.out.println();
					log.info("=====用户下线开始====");
					log.info("SessionKey:" + sessionKey);
					UserSession userSession = (UserSession) getSessionMap().get(sessionKey);
					if (Objects.nonNull(userSession)) {
						log.info("====用户[{}] 下线====", userSession.getName());
						// The hash entry is dropped even when the session itself stays, because
						// this connection is gone.
						hashCodeSessionKey.remove(key);
						// A newer connection registered under the same key stays.
						if (userSession.getHashCode() == key) {
							remove(userSession);
						}
					}
					log.info("=====用户下线结束====\n\n");
				}

			}

		}
	};

	/**
	 * Synchronized so that only one instance is created and the listener is registered once.
	 */
	public static synchronized UserSessionManager getInstance() {
		if (userSessionManager == null) {
			userSessionManager = new UserSessionManager();
			SessionManager.getSessionManager().addSessionListener(userSessionManager.sessionListener);
		}
		return userSessionManager;
	}

	@Override
	public void add(BaseSession session) {

		super.add(session);
		UserSession userSession = (UserSession) session;

		hashCodeSessionKey.put(userSession.getHashCode(), userSession.getSessionKey());
	}

	public UserSession getUserSession(TCPSession tcpSession) {
		int hashCode = tcpSession.hashCode();
		String sessionKey = hashCodeSessionKey.get(hashCode);
		// A null or empty key means this connection has not been added.
		if (!StringUtil.isEmpty(sessionKey)) {
			return (UserSession) get(sessionKey);
		}
		return null;
	}

	public boolean isUserSessionExist(TCPSession tcpSession) {
		int hashCode = tcpSession.hashCode();
		String sessionKey = hashCodeSessionKey.get(hashCode);
		if (!StringUtil.isEmpty(sessionKey)) {
			return true;
		}
		return false;
	}

	public String getSessionKey(String identifier, long deviceId) {
		// Example: identifier u1 with device 9 gives USER:u1-DEVICEID:9, so each device of a user
		// gets its own key.
		return "USER:" + identifier + "-DEVICEID:" + deviceId;
	}

}
