package com.base.push.huawei.android;

import com.alibaba.fastjson.annotation.JSONField;

import lombok.Builder;
import lombok.Getter;

/**
 * Badge of the app icon: the number to add and the app's entry activity class.
 */
@Getter
@Builder(setterPrefix = "set")
public class BadgeNotification {
    @JSONField(name = "add_num")
    private int addNum;

    @JSONField(name = "class")
    private String badgeClass;
}
