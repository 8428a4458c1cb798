/*
 * Outcome of a publish: code 0 with a RespAnswer on success, -1 on failure; callers treat any
 * nonzero code as failure.
 */
package com.vallemex.icom.asst.common.model.sdp;

import com.vallemex.icom.asst.common.model.message.NewsLetter;

import lombok.Builder;
import lombok.Data;

/**
 * 推流结果：0 成功，-1 失败
 */
@Data
@Builder
public class FutureAnswer {
    private int code;
    private RespAnswer respAnswer;
    private NewsLetter newsLetter;
}
