package com.bm.gateway;

import static com.bm.gateway.GatewayApplicationTest.call;
import static com.bm.gateway.GatewayApplicationTest.login;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bm.common.servant.entity.ChatMessage;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.client.Common;
import com.bm.common.servant.entity.client.Conversation;
import com.bm.common.servant.entity.client.ConversationCommonData;
import com.bm.common.servant.entity.client.User;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import support.Programs;

/**
 * Job 7 of the running gateway with the real group chat service: a group made through /conversationCommon/create
 * is read back through /groupChat and /conversation, and takes a short-connection group message (job 10).
 */
class GroupChatJobsTest {

    @BeforeAll
    static void start() {
        List<String> none = Collections.emptyList();
        Programs.start("mongo", "stubs.mongo.MongoMain", none, none, 27018);
        GatewayApplicationTest.startGateway();
        Programs.start("groupchat", "com.bm.groupchat.GroupChatApplication", List.of("-Dconfig=conf/groupchat.conf"),
                List.of("--spring.config.name=groupchat", "--group.quantity.limit=3", "--group.member.quantity.limit=6"), 8010, 7010);
    }

    @Test
    void job7GroupChatManagement() throws Exception {
        String owner = login();
        String member = User.UserInfoRsp.parseFrom(call("/user/getUserInfo", Common.Rsp.getDefaultInstance(), "token", login())
                .getData()).getIdentifier();
        Common.Rsp created = call("/conversationCommon/create", ConversationCommonData.CreateReq.newBuilder()
                .setType(ConversationCommonData.ChatType.CHAT_TYPE_GROUP).setName("g7").addIdentifier(member).build(), "token", owner);
        assertEquals(Common.Code.SUCCESS, created.getCode());
        String id = ConversationCommonData.CreateRsp.parseFrom(created.getData()).getInfo().getConversionId();
        assertTrue(!id.isEmpty());

        Common.Rsp detail = call("/groupChat/detail", ConversationCommonData.ConversationDetailReq.newBuilder().setConversationId(id).build(),
                "token", owner);
        assertEquals(Common.Code.SUCCESS, detail.getCode());
        assertEquals("g7", ConversationCommonData.ConversationDetailRsp.parseFrom(detail.getData()).getInfo().getName());

        Common.Rsp list = call("/conversation/list", Conversation.ListReq.getDefaultInstance(), "token", owner);
        assertEquals(Common.Code.SUCCESS, list.getCode());
        assertEquals(1, Conversation.ListRsp.parseFrom(list.getData()).getListCount());

        ChatMessage.Conversation group = ChatMessage.Conversation.newBuilder()
                .setConversationType(ChatMessage.ConversationType.GROUP).setConversationId(id).build();
        ICommon.Rsp sent = ICommon.Rsp.parseFrom(call("/message/sendGroupMessage", ChatMessage.SendMessageReq.newBuilder()
                .setConversation(group).setSequence(1).build(), "token", owner).toByteArray());
        assertEquals(ICommon.Code.SUCCESS, sent.getCode());
        assertEquals(Common.Code.SUCCESS, call("/message/getGroupChatMessageReadStatus", ChatMessage.GetReadStatusReq.getDefaultInstance(),
                "token", owner).getCode());
    }
}
