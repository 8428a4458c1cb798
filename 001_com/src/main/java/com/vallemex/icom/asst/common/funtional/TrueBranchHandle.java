/*
 * Lambda target that takes only the Runnable to run when a condition is true.
 */
package com.vallemex.icom.asst.common.funtional;

@FunctionalInterface
public interface TrueBranchHandle {
    void trueHandle(Runnable trueHandle);
}
