/*
 * Contract step of the command chain; its doChain accepts the message and does nothing with it.
 */
package com.vallemex.icom.asst.context.handle.cmd;

import com.vallemex.icom.asst.common.model.message.NewsLetter;

import org.springframework.stereotype.Component;

/**
 * 合同消息处理
 */
@Component
public class ContractCmdHandle extends CmdHandle<NewsLetter> {
    @Override
    public void doChain(NewsLetter event) {

    }
}
