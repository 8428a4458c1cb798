/*
 * Lambda target that receives both branches and decides which Runnable to run.
 */
package com.vallemex.icom.asst.common.funtional;

@FunctionalInterface
public interface BranchHandle {
    void trueOrFalseHandle(Runnable trueHandle, Runnable falseHandle);
}
