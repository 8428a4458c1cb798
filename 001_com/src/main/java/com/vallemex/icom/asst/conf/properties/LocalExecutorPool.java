/*
 * Binds executor settings under async.pools.local on top of those inherited from
 * AbstractExecutorPool. Equality includes inherited fields, and the thread name prefix defaults to
 * local-thread-pools.
 */
package com.vallemex.icom.asst.conf.properties;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@EqualsAndHashCode(callSuper = true)
@Component
@ConfigurationProperties(prefix = "async.pools.local")
public class LocalExecutorPool extends AbstractExecutorPool{

    private String threadNamePrefix = "local-thread-pools";

}
