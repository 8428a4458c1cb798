/*
 * Task base whose startTask hands the task itself to ThreadPool.start.
 */
package com.bm.common;

public abstract class BaseTask extends com.base.common.BaseTask {

    public void startTask() {
        ThreadPool.start(this);
    }
}
