/*
 * Declares the client proxy for sending push notifications as one blocking call and one async_
 * variant, whose result arrives in PushServicePrxCallback, with messages encoded by ProtoCodec.
 */
package com.bm.common.servant.base.prx;

import com.bm.common.servant.base.entity.BasePush;
import com.bm.common.servant.codec.ProtoCodec;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;
import com.qq.tars.protocol.tars.annotation.TarsCallback;

@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface PushServicePrx {
    BasePush.PushNotificationRsp pushNotification(BasePush.PushNotificationReq request);
    
    void async_pushNotification(@TarsCallback PushServicePrxCallback callback, BasePush.PushNotificationReq request);
}
