/*
 * Tars servant registered as SmsService that unpacks protobuf requests and passes their fields to
 * SmsService. Both calls run the country code through StringUtil.countryCodeRegulate first, so
 * getSms and verifySms build Redis keys from the same form.
 */
package com.base.sms;

import com.base.common.servant.entity.BaseCommon;
import com.base.common.servant.entity.BaseSms;
import com.base.common.util.StringUtil;
import com.qq.tars.spring.annotation.TarsServant;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TarsServant("SmsService")
public class SmsServiceServantImpl implements SmsServiceServant {
    private static final Logger log = LoggerFactory.getLogger(SmsServiceServantImpl.class);

    @Resource
    SmsService smsService;

    @Override
    public BaseCommon.Rsp getSms(BaseSms.GetSms request) {
        String countryCode = StringUtil.countryCodeRegulate(request.getGetSmsReq().getCountryCode());
        String phone = request.getGetSmsReq().getPhone();
        // The client IP comes from the outer request, the other fields from the nested GetSmsReq.
        String ipAddress = request.getIpAddress();
        long appId = request.getGetSmsReq().getAppId();

        return smsService.getSms(countryCode, phone, ipAddress, request.getType(),appId);
    }

    @Override
    public BaseCommon.Rsp verifySms(BaseSms.VerifySmsReq request) {
        return smsService.verifySms(StringUtil.countryCodeRegulate(request.getCountryCode()), request.getPhone(), request.getSms(), request.getAppId());
    }
}
