/*
 * Declares the Tars servant contract for requesting and checking SMS codes, with requests and
 * replies encoded by ProtoCodec.
 */
package com.base.sms;

import com.base.common.servant.ProtoCodec;
import com.base.common.servant.entity.BaseCommon;
import com.base.common.servant.entity.BaseSms;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;

@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface SmsServiceServant {
    BaseCommon.Rsp getSms(BaseSms.GetSms request);
    BaseCommon.Rsp verifySms(BaseSms.VerifySmsReq request);
}
