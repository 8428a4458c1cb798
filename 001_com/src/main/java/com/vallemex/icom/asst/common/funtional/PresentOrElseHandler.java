/*
 * Lambda target given a consumer for a present value and a Runnable for the empty case.
 */
package com.vallemex.icom.asst.common.funtional;

import java.util.function.Consumer;

@FunctionalInterface
public interface PresentOrElseHandler<T> {
    void presentOrElseHandle(Consumer<? super T> action, Runnable emptyAction);
}
