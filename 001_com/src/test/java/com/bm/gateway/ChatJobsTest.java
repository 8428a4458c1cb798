/*
 * Smoke checks of the running gateway's chat endpoints, built on the startGateway, login, call and
 * assertSuccess helpers of GatewayApplicationTest. Each test logs in for a token and sends a
 * request body to one or more paths, expecting success from each. Paths that need no fields get
 * the empty NO_BODY message. The two message endpoints answer the chat service's internal
 * response, which the test re-parses as ICommon.Rsp before checking its code.
 */
package com.bm.gateway;

import static com.bm.gateway.GatewayApplicationTest.assertSuccess;
import static com.bm.gateway.GatewayApplicationTest.call;
import static com.bm.gateway.GatewayApplicationTest.login;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bm.common.servant.entity.ChatMessage;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.client.Common;
import com.bm.common.servant.entity.client.Conversation;
import com.bm.common.servant.entity.client.ConversationCommonData;
import com.bm.common.servant.entity.client.PrivateConversation;
import com.bm.common.servant.entity.client.PrivateLetter;

import com.google.protobuf.Message;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The running gateway: contacts, conversations, private chats and letters, robot
 * conversations and the short-connection message send, with a token of the user stand-in.
 */
class ChatJobsTest {

    /**
     * A default instance with no fields set, so it serializes to zero bytes and serves as an empty
     * request body.
     */
    private static final Message NO_BODY = Common.Rsp.getDefaultInstance();

    @BeforeAll
    static void start() {
        // Reuses the gateway startup of GatewayApplicationTest.
        GatewayApplicationTest.startGateway();
    }

    @Test
    void contacts() throws Exception {
        // One token for all paths, each sent the empty body.
        assertSuccess(login(), NO_BODY, "/contact/search", "/contact/apply", "/contact/contactApplyOperate",
                "/contact/contactApplyList", "/contact/contactList", "/contact/delete", "/contact/getDetail",
                "/contact/setRemark", "/contact/addGroup", "/contact/deleteGroup", "/contact/addToBlackList",
                "/contact/blacklist", "/contact/getPhoneContact");
    }

    @Test
    void conversationListAndCreate() throws Exception {
        String token = login();
        // The private chat type is enough for both create endpoints.
        assertSuccess(token, ConversationCommonData.CreateReq.newBuilder()
                .setType(ConversationCommonData.ChatType.CHAT_TYPE_PRIVATE).build(), "/conversationCommon/create");
        assertSuccess(token, Conversation.CreateReq.newBuilder().setType(Conversation.ChatType.CHAT_TYPE_PRIVATE).build(),
                "/conversation/create");
        // chat type 5 lists without the group chat service
        assertSuccess(token, ConversationCommonData.ListReq.newBuilder().setChatTypeValue(5).build(), "/conversationCommon/list");
        assertSuccess(token, Conversation.ListReq.newBuilder().setChatTypeValue(5).build(), "/conversation/list");
        // Sent the empty body without a chat type, the same create answers FAIL, so the type set
        // above is what makes it pass.
        assertEquals(ICommon.Code.FAIL_VALUE, call("/conversationCommon/create", NO_BODY, "token", token).getCodeValue());
    }

    @Test
    void privateChatsAndLetters() throws Exception {
        String token = login();
        // Each of these paths gets the empty body.
        assertSuccess(token, NO_BODY, "/privateChat/allRecall", "/privateChat/detail",
                "/privateChat/getConversationMember", "/privateLetter/messageList", "/privateLetter/clearHistory",
                "/privateLetter/deleteMessage", "/conversation/getPrivateConversationDetail",
                "/conversation/getMessageList", "/conversation/setReceivePrivateLetter");
        // The numeric setter sets setting type 1 by its value; the conversation id "c1" is sent
        // along.
        assertSuccess(token, PrivateConversation.PrivateSettingReq.newBuilder().setSettingTypeValue(1).setConversationId("c1")
                .setValue("true").build(), "/privateChat/setting");
        assertSuccess(token, PrivateLetter.LetterSettingReq.newBuilder().setSettingTypeValue(1).setConversationId("c1")
                .setValue("true").build(), "/privateLetter/setting");
        assertSuccess(token, Conversation.SetNoDisturbReq.newBuilder().setChatType(Conversation.ChatType.CHAT_TYPE_PRIVATE)
                .setConversationId("c1").setNoDisturb(true).build(), "/conversation/setNoDisturb");
        assertSuccess(token, Conversation.SetTopReq.newBuilder().setChatType(Conversation.ChatType.CHAT_TYPE_PRIVATE)
                .setConversationId("c1").setIsTop(true).build(), "/conversation/setTop");
        // Chat type 5 again, as in the list calls.
        assertSuccess(token, Conversation.ClearHistoryReq.newBuilder().setChatTypeValue(5).build(), "/conversation/clearHistory");
        assertSuccess(token, Conversation.DeleteMessageReq.newBuilder().setChatTypeValue(5).build(), "/conversation/deleteMessage");
    }

    @Test
    void robotConversations() throws Exception {
        // Both robot paths get the empty body.
        assertSuccess(login(), NO_BODY, "/robotChat/setting", "/robotChat/event");
    }

    @Test
    void shortConnectionPrivateMessageAndStatus() throws Exception {
        String token = login();
        // A private conversation "c1", shared by the send and the status update.
        ChatMessage.Conversation conversation = ChatMessage.Conversation.newBuilder()
                .setConversationType(ChatMessage.ConversationType.PRIVATE).setConversationId("c1").build();
        // these answer the chat service's own answer: the internal common Rsp
        ICommon.Rsp sent = ICommon.Rsp.parseFrom(call("/message/sendPrivateMessage",
                ChatMessage.SendMessageReq.newBuilder().setConversation(conversation).setSequence(1).build(), "token", token).toByteArray());
        // The send carries only the conversation and sequence 1.
        assertEquals(ICommon.Code.SUCCESS, sent.getCode());
        // The status update carries only the conversation.
        ICommon.Rsp status = ICommon.Rsp.parseFrom(call("/message/updateMessageStatus",
                ChatMessage.UpdateMessageStatusReq.newBuilder().setConversation(conversation).build(), "token", token).toByteArray());
        assertEquals(ICommon.Code.SUCCESS, status.getCode());
    }
}
