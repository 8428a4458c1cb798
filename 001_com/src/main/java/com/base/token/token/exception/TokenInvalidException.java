/*
 * Checked exception TokenUtil.decode throws when the decrypted token parses to null.
 */
package com.base.token.token.exception;

public class TokenInvalidException extends Exception {
    private static final long serialVersionUID = -8719438858359147927L;

    public TokenInvalidException(String message) {
        super(message);
    }
}
