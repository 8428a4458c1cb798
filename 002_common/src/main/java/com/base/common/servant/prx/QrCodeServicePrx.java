/*
 * Client contract for the QR code servant, encoded by ProtoCodec. It offers create, resetQrCode
 * and get. Each is a blocking call that returns its own response message, and each has an async_
 * variant that takes a QrCodeServicePrxCallback as its first argument.
 */
package com.base.common.servant.prx;

import com.base.common.servant.ProtoCodec;
import com.base.common.servant.entity.BaseQrCode;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;
import com.qq.tars.protocol.tars.annotation.TarsCallback;

@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface QrCodeServicePrx {

    BaseQrCode.CreateQrCodeRsp create(BaseQrCode.CreateQrCodeReq req) ;

    void async_create(@TarsCallback QrCodeServicePrxCallback callback, BaseQrCode.CreateQrCodeReq req) ;

    BaseQrCode.ResetQrCodeRsp resetQrCode(BaseQrCode.ResetQrCodeReq req) ;

    void async_resetQrCode(@TarsCallback QrCodeServicePrxCallback callback, BaseQrCode.ResetQrCodeReq req) ;

    BaseQrCode.GetQrCodeRsp get(BaseQrCode.GetQrCodeReq req) ;

    void async_get(@TarsCallback QrCodeServicePrxCallback callback, BaseQrCode.GetQrCodeReq req) ;

}
