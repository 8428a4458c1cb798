/*
 * Publish-event callback model that adds a tcUrl to the base callback fields, with inherited
 * fields included in equality.
 */
package com.vallemex.icom.asst.common.model.srs;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class SrsCallBackOnPublish extends SrsBaseCallBack{
    private String tcUrl;
}
