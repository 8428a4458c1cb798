/*
 * Holds per-app rules used by login and by the account servant. Server hosts are kept in Redis
 * under "SERVER_HOST:" plus the app id as protobuf JSON, written by registerServerHost and read by
 * getServerHost. isNeedRegisterCode decides whether a login must present a registration code.
 * changePhoneNumber moves an app's Register row from the old phone's account to the new phone's
 * account, creating that account with LoginService's identifier generator when needed.
 */
package com.base.account.service;

import com.base.account.entity.Account;
import com.base.account.entity.App;
import com.base.account.entity.Register;
import com.base.account.repository.AccountRepository;
import com.base.account.repository.AppRepository;
import com.base.account.repository.RegisterRepository;
import com.base.common.servant.entity.BaseAccount;
import com.base.common.servant.entity.BaseCommon;
import com.base.common.util.ProtoUtil;
import com.base.common.util.RedisUtil;
import com.base.common.util.StringUtil;

import java.util.Objects;
import java.util.Optional;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * app服务
 */
@Service
public class AppService {
    private static final Logger log = LoggerFactory.getLogger(AppService.class);
    @Resource
    AppRepository appRepository;

    @Resource
    AccountRepository accountRepository;

    @Resource
    RegisterRepository registerRepository;

    @Resource
    LoginService loginService;

    /**
     * 获取app服务地址
     *
     * @param appId
     * @return
     */
    public BaseAccount.ServerHost getServerHost(int appId) {
        // The key must match the one written in registerServerHost.
        String host = RedisUtil.get("SERVER_HOST:" + appId);
        log.info("getServerHost:{}, {}", appId, host);
        // With no stored host, an empty ServerHost is returned instead of null, so login can
        // always set it on its response.
        if (!StringUtil.isEmpty(host)) {
            return (BaseAccount.ServerHost) ProtoUtil.getMessage(host, BaseAccount.ServerHost.newBuilder());
        }
        return BaseAccount.ServerHost.newBuilder().build();
    }

    /**
     * 判断是否需要注册码才能注册account
     *
     * @param appId
     * @param phone
     * @return
     */
    public boolean isNeedRegisterCode(int appId, String countryCode, String phone) {
        Optional<App> appOptional = appRepository.findById(appId);
        // A code is only ever required for an existing app whose flag asks for one.
        if (!appOptional.isPresent() || !appOptional.get().isNeedRegisterCode()) {
            return false;
        }
        Account account = accountRepository.findByCountryCodeAndPhone(countryCode, phone);
        // An unknown phone is a first-time user and must present a code.
        if (Objects.isNull(account)) {
            return true;
        }
        // A known account needs a code only if it has no Register row for this app yet; once
        // registered, it logs in without one.
        Register register = registerRepository.findByAccountIdAndAppId(account.getId(), appId);
        return Objects.isNull(register);
    }

    /**
     * 设置游戏服务地址
     *
     * @param appId
     * @param serverHost
     * @return
     */
    public BaseAccount.RegisterServerHostRsp registerServerHost(int appId, BaseAccount.ServerHost serverHost) {
        String host = ProtoUtil.toJson(serverHost);
        log.info("host:{}, appId:{}", host, appId);
        // Each call overwrites the app's previous host, and the response is always SUCCESS.
        RedisUtil.set("SERVER_HOST:" + appId, host);
        BaseAccount.RegisterServerHostRsp.Builder builder = BaseAccount.RegisterServerHostRsp.newBuilder();
        builder.setCode(BaseCommon.Code.SUCCESS);
        return builder.build();
    }

    /**
     * 换绑手机号码
     *
     * @param appId
     * @param oldCountryCode
     * @param oldPhone
     * @param newCountryCode
     * @param newPhone
     * @return
     */
    public BaseAccount.ChangePhoneNumberRsp changePhoneNumber(int appId, String oldCountryCode, String oldPhone,
                                                              String newCountryCode, String newPhone) {
        BaseAccount.ChangePhoneNumberRsp.Builder rspBuilder = BaseAccount.ChangePhoneNumberRsp.newBuilder();
        Account oldAccount = accountRepository.findByCountryCodeAndPhone(oldCountryCode, oldPhone);
        Account newAccount = accountRepository.findByCountryCodeAndPhone(newCountryCode, newPhone);
        // An unknown old phone is treated as done: nothing changes and SUCCESS is returned.
        if(Objects.isNull(oldAccount)){
            return rspBuilder.setCode(BaseCommon.Code.SUCCESS).build();
        }
        // The new account is saved before the Register checks below, so it stays even when a later
        // step returns early.
        if (Objects.isNull(newAccount)){
            // 新账户不存在时则创建新账户
            String identifier = loginService.generateIdentifier();
            if (StringUtil.isEmpty(identifier)) {
                log.info("生成identifier失败:{},{}", newCountryCode, newPhone);
                return rspBuilder.setCode(BaseCommon.Code.FAIL).build();
            }
            newAccount = Account.of(newCountryCode, newPhone);
            newAccount.setIdentifier(identifier);
            newAccount = accountRepository.save(newAccount);
        }

        // 切换account
        Register register = registerRepository.findByAccountIdAndAppId(oldAccount.getId(), appId);
        // If the old account never registered for this app, there is nothing to move.
        if (Objects.isNull(register)){
            return rspBuilder.setCode(BaseCommon.Code.SUCCESS).build();
        }
        // When both phones map to the same account the conflict check is skipped; otherwise a new
        // account already registered for the app fails, keeping one Register row per account and
        // app.
        if (!Objects.equals(oldAccount.getId(), newAccount.getId())
                && Objects.nonNull(registerRepository.findByAccountIdAndAppId(newAccount.getId(), appId))) {
            log.info("新账户已注册该app:{},{},{}", newCountryCode, newPhone, appId);
            return rspBuilder.setCode(BaseCommon.Code.FAIL).build();
        }
        register.setAccountId(newAccount.getId());
        registerRepository.save(register);

        return rspBuilder.setCode(BaseCommon.Code.SUCCESS).build();
    }
}
