/*
 * Client-side contract for the login servant. Each remote method comes in two forms: a blocking
 * form that returns the response, and an async_ form that returns at once and delivers the
 * response to the matching callback_ method of LoginServicePrxCallback. ProtoCodec is named as the
 * codec.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.codec.ProtoCodec;
import com.bm.common.servant.entity.ILogin;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;
import com.qq.tars.protocol.tars.annotation.TarsCallback;

@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface LoginServicePrx {

	public ILogin.LoginRsp login(ILogin.LoginReq req);

	public void async_login(@TarsCallback LoginServicePrxCallback callback, ILogin.LoginReq req);

	public ILogin.GetUserInfoAndDeviceIdByTokenRsp getUserInfoAndDeviceIdByToken(ILogin.GetUserInfoAndDeviceIdByTokenReq req);

	public void async_getUserInfoAndDeviceIdByToken(@TarsCallback LoginServicePrxCallback callback,
			ILogin.GetUserInfoAndDeviceIdByTokenReq req);
}
