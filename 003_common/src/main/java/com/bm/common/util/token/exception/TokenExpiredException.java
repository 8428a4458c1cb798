/*
 * Checked exception with just a message; Users maps it to TOKEN_EXPIRE.
 */
package com.bm.common.util.token.exception;

public class TokenExpiredException extends Exception {

    public TokenExpiredException(String message) {
        super(message);
    }
}
