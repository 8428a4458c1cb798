/*
 * Drives the group chat service end to end over Tars. The start method launches the registry,
 * mongo, bm and groupchat programs, builds the proxies and registers a push socket under ALIAS,
 * and every helper depends on it having run. Each test makes users through user(), builds groups
 * with create or group, and sends client commands through send, which wraps a cmd id and a
 * protobuf body into the service's sendMessage. Pushes to devices online at ALIAS land in PUSHES
 * through PushCodec. received drains those for one device key, answers each one with a receipt,
 * files its contents in SEEN, and searches SEEN until a match or a deadline. PUSHES and SEEN are
 * static and never cleared, so tests stay apart by device key.
 */
package com.bm.groupchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.Await.await;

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
import com.qq.tars.client.ServantProxyConfig;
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
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Predicate;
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

    /**
     * Alias this test's push socket pings with and that goOnline registers each device under, so
     * the service routes that device's pushes back to this process.
     */
    private static final String ALIAS = "groupchat-test";
    /**
     * Each entry is {userKey, cmdId, data} as handed to PushCodec.getResponseData. It is a
     * concurrent queue because the codec adds entries while received removes them.
     */
    private static final Queue<Object[]> PUSHES = new ConcurrentLinkedQueue<>();
    /**
     * Each entry is {device key, conversation id, content} for every content received has taken
     * from a push. It is kept across calls and tests, so a content that arrived during an earlier
     * wait can still satisfy a later one.
     */
    private static final Queue<Object[]> SEEN = new ConcurrentLinkedQueue<>();

    /**
     * Group chat proxy, with a 20 second sync timeout set in start; the other two proxies use the
     * communicator's default timeout.
     */
    private static GroupChatServicePrx gc;
    private static UserServicePrx users;
    private static UserOnlineStatusServicePrx online;

    /** The gateway's push socket to the push stand-in; pushes arrive on it with a negative request id. */
    @Servant
    @ServantCodec(codec = PushCodec.class)
    public interface PushSocket {
        /**
         * Called once in start with ALIAS. The reply is ignored; the call is what ties the socket
         * to the alias.
         */
        PushMessageServerSocket.PingRsp ping(PushMessageServerSocket.PingReq req);
    }

    public static class PushCodec extends GatewayChatServerSocketCodec {
        public PushCodec(String charsetName) {
            super(charsetName);
        }

        /**
         * Records every push as it arrives instead of handling it, so assertions can run later on
         * the test thread in received.
         */
        @Override
        public void getResponseData(int cmdId, String userKey, byte[] data, TCPSession session) {
            PUSHES.add(new Object[]{userKey, cmdId, data});
        }
    }

    /**
     * One device of a user as the service knows it: identifier and id as returned by the user
     * service's init, and the device id it assigned.
     */
    private static final class User {
        String identifier;
        long id;
        int deviceId;

        /**
         * Builds the key pushes are addressed by. An identifier "u1" with device 3 gives
         * "USER:u1-DEVICEID:3", which received compares with the userKey PushCodec recorded.
         */
        String key() {
            return "USER:" + identifier + "-DEVICEID:" + deviceId;
        }
    }

    /**
     * Runs once for the class. The registry starts first because the communicator below locates
     * every servant through it on 17890, and the ping comes last so it reaches a running push
     * servant.
     */
    @BeforeAll
    static void start() {
        List<String> none = Collections.emptyList();
        // Each Programs.start call takes a name, a main class, JVM arguments, program arguments
        // and then the ports the program serves.
        Programs.start("registry", "stubs.registry.RegistryMain", none, none, 17890);
        Programs.start("mongo", "stubs.mongo.MongoMain", none, none, 27018);
        Programs.start("bm", "stubs.bm.ServantsMain", none, none, 7101, 7104, 7105, 7117, 7118);
        // Caps each owner at 3 groups and each group at 6 members including the owner. The create
        // test reaches both limits, and the group-wide settings test fills a group to exactly 6.
        Programs.start("groupchat", "com.bm.groupchat.GroupChatApplication", List.of("-Dconfig=conf/groupchat.conf"),
                List.of("--spring.config.name=groupchat", "--group.quantity.limit=3", "--group.member.quantity.limit=6"), 8010, 7010);
        CommunicatorConfig config = new CommunicatorConfig();
        config.setLocator("tars.tarsregistry.QueryObj@tcp -h 127.0.0.1 -p 17890");
        Communicator communicator = CommunicatorFactory.getInstance().getCommunicator(config);
        // Only the group chat proxy gets a custom config, raising the sync timeout to 20,000 ms;
        // the user and online proxies are made from bare servant names.
        ServantProxyConfig groupChat = new ServantProxyConfig(ServantNames.GROUP_CHAT_SERVICE);
        groupChat.setSyncTimeout(20_000);
        gc = communicator.stringToProxy(GroupChatServicePrx.class, groupChat);
        users = communicator.stringToProxy(UserServicePrx.class, ServantNames.USER_SERVICE);
        online = communicator.stringToProxy(UserOnlineStatusServicePrx.class, ServantNames.USER_ONLINE_SERVICE);
        // The socket proxy is not kept. Pinging with ALIAS is enough for later pushes to arrive
        // through PushCodec into PUSHES.
        communicator.stringToProxy(PushSocket.class, ServantNames.PUSH_MESSAGE_SOCKET_SERVICE)
                .ping(PushMessageServerSocket.PingReq.newBuilder().setAlias(ALIAS).build());
    }

    /**
     * A new user with one device, online at this test's gateway unless told otherwise. The id is random: the
     * service keeps id-to-identifier pairs in the shared Redis for 30 days, and the user stand-in counts its
     * ids up from the same start every run.
     */
    private static User user(boolean isOnline) {
        User user = new User();
        // Picks a random id between 2^40 (1,099,511,627,776) and 2^52 (4,503,599,627,370,496) and
        // asks the user service for that user's identifier, which then serves as the login token.
        String identifier = users.getUserInfoById(IUser.GetUserInfoByIdReq.newBuilder()
                .setId(ThreadLocalRandom.current().nextLong(1L << 40, 1L << 52)).build()).getIdentifier();
        // A fresh random device UUID gives every user a device of its own, so no two users share a
        // push key.
        IUser.InitRsp rsp = users.init(IUser.InitReq.newBuilder().setToken(identifier).setDeviceUuid(UUID.randomUUID().toString()).build());
        // Fields come from init's reply rather than the lookup above, so id, identifier and device
        // id all describe the same logged-in device.
        user.identifier = rsp.getUserInfo().getIdentifier();
        user.id = rsp.getUserInfo().getId();
        user.deviceId = rsp.getDeviceId();
        if (isOnline) {
            goOnline(user);
        }
        return user;
    }

    /**
     * Marks the user's device as online at ALIAS with the online status service. It does not tell
     * the group chat service; the late-device test calls gc.userOnline separately for that.
     */
    private static void goOnline(User user) {
        online.userOnline(UserOnlineStatus.UserOnlineReq.newBuilder()
                .setIdentifier(user.identifier).setDeviceId(user.deviceId).setAlias(ALIAS).build());
    }

    /**
     * The owner is given by id and device id, the others only by identifier. The owner is never
     * put in the identifier list; the member lists asserted later show the service adding the
     * owner first. The reply is returned unchecked so callers can assert refusal codes.
     */
    private static GroupChat.CreateRsp create(User owner, User... members) {
        return gc.create(GroupChat.CreateReq.newBuilder().setId(owner.id).setDeviceId(owner.deviceId).setName("g")
                .addAllIdentifier(Arrays.stream(members).map(m -> m.identifier).collect(Collectors.toList())).build());
    }

    /**
     * Like create but fails the test unless the group was made, then returns its conversation id
     * from the reply's info.
     */
    private static String group(User owner, User... members) {
        GroupChat.CreateRsp rsp = create(owner, members);
        assertEquals(ICommon.Code.SUCCESS, rsp.getCode());
        return rsp.getInfo().getConversionId();
    }

    /**
     * Addresses a group conversation by id, the way every message, receipt and withdraw in these
     * tests names its target.
     */
    private static ChatMessage.Conversation conversation(String conversationId) {
        return ChatMessage.Conversation.newBuilder()
                .setConversationType(ChatMessage.ConversationType.GROUP).setConversationId(conversationId).build();
    }

    /**
     * All client commands share the service's sendMessage. The cmd id chooses the operation and
     * the body carries that operation's serialized protobuf request.
     */
    private static GroupChat.SendMessageRsp send(int cmdId, Message body) {
        return gc.sendMessage(GroupChat.SendMessageReq.newBuilder().setCmdId(cmdId).setBody(body.toByteString()).build());
    }

    /** Cmd 1100 from the user's device to the whole group; answers the stored message (id, sequence). */
    private static GroupChat.SendMessageRsp say(User from, String conversationId, String text) {
        return say(from, conversationId, text, UUID.randomUUID().toString());
    }

    /**
     * The client id is the message's own id in the request. Callers pass it in when they mean to
     * send again under the same id, as the withdraw check does.
     */
    private static GroupChat.SendMessageRsp say(User from, String conversationId, String text, String clientId) {
        return send(1100, ChatMessage.SendMessageReq.newBuilder().setId(clientId)
                .setConversation(conversation(conversationId))
                .addContent(ChatMessage.Content.newBuilder().setType(ChatMessage.Type.TEXT).setMessage(text)
                        .setSender(ChatMessage.Identifier.newBuilder().setIdentifier(from.identifier).setDeviceId(from.deviceId)))
                .build());
    }

    /**
     * Fails the test unless the send succeeded, then parses the reply body as the stored message,
     * with the server's id, sequence and status.
     */
    private static ChatMessage.SendMessageRsp stored(GroupChat.SendMessageRsp rsp) throws Exception {
        assertEquals(ICommon.Code.SUCCESS, rsp.getCode());
        return ChatMessage.SendMessageRsp.parseFrom(rsp.getBody());
    }

    /**
     * Sends the client's receipt, cmd 2100, for a push. received calls it either with the
     * conversation's last message id or with the push's sync id, leaving the other one empty, and
     * the reply must come back as cmd 2100.
     */
    private static void ack(User user, ChatMessage.Conversation conversation, String lastMessageId, String synMessageId) {
        GroupChat.SendMessageRsp rsp = send(2100, ChatMessage.ReceivedPushMessageReq.newBuilder().setConversation(conversation)
                .setSelf(ChatMessage.Identifier.newBuilder().setIdentifier(user.identifier).setDeviceId(user.deviceId))
                .setLastMessageId(lastMessageId).setSynMessageId(synMessageId).build());
        assertEquals(ICommon.Code.SUCCESS, rsp.getCode());
        assertEquals(2100, rsp.getCmdId());
    }

    /**
     * Waits until a push (cmd 2001) to the user's device has carried a content of the conversation that matches,
     * answering every push to that device with the client's receipt, as a client does.
     */
    private static ChatMessage.Content received(User user, String conversationId, Predicate<ChatMessage.Content> match) throws Exception {
        // Gives the push up to 15 seconds, checking every 100 ms.
        long deadline = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < deadline) {
            List<Object[]> mine = new ArrayList<>();
            // Moves this device's pushes out of the shared queue: the predicate is true only for a
            // matching key, and the add inside it always returns true, so each matched push is
            // copied to mine and removed.
            PUSHES.removeIf(push -> user.key().equals(push[0]) && mine.add(push));
            for (Object[] push : mine) {
                // Every push to a device is expected to be cmd 2001; any other cmd fails the test
                // here.
                assertEquals(2001, push[1]);
                // The raw bytes are an ICommon.Rsp whose data field holds the
                // ChatMessage.PushMessage.
                ChatMessage.PushMessage message = ChatMessage.PushMessage.parseFrom(ICommon.Rsp.parseFrom((byte[]) push[2]).getData());
                for (ChatMessage.ConversationMessages messages : message.getConversationMessagesList()) {
                    // Every content is filed before matching, including contents of other
                    // conversations, so a later call for this device can find them without a new
                    // push.
                    messages.getContentList().forEach(content -> SEEN.add(new Object[]{user.key(), messages.getConversation().getConversationId(), content}));
                    // Each conversation in the push gets its own receipt up to its last message
                    // id, as a client would send once it had shown them.
                    ack(user, messages.getConversation(), messages.getLastMessageId(), "");
                }
                // A push with a sync id gets one more receipt carrying that id under the push's
                // own conversation. The late-device test shows such receipts bringing the unsynced
                // count down to zero.
                if (!message.getSynMessageId().isEmpty()) {
                    ack(user, message.getConversation(), "", message.getSynMessageId());
                }
            }
            // Searches everything seen so far, not just this round's pushes, so a content that
            // arrived before the call still counts.
            for (Object[] seen : SEEN) {
                if (seen[0].equals(user.key()) && seen[1].equals(conversationId) && match.test((ChatMessage.Content) seen[2])) {
                    return (ChatMessage.Content) seen[2];
                }
            }
            Thread.sleep(100);
        }
        // Reached only after the deadline with no match; the message names the device key.
        throw new AssertionError("no such push to " + user.key());
    }

    /**
     * Matches system contents by comparing the raw cmd value with the enum's number, so a content
     * whose cmd has no enum constant is still compared.
     */
    private static Predicate<ChatMessage.Content> cmd(SystemMessage.Cmd cmd) {
        return content -> content.getCmdIdValue() == cmd.getNumber();
    }

    /**
     * Fetches the group as the given user sees it; the test fails on any code but SUCCESS.
     */
    private static GroupChat.Info detail(User user, String conversationId) {
        GroupChat.GroupConversationDetailRsp rsp = gc.getConversationDetail(GroupChat.GroupConversationDetailReq.newBuilder()
                .setId(user.id).setConversationId(conversationId).build());
        assertEquals(ICommon.Code.SUCCESS, rsp.getCode());
        return rsp.getInfo();
    }

    /**
     * Identifiers in the order the service lists them. Tests compare whole lists, so that order,
     * owner first and then members as they were added, is part of what is asserted.
     */
    private static List<String> members(User user, String conversationId) {
        return detail(user, conversationId).getUserInfoList().stream().map(GroupChat.UserInfo::getIdentifier).collect(Collectors.toList());
    }

    /**
     * Number of messages stored for this device that it has not yet been sent. The tests use it on
     * devices that are offline or catching up.
     */
    private static long unSynced(User user) {
        return gc.getUserUnSynMessageCount(GroupChat.Identifier.newBuilder()
                .setIdentifier(user.identifier).setDeviceId(user.deviceId).build()).getCount();
    }

    /**
     * The blocker has the owner on its blacklist, so it is refused while the rest of the group is
     * made; the same test then runs the owner into both configured limits.
     */
    @Test
    void createStoresTheGroupTellsTheMembersAndKeepsItsLimits() throws Exception {
        User owner = user(true);
        User member = user(true);
        User blocker = user(true);
        try (var redis = RedisClient.create("redis://127.0.0.1:6379").connect()) {
            // The blacklist is a Redis sorted set whose key is upper-cased in full. For identifier
            // "ab" that gives "USERBLACKLIST:AB"; the member is the owner's identifier with score
            // 1.
            redis.sync().zadd(("UserBlackList:" + blocker.identifier).toUpperCase(), 1, owner.identifier);
        }
        GroupChat.CreateRsp rsp = create(owner, member, blocker);
        assertEquals(ICommon.Code.SUCCESS, rsp.getCode());
        String conversationId = rsp.getInfo().getConversionId();
        // The blocked user is reported as refused and left out of the members, while the owner and
        // member are in.
        assertEquals(List.of(blocker.identifier), rsp.getInfo().getRefuseUserList());
        // The owner was never in the identifier list, yet it is listed first: the service adds it.
        assertEquals(List.of(owner.identifier, member.identifier), members(owner, conversationId));
        assertEquals(owner.identifier, rsp.getInfo().getGroupSetting().getOwnerIdentifier());
        assertTrue(gc.getConversationInfo(GroupChat.GetConversationInfoReq.newBuilder().setConversionId(conversationId).build())
                .getSequenceId() > 0);
        received(member, conversationId, cmd(SystemMessage.Cmd.CREATE_GROUP_CONVERSATION));

        // When every invited user refuses the owner, the service does not make the group and
        // answers with this code.
        assertEquals(ICommon.Code.BLACKLIST_CREATE_GROUP_ALL_MEMBER_REFUSE, create(owner, blocker).getCode());
        // Seven invitees plus the owner make 8 members, over the limit of 6 passed at start.
        User[] seven = {user(false), user(false), user(false), user(false), user(false), user(false), user(false)};
        assertEquals(ICommon.Code.GROUP_MEMBER_QUANTITY_LIMIT, create(owner, seven).getCode());
        // The owner's first group counts as one and the refused create is expected not to count;
        // these two make three, the limit set at start.
        group(owner, member);
        group(owner, member);
        // A fourth group for the same owner is over the limit of 3.
        assertEquals(ICommon.Code.GROUP_QUANTITY_LIMIT, create(owner, member).getCode());
    }

    /**
     * Covers plain messages, a rejected sender, a withdraw and resend under the same client id,
     * and the screenshot notice.
     */
    @Test
    void groupMessagesAreStoredInSequenceAndReachTheOtherMembers() throws Exception {
        User sender = user(true);
        User reader = user(true);
        User stranger = user(true);
        String conversationId = group(sender, reader);
        String firstClientId = UUID.randomUUID().toString();
        // The client id is kept so the same message can be sent again after it is withdrawn.
        ChatMessage.SendMessageRsp first = stored(say(sender, conversationId, "one", firstClientId));
        ChatMessage.SendMessageRsp second = stored(say(sender, conversationId, "two"));
        // The server hands out sequences in rising order within the group, so the later message
        // gets the larger one.
        assertTrue(second.getSequence() > first.getSequence());
        assertEquals(ChatMessage.Status.SERVER_RECEIVED, second.getStatus());
        ChatMessage.Content content = received(reader, conversationId, c -> c.getMessage().equals("two"));
        assertEquals(second.getId(), content.getId());
        assertEquals(sender.identifier, content.getSender().getIdentifier());
        // A user outside the group cannot post to it; the code comes back inside the sendMessage
        // reply.
        assertEquals(ICommon.Code.GROUP_NOT_MEMBER, say(stranger, conversationId, "let me in").getCode());

        // Cmd 5000 carries a withdraw request for the first message, named by the server id it got
        // when stored.
        GroupChat.SendMessageRsp withdraw = send(5000, ChatMessage.WithdrawMessageReq.newBuilder()
                .setConversation(conversation(conversationId)).setMessageId(first.getId()).build());
        assertEquals(ICommon.Code.SUCCESS, withdraw.getCode());
        // The withdraw reaches the reader as a content with cmd 10401 whose message text includes
        // the withdrawn id.
        ChatMessage.Content withdrawn = received(reader, conversationId, c -> c.getCmdIdValue() == 10401);
        assertTrue(withdrawn.getMessage().contains(first.getId()));
        // sent again under its client id, the withdrawn message is stored anew and reaches the reader
        ChatMessage.SendMessageRsp again = stored(say(sender, conversationId, "one", firstClientId));
        received(reader, conversationId, c -> c.getId().equals(again.getId()));

        // Cmd 10501 carries a screenshot notice; the reader is then expected to get a content with
        // cmd 10801.
        assertEquals(ICommon.Code.SUCCESS, send(10501, ChatMessage.ScreenShotMessageReq.newBuilder()
                .setConversation(conversation(conversationId)).build()).getCode());
        received(reader, conversationId, c -> c.getCmdIdValue() == 10801);
    }

    /**
     * Nine messages read one after another: more batches than the service's eight pooled Redis connections; then
     * two readers of different messages in one batch.
     */
    @Test
    void readStatusIsQueuedThenAnsweredBatchAfterBatch() throws Exception {
        // The sender takes part in neither answer: the later assertions list only the reader as
        // having read and only the other member as not having read.
        User sender = user(true);
        User reader = user(true);
        User other = user(false);
        String conversationId = group(sender, reader, other);
        GroupChat.GetReadStatusReq req = null;
        GroupChat.GetReadStatusRsp status = null;
        // After each read, await repeats getReadStatus until someone is listed as having read, so
        // each read must be answered before the next one is sent. The last request is kept for the
        // checks below.
        for (int batch = 0; batch < 9; batch++) {
            String messageId = stored(say(sender, conversationId, "read me " + batch)).getId();
            read(reader, conversationId, messageId);
            GroupChat.GetReadStatusReq current = GroupChat.GetReadStatusReq.newBuilder().setConversationId(conversationId).setMessageId(messageId).build();
            // The loop's variable is copied into current first because the lambda needs a variable
            // that is effectively final.
            status = await(() -> gc.getReadStatus(current), s -> s.getReaderCount() > 0);
            req = current;
        }
        // These refer to the ninth message: the reader has read it, the offline member has not.
        assertEquals(List.of(reader.identifier), status.getReaderList());
        assertEquals(List.of(other.identifier), status.getUnReaderList());
        // Asking about a message id this group never stored gives nobody either way, instead of an
        // error code.
        GroupChat.GetReadStatusRsp none = gc.getReadStatus(req.toBuilder().setMessageId("000000000000000000000000").build());
        assertEquals(0, none.getReaderCount() + none.getUnReaderCount());

        // two readers in one batch: each is marked up to the message it read
        String older = stored(say(sender, conversationId, "older")).getId();
        String newer = stored(say(sender, conversationId, "newer")).getId();
        // Sent one after the other with no wait between them, so both reads can be handled
        // together.
        read(other, conversationId, older);
        read(reader, conversationId, newer);
        GroupChat.GetReadStatusReq olderReq = req.toBuilder().setMessageId(older).build();
        // The older message counts both readers: the reader read only the newer one, so its read
        // is expected to cover everything up to it.
        await(() -> gc.getReadStatus(olderReq), s -> s.getReaderCount() == 2);
        // The other member's read of the older message does not reach the newer one.
        GroupChat.GetReadStatusRsp newerStatus = gc.getReadStatus(req.toBuilder().setMessageId(newer).build());
        assertEquals(List.of(reader.identifier), newerStatus.getReaderList());
        assertEquals(List.of(other.identifier), newerStatus.getUnReaderList());
    }

    /**
     * Cmd 3000 sets the message's status to READ for this device. The reply body must echo the
     * message id.
     */
    private static void read(User user, String conversationId, String messageId) throws Exception {
        GroupChat.SendMessageRsp rsp = send(3000, ChatMessage.UpdateMessageStatusReq.newBuilder()
                .setConversation(conversation(conversationId)).setId(messageId).setStatus(ChatMessage.Status.READ)
                .setSelf(ChatMessage.Identifier.newBuilder().setIdentifier(user.identifier).setDeviceId(user.deviceId)).build());
        assertEquals(ICommon.Code.SUCCESS, rsp.getCode());
        assertEquals(messageId, ChatMessage.UpdateMessageStatusRsp.parseFrom(rsp.getBody()).getId());
    }

    /**
     * The late member's device is offline at ALIAS while messages are sent, so they wait for it
     * until it comes back.
     */
    @Test
    void userOnlineSyncsWhatTheDeviceMissedAndTheReceiptAdvancesIt() throws Exception {
        User sender = user(true);
        User late = user(false);
        String conversationId = group(sender, late);
        say(sender, conversationId, "while you were out");
        say(sender, conversationId, "and again");
        // Both messages are held for the offline device.
        assertEquals(2, unSynced(late));
        // Both steps are needed: goOnline places the device at ALIAS with the online service, and
        // gc.userOnline then tells the group chat service, which is expected to send what the
        // device missed.
        goOnline(late);
        assertEquals(ICommon.Code.SUCCESS, gc.userOnline(GroupChat.Identifier.newBuilder()
                .setIdentifier(late.identifier).setDeviceId(late.deviceId).build()).getCode());
        // Waiting for the second message also sends receipts for every push that came to this
        // device.
        received(late, conversationId, c -> c.getMessage().equals("and again"));
        // The receipts sent by received are what lower the count; the count may lag behind them,
        // so it is polled until it reaches zero.
        assertEquals(0, (long) await(() -> unSynced(late), n -> n == 0));
    }

    /**
     * Neither user is online, so no push is needed; only query answers are checked.
     */
    @Test
    void queriesAnswerTheGroupItsMembersAndManagers() {
        User owner = user(false);
        User member = user(false);
        String conversationId = group(owner, member);
        GroupChat.GetConversationInfoRsp info = gc.getConversationInfo(GroupChat.GetConversationInfoReq.newBuilder().setConversionId(conversationId).build());
        assertEquals(GroupChat.ChatType.CHAT_TYPE_GROUP, info.getType());
        assertEquals(ICommon.Code.GROUP_NOT_EXIST, gc.getConversationDetail(GroupChat.GroupConversationDetailReq.newBuilder()
                .setId(owner.id).setConversationId("000000000000000000000000").build()).getCode());
        // The member's list holds only the new group, since member is a fresh user.
        GroupChat.ListRsp list = gc.list(GroupChat.ListReq.newBuilder().setId(member.id).build());
        assertEquals(List.of(conversationId), list.getListList().stream().map(GroupChat.Info::getConversionId).collect(Collectors.toList()));
        // Listing again from the timestamp the first list returned gives nothing, because nothing
        // has changed since then.
        assertEquals(0, gc.list(GroupChat.ListReq.newBuilder().setId(member.id).setLastUpdateTimestamp(list.getLastUpdateTimestamp()).build()).getListCount());
        GroupChat.AddressListReq addressList = GroupChat.AddressListReq.newBuilder().setId(member.id).build();
        // The group is expected on the member's address list as soon as it is made.
        assertEquals(1, gc.getAddressList(addressList).getAddressListInfoCount());
        // Saving with false takes the group off the member's address list, as the count of 0 that
        // follows shows.
        assertEquals(ICommon.Code.SUCCESS, gc.saveToAddressList(GroupChat.SaveToAddressListReq.newBuilder()
                .setId(member.id).setConversationId(conversationId).setSaveToAddressList(false).build()).getCode());
        assertEquals(0, gc.getAddressList(addressList).getAddressListInfoCount());
        assertEquals(List.of(owner.identifier, member.identifier), gc.getConversationMember(GroupChat.GetConversationMemberReq.newBuilder()
                .setId(member.id).setConversationId(conversationId).build()).getUserInfoList().stream()
                .map(GroupChat.UserInfo::getIdentifier).collect(Collectors.toList()));
        // After creation the owner alone is listed as a manager.
        assertEquals(List.of(owner.identifier), gc.getGroupManagerList(GroupChat.GetGroupManagerListReq.newBuilder()
                .setId(member.id).setConversationId(conversationId).build()).getManagerList().stream()
                .map(GroupChat.UserInfo::getIdentifier).collect(Collectors.toList()));
    }

    /**
     * Covers member invites, joining by application, joining by invitation, removal, quitting,
     * clearing and organization groups.
     */
    @Test
    void membersComeAndGoAsTheGroupAllows() throws Exception {
        User owner = user(true);
        User member = user(true);
        User added = user(false);
        User applicant = user(false);
        User joiner = user(false);
        String conversationId = group(owner, member);
        // A plain member may invite while the group does not require applying; the owner, online
        // at ALIAS, is told.
        assertEquals(ICommon.Code.SUCCESS, gc.addGroupConversationMember(GroupChat.AddGroupConversationMemberReq.newBuilder()
                .setId(member.id).setConversationId(conversationId).addIdentifier(added.identifier).build()).getCode());
        received(owner, conversationId, cmd(SystemMessage.Cmd.INVITE_GROUP_MEMBER));
        assertEquals(ICommon.Code.SUCCESS, gc.groupChatSetting(GroupChat.GroupChatSettingReq.newBuilder().setId(owner.id)
                .setConversationId(conversationId).setGroupChatSetting(GroupChat.GroupChatSetting.ADD_GROUP_NEED_APPLY).setValue(true).build()).getCode());
        // Once applying is required, the member's invite becomes an application and the applicant
        // is not added yet.
        assertEquals(ICommon.Code.GROUP_ADD_APPLY, gc.addGroupConversationMember(GroupChat.AddGroupConversationMemberReq.newBuilder()
                .setId(member.id).setConversationId(conversationId).addIdentifier(applicant.identifier).build()).getCode());
        assertFalse(members(owner, conversationId).contains(applicant.identifier));
        // Only a manager may accept an applicant; the member is refused, and the owner's call that
        // follows adds the applicant.
        assertEquals(ICommon.Code.GROUP_ONLY_MANAGER_CAN_ADD, gc.agreeToJoinGroup(GroupChat.AgreeToJoinGroupReq.newBuilder()
                .setId(member.id).setConversationId(conversationId).setIdentifier(applicant.identifier).build()).getCode());
        assertEquals(ICommon.Code.SUCCESS, gc.agreeToJoinGroup(GroupChat.AgreeToJoinGroupReq.newBuilder()
                .setId(owner.id).setConversationId(conversationId).setIdentifier(applicant.identifier).build()).getCode());
        // Joining names the inviter and the invitee by identifier instead of a user id.
        GroupChat.JoinGroupConversationRsp join = gc.joinGroupConversation(GroupChat.JoinGroupConversationReq.newBuilder()
                .setFromIdentifier(owner.identifier).setInvitedIdentifier(joiner.identifier).setConversationId(conversationId).build());
        assertEquals(ICommon.JoinResult.JOIN_RESULT_SUCCESS, join.getJoinResult());
        // Five members: the owner, the member and then the three others in the order they joined.
        assertEquals(List.of(owner.identifier, member.identifier, added.identifier, applicant.identifier, joiner.identifier),
                members(owner, conversationId));

        // A plain member may not remove others and gets FAIL; the owner may.
        assertEquals(ICommon.Code.FAIL, gc.delGroupConversationMember(GroupChat.DelGroupConversationMemberReq.newBuilder()
                .setId(member.id).setConversationId(conversationId).addIdentifier(added.identifier).build()).getCode());
        assertEquals(ICommon.Code.SUCCESS, gc.delGroupConversationMember(GroupChat.DelGroupConversationMemberReq.newBuilder()
                .setId(owner.id).setConversationId(conversationId).addIdentifier(added.identifier).build()).getCode());
        received(member, conversationId, cmd(SystemMessage.Cmd.DELETE_GROUP_MEMBER));
        // Quitting is done by the applicant itself, by user id.
        assertEquals(ICommon.Code.SUCCESS, gc.quitGroupConversation(GroupChat.QuitGroupConversationReq.newBuilder()
                .setId(applicant.id).setConversationId(conversationId).build()).getCode());
        assertEquals(List.of(owner.identifier, member.identifier, joiner.identifier), members(owner, conversationId));

        // Clearing the group is for the owner only; afterwards the detail lists no members at all,
        // not even the owner.
        assertEquals(ICommon.Code.GROUP_ONLY_OWNER_CAN, gc.clearGroup(GroupChat.ClearGroupReq.newBuilder()
                .setId(member.id).setConversationId(conversationId).build()).getCode());
        assertEquals(ICommon.Code.SUCCESS, gc.clearGroup(GroupChat.ClearGroupReq.newBuilder()
                .setId(owner.id).setConversationId(conversationId).build()).getCode());
        assertEquals(List.of(), members(owner, conversationId));

        // The low 28 bits of the nano clock give a non-negative int of at most 268,435,455, so
        // each run is likely to use an organization that has no group yet.
        int organizationId = (int) (System.nanoTime() & 0xfffffff);
        // An organization group, made without a device id and without checking the code; its
        // conversation id is read straight from the reply.
        String organizationGroup = gc.create(GroupChat.CreateReq.newBuilder().setId(owner.id).setName("o").setOrganizationId(organizationId)
                .addIdentifier(member.identifier).build()).getInfo().getConversionId();
        // Removes the member from the groups of every listed organization, leaving only the owner
        // in this one.
        assertEquals(ICommon.Code.SUCCESS, gc.deleteMemberFromOrganizationGroup(GroupChat.DeleteMemberFromOrganizationGroupReq.newBuilder()
                .setId(owner.id).addOrganizationId(organizationId).addIdentifier(member.identifier).build()).getCode());
        assertEquals(List.of(owner.identifier), members(owner, organizationGroup));
    }

    /**
     * The owner makes 6 members in all, the limit set at start, so four of them can be turned into
     * managers below.
     */
    @Test
    void groupWideSettingsAreForManagersAndTheOwner() throws Exception {
        User owner = user(true);
        User member = user(true);
        User[] more = {user(false), user(false), user(false), user(false)};
        String conversationId = group(owner, member, more[0], more[1], more[2], more[3]);
        GroupChat.EditGroupConversationDetailReq edit = GroupChat.EditGroupConversationDetailReq.newBuilder()
                .setConversationId(conversationId).setName("renamed").setAvatar("http://a/1.png").setNotice("hello").setId(member.id).build();
        // The member is neither owner nor manager, so editing is refused; the same request under
        // the owner's id succeeds.
        assertEquals(ICommon.Code.GROUP_ONLY_MANAGER_CAN, gc.editGroupConversationDetail(edit).getCode());
        assertEquals(ICommon.Code.SUCCESS, gc.editGroupConversationDetail(edit.toBuilder().setId(owner.id).build()).getCode());
        // Editing the detail reaches the member as a content with cmd 10005.
        received(member, conversationId, c -> c.getCmdIdValue() == 10005);
        assertEquals(ICommon.Code.SUCCESS, gc.setSupportAnonymous(GroupChat.SetSupportAnonymousReq.newBuilder()
                .setId(owner.id).setConversationId(conversationId).setSupportAnonymous(false).build()).getCode());
        // Unlike most of the settings here, a refused encryption change comes back as plain FAIL.
        assertEquals(ICommon.Code.FAIL, gc.setEncrypted(GroupChat.SetEncryptedReq.newBuilder()
                .setId(member.id).setConversationId(conversationId).setEncrypted(false).build()).getCode());
        assertEquals(ICommon.Code.SUCCESS, gc.setEncrypted(GroupChat.SetEncryptedReq.newBuilder()
                .setId(owner.id).setConversationId(conversationId).setEncrypted(false).build()).getCode());
        assertEquals(ICommon.Code.SUCCESS, gc.setCanScreenShotReq(GroupChat.SetCanScreenShotReq.newBuilder()
                .setId(owner.id).setConversationId(conversationId).setCanScreenShot(false).build()).getCode());
        // With everyone muted, the member's next message is refused with FAIL.
        assertEquals(ICommon.Code.SUCCESS, gc.groupChatSetting(GroupChat.GroupChatSettingReq.newBuilder().setId(owner.id)
                .setConversationId(conversationId).setGroupChatSetting(GroupChat.GroupChatSetting.ALL_FORBIDDEN).setValue(true).build()).getCode());
        GroupChat.Info info = detail(member, conversationId);
        assertEquals("renamed", info.getName());
        assertEquals("http://a/1.png", info.getAvatar());
        assertEquals("hello", info.getGroupSetting().getNotice());
        assertFalse(info.getGroupSetting().getSupportAnonymous() || info.getGroupSetting().getEncrypted() || info.getGroupSetting().getCanScreenShot());
        assertTrue(info.getGroupSetting().getAllForbidden());
        assertEquals(ICommon.Code.FAIL, say(member, conversationId, "quiet please").getCode());

        GroupChat.AddGroupManagerReq addManagers = GroupChat.AddGroupManagerReq.newBuilder().setId(owner.id).setConversationId(conversationId)
                .addAllIdentifier(Arrays.stream(more).map(m -> m.identifier).collect(Collectors.toList())).build();
        // Only the owner may add managers.
        assertEquals(ICommon.Code.GROUP_ONLY_OWNER_CAN, gc.addGroupManager(addManagers.toBuilder().setId(member.id).build()).getCode());
        assertEquals(ICommon.Code.SUCCESS, gc.addGroupManager(addManagers).getCode());
        // The owner already added four managers, and one more is refused; how many are allowed is
        // not set in this test.
        assertEquals(ICommon.Code.GROUP_MANAGER_LIMIT, gc.addGroupManager(addManagers.toBuilder().clearIdentifier().addIdentifier(member.identifier).build()).getCode());
        assertEquals(ICommon.Code.SUCCESS, gc.delGroupManager(GroupChat.DelGroupManagerReq.newBuilder().setId(owner.id)
                .setConversationId(conversationId).addIdentifier(more[0].identifier).build()).getCode());
        // Handing the group to the member is pushed to the old owner as GROUP_OWNER_CHANGE.
        assertEquals(ICommon.Code.SUCCESS, gc.changeGroupOwner(GroupChat.ChangeGroupOwnerReq.newBuilder().setId(owner.id)
                .setConversationId(conversationId).setIdentifier(member.identifier).build()).getCode());
        received(owner, conversationId, cmd(SystemMessage.Cmd.GROUP_OWNER_CHANGE));
        info = detail(member, conversationId);
        assertEquals(member.identifier, info.getGroupSetting().getOwnerIdentifier());
        // After more[0] lost its manager role and the group changed hands, the manager list starts
        // with the new owner, followed by more[1] to more[3].
        assertEquals(List.of(member.identifier, more[1].identifier, more[2].identifier, more[3].identifier), info.getGroupSetting().getManagerList());
        // Only checks that a reply comes back for an empty request.
        assertNotNull(gc.generateAvatar(GroupChat.GenerateAvatarReq.newBuilder().build()));
    }

    /**
     * Each setting belongs to the member alone and changes only how the group looks to that
     * member.
     */
    @Test
    void personalSettingsReachTheMembersListFromTheirTimestamp() {
        User owner = user(false);
        User member = user(false);
        String conversationId = group(owner, member);
        // The timestamp is taken before any setting changes, so the later list from it shows the
        // group as changed.
        long since = gc.list(GroupChat.ListReq.newBuilder().setId(member.id).build()).getLastUpdateTimestamp();
        assertEquals(ICommon.Code.SUCCESS, gc.setNoDisturb(GroupChat.SetNoDisturbReq.newBuilder().setId(member.id)
                .setConversationId(conversationId).setNoDisturb(true).build()).getCode());
        assertEquals(ICommon.Code.SUCCESS, gc.setTop(GroupChat.SetTopReq.newBuilder().setId(member.id)
                .setConversationId(conversationId).setIsTop(true).build()).getCode());
        // Both settings are expected in the one changed entry.
        GroupChat.ListRsp changed = gc.list(GroupChat.ListReq.newBuilder().setId(member.id).setLastUpdateTimestamp(since).build());
        assertEquals(1, changed.getListCount());
        assertTrue(changed.getList(0).getUserSetting().getNoDisturb() && changed.getList(0).getUserSetting().getIsTop());
        assertEquals(ICommon.Code.SUCCESS, gc.setBurnAfterRead(GroupChat.SetBurnAfterReadReq.newBuilder().setId(member.id)
                .setConversationId(conversationId).setBurnAfterRead(30).build()).getCode());
        assertEquals(ICommon.Code.SUCCESS, gc.setAnonymous(GroupChat.SetAnonymousReq.newBuilder().setId(member.id)
                .setConversationId(conversationId).setAnonymous(true).build()).getCode());
        assertEquals(ICommon.Code.SUCCESS, gc.setGroupRemark(GroupChat.SetGroupRemarkReq.newBuilder().setId(member.id)
                .setConversationId(conversationId).setRemark("my remark").build()).getCode());
        assertEquals(ICommon.Code.SUCCESS, gc.setGroupNickname(GroupChat.SetGroupNicknameReq.newBuilder().setId(member.id)
                .setConversationId(conversationId).setNickname("nick").build()).getCode());
        GroupChat.Info info = detail(member, conversationId);
        assertEquals(30, info.getUserSetting().getBurnAfterRead());
        assertTrue(info.getUserSetting().getAnonymous());
        assertEquals("my remark", info.getUserSetting().getGroupRemark());
        // The member is second in the group's user list, after the owner.
        assertEquals("nick", info.getUserInfo(1).getGroupNickname());
        // A fresh user who is not in the group cannot set a nickname there.
        assertEquals(ICommon.Code.GROUP_SET_NICKNAME_FAIL, gc.setGroupNickname(GroupChat.SetGroupNicknameReq.newBuilder().setId(user(false).id)
                .setConversationId(conversationId).setNickname("nick").build()).getCode());
    }

    /**
     * The offline member's backlog shows that an all-recall takes back held messages as well.
     */
    @Test
    void systemMessagesReachTheGroupAndAllRecallTakesASendersMessagesBack() throws Exception {
        User owner = user(true);
        User offline = user(false);
        String conversationId = group(owner, offline);
        // A system message names its sender as a plain string and its cmd id directly, unlike
        // client messages, which go through sendMessage.
        GroupChat.SendSystemMessageReq system = GroupChat.SendSystemMessageReq.newBuilder().setSender("SYSTEM")
                .setCmdId(10008).setConversationId(conversationId).setMessage("{}").build();
        assertEquals(ICommon.Code.SUCCESS, gc.sendSystemMessage(system).getCode());
        received(owner, conversationId, c -> c.getCmdIdValue() == 10008);
        // A system message to a conversation the service does not know fails with FAIL.
        assertEquals(ICommon.Code.FAIL, gc.sendSystemMessage(system.toBuilder().setConversationId("000000000000000000000000").build()).getCode());

        say(owner, conversationId, "oops");
        say(owner, conversationId, "oops again");
        // Both messages wait for the offline device.
        assertEquals(2, unSynced(offline));
        // The recall clears the offline device's backlog straight away, with no wait, and the
        // owner is told with ALL_RECALL.
        assertEquals(ICommon.Code.SUCCESS, gc.allRecall(GroupChat.AllRecallReq.newBuilder().setId(owner.id).setConversationId(conversationId).build()).getCode());
        assertEquals(0, unSynced(offline));
        received(owner, conversationId, cmd(SystemMessage.Cmd.ALL_RECALL));
        // A user outside the group cannot recall in it.
        assertEquals(ICommon.Code.FAIL, gc.allRecall(GroupChat.AllRecallReq.newBuilder().setId(user(false).id).setConversationId(conversationId).build()).getCode());
    }

    /**
     * The user belongs to two groups, one it owns and one the friend owns, and both must carry the
     * notice.
     */
    @Test
    void sendToAllFriendsTellsEveryGroupOfTheUser() throws Exception {
        User user = user(true);
        User friend = user(true);
        String first = group(user, friend);
        String second = group(friend, user);
        // Sent with cmd id 10007 and the sender's device, the friend is expected to see a
        // USER_DEVICE_CHANGE content in each group.
        assertEquals(ICommon.Code.SUCCESS, gc.sendToAllFriends(GroupChat.SendToAllFriendsReq.newBuilder().setCmdId(10007)
                .setSender(user.identifier).setSenderDeviceId(user.deviceId).build()).getCode());
        received(friend, first, cmd(SystemMessage.Cmd.USER_DEVICE_CHANGE));
        received(friend, second, cmd(SystemMessage.Cmd.USER_DEVICE_CHANGE));
        // With cmd id 10020 the message text is passed on unchanged, as the SYS_USER_INFO_CHANGE
        // content's message shows.
        assertEquals(ICommon.Code.SUCCESS, gc.sendToAllFriends(GroupChat.SendToAllFriendsReq.newBuilder().setCmdId(10020)
                .setSender(user.identifier).setMessage("{\"name\":\"new\"}").build()).getCode());
        assertEquals("{\"name\":\"new\"}", received(friend, second, cmd(SystemMessage.Cmd.SYS_USER_INFO_CHANGE)).getMessage());
    }

    /**
     * The service also answers plain HTTP on port 8010, given as its first port at start.
     */
    @Test
    void theRepairHelperAnswers() throws Exception {
        HttpResponse<String> rsp = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:8010/test")).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals(200, rsp.statusCode());
        // The body is an empty JSON array when there is nothing to report.
        assertEquals("[]", rsp.body());
    }
}
