/*
 * Issues and checks HMAC-SHA256 JSON Web Tokens that carry a user id (uid) and a room id (rid),
 * signed with a secret read from the JWT_SECRET environment variable. sign creates a token that
 * expires one hour after issue. verify checks the signature, the expiry and that both claims equal
 * the expected values. getUid and getRid only decode the token, with no signature or expiry check,
 * so their results prove nothing about validity.
 */
package com.vallemex.icom.asst.common.util;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTVerifier;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTDecodeException;
import com.auth0.jwt.interfaces.DecodedJWT;

import java.util.Date;

public class TokenUtils {
    // token密钥
    private static final String SECRET = System.getenv().getOrDefault("JWT_SECRET", "<jwt-secret>");
    // token过期时间
    private static final long EXPIRE_TIME = 60 * 60 * 1000;
    //token校验
    public static boolean verify(String token, String uid, String rid) {
        try {
            Algorithm algorithm = Algorithm.HMAC256(SECRET);
            // withClaim makes verification fail unless the token's uid and rid equal these exact
            // arguments. The issuer set by sign is not required here.
            JWTVerifier verifier = JWT.require(algorithm)
                    .withClaim("uid", uid)
                    .withClaim("rid", rid)
                    .build();
            verifier.verify(token);
            return true;
        } catch (Exception e) {
            // Every verification failure becomes false rather than an exception: a bad signature,
            // an expired token, a claim mismatch or a malformed token.
            return false;
        }
    }
    //获取token中的用户名
    public static String getUid(String token) {
        try {
            DecodedJWT jwt = JWT.decode(token);
            // Returns null when the token has no uid claim. Only a malformed token raises the
            // decode exception.
            return jwt.getClaim("uid").asString();
        } catch (JWTDecodeException e) {
            return null;
        }
    }
    //获取token中的租户房间号
    public static String getRid(String token) {
        try {
            DecodedJWT jwt = JWT.decode(token);
            return jwt.getClaim("rid").asString();
        } catch (JWTDecodeException e) {
            return null;
        }
    }
    public static String sign(String uid, String rid) {
        // EXPIRE_TIME is 60*60*1000 ms, so a token issued at time t expires at t plus one hour.
        Date expire_time = new Date(System.currentTimeMillis() + EXPIRE_TIME);
        Algorithm algorithm = Algorithm.HMAC256(SECRET);
        // 附带uid、rid信息
        Date date = new Date();
        return JWT.create()
                .withIssuer("auth0")   //发布者
                .withClaim("uid",uid)
                .withClaim("rid",rid)
                .withIssuedAt(date)   //生效时间
                .withExpiresAt(expire_time)   //过期时间
                .sign(algorithm);

    }

}
