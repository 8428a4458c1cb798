/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.vallemex.icom.asst.common.exception;

public class CmdCategoryException extends RuntimeException {
    public CmdCategoryException(String message) {
        super(message);
    }
}
