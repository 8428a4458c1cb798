/*
 * Subclasses implement callback_pushNotification to receive the response of async_pushNotification
 * from PushServicePrx.
 */
package com.base.common.servant.prx;

import com.base.common.servant.entity.BasePush;
import com.qq.tars.rpc.protocol.tars.support.TarsAbstractCallback;

public abstract class PushServicePrxCallback extends TarsAbstractCallback {

    public abstract void callback_pushNotification(BasePush.PushNotificationRsp ret) ;

}
