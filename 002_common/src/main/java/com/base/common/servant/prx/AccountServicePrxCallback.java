/*
 * Receiver for async account calls. Each abstract callback_ method takes the response type of the
 * same-named AccountServicePrx operation, and TarsAbstractCallback supplies the rest of the
 * callback contract.
 */
package com.base.common.servant.prx;

import com.base.common.servant.entity.BaseAccount;
import com.qq.tars.rpc.protocol.tars.support.TarsAbstractCallback;

public abstract class AccountServicePrxCallback extends TarsAbstractCallback {

    public abstract void callback_getAccountByIdentifier(BaseAccount.GetAccountByIdentifierRsp ret) ;

    public abstract void callback_getRegisterCodeList(BaseAccount.GetRegisterCodeListRsp ret) ;

    public abstract void callback_registerServerHost(BaseAccount.RegisterServerHostRsp ret) ;

    public abstract void callback_changePhoneNumber(BaseAccount.ChangePhoneNumberRsp ret) ;

}
