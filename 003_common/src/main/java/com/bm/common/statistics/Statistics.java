/*
 * Marks a class so the timing aspect reports how long calls to its methods take, unless open is
 * false.
 */
package com.bm.common.statistics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})   //只能放在类上
public @interface Statistics {

    /**
     * 是否开启接口耗时统计;
     */
    boolean open() default true;
}
