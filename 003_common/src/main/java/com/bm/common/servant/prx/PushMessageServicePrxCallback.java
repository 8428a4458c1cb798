/*
 * Abstract handlers for the two async calls on PushMessageServicePrx; each receives the response
 * type its blocking counterpart returns.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.entity.PushMessage;
import com.qq.tars.rpc.protocol.tars.support.TarsAbstractCallback;

public abstract class PushMessageServicePrxCallback extends TarsAbstractCallback {
    public abstract void callback_push(PushMessage.PushRsp rsp);

    public abstract void callback_pushNotify(PushMessage.PushNotifyRsp rsp);
}
