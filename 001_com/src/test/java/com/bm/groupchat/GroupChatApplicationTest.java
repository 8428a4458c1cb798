package com.bm.groupchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bm.common.servant.ServantNames;
import com.bm.common.servant.codec.GatewayChatServerSocketCodec;
import com.bm.common.servant.entity.ChatMessage;
import com.bm.common.servant.entity.GroupChat;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.IUser;
import com.bm.common.servant.entity.PushMessageServerSocket;
import com.bm.common.servant.entity.SystemMessage;
import com.bm.common.servant.entity.UserOnlineStatus;
import com.bm.common.servant.prx.GroupChatServicePrx;
import com.bm.common.servant.prx.UserOnlineStatusServicePrx;
import com.bm.common.servant.prx.UserServicePrx;
import com.google.protobuf.Message;
import com.qq.tars.client.Communicator;
import com.qq.tars.client.CommunicatorConfig;
import com.qq.tars.client.CommunicatorFactory;
import com.qq.tars.net.core.nio.TCPSession;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.annotation.ServantCodec;

import io.lettuce.core.RedisClient;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import support.Programs;

/**
 * The group chat service's jobs over Tars, as the gateway calls them, against the registry, MongoDB and BM
 * stand-ins. The test plays the gateway's push side: it pings the push socket stand-in under its own alias,
 * marks members' devices online there, receives what the service pushes to them and answers each push with
 * the client's receipt (2100).
 */
class GroupChatApplicationTest {

    private static final String ALIAS = "groupchat-test";
    private static final Queue<Object[]> PUSHES = new ConcurrentLinkedQueue<>();

    private static GroupChatServicePrx gc;
    private static UserServicePrx users;
    private static UserOnlineStatusServicePrx online;

    /** The gateway's push socket to the push stand-in; pushes arrive on it with a negative request id. */
    @Servant
    @ServantCodec(codec = PushCodec.class)
    public interface PushSocket {
        PushMessageServerSocket.PingRsp ping(PushMessageServerSocket.PingReq req);
    }

    public static class PushCodec extends GatewayChatServerSocketCodec {
        public PushCodec(String charsetName) {
            super(charsetName);
        }

        @Override
        public void getResponseData(int cmdId, String userKey, byte[] data, TCPSession session) {
            PUSHES.add(new Object[]{userKey, cmdId, data});
        }
    }

    private static final class User {
        String identifier;
        long id;
        int deviceId;

        String key() {
            return "USER:" + identifier + "-DEVICEID:" + deviceId;
        }
    }

    @BeforeAll
    static void start() {
        List<String> none = Collections.emptyList();
        Programs.start("registry", "stubs.registry.RegistryMain", none, none, 17890);
        Programs.start("mongo", "stubs.mongo.MongoMain", none, none, 27018);
        Programs.start("bm-stand-ins", "stubs.bm.ServantsMain", none, none, 7101, 7104, 7105, 7117, 7118);
        Programs.start("groupchat", "com.bm.groupchat.GroupChatApplication", List.of("-Dconfig=conf/groupchat.conf"),
                List.of("--spring.config.name=groupchat", "--group.quantity.limit=3", "--group.member.quantity.limit=6"), 8010, 7010);
        CommunicatorConfig config = new CommunicatorConfig();
        config.setLocator("tars.tarsregistry.QueryObj@tcp -h 127.0.0.1 -p 17890");
        Communicator communicator = CommunicatorFactory.getInstance().getCommunicator(config);
        gc = communicator.stringToProxy(GroupChatServicePrx.class, ServantNames.GROUP_CHAT_SERVICE);
        users = communicator.stringToProxy(UserServicePrx.class, ServantNames.USER_SERVICE);
        online = communicator.stringToProxy(UserOnlineStatusServicePrx.class, ServantNames.USER_ONLINE_SERVICE);
        communicator.stringToProxy(PushSocket.class, ServantNames.PUSH_MESSAGE_SOCKET_SERVICE)
                .ping(PushMessageServerSocket.PingReq.newBuilder().setAlias(ALIAS).build());
    }

