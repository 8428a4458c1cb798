/*
 * Turns failures of Retrofit calls into runtime exceptions. Exception and I/O failures are logged,
 * then passed to the interface's default conversion. A response that did arrive is checked for
 * success.
 */
package com.vallemex.icom.asst.conf.decode;

import com.github.lianjiatech.retrofit.spring.boot.core.ErrorDecoder;
import com.vallemex.icom.asst.common.enums.ErrorCodeEnum;
import com.vallemex.icom.asst.common.exception.SrsErrorStatusException;
import com.vallemex.icom.asst.common.util.FuncUtils;

import java.io.IOException;

import lombok.extern.slf4j.Slf4j;
import okhttp3.Request;
import okhttp3.Response;

import org.springframework.stereotype.Component;

/**
 * Rpc：异常自定义处理
 */
@Slf4j
@Component
public class HttpErrorDecoder implements ErrorDecoder {


    @Override
    public RuntimeException exceptionDecode(Request request, Exception cause) {
        log.error("rpc：异常");
        return ErrorDecoder.super.exceptionDecode(request, cause);
    }

    /**
     * The condition given to FuncUtils is a non-successful response. Its handler logs, then throws
     * SrsErrorStatusException with the UNKNOWN_ERROR code instead of returning an exception. When
     * the handler does not throw, the method returns null.
     */
    public RuntimeException invalidRespDecode(Request request, Response response) {
        FuncUtils.isTrue(!response.isSuccessful())
                .trueHandle(() -> {
                    log.error("rpc：远程无响应");
                    throw new SrsErrorStatusException(ErrorCodeEnum.UNKNOWN_ERROR.getCode());
                });
        return null;
    }

    @Override
    public RuntimeException ioExceptionDecode(Request request, IOException cause) {
        log.error("rpc：i/o异常");
        return ErrorDecoder.super.ioExceptionDecode(request, cause);
    }


}
