/*
 * Sends server-originated notifications to players through the private-chat and group-chat
 * services, over remote service proxies. Each method fills a protobuf request with a command
 * number, sender or receiver identifiers or a conversation id, and a payload that ProtoUtil.toJson
 * turns into a JSON string. The synchronous methods return true when the response code counts as
 * success. pushToGroupAsync returns nothing and leaves the reply to a callback object.
 * pushToAllFriend sends to both services in parallel and succeeds only when both replies succeed.
 */
package com.bm.common.util;

import com.bm.common.servant.ServantNames;
import com.bm.common.servant.entity.GroupChat;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.PrivateChat;
import com.bm.common.servant.entity.SystemMessage;
import com.bm.common.servant.prx.GroupChatServicePrx;
import com.bm.common.servant.prx.PrivateChatServicePrx;
import com.bm.common.servant.prx.callbackImpl.GroupChatServicePrxCallbackImpl;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PushSystemMessageUtil {
    private static final Logger log = LoggerFactory.getLogger(PushSystemMessageUtil.class);

    /**
     * The proxy is fetched through TarsUtil on every call; this class does not cache it.
     */
    private static PrivateChatServicePrx getPrivateChatServicePrx() {
        return TarsUtil.getPrx(PrivateChatServicePrx.class, ServantNames.PRIVATE_CHAT_SERVICE);
    }

    private static GroupChatServicePrx getGroupChatServicePrx() {
        return TarsUtil.getPrx(GroupChatServicePrx.class, ServantNames.GROUP_CHAT_SERVICE);
    }

    /**
     * Shared sender for every system-originated push. It is a built protobuf message, so it cannot
     * change and all threads can use it. No device id is set, so it keeps the protobuf default.
     */
    private static PrivateChat.Identifier systemSender = PrivateChat.Identifier.newBuilder().setIdentifier("SYSTEM").build();

    /**
     * Builds the sender or receiver identifier, pairing a player id with a device id.
     */
    private static PrivateChat.Identifier getIdentifier(String identifier, long deviceId) {
        PrivateChat.Identifier privateIdentifier = PrivateChat.Identifier.newBuilder().setIdentifier(identifier).setDeviceId(deviceId).build();
        return privateIdentifier;
    }

    /**
     * 推送系统消息给玩家
     *
     * @param cmdId
     * @param identifier
     * @param message
     * @return
     */
    public static boolean pushSystemMessageToPerson(int cmdId, String identifier, com.google.protobuf.Message message) {
        // Same as the four-argument overload with device id 0.
        return pushSystemMessageToPerson(cmdId, identifier, 0, message);
    }

    /**
     * Sends the payload from the shared system sender to one player's device, with no conversation
     * id set. Any response code other than SUCCESS gives false. An exception from the remote call
     * is not caught here and reaches the caller.
     */
    public static boolean pushSystemMessageToPerson(int cmdId, String identifier, int deviceId, com.google.protobuf.Message message) {
        PrivateChat.SendSystemMessageReq.Builder builder = PrivateChat.SendSystemMessageReq.newBuilder();

        builder.setCmdId(cmdId);
        builder.setSender(systemSender);
        builder.setReceiver(getIdentifier(identifier, deviceId));
        builder.setMessage(ProtoUtil.toJson(message));
        ICommon.Rsp _result = getPrivateChatServicePrx().sendSystemMessage(builder.build());
        return _result.getCode().equals(ICommon.Code.SUCCESS);
    }

    /**
     * 推送私聊系统消息
     *
     * @param cmdId
     * @param identifier     玩家id
     * @param conversationId 会话 id
     * @param message        消息protobuf
     * @return
     */
    public static boolean pushToPerson(int cmdId, String identifier, String conversationId, com.google.protobuf.Message message) {
        // Same as the five-argument overload with device id 0.
        return pushToPerson(cmdId, identifier, 0, conversationId, message);
    }

    /**
     * 推送私聊系统消息
     *
     * @param cmdId
     * @param sender   玩家id
     * @param receiver 玩家id
     * @return
     */
    public static boolean pushToPrivate(int cmdId, String sender, String receiver) {
        // Unlike the system pushes, the sender here is a player with device 0, and no message body
        // is set, so only the command id is sent.
        PrivateChat.SendSystemMessageReq.Builder builder = PrivateChat.SendSystemMessageReq.newBuilder();
        builder.setCmdId(cmdId);
        builder.setSender(getIdentifier(sender, 0L));
        builder.setReceiver(getIdentifier(receiver, 0L));
        ICommon.Rsp _result = getPrivateChatServicePrx().sendSystemMessage(builder.build());
        return _result.getCode().equals(ICommon.Code.SUCCESS);
    }

    /**
     * 推送私聊系统消息
     *
     * @param cmdId
     * @param sender   玩家id
     * @param receiver 玩家id
     * @param message  消息protobuf
     * @return
     */
    public static boolean pushToPrivate(int cmdId, String sender, String receiver, com.google.protobuf.Message message) {
        // Same as the three-argument overload, but it also carries the payload as JSON.
        PrivateChat.SendSystemMessageReq.Builder builder = PrivateChat.SendSystemMessageReq.newBuilder();
        builder.setCmdId(cmdId);
        builder.setSender(getIdentifier(sender, 0L));
        builder.setReceiver(getIdentifier(receiver, 0L));
        builder.setMessage(ProtoUtil.toJson(message));
        ICommon.Rsp _result = getPrivateChatServicePrx().sendSystemMessage(builder.build());
        return _result.getCode().equals(ICommon.Code.SUCCESS);
    }


    /**
     * 推送私聊系统消息
     *
     * @param cmdId
     * @param identifier 玩家id
     * @param message    消息protobuf
     * @return
     */
    public static boolean pushToPerson(int cmdId, String identifier, int deviceId, String conversationId, com.google.protobuf.Message message) {
        // System sender as in pushSystemMessageToPerson, but it also tags the request with a
        // conversation id.
        PrivateChat.SendSystemMessageReq.Builder builder = PrivateChat.SendSystemMessageReq.newBuilder();
        builder.setCmdId(cmdId);
        builder.setSender(systemSender);
        builder.setConversationId(conversationId);
        builder.setReceiver(getIdentifier(identifier, deviceId));
        builder.setMessage(ProtoUtil.toJson(message));
        ICommon.Rsp _result = getPrivateChatServicePrx().sendSystemMessage(builder.build());
        return _result.getCode().equals(ICommon.Code.SUCCESS);
    }

    /**
     * 推送群聊系统消息
     *
     * @param cmdId
     * @param conversationId
     * @param message
     * @return
     */
    public static boolean pushToGroup(SystemMessage.Cmd cmdId, String conversationId, com.google.protobuf.Message message) {
        // The enum command is sent as its protobuf number. No member list is added, so the request
        // names only the conversation.
        GroupChat.SendSystemMessageReq.Builder builder = GroupChat.SendSystemMessageReq.newBuilder();
        builder.setCmdId(cmdId.getNumber());
        builder.setConversationId(conversationId);
        builder.setMessage(ProtoUtil.toJson(message));
        ICommon.Rsp _result = getGroupChatServicePrx().sendSystemMessage(builder.build());
        return _result.getCode().equals(ICommon.Code.SUCCESS);
    }

    /**
     * 推送群聊系统消息
     *
     * @param cmdId
     * @param identifierList 指定玩家列表
     * @param conversationId
     * @param message
     * @return
     */
    public static boolean pushToGroup(SystemMessage.Cmd cmdId, String conversationId, com.google.protobuf.Message message, List<String> identifierList) {
        // Same as the three-argument pushToGroup, but it adds every id in identifierList to the
        // request's member field.
        GroupChat.SendSystemMessageReq.Builder builder = GroupChat.SendSystemMessageReq.newBuilder();
        builder.setCmdId(cmdId.getNumber());
        builder.setConversationId(conversationId);
        builder.addAllMember(identifierList);
        builder.setMessage(ProtoUtil.toJson(message));
        ICommon.Rsp _result = getGroupChatServicePrx().sendSystemMessage(builder.build());
        return _result.getCode().equals(ICommon.Code.SUCCESS);
    }

    /**
     * 异步推送群聊系统消息
     *
     * @param cmdId
     * @param conversationId
     * @param message
     */
    public static void pushToGroupAsync(SystemMessage.Cmd cmdId, String conversationId, com.google.protobuf.Message message) {
        GroupChat.SendSystemMessageReq.Builder builder = GroupChat.SendSystemMessageReq.newBuilder();
        builder.setCmdId(cmdId.getNumber());
        builder.setConversationId(conversationId);
        builder.setMessage(ProtoUtil.toJson(message));
        // Returns as soon as the call is issued. The reply, success or failure, goes only to the
        // GroupChatServicePrxCallbackImpl instance, so the caller gets no result.
        getGroupChatServicePrx().async_sendSystemMessage(new GroupChatServicePrxCallbackImpl(), builder.build());
    }

    /**
     * 向发送者的全部好友和群里发送系统消息
     *
     * @param cmdId
     * @param message
     * @return
     */
    public static boolean pushToAllFriend(SystemMessage.Cmd cmdId, com.google.protobuf.Message message) {
        // Sends as the literal sender "system" with device 0 and exceptSelf false, to both
        // services.
        return pushToAllFriend("system", cmdId, message, 0L, false);
    }

    /**
     * Sends only to the private-chat service. Success is judged by Result.isSuccess rather than by
     * comparing with SUCCESS.
     */
    public static boolean pushToAllPrivateFriend(String sender, SystemMessage.Cmd cmdId, com.google.protobuf.Message message, long senderDeviceId, boolean exceptSelf) {
        PrivateChat.SendToAllFriendsReq.Builder builder1 = PrivateChat.SendToAllFriendsReq.newBuilder();
        builder1.setCmdId(cmdId.getNumber());
        builder1.setSender(sender);
        builder1.setMessage(ProtoUtil.toJson(message));
        builder1.setSenderDeviceId(senderDeviceId);
        builder1.setExceptSelf(exceptSelf);
        ICommon.Rsp _result1 = getPrivateChatServicePrx().sendToAllFriends(builder1.build());
        return Result.isSuccess(_result1.getCode());
    }

    /**
     * 向发送者的全部好友和群里发送系统消息
     *
     * @param cmdId
     * @param sender         玩家id
     * @param message        消息protobuf
     * @param senderDeviceId 发送设备的id
     * @param exceptSelf     是否排除自己端
     * @return
     */
    public static boolean pushToAllFriend(String sender, SystemMessage.Cmd cmdId, com.google.protobuf.Message message, long senderDeviceId, boolean exceptSelf) {

        // Both requests carry identical fields. The payload is converted to JSON separately for
        // each request.
        PrivateChat.SendToAllFriendsReq.Builder builder1 = PrivateChat.SendToAllFriendsReq.newBuilder();
        builder1.setCmdId(cmdId.getNumber());
        builder1.setSender(sender);
        builder1.setMessage(ProtoUtil.toJson(message));
        builder1.setSenderDeviceId(senderDeviceId);
        builder1.setExceptSelf(exceptSelf);

        GroupChat.SendToAllFriendsReq.Builder builder2 = GroupChat.SendToAllFriendsReq.newBuilder();
        builder2.setCmdId(cmdId.getNumber());
        builder2.setSender(sender);
        builder2.setMessage(ProtoUtil.toJson(message));
        builder2.setSenderDeviceId(senderDeviceId);
        builder2.setExceptSelf(exceptSelf);
        // A new two-thread pool is created on each call, one thread per service, so the two remote
        // calls run at the same time.
        ExecutorService executorService = Executors.newFixedThreadPool(2);
        Callable<ICommon.Rsp> task1 = new Callable<ICommon.Rsp>() {
            public ICommon.Rsp call() {
                return getPrivateChatServicePrx().sendToAllFriends(builder1.build());
            }
        };
        Callable<ICommon.Rsp> task2 = new Callable<ICommon.Rsp>() {
            public ICommon.Rsp call() {
                return getGroupChatServicePrx().sendToAllFriends(builder2.build());
            }
        };
        Future<ICommon.Rsp> result1 = executorService.submit(task1);
        Future<ICommon.Rsp> result2 = executorService.submit(task2);
        // shutdown lets both submitted tasks finish but accepts no new ones, so the pool's threads
        // end once the calls return.
        executorService.shutdown();
        try {
            // get blocks until a task completes. Because && short-circuits, a failed private-chat
            // reply returns false without waiting for the group call, although that call still
            // runs.
            return Result.isSuccess(result1.get().getCode()) && Result.isSuccess(result2.get().getCode());
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            return false;
        }
    }
}
