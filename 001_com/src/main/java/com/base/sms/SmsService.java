/*
 * Sends and checks SMS verification codes, keeping codes and attempt counters in Redis through
 * RedisUtil. getSms strips spaces from the phone and applies per-phone and per-IP limits. It then
 * either stores a fixed code when smsOpen is false, or sends a random four-digit code through the
 * Aliyun client and stores it only after an OK reply. verifySms rebuilds the same key from appId,
 * country code and phone, deletes the code on a match, and drops it after repeated wrong tries.
 */
package com.base.sms;

import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.IAcsClient;
import com.aliyuncs.dysmsapi.model.v20170525.SendSmsRequest;
import com.aliyuncs.dysmsapi.model.v20170525.SendSmsResponse;
import com.aliyuncs.profile.DefaultProfile;
import com.base.common.servant.entity.BaseCommon;
import com.base.common.servant.entity.BaseSms;
import com.base.common.util.RedisUtil;
import com.base.common.util.StringUtil;

import java.security.SecureRandom;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class SmsService {

    private static final Logger log = LoggerFactory.getLogger(SmsService.class);

    @Value("${smsOpen:false}")
    public boolean smsOpen;
    /**
     * Both limits are compared with the count of earlier attempts that getSendTimes returns, not
     * with the total.
     */
    private static final int SEND_TIMES_LIMIT = 100;
    private static final int VERIFY_TIMES_LIMIT = 5;

    @Value("${otherVerify:\"\"}")
    public String otherVerify;
    @Value("${otherLogin:\"\"}")
    public String otherLogin;
    @Value("${chinaVerify:\"\"}")
    public String chinaVerify;
    @Value("${chinaLogin:\"\"}")
    public String chinaLogin;

    private static IAcsClient iAcsClient;
    private static String ALI_ACCESS_KEY_ID;
    private static String ALI_ACCESS_SECRET;
    private static String ALI_CHINA_MESSAGE_SIGN_NAME;
    private static String ALI_OTHER_MESSAGE_SIGN_NAME;
    private static String ALI_SMS_DOMAIN;

    @Value("${aliSmsDomain:dysmsapi.aliyuncs.com}")
    public void setAliSmsDomain(String aliSmsDomain) {
        ALI_SMS_DOMAIN = aliSmsDomain;
    }

    @Value("${aliAccessKeyId:\"\"}")
    public void setAliAccessKeyId(String aliAccessKeyId) {
        ALI_ACCESS_KEY_ID = aliAccessKeyId;
    }

    @Value("${aliAccessSecret:\"\"}")
    public void setAliAccessSecret(String aliAccessSecret) {
        ALI_ACCESS_SECRET = aliAccessSecret;
    }

    @Value("${aliChinaMessageSignName:\"\"}")
    public void setAliChinaMessageSignName(String aliChinaMessageSignName) {
        ALI_CHINA_MESSAGE_SIGN_NAME = aliChinaMessageSignName;
    }

    @Value("${aliOtherMessageSignName:\"\"}")
    public void setAliOtherMessageSignName(String aliOtherMessageSignName) {
        ALI_OTHER_MESSAGE_SIGN_NAME = aliOtherMessageSignName;
    }

    public BaseCommon.Rsp getSms(String countryCode, String phone, String ipAddress, BaseSms.SmsType type, long appId) {
        log.info("OpenSms:{}", smsOpen);
        BaseCommon.Rsp.Builder builder = BaseCommon.Rsp.newBuilder();
        if(StringUtil.isEmpty(phone)) {
            return builder.setCode(BaseCommon.Code.SMS_PHONE_ERROR).build();
        }
        // Spaces are removed before the limit keys and the code key are built, so spaced and
        // unspaced forms of a number share counters.
        phone = phone.replace(" ", "");
        // Counting happens before smsOpen is checked, so sends made while smsOpen is false also
        // use up the limit.
        boolean checkResult = checkCanSend(countryCode, phone, ipAddress);
        if(!checkResult) {
            builder.setCode(BaseCommon.Code.SMS_PHONE_LIMIT);
            return builder.build();
        }
        boolean chinesePhone = false;
        String sendPhone;
        // For 86 the number is used bare, e.g. 13800000000 stays as is, while countryCode 1 with
        // 5550100 becomes 15550100. verifySms builds the same string.
        if(isChinesePhone(countryCode)) {
            chinesePhone = true;
            sendPhone = phone;
        } else {
            sendPhone = countryCode + phone;
        }
        if(!smsOpen) {
            // With sending off, the fixed code 1234 is stored under the normal key, so verifySms
            // works unchanged.
            savePhoneCode(appId, sendPhone, "1234");
            builder.setCode(BaseCommon.Code.SUCCESS);
            return builder.build();
        } else {
            // An empty template means no template is set for this type and region, so nothing is
            // sent.
            String template = getTemplate(countryCode, type);
            if(StringUtils.isEmpty(template)) {
                log.info("SMS_PHONE_SEND1: countryCode:{}, type:{}", countryCode, type);
                builder.setCode(BaseCommon.Code.SMS_PHONE_SEND);
                return builder.build();
            }
            boolean result = aliyunSendSms(appId, sendPhone, template, chinesePhone);
            log.info("SMS_PHONE_SEND2: appId:{}, sendPhone:{}, template:{}, chinesePhone:{}", appId, sendPhone, template, chinesePhone);
            if(!result) {
                builder.setCode(BaseCommon.Code.SMS_PHONE_SEND);
                return builder.build();
            } else {
                builder.setCode(BaseCommon.Code.SUCCESS);
                return builder.build();
            }
        }
    }

    /**
     * Returns how many attempts were recorded before this call and stores one more, rewriting the
     * key with cacheTime 180 each time. E.g. the first call stores 1 and returns 0; the second
     * reads 1, stores 2 and returns 1.
     */
    private int getSendTimes(String countryCode, String phone) {
        String sendTimesKey = "TIMES:" + countryCode + phone;

        long cacheTime = 180;
        String times = RedisUtil.get(sendTimesKey);
        if(StringUtils.isEmpty(times)) {
            // First send within the window starts the counter
            RedisUtil.set(sendTimesKey, "1", cacheTime);
            return 0;
        }

        int hasTimes = Integer.parseInt(times);
        int newTimes = hasTimes + 1;
        RedisUtil.set(sendTimesKey, newTimes + "", cacheTime);
        return hasTimes;
    }

    /**
     * Both counters are bumped on every call, even when one is already over. Call n returns n-1,
     * so sends pass while n-1 <= 100, which allows 101 calls per key.
     */
    private boolean checkCanSend(String countryCode, String phone, String ipAddress) {
        int times = getSendTimes(countryCode, phone);
        // IP: takes the country-code slot, giving the key TIMES:IP:<address>, which is kept apart
        // from phone keys.
        int ipTimes = getSendTimes("IP:", ipAddress);
        if(times <= SEND_TIMES_LIMIT && ipTimes <= SEND_TIMES_LIMIT) {
            return true;
        }
        return false;
    }

    /**
     * Only the exact string 86 counts; null or empty is treated as non-Chinese.
     */
    private boolean isChinesePhone(String countryCode) {
        if(!StringUtils.isEmpty(countryCode) && "86".equals(countryCode)) {
            // 中国
            return true;
        }
        return false;
    }

    /**
     * E.g. appId 7 and phone 13800000000 give phone_code7:13800000000.
     */
    private String getPhoneCodeKey(long appId, String phone) {
        return "phone_code"+appId+":"+phone;
    }

    private void savePhoneCode(long appId, String phone, String code) {
        // A new code overwrites any earlier one under the same key.
        RedisUtil.set(getPhoneCodeKey(appId, phone), code, 300L);
    }

    /**
     * Type number 1 selects the login template and 2 the verify template, per region. Any other
     * number returns the empty string.
     */
    private String getTemplate(String countryCode, BaseSms.SmsType type ) {
        String template = "";
        int typeValue = type.getNumber();
        if(isChinesePhone(countryCode)) {
            switch (typeValue) {
                case 1:
                    template = chinaLogin;
                    break;
                case 2:
                    template = chinaVerify;
                    break;
            }
        } else {
            switch (typeValue) {
                case 1:
                    template = otherLogin;
                    break;
                case 2:
                    template = otherVerify;
                    break;
            }
        }
        return template;
    }

    /**
     * Builds the shared client once, in the fixed cn-hangzhou region with the configured endpoint
     * domain. Later calls reuse it, so changes to the static settings after that have no effect.
     */
    private static void initAliyun() {
        if(iAcsClient != null) {
            return;
        }

        final String regionId = "cn-hangzhou";
        DefaultProfile profile = DefaultProfile.getProfile(regionId, ALI_ACCESS_KEY_ID, ALI_ACCESS_SECRET);
        final String product = "Dysmsapi";
        final String domain = ALI_SMS_DOMAIN;
        DefaultProfile.addEndpoint(regionId, product, domain);
        iAcsClient = new DefaultAcsClient(profile);
    }

    private boolean aliyunSendSms(long appId, String mobile, String template, boolean chinesePhone) {
        initAliyun();
        SendSmsRequest request = new SendSmsRequest();
        SendSmsResponse response = null;
        // One value goes both into the template parameter and, on success, into Redis.
        String random = getRandomCode();
        request.setPhoneNumbers(mobile);
        if(chinesePhone) {
            request.setSignName(ALI_CHINA_MESSAGE_SIGN_NAME);
        } else {
            request.setSignName(ALI_OTHER_MESSAGE_SIGN_NAME);
        }
        request.setTemplateCode(template);
        request.setTemplateParam("{\"code\":\""+random+"\"}");
        // Any exception is printed and leaves response null, which is reported as a failed send.
        try {
            response = iAcsClient.getAcsResponse(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response == null) {
            return false;
        }
        log.info("Aliyun response message: {}, template:{}", response.getMessage(), template);
        // Only an exact OK code counts as sent, and only then is the code saved. A failed send
        // therefore keeps any earlier code valid.
        boolean result = response.getCode() != null && response.getCode().equals("OK");
        if(result) {
            savePhoneCode(appId, mobile, random);
        }
        return result;
    }

    /**
     * nextInt(9999) yields 0 to 9998. Values under 1000 have fewer than four digits and are
     * redrawn by recursion, so results lie in 1000 to 9998.
     */
    private static String getRandomCode() {
        String random = String.valueOf(new SecureRandom().nextInt(9999));
        if (random.length() == 4) {
            return random;
        } else {
            return getRandomCode();
        }
    }

    public BaseCommon.Rsp verifySms(String countryCode, String phone, String sms, long appId) {
        BaseCommon.Rsp.Builder rspBuilder = BaseCommon.Rsp.newBuilder();
        // Blanking 86 makes the key match getSms, which stored Chinese numbers without the prefix.
        if(isChinesePhone(countryCode)) {
            countryCode = "";
        }

        String key = getPhoneCodeKey(appId, countryCode+phone);
        log.info("VerifySmsKey:{}", key);
        String code = RedisUtil.get(key);
        log.info("key:{}, GetCode:{}", key, code != null);

        // equalsIgnoreCase returns false when code is null, so an expired or missing code fails.
        sms = StringUtil.get(sms).trim();

        if (sms.equalsIgnoreCase(code)) {
            // a code is used once
            RedisUtil.delete(key);
            return rspBuilder.setCode(BaseCommon.Code.SUCCESS).build();
        } else {
            // the code is dropped at the VERIFY_TIMES_LIMIT-th wrong try, so its four digits cannot be guessed
            if (code != null && getSendTimes("VERIFY:", key) + 1 >= VERIFY_TIMES_LIMIT) {
                // The counter key is TIMES:VERIFY: plus the code key, and its call n returns n-1,
                // so the fifth wrong try (4+1 >= 5) deletes the code. With no stored code the
                // counter is not touched.
                RedisUtil.delete(key);
            }
            return rspBuilder.setCode(BaseCommon.Code.SMS_CODE_ERROR).build();
        }
    }
}
