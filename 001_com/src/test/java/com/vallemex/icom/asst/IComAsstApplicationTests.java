/*
 * Passes when the application context starts on a random port with config name asst, built by
 * NoTarsContextLoader.
 */
package com.vallemex.icom.asst;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.ContextConfiguration;

@SpringBootTest(properties = "spring.config.name=asst", webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ContextConfiguration(loader = NoTarsContextLoader.class)
class IComAsstApplicationTests {

    @Test
    void contextLoads() {
    }

}
