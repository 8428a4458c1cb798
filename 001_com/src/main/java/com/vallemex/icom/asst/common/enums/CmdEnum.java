/*
 * Cmd codes carried by websocket messages, each paired with a second string that every constant
 * leaves empty.
 */
package com.vallemex.icom.asst.common.enums;

import cn.hutool.core.util.ObjectUtil;

import com.vallemex.icom.asst.common.exception.CmdCategoryException;

/**
 * websocket的cmd的类型
 */
public enum CmdEnum {
    UP_CONTRACT("15", ""),
    UP_LOG("16", ""),

    /**
     * meet视频房间接收
     */
    V("17", ""),

    A("18", ""); //meet音频房间接收

    final String code; //cmd的类型
    final String claas;

    /**
     * Exact match via ObjectUtil.equals, so of("17") gives V, while null or an unlisted code such
     * as "19" throws CmdCategoryException.
     */
    public static CmdEnum of(String code) {
        for (CmdEnum value : CmdEnum.values()) {
            if (ObjectUtil.equals(code, value.code)) {
                return value;
            }
        }
        throw new CmdCategoryException("cmd类型异常");
    }

    public String getCode() {
        return code;
    }

    public String getClaas() {
        return claas;
    }

    CmdEnum(final String code, final String claas) {
        this.code = code;
        this.claas = claas;
    }
}
