/*
 * Log step of the command chain; its doChain has an empty body and leaves the message unchanged.
 */
package com.vallemex.icom.asst.context.handle.cmd;

import com.vallemex.icom.asst.common.model.message.NewsLetter;

import org.springframework.stereotype.Component;

/**
 * 日志消息处理
 */
@Component
public class LogCmdHandle extends CmdHandle<NewsLetter> {
    @Override
    public void doChain(NewsLetter event) {

    }
}
