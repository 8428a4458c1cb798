/*
 * Validates conversation requests, covering creation of private and group chats and the editing,
 * membership and settings of group conversations. Each public method first calls clear(), appends
 * messages to the inherited errorList and returns VerifyResult.of(errorList). Requests about an
 * existing conversation go through verifyConversationId, which requires a non-empty
 * conversationId. The create request carries no id and is checked by chat type instead.
 */
package com.bm.gateway.verification;

import com.bm.common.servant.entity.IConversation;

import org.springframework.stereotype.Service;

@Service
public class ConversationVerifyService extends BaseVerifyService
{
    /**
     * 群聊名称最大长度
     */
    private static final int GROUP_CONVERSATION_NAME_MAX_LENGTH = 24;

    /**
     * 群聊公告最大长度
     */
    private static final int GROUP_CONVERSATION_NOTICE_MAX_LENGTH = 150;

    private void verifyConversationId(String conversationId)
    {
        if(VerifyUtil.isEmpty(conversationId))
        {
            errorList.add("conversationId不能为空");
        }
    }

    /**
     * 验证 CreateReq
     */
    public VerifyResult verifyCreateReq(IConversation.CreateReq req)
    {
        // At most one of the two ChatType branches matches; any other type adds no messages in
        // this method.
        clear();

        // 私聊验证
        if(req.getType() == IConversation.ChatType.CHAT_TYPE_PRIVATE)
        {
            // Together the two count checks require exactly one identifier for a private chat: 3
            // adds the first message, 0 adds the second, and 1 adds neither.
            if(VerifyUtil.moreThan(req.getIdentifierCount(), 1))
            {
                errorList.add("单聊只能选择一个好友");
            }

            if(VerifyUtil.lessThan(req.getIdentifierCount(), 1))
            {
                errorList.add("单聊必须选择一个好友");
            }
        }

        // 群聊验证
        if(req.getType() == IConversation.ChatType.CHAT_TYPE_GROUP)
        {
            // Group chats accept one identifier or more and also need a name, which is then
            // length-checked separately.
            if(VerifyUtil.lessThan(req.getIdentifierCount(), 1))
            {
                errorList.add("群聊至少选择一个好友");
            }

            if(VerifyUtil.isEmpty(req.getName()))
            {
                errorList.add("群聊需要设置名称");
            }

            if(VerifyUtil.byteLengthMoreThan(req.getName(), GROUP_CONVERSATION_NAME_MAX_LENGTH))
            {
                errorList.add("群聊名称不能超过24个字符");
            }
        }

        return VerifyResult.of(errorList);
    }

    /**
     * 验证 GroupConversationDetailReq
     */
    public VerifyResult verifyGroupConversationDetailReq(IConversation.GroupConversationDetailReq req)
    {
        clear();

        verifyConversationId(req.getConversationId());

        return VerifyResult.of(errorList);
    }

    /**
     * 验证 EditGroupConversationDetailReq
     */
    public VerifyResult verifyEditGroupConversationDetailReq(IConversation.EditGroupConversationDetailReq req)
    {
        clear();

        verifyConversationId(req.getConversationId());

        // Editing requires the name again, so a request that changes only the notice must still
        // carry a non-empty name.
        if(VerifyUtil.isEmpty(req.getName()))
        {
            errorList.add("群聊名称不能为空");
        }

        if(VerifyUtil.byteLengthMoreThan(req.getName(), GROUP_CONVERSATION_NAME_MAX_LENGTH))
        {
            errorList.add("群聊名称不能超过24个字符");
        }

        if(VerifyUtil.byteLengthMoreThan(req.getNotice(), GROUP_CONVERSATION_NOTICE_MAX_LENGTH))
        {
            errorList.add("群聊公告不能超过150个字符");
        }

        return VerifyResult.of(errorList);
    }

    /**
     * 验证 AddGroupConversationMemberReq
     */
    public VerifyResult verifyAddGroupConversationMemberReq(IConversation.AddGroupConversationMemberReq req)
    {
        clear();

        verifyConversationId(req.getConversationId());

        // Adding and removing members follow the same rule: a conversation id plus at least one
        // identifier.
        if(VerifyUtil.lessThan(req.getIdentifierCount(), 1))
        {
            errorList.add("至少选择一个好友");
        }

        return VerifyResult.of(errorList);
    }

    /**
     * 验证 DelGroupConversationMemberReq
     */
    public VerifyResult verifyDelGroupConversationMemberReq(IConversation.DelGroupConversationMemberReq req)
    {
        clear();

        verifyConversationId(req.getConversationId());

        if(VerifyUtil.lessThan(req.getIdentifierCount(), 1))
        {
            errorList.add("至少选择一个好友");
        }

        return VerifyResult.of(errorList);
    }

    /**
     * 验证 QuitGroupConversationReq
     */
    public VerifyResult verifyQuitGroupConversationReq(IConversation.QuitGroupConversationReq req)
    {
        clear();

        verifyConversationId(req.getConversationId());

        return VerifyResult.of(errorList);
    }

    /**
     * 验证 SaveToAddressListReq
     */
    public VerifyResult verifySaveToAddressListReq(IConversation.SaveToAddressListReq req)
    {
        clear();

        verifyConversationId(req.getConversationId());

        return VerifyResult.of(errorList);
    }

    /**
     * 验证 SetGroupNoDisturbReq
     */
    public VerifyResult verifySetGroupNoDisturbReq(IConversation.SetNoDisturbReq req)
    {
        clear();

        verifyConversationId(req.getConversationId());

        return VerifyResult.of(errorList);
    }
}
