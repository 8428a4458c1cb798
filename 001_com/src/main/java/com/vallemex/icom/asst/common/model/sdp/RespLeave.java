/*
 * Reply body holding a message type and the target named in to.
 */
package com.vallemex.icom.asst.common.model.sdp;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class RespLeave {
    private String msgType;
    private String to;
}
