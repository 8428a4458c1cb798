package com.base.push;

import com.base.common.util.RedisUtil;
import com.qq.tars.spring.annotation.EnableTarsServer;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableTarsServer
@EnableScheduling
public class PushApplication {

    public static void main(String[] args) {
        ApplicationContext applicationContext = SpringApplication.run(PushApplication.class, args);
        // RedisUtil is set up only after the context has fully started, since it needs the running
        // context.
        RedisUtil.init(applicationContext);
    }
}
