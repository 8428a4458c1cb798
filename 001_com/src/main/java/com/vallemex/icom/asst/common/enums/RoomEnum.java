/*
 * Room types, each mapping a string code to the pool class that holds rooms of that type, with
 * of() resolving a code.
 */
package com.vallemex.icom.asst.common.enums;

import cn.hutool.core.util.ObjectUtil;

import com.vallemex.icom.asst.common.exception.CmdCategoryException;
import com.vallemex.icom.asst.context.pools.MeetRoomPool;
import com.vallemex.icom.asst.context.pools.One2OneRoomPool;

/**
 * 房间类型枚举
 */
public enum RoomEnum {
    ONE_TO_ONE("1", One2OneRoomPool.class), //1对1
    MEET("2", MeetRoomPool.class); //会议

    final String code; //房间的类型
    final Class<?> BeanClass; //实体对象pools的类型

    /**
     * Exact string match: of("2") gives MEET; any other code, null included, throws
     * CmdCategoryException with the same message text CmdEnum uses.
     */
    public static RoomEnum of(String code) {
        for (RoomEnum value : RoomEnum.values()) {
            if (ObjectUtil.equals(code, value.code)) {
                return value;
            }
        }
        throw new CmdCategoryException("cmd类型异常");
    }

    public String getCode() {
        return code;
    }

    public Class<?> getBeanClass() {
        return BeanClass;
    }

    RoomEnum(final String code, final Class<?> BeanClass) {
        this.code = code;
        this.BeanClass = BeanClass;
    }
}
