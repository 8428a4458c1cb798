/*
 * Receives asynchronous token results; each callback_ method takes the response of the
 * TokenServicePrx async_ call with the same suffix.
 */
package com.bm.common.servant.base.prx;

import com.bm.common.servant.base.entity.BaseToken;
import com.qq.tars.rpc.protocol.tars.support.TarsAbstractCallback;

public abstract class TokenServicePrxCallback extends TarsAbstractCallback {
    public abstract void callback_getToken(BaseToken.GetTokenRsp response);
    
    public abstract void callback_refreshToken(BaseToken.RefreshTokenRsp response);
    
    public abstract void callback_verifyToken(BaseToken.VerifyTokenRsp response);

}
