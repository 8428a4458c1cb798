/*
 * Queues notifications as JSON in one Redis list. push adds at the left and pop takes from the
 * right, so items leave in the order they arrived. The list key is fixed once, when the class
 * loads, from a hash of the endpoint of the Base.Push.PushService adapter. This gives each
 * endpoint its own queue.
 */
package com.base.push.service;

import cn.hutool.core.util.HashUtil;

import com.base.common.util.JSON;
import com.base.common.util.RedisUtil;
import com.base.common.util.StringUtil;
import com.base.push.entity.Notification;
import com.qq.tars.common.support.Endpoint;
import com.qq.tars.server.config.ConfigurationManager;
import com.qq.tars.server.config.ServantAdapterConfig;
import com.qq.tars.server.config.ServerConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class NotificationService {
    private static final Logger log = LoggerFactory.getLogger(NotificationService.class);

    private static String KEY;

    static {
        ServerConfig config = ConfigurationManager.getInstance().getServerConfig();
        // The adapter named here must be configured, or getEndpoint fails while the class is
        // loading.
        ServantAdapterConfig adapterConfig = config.getServantAdapterConfMap().get("Base.Push.PushService");
        Endpoint endpoint = adapterConfig.getEndpoint();
        KEY = "Notification_" + HashUtil.fnvHash(endpoint.toString());
        log.info("KEY:{}", KEY);
    }

    public void push(Notification notification) {
        RedisUtil.leftPush(KEY, JSON.toJSONString(notification));
    }

    public Notification pop() {
        String notification = RedisUtil.rightPop(KEY);
        // An empty value means nothing was queued; the null returned here ends PushTask's drain
        // loop.
        if (StringUtil.isEmpty(notification)) {
            return null;
        }
        return JSON.parseObject(notification, Notification.class);
    }
}
