/*
 * Getter-only SRS stream URL holder; SuperBuilder lets subclasses extend the builder, and
 * toBuilder copies an instance with changes.
 */
package com.vallemex.icom.asst.common.model.srs;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

/**
 * srs 流地址
 */
@Getter
@SuperBuilder(toBuilder = true)
@ToString
@EqualsAndHashCode
public class SrsBaseStreamUrl {
    private String rtcPublishPullUrl;
}
