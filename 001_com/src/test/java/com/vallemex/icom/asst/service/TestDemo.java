/*
 * Starts a Spring Boot context on a random port with the asst config name and a custom context
 * loader, then builds a map from message types to print handlers.
 */
package com.vallemex.icom.asst.service;

import com.vallemex.icom.asst.NoTarsContextLoader;
import com.vallemex.icom.asst.common.enums.MsgTypeEnum;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * 测试
 */
@RunWith(SpringRunner.class)
@SpringBootTest(properties = "spring.config.name=asst", webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ContextConfiguration(loader = NoTarsContextLoader.class)
public class TestDemo {

    private static final Logger log= LoggerFactory.getLogger(TestDemo.class);

    @Test
    public void test1(){
        // Both keys map to reqAV1 and no handler is ever applied, so the test only checks that the
        // context loads and the map builds.
        Map<MsgTypeEnum,Function<MsgTypeEnum,Void>> msgTypeMap = new HashMap<>(16);
        msgTypeMap.put(MsgTypeEnum.ReqSponsor,reqAV1);
        msgTypeMap.put(MsgTypeEnum.RespAgree,reqAV1);
    }



    /**
     * Prints the message type and a label, then returns null because the result type is Void.
     */
    private final Function<MsgTypeEnum,Void> reqAV1 = (it) -> {
        System.out.println(it);
        System.out.println("reqAV1");
        return null;
    };

    private final Function<MsgTypeEnum,Void> reqAV2 = (it) -> {
        System.out.println(it);
        System.out.println("reqAV2");
        return null;
    };
}
