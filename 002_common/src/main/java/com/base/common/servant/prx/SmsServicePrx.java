/*
 * Client contract for the SMS servant, encoded by ProtoCodec. getSms and verifySms both return the
 * shared BaseCommon.Rsp rather than a per-call response type, and each has an async_ variant that
 * reports to SmsServicePrxCallback.
 */
package com.base.common.servant.prx;

import com.base.common.servant.ProtoCodec;
import com.base.common.servant.entity.BaseCommon;
import com.base.common.servant.entity.BaseSms;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;
import com.qq.tars.protocol.tars.annotation.TarsCallback;

@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface SmsServicePrx {

    BaseCommon.Rsp getSms(BaseSms.GetSms req) ;

    void async_getSms(@TarsCallback SmsServicePrxCallback callback, BaseSms.GetSms req) ;

    BaseCommon.Rsp verifySms(BaseSms.VerifySmsReq req) ;

    void async_verifySms(@TarsCallback SmsServicePrxCallback callback, BaseSms.VerifySmsReq req) ;

}
