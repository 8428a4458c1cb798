/*
 * Starts the account service as a Spring Boot application that is also served as a Tars server,
 * imports RedisListener, and after startup hands the finished application context to RedisUtil.
 */
package com.base.account;

import com.base.common.util.RedisUtil;
import com.base.sms.RedisListener;
import com.qq.tars.spring.annotation.EnableTarsServer;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Import;

@EnableTarsServer
@SpringBootApplication
@Import(RedisListener.class)
public class AccountApplication {

    public static void main(String[] args) {
        // RedisListener gives RedisUtil the context as soon as the context is refreshed.
        ApplicationContext applicationContext = SpringApplication.run(AccountApplication.class, args);
        // Runs only after SpringApplication.run has returned, so the context passed here is fully
        // started.
        RedisUtil.init(applicationContext);
    }
}
