package com.base.push.pushService;

import com.base.common.servant.entity.BasePush;
import com.base.common.util.ProtoUtil;
import com.base.push.entity.Notification;
import com.base.push.entity.NotificationFail;
import com.base.push.repository.NotificationFailRepository;
import com.base.push.repository.NotificationRepository;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends one notification and keeps its record: stored before sending, marked sent on success; a
 * failure counts a retry and is kept as a NotificationFail.
 */
public abstract class BasePushService {
    private final Logger log = LoggerFactory.getLogger(getClass());

    @Resource
    NotificationRepository notificationRepository;

    @Resource
    NotificationFailRepository notificationFailRepository;

    public void push(Notification notification) {
        notificationRepository.save(notification);
        try {
            send(ProtoUtil.getMessage(notification.getContent(), BasePush.PushNotificationContent.newBuilder()),
                    notification.getAppId());
            notification.setSuccess(true);
            notification.setSuccessAt(System.currentTimeMillis());
        } catch (Exception e) {
            log.error("push failed, notification:{}", notification.getId(), e);
            notification.setRetryTimes(notification.getRetryTimes() + 1);
            notificationFailRepository.save(NotificationFail.of(notification.getId(), e.toString()));
        }
        notificationRepository.save(notification);
    }

    /**
     * Sends the content; an exception means it was not delivered.
     */
    protected abstract void send(BasePush.PushNotificationContent content, long appId) throws Exception;
}
