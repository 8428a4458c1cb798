/*
 * Builds a sample notification, wraps it in an Android config and a message addressed to one
 * device token, then sends it through a HuaweiMessaging instance created from client credentials
 * and prints the result. Generic title and body go into the Notification. The Android-specific
 * settings reuse that same text and add sound, badge, importance and visibility options. A failed
 * send prints its stack trace and then the response.
 */
package com.base.push.huawei;

import com.base.common.util.JSON;
import com.base.push.huawei.android.AndroidNotification;
import com.base.push.huawei.android.BadgeNotification;
import com.base.push.huawei.android.ClickAction;
import com.base.push.huawei.exception.HuaweiMesssagingException;
import com.base.push.huawei.message.AndroidConfig;
import com.base.push.huawei.message.Message;
import com.base.push.huawei.message.Notification;
import com.base.push.huawei.messaging.HuaweiApp;
import com.base.push.huawei.messaging.HuaweiMessaging;
import com.base.push.huawei.reponse.SendResponse;
import com.base.push.huawei.util.InitAppUtils;

public class ClientTest {

    public static void main(String[] args) {

        String clientId = "YOUR_CLIENT_ID";
        String clientSecret = "YOUR_CLIENT_SECRET";
        String deviceToken = "YOUR_DEVICE_TOKEN";

        // 测试时的代理
        System.setProperty("socksProxyHost", "127.0.0.1");
        System.setProperty("socksProxyPort", "1080");

        Notification notification = Notification.builder()
                .setTitle("sample title")
                .setBody("sample message body")
                .build();

        AndroidNotification androidNotification = AndroidNotification.builder()
                .setDefaultSound(true)
                .setClickAction(ClickAction.builder().setType(3).build())
                .setTitle(notification.getTitle())
                .setBody(notification.getBody())
                .setBadge(BadgeNotification.builder()
                        .setAddNum(1)
                        .setBadgeClass("com.im.bm.ui.MainActivity")
                        .build())
                .setForegroundShow(true)
                .setImportance("HIGH")
                .setUseDefaultLight(true)
                .setUseDefaultVibrate(true)
                .setVisibility("PUBLIC")
                .build();

        AndroidConfig androidConfig = AndroidConfig.builder().setCollapseKey(-1).setNotification(androidNotification).build();

        Message message = Message.builder()
                .setNotification(notification)
                .setAndroidConfig(androidConfig)
                .addToken(deviceToken)
                .build();


        // The client id and secret give the app its credential, which HuaweiMessaging.getInstance
        // then uses.
        HuaweiApp app = InitAppUtils.initializeApp(clientId, clientSecret);
        System.out.println("app:" + JSON.toJSONString(app.getOption().getCredential()));
        HuaweiMessaging huaweiMessaging = HuaweiMessaging.getInstance(app);
        // Stays null when sendMessage throws, so the final println prints "null" after the stack
        // trace.
        SendResponse response = null;
        try {
            response = huaweiMessaging.sendMessage(message);
        } catch (HuaweiMesssagingException e) {
            e.printStackTrace();
        }
        System.out.println(response);
    }
}
