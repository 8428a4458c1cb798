/*
 * Receives the reply to IdServicePrx.async_getId: callback_getId gets the GetIdRsp parsed as that
 * method's return type.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.entity.Id;
import com.qq.tars.rpc.protocol.tars.support.TarsAbstractCallback;

public abstract class IdServicePrxCallback extends TarsAbstractCallback {

    public abstract void callback_getId(Id.GetIdRsp ret);
}
