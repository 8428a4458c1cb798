/*
 * Times method calls on beans whose class carries Statistics. The before advice stores the start
 * time in a per-thread slot. The after advice runs whether the method returns or throws. It
 * reports the class name plus method name with the elapsed milliseconds to StatisticsService, then
 * clears the slot.
 */
package com.bm.common.statistics;

import com.bm.common.StatisticsService;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Aspect
@Component
// 定义接口耗时统计切面
public class StatisticsAspect {
    private final static Logger log = LoggerFactory.getLogger(StatisticsAspect.class);


    /**
     * The slot is per-thread so concurrent requests through this singleton aspect do not overwrite
     * each other's start times.
     */
    private ThreadLocal<Long> startTime = new ThreadLocal<>();

    // 定义切点, 这里指定自定义注解的路径
    @Pointcut("@within(com.bm.common.statistics.Statistics)")
    public void BrokerAspect() {
    }


    // 请求之前记录开始时间
    @Before("BrokerAspect()")
    public void doBefore() {
        startTime.set(System.currentTimeMillis());
    }

    // 请求之后上报接口耗时
    @After("BrokerAspect()")
    public void doAfter(JoinPoint point) {
        Statistics statistics = point.getTarget().getClass().getAnnotation(Statistics.class);
        if (!statistics.open()) {
            // Removing the value even when reporting is off keeps pooled threads from carrying a
            // stale start time.
            startTime.remove();
            return;
        }
        MethodSignature signature = (MethodSignature) point.getSignature();
        Method method = signature.getMethod();
        String path = point.getTarget().getClass().getName() + "." + method.getName();
        int time = (int) (System.currentTimeMillis() - startTime.get());
        StatisticsService.addApiEvent(path, time);
        startTime.remove();
    }
}
