/*
 * One-operation proxy: statistics sends a Statistics.StatisticsReq and either blocks for the
 * StatisticsRsp or, through async_statistics, hands it to StatisticsServicePrxCallback.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.codec.ProtoCodec;
import com.bm.common.servant.entity.Statistics;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;
import com.qq.tars.protocol.tars.annotation.TarsCallback;

@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface StatisticsServicePrx {

    Statistics.StatisticsRsp statistics(Statistics.StatisticsReq req);


    void async_statistics(@TarsCallback StatisticsServicePrxCallback callback, Statistics.StatisticsReq req);

}
