/*
 * Starts the push service as a Spring Boot application that also serves Tars servants and runs
 * scheduled tasks. It imports the RedisListener from the sms package, then passes the started
 * context to RedisUtil.
 */
package com.base.push;

import com.base.common.util.RedisUtil;
import com.base.sms.RedisListener;
import com.qq.tars.spring.annotation.EnableTarsServer;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Import;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableTarsServer
@EnableScheduling
@Import(RedisListener.class)
public class PushApplication {

    public static void main(String[] args) {
        // RedisListener gives RedisUtil the context as soon as the context is refreshed.
        ApplicationContext applicationContext = SpringApplication.run(PushApplication.class, args);
        // This runs after run returns, so RedisUtil receives the fully started context.
        RedisUtil.init(applicationContext);
    }
}
