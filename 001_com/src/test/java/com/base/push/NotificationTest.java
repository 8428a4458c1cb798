/*
 * Checks how Notification.of picks the numeric device type of a push content.
 */
package com.base.push;

import com.base.common.servant.entity.BasePush;
import com.base.push.entity.Notification;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Notification.of: without a device type the content present decides it.
 */
class NotificationTest {

    @Test
    void deviceTypeComesFromTheContentPresent() {
        // Content with only iOS data gives type 1 and content with only Android data gives 2. An
        // explicit HUAWEI type gives 3 despite its Android content, so a set device type wins.
        assertEquals(1, Notification.of(1, BasePush.PushNotificationContent.newBuilder()
                .setIOSContent(BasePush.IOSContent.newBuilder().setDeviceToken("a")).build()).getDeviceType());
        assertEquals(2, Notification.of(1, BasePush.PushNotificationContent.newBuilder()
                .setAndroidContent(BasePush.AndroidContent.newBuilder().setDeviceToken("a")).build()).getDeviceType());
        assertEquals(3, Notification.of(1, BasePush.PushNotificationContent.newBuilder().setDeviceType(BasePush.DeviceType.HUAWEI)
                .setAndroidContent(BasePush.AndroidContent.newBuilder().setDeviceToken("a")).build()).getDeviceType());
    }
}
