/*
 * Checked exception TokenUtil.decode throws when a token's expiry time has passed.
 */
package com.base.token.token.exception;

public class TokenExpiredException extends Exception {
    private static final long serialVersionUID = -7236960755457489662L;

    public TokenExpiredException(String message) {
        super(message);
    }
}
