/*
 * Wraps a Tars TCPSession so that requests and pushed responses are written only while it is
 * server- or client-connected, and each write stamps the session's last-operation time.
 * isSessionCheckOk reads that time and closes a session that has been idle longer than timeout.
 * Subclasses supply getSessionKey, which BaseSessionManager uses as its map key. ONLINE and
 * OFFLINE are the type codes that manager passes to its change listener. Lombok @Data generates
 * the accessors, and BaseSessionManager.add reaches the wrapped session through getSession.
 */
package com.bm.common;

import com.qq.tars.net.core.Request;
import com.qq.tars.net.core.Response;
import com.qq.tars.net.core.Session;
import com.qq.tars.net.core.nio.TCPSession;

import java.io.IOException;
import java.util.Objects;

import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base Session
 */
@Data
public abstract class BaseSession {

    private static final Logger log = LoggerFactory.getLogger(BaseSession.class);

    /**
     * 超时时间，默认3分钟（毫秒为单位）
     */
    private long timeout = 3 * 60 * 1000;
    /**
     * Session 检测频率
     */
    private long interval = 3 * 60 * 1000;
    /**
     * Session 在线状态
     */
    public static final int ONLINE = 1;
    /**
     * Session 离线状态
     */
    public static final int OFFLINE = 2;


    /**
     * TCPSession
     */
    private TCPSession session;

    public BaseSession() {
    }

    public BaseSession(final TCPSession session) {
        this.session = session;
    }

    /**
     * 通过Session进行数据包发送请求
     *
     * @param request 请求数据包
     * @return boolean是否发送成功true/false
     */
    public boolean request(Request request) {
        try {
            // A null session or any status other than SERVER_CONNECTED or CLIENT_CONNECTED makes
            // this return false without writing.
            if (!isSessionCanRequestAndPush()) {
                return false;
            }
            // The timestamp moves before the write, so it counts as activity for the idle check
            // even when write then throws IOException.
            session.updateLastOperationTime();
            session.write(request);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 通过Session推送消息
     *
     * @param response 响应数据包
     * @return boolean推送结果true/false
     */
    public boolean push(Response response) {
        try {
            if (!isSessionCanRequestAndPush()) {
                return false;
            }
            session.updateLastOperationTime();
            session.write(response);
            return true;
        } catch (IOException e) {
            log.info("==========Push Error=========" + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Session状态检查
     *
     * @return boolean检查结果true/false
     */
    public boolean isSessionCheckOk() {
        if (Objects.isNull(session)) {
            return false;
        }
        // A connected session passes at once. Every other path below returns false, and the idle
        // check only decides whether the session is also closed.
        if (session.getStatus() == Session.SessionStatus.SERVER_CONNECTED ||
                session.getStatus() == Session.SessionStatus.CLIENT_CONNECTED) {
            return true;
        }
        try {
            // 从session获取
            long lastUpdateOperationTime = session.getLastOperationTime();

            //假如连接建立之后从未操作为0，从现在起刷新
            if (lastUpdateOperationTime == 0) {
                lastUpdateOperationTime = System.currentTimeMillis();
                session.updateLastOperationTime();
            }

            System.out.println("已经多长时间未操作了：" + (System.currentTimeMillis() - lastUpdateOperationTime));
            // With the default 180000 ms, a session last touched 200000 ms ago is closed
            // asynchronously; one touched 100000 ms ago is left open.
            if (System.currentTimeMillis() - lastUpdateOperationTime > timeout) {
                //关闭长时间未操作连接
                session.asyncClose();
                System.out.println("CheckSession失败，超时，Close");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * 判断Session是否可以发送或推送数据
     *
     * @return boolean状态true/false
     */
    public boolean isSessionCanRequestAndPush() {
        if (Objects.nonNull(session)) {
            if (session.getStatus() == Session.SessionStatus.SERVER_CONNECTED) {
                return true;
            } else if (session.getStatus() == Session.SessionStatus.CLIENT_CONNECTED) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 判断Session实体是否初始化完成
     *
     * @return boolean判断结果true/false
     */
    public boolean hasSession() {
        return Objects.nonNull(this.session);
    }

    /**
     * 获取远程节点SessionKey
     *
     * @return string返回Key
     */
    public abstract String getSessionKey();

    /**
     * 获得远程节点信息（远程IP:远程端口）
     *
     * @return string返回结果
     */
    public String getSessionInfo() {
        if (Objects.nonNull(session)) {
            return session.getRemoteIp() + ":" + session.getRemotePort();
        }
        // With no wrapped session this returns a fixed placeholder text rather than null.
        return "Session is Null!";
    }

    /**
     * 获取TCP节点HashCode
     */
    public int getHashCode() {
        // There is no null check here, so callers should check hasSession first when the session
        // may be unset.
        return session.hashCode();
    }
}
