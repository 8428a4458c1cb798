package com.bm.gateway.marsServant.callback;

import com.bm.common.servant.entity.Id;
import com.bm.common.servant.prx.IdServicePrxCallback;

/**
 * Id service callback: an exception or a timeout answers callback_getId with id 0, which callers treat as failure.
 */
public abstract class IdCallback extends IdServicePrxCallback {

    @Override
    public void callback_exception(Throwable ex) {
        callback_getId(Id.GetIdRsp.getDefaultInstance());
    }

    @Override
    public void callback_expired() {
        callback_getId(Id.GetIdRsp.getDefaultInstance());
    }
}
