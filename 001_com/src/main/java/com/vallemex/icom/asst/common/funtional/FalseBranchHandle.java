/*
 * Lambda target that takes only the Runnable to run when a condition is false.
 */
package com.vallemex.icom.asst.common.funtional;

@FunctionalInterface
public interface FalseBranchHandle {
    void falseHandle(Runnable falseHandle);
}
