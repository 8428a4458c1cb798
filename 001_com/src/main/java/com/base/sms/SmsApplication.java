package com.base.sms;

import com.base.common.util.RedisUtil;
import com.qq.tars.spring.annotation.EnableTarsServer;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ApplicationContext;

@SpringBootApplication
@EnableTarsServer
public class SmsApplication {

    public static void main(String[] args) {
        ApplicationContext applicationContext = SpringApplication.run(SmsApplication.class, args);
        RedisUtil.init(applicationContext);
    }
}
