/*
 * Turns a TokenInfo into an encrypted string token and back. Encoding stamps an expiry time into
 * the passed object, serialises it to JSON and encrypts it with AESUtil under a key. Decoding
 * decrypts, parses and, unless told not to, rejects tokens whose expiry has passed. Overloads
 * default the key to AES_KEY and the lifetime to EXPIRE.
 */
package com.bm.common.util.token;

import com.bm.common.util.JSON;
import com.bm.common.util.token.exception.TokenEncodeException;
import com.bm.common.util.token.exception.TokenExpiredException;
import com.bm.common.util.token.exception.TokenInvalidException;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TokenUtil {
	
	private static final Logger log = LoggerFactory.getLogger(TokenUtil.class);
	
	/**
	 * Read once at class load from the TOKEN_AES_KEY environment variable, with a fallback when it
	 * is unset.
	 */
	private static final String AES_KEY = System.getenv().getOrDefault("TOKEN_AES_KEY", "YOUR_AES_KEY_HERE");
	/**
	 * 30 days, that is 2,592,000,000 ms.
	 */
	public static final long EXPIRE = 1000L * 60 * 60 * 24 * 30;
	/**
	 * 30 minutes, that is 1,800,000 ms.
	 */
	public static final long SMS_TOKEN_EXPIRE = 1000L * 30 * 60;
	
	public static String encode(TokenInfo tokenInfo) throws TokenEncodeException {
		
		return encode(tokenInfo, EXPIRE, AES_KEY);
	}
	
	public static String encodeSms(TokenInfo tokenInfo) throws TokenEncodeException {
		
		return encode(tokenInfo, SMS_TOKEN_EXPIRE, AES_KEY);
	}
	
	/**
	 * Mutates tokenInfo by setting expireAt to now plus expire. Any encryption or serialisation
	 * failure becomes a TokenEncodeException that carries only the original message.
	 */
	public static String encode(TokenInfo tokenInfo, long expire, String key) throws TokenEncodeException {
		long expireAt = System.currentTimeMillis() + expire;
		tokenInfo.setExpireAt(expireAt);
		String token = "";
		try {
			token = AESUtil.encrypt(JSON.toJSONString(tokenInfo), key);
		} catch (Exception e) {
			throw new TokenEncodeException(e.getMessage());
		}
		return token;
	}
	
	public static TokenInfo decode(String token) throws NoSuchPaddingException, TokenInvalidException, UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException,
			NoSuchAlgorithmException, InvalidKeyException, TokenExpiredException {

		return decode(token, AES_KEY, true);
	}
	
	/**
	 * Collapses the crypto and encoding exceptions into TokenInvalidException, so callers deal
	 * with just the two token exceptions.
	 */
	public static TokenInfo decodeToken(String token) throws TokenInvalidException, TokenExpiredException{
		try {
			return decode(token, AES_KEY, true);
		} catch (NoSuchPaddingException | BadPaddingException | UnsupportedEncodingException
				| IllegalBlockSizeException | NoSuchAlgorithmException | InvalidKeyException e) {
			e.printStackTrace();
			throw new TokenInvalidException("Token invalid");
		}
		
	}
	
	public static TokenInfo decode(String token, boolean expire) throws NoSuchPaddingException, TokenInvalidException, UnsupportedEncodingException, IllegalBlockSizeException,
			BadPaddingException, NoSuchAlgorithmException, InvalidKeyException, TokenExpiredException {

		return decode(token, AES_KEY, expire);
	}

	public static TokenInfo decode(String token, String key) throws NoSuchPaddingException, TokenInvalidException, UnsupportedEncodingException, IllegalBlockSizeException,
			BadPaddingException, NoSuchAlgorithmException, InvalidKeyException, TokenExpiredException {

		return decode(token, key, true);
	}

	/**
	 * A null parse result means invalid, and an expireAt earlier than now means expired. With
	 * expire=false the age is not checked, so the token only has to decrypt and parse.
	 */
	public static TokenInfo decode(String token, String key, boolean expire) throws NoSuchPaddingException, TokenInvalidException, UnsupportedEncodingException,
			IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, InvalidKeyException, TokenExpiredException {

		TokenInfo tokenInfo;
		try {
			tokenInfo = JSON.parseObject(AESUtil.decrypt(token, key), TokenInfo.class);
			if (tokenInfo == null) {
				throw new TokenInvalidException("token\u65e0\u6548");
			} else if (expire && tokenInfo.getExpireAt() < System.currentTimeMillis()) {
				throw new TokenExpiredException(tokenInfo.toString() + "token\u8fc7\u671f");
			}
		} catch (Exception e) {
			throw e;
		}

		return tokenInfo;
	}
	
	/**
	 * The new token always gets EXPIRE from now, whatever lifetime the old one had, so an SMS
	 * token comes back with a 30-day expiry.
	 */
	public static String refresh(String oldToken) throws NoSuchPaddingException, TokenInvalidException, UnsupportedEncodingException, IllegalBlockSizeException,
			BadPaddingException, NoSuchAlgorithmException, InvalidKeyException, TokenEncodeException, TokenExpiredException {
		
		// decode refuses an invalid or expired token
		return encode(decode(oldToken));
	}

}
