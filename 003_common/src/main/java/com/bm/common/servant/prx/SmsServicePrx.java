/*
 * Client proxy whose calls come in pairs. The blocking form returns the response message. The
 * async_ form takes an SmsServicePrxCallback first and the request last, and ProtoCodec's
 * encodeRequestParams scans arguments from the end, so the message is found in both forms.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.codec.ProtoCodec;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.ISms;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;
import com.qq.tars.protocol.tars.annotation.TarsCallback;

/**
 * Client proxy of the BM SMS service (BM.User.SmsService).
 */
@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface SmsServicePrx {

    /**
     * Takes the generic ICommon.Req rather than a request type of its own.
     */
    ISms.GetCountryCodeListRsp getCountryCodeList(ICommon.Req req);

    void async_getCountryCodeList(@TarsCallback SmsServicePrxCallback callback, ICommon.Req req);

    ISms.GetDefaultCountryCodeRsp getDefaultCountryCode(ISms.GetDefaultCountryCodeReq req);

    void async_getDefaultCountryCode(@TarsCallback SmsServicePrxCallback callback, ISms.GetDefaultCountryCodeReq req);

    /**
     * getSms and verifySms both answer with the generic ICommon.Rsp.
     */
    ICommon.Rsp getSms(ISms.GetSmsReq req);

    void async_getSms(@TarsCallback SmsServicePrxCallback callback, ISms.GetSmsReq req);

    ICommon.Rsp verifySms(ISms.VerifySmsReq req);

    void async_verifySms(@TarsCallback SmsServicePrxCallback callback, ISms.VerifySmsReq req);
}
