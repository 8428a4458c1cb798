/*
 * Declares the client proxy for QR codes, with create, reset and get operations. Each is offered
 * as a blocking call and as an async_ variant that hands the response to the same-named callback_
 * method of QrCodeServicePrxCallback. Requests and responses pass through ProtoCodec, as the
 * annotation sets.
 */
package com.bm.common.servant.base.prx;

import com.bm.common.servant.base.entity.BaseQrCode;
import com.bm.common.servant.codec.ProtoCodec;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;
import com.qq.tars.protocol.tars.annotation.TarsCallback;

@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface QrCodeServicePrx {
    BaseQrCode.CreateQrCodeRsp create(BaseQrCode.CreateQrCodeReq request);

    void async_create(@TarsCallback QrCodeServicePrxCallback callback, BaseQrCode.CreateQrCodeReq request);

    BaseQrCode.ResetQrCodeRsp resetQrCode(BaseQrCode.ResetQrCodeReq request);

    void async_resetQrCode(@TarsCallback QrCodeServicePrxCallback callback, BaseQrCode.ResetQrCodeReq request);

    BaseQrCode.GetQrCodeRsp get(BaseQrCode.GetQrCodeReq request);

    void async_get(@TarsCallback QrCodeServicePrxCallback callback, BaseQrCode.GetQrCodeReq request);
}
