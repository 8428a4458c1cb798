package com.vallemex.icom.asst.context.handle.srs;

import com.vallemex.icom.asst.common.event.SrsCallBackEvent;
import com.vallemex.icom.asst.context.publisher.SrsCallBackEventPublisher;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class RtspFinallyHandle extends RtspHandle {
    private final SrsCallBackEventPublisher publisher;

    /**
     * End of the chain: publishes the event and returns SUCCESSFUL without calling another handler,
     * so reaching it means every earlier check passed.
     */
    @Override    public Integer doChain(SrsCallBackEvent value) {
        publisher.publish(value);
        return SUCCESSFUL;
    }
}