    /** A new user with one device, online at this test's gateway unless told otherwise. */
    private static User user(boolean isOnline) {
        User user = new User();
        IUser.InitRsp rsp = users.init(IUser.InitReq.newBuilder()
                .setToken(UUID.randomUUID().toString().replace("-", "")).setDeviceUuid(UUID.randomUUID().toString()).build());
        user.identifier = rsp.getUserInfo().getIdentifier();
        user.id = rsp.getUserInfo().getId();
        user.deviceId = rsp.getDeviceId();
        if (isOnline) {
            goOnline(user);
        }
        return user;
    }

    private static void goOnline(User user) {
        online.userOnline(UserOnlineStatus.UserOnlineReq.newBuilder()
                .setIdentifier(user.identifier).setDeviceId(user.deviceId).setAlias(ALIAS).build());
    }

    private static GroupChat.CreateRsp create(User owner, User... members) {
        return gc.create(GroupChat.CreateReq.newBuilder().setId(owner.id).setDeviceId(owner.deviceId).setName("g")
                .addAllIdentifier(Arrays.stream(members).map(m -> m.identifier).collect(Collectors.toList())).build());
    }

    private static String group(User owner, User... members) {
        GroupChat.CreateRsp rsp = create(owner, members);
        assertEquals(ICommon.Code.SUCCESS, rsp.getCode());
        return rsp.getInfo().getConversionId();
    }

    private static ChatMessage.Conversation conversation(String conversationId) {
        return ChatMessage.Conversation.newBuilder()
                .setConversationType(ChatMessage.ConversationType.GROUP).setConversationId(conversationId).build();
    }

    private static GroupChat.SendMessageRsp send(int cmdId, Message body) {
        return gc.sendMessage(GroupChat.SendMessageReq.newBuilder().setCmdId(cmdId).setBody(body.toByteString()).build());
    }

    /** Cmd 1100 from the user's device to the whole group; answers the stored message (id, sequence). */
    private static GroupChat.SendMessageRsp say(User from, String conversationId, String text) {
        return send(1100, ChatMessage.SendMessageReq.newBuilder().setId(UUID.randomUUID().toString())
                .setConversation(conversation(conversationId))
                .addContent(ChatMessage.Content.newBuilder().setType(ChatMessage.Type.TEXT).setMessage(text)
                        .setSender(ChatMessage.Identifier.newBuilder().setIdentifier(from.identifier).setDeviceId(from.deviceId)))
                .build());
    }

    private static ChatMessage.SendMessageRsp stored(GroupChat.SendMessageRsp rsp) throws Exception {
        assertEquals(ICommon.Code.SUCCESS, rsp.getCode());
        return ChatMessage.SendMessageRsp.parseFrom(rsp.getBody());
    }

    private static void ack(User user, ChatMessage.Conversation conversation, String lastMessageId, String synMessageId) {
        GroupChat.SendMessageRsp rsp = send(2100, ChatMessage.ReceivedPushMessageReq.newBuilder().setConversation(conversation)
                .setSelf(ChatMessage.Identifier.newBuilder().setIdentifier(user.identifier).setDeviceId(user.deviceId))
                .setLastMessageId(lastMessageId).setSynMessageId(synMessageId).build());
        assertEquals(ICommon.Code.SUCCESS, rsp.getCode());
        assertEquals(2100, rsp.getCmdId());
    }

