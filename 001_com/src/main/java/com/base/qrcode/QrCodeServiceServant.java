/*
 * Tars servant contract for QR codes, with messages encoded by ProtoCodec: create a code, reset it
 * to a new key, or fetch one by key.
 */
package com.base.qrcode;

import com.base.common.servant.ProtoCodec;
import com.base.common.servant.entity.BaseQrCode;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;

@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface QrCodeServiceServant {
    BaseQrCode.CreateQrCodeRsp create(BaseQrCode.CreateQrCodeReq request);

    BaseQrCode.ResetQrCodeRsp resetQrCode(BaseQrCode.ResetQrCodeReq request);

    BaseQrCode.GetQrCodeRsp get(BaseQrCode.GetQrCodeReq request);

}
