package com.vallemex.icom.asst;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.test.context.SpringBootContextLoader;

/**
 * Starts the assistant's context in the test JVM as its main does: without the Tars starter's
 * listeners (they would load a Tars server config and exit the JVM without -Dconfig).
 */
public class NoTarsContextLoader extends SpringBootContextLoader {
    @Override
    protected SpringApplication getSpringApplication() {
        return IComAsstApplication.withoutTars(super.getSpringApplication());
    }
}
