/*
 * Starts the Spring Boot application as a Tars server with RedisListener imported. It then calls
 * RedisUtil.init again with the context that SpringApplication.run returns.
 */
package com.base.sms;

import com.base.common.util.RedisUtil;
import com.qq.tars.spring.annotation.EnableTarsServer;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Import;

@SpringBootApplication
@Import(RedisListener.class)
@EnableTarsServer
public class SmsApplication {

    public static void main(String[] args) {
        ApplicationContext applicationContext = SpringApplication.run(SmsApplication.class, args);
        RedisUtil.init(applicationContext);
    }
}
