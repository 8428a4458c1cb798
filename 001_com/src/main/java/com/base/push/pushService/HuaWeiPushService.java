/*
 * Maps a notification's Android content to a Huawei Push Kit Message for its single device token
 * and sends it through HuaweiMessaging. Credentials and URLs come from the huawei.* settings. One
 * HuaweiApp is built from them on the first send and kept, so every later send reuses its cached
 * access token. Exceptions from HuaweiMessaging propagate to BasePushService.push, which records
 * the failure.
 */
package com.base.push.pushService;

import com.base.common.servant.entity.BasePush;
import com.base.push.huawei.android.AndroidNotification;
import com.base.push.huawei.android.BadgeNotification;
import com.base.push.huawei.android.ClickAction;
import com.base.push.huawei.message.AndroidConfig;
import com.base.push.huawei.message.Message;
import com.base.push.huawei.messaging.HuaweiApp;
import com.base.push.huawei.messaging.HuaweiMessaging;
import com.base.push.huawei.util.InitAppUtils;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Sends Android notifications to Huawei devices through Huawei Push Kit.
 */
@Service
public class HuaWeiPushService extends BasePushService {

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

    /**
     * Null until the first getApp call; only read and written inside the synchronized getApp.
     */
    private HuaweiApp app;

    @Override
    protected void send(BasePush.PushNotificationContent content, long notificationAppId) throws Exception {
        BasePush.AndroidContent androidContent = content.getAndroidContent();
        // The sender becomes the title and the content the body. Both are set on the general
        // notification and copied into the Android one.
        com.base.push.huawei.message.Notification huaweiNotification = com.base.push.huawei.message.Notification.builder()
                .setTitle(androidContent.getSender())
                .setBody(androidContent.getContent())
                .build();
        // The badge adds the content's badge count to the icon of the activity class named by
        // huawei.badgeClass.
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
    }

    /**
     * Synchronized so that concurrent first sends build one HuaweiApp, not several with separate
     * token caches.
     */
    private synchronized HuaweiApp getApp() {
        if (app == null) {
            app = InitAppUtils.initializeApp(appId, appSecret, tokenUrl, pushUrl);
        }
        return app;
    }
}
