/*
 * Wraps Hutool's snowflake generator, giving time-ordered long ids that are unique within the
 * process.
 */
package com.vallemex.icom.asst.common.util;

import cn.hutool.core.util.IdUtil;

public class IdUtils {
    /**
     * 雪花算法id
     */
    public static long snowflake() {
        return IdUtil.getSnowflakeNextId();
    }
}
