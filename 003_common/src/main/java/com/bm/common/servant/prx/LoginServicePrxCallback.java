/*
 * Reply handlers for the async login calls. Each is named callback_ plus a LoginServicePrx method
 * name and receives the same response type that the blocking method returns.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.entity.ILogin;
import com.qq.tars.rpc.protocol.tars.support.TarsAbstractCallback;

@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class LoginServicePrxCallback extends TarsAbstractCallback {

    public abstract void callback_login(ILogin.LoginRsp ret);

    public abstract void callback_getUserInfoAndDeviceIdByToken(ILogin.GetUserInfoAndDeviceIdByTokenRsp ret);
}
