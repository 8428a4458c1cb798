/*
 * Runs an SRS callback through a fixed chain and returns its Integer verdict. The chain goes app
 * check, a pass-through step, token and room checks, then the final handler that publishes the
 * event.
 */
package com.vallemex.icom.asst.context.handle.srs;

import com.vallemex.icom.asst.common.event.SrsCallBackEvent;
import com.vallemex.icom.asst.context.handle.BaseHandle;
import com.vallemex.icom.asst.context.handle.HandleContext;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class RtspHandleContext implements HandleContext<SrsCallBackEvent, Integer> {

    private final RtspAppHandle rtspAppHandle;
    private final RtspUrlFormatHandle rtspUrlFormatHandle;
    private final RtspDataHandle rtspDataHandle;
    private final RtspFinallyHandle rtspFinallyHandle;


    @Override
    public Integer todo(SrsCallBackEvent value) {
        // A new chain is assembled on every call from the same singleton handlers. The order
        // matters, because publishing must come only after every check has passed.
        BaseHandle.Builder<SrsCallBackEvent, Integer> builder = new BaseHandle.Builder<>();
        BaseHandle<SrsCallBackEvent, Integer> handle = builder
                .addHandler(rtspAppHandle)
                .addHandler(rtspUrlFormatHandle)
                .addHandler(rtspDataHandle)
                .addHandler(rtspFinallyHandle)
                .build();
        return handle.doChain(value);
    }
}
