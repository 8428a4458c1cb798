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
     * Any startup failure, including a missing NettyServer bean, is printed to stderr and main
     * returns without rethrowing.
     */
    public static void main(String[] args) throws UnknownHostException {
        //返回spring上下文
        try {
            SpringApplication app = new SpringApplication(IComAsstApplication.class);
            // The shared classpath's Tars starter listeners would load a Tars server config; this program is no Tars server.
            app.setListeners(app.getListeners().stream()
                    .filter(it -> !it.getClass().getName().startsWith("com.qq.tars")).collect(Collectors.toList()));
            ConfigurableApplicationContext application = app.run(args);
            // The Netty server starts only after the Spring context is fully built, so its
            // handlers can use Spring beans.
            NettyServer nettyServer = application.getBean(NettyServer.class);
            nettyServer.start();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
