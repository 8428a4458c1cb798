/*
 * Client-side RPC contract for the account servant, with messages encoded by ProtoCodec as the
 * annotations declare. Each operation comes in two forms. The blocking form returns its response
 * message. The async_ form returns nothing and is paired with the callback_ method of the same
 * name in AccountServicePrxCallback, which takes that same response type.
 */
package com.base.common.servant.prx;

import com.base.common.servant.ProtoCodec;
import com.base.common.servant.entity.BaseAccount;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;
import com.qq.tars.protocol.tars.annotation.TarsCallback;

@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface AccountServicePrx {

    BaseAccount.GetAccountByIdentifierRsp getAccountByIdentifier(BaseAccount.GetAccountByIdentifierReq req) ;

    void async_getAccountByIdentifier(@TarsCallback AccountServicePrxCallback callback, BaseAccount.GetAccountByIdentifierReq req) ;

    BaseAccount.GetRegisterCodeListRsp getRegisterCodeList(BaseAccount.GetRegisterCodeListReq req) ;

    void async_getRegisterCodeList(@TarsCallback AccountServicePrxCallback callback, BaseAccount.GetRegisterCodeListReq req) ;

    BaseAccount.RegisterServerHostRsp registerServerHost(BaseAccount.RegisterServerHostReq req) ;

    void async_registerServerHost(@TarsCallback AccountServicePrxCallback callback, BaseAccount.RegisterServerHostReq req) ;

    BaseAccount.ChangePhoneNumberRsp changePhoneNumber(BaseAccount.ChangePhoneNumberReq req) ;

    void async_changePhoneNumber(@TarsCallback AccountServicePrxCallback callback, BaseAccount.ChangePhoneNumberReq req) ;

}
