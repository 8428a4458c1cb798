package com.base.account;

import com.base.common.util.RedisUtil;
import com.qq.tars.spring.annotation.EnableTarsServer;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ApplicationContext;

@EnableTarsServer
@SpringBootApplication
public class AccountApplication {

    public static void main(String[] args) {
        // RedisUtil receives the fully started context, so it can be used only after run()
        // returns.
        ApplicationContext applicationContext = SpringApplication.run(AccountApplication.class, args);
        RedisUtil.init(applicationContext);
    }
}
