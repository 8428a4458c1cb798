/*
 * Receives asynchronous results from AccountServicePrx. An instance passed to an async_ call gets
 * that call's response through the callback_ method with the same suffix. Other outcomes are left
 * to the TarsAbstractCallback base.
 */
package com.bm.common.servant.base.prx;

import com.bm.common.servant.base.entity.BaseAccount;
import com.qq.tars.rpc.protocol.tars.support.TarsAbstractCallback;

public abstract class AccountServicePrxCallback extends TarsAbstractCallback {
    public abstract void callback_getAccountByIdentifier(BaseAccount.GetAccountByIdentifierRsp response);
    
    public abstract void callback_getRegisterCodeList(BaseAccount.GetRegisterCodeListRsp response);
    
    public abstract void callback_registerServerHost(BaseAccount.RegisterServerHostRsp response);

    public abstract void callback_changePhoneNumber(BaseAccount.ChangePhoneNumberRsp response);
}
