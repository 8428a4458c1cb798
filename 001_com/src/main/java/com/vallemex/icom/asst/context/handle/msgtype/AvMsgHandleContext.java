/*
 * Routes an audio/video event to a chain handler bean chosen by the msgType value in the message
 * body, via the bean name MsgTypeEnum gives.
 */
package com.vallemex.icom.asst.context.handle.msgtype;

import com.vallemex.icom.asst.common.enums.MsgTypeEnum;
import com.vallemex.icom.asst.context.handle.NoBackArgsBaseHandle;

import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * 按 body 中的 msgType 找到对应 bean（MsgTypeEnum.getBeanName）处理
 */
@Component
@RequiredArgsConstructor
public class AvMsgHandleContext {

    private final ApplicationContext applicationContext;

    /**
     * Suppressed because doChain is called on the raw NoBackArgsBaseHandle type with the event.
     */
    @SuppressWarnings("unchecked")
    public void todo(AvMsgHandleEvent event) {
        Map<String, Object> body = event.getNewsLetter().getMessage().getBody();
        // String.valueOf turns a missing msgType key into the string "null" before MsgTypeEnum.of
        // resolves it.
        MsgTypeEnum msgType = MsgTypeEnum.of(String.valueOf(body.get(MsgTypeEnum.META)));
        // The bean is looked up by name on each call; an unknown name throws
        // NoSuchBeanDefinitionException, and a bean of another type throws
        // BeanNotOfRequiredTypeException.
        applicationContext.getBean(msgType.getBeanName(), NoBackArgsBaseHandle.class).doChain(event);
    }
}
