/*
 * Enables Spring @Async and supplies two thread pools built the same way from separate property
 * sets. getAsyncExecutor provides the default executor for @Async methods, and the bean named
 * publisherAsync serves tasks that ask for it by name. Both use the caller-runs rejection policy,
 * so when all threads are busy and the queue is full the submitting thread runs the task itself.
 * Exceptions thrown by void @Async methods reach the handler at the end and are only logged.
 */
package com.vallemex.icom.asst.conf;

import com.vallemex.icom.asst.conf.properties.AbstractExecutorPool;
import com.vallemex.icom.asst.conf.properties.LocalExecutorPool;
import com.vallemex.icom.asst.conf.properties.PublisherExecutorPool;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.interceptor.AsyncUncaughtExceptionHandler;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.AsyncConfigurer;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * 开启线程池
 */
// 配置类
@Aspect
@Configuration
// 启动异步任务的注解
@EnableAsync(proxyTargetClass = true)
public class ThreadPoolConfig implements AsyncConfigurer {

    private static final Logger log = LoggerFactory.getLogger(ThreadPoolConfig.class);
    // 配置类获取线程池参数
    private final LocalExecutorPool localConfig;
    private final PublisherExecutorPool publisherConfig;
    @Autowired
    public ThreadPoolConfig(LocalExecutorPool localConfig, PublisherExecutorPool publisherConfig) {
        this.localConfig = localConfig;
        this.publisherConfig = publisherConfig;
    }

    @Override
    public Executor getAsyncExecutor() {
        // Each call builds and starts a new pool from the local property set.
        return initExecutor(localConfig,localConfig.getThreadNamePrefix(),callerRunsPolicy());
    }

    @Bean("publisherAsync")
    public Executor publisherAsync() {
        return initExecutor(publisherConfig,publisherConfig.getThreadNamePrefix(),callerRunsPolicy());
    }

    /**
     * 异步任务线程池初始化
     * @return 线程池
     */
    private Executor initExecutor(AbstractExecutorPool abstractExecutorPool,String threadName,RejectedExecutionHandler rejectedExecutionHandler){
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // A task first gets a core thread, then waits in the queue. Only when queueCapacity is
        // full do extra threads start, up to maxPoolSize, and idle extra threads stop after
        // keepAliveSeconds.
        executor.setCorePoolSize(abstractExecutorPool.getCorePoolSize());
        executor.setMaxPoolSize(abstractExecutorPool.getMaxPoolSize());
        executor.setKeepAliveSeconds(abstractExecutorPool.getKeepAliveSeconds());
        executor.setQueueCapacity(abstractExecutorPool.getQueueCapacity());
        executor.setThreadNamePrefix(threadName);
        // 线程池任务拒绝策略：
        // CallerRunsPolicy：由调用线程（生产者）处理该任务
        // AbortPolicy: 不执行该任务也不处理，抛出异常（默认）
        // DiscardPolicy：不执行该任务也不处理，不抛异常
        // DiscardOldestPolicy：不执行该任务，丢弃队列中等待最久的任务执行方法
        executor.setRejectedExecutionHandler(rejectedExecutionHandler);
        // Creates the underlying ThreadPoolExecutor. This call is needed because the pool from
        // getAsyncExecutor is not a Spring bean, so no lifecycle callback would initialize it.
        executor.initialize();
        return executor;
    }

    /**
     * 只要线程池未关闭，该策略直接在调用者线程中，运行当前被丢弃的任务。
     * @return RejectedExecutionHandler
     */
    private RejectedExecutionHandler callerRunsPolicy(){
        return new ThreadPoolExecutor.CallerRunsPolicy();
    }

    /**
     * 默认策略，拒绝策略，拒绝执行并抛出异常
     * @return RejectedExecutionHandler
     */
    private RejectedExecutionHandler abortPolicy(){
        // Throws RejectedExecutionException when the pool and queue are full.
        return new ThreadPoolExecutor.AbortPolicy();
    }

    /**
     * 直接丢弃任务，不进行(什么都不干)
     * @return RejectedExecutionHandler
     */
    private RejectedExecutionHandler discardPolicy(){
        return new ThreadPoolExecutor.DiscardPolicy();
    }

    /**
     * 丢弃队列中最老的
     * @return RejectedExecutionHandler
     */
    private RejectedExecutionHandler discardOldestPolicy(){
        return new ThreadPoolExecutor.DiscardOldestPolicy();
    }


    @Override
    public AsyncUncaughtExceptionHandler getAsyncUncaughtExceptionHandler() {
        // Receives exceptions from void @Async methods only, because methods returning a Future
        // deliver their exception through the Future instead.
        return (ex, method, params) -> {
            log.error("===========异常方法:" + method.getName() + "===========", ex);
            log.error("===========" + ex.getMessage() + "===========", ex);
        };
    }






}
