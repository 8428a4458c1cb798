package com.vallemex.icom.asst.common.model.sdp;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 推流请求
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ReqPublish extends BaseReq {
}
