/*
 * Builds the user, conversation and contact verify services directly, with no Spring context, and
 * feeds them protobuf requests. Each result is checked through isFail or through getErrorList,
 * compared as an ordered list. Limits are tested at their edges with Chinese text of three UTF-8
 * bytes per character.
 */
package com.bm.gateway.verification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bm.common.servant.entity.IContact;
import com.bm.common.servant.entity.IConversation;
import com.bm.common.servant.entity.ISms;
import com.bm.common.servant.entity.IUser;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * The request checks: each broken rule adds its message, lengths of names count UTF-8 bytes, and a check starts
 * with no messages left from the one before.
 */
class VerifyServiceTest {

    /**
     * Each service instance is reused for several checks within a test.
     */
    private final UserVerifyService user = new UserVerifyService();
    private final ConversationVerifyService conversation = new ConversationVerifyService();
    private final ContactVerifyService contact = new ContactVerifyService();

    private static IUser.UpdateUserInfoReq.Builder userInfo() {
        // A valid baseline: first name five characters, 15 bytes, within 16; last name 3 bytes;
        // sex 2.
        return IUser.UpdateUserInfoReq.newBuilder().setFirstName("五个汉字名").setLastName("李").setSex(2).setAutograph("hi");
    }

    @Test
    void userInfoNeedsBothNamesWithinTheirByteLengthsAndAKnownSex() {
        assertFalse(user.verifyUpdateUserInfoReq(userInfo().build()).isFail());
        assertEquals(Arrays.asList("名字不能为空", "姓氏不能为空"),
                user.verifyUpdateUserInfoReq(userInfo().setFirstName("").setLastName(" ").build()).getErrorList());
        assertEquals(Collections.singletonList("名字不能超过16个字符"),
                user.verifyUpdateUserInfoReq(userInfo().setFirstName("六个汉字名字").build()).getErrorList());
        assertEquals(Collections.singletonList("性别选择不正确"),
                user.verifyUpdateUserInfoReq(userInfo().setSex(3).build()).getErrorList());
    }

    @Test
    void smsRequestNeedsAShortCountryCodeAndAPhone() {
        assertFalse(user.verifyGetSmsReq(ISms.GetSmsReq.newBuilder().setCountryCode("86").setPhone("13800000000").build()).isFail());
        assertEquals(Arrays.asList("电话区号长度不能超过5", "电话号码不能为空"),
                user.verifyGetSmsReq(ISms.GetSmsReq.newBuilder().setCountryCode("123456").build()).getErrorList());
    }

    @Test
    void privateConversationTakesOneFriendAndAGroupANameOfAtMost24Bytes() {
        IConversation.CreateReq.Builder privateChat = IConversation.CreateReq.newBuilder().setType(IConversation.ChatType.CHAT_TYPE_PRIVATE);
        // clone keeps the shared builder unchanged, so each variant starts from the bare private
        // type.
        assertFalse(conversation.verifyCreateReq(privateChat.clone().addIdentifier("a").build()).isFail());
        assertEquals(Collections.singletonList("单聊只能选择一个好友"),
                conversation.verifyCreateReq(privateChat.clone().addIdentifier("a").addIdentifier("b").build()).getErrorList());
        assertEquals(Collections.singletonList("单聊必须选择一个好友"), conversation.verifyCreateReq(privateChat.build()).getErrorList());

        IConversation.CreateReq.Builder group = IConversation.CreateReq.newBuilder().setType(IConversation.ChatType.CHAT_TYPE_GROUP);
        assertEquals(Arrays.asList("群聊至少选择一个好友", "群聊需要设置名称"), conversation.verifyCreateReq(group.build()).getErrorList());
        // Nine characters are 27 bytes, over 24; eight characters below are exactly 24 and pass,
        // so the limit is inclusive.
        assertTrue(conversation.verifyCreateReq(group.clone().addIdentifier("a").setName("九个汉字的群聊名称").build()).isFail());
        assertFalse(conversation.verifyCreateReq(group.clone().addIdentifier("a").setName("八个汉字群聊名称").build()).isFail());
    }

    @Test
    void contactRemarkNeedsAnIdentifierAndAtMost16Bytes() {
        assertFalse(contact.verifySetRemarkReq(IContact.SetRemarkReq.newBuilder().setIdentifier("u").setRemark("老朋友").build()).isFail());
        // With no identifier and a remark of five Chinese characters plus two letters, 17 bytes,
        // both messages appear, identifier first.
        assertEquals(Arrays.asList("identifier不能为空", "备注名称不能超过16个字符"),
                contact.verifySetRemarkReq(IContact.SetRemarkReq.newBuilder().setRemark("备注五个字xx").build()).getErrorList());
    }
}
