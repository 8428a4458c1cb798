/*
 * Event handed to msgType handlers: the parsed cmd and the whole NewsLetter, whose body carries
 * msgType.
 */
package com.vallemex.icom.asst.context.handle.msgtype;

import com.vallemex.icom.asst.common.enums.CmdEnum;
import com.vallemex.icom.asst.common.model.message.NewsLetter;

import lombok.Builder;
import lombok.Data;

/**
 * 音视频消息事件
 */
@Data
@Builder
public class AvMsgHandleEvent {
    private CmdEnum cmdEnum;
    private NewsLetter newsLetter;
}
