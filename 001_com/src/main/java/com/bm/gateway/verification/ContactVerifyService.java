/*
 * Checks contact request messages and collects readable error messages for every failed rule
 * instead of stopping at the first one. Each public method calls clear(), runs its field checks,
 * which append to the inherited errorList, and wraps that list with VerifyResult.of. Seven of the
 * eight requests need a non-empty identifier, checked by the shared verifyIdentifier helper.
 * Search, remark and group requests add their own field checks.
 */
package com.bm.gateway.verification;

import com.bm.common.servant.entity.IContact;

import org.springframework.stereotype.Service;

@Service
public class ContactVerifyService extends BaseVerifyService
{
    /**
     * 联系人备注最大长度
     */
    private static final int CONTACT_REMARK_MAX_LENGTH = 16;

    /**
     * Appends a message instead of returning a flag, so the caller goes on checking other fields
     * and reports all problems together.
     */
    private void verifyIdentifier(String identifier)
    {
        if(VerifyUtil.isEmpty(identifier))
        {
            errorList.add("identifier不能为空");
        }
    }

    /**
     * 验证 searchContactReq 参数
     */
    public VerifyResult verifySearchContactReq(IContact.SearchContactReq req)
    {
        // Search is the only request here without an identifier; only the keyword is required.
        clear();

        if(VerifyUtil.isEmpty(req.getKeyword()))
        {
            errorList.add("搜索关键词不能为空");
        }

        return VerifyResult.of(errorList);
    }

    /**
     * 验证 ContactApplyReq参数
     */
    public VerifyResult verifyContactApplyReq(IContact.ContactApplyReq req)
    {
        clear();

        verifyIdentifier(req.getIdentifier());

        return VerifyResult.of(errorList);
    }

    /**
     * 验证 ContactApplyOperateReq参数
     */
    public VerifyResult verifyContactApplyOperateReq(IContact.ContactApplyOperateReq req)
    {
        clear();

        verifyIdentifier(req.getIdentifier());

        return VerifyResult.of(errorList);
    }

    /**
     * 验证 ContactDeleteReq
     */
    public VerifyResult verifyContactDeleteReq(IContact.ContactDeleteReq req)
    {
        clear();

        verifyIdentifier(req.getIdentifier());

        return VerifyResult.of(errorList);
    }

    /**
     * 验证 GetDetailReq
     */
    public VerifyResult verifyGetDetailReq(IContact.GetDetailReq req)
    {
        clear();

        verifyIdentifier(req.getIdentifier());

        return VerifyResult.of(errorList);
    }

    /**
     * 验证 SetRemarkReq
     */
    public VerifyResult verifySetRemarkReq(IContact.SetRemarkReq req)
    {
        clear();

        verifyIdentifier(req.getIdentifier());

        // The emptiness and length checks are separate ifs, so each can add its own message in the
        // same call.
        if(VerifyUtil.isEmpty(req.getRemark()))
        {
            errorList.add("备注名称不能为空");
        }

        if(VerifyUtil.byteLengthMoreThan(req.getRemark(), CONTACT_REMARK_MAX_LENGTH))
        {
            errorList.add("备注名称不能超过16个字符");
        }

        return VerifyResult.of(errorList);
    }

    /**
     * 验证 AddGroupReq
     */
    public VerifyResult verifyAddGroupReq(IContact.AddGroupReq req)
    {
        clear();

        verifyIdentifier(req.getIdentifier());

        if(VerifyUtil.isEmpty(req.getName()))
        {
            errorList.add("分组名称不能为空");
        }

        return VerifyResult.of(errorList);
    }

    /**
     * 验证 DeleteGroupReq
     */
    public VerifyResult verifyDeleteGroupReq(IContact.DeleteGroupReq req)
    {
        clear();

        verifyIdentifier(req.getIdentifier());

        // Deleting a group uses the same rule as adding one: an identifier plus a non-empty group
        // name.
        if(VerifyUtil.isEmpty(req.getName()))
        {
            errorList.add("分组名称不能为空");
        }

        return VerifyResult.of(errorList);
    }

    /**
     * 验证 AddToBlackListReq
     */
    public VerifyResult verifyAddToBlackListReq(IContact.AddToBlackListReq req)
    {
        clear();

        verifyIdentifier(req.getIdentifier());

        return VerifyResult.of(errorList);
    }
}
