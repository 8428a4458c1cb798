/*
 * Contract message types, each mapping a string code to a bean name. of() resolves a code, and
 * META names the meta entry that holds it.
 */
package com.vallemex.icom.asst.common.enums;

import cn.hutool.core.util.ObjectUtil;

import com.vallemex.icom.asst.common.exception.CmdCategoryException;

/**
 * 合约的类型
 */
public enum MsgTypeEnum {
    RespError("-1", "xxx"), //异常
    RespAgree("1", "xx"), // 同意
    RespRefuse("2", "xx"), //拒绝
    RespAnswer("3", "xx"), //接听
    RespJoin("4", "sendMsgP2pWebrtcStrategy"), //请求加入，无需对方确认
    ReqSponsor("5", "xxx"), // 发起同屏
    ReqSLeave("6", "xxx"); //  离开房间

    final String code; //type的类型
    final String beanName; //对应的bean的名字
    public static final String META = "msgType"; //创建合约需要添加到meta中的key

    /**
     * Codes match as exact strings, so "-1" yields RespError, while "0", "+1" or null throw
     * CmdCategoryException with a msgType message.
     */
    public static MsgTypeEnum of(String code) {
        for (MsgTypeEnum value : MsgTypeEnum.values()) {
            if (ObjectUtil.equals(code, value.code)) {
                return value;
            }
        }
        throw new CmdCategoryException("msgType类型异常");
    }

    public String getCode() {
        return code;
    }

    public String getBeanName() {
        return beanName;
    }

    MsgTypeEnum(final String code, final String beanName) {
        this.code = code;
        this.beanName = beanName;
    }
}
