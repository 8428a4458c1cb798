/*
 * Builds and sends system text messages to users' devices. getCallInfoMessage creates one
 * ChatMessage.SendMessageReq for a SYSTEM conversation, with one content entry per user device,
 * each sent by the fixed SYSTEM identifier. sendBmMessage wraps that request under command id 1000
 * in a PrivateChat.SendMessageReq. It then calls the private chat service through a proxy obtained
 * from TarsUtil.getPrx.
 */
package com.bm.common.util;

import com.bm.common.entity.message.Text;
import com.bm.common.servant.ServantNames;
import com.bm.common.servant.entity.ChatMessage;
import com.bm.common.servant.entity.PrivateChat;
import com.bm.common.servant.prx.PrivateChatServicePrx;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 发送系统消息
 */
public class ServiceMessageUtil {

    /**
     * A single-user shortcut: puts the one identifier and its device list into a map and delegates
     * to the map version.
     */
    public static ChatMessage.SendMessageReq getCallInfoMessage(String conversationId, String message, String identifier, List<Integer> deviceIdList) {
        Map<String, List<Integer>> userDeviceMap = new HashMap<>();
        userDeviceMap.put(identifier, deviceIdList);
        return getCallInfoMessage(conversationId, message, userDeviceMap);
    }

    public static ChatMessage.SendMessageReq getCallInfoMessage(String conversationId, String message, Map<String, List<Integer>> userDeviceMap) {
        ChatMessage.SendMessageReq.Builder sendMessageReq = ChatMessage.SendMessageReq.newBuilder();
        // A random UUID gives each request a fresh id, so two calls with the same text are still
        // distinct requests.
        sendMessageReq.setId(UUID.randomUUID().toString());
        ChatMessage.Identifier systemSender = ChatMessage.Identifier.newBuilder().setIdentifier("SYSTEM").build();
        ChatMessage.Conversation.Builder conversation = ChatMessage.Conversation.newBuilder();
        conversation.setConversationType(ChatMessage.ConversationType.SYSTEM);
        conversation.setConversationId(conversationId);

        sendMessageReq.setConversation(conversation);

        for (Map.Entry<String, List<Integer>> entry : userDeviceMap.entrySet()) {
            String identifier = entry.getKey();
            List<Integer> deviceIdList = entry.getValue();

            // Fans out per device: a user with devices [1, 2] yields two content entries with the
            // same text and different receiver device ids. An empty list adds nothing for that
            // user.
            deviceIdList.forEach(deviceId -> {
                ChatMessage.Identifier receiver = ChatMessage.Identifier.newBuilder().setIdentifier(identifier).setDeviceId(deviceId).build();

                ChatMessage.Content.Builder content = ChatMessage.Content.newBuilder();
                content.setType(ChatMessage.Type.TEXT);
                // The text is wrapped by Text.of and serialized to JSON, so the content field
                // holds JSON rather than the raw string.
                content.setMessage(JSON.toJSONString(Text.of(message)));
                content.setSender(systemSender);
                content.setReceiver(receiver);
                sendMessageReq.addContent(content);
            });
        }
        return sendMessageReq.build();
    }

    /**
     * 给用户发送系统站内消息
     */
    public static PrivateChat.SendMessageRsp sendBmMessage(String identifier, int deviceId, String message) {
        // Wraps the single device id in an immutable one-element list.
        return sendBmMessage(identifier, Collections.singletonList(deviceId), message);
    }

    /**
     * 给用户发送系统站内消息
     */
    public static PrivateChat.SendMessageRsp sendBmMessage(String identifier, List<Integer> deviceIdList, String message) {
        ChatMessage.SendMessageReq sendMessageReq = getCallInfoMessage("bm-system", message, identifier, deviceIdList);

        PrivateChat.SendMessageReq.Builder builder = PrivateChat.SendMessageReq.newBuilder();
        builder.setCmdId(1000);
        builder.setBody(sendMessageReq.toByteString());

        // The proxy is fetched again on every call, and the chat service's reply is returned
        // unchanged.
        PrivateChatServicePrx privateChatServicePrx = TarsUtil.getPrx(PrivateChatServicePrx.class, ServantNames.PRIVATE_CHAT_SERVICE);
        return privateChatServicePrx.sendMessage(builder.build());
    }
}
