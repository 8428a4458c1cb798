/*
 * Runs phone login for an app in a fixed order: an optional test-phone shortcut, a
 * registration-code gate, SMS verification through the SMS service proxy, creation of the account
 * and its per-app registration, then a token from the token service and the app's server host
 * packed into the response data. The proxies come from BaseService. Every check runs before
 * createAccount, so a rejected code or SMS writes nothing. The service also generates unique
 * account identifiers, used here and by AppService, and batches of new registration codes given to
 * users who register with a type 1 code.
 */
package com.base.account.service;

import com.base.account.entity.Account;
import com.base.account.entity.Register;
import com.base.account.entity.RegisterCode;
import com.base.account.repository.AccountRepository;
import com.base.account.repository.RegisterCodeRepository;
import com.base.account.repository.RegisterRepository;
import com.base.common.BaseService;
import com.base.common.servant.entity.BaseAccount;
import com.base.common.servant.entity.BaseCommon;
import com.base.common.servant.entity.BaseSms;
import com.base.common.servant.entity.BaseToken;
import com.base.common.util.ProtoUtil;
import com.base.common.util.RandomCodeUtil;
import com.base.common.util.Result;
import com.base.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class LoginService extends BaseService {
    private final static Logger log = LoggerFactory.getLogger(LoginService.class);
    /**
     * Length of the random string requested in generateIdentifier.
     */
    private static final int IDENTIFIER_LENGTH = 16;

    @Resource
    private AccountRepository accountRepository;

    @Resource
    private AppService appService;

    @Resource
    private RegisterCodeRepository registerCodeRepository;

    @Resource
    private RegisterRepository registerRepository;

    /**
     * The test-phone bypass stays off unless this property is set to true.
     */
    @Value("${apple.test.open:false}")
    private boolean appleTestOpen;

    @Value("${apple.login.phone}")
    private String appleLoginPhone;

    @Value("${apple.login.sms}")
    private String appleLoginSms;


    /**
     * 是否为测试账号
     *
     * @param phone
     * @return
     */
    public boolean isAppleTestPhone(String phone) {
        // True only when the bypass is on, a test phone is configured and the given phone matches
        // it ignoring case.
        return appleTestOpen && StringUtil.isNotEmpty(appleLoginPhone)
                && appleLoginPhone.equalsIgnoreCase(phone);
    }

    /**
     * 登录
     *
     * @param appId
     * @param phone
     * @param countryCode
     * @param sms
     * @return
     */
    public BaseCommon.Rsp login(int appId, String phone, String countryCode, String sms, String registerCode) {
        BaseCommon.Rsp.Builder rspBuilder = BaseCommon.Rsp.newBuilder();
        // 检测是否为apple测试帐号，是的话国家码固定为86
        boolean appleTestPhone = this.isAppleTestPhone(phone);
        if (appleTestPhone) {
            // A test phone must send the configured SMS code; a wrong one fails without calling
            // the SMS service.
            if (StringUtil.isNotEmpty(appleLoginSms) && appleLoginSms.equals(sms)) {
                countryCode = "86";
            } else {
                return rspBuilder.setCode(BaseCommon.Code.FAIL).build();
            }
        }

        // Normalized to lower case and trimmed so it matches codes saved in lower case by
        // generateRegisterCode.
        registerCode = StringUtil.get(registerCode).toLowerCase().trim();
        // 是否需要注册码
        boolean needRegisterCode = !appleTestPhone && appService.isNeedRegisterCode(appId, countryCode, phone);
        if (needRegisterCode) {
            RegisterCode register = registerCodeRepository.findByAppIdAndCode(appId, registerCode);
            // Test phones never reach this check; for others, a code is invalid when unknown or
            // used up, so permit 5 with 5 registered returns REGISTER_CODE_INVALID.
            if (Objects.isNull(register) || register.getPermit() <= register.getRegistered()) {
                return rspBuilder.setCode(BaseCommon.Code.REGISTER_CODE_INVALID).build();
            }
        }

        // 校验短信验证码
        if (!appleTestPhone && !verifySmsCode(appId, countryCode, phone, sms)) {
            return rspBuilder.setCode(BaseCommon.Code.FAIL).build();
        }

        // 创建账户
        Optional<Account> optionalAccount = createAccount(countryCode, phone, appId, registerCode);
        // createAccount reuses the phone's account and records its first registration to this app;
        // it comes back empty only when identifier generation fails.
        if (!optionalAccount.isPresent()) {
            return Result.fail();
        }

        Account account = optionalAccount.get();
        // 获取token
        BaseToken.GetTokenRsp tokenRsp = generateToken(account.getIdentifier());
        // A token failure returns the token service's code, but the account and registration
        // written above remain.
        if (!Result.isSuccess(tokenRsp.getCode())) {
            return rspBuilder.setCode(tokenRsp.getCode()).build();
        }

        BaseAccount.LoginRsp.Builder loginRspBuilder = BaseAccount.LoginRsp.newBuilder();
        loginRspBuilder.setToken(tokenRsp.getToken());
        // The host is empty if none was registered for the app.
        BaseAccount.ServerHost serverHost = appService.getServerHost(Math.toIntExact(appId));
        loginRspBuilder.setServerHost(serverHost);
        BaseAccount.LoginRsp loginRsp = loginRspBuilder.build();

        log.info("loginRsp:{}, appId:{}", ProtoUtil.toJson(loginRsp), appId);
        // The LoginRsp travels as serialized bytes in the generic Rsp data field.
        rspBuilder.setData(loginRsp.toByteString());
        rspBuilder.setCode(BaseCommon.Code.SUCCESS);
        return rspBuilder.build();
    }

    /**
     * 校验短信验证码
     *
     * @param appId
     * @param phone
     * @param countryCode
     * @param sms
     * @return
     */
    private boolean verifySmsCode(long appId, String countryCode, String phone, String sms) {
        BaseSms.VerifySmsReq.Builder smsBuilder = BaseSms.VerifySmsReq.newBuilder();
        smsBuilder.setAppId(appId);
        smsBuilder.setCountryCode(countryCode);
        smsBuilder.setPhone(phone);
        smsBuilder.setSms(sms);
        BaseCommon.Rsp rsp = getSmsServicePrx().verifySms(smsBuilder.build());
        return Result.isSuccess(rsp.getCode());
    }

    /**
     * 创建账户
     *
     * @param countryCode
     * @param phone
     * @return
     */
    private Optional<Account> createAccount(String countryCode, String phone, int appId, String code) {
        Account account = accountRepository.findByCountryCodeAndPhone(countryCode, phone);
        if (Objects.isNull(account)) {
            // 账户不存在时则创建新账户
            String identifier = generateIdentifier();
            if (StringUtil.isEmpty(identifier)) {
                log.info("生成identifier失败:{},{}", countryCode, phone);
                return Optional.empty();
            }
            account = Account.of(countryCode, phone);
            account.setIdentifier(identifier);
            account = accountRepository.save(account);
        }

        Register register = registerRepository.findByAccountIdAndAppId(account.getId(), appId);
        // The per-app Register row and the code counting happen only on an account's first login
        // to the app.
        if (Objects.isNull(register)) {
            // No matching code, as when the app needs none, leaves registerCode null, and that
            // null is passed to Register.of.
            RegisterCode registerCode = registerCodeRepository.findByAppIdAndCode(appId, code);
            if (Objects.nonNull(registerCode)) {
                // The permit limit is enforced in login only when a code is required; here the
                // count simply rises, so 2 registered becomes 3.
                registerCode.setRegistered(registerCode.getRegistered() + 1);
                registerCodeRepository.save(registerCode);
                if (registerCode.getType() == 1){
                    // 类型为1的注册码注册时赠与类型为2的注册码
                    List<String> generateRegisterCode = generateRegisterCode(appId, 2, 4);
                    // The four type 2 codes requested above can come back fewer if some stayed
                    // taken; they are saved under the registering account.
                    List<RegisterCode> generate = RegisterCode.generate(appId, account.getId(), 2,
                            1, generateRegisterCode);
                    registerCodeRepository.saveAll(generate);
                }

            }
            register = Register.of(account.getId(), appId, registerCode);
            registerRepository.save(register);
        }
        return Optional.of(account);
    }

    /**
     * 生成token
     *
     * @param identifier
     * @return
     */
    private BaseToken.GetTokenRsp generateToken(String identifier) {
        BaseToken.GetTokenReq.Builder tokenBuilder = BaseToken.GetTokenReq.newBuilder();
        tokenBuilder.setIdentifier(identifier);
        return getTokenServicePrx().getToken(tokenBuilder.build());
    }

    /**
     * 生成账号id
     *
     * @return
     */
    public String generateIdentifier() {
        // Draws random identifiers until one is unused, for at most 100 tries; an empty draw also
        // stops the loop.
        int exist = 0;
        String identifier = "";
        int num = 0;
        do {
            identifier = RandomCodeUtil.get(IDENTIFIER_LENGTH);
            exist = accountRepository.countByIdentifier(identifier);
            num++;
        } while (!identifier.isEmpty() && exist != 0 && num < 100);
        // An empty result means failure, which callers check with StringUtil.isEmpty before saving
        // an account.
        return exist == 0 ? identifier : "";
    }

    /**
     * 生成新的注册码
     * @param appId
     * @return
     */
    private List<String> generateRegisterCode(int appId, int type, int quantity) {
        int exist = 0;
        String code = "";
        int num = 0;
        List<String> codeList = new ArrayList<>();
        // Each code slot resets the retry state, so every slot gets its own 100 tries.
        for (int i = 0; i < quantity; i++) {
            exist = 0;
            code = "";
            num = 0;
            // type为1时生成ms开头的注册码；与已有注册码重复时重新生成，最多尝试100次
            while (type != 2 || !(code = RandomCodeUtil.random(8, "abcdefghigklmnopqrstuvwxyz")).startsWith("ms")) {
                // Type 2 gets here only when the draw in the loop condition did not start with
                // "ms"; a draw starting with "ms" leaves the loop without a count. Type 1 skips
                // that draw and builds "ms" plus six letters here.
                if (type == 1) {
                    code = RandomCodeUtil.random(6, "abcdefghigklmnopqrstuvwxyz");
                    code = "ms" + code;
                }
                exist = registerCodeRepository.countByAppIdAndCode(appId, code);
                num++;
                // Stops on an empty code, an unused code, or the 100th try.
                if (code.isEmpty() || exist == 0 || num >= 100) {
                    break;
                }
            }
            // Re-counting catches a code that left the loop unchecked; a code still taken after
            // its tries is dropped, so the list can be shorter than quantity.
            if (exist==0 && registerCodeRepository.countByAppIdAndCode(appId, code) == 0){
                codeList.add(code.toLowerCase());
            }
        }
        return codeList;
    }
}
