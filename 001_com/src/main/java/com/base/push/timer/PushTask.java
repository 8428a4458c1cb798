/*
 * Drains the notification queue on one background thread, sending each item to applePushService or
 * huaWeiPushService by device type. It is triggered by PushTimer and by each push request. The
 * running flag keeps at most one drain submitted at a time.
 */
package com.base.push.timer;

import com.base.common.BaseTask;
import com.base.push.entity.Notification;
import com.base.push.pushService.ApplePushService;
import com.base.push.pushService.HuaWeiPushService;
import com.base.push.service.NotificationService;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class PushTask {
    private static final Logger log = LoggerFactory.getLogger(PushTask.class);

    @Resource
    NotificationService notificationService;

    @Resource
    ApplePushService applePushService;

    @Resource
    HuaWeiPushService huaWeiPushService;

    /**
     * Static, so all instances share it; run sets it and the drain's finally block clears it.
     */
    private static volatile boolean running = false;

    /**
     * A single thread, so submitted drains run one after another and never in parallel.
     */
    private static ExecutorService executorService = Executors.newSingleThreadExecutor();

    private static synchronized void setRunning(boolean run) {
        running = run;
    }

    /**
     * A call that arrives during a drain returns at once. Items it queued are left to the active
     * loop, which pops until the queue is empty, or to a later run.
     */
    public synchronized void run() {
        if (running) {
            log.info("正在发送中...");
            return;
        }
        log.info("开始发送消息");
        running = true;

        BaseTask baseTask = new BaseTask() {
            @Override
            public void run() {
                try {
                    Notification notification = notificationService.pop();
                    while (Objects.nonNull(notification)) {
                        log.info("开始推送消息");
                        // 1: Apple, 3: Huawei
                        switch (notification.getDeviceType()) {
                            case 1:
                                applePushService.push(notification);
                                break;
                            case 3:
                                huaWeiPushService.push(notification);
                                break;
                            default:
                                break;
                        }
                        notification = notificationService.pop();
                    }

                } catch (Exception e) {
                    // An exception ends the whole drain; items still in the queue wait for the
                    // next run.
                    e.printStackTrace();
                } finally {
                    // Clearing the flag in finally lets a later run start a new drain even after a
                    // failure.
                    setRunning(false);
                }
            }
        };

        executorService.submit(baseTask);
    }
}
