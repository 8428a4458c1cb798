package com.bm.common.servant.prx;

import com.bm.common.servant.codec.ProtoCodec;
import com.bm.common.servant.entity.Id;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;
import com.qq.tars.protocol.tars.annotation.TarsCallback;

/**
 * Client proxy of the id service (BM.Id.IdService): the next id under a key.
 */
@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface IdServicePrx {

    Id.GetIdRsp getId(Id.GetIdReq req);

    void async_getId(@TarsCallback IdServicePrxCallback callback, Id.GetIdReq req);
}
