/*
 * Client contract for the push servant, encoded by ProtoCodec. pushNotification blocks for its
 * response, while async_pushNotification returns nothing and routes the response to a
 * PushServicePrxCallback.
 */
package com.base.common.servant.prx;

import com.base.common.servant.ProtoCodec;
import com.base.common.servant.entity.BasePush;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;
import com.qq.tars.protocol.tars.annotation.TarsCallback;

@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface PushServicePrx {

    BasePush.PushNotificationRsp pushNotification(BasePush.PushNotificationReq req) ;

    void async_pushNotification(@TarsCallback PushServicePrxCallback callback, BasePush.PushNotificationReq req) ;

}
