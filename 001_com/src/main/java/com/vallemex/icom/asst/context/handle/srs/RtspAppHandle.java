/*
 * Admits an SRS callback only when its app name matches the configured RTSP app, then hands it on;
 * every other event ends the chain with FAIL.
 */
package com.vallemex.icom.asst.context.handle.srs;

import cn.hutool.core.util.ObjectUtil;

import com.vallemex.icom.asst.common.event.SrsCallBackEvent;
import com.vallemex.icom.asst.conf.properties.RtspAppProperties;

import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

/**
 * @classname RtspAppHandle
 * @description rtsp 媒体流处理
 **/
@Slf4j
@Component
@RequiredArgsConstructor
public class RtspAppHandle extends RtspHandle {
    private final RtspAppProperties config;

    @Override
    public Integer doChain(SrsCallBackEvent value) {
        // A null event, an empty app or a mismatch gives FAIL, and the match is case-sensitive, so
        // a configured "live" rejects "Live".
        return Optional.ofNullable(value)
                .filter(it -> ObjectUtil.isNotEmpty(it.getApp()) && config.getApp().equals(it.getApp()))
                .map(it -> handle.doChain(it))
                .orElse(FAIL);
    }
}
