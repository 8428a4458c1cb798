/*
 * Turns a TokenInfo into an encrypted JSON string and back with a caller-supplied key, using
 * AESUtil for the cipher step. encode writes an absolute expiry into the passed object, so the
 * caller's TokenInfo is changed. decode parses the decrypted JSON and rejects a null result or an
 * expired one. refresh chains the two to re-issue a token with a new lifetime.
 */
package com.base.token.token;

import com.base.common.util.JSON;
import com.base.token.token.exception.TokenEncodeException;
import com.base.token.token.exception.TokenExpiredException;
import com.base.token.token.exception.TokenInvalidException;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class TokenUtil {
    public static String encode(TokenInfo tokenInfo, String key, long expire) throws TokenEncodeException {
        // expire is a duration in milliseconds added to now; e.g. now 1,000,000 plus 3,600,000
        // gives expireAt 4,600,000, one hour later.
        long expireAt = System.currentTimeMillis() + expire;
        tokenInfo.setExpireAt(expireAt);
        String token = "";
        try {
            token = AESUtil.encrypt(JSON.toJSONString(tokenInfo), key);
        } catch (Exception e) {
            // Any serialisation or encryption failure becomes TokenEncodeException carrying only
            // the message, so the cause's stack trace is not kept.
            throw new TokenEncodeException(e.getMessage());
        }

        return token;
    }

    public static TokenInfo decode(String token, String key)
            throws NoSuchPaddingException, TokenInvalidException, UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, InvalidKeyException, TokenExpiredException {
        // The public decode always checks expiry.
        return decode(token, key, true);
    }

    /**
     * 解密token, expire为true时检查是否过期
     */
    private static TokenInfo decode(String token, String key, boolean expire)
            throws NoSuchPaddingException, TokenInvalidException, UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, InvalidKeyException, TokenExpiredException {
        try {
            TokenInfo tokenInfo = JSON.parseObject(AESUtil.decrypt(token, key), TokenInfo.class);
            if (tokenInfo == null) {
                throw new TokenInvalidException("token无效");
            } else if (expire && tokenInfo.getExpireAt() < System.currentTimeMillis()) {
                throw new TokenExpiredException(tokenInfo.toString() + "token过期");
            }
            return tokenInfo;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 刷新token
     */
    public static String refresh(String oldToken, String aesKey, long expire)
            throws NoSuchPaddingException, TokenInvalidException, UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, InvalidKeyException, TokenEncodeException, TokenExpiredException {
        // decode refuses an invalid or expired token
        return encode(decode(oldToken, aesKey), aesKey, expire);
    }

}
