/*
 * Tars servant contract whose protobuf requests and responses pass through ProtoCodec; it offers
 * account lookup by identifier, registration-code listing, server host registration and phone
 * number change.
 */
package com.base.account.service;

import com.base.common.servant.ProtoCodec;
import com.base.common.servant.entity.BaseAccount;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;

@Servant
@ServantCodec(codec = ProtoCodec.class)
public interface AccountServiceServant {
    BaseAccount.GetAccountByIdentifierRsp getAccountByIdentifier(BaseAccount.GetAccountByIdentifierReq req);

    BaseAccount.GetRegisterCodeListRsp getRegisterCodeList(BaseAccount.GetRegisterCodeListReq req);

    BaseAccount.RegisterServerHostRsp registerServerHost(BaseAccount.RegisterServerHostReq req);

    BaseAccount.ChangePhoneNumberRsp changePhoneNumber(BaseAccount.ChangePhoneNumberReq req);
}
