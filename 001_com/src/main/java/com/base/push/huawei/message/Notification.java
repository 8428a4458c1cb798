package com.base.push.huawei.message;

import lombok.Builder;
import lombok.Getter;

/**
 * Title and body shown to the user.
 */
@Getter
@Builder(setterPrefix = "set")
public class Notification {
    private String title;

    private String body;
}
