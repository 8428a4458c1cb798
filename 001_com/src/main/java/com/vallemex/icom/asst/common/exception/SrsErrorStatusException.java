/*
 * Unchecked exception holding just a message; it can be thrown without a throws clause.
 */
package com.vallemex.icom.asst.common.exception;

public class SrsErrorStatusException extends RuntimeException {
    public SrsErrorStatusException(String message) {
        super(message);
    }
}
