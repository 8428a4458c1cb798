/*
 * Runs group chat flows over HTTP against the gateway on port 8020, using
 * GatewayApplicationTest.call and login, with Mongo and the group chat service started beside it.
 * Each test logs in fresh users, so their groups and conversation lists start empty. One test
 * changes a group's members and name and reads its conversation list. The other sends a group
 * message over HTTP, marks it read as a second user, and polls until the owner sees that reader.
 */
package com.bm.gateway;

import static com.bm.gateway.GatewayApplicationTest.call;
import static com.bm.gateway.GatewayApplicationTest.login;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.Await.await;

import com.bm.common.servant.entity.ChatMessage;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.client.Common;
import com.bm.common.servant.entity.client.Conversation;
import com.bm.common.servant.entity.client.ConversationCommonData;
import com.bm.common.servant.entity.client.GroupConversation;
import com.bm.common.util.token.TokenInfo;
import com.bm.common.util.token.TokenUtil;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import support.Programs;

/**
 * The running gateway with the real group chat service: a group made through /conversationCommon/create
 * is changed and read back through /groupChat and /conversation; a short-connection group message and its
 * read status.
 */
class GroupChatJobsTest {

    @BeforeAll
    static void start() throws Exception {
        List<String> none = Collections.emptyList();
        Programs.start("mongo", "stubs.mongo.MongoMain", none, none, 27018);
        GatewayApplicationTest.startGateway();
        // Started with group.quantity.limit 3 and group.member.quantity.limit 6; no owner below
        // makes more than two groups or has more than three members in one.
        Programs.start("groupchat", "com.bm.groupchat.GroupChatApplication", List.of("-Dconfig=conf/groupchat.conf"),
                List.of("--spring.config.name=groupchat", "--group.quantity.limit=3", "--group.member.quantity.limit=6"), 8010, 7010);
        // the first group of a fresh group chat service opens its connections and proxies, which may take longer
        // than the gateway's 3 s call timeout; it is made here, its answer not read
        call("/conversationCommon/create", ConversationCommonData.CreateReq.newBuilder().setType(ConversationCommonData.ChatType.CHAT_TYPE_GROUP)
                .setName("first").addIdentifier(TokenUtil.decodeToken(login()).getIdentifier()).build(), "token", login());
    }

    /**
     * Reads a conversation through /groupChat/detail as the token's user, fails the test unless
     * the answer is SUCCESS, and returns its Info.
     */
    private static ConversationCommonData.Info detail(String token, String conversationId) throws Exception {
        Common.Rsp detail = call("/groupChat/detail", ConversationCommonData.ConversationDetailReq.newBuilder().setConversationId(conversationId).build(),
                "token", token);
        assertEquals(Common.Code.SUCCESS, detail.getCode());
        return ConversationCommonData.ConversationDetailRsp.parseFrom(detail.getData()).getInfo();
    }

    private static List<String> members(String token, String conversationId) throws Exception {
        // Member identifiers in the order the detail lists them; callers compare whole lists, so
        // the order counts.
        return detail(token, conversationId).getUserInfoList().stream().map(ConversationCommonData.UserInfo::getIdentifier).collect(Collectors.toList());
    }

