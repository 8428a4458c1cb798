/*
 * Receives the response of each PushServicePrx.async_pushNotification call made with an instance
 * of this class.
 */
package com.bm.common.servant.base.prx;

import com.bm.common.servant.base.entity.BasePush;
import com.qq.tars.rpc.protocol.tars.support.TarsAbstractCallback;

public abstract class PushServicePrxCallback extends TarsAbstractCallback {
    public abstract void callback_pushNotification(BasePush.PushNotificationRsp response);
}
