/*
 * Implementations get async token results through callback_getToken, callback_refreshToken and
 * callback_verifyToken, each typed to the response of the matching TokenServicePrx call.
 */
package com.base.common.servant.prx;

import com.base.common.servant.entity.BaseToken;
import com.qq.tars.rpc.protocol.tars.support.TarsAbstractCallback;

public abstract class TokenServicePrxCallback extends TarsAbstractCallback {

    public abstract void callback_getToken(BaseToken.GetTokenRsp ret) ;

    public abstract void callback_refreshToken(BaseToken.RefreshTokenRsp ret) ;

    public abstract void callback_verifyToken(BaseToken.VerifyTokenRsp ret) ;

}
