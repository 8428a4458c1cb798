/*
 * Error reply to a client: message type, error code and message text.
 */
package com.vallemex.icom.asst.common.model.sdp;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class RespError {
    private String msgType;
    private String code;
    private String msg;
}
