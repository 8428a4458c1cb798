/*
 * Starts the group chat service as a Spring Boot application with Tars server support, scanning
 * shared and group chat packages, then passes the finished context to RedisUtil.
 */
package com.bm.groupchat;

import com.bm.common.util.RedisUtil;
import com.qq.tars.spring.annotation.EnableTarsServer;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.ComponentScan;

@EnableTarsServer
@SpringBootApplication
@ComponentScan({"com.bm.common", "com.bm.groupchat"})
public class GroupChatApplication {
    public static void main(String[] args) {
        ApplicationContext ctx = SpringApplication.run(GroupChatApplication.class, args);
        RedisUtil.init(ctx);
    }
}
