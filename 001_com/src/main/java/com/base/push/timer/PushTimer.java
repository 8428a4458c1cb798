/*
 * Calls PushTask.run every 60 seconds so queued notifications are sent even when no push request
 * arrives.
 */
package com.base.push.timer;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class PushTimer {
    private static final Logger log = LoggerFactory.getLogger(PushTimer.class);

    @Resource
    PushTask pushTask;

    // 每60秒执行一次
    @Scheduled(fixedRate = 60000)
    public void push() {
        pushTask.run();
    }
}
