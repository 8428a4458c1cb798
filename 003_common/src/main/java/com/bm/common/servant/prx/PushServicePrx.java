/*
 * Single-operation proxy for pushNotification. It can be called blocking, returning
 * Push.PushNotificationRsp, or through async_pushNotification, which delivers that same response
 * to PushServicePrxCallback.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.codec.ProtoCodec;
import com.bm.common.servant.entity.Push;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;
import com.qq.tars.protocol.tars.annotation.TarsCallback;

@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface PushServicePrx {

    Push.PushNotificationRsp pushNotification(Push.PushNotificationReq req);


    void async_pushNotification(@TarsCallback PushServicePrxCallback callback, Push.PushNotificationReq req);

}
