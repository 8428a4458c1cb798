/*
 * One-operation proxy: createTransfer sends a Transfer.CreateTransferReq and either blocks for the
 * CreateTransferRsp or, through async_createTransfer, delivers it to TransferServicePrxCallback.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.codec.ProtoCodec;
import com.bm.common.servant.entity.Transfer;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;
import com.qq.tars.protocol.tars.annotation.TarsCallback;

@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface TransferServicePrx {

    Transfer.CreateTransferRsp createTransfer(Transfer.CreateTransferReq req);


    void async_createTransfer(@TarsCallback TransferServicePrxCallback callback, Transfer.CreateTransferReq req);

}
