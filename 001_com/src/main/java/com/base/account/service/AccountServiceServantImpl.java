/*
 * Serves the AccountService Tars calls. Identifier lookups and registration-code listings read the
 * repositories and map entities into protobuf responses. Server host registration and phone
 * changes unpack the request and delegate to AppService. A failed account lookup comes back as a
 * FAIL code, while the code listing signals that nothing was found by returning an empty response.
 */
package com.base.account.service;

import com.base.account.entity.Account;
import com.base.account.entity.App;
import com.base.account.entity.RegisterCode;
import com.base.account.repository.AccountRepository;
import com.base.account.repository.AppRepository;
import com.base.account.repository.RegisterCodeRepository;
import com.base.common.servant.entity.BaseAccount;
import com.base.common.servant.entity.BaseCommon;
import com.base.common.util.StringUtil;
import com.qq.tars.spring.annotation.TarsServant;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Resource;

/**
 * 账户服务信息
 */
@TarsServant(value = "AccountService")
public class AccountServiceServantImpl implements AccountServiceServant {

    @Resource
    private AccountRepository accountRepository;

    @Resource
    private RegisterCodeRepository registerCodeRepository;

    @Resource
    private AppRepository appRepository;

    @Resource
    private AppService appService;

    /**
     * 获取账户信息
     *
     * @param req
     * @return
     */
    @Override
    public BaseAccount.GetAccountByIdentifierRsp getAccountByIdentifier(BaseAccount.GetAccountByIdentifierReq req) {
        String identifier = req.getIdentifier();
        BaseAccount.GetAccountByIdentifierRsp.Builder rspBuilder = BaseAccount.GetAccountByIdentifierRsp.newBuilder();
        // An empty identifier fails at once, without a repository query.
        if (StringUtil.isEmpty(identifier)) {
            return rspBuilder.setCode(BaseCommon.Code.FAIL).build();
        }
        Account account = accountRepository.findByIdentifier(identifier);
        if (Objects.isNull(account)) {
            return rspBuilder.setCode(BaseCommon.Code.FAIL).build();
        }
        // Only country code and phone are copied into the returned AccountInfo.
        BaseCommon.AccountInfo.Builder accountBuilder = BaseCommon.AccountInfo.newBuilder();
        accountBuilder.setCountryCode(account.getCountryCode());
        accountBuilder.setPhone(account.getPhone());
        return rspBuilder.setCode(BaseCommon.Code.SUCCESS).setAccountInfo(accountBuilder).build();
    }

    /**
     * 根据手机获取注册码列表
     *
     * @param req
     * @return
     */
    @Override
    public BaseAccount.GetRegisterCodeListRsp getRegisterCodeList(BaseAccount.GetRegisterCodeListReq req) {
        BaseAccount.GetRegisterCodeListRsp.Builder rspBuilder = BaseAccount.GetRegisterCodeListRsp.newBuilder();
        int appId = req.getAppId();
        Optional<App> app = appRepository.findById(appId);
        // An unknown app, or one that needs no registration codes, yields an empty response with
        // no code field set.
        if (!app.isPresent() || !app.get().isNeedRegisterCode()) {
            return rspBuilder.build();
        }

        String countryCode = req.getCountryCode();
        String phone = req.getPhone();
        // Codes are tied to an account, so an unknown phone also yields an empty list.
        Account account = accountRepository.findByCountryCodeAndPhone(countryCode, phone);
        if (Objects.isNull(account)) {
            return rspBuilder.build();
        }
        List<RegisterCode> registerCodeList = registerCodeRepository.findByAppIdAndAccountId(appId,account.getId());
        registerCodeList.forEach(registerCode -> {
            BaseAccount.RegisterCode.Builder builder = BaseAccount.RegisterCode.newBuilder();
            // Codes are stored in lower case by LoginService and shown here in upper case.
            builder.setCode(registerCode.getCode().toUpperCase());
            // A code counts as USED once its registrations reach its permit: permit 1 with 1
            // registered is USED, and permit 3 with 1 registered is UN_USE.
            if (registerCode.getPermit() <= registerCode.getRegistered()) {
                builder.setStatus(BaseAccount.RegisterCodeStatus.USED);
            }else {
                builder.setStatus(BaseAccount.RegisterCodeStatus.UN_USE);
            }
            rspBuilder.addRegisterCode(builder);
        });
        return rspBuilder.build();
    }

    @Override
    public BaseAccount.RegisterServerHostRsp registerServerHost(BaseAccount.RegisterServerHostReq req) {
        // Only the app id and host are passed on; AppService stores the host in Redis and always
        // reports SUCCESS.
        return appService.registerServerHost(req.getAppId(), req.getServerHost());
    }

    @Override
    public BaseAccount.ChangePhoneNumberRsp changePhoneNumber(BaseAccount.ChangePhoneNumberReq req) {
        // Arguments go old pair first, then new pair, matching AppService.changePhoneNumber.
        return appService.changePhoneNumber(req.getAppId(),req.getOldCountryCode(),req.getOldPhone(),req.getNewCountryCode(),
                req.getNewPhone());
    }
}
