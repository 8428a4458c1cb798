/*
 * Declares the client side of a remote wallet service: creating a payment, receiving and expiring
 * luck money, and creating a wallet. Each operation has a blocking form and an async_ form whose
 * reply reaches the same-named callback_ method of WalletServicePrxCallback. Messages go through
 * ProtoCodec.
 */
package com.bm.common.servant.prx;

import com.bm.common.servant.codec.ProtoCodec;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.Wallet;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;
import com.qq.tars.protocol.tars.annotation.TarsCallback;

@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface WalletServicePrx {
    Wallet.PayInfoRsp createPay(Wallet.CreatePayReq req);
    void async_createPay(@TarsCallback WalletServicePrxCallback callback, Wallet.CreatePayReq req);

    /**
     * receiveLuckMoney and createWallet reply with the generic ICommon.Rsp, while createPay and
     * expiredLuckMoney have wallet-specific reply types.
     */
    ICommon.Rsp receiveLuckMoney(Wallet.ReceiveLuckMoneyReq req);
    void async_receiveLuckMoney(@TarsCallback WalletServicePrxCallback callback, Wallet.ReceiveLuckMoneyReq req);

    Wallet.ExpiredLuckMoneyRsp expiredLuckMoney(Wallet.ExpiredLuckMoneyReq req);
    void async_expiredLuckMoney(@TarsCallback WalletServicePrxCallback callback, Wallet.ExpiredLuckMoneyReq req);

    ICommon.Rsp createWallet(Wallet.CreateWalletReq req);
    void async_createWallet(@TarsCallback WalletServicePrxCallback callback, Wallet.CreateWalletReq req);
}
