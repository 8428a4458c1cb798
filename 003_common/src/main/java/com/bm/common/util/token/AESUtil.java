package com.bm.common.util.token;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of a text under a key string (the MD5 of the key is the AES-128 key); the cipher text is
 * URL-safe Base64.
 */
public class AESUtil {

    public static String encrypt(String content, String key) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException {
        byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(content.getBytes("UTF-8"));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    public static String decrypt(String content, String key) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException {
        byte[] bytes;
        try {
            bytes = Base64.getUrlDecoder().decode(content);
        } catch (IllegalArgumentException e) {
            throw new BadPaddingException(e.getMessage());
        }
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(bytes), "UTF-8");
    }

    private static Cipher cipher(int mode, String key) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, UnsupportedEncodingException {
        byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(raw, "AES"));
        return cipher;
    }
}
