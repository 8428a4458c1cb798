/*
 * SRS callback events, each an int code paired with its action name.
 */
package com.vallemex.icom.asst.common.enums;

import cn.hutool.core.util.ObjectUtil;

import com.vallemex.icom.asst.common.exception.CmdCategoryException;

/**
 * srs服务的回调事件的类型
 */
public enum SrsCallBackEnum {
    CONNECT(1, "on_connect"),
    CLOSE(2, "on_close"),
    PUBLISH(3, "on_publish"),

    UN_PUBLISH(4, "on_unpublish"),

    PLAY(5, "on_play"),

    STOP(6, "on_stop"),
    DVR(7, "on_dvr"),

    hls(8, "on_hls"),
    HLS_NOTIFY(9, "on_hls_notify");

    final int code; //回调事件的编号
    final String action; //回调事件的名称

    /**
     * Compares the given string with String.valueOf of each int code, so "3" gives PUBLISH but
     * "03" or " 3" throw CmdCategoryException. Lookup is by number, never by action name.
     */
    public static SrsCallBackEnum of(String code) {
        for (SrsCallBackEnum value : SrsCallBackEnum.values()) {
            if (ObjectUtil.equals(code, String.valueOf(value.code))) {
                return value;
            }
        }
        throw new CmdCategoryException("callback类型异常");
    }

    public int getCode() {
        return code;
    }

    public String getAction() {
        return action;
    }

    SrsCallBackEnum(final int code, final String action) {
        this.code = code;
        this.action = action;
    }
}
