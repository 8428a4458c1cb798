/*
 * Drives the gateway's client socket end to end. startPrograms launches the registry, Mongo, the
 * bm servants, the group chat service and the gateway, then opens Tars proxies through the
 * registry locator. Each test then exchanges MarsClient frames (command id, sequence, body) on
 * port 7020 and checks the answers, the pushes and the online state the services report. The tests
 * run in @Order order, and the two connections made in start are timed by the last two tests, so
 * their 30 s and 60 s waits pass while the earlier tests run. The proxies and those clients are
 * static fields shared by every test, and GatewayTlsTest shares startPrograms, user and register.
 */
package com.bm.gateway;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bm.common.servant.entity.ChatMessage;
import com.bm.common.servant.entity.GroupChat;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.IUser;
import com.bm.common.servant.entity.UserOnlineStatus;
import com.bm.common.servant.entity.client.Common;
import com.bm.common.servant.prx.GroupChatServicePrx;
import com.bm.common.servant.prx.UserOnlineStatusServicePrx;
import com.bm.common.servant.prx.UserServicePrx;
import com.bm.gateway.protoEntity.Call;
import com.bm.gateway.protoEntity.Push;
import com.qq.tars.client.Communicator;
import com.qq.tars.client.CommunicatorConfig;
import com.qq.tars.client.CommunicatorFactory;

import io.lettuce.core.RedisClient;
import io.lettuce.core.ScoredValue;
import io.lettuce.core.api.StatefulRedisConnection;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import support.Programs;

