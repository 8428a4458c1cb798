/*
 * Gives one handler for each async_ method of SmsServicePrx, each getting the same response type
 * as the blocking form. A subclass must implement all four, even if it uses only one call.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.entity.ISms;
import com.bm.common.servant.entity.ICommon;
import com.qq.tars.rpc.protocol.tars.support.TarsAbstractCallback;

public abstract class SmsServicePrxCallback extends TarsAbstractCallback {

    public abstract void callback_getCountryCodeList(ISms.GetCountryCodeListRsp ret);

    public abstract void callback_getDefaultCountryCode(ISms.GetDefaultCountryCodeRsp ret);

    public abstract void callback_getSms(ICommon.Rsp ret);

    public abstract void callback_verifySms(ICommon.Rsp ret);
}
