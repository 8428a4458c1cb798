/*
 * Runs tasks on one shared cached thread pool. run simply delegates to start, so the two behave
 * the same.
 */
package com.bm.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 多线程
 */
public class ThreadPool {
    static ExecutorService executorService = Executors.newCachedThreadPool();

    public static void start(Runnable task) {
        executorService.execute(task);
    }

    public static void run(Runnable task) {
        start(task);
    }

}
