package com.vallemex.icom.asst;

import java.util.stream.Collectors;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.test.context.SpringBootContextLoader;

/**
 * Starts the assistant's context in the test JVM as its main does: without the Tars starter's
 * listeners (they would load a Tars server config and exit the JVM without -Dconfig).
 */
public class NoTarsContextLoader extends SpringBootContextLoader {
    @Override
    protected SpringApplication getSpringApplication() {
        SpringApplication app = super.getSpringApplication();
        app.setListeners(app.getListeners().stream()
                .filter(it -> !it.getClass().getName().startsWith("com.qq.tars")).collect(Collectors.toList()));
        return app;
    }
}
