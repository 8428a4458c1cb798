/*
 * Checked exception TokenUtil.encode throws when building a token fails, carrying the cause's
 * message.
 */
package com.base.token.token.exception;

/**
 * token编码异常
 **/
public class TokenEncodeException extends Exception {
    private static final long serialVersionUID = -951935971487088433L;

    public TokenEncodeException(String message) {
        super(message);
    }

}