    /**
     * Waits until a push (cmd 2001) to the user's device carries a content of the conversation that matches,
     * answering every push to that device with the client's receipt, as a client does.
     */
    private static ChatMessage.Content received(User user, String conversationId, Predicate<ChatMessage.Content> match) throws Exception {
        long deadline = System.currentTimeMillis() + 15_000;
        ChatMessage.Content found = null;
        while (found == null && System.currentTimeMillis() < deadline) {
            List<Object[]> mine = new ArrayList<>();
            PUSHES.removeIf(push -> user.key().equals(push[0]) && mine.add(push));
            for (Object[] push : mine) {
                assertEquals(2001, push[1]);
                ChatMessage.PushMessage message = ChatMessage.PushMessage.parseFrom(ICommon.Rsp.parseFrom((byte[]) push[2]).getData());
                for (ChatMessage.ConversationMessages messages : message.getConversationMessagesList()) {
                    for (ChatMessage.Content content : messages.getContentList()) {
                        if (found == null && messages.getConversation().getConversationId().equals(conversationId) && match.test(content)) {
                            found = content;
                        }
                    }
                    ack(user, messages.getConversation(), messages.getLastMessageId(), "");
                }
                if (!message.getSynMessageId().isEmpty()) {
                    ack(user, message.getConversation(), "", message.getSynMessageId());
                }
            }
            Thread.sleep(100);
        }
        assertNotNull(found, "no push to " + user.key());
        return found;
    }

    private static Predicate<ChatMessage.Content> cmd(SystemMessage.Cmd cmd) {
        return content -> content.getCmdIdValue() == cmd.getNumber();
    }

