/*
 * Play-event callback model that adds a page URL to the inherited base callback fields.
 */
package com.vallemex.icom.asst.common.model.srs;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class SrsCallBackOnPlay extends SrsBaseCallBack{
    String pageUrl;


}
