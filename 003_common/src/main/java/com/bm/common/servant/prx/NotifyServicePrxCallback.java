/*
 * Handlers for async notify replies. All three take ICommon.Rsp, so the handler that runs is the
 * only sign of which call a reply answers.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.entity.ICommon;
import com.qq.tars.rpc.protocol.tars.support.TarsAbstractCallback;

@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class NotifyServicePrxCallback extends TarsAbstractCallback {

    public abstract void callback_push(ICommon.Rsp ret);

    public abstract void callback_pushReceived(ICommon.Rsp ret);

    public abstract void callback_userOnline(ICommon.Rsp ret);
}
