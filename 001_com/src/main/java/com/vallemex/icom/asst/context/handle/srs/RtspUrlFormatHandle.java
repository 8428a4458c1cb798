/*
 * Pass-through step that forwards the event unchanged through its inherited handle field and
 * returns that result, between the app check and the token checks.
 */
package com.vallemex.icom.asst.context.handle.srs;

import com.vallemex.icom.asst.common.event.SrsCallBackEvent;
import com.vallemex.icom.asst.conf.properties.RtspAppProperties;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

/**
 * @classname RtspUrlFormatHandle
 * @description 将事件原样交给下一个处理器
 **/
@Slf4j
@Component
@RequiredArgsConstructor
public class RtspUrlFormatHandle extends RtspHandle {
    private final RtspAppProperties config;

    @Override
    public Integer doChain(SrsCallBackEvent value) {
        return handle.doChain(value);
    }
}
