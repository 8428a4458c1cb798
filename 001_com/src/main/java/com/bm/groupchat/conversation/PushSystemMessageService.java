/*
 * Turns a group notice into a SendSystemMessageReq for GroupChatMessageService.sendSystemMessage
 * and reports whether it answered SUCCESS. Two overloads fix the sender as "SYSTEM" and serialize
 * a protobuf message to JSON with ProtoUtil; the other takes the sender, an exceptSelf flag and an
 * already-encoded message string.
 */
package com.bm.groupchat.conversation;

import com.bm.common.servant.entity.GroupChat;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.SystemMessage;
import com.bm.common.util.ProtoUtil;
import com.bm.groupchat.chat.GroupChatMessageService;
import com.google.protobuf.Message;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PushSystemMessageService {
    @Autowired
    GroupChatMessageService groupChatMessageService;

    /**
     * Any response code other than SUCCESS gives false; callers such as setEncrypted use that to
     * undo their change.
     */
    public boolean pushToGroup(SystemMessage.Cmd cmdId, String conversationId, Message message) {
        GroupChat.SendSystemMessageReq.Builder builder = GroupChat.SendSystemMessageReq.newBuilder();
        builder.setSender("SYSTEM");
        builder.setCmdId(cmdId.getNumber());
        builder.setConversationId(conversationId);
        builder.setMessage(ProtoUtil.toJson(message));
        ICommon.Rsp rsp = groupChatMessageService.sendSystemMessage(builder.build());
        return rsp.getCode().equals(ICommon.Code.SUCCESS);
    }

    public boolean pushToGroup(String sender, boolean exceptSelf, SystemMessage.Cmd cmdId, String conversationId, String message) {
        GroupChat.SendSystemMessageReq.Builder builder = GroupChat.SendSystemMessageReq.newBuilder();
        builder.setSender(sender);
        builder.setExceptSelf(exceptSelf);
        builder.setCmdId(cmdId.getNumber());
        builder.setConversationId(conversationId);
        builder.setMessage(message);
        ICommon.Rsp rsp = groupChatMessageService.sendSystemMessage(builder.build());
        return rsp.getCode().equals(ICommon.Code.SUCCESS);
    }

    /**
     * Adds each given identifier to the request's member list; GroupSettingService passes a
     * one-element list holding the caller's identifier.
     */
    public boolean pushToGroup(SystemMessage.Cmd cmdId, String conversationId, Message message, List<String> identifierList) {
        GroupChat.SendSystemMessageReq.Builder builder = GroupChat.SendSystemMessageReq.newBuilder();
        builder.setSender("SYSTEM");
        builder.setCmdId(cmdId.getNumber());
        builder.setConversationId(conversationId);
        builder.addAllMember(identifierList);
        builder.setMessage(ProtoUtil.toJson(message));
        ICommon.Rsp rsp = groupChatMessageService.sendSystemMessage(builder.build());
        return rsp.getCode().equals(ICommon.Code.SUCCESS);
    }
}
