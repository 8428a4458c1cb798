package com.vallemex.icom.asst.context.handle.cmd;

import com.vallemex.icom.asst.common.model.message.NewsLetter;
import com.vallemex.icom.asst.context.handle.NoBackArgsBaseHandle;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * 消息处理责任链
 */
@Component
@RequiredArgsConstructor
public class CmdHandleContext {

    private final AvCmdHandle avCmdHandle;
    private final ContractCmdHandle contractCmdHandle;
    private final LogCmdHandle logCmdHandle;

    public void todo(NewsLetter newsLetter) {
        NoBackArgsBaseHandle.Builder<NewsLetter> builder = new NoBackArgsBaseHandle.Builder<>();
        builder
                .addHandler(avCmdHandle)
                .addHandler(contractCmdHandle)
                .addHandler(logCmdHandle);
        // The builder is local to this call, so handlers never pile up across messages.
        builder.build().doChain(newsLetter);
    }

}
