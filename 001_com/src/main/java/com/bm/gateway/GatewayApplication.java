/*
 * Boots the Spring context for the gateway, then starts a Netty server for client messages using
 * the host and port of a configured Tars servant adapter and the TLS settings bean. Scheduling,
 * servlet filters such as TokenFilter and Swagger documentation are enabled here, and remote
 * properties come from gateway.json.
 */
package com.bm.gateway;

import com.bm.common.entity.ServantConfig;
import com.bm.common.util.RedisUtil;
import com.bm.common.util.ServantAdapterConfigUtil;
import com.bm.gateway.netty.NettyStarter;
import com.qq.tars.spring.annotation.RemotePropertySource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.scheduling.annotation.EnableScheduling;

import springfox.documentation.swagger2.annotations.EnableSwagger2;

@SpringBootApplication
@EnableSwagger2
@EnableScheduling
@ServletComponentScan
@RemotePropertySource("gateway.json")
@ComponentScan({"com.bm.common", "com.bm.gateway"})
public class GatewayApplication {

    private static final Logger log = LoggerFactory.getLogger(GatewayApplication.class);

    public static void main(String[] args) {
        ApplicationContext applicationContext = SpringApplication.run(GatewayApplication.class, args);
        // Must run after the context exists, since RedisUtil is initialised from it;
        // TimeInterceptor stores slow requests through RedisUtil.
        RedisUtil.init(applicationContext);

        // The adapter entry is looked up by its full servant name; its host and port become the
        // Netty listen address.
        ServantConfig servantConfig = ServantAdapterConfigUtil.get("Gateway.Gateway.MessageFromClient");

        String host = servantConfig.getHost();
        int port = servantConfig.getPort();

        TLSConfig tLSConfig = applicationContext.getBean(TLSConfig.class);
        log.info("Host:{}", host);
        log.info("Port:{}", port);
        // The constructor is called for its effect; the instance is not kept.
        new NettyStarter(host, port, tLSConfig);
    }

}
