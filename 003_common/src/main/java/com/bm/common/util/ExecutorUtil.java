/*
 * Keeps a fixed set of single-thread executors and maps each string key to one of them by hash.
 * Tasks with the same key therefore run one after another in submission order, while tasks with
 * different keys can run in parallel.
 */
package com.bm.common.util;

import cn.hutool.core.util.HashUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExecutorUtil {

    private final static Logger log = LoggerFactory.getLogger(ExecutorUtil.class);

    // 5个工作线程不同的场合不同,
    private int MAX_WORK_THREAD = 5;

    private List<ExecutorService> executorService = Collections.synchronizedList(new ArrayList<>());

    public static ExecutorUtil getInstance(int maxThread) {
        ExecutorUtil executorUtil = new ExecutorUtil();
        executorUtil.MAX_WORK_THREAD = maxThread;
        executorUtil.init();
        return executorUtil;
    }

    private void init() {
        if (executorService.isEmpty()) {
            for (int i = 0; i < MAX_WORK_THREAD; i++) {
                ExecutorService handler = Executors.newSingleThreadExecutor();
                executorService.add(handler);
            }
        }
    }

    public static ExecutorUtil getInstance() {
        return getInstance(5);
    }

    // -------------------根据key获取指定线程----------------------------------
    public ExecutorService get(String key) {
        init();
        long index = HashUtil.tianlHash(key);
        // With 5 executors, a hash of 12 gives index 2. A negative hash leaves a negative
        // remainder, which Math.max clamps to 0, so every negative hash lands on the first
        // executor.
        index = Math.max(0, index % MAX_WORK_THREAD);
        return executorService.get((int) index);
    }


}
