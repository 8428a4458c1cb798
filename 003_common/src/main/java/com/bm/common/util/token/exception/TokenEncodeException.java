/*
 * Plain checked exception holding a message; callers must declare or catch it.
 */
package com.bm.common.util.token.exception;

public class TokenEncodeException extends Exception {

    public TokenEncodeException(String message) {
        super(message);
    }
}
