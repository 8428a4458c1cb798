/*
 * Receives SRS callbacks, turns each into an SrsCallBackEvent through the base-class converters,
 * and hands it to RtspHandleContext, returning that context's int result. publish is the one
 * exception: it only prints the payload and returns 0 without dispatching. The event type each
 * converter sets decides how the event is treated later, for example whether
 * RoomManageService.leave frees a room.
 */
package com.vallemex.icom.asst.service.impl;

import com.vallemex.icom.asst.common.model.srs.SrsCallBackOnClose;
import com.vallemex.icom.asst.common.model.srs.SrsCallBackOnConnect;
import com.vallemex.icom.asst.common.model.srs.SrsCallBackOnPlay;
import com.vallemex.icom.asst.common.model.srs.SrsCallBackOnPublish;
import com.vallemex.icom.asst.common.model.srs.SrsCallBackOnStop;
import com.vallemex.icom.asst.common.model.srs.SrsCallBackOnUnPublish;
import com.vallemex.icom.asst.context.handle.srs.RtspHandleContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class SrsCallBackService extends BaseSrsCallBackService {

    private static final Logger log = LoggerFactory.getLogger(SrsCallBackService.class);

    private final RtspHandleContext rtspHandleContext;


    @Override
    public int publish(SrsCallBackOnPublish data) {
        // Publish callbacks are printed only; no event is built or dispatched.
        System.out.println(data);
        System.out.println("推流了+1");
        return 0;
    }


    @Override
    public int close(SrsCallBackOnClose data) {
        return rtspHandleContext.todo(convertClose(data));
    }

    @Override
    public int connect(SrsCallBackOnConnect data) {
        return rtspHandleContext.todo(convertConnect(data));
    }

    @Override
    public int unpublished(SrsCallBackOnUnPublish data) {
        // Resolves to the unpublish overload, so the event is tagged type 4.
        return rtspHandleContext.todo(convertUnPublish(data));
    }

    @Override
    public int play(SrsCallBackOnPlay data) {
        return rtspHandleContext.todo(convertPlay(data));
    }

    @Override
    public int stop(SrsCallBackOnStop data) {
        return rtspHandleContext.todo(convertStop(data));
    }

    /**
     * Constructor injection sets the final handling-context field.
     */
    public SrsCallBackService(final RtspHandleContext rtspHandleContext) {
        this.rtspHandleContext = rtspHandleContext;
    }
}
