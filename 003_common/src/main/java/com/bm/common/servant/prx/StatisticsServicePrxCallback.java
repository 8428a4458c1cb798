/*
 * Subclass this and pass it to async_statistics; callback_statistics then receives the decoded
 * StatisticsRsp.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.entity.Statistics;
import com.qq.tars.rpc.protocol.tars.support.TarsAbstractCallback;

public abstract class StatisticsServicePrxCallback extends TarsAbstractCallback {
    public abstract void callback_statistics(Statistics.StatisticsRsp rsp);
}
