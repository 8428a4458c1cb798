/*
 * Both callbacks take BaseCommon.Rsp, so the method invoked, not the payload type, shows which SMS
 * call finished.
 */
package com.base.common.servant.prx;

import com.base.common.servant.entity.BaseCommon;
import com.qq.tars.rpc.protocol.tars.support.TarsAbstractCallback;

public abstract class SmsServicePrxCallback extends TarsAbstractCallback {

    public abstract void callback_getSms(BaseCommon.Rsp ret) ;

    public abstract void callback_verifySms(BaseCommon.Rsp ret) ;

}
