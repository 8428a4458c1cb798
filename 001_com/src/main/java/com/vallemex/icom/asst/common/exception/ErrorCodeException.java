/*
 * Unchecked exception with a message only; no cause or error code is kept.
 */
package com.vallemex.icom.asst.common.exception;

public class ErrorCodeException extends RuntimeException {
    public ErrorCodeException(String message) {
        super(message);
    }
}
