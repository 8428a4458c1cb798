/*
 * Turns Tars RPC client failures raised from Spring controllers into failure bodies built by
 * Result.fail, printing the stack trace first.
 */
package com.bm.gateway;

import com.bm.common.util.Result;
import com.qq.tars.rpc.exc.ClientException;
import com.qq.tars.rpc.exc.NotConnectedException;

import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * @Description all exception handler
 **/
@RestControllerAdvice
public class AllExceptionHandler {

    @ExceptionHandler(ClientException.class)
    public byte[] clientExceptionHandler(ClientException e) {
        e.printStackTrace();
        return Result.fail(e.getMessage());
    }

    @ExceptionHandler(NotConnectedException.class)
    public byte[] clientExceptionHandler(NotConnectedException e) {
        e.printStackTrace();
        // A lost connection returns a fixed generic message instead of the exception text.
        return Result.fail("server error");
    }

}
