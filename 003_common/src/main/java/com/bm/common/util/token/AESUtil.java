/*
 * encrypt draws a fresh IV on each call and puts it in front of the GCM output before Base64, and
 * decrypt splits that same layout apart again. Both get their Cipher from cipher(), which derives
 * the key again on every call. Bad Base64 and texts shorter than the IV both come out as
 * BadPaddingException, so a caller meets one exception type for unreadable input.
 */
package com.bm.common.util.token;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM of a text under a key string (the SHA-256 of the key is the AES-256 key); the random IV and the cipher
 * text are URL-safe Base64, and a changed cipher text fails the GCM tag check.
 */
public class AESUtil {

    /**
     * Twelve bytes (96 bits), the IV length GCM is built for; encrypt writes and decrypt reads
     * exactly this many leading bytes.
     */
    private static final int IV_LENGTH = 12;
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String encrypt(String content, String key) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException {
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(content.getBytes("UTF-8"));
        // Layout is the IV followed by the cipher text with its 16-byte tag; a 5-byte content
        // gives 12 + 5 + 16 = 33 bytes, which is 44 Base64 characters without padding.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(ByteBuffer.allocate(IV_LENGTH + bytes.length).put(iv).put(bytes).array());
    }

    public static String decrypt(String content, String key) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException {
        byte[] bytes;
        try {
            bytes = Base64.getUrlDecoder().decode(content);
        } catch (IllegalArgumentException e) {
            throw new BadPaddingException(e.getMessage());
        }
        // This guards only the IV split; the tag check in doFinal still rejects a body that is too
        // short or has been changed.
        if (bytes.length < IV_LENGTH) {
            throw new BadPaddingException("cipher text too short");
        }
        return new String(cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(bytes, IV_LENGTH)).doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH), "UTF-8");
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, UnsupportedEncodingException {
        byte[] raw = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        try {
            // 128-bit tag over a 32-byte SHA-256 key, so any key string yields AES-256;
            // InvalidAlgorithmParameterException is not in the throws list, so it leaves as
            // InvalidKeyException.
            cipher.init(mode, new SecretKeySpec(raw, "AES"), new GCMParameterSpec(128, iv));
        } catch (InvalidAlgorithmParameterException e) {
            throw new InvalidKeyException(e);
        }
        return cipher;
    }
}
