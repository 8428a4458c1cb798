/*
 * Handles push requests by queueing one Notification per content entry, each tagged with the
 * request's appId. It then calls PushTask.run so the queue drains now rather than at the next
 * timer tick.
 */
package com.base.push.service;

import com.base.common.servant.entity.BaseCommon;
import com.base.common.servant.entity.BasePush;
import com.base.push.entity.Notification;
import com.base.push.timer.PushTask;
import com.qq.tars.spring.annotation.TarsServant;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TarsServant("PushService")
public class PushServiceServantImpl implements PushServiceServant {
    private static final Logger log = LoggerFactory.getLogger(PushServiceServantImpl.class);

    @Resource
    NotificationService notificationService;

    @Resource
    PushTask pushTask;

    @Override
    public BasePush.PushNotificationRsp pushNotification(BasePush.PushNotificationReq request) {
        long appId = request.getAppId();
        BasePush.PushNotificationRsp.Builder rspBuilder = BasePush.PushNotificationRsp.newBuilder();
        request.getContentList().forEach(pushNotificationContent -> notificationService.push(Notification.of(appId, pushNotificationContent)));
        // run only submits a background drain, or returns at once if one is already active.
        pushTask.run();
        // SUCCESS means the items were queued, not that they were delivered.
        return rspBuilder.setCode(BaseCommon.Code.SUCCESS).build();
    }
}
