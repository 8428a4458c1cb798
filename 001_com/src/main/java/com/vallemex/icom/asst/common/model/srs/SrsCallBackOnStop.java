/*
 * on_stop callback: only the common fields, with equality including them.
 */
package com.vallemex.icom.asst.common.model.srs;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class SrsCallBackOnStop extends SrsBaseCallBack {
}
