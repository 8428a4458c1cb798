/*
 * Implements the three token calls by delegating to TokenUtil with the configured token.key and
 * token.expire. Each call catches any exception, logs only its message, and answers Code.FAIL with
 * no token or identifier set. Callers must check the code before using the payload.
 */
package com.base.token;

import com.base.common.servant.entity.BaseCommon;
import com.base.common.servant.entity.BaseToken;
import com.base.token.token.TokenInfo;
import com.base.token.token.TokenUtil;
import com.qq.tars.spring.annotation.TarsServant;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

/**
 * token服务: the token is the AES-encrypted TokenInfo (identifier, expiry).
 */
@TarsServant("TokenService")
public class TokenServiceServantImpl implements TokenServiceServant {
    private static final Logger log = LoggerFactory.getLogger(TokenServiceServantImpl.class);

    @Value("${token.key}")
    private String key;

    /**
     * 有效期(毫秒)
     */
    @Value("${token.expire}")
    private long expire;

    @Override
    public BaseToken.GetTokenRsp getToken(BaseToken.GetTokenReq req) {
        BaseToken.GetTokenRsp.Builder builder = BaseToken.GetTokenRsp.newBuilder();
        try {
            // TokenInfo.of gets only the identifier; the key and expire are passed alongside it.
            String token = TokenUtil.encode(TokenInfo.of(req.getIdentifier()), key, expire);
            return builder.setCode(BaseCommon.Code.SUCCESS).setToken(token).build();
        } catch (Exception e) {
            // Logs only the message, without the stack trace, at info level.
            log.info("getToken:{}", e.getMessage());
            return builder.setCode(BaseCommon.Code.FAIL).build();
        }
    }

    @Override
    public BaseToken.RefreshTokenRsp refreshToken(BaseToken.RefreshTokenReq req) {
        BaseToken.RefreshTokenRsp.Builder builder = BaseToken.RefreshTokenRsp.newBuilder();
        try {
            // Refresh uses the same key and expire as issue, so old and new tokens share one key.
            String token = TokenUtil.refresh(req.getToken(), key, expire);
            return builder.setCode(BaseCommon.Code.SUCCESS).setToken(token).build();
        } catch (Exception e) {
            log.info("refreshToken:{}", e.getMessage());
            return builder.setCode(BaseCommon.Code.FAIL).build();
        }
    }

    @Override
    public BaseToken.VerifyTokenRsp verifyToken(BaseToken.VerifyTokenReq req) {
        BaseToken.VerifyTokenRsp.Builder builder = BaseToken.VerifyTokenRsp.newBuilder();
        try {
            // Only the identifier of the decoded TokenInfo is returned; any exception from decode
            // ends as FAIL.
            TokenInfo tokenInfo = TokenUtil.decode(req.getToken(), key);
            return builder.setCode(BaseCommon.Code.SUCCESS).setIdentifier(tokenInfo.getIdentifier()).build();
        } catch (Exception e) {
            log.info("verifyToken:{}", e.getMessage());
            return builder.setCode(BaseCommon.Code.FAIL).build();
        }
    }
}
