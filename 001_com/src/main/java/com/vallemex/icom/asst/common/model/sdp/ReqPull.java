/*
 * Pull request: the BaseReq fields plus rid; equality includes the inherited fields.
 */
package com.vallemex.icom.asst.common.model.sdp;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 拉流请求
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ReqPull extends BaseReq {
    private String rid;
}
