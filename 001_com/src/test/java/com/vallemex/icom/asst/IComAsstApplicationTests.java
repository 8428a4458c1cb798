package com.vallemex.icom.asst;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class IComAsstApplicationTests {

    /**
     * This passes if the Spring Boot context starts; the body is meant to be empty.
     */
    @Test
    void contextLoads() {
    }

}
