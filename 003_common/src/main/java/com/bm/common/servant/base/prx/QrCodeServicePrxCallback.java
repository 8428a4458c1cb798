/*
 * Receives asynchronous QR-code results: an instance passed to async_create, async_resetQrCode or
 * async_get gets the response in callback_create, callback_resetQrCode or callback_get.
 */
package com.bm.common.servant.base.prx;

import com.bm.common.servant.base.entity.BaseQrCode;
import com.qq.tars.rpc.protocol.tars.support.TarsAbstractCallback;

public abstract class QrCodeServicePrxCallback extends TarsAbstractCallback {
    public abstract void callback_create(BaseQrCode.CreateQrCodeRsp response);

    public abstract void callback_resetQrCode(BaseQrCode.ResetQrCodeRsp response);

    public abstract void callback_get(BaseQrCode.GetQrCodeRsp response);
}
