/*
 * Declares the client proxy for tokens, covering issuing, refreshing and verifying. Each is
 * available as a blocking call that returns the response, and as an async_ variant whose response
 * goes to TokenServicePrxCallback. Encoding is done by ProtoCodec, named in the annotation.
 */
package com.bm.common.servant.base.prx;

import com.bm.common.servant.base.entity.BaseToken;
import com.bm.common.servant.codec.ProtoCodec;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;
import com.qq.tars.protocol.tars.annotation.TarsCallback;

@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface TokenServicePrx {
    BaseToken.GetTokenRsp getToken(BaseToken.GetTokenReq request);
    
    void async_getToken(@TarsCallback TokenServicePrxCallback callback, BaseToken.GetTokenReq request);
    
    BaseToken.RefreshTokenRsp refreshToken(BaseToken.RefreshTokenReq request);
    
    void async_refreshToken(@TarsCallback TokenServicePrxCallback callback, BaseToken.RefreshTokenReq request);
    
    BaseToken.VerifyTokenRsp verifyToken(BaseToken.VerifyTokenReq request);
    
    void async_verifyToken(@TarsCallback TokenServicePrxCallback callback, BaseToken.VerifyTokenReq request);

}
