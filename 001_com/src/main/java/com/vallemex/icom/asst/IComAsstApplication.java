package com.vallemex.icom.asst;

import com.github.lianjiatech.retrofit.spring.boot.core.RetrofitScan;
import com.vallemex.icom.asst.server.NettyServer;

import java.net.UnknownHostException;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.scheduling.annotation.EnableScheduling;

@EnableScheduling
@SpringBootApplication
@RetrofitScan(value = "com.vallemex.icom.asst.service.httpapi")
public class IComAsstApplication {
    private static final Logger log = LoggerFactory.getLogger(IComAsstApplication.class);

    /**
     * Any startup failure, including a missing NettyServer bean, is logged and the process
     * exits with a non-zero status.
     */
    public static void main(String[] args) throws UnknownHostException {
        //返回spring上下文
        try {
            ConfigurableApplicationContext application = withoutTars(new SpringApplication(IComAsstApplication.class)).run(args);
            // The Netty server starts only after the Spring context is fully built, so its
            // handlers can use Spring beans.
            NettyServer nettyServer = application.getBean(NettyServer.class);
            nettyServer.start();
        } catch (Throwable e) {
            log.error("Application startup failed", e);
            System.exit(1);
        }
    }

    /**
     * Drops the shared classpath's Tars starter listeners: they would load a Tars server config, and this
     * program is no Tars server.
     */
    static SpringApplication withoutTars(SpringApplication app) {
        app.setListeners(app.getListeners().stream()
                .filter(it -> !it.getClass().getName().startsWith("com.qq.tars")).collect(Collectors.toList()));
        return app;
    }

}
