package com.vallemex.icom.asst.context.handle;

/**
 * 处理链的入口
 */
public interface HandleContext<T, R> {
    R todo(T value);
}
