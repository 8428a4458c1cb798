/*
 * Proxy contract for the push-message service with two operations, push and pushNotify. Each is
 * offered as a blocking call that returns its response and as an async_ call that delivers the
 * response to PushMessageServicePrxCallback, with ProtoCodec encoding both.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.codec.ProtoCodec;
import com.bm.common.servant.entity.PushMessage;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;
import com.qq.tars.protocol.tars.annotation.TarsCallback;

@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface PushMessageServicePrx {

    PushMessage.PushRsp push(PushMessage.PushReq req);


    void async_push(@TarsCallback PushMessageServicePrxCallback callback, PushMessage.PushReq req);

    PushMessage.PushNotifyRsp pushNotify(PushMessage.PushNotifyReq req);


    void async_pushNotify(@TarsCallback PushMessageServicePrxCallback callback, PushMessage.PushNotifyReq req);

}
