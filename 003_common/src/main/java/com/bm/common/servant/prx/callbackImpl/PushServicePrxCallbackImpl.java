/*
 * Empty callback for the push service proxy. The notification reply, errors and expiry are all
 * received and discarded.
 */
package com.bm.common.servant.prx.callbackImpl;

import com.bm.common.servant.entity.Push;
import com.bm.common.servant.prx.PushServicePrxCallback;

public class PushServicePrxCallbackImpl extends PushServicePrxCallback {
    @Override
    public void callback_pushNotification(Push.PushNotificationRsp ret) {

    }

    public void callback_exception(Throwable e) {

    }

    public void callback_expired() {

    }
}
