/*
 * Abstract receiver for WalletServicePrx async_ replies. A subclass implements all four methods,
 * and each receives the reply type of the blocking call whose name it shares.
 */
package com.bm.common.servant.prx;

import com.qq.tars.rpc.protocol.tars.support.TarsAbstractCallback;

public abstract class WalletServicePrxCallback extends TarsAbstractCallback {
    public abstract void callback_createPay(com.bm.common.servant.entity.Wallet.PayInfoRsp ret);

    public abstract void callback_receiveLuckMoney(com.bm.common.servant.entity.ICommon.Rsp ret);

    public abstract void callback_expiredLuckMoney(com.bm.common.servant.entity.Wallet.ExpiredLuckMoneyRsp ret);

    public abstract void callback_createWallet(com.bm.common.servant.entity.ICommon.Rsp ret);

}
