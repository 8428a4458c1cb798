/*
 * Validates user account requests: SMS code requests, profile updates, online-status lookups and
 * pre-key bundle operations. Each public method calls clear() and appends an error message for
 * every failed rule to the inherited errorList. It then returns VerifyResult.of(errorList), so all
 * problems in one request are reported together. Only the SMS check uses a shared helper; the
 * other methods test their fields inline.
 */
package com.bm.gateway.verification;

import com.bm.common.servant.entity.ISms;
import com.bm.common.servant.entity.IUser;

import java.util.Arrays;
import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class UserVerifyService extends BaseVerifyService
{
    /**
     * 电话区号最大长度
     */
    private static final int COUNTRY_CODE_MAX_LENGTH = 5;

    /**
     * 昵称/名字最大长度
     */
    private static final int FIRST_NAME_MAX_LENGTH = 16;

    /**
     * 姓氏最大长度
     */
    private static final int LAST_NAME_MAX_LENGTH = 24;

    /**
     * 个性签名最大长度
     */
    private static final int AUTOGRAPH_NAME_MAX_LENGTH = 100;

    /**
     * An empty country code still goes through the length check. Phone only has to be non-empty,
     * with no length or format rule here.
     */
    private void verifyCountryCodeAndPhone(String countryCode, String phone)
    {
        if(VerifyUtil.isEmpty(countryCode))
        {
            errorList.add("电话区号不能为空");
        }

        if(VerifyUtil.lengthMoreThan(countryCode, COUNTRY_CODE_MAX_LENGTH))
        {
            errorList.add("电话区号长度不能超过" + COUNTRY_CODE_MAX_LENGTH);
        }

        if(VerifyUtil.isEmpty(phone))
        {
            errorList.add("电话号码不能为空");
        }
    }

    /**
     * 验证 GetSmsReq
     */
    public VerifyResult verifyGetSmsReq(ISms.GetSmsReq req)
    {
        clear();

        verifyCountryCodeAndPhone(req.getCountryCode(), req.getPhone());

        return VerifyResult.of(errorList);
    }

    /**
     * 验证 UpdateUserInfoReq
     */
    public VerifyResult verifyUpdateUserInfoReq(IUser.UpdateUserInfoReq req)
    {
        clear();

        // First and last names are each required, and each is then checked against its own limit,
        // 16 and 24.
        if(VerifyUtil.isEmpty(req.getFirstName()))
        {
            errorList.add("名字不能为空");
        }

        if(VerifyUtil.isEmpty(req.getLastName()))
        {
            errorList.add("姓氏不能为空");
        }

        if(VerifyUtil.byteLengthMoreThan(req.getFirstName(), FIRST_NAME_MAX_LENGTH))
        {
            errorList.add("名字不能超过" + FIRST_NAME_MAX_LENGTH + "个字符");
        }

        if(VerifyUtil.byteLengthMoreThan(req.getLastName(), LAST_NAME_MAX_LENGTH))
        {
            errorList.add("名字不能超过" + LAST_NAME_MAX_LENGTH + "个字符");
        }

        // As passed to notIn, the allowed values are 0, 1 and 2; a value such as 3 or -1 adds the
        // sex error.
        if(VerifyUtil.notIn(req.getSex(), Arrays.asList(0, 1, 2)))
        {
            errorList.add("性别选择不正确");
        }

        // The signature has a length cap but no emptiness check, so an empty autograph passes.
        if(VerifyUtil.byteLengthMoreThan(req.getAutograph(), AUTOGRAPH_NAME_MAX_LENGTH))
        {
            errorList.add("签名长度不能超过" + AUTOGRAPH_NAME_MAX_LENGTH + "个字符");
        }

        return VerifyResult.of(errorList);
    }

    /**
     * 验证 GetUserOnlineStatusReq
     */
    public VerifyResult verifyGetUserOnlineStatusReq(IUser.GetUserOnlineStatusReq req)
    {
        clear();

        if(VerifyUtil.isEmpty(req.getIdentifier()))
        {
            errorList.add("identifier不能为空");
        }

        return VerifyResult.of(errorList);
    }

    /**
     * 验证 DistributePreKeyReq
     */
    public VerifyResult verifyDistributePreKeyReq(IUser.DistributePreKeyReq req)
    {
        clear();

        // Checks the repeated identifier field by count only: an empty list adds the error, and
        // entries inside a non-empty list are not examined.
        if(req.getIdentifierCount() == 0)
        {
            errorList.add("identifier不能为空");
        }

        return VerifyResult.of(errorList);
    }

    /**
     * 验证 InitPreKeyBundleReq
     */
    public VerifyResult verifyInitPreKeyBundleReq(IUser.InitPreKeyBundleReq req)
    {
        clear();

        // Requires the pre-key bundle; the update request below uses the same rule.
        if(Objects.isNull(req.getPkb()))
        {
            errorList.add("preKey不能为空");
        }

        return VerifyResult.of(errorList);
    }

    /**
     * 验证 UpdatePreKeyBundleReq
     */
    public VerifyResult verifyUpdatePreKeyBundleReq(IUser.UpdatePreKeyBundleReq req)
    {
        clear();

        if(Objects.isNull(req.getPkb()))
        {
            errorList.add("preKey不能为空");
        }

        return VerifyResult.of(errorList);
    }
}
