/*
 * Subclass this and pass it to async_pushNotification; its one handler receives the decoded
 * Push.PushNotificationRsp.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.entity.Push;
import com.qq.tars.rpc.protocol.tars.support.TarsAbstractCallback;

public abstract class PushServicePrxCallback extends TarsAbstractCallback {
    public abstract void callback_pushNotification(Push.PushNotificationRsp rsp);
}