    private static <T> T await(Supplier<T> call, Predicate<T> until) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15_000;
        T value = call.get();
        while (!until.test(value) && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
            value = call.get();
        }
        return value;
    }

    private static GroupChat.Info detail(User user, String conversationId) {
        GroupChat.GroupConversationDetailRsp rsp = gc.getConversationDetail(GroupChat.GroupConversationDetailReq.newBuilder()
                .setId(user.id).setConversationId(conversationId).build());
        assertEquals(ICommon.Code.SUCCESS, rsp.getCode());
        return rsp.getInfo();
    }

    private static List<String> members(User user, String conversationId) {
        return detail(user, conversationId).getUserInfoList().stream().map(GroupChat.UserInfo::getIdentifier).collect(Collectors.toList());
    }

    private static long unSynced(User user) {
        return gc.getUserUnSynMessageCount(GroupChat.Identifier.newBuilder()
                .setIdentifier(user.identifier).setDeviceId(user.deviceId).build()).getCount();
    }

    @Test
    void createStoresTheGroupTellsTheMembersAndKeepsItsLimits() throws Exception {
        User owner = user(true);
        User member = user(true);
        User blocker = user(true);
        try (var redis = RedisClient.create("redis://127.0.0.1:6379").connect()) {
            redis.sync().zadd(("UserBlackList:" + blocker.identifier).toUpperCase(), 1, owner.identifier);
        }
        GroupChat.CreateRsp rsp = create(owner, member, blocker);
        assertEquals(ICommon.Code.SUCCESS, rsp.getCode());
        String conversationId = rsp.getInfo().getConversionId();
        assertEquals(List.of(blocker.identifier), rsp.getInfo().getRefuseUserList());
        assertEquals(List.of(owner.identifier, member.identifier), members(owner, conversationId));
        assertEquals(owner.identifier, rsp.getInfo().getGroupSetting().getOwnerIdentifier());
        assertTrue(gc.getConversationInfo(GroupChat.GetConversationInfoReq.newBuilder().setConversionId(conversationId).build())
                .getSequenceId() > 0);
        received(member, conversationId, cmd(SystemMessage.Cmd.CREATE_GROUP_CONVERSATION));

        assertEquals(ICommon.Code.BLACKLIST_CREATE_GROUP_ALL_MEMBER_REFUSE, create(owner, blocker).getCode());
        User[] seven = {user(false), user(false), user(false), user(false), user(false), user(false), user(false)};
        assertEquals(ICommon.Code.GROUP_MEMBER_QUANTITY_LIMIT, create(owner, seven).getCode());
        group(owner, member);
        group(owner, member);
        assertEquals(ICommon.Code.GROUP_QUANTITY_LIMIT, create(owner, member).getCode());
    }

    @Test
    void groupMessagesAreStoredInSequenceAndReachTheOtherMembers() throws Exception {
        User sender = user(true);
        User reader = user(true);
        User stranger = user(true);
        String conversationId = group(sender, reader);
        ChatMessage.SendMessageRsp first = stored(say(sender, conversationId, "one"));
        ChatMessage.SendMessageRsp second = stored(say(sender, conversationId, "two"));
        assertTrue(second.getSequence() > first.getSequence());
        assertEquals(ChatMessage.Status.SERVER_RECEIVED, second.getStatus());
        ChatMessage.Content content = received(reader, conversationId, c -> c.getMessage().equals("two"));
        assertEquals(second.getId(), content.getId());
        assertEquals(sender.identifier, content.getSender().getIdentifier());
        assertEquals(ICommon.Code.GROUP_NOT_MEMBER, say(stranger, conversationId, "let me in").getCode());

        GroupChat.SendMessageRsp withdraw = send(5000, ChatMessage.WithdrawMessageReq.newBuilder()
                .setConversation(conversation(conversationId)).setMessageId(first.getId()).build());
        assertEquals(ICommon.Code.SUCCESS, withdraw.getCode());
        ChatMessage.Content withdrawn = received(reader, conversationId, c -> c.getCmdIdValue() == 10401);
        assertTrue(withdrawn.getMessage().contains(first.getId()));

        assertEquals(ICommon.Code.SUCCESS, send(10501, ChatMessage.ScreenShotMessageReq.newBuilder()
                .setConversation(conversation(conversationId)).build()).getCode());
        received(reader, conversationId, c -> c.getCmdIdValue() == 10801);
    }

    @Test
    void readStatusIsQueuedThenAnswered() throws Exception {
        User sender = user(true);
        User reader = user(true);
        User other = user(false);
        String conversationId = group(sender, reader, other);
        String messageId = stored(say(sender, conversationId, "read me")).getId();
        GroupChat.SendMessageRsp rsp = send(3000, ChatMessage.UpdateMessageStatusReq.newBuilder()
                .setConversation(conversation(conversationId)).setId(messageId).setStatus(ChatMessage.Status.READ)
                .setSelf(ChatMessage.Identifier.newBuilder().setIdentifier(reader.identifier).setDeviceId(reader.deviceId)).build());
        assertEquals(ICommon.Code.SUCCESS, rsp.getCode());
        assertEquals(messageId, ChatMessage.UpdateMessageStatusRsp.parseFrom(rsp.getBody()).getId());
        GroupChat.GetReadStatusReq req = GroupChat.GetReadStatusReq.newBuilder().setConversationId(conversationId).setMessageId(messageId).build();
        GroupChat.GetReadStatusRsp status = await(() -> gc.getReadStatus(req), s -> s.getReaderCount() > 0);
        assertEquals(List.of(reader.identifier), status.getReaderList());
        assertEquals(List.of(other.identifier), status.getUnReaderList());
        GroupChat.GetReadStatusRsp none = gc.getReadStatus(req.toBuilder().setMessageId("000000000000000000000000").build());
        assertEquals(0, none.getReaderCount() + none.getUnReaderCount());
    }

    @Test
    void userOnlineSyncsWhatTheDeviceMissedAndTheReceiptAdvancesIt() throws Exception {
        User sender = user(true);
        User late = user(false);
        String conversationId = group(sender, late);
        say(sender, conversationId, "while you were out");
        say(sender, conversationId, "and again");
        assertEquals(2, unSynced(late));
        goOnline(late);
        assertEquals(ICommon.Code.SUCCESS, gc.userOnline(GroupChat.Identifier.newBuilder()
                .setIdentifier(late.identifier).setDeviceId(late.deviceId).build()).getCode());
        received(late, conversationId, c -> c.getMessage().equals("and again"));
        assertEquals(0, (long) await(() -> unSynced(late), n -> n == 0));
    }
}
