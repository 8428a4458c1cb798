/*
 * Subclass this and pass it to async_createTransfer; callback_createTransfer then receives the
 * decoded CreateTransferRsp.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.entity.Transfer;
import com.qq.tars.rpc.protocol.tars.support.TarsAbstractCallback;

public abstract class TransferServicePrxCallback extends TarsAbstractCallback {
    public abstract void callback_createTransfer(Transfer.CreateTransferRsp rsp);
}
