/*
 * Default callback for the user-online-status proxy: each response callback is an empty no-op, and
 * both an exception and a timeout call callback_userOnline with Result.fail(). Because
 * callback_userOnline is empty in this class, those failures only have an effect in a subclass
 * that overrides it.
 */
package com.bm.gateway.marsServant.callback;

import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.UserOnlineStatus;
import com.bm.common.servant.prx.UserOnlineStatusServicePrxCallback;
import com.bm.common.util.Result;

public class UserOnlineStatusServicePrxCallbackImpl extends UserOnlineStatusServicePrxCallback {

    /**
     * 上线回调
     *
     * @param ret ret
     */
    @Override
    public void callback_userOnline(ICommon.Rsp ret) {
    }

    /**
     * 下线回调
     *
     * @param ret ret
     */
    @Override
    public void callback_userOffline(ICommon.Rsp ret) {
    }

    /**
     * 网关上线回调
     *
     * @param ret ret
     */
    @Override
    public void callback_gatewayOnline(ICommon.Rsp ret) {
    }

    /**
     * 在线设备列表回调
     *
     * @param ret ret
     */
    @Override
    public void callback_getUserOnlineDeviceList(UserOnlineStatus.GetUserOnlineDeviceRsp ret) {
    }

    /**
     * 多用户在线设备列表回调
     *
     * @param ret ret
     */
    @Override
    public void callback_getUsersOnlineDeviceList(UserOnlineStatus.GetUserOnlineDeviceRsp ret) {
    }

    /**
     * 异常
     *
     * @param ex ex
     */
    @Override
    public void callback_exception(Throwable ex) {
        // The failure is reported through the online callback whichever proxy call raised it,
        // including offline, gateway or device-list calls.
        this.callback_userOnline(Result.fail());
    }

    /**
     * 超时
     */
    @Override
    public void callback_expired() {
        this.callback_userOnline(Result.fail());
    }


}
