/*
 * Ignores push, push-receipt and online replies from the notify service proxy, but prints failures
 * to standard error.
 */
package com.bm.common.servant.prx.callbackImpl;

import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.prx.NotifyServicePrxCallback;

public class NotifyServicePrxImpl extends NotifyServicePrxCallback {
    @Override
    public void callback_push(ICommon.Rsp ret) {

    }

    @Override
    public void callback_pushReceived(ICommon.Rsp ret) {

    }

    @Override
    public void callback_userOnline(ICommon.Rsp ret) {

    }

    public void callback_exception(Throwable e) {
        e.printStackTrace();
    }

    public void callback_expired() {
        // Routes expiry through callback_exception, so a timed-out call also prints a stack trace
        // that points here.
        callback_exception(new Throwable("调用超时"));
    }
}
