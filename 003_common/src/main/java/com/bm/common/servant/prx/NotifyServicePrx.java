/*
 * Client-side contract for the notify servant. Push, pushReceived and userOnline each come as a
 * blocking call and as an async_ call whose reply goes to NotifyServicePrxCallback, with
 * ProtoCodec named as the codec.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.codec.ProtoCodec;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.INotify;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;
import com.qq.tars.protocol.tars.annotation.TarsCallback;

@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface NotifyServicePrx {

	/**
	 * All three methods return ICommon.Rsp, so callers read the same response shape whichever call
	 * they made.
	 */
	public ICommon.Rsp push(INotify.NotifyReq req);

	public void async_push(@TarsCallback NotifyServicePrxCallback callback, INotify.NotifyReq req);

	public ICommon.Rsp pushReceived(INotify.NotifyReceivedReq req);

	public void async_pushReceived(@TarsCallback NotifyServicePrxCallback callback, INotify.NotifyReceivedReq req);

	public ICommon.Rsp userOnline(INotify.Identifier req);

	public void async_userOnline(@TarsCallback NotifyServicePrxCallback callback, INotify.Identifier req);
}
