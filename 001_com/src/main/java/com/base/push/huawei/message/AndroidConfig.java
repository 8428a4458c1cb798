package com.base.push.huawei.message;

import com.alibaba.fastjson.annotation.JSONField;
import com.base.push.huawei.android.AndroidNotification;

import lombok.Builder;
import lombok.Getter;

/**
 * Android settings of a message (collapse key -1: every message is shown).
 */
@Getter
@Builder(setterPrefix = "set")
public class AndroidConfig {
    @JSONField(name = "collapse_key")
    private int collapseKey;

    private AndroidNotification notification;
}
