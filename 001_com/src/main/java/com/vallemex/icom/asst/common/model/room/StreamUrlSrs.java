package com.vallemex.icom.asst.common.model.room;

import com.vallemex.icom.asst.common.model.srs.SrsBaseStreamUrl;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

/**
 * srs域名拓展
 */
@Getter
@SuperBuilder(toBuilder = true)
@ToString
@EqualsAndHashCode(callSuper = true)
public class StreamUrlSrs extends SrsBaseStreamUrl {

}
