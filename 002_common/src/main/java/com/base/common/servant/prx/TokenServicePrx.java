/*
 * Client contract for the token servant, encoded by ProtoCodec. getToken, refreshToken and
 * verifyToken each have two forms: a blocking one that returns its own response message, and an
 * async_ one that passes that response to TokenServicePrxCallback.
 */
package com.base.common.servant.prx;

import com.base.common.servant.ProtoCodec;
import com.base.common.servant.entity.BaseToken;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;
import com.qq.tars.protocol.tars.annotation.TarsCallback;

@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface TokenServicePrx {

    BaseToken.GetTokenRsp getToken(BaseToken.GetTokenReq req) ;

    void async_getToken(@TarsCallback TokenServicePrxCallback callback, BaseToken.GetTokenReq req) ;

    BaseToken.RefreshTokenRsp refreshToken(BaseToken.RefreshTokenReq req) ;

    void async_refreshToken(@TarsCallback TokenServicePrxCallback callback, BaseToken.RefreshTokenReq req) ;

    BaseToken.VerifyTokenRsp verifyToken(BaseToken.VerifyTokenReq req) ;

    void async_verifyToken(@TarsCallback TokenServicePrxCallback callback, BaseToken.VerifyTokenReq req) ;

}
