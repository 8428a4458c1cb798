/*
 * Turns a boolean or a value into small handler objects that defer the branch. Each factory
 * captures its argument at once, and the returned lambda runs the matching Runnable or Consumer
 * only when the caller invokes it with the branch actions.
 */
package com.vallemex.icom.asst.common.util;

import cn.hutool.core.util.ObjectUtil;

import com.vallemex.icom.asst.common.funtional.BranchHandle;
import com.vallemex.icom.asst.common.funtional.FalseBranchHandle;
import com.vallemex.icom.asst.common.funtional.PresentOrElseHandler;
import com.vallemex.icom.asst.common.funtional.TrueBranchHandle;

public class FuncUtils {
    public static BranchHandle isTrueOrFalse(boolean b){
        return (trueHandle,falseHandle)->{
            if(b)trueHandle.run();
            else falseHandle.run();
        };
    }
    public static TrueBranchHandle isTrue(boolean b){
        return (trueHandle)->{
            if(b)trueHandle.run();
        };
    }
    public static FalseBranchHandle isFalse(boolean b){
        return (falseHandle)->{
            if(!b)falseHandle.run();
        };
    }
    public static <T> PresentOrElseHandler<T> isBlankOrNoBlank(T t){
        return (action,emptyAction)->{
            // Hutool's isNotEmpty treats null and empty strings, collections, maps and arrays as
            // empty, so those inputs run emptyAction and never reach action.
            if(ObjectUtil.isNotEmpty(t))action.accept(t);
            else emptyAction.run();
        };
    }
}
