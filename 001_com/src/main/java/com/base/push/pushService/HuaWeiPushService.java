package com.base.push.pushService;

import com.base.common.servant.entity.BasePush;
import com.base.common.util.ProtoUtil;
import com.base.push.entity.Notification;
import com.base.push.entity.NotificationFail;
import com.base.push.huawei.android.AndroidNotification;
import com.base.push.huawei.android.BadgeNotification;
import com.base.push.huawei.android.ClickAction;
import com.base.push.huawei.message.AndroidConfig;
import com.base.push.huawei.message.Message;
import com.base.push.huawei.messaging.HuaweiApp;
import com.base.push.huawei.messaging.HuaweiMessaging;
import com.base.push.huawei.util.InitAppUtils;
import com.base.push.repository.NotificationFailRepository;
import com.base.push.repository.NotificationRepository;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Sends Android notifications to Huawei devices through Huawei Push Kit.
 */
@Service
public class HuaWeiPushService {
    private static final Logger log = LoggerFactory.getLogger(HuaWeiPushService.class);

    @Resource
    NotificationRepository notificationRepository;

    @Resource
    NotificationFailRepository notificationFailRepository;

    @Value("${huawei.appId}")
    String appId;

    @Value("${huawei.appSecret}")
    String appSecret;

    @Value("${huawei.tokenUrl}")
    String tokenUrl;

    @Value("${huawei.pushUrl}")
    String pushUrl;

    @Value("${huawei.badgeClass}")
    String badgeClass;

    private HuaweiApp app;

    public void push(Notification notification) {
        notificationRepository.save(notification);
        try {
            BasePush.AndroidContent androidContent = ((BasePush.PushNotificationContent) ProtoUtil.getMessage(notification.getContent(),
                    BasePush.PushNotificationContent.newBuilder())).getAndroidContent();
            com.base.push.huawei.message.Notification huaweiNotification = com.base.push.huawei.message.Notification.builder()
                    .setTitle(androidContent.getSender())
                    .setBody(androidContent.getContent())
                    .build();
            AndroidNotification androidNotification = AndroidNotification.builder()
                    .setDefaultSound(true)
                    .setClickAction(ClickAction.builder().setType(3).build())
                    .setTitle(huaweiNotification.getTitle())
                    .setBody(huaweiNotification.getBody())
                    .setBadge(BadgeNotification.builder().setAddNum(androidContent.getBadge()).setBadgeClass(badgeClass).build())
                    .setForegroundShow(true)
                    .setImportance("HIGH")
                    .setUseDefaultLight(true)
                    .setUseDefaultVibrate(true)
                    .setVisibility("PUBLIC")
                    .build();
            Message message = Message.builder()
                    .setNotification(huaweiNotification)
                    .setAndroidConfig(AndroidConfig.builder().setCollapseKey(-1).setNotification(androidNotification).build())
                    .addToken(androidContent.getDeviceToken())
                    .build();
            HuaweiMessaging.getInstance(getApp()).sendMessage(message);
            notification.setSuccess(true);
            notification.setSuccessAt(System.currentTimeMillis());
        } catch (Exception e) {
            log.error("huawei push failed, notification:{}", notification.getId(), e);
            notification.setRetryTimes(notification.getRetryTimes() + 1);
            notificationFailRepository.save(NotificationFail.of(notification.getId(), e.toString()));
        }
        notificationRepository.save(notification);
    }

    private synchronized HuaweiApp getApp() {
        if (app == null) {
            app = InitAppUtils.initializeApp(appId, appSecret, tokenUrl, pushUrl);
        }
        return app;
    }
}
