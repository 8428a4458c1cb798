/*
 * Implementations receive async QR code results: callback_create, callback_resetQrCode and
 * callback_get each take the response type of the matching QrCodeServicePrx call.
 */
package com.base.common.servant.prx;

import com.base.common.servant.entity.BaseQrCode;
import com.qq.tars.rpc.protocol.tars.support.TarsAbstractCallback;

public abstract class QrCodeServicePrxCallback extends TarsAbstractCallback {

    public abstract void callback_create(BaseQrCode.CreateQrCodeRsp ret) ;

    public abstract void callback_resetQrCode(BaseQrCode.ResetQrCodeRsp ret) ;

    public abstract void callback_get(BaseQrCode.GetQrCodeRsp ret) ;

}
