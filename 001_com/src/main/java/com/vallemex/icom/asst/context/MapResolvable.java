package com.vallemex.icom.asst.context;

import com.google.common.collect.ClassToInstanceMap;
import com.google.common.collect.MutableClassToInstanceMap;

import lombok.Data;

import org.springframework.stereotype.Component;

/**
 * 字节码对象
 */
@Data
@Component
public class MapResolvable {

    /**
     * 保存连接池(字节码，map匹配)
     */
    private final ClassToInstanceMap<Object> roomPoolMap = MutableClassToInstanceMap.create();

}
