/*
 * on_close callback: the common fields plus bytes sent and received, as Long so missing values
 * stay null.
 */
package com.vallemex.icom.asst.common.model.srs;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class SrsCallBackOnClose extends SrsBaseCallBack {
    private Long send_bytes;
    private Long recv_bytes;
}
