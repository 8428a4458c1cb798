/*
 * Thread pool defaults of 4 core threads, 8 at most, 60 s keep-alive and a queue of 100, which
 * subclasses inherit unless overridden.
 */
package com.vallemex.icom.asst.conf.properties;

import lombok.Data;

/**
 * 线程池的公共参数
 */
@Data
public abstract class AbstractExecutorPool {
    private int corePoolSize = 4;
    private int maxPoolSize = 8;
    private int keepAliveSeconds = 60;
    private int queueCapacity = 100;
}