/**
 * The gateway's client socket (7020) with the BM stand-ins, used by MarsClient as an app uses it. The waits of the
 * idle heartbeat (60 s) and the unregistered close (30 s) run beside the other tests, on connections opened first.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GatewaySocketTest {

    /**
     * Tars proxies set by startPrograms; they stay null until it has run, so user, onlineDevices
     * and isOnline depend on it being called first.
     */
    static UserServicePrx users;
    static UserOnlineStatusServicePrx online;
    static GroupChatServicePrx groupChat;
    /**
     * Opened in start and never registered: test 2 sends it a register that is refused, and test 9
     * waits for the gateway to close it, timed from unregisteredSince.
     */
    static MarsClient unregistered;
    static long unregisteredSince;
    /**
     * Registered in start and then left silent until test 10 waits for the heartbeat the gateway
     * sends by itself, timed from idleSince; test 8 also counts on it still being registered.
     */
    static MarsClient idle;
    static long idleSince;

    @BeforeAll
    static void start() throws Exception {
        startPrograms();
        unregistered = new MarsClient(7020, false);
        // Taken right after connecting, so the interval test 9 measures covers the whole time the
        // connection stayed unregistered; a later timestamp would shrink that interval below what
        // the check expects.
        unregisteredSince = System.currentTimeMillis();
        idle = register(7020, false, user("idle" + UUID.randomUUID(), "phone"));
        idleSince = System.currentTimeMillis();
    }

    /** The registry, the BM stand-ins and the gateway, and the Tars proxies of the user and online-status stand-ins. */
    static void startPrograms() {
        Programs.start("registry", "stubs.registry.RegistryMain", Collections.emptyList(), Collections.emptyList(), 17890);
        Programs.start("mongo", "stubs.mongo.MongoMain", Collections.emptyList(), Collections.emptyList(), 27018);
        Programs.start("bm", "stubs.bm.ServantsMain", Collections.emptyList(), Collections.emptyList(), 7101, 7104, 7105, 7108, 7112, 7117, 7118);
        // the gateway tells the group chat service of each device that registers
        Programs.start("groupchat", "com.bm.groupchat.GroupChatApplication", List.of("-Dconfig=conf/groupchat.conf"),
                List.of("--spring.config.name=groupchat", "--group.quantity.limit=3", "--group.member.quantity.limit=6"), 8010, 7010);
        GatewayApplicationTest.startGateway();
        CommunicatorConfig config = new CommunicatorConfig();
        // The locator names the registry started above, so the three proxies below find their
        // servants by object name through it.
        config.setLocator("tars.tarsregistry.QueryObj@tcp -h 127.0.0.1 -p 17890");
        Communicator communicator = CommunicatorFactory.getInstance().getCommunicator(config);
        users = communicator.stringToProxy(UserServicePrx.class, "BM.User.UserService");
        online = communicator.stringToProxy(UserOnlineStatusServicePrx.class, "BM.UserOnlineStatus.UserOnlineService");
        groupChat = communicator.stringToProxy(GroupChatServicePrx.class, "BM.GroupChatServer.GroupChatService");
    }

    /** A user's device as the user service makes it at login: token and device id. */
    static IUser.InitRsp user(String identifier, String device) {
        // The identifier goes in as the token, so the same identifier with two device strings
        // gives one user with two devices, which test 7 relies on.
        return users.init(IUser.InitReq.newBuilder().setToken(identifier).setDeviceUuid(device).build());
    }

    /**
     * Body of command 1001; the platform is the same for every test.
     */
    static byte[] registerReq(String token) {
        return ChatMessage.RegisterUserReq.newBuilder().setToken(token).setPlatform("android").build().toByteArray();
    }

    /** Connects and registers the device, checking the 1001 SUCCESS answer. */
    static MarsClient register(int port, boolean tls, IUser.InitRsp device) throws Exception {
        // The register is sent with sequence 1, and the reply must echo that sequence and carry
        // SUCCESS before the client is handed back.
        MarsClient client = new MarsClient(port, tls);
        client.send(1001, 1, registerReq(device.getToken()));
        MarsClient.Frame reply = client.next(1001, 10_000);
        assertNotNull(reply, "no answer to register");
        assertEquals(1, reply.seq);
        assertEquals(ICommon.Code.SUCCESS, ICommon.Rsp.parseFrom(reply.body).getCode());
        return client;
    }

    static String deviceCount(MarsClient client) throws Exception {
        // Waits up to 10 s for the device-count push on command 6000. Pushes carry sequence 0,
        // unlike replies, which echo the client's sequence, and the count arrives as UTF-8 text
        // such as "2".
        MarsClient.Frame push = client.next(6000, 10_000);
        assertNotNull(push, "no device count pushed");
        assertEquals(0, push.seq);
        return Common.Rsp.parseFrom(push.body).getData().toStringUtf8();
    }

    static List<UserOnlineStatus.UserOnlineDeviceInfo> onlineDevices(IUser.InitRsp device) {
        // Asks the online-status service for every device of the user, looked up by its identifier
        // rather than by its device id.
        return online.getUserOnlineDeviceList(UserOnlineStatus.GetUserOnlineDeviceReq.newBuilder()
                .setIdentifier(device.getUserInfo().getIdentifier()).build()).getUserOnlineDeviceInfoList();
    }

    static boolean isOnline(IUser.InitRsp device) throws InterruptedException {
        // Polls up to 20 times, 250 ms apart, which gives about 5 s for the device to appear. A
        // match needs both the device id and the alias gateway1, the -Dalias that
        // GatewayApplicationTest.startGateway passes.
        for (int i = 0; i < 20; i++) {
            if (onlineDevices(device).stream().anyMatch(info -> info.getDeviceId() == device.getDeviceId()
                    && info.getGatewayInfo().getAlias().equals("gateway1"))) {
                return true;
            }
            Thread.sleep(250);
        }
        return false;
    }

    @Test
    @Order(1)
    void registerAnswersSuccessTellsOnlineStatusAndPushesTheDeviceCount() throws Exception {
        IUser.InitRsp device = user("u" + UUID.randomUUID(), "phone");
        try (MarsClient client = new MarsClient(7020, false)) {
            // Sequence 5 instead of 1 shows that the reply echoes whatever sequence the client
            // chose.
            client.send(1001, 5, registerReq(device.getToken()));
            MarsClient.Frame reply = client.next(1001, 10_000);
            assertEquals(5, reply.seq);
            ICommon.Rsp rsp = ICommon.Rsp.parseFrom(reply.body);
            assertEquals(ICommon.Code.SUCCESS, rsp.getCode());
            assertEquals(ChatMessage.Status.SERVER_RECEIVED, ChatMessage.RegisterUserRsp.parseFrom(rsp.getData()).getStatus());
            // A fresh user with a single device, so the pushed count is 1.
            assertEquals("1", deviceCount(client));
            assertTrue(isOnline(device));
        }
    }

    @Test
    @Order(2)
    void aBadTokenAndCommandsBeforeRegisteringAnswer1002() throws Exception {
        // A refused register is answered on 1002, not on 1001, and it leaves this connection
        // unregistered, which test 9 needs.
        unregistered.send(1001, 2, registerReq("not a token"));
        MarsClient.Frame refused = unregistered.next(1002, 10_000);
        assertEquals(2, refused.seq);
        assertEquals(ICommon.Code.TOKEN_INVALID, ICommon.Rsp.parseFrom(refused.body).getCode());

        // Command 3000 with an empty body, sent before any successful register, is refused with
        // NEED_AGAIN_REGISTER instead of being passed on.
        unregistered.send(3000, 3, new byte[0]);
        MarsClient.Frame again = unregistered.next(1002, 10_000);
        assertEquals(3, again.seq);
        assertEquals(ICommon.Code.NEED_AGAIN_REGISTER, ICommon.Rsp.parseFrom(again.body).getCode());
    }

    @Test
    @Order(3)
    void heartbeatIsEchoedAndRefreshesOnlineStatusAndPingAnswersTheServerTime() throws Exception {
        IUser.InitRsp device = user("u" + UUID.randomUUID(), "phone");
        try (MarsClient client = register(7020, false, device)) {
            assertTrue(isOnline(device));
            // Takes the device offline without going through the gateway, so the later isOnline
            // can only pass if the heartbeat below reports the device again.
            online.userOffline(UserOnlineStatus.UserOfflineReq.newBuilder().setIdentifier(device.getUserInfo().getIdentifier())
                    .setDeviceId(device.getDeviceId()).setAlias("gateway1").build());
            assertTrue(onlineDevices(device).isEmpty());

            // Command 6 is the heartbeat; it comes back with the same sequence and an empty body.
            client.send(6, 11, new byte[0]);
            MarsClient.Frame heartbeat = client.next(6, 10_000);
            assertEquals(11, heartbeat.seq);
            assertEquals(0, heartbeat.body.length);
            assertTrue(isOnline(device));

            // The server time must fall between the moments just before sending and just after the
            // reply: with before at 1000 and the reply at 1040, a time of 1020 passes and 990
            // fails.
            long before = System.currentTimeMillis();
            client.send(9, 12, new byte[0]);
            MarsClient.Frame pong = client.next(9, 10_000);
            assertEquals(12, pong.seq);
            long time = ChatMessage.PingRsp.parseFrom(ICommon.Rsp.parseFrom(pong.body).getData()).getTimestamp();
            assertTrue(time >= before && time <= System.currentTimeMillis(), "server time " + time);
        }
    }

    @Test
    @Order(4)
    void aGroupMessageIsAnsweredToTheSenderAndPushedToTheOtherMembersSocket() throws Exception {
        // random ids: the group chat service keeps id pairs in the shared Redis
        IUser.InitRsp sender = user(users.getUserInfoById(IUser.GetUserInfoByIdReq.newBuilder()
                .setId(ThreadLocalRandom.current().nextLong(1L << 40, 1L << 52)).build()).getIdentifier(), "phone");
        // Both ids are drawn from [2^40, 2^52), that is from 1,099,511,627,776 up to but not
        // including 4,503,599,627,370,496, and getUserInfoById turns each one into an identifier
        // before init.
        IUser.InitRsp member = user(users.getUserInfoById(IUser.GetUserInfoByIdReq.newBuilder()
                .setId(ThreadLocalRandom.current().nextLong(1L << 40, 1L << 52)).build()).getIdentifier(), "phone");
        // Both clients are registered, and the member is seen online at gateway1, before the group
        // exists.
        try (MarsClient senderClient = register(7020, false, sender); MarsClient memberClient = register(7020, false, member)) {
            assertTrue(isOnline(member));
            // The group is made directly through the group chat proxy, with the sender's id and
            // device as the creator and the member added by identifier.
            GroupChat.CreateRsp group = groupChat.create(GroupChat.CreateReq.newBuilder().setId(sender.getUserInfo().getId())
                    .setDeviceId(sender.getDeviceId()).setName("g").addIdentifier(member.getUserInfo().getIdentifier()).build());
            assertEquals(ICommon.Code.SUCCESS, group.getCode());
            ChatMessage.Conversation conversation = ChatMessage.Conversation.newBuilder()
                    .setConversationType(ChatMessage.ConversationType.GROUP).setConversationId(group.getInfo().getConversionId()).build();
            String text = "hello " + UUID.randomUUID();
            // Sent as command 1100 with sequence 31. The answer is looked for on 3000, not on
            // 1100, and it must still carry sequence 31.
            senderClient.send(1100, 31, ChatMessage.SendMessageReq.newBuilder().setId(UUID.randomUUID().toString())
                    .setConversation(conversation).addContent(ChatMessage.Content.newBuilder().setType(ChatMessage.Type.TEXT)
                            .setMessage(text).setSender(ChatMessage.Identifier.newBuilder()
                                    .setIdentifier(sender.getUserInfo().getIdentifier()).setDeviceId(sender.getDeviceId())))
                    .build().toByteArray());
            // the group chat service answers a sent message with its status (3000)
            MarsClient.Frame reply = senderClient.next(3000, 15_000);
            assertNotNull(reply, "no answer to the sender");
            assertEquals(31, reply.seq);
            assertEquals(ICommon.Code.SUCCESS, ICommon.Rsp.parseFrom(reply.body).getCode());

            // the member's pushes (2001), each received (2100) as a client does, until the message is among them
            long deadline = System.currentTimeMillis() + 30_000;
            boolean arrived = false;
            // Each wait is given only the time left before the 30 s deadline; a null frame means
            // nothing more arrived, and the loop gives up.
            while (!arrived && System.currentTimeMillis() < deadline) {
                MarsClient.Frame push = memberClient.next(2001, deadline - System.currentTimeMillis());
                if (push == null) {
                    break;
                }
                ChatMessage.PushMessage message = ChatMessage.PushMessage.parseFrom(ICommon.Rsp.parseFrom(push.body).getData());
                for (ChatMessage.ConversationMessages messages : message.getConversationMessagesList()) {
                    arrived |= messages.getContentList().stream().anyMatch(content -> content.getMessage().equals(text));
                    // Every acknowledgement uses sequence 32 and no reply to it is read; the loop
                    // only listens on 2001.
                    memberClient.send(2100, 32, ChatMessage.ReceivedPushMessageReq.newBuilder().setConversation(messages.getConversation())
                            .setSelf(ChatMessage.Identifier.newBuilder().setIdentifier(member.getUserInfo().getIdentifier())
                                    .setDeviceId(member.getDeviceId())).setLastMessageId(messages.getLastMessageId()).build().toByteArray());
                }
            }
            assertTrue(arrived, "the group message did not reach the member's socket");
        }
    }

    @Test
    @Order(5)
    void privateConversationCommandsAreRelayedToThePrivateChatServiceAndItsAnswerReturned() throws Exception {
        // A random private conversation id, so no earlier test has touched this conversation.
        ChatMessage.Conversation conversation = ChatMessage.Conversation.newBuilder()
                .setConversationType(ChatMessage.ConversationType.PRIVATE).setConversationId("p" + UUID.randomUUID()).build();
        byte[] message = ChatMessage.SendMessageReq.newBuilder().setId("m1").setConversation(conversation).build().toByteArray();
        // the conversation is field 1 of the bodies of 2100, 3000, 5000 and 10501
        byte[] onConversation = ChatMessage.ScreenShotMessageReq.newBuilder().setConversation(conversation).build().toByteArray();
        byte[] call = Call.ChangeStatusRequest.newBuilder().setConversationId(conversation.getConversationId()).build().toByteArray();
        // cmdIds and bodies pair up by index, nine of each. Command cmdIds[i] goes out with
        // sequence 100 + i, so 9200 is sent as 107 with the ChangeStatusRequest body.
        int[] cmdIds = {1000, 2100, 3000, 5000, 10501, 9000, 9100, 9200, 9400};
        byte[][] bodies = {message, onConversation, onConversation, onConversation, onConversation, new byte[0], new byte[0], call, call};
        try (MarsClient client = register(7020, false, user("u" + UUID.randomUUID(), "phone"))) {
            for (int i = 0; i < cmdIds.length; i++) {
                client.send(cmdIds[i], 100 + i, bodies[i]);
                // Each answer is awaited on the same command id before the next command is sent,
                // so replies cannot be mixed up.
                MarsClient.Frame reply = client.next(cmdIds[i], 10_000);
                assertNotNull(reply, "no answer to " + cmdIds[i]);
                assertEquals(100 + i, reply.seq);
                ICommon.Rsp rsp = ICommon.Rsp.parseFrom(reply.body);
                assertEquals(ICommon.Code.SUCCESS, rsp.getCode());
                // the private chat stand-in answers the body it was sent
                assertArrayEquals(bodies[i], rsp.getData().toByteArray(), "cmd " + cmdIds[i]);
            }
        }
    }

    @Test
    @Order(6)
    void pushReceiptGoesToTheNotifyService() throws Exception {
        try (MarsClient client = register(7020, false, user("u" + UUID.randomUUID(), "phone"))) {
            // A push receipt for sequence 3 on command 2200; only the SUCCESS code and the echoed
            // sequence 21 are checked.
            client.send(2200, 21, Push.PushReceivedReq.newBuilder().setSequence(3).build().toByteArray());
            MarsClient.Frame reply = client.next(2200, 10_000);
            assertEquals(21, reply.seq);
            assertEquals(ICommon.Code.SUCCESS, ICommon.Rsp.parseFrom(reply.body).getCode());
        }
    }

    @Test
    @Order(7)
    void disconnectTakesTheDeviceOfflineAndPushesTheCountToTheOtherDevice() throws Exception {
        String identifier = "u" + UUID.randomUUID();
        IUser.InitRsp phone = user(identifier, "phone");
        IUser.InitRsp pad = user(identifier, "pad");
        // The pad registers first and is the only device, so it sees 1; after the phone registers,
        // both devices are pushed 2.
        try (MarsClient padClient = register(7020, false, pad)) {
            assertEquals("1", deviceCount(padClient));
            // Kept out of the try-with-resources because it is closed by hand below to cause the
            // disconnect under test.
            MarsClient phoneClient = register(7020, false, phone);
            assertEquals("2", deviceCount(phoneClient));
            assertEquals("2", deviceCount(padClient));
            assertTrue(isOnline(phone));

            phoneClient.close();
            assertEquals("1", deviceCount(padClient));
            // Only the phone's device id has to be gone; the pad stays connected.
            assertFalse(onlineDevices(phone).stream().anyMatch(info -> info.getDeviceId() == phone.getDeviceId()));
        }
    }

    @Test
    @Order(8)
    void statusIsReportedToRedisEvery10SecondsWithTheOnlineCount() throws Exception {
        RedisClient redis = RedisClient.create("redis://127.0.0.1:6379");
        try (StatefulRedisConnection<String, String> connection = redis.connect()) {
            long now = System.currentTimeMillis();
            ScoredValue<String> report = null;
            // Polls every 250 ms up to 60 times, the 15 s of the failure message. A member of
            // GATEWAY:INFO counts only if its JSON names gateway1 and its timestamp is later than
            // now, so reports written before this test are skipped.
            for (int i = 0; i < 60 && report == null; i++) {
                Thread.sleep(250);
                report = connection.sync().zrangeWithScores("GATEWAY:INFO", 0, -1).stream()
                        .filter(value -> value.getValue().contains("\"gateway1\"")
                                && com.alibaba.fastjson.JSON.parseObject(value.getValue()).getLongValue("timestamp") > now)
                        .findFirst().orElse(null);
            }
            assertNotNull(report, "no report within 15 s");
            // the idle client stays registered
            assertTrue(report.getScore() >= 1, report.toString());
        } finally {
            // Placed in finally so the Redis client is shut down even when an assertion fails.
            redis.shutdown();
        }
    }

    @Test
    @Order(9)
    void anUnregisteredConnectionClosesAfter30Seconds() throws Exception {
        // Listens for command -1 for up to 40 s, 10 s beyond the 30 s limit; the test takes the
        // returned frame as the close, as its "still open" message shows.
        MarsClient.Frame closed = unregistered.next(-1, 40_000);
        assertNotNull(closed, "still open");
        // 29_000 allows 1 s of slack under 30 s for where unregisteredSince was taken.
        assertTrue(closed.at - unregisteredSince >= 29_000, "closed after " + (closed.at - unregisteredSince) + " ms");
    }

    @Test
    @Order(10)
    void anIdleConnectionGetsAHeartbeatAfter60Seconds() throws Exception {
        // 75 s covers the 60 s idle time with 15 s to spare. The gateway starts this heartbeat
        // itself, so it carries sequence 0 rather than a sequence the client chose.
        MarsClient.Frame heartbeat = idle.next(6, 75_000);
        assertNotNull(heartbeat, "no heartbeat");
        assertEquals(0, heartbeat.seq);
        // 59_000 allows 1 s of slack for where idleSince was taken.
        assertTrue(heartbeat.at - idleSince >= 59_000, "heartbeat after " + (heartbeat.at - idleSince) + " ms");
    }
}
