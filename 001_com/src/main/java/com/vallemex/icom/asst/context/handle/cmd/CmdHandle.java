package com.vallemex.icom.asst.context.handle.cmd;

import com.vallemex.icom.asst.context.handle.NoBackArgsBaseHandle;

/**
 * cmd 消息处理器
 */
public abstract class CmdHandle<T> extends NoBackArgsBaseHandle<T> {
}
