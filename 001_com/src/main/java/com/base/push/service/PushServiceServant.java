/*
 * Tars servant contract whose messages are encoded with ProtoCodec, for requests that queue push
 * notifications.
 */
package com.base.push.service;

import com.base.common.servant.ProtoCodec;
import com.base.common.servant.entity.BasePush;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;

@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface PushServiceServant {
    BasePush.PushNotificationRsp pushNotification(BasePush.PushNotificationReq req);
}