    @Test
    void groupChatManagement() throws Exception {
        String owner = login();
        // Three fresh users: the owner is kept as a token, the member is decoded for its
        // identifier, and the third is used only by identifier.
        TokenInfo member = TokenUtil.decodeToken(login());
        String added = TokenUtil.decodeToken(login()).getIdentifier();
        Common.Rsp created = call("/conversationCommon/create", ConversationCommonData.CreateReq.newBuilder()
                .setType(ConversationCommonData.ChatType.CHAT_TYPE_GROUP).setName("g7").addIdentifier(member.getIdentifier()).build(), "token", owner);
        assertEquals(Common.Code.SUCCESS, created.getCode());
        String id = ConversationCommonData.CreateRsp.parseFrom(created.getData()).getInfo().getConversionId();
        // Right after creation the creator comes first, then the identifier named in the request.
        assertEquals(List.of(TokenUtil.decodeToken(owner).getIdentifier(), member.getIdentifier()), members(owner, id));

        // Each change is read back through detail before the next one is made, so a failure points
        // at the step that caused it.
        assertEquals(Common.Code.SUCCESS, call("/groupChat/addMember", GroupConversation.AddMemberReq.newBuilder()
                .setConversationId(id).addIdentifier(added).build(), "token", owner).getCode());
        assertTrue(members(owner, id).contains(added));
        assertEquals(Common.Code.SUCCESS, call("/groupChat/delMember", GroupConversation.DeleteMemberReq.newBuilder()
                .setConversationId(id).addIdentifier(added).build(), "token", owner).getCode());
        assertFalse(members(owner, id).contains(added));
        assertEquals(Common.Code.SUCCESS, call("/groupChat/editDetail", GroupConversation.EditDetailReq.newBuilder()
                .setConversationId(id).setName("renamed").build(), "token", owner).getCode());
        assertEquals("renamed", detail(owner, id).getName());

        // Listed before /conversation/create below, so at this point the owner has exactly one
        // conversation, g7; listing after that call would find two.
        Common.Rsp list = call("/conversation/list", Conversation.ListReq.getDefaultInstance(), "token", owner);
        assertEquals(Common.Code.SUCCESS, list.getCode());
        assertEquals(List.of(id), Conversation.ListRsp.parseFrom(list.getData()).getListList().stream()
                .map(Conversation.Info::getConversionId).collect(Collectors.toList()));
        // The /conversation/create route takes its own request and ChatType types; only the name
        // is checked in its answer.
        Common.Rsp made = call("/conversation/create", Conversation.CreateReq.newBuilder().setType(Conversation.ChatType.CHAT_TYPE_GROUP)
                .setName("made").addIdentifier(member.getIdentifier()).build(), "token", owner);
        assertEquals(Common.Code.SUCCESS, made.getCode());
        assertEquals("made", Conversation.CreateRsp.parseFrom(made.getData()).getInfo().getName());
    }

    @Test
    void aGroupMessageIsSentAndItsReaderNamed() throws Exception {
        String ownerToken = login();
        TokenInfo owner = TokenUtil.decodeToken(ownerToken);
        String readerToken = login();
        TokenInfo reader = TokenUtil.decodeToken(readerToken);
        String id = ConversationCommonData.CreateRsp.parseFrom(call("/conversationCommon/create", ConversationCommonData.CreateReq.newBuilder()
                .setType(ConversationCommonData.ChatType.CHAT_TYPE_GROUP).setName("g10").addIdentifier(reader.getIdentifier()).build(),
                "token", ownerToken).getData()).getInfo().getConversionId();
        ChatMessage.Conversation group = ChatMessage.Conversation.newBuilder()
                .setConversationType(ChatMessage.ConversationType.GROUP).setConversationId(id).build();
        // call parses the answer as the client Common.Rsp; it is turned back into bytes and parsed
        // as the servant's ICommon.Rsp so its code and data are read with the servant's types.
        ICommon.Rsp sent = ICommon.Rsp.parseFrom(call("/message/sendGroupMessage", ChatMessage.SendMessageReq.newBuilder()
                .setId(UUID.randomUUID().toString()).setConversation(group).addContent(ChatMessage.Content.newBuilder().setType(ChatMessage.Type.TEXT).setMessage("hello")
                        .setSender(ChatMessage.Identifier.newBuilder().setIdentifier(owner.getIdentifier()).setDeviceId(owner.getDeviceId())))
                .build(), "token", ownerToken).toByteArray());
        assertEquals(ICommon.Code.SUCCESS, sent.getCode());
        // The message id is taken from the answer, not from the request, and both later calls use
        // it.
        String messageId = ChatMessage.SendMessageRsp.parseFrom(sent.getData()).getId();

        // The reader, with its own token and identifier, marks the message READ.
        assertEquals(ICommon.Code.SUCCESS, ICommon.Rsp.parseFrom(call("/message/updateMessageStatus", ChatMessage.UpdateMessageStatusReq.newBuilder()
                .setConversation(group).setId(messageId).setStatus(ChatMessage.Status.READ)
                .setSelf(ChatMessage.Identifier.newBuilder().setIdentifier(reader.getIdentifier()).setDeviceId(reader.getDeviceId())).build(),
                "token", readerToken).toByteArray()).getCode());
        ChatMessage.GetReadStatusReq req = ChatMessage.GetReadStatusReq.newBuilder().setConversationId(id).setMessageId(messageId).build();
        // The read status is fetched again through await until the reader list is not empty, and
        // every answer along the way must be SUCCESS.
        List<String> readers = await(() -> {
            Common.Rsp status = call("/message/getGroupChatMessageReadStatus", req, "token", ownerToken);
            assertEquals(Common.Code.SUCCESS, status.getCode());
            return ChatMessage.GetReadStatusRsp.parseFrom(status.getData()).getReaderList();
        }, found -> !found.isEmpty());
        // Exactly one reader, the second user; the owner, who sent the message, is not in the
        // list.
        assertEquals(List.of(reader.getIdentifier()), readers);
    }
}
