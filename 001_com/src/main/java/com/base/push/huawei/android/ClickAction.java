package com.base.push.huawei.android;

import lombok.Builder;
import lombok.Getter;

/**
 * What a tap on the notification does (type 3: open the app).
 */
@Getter
@Builder(setterPrefix = "set")
public class ClickAction {
    private int type;
}
