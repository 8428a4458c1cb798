/*
 * Builds the Android block of a Huawei push. Fastjson writes each field, and JSONField maps the
 * camel-case names to the snake-case keys Push Kit reads.
 */
package com.base.push.huawei.android;

import com.alibaba.fastjson.annotation.JSONField;

import lombok.Builder;
import lombok.Getter;

/**
 * The Android part of a Huawei Push Kit notification message.
 */
@Getter
@Builder(setterPrefix = "set")
public class AndroidNotification {
    private String title;

    private String body;

    @JSONField(name = "click_action")
    private ClickAction clickAction;

    private BadgeNotification badge;

    @JSONField(name = "default_sound")
    private boolean defaultSound;

    @JSONField(name = "foreground_show")
    private boolean foregroundShow;

    /**
     * Free-form string; HuaWeiPushService sets "HIGH" here and "PUBLIC" for visibility.
     */
    private String importance;

    @JSONField(name = "use_default_light")
    private boolean useDefaultLight;

    @JSONField(name = "use_default_vibrate")
    private boolean useDefaultVibrate;

    private String visibility;
}
