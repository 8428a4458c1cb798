/*
 * Publishes SRS callback events on the publisherAsync executor, so the caller returns without
 * waiting for the listeners.
 */
package com.vallemex.icom.asst.context.publisher;

import com.vallemex.icom.asst.common.event.SrsCallBackEvent;

import lombok.RequiredArgsConstructor;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * 在 publisher 线程池中发布 srs 回调事件
 */
@Component
@RequiredArgsConstructor
public class SrsCallBackEventPublisher {

    private final ApplicationEventPublisher publisher;

    @Async("publisherAsync")
    public void publish(SrsCallBackEvent event) {
        publisher.publishEvent(event);
    }
}
