package com.vallemex.icom.asst.context.handle.srs;

import com.vallemex.icom.asst.common.event.SrsCallBackEvent;
import com.vallemex.icom.asst.context.handle.BaseHandle;

/**
 * @classname RtspHandle
 * @description 拉流转发 处理器
 **/
public abstract class RtspHandle extends BaseHandle<SrsCallBackEvent, Integer> {
    /**
     * Chain results: 0 (ISrsCallBack.SUCCEED, SRS admits) when every handler passes, -1 when any handler rejects the event.
     */
    protected final int SUCCESSFUL = 0;
    protected final int FAIL = -1;

    protected final String UID = "uid";
    protected final String RID = "rid";
}
