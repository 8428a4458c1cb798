/*
 * Hands the Spring context to RedisUtil.init on every ApplicationContextEvent the context
 * publishes, such as refresh or close. SmsApplication registers it through @Import.
 */
package com.base.sms;

import com.base.common.util.RedisUtil;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ApplicationContextEvent;

public class RedisListener implements ApplicationListener<ApplicationContextEvent> {
    @Override
    public void onApplicationEvent(ApplicationContextEvent event) {
        ApplicationContext applicationContext = event.getApplicationContext();
        RedisUtil.init(applicationContext);
    }
}
