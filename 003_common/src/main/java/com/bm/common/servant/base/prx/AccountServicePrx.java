/*
 * Declares the client proxy for the account service, with four operations: account lookup by
 * identifier, register-code list, server-host registration and phone-number change. Each operation
 * comes as a blocking call that returns the response, and as an async_ variant that returns at
 * once and delivers the response to the matching callback_ method of AccountServicePrxCallback.
 * The @ServantCodec annotation routes requests and responses through ProtoCodec.
 */
package com.bm.common.servant.base.prx;

import com.bm.common.servant.base.entity.BaseAccount;
import com.bm.common.servant.codec.ProtoCodec;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;
import com.qq.tars.protocol.tars.annotation.TarsCallback;

@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface AccountServicePrx {
    BaseAccount.GetAccountByIdentifierRsp getAccountByIdentifier(BaseAccount.GetAccountByIdentifierReq request);
    
    void async_getAccountByIdentifier(@TarsCallback AccountServicePrxCallback callback, BaseAccount.GetAccountByIdentifierReq request);
    
    BaseAccount.GetRegisterCodeListRsp getRegisterCodeList(BaseAccount.GetRegisterCodeListReq request);
    
    void async_getRegisterCodeList(@TarsCallback AccountServicePrxCallback callback, BaseAccount.GetRegisterCodeListReq request);
    
    BaseAccount.RegisterServerHostRsp registerServerHost(BaseAccount.RegisterServerHostReq request);
    
    void async_registerServerHost(@TarsCallback AccountServicePrxCallback callback, BaseAccount.RegisterServerHostReq request);

    BaseAccount.ChangePhoneNumberRsp changePhoneNumber(BaseAccount.ChangePhoneNumberReq request);

    void async_changePhoneNumber(@TarsCallback AccountServicePrxCallback callback, BaseAccount.ChangePhoneNumberReq request);
}
