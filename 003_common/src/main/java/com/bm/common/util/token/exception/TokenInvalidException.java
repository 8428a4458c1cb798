/*
 * Checked exception carrying only a message, with no extra state.
 */
package com.bm.common.util.token.exception;

public class TokenInvalidException extends Exception {

    public TokenInvalidException(String message) {
        super(message);
    }
}
