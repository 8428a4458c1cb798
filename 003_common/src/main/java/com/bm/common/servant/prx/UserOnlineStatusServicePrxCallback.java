/*
 * Receives the replies to the async_ calls of UserOnlineStatusServicePrx. The reply of async_X
 * arrives at callback_X. A concrete subclass must implement all five methods, even when it is
 * passed to only one async_ call.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.UserOnlineStatus;
import com.qq.tars.rpc.protocol.tars.support.TarsAbstractCallback;

public abstract class UserOnlineStatusServicePrxCallback extends TarsAbstractCallback {
    public abstract void callback_userOnline(ICommon.Rsp ret);

    public abstract void callback_userOffline(com.bm.common.servant.entity.ICommon.Rsp ret);

    public abstract void callback_gatewayOnline(com.bm.common.servant.entity.ICommon.Rsp ret);

    public abstract void callback_getUserOnlineDeviceList(UserOnlineStatus.GetUserOnlineDeviceRsp ret);

    public abstract void callback_getUsersOnlineDeviceList(UserOnlineStatus.GetUserOnlineDeviceRsp ret);

}
