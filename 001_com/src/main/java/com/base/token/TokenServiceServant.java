/*
 * Tars interface of the token service: issue a token for an identifier, refresh a token, or verify
 * one. ProtoCodec carries the protobuf messages.
 */
package com.base.token;

import com.base.common.servant.ProtoCodec;
import com.base.common.servant.entity.BaseToken;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;

@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface TokenServiceServant {
    BaseToken.GetTokenRsp getToken(BaseToken.GetTokenReq req);

    BaseToken.RefreshTokenRsp refreshToken(BaseToken.RefreshTokenReq req);

    BaseToken.VerifyTokenRsp verifyToken(BaseToken.VerifyTokenReq req);
}
