/*
 * Spring Boot entry point; EnableTarsServer also starts the Tars server, so
 * TokenServiceServantImpl is served as TokenService.
 */
package com.base.token;

import com.qq.tars.spring.annotation.EnableTarsServer;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
@EnableTarsServer
public class TokenApplication {

    public static void main(String[] args) {
        SpringApplication.run(TokenApplication.class, args);
    }
}
