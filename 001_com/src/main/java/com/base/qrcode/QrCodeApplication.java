/*
 * Spring Boot entry point that also turns on the Tars server for this application.
 */
package com.base.qrcode;

import com.qq.tars.spring.annotation.EnableTarsServer;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
@EnableTarsServer
public class QrCodeApplication {
	public static void main(String[] args) {
		SpringApplication.run(QrCodeApplication.class, args);
	}
}
