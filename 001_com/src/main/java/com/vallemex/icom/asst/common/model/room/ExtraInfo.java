/*
 * Per-member room data with Lombok accessors, value equality and a copying builder.
 */
package com.vallemex.icom.asst.common.model.room;

import lombok.Builder;
import lombok.Data;

@Builder(toBuilder = true)
@Data
public class ExtraInfo {
    private String uid;
    private String identical; //标识用户当前状态，一对一 直播 会议的状态
    private StreamUrlSrs urlObj;
}
