/*
 * Binds executor settings under async.pools.publisher on top of those inherited from
 * AbstractExecutorPool. Equality includes inherited fields, and the thread name prefix defaults to
 * publisher-thread-pools.
 */
package com.vallemex.icom.asst.conf.properties;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@EqualsAndHashCode(callSuper = true)
@Component
@ConfigurationProperties(prefix = "async.pools.publisher")
public class PublisherExecutorPool extends AbstractExecutorPool{

    private String threadNamePrefix = "publisher-thread-pools";

}
