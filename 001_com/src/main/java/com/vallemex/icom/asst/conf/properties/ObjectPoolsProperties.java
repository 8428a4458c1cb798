/*
 * Binds object-pool sizing under obj.pool. Unconfigured, the pool starts with 10 objects, keeps 5
 * to 10 idle and holds at most 50.
 */
package com.vallemex.icom.asst.conf.properties;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 实体对象池Properties
 */
@Data
@ConfigurationProperties(prefix = ObjectPoolsProperties.PRE)
public class ObjectPoolsProperties {

    public static final String PRE = "obj.pool";



    /**
     * 连接池配置
     */
    private int maxIdle = 10;
    private int maxTotal = 50;
    private int minIdle = 5;
    private int initialSize = 10;

}
