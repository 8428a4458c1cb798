/*
 * Exposes the /conversation HTTP endpoints of the gateway. Each handler reads a protobuf body from
 * the current request and turns it into a request for either the group-chat or the private-chat
 * backend. It calls that backend through the service proxies inherited from BaseController, then
 * converts the backend reply back into the client-facing Conversation message. Routing is decided
 * per endpoint: some handlers branch on the client's chat type, some always go to one backend, and
 * a few reject or short-circuit certain chat types. Replies are wrapped by Result.of with the
 * backend's own code, so the client sees whatever status the backend set, except in list, which
 * always reports success.
 */
package com.bm.gateway.httpServant;

import com.bm.common.BaseController;
import com.bm.common.servant.entity.GroupChat;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.PrivateChat;
import com.bm.common.servant.entity.client.Common;
import com.bm.common.servant.entity.client.Conversation;
import com.bm.common.statistics.Statistics;
import com.bm.common.util.ProtoUtil;
import com.bm.common.util.Result;
import com.qq.tars.protocol.annotation.Servant;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Objects;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * REST controller mounted under /conversation whose handlers all return raw bytes built by Result
 * rather than JSON objects. Every handler is a POST with no declared parameters and pulls its
 * input from the injected request instead.
 */
@Api(tags = "会话模块的API接口")
@Servant
@RestController
@RequestMapping("/conversation")
@Statistics
public class NewConversationController extends BaseController {
    /**
     * Shared by all handlers; only create, setTop, getAddressList and allRecall write to it.
     */
    private static final Logger log = LoggerFactory.getLogger(NewConversationController.class);
    /**
     * Spring injects a proxy here that resolves to the request being served on the current thread.
     * That lets one field serve concurrent calls, and it is the only source of the body, user id
     * and device id for every handler.
     */
    @Resource
    private HttpServletRequest request;

    /**
     * Creates a conversation and routes it by chat type. Group and organization-group go to the
     * group service; private and private-letter go to the private service. Any other type,
     * including an unset one, is rejected without calling a backend.
     */
    @ApiOperation(value = "群聊创建会话/私聊会话")
    @PostMapping("create")
    public byte[] create() {
        // Parses the request body into the client-side create message; the chat type read below
        // comes from this parsed message.
        Conversation.CreateReq createReq = ProtoUtil.getMessage(request, Conversation.CreateReq.newBuilder());
        log.info("创建会话:{}", ProtoUtil.toJson(createReq));
        // Caller identity comes from the request through the base class, not from the body, so a
        // client cannot create on behalf of another user by setting an id field.
        long userId = getUserId(request);
        if (createReq.getType() == Conversation.ChatType.CHAT_TYPE_GROUP || createReq.getType() == Conversation.ChatType.CHAT_TYPE_ORGANIZATION_GROUP) {
            // Converts between the two message types by serialising the client message to JSON and
            // parsing it into a group-chat builder. That builder already has id set to the caller,
            // so fields with matching JSON names carry over and the id is seeded before the merge.
            GroupChat.CreateReq groupReq = ProtoUtil.getMessage(ProtoUtil.toJson(createReq),
                    GroupChat.CreateReq.newBuilder().setId(userId));
            GroupChat.CreateRsp rsp = getGroupChatServicePrx().create(groupReq);
            // The backend reply is copied into the client reply type, and its code is passed to
            // Result.of separately so the client sees the backend's status.
            Conversation.CreateRsp createRsp = ProtoUtil.getMessage(rsp, Conversation.CreateRsp.newBuilder());
            return Result.of(rsp.getCode(), createRsp);
        } else if (createReq.getType() == Conversation.ChatType.CHAT_TYPE_PRIVATE || createReq.getType() == Conversation.ChatType.CHAT_TYPE_PRIVATE_LETTER) {
            // Same JSON round trip as the group branch, but into the private-chat create request.
            PrivateChat.CreateReq privateReq = ProtoUtil.getMessage(ProtoUtil.toJson(createReq),
                    PrivateChat.CreateReq.newBuilder().setId(userId));
            PrivateChat.CreateRsp rsp = getPrivateChatServicePrx().create(privateReq);
            Conversation.CreateRsp createRsp = ProtoUtil.getMessage(rsp, Conversation.CreateRsp.newBuilder());
            return Result.of(rsp.getCode(), createRsp);
        } else {
            // Reached for any chat type not handled above, for example an unrecognised or default
            // enum value.
            return Result.fail("聊天类型错误!");
        }
    }

    /**
     * Merges the caller's group and private conversation lists into one reply. It carries a single
     * combined last-update timestamp that the client can send back to fetch only newer changes.
     */
    @ApiOperation(value = "会话列表")
    @PostMapping("list")
    public byte[] list() {
        Conversation.ListReq listReq = ProtoUtil.getMessage(request, Conversation.ListReq.newBuilder());
        // Starts at zero and is raised only by backends that return at least one conversation. If
        // both lists are empty, the reply carries 0 rather than echoing the client's timestamp.
        long lastUpdateTimestamp = 0L;
        Conversation.ListRsp.Builder allList = Conversation.ListRsp.newBuilder();
        // Private-letter requests skip the group backend entirely and return only private
        // conversations. Every other chat type, including unset, queries both backends.
        if (listReq.getChatTypeValue() != Conversation.ChatType.CHAT_TYPE_PRIVATE_LETTER_VALUE) {
            GroupChat.ListReq.Builder groupReqBuilder = GroupChat.ListReq.newBuilder();
            groupReqBuilder.setId(getUserId(request));
            groupReqBuilder.setDeviceId(getDeviceId(request));
            // The client's timestamp is forwarded unchanged to each backend, which uses it as the
            // lower bound of what to return.
            groupReqBuilder.setLastUpdateTimestamp(listReq.getLastUpdateTimestamp());
            GroupChat.ListReq groupReq = groupReqBuilder.build();
            GroupChat.ListRsp groupConversations = getGroupChatServicePrx().list(groupReq);
            // A null reply or an empty list is treated as "nothing new". In that case the group
            // backend's own timestamp is ignored as well.
            if (Objects.nonNull(groupConversations) && groupConversations.getListCount() != 0) {
                for (GroupChat.Info info : groupConversations.getListList()) {
                    // Each backend item is copied into the shared client Info type. Group and
                    // private entries therefore end up in one list, group entries first, in the
                    // order each backend returned them.
                    Conversation.Info infoResult = ProtoUtil.getMessage(info, Conversation.Info.newBuilder());
                    allList.addList(infoResult);
                }
                // Keeps the newest timestamp seen so far. For example, if group returns 1700 and
                // private later returns 1650, the reply carries 1700.
                lastUpdateTimestamp = Math.max(lastUpdateTimestamp, groupConversations.getLastUpdateTimestamp());
            }
        }
        // The private backend is always queried, whatever the requested chat type.
        PrivateChat.ListReq.Builder privateReqBuilder = PrivateChat.ListReq.newBuilder();
        privateReqBuilder.setId(getUserId(request));
        privateReqBuilder.setDeviceId(getDeviceId(request));
        privateReqBuilder.setLastUpdateTimestamp(listReq.getLastUpdateTimestamp());
        PrivateChat.ListReq privateReq = privateReqBuilder.build();
        PrivateChat.ListRsp privateConversations = getPrivateChatServicePrx().list(privateReq);
        if (Objects.nonNull(privateConversations) && privateConversations.getListCount() != 0) {
            for (PrivateChat.Info info : privateConversations.getListList()) {
                Conversation.Info infoResult = ProtoUtil.getMessage(info, Conversation.Info.newBuilder());
                allList.addList(infoResult);
            }
            lastUpdateTimestamp = Math.max(lastUpdateTimestamp, privateConversations.getLastUpdateTimestamp());
        }
        allList.setLastUpdateTimestamp(lastUpdateTimestamp);
        // The reply code is always SUCCESS; the codes of the two backend replies are not
        // consulted.
        return Result.of(ICommon.Code.SUCCESS, allList.build());
    }

    /**
     * Fetches group conversation details. The body is parsed as the client message and produced as
     * the group-chat message in one call.
     */
    @ApiOperation(value = "群聊会话详情")
    @PostMapping("getGroupConversationDetail")
    public byte[] getGroupConversationDetail() {
        // The three-argument form reads the client type from the request and yields the group-chat
        // type. Unlike setNoDisturb, this handler adds no user or device id of its own, so the
        // backend gets only what the conversion produces.
        GroupChat.GroupConversationDetailReq req = ProtoUtil.getMessage(request,
                Conversation.GroupConversationDetailReq.newBuilder(), GroupChat.GroupConversationDetailReq.newBuilder());
        GroupChat.GroupConversationDetailRsp rsp = getGroupChatServicePrx().getConversationDetail(req);
        Conversation.GroupConversationDetailRsp groupConversationDetailRsp = ProtoUtil.getMessage(rsp,
                Conversation.GroupConversationDetailRsp.newBuilder());
        return Result.of(rsp.getCode(), groupConversationDetailRsp);
    }

    /**
     * Edits group details. It forwards the converted body to the group backend without any
     * chat-type check.
     */
    @ApiOperation(value = "修改群聊信息")
    @PostMapping("editGroupConversationDetail")
    public byte[] editGroupConversationDetail() {
        GroupChat.EditGroupConversationDetailReq req = ProtoUtil.getMessage(request,
                Conversation.EditGroupConversationDetailReq.newBuilder(), GroupChat.EditGroupConversationDetailReq.newBuilder());
        GroupChat.EditGroupConversationDetailRsp rsp = getGroupChatServicePrx().editGroupConversationDetail(req);
        Conversation.EditGroupConversationDetailRsp editGroupConversationDetailRsp = ProtoUtil.getMessage(rsp,
                Conversation.EditGroupConversationDetailRsp.newBuilder());
        return Result.of(rsp.getCode(), editGroupConversationDetailRsp);
    }

    /**
     * Adds members to a group. It is a pass-through to the group backend; membership and
     * permission rules are left to that service.
     */
    @ApiOperation(value = "添加群成员")
    @PostMapping("addGroupConversationMember")
    public byte[] addGroupConversationMember() {
        GroupChat.AddGroupConversationMemberReq req = ProtoUtil.getMessage(request,
                Conversation.AddGroupConversationMemberReq.newBuilder(), GroupChat.AddGroupConversationMemberReq.newBuilder());
        GroupChat.AddGroupConversationMemberRsp rsp = getGroupChatServicePrx().addGroupConversationMember(req);
        Conversation.AddGroupConversationMemberRsp addGroupConversationMemberRsp = ProtoUtil.getMessage(rsp,
                Conversation.AddGroupConversationMemberRsp.newBuilder());
        return Result.of(rsp.getCode(), addGroupConversationMemberRsp);
    }

    /**
     * Removes group members. It is a pass-through with the same conversion pattern as the
     * neighbouring group handlers.
     */
    @ApiOperation(value = "删除群成员")
    @PostMapping("delGroupConversationMember")
    public byte[] delGroupConversationMember() {
        GroupChat.DelGroupConversationMemberReq req = ProtoUtil.getMessage(request,
                Conversation.DelGroupConversationMemberReq.newBuilder(), GroupChat.DelGroupConversationMemberReq.newBuilder());
        GroupChat.DelGroupConversationMemberRsp rsp = getGroupChatServicePrx().delGroupConversationMember(req);
        Conversation.DelGroupConversationMemberRsp delGroupConversationMemberRsp = ProtoUtil.getMessage(rsp,
                Conversation.DelGroupConversationMemberRsp.newBuilder());
        return Result.of(rsp.getCode(), delGroupConversationMemberRsp);
    }

    /**
     * Lets the caller leave a group. It forwards the converted request to the group backend and
     * relays its code.
     */
    @ApiOperation(value = "退出群聊")
    @PostMapping("quitGroupConversation")
    public byte[] quitGroupConversation() {
        GroupChat.QuitGroupConversationReq req = ProtoUtil.getMessage(request,
                Conversation.QuitGroupConversationReq.newBuilder(), GroupChat.QuitGroupConversationReq.newBuilder());
        GroupChat.QuitGroupConversationRsp rsp = getGroupChatServicePrx().quitGroupConversation(req);
        Conversation.QuitGroupConversationRsp quitGroupConversationRsp = ProtoUtil.getMessage(rsp,
                Conversation.QuitGroupConversationRsp.newBuilder());
        return Result.of(rsp.getCode(), quitGroupConversationRsp);
    }

    /**
     * Saves a group to the caller's address list. It always goes to the group backend.
     */
    @ApiOperation(value = "保存到通讯录")
    @PostMapping("saveToAddressList")
    public byte[] saveToAddressList() {
        GroupChat.SaveToAddressListReq req = ProtoUtil.getMessage(request,
                Conversation.SaveToAddressListReq.newBuilder(), GroupChat.SaveToAddressListReq.newBuilder());
        GroupChat.SaveToAddressListRsp rsp = getGroupChatServicePrx().saveToAddressList(req);
        Conversation.SaveToAddressListRsp saveToAddressListRsp = ProtoUtil.getMessage(rsp,
                Conversation.SaveToAddressListRsp.newBuilder());
        return Result.of(rsp.getCode(), saveToAddressListRsp);
    }

    /**
     * Toggles do-not-disturb for a conversation. Only the two private types go to the private
     * backend; every other value, including unset or organization-group, falls through to the
     * group backend.
     */
    @ApiOperation(value = "消息免打扰")
    @PostMapping("setNoDisturb")
    public byte[] setNoDisturb() {
        Conversation.SetNoDisturbReq setNoDisturbReq = ProtoUtil.getMessage(request, Conversation.SetNoDisturbReq.newBuilder());
        if (setNoDisturbReq.getChatType().equals(Conversation.ChatType.CHAT_TYPE_PRIVATE) || setNoDisturbReq.getChatType().equals(Conversation.ChatType.CHAT_TYPE_PRIVATE_LETTER)) {
            PrivateChat.SetNoDisturbReq.Builder builder = PrivateChat.SetNoDisturbReq.newBuilder();
            // The downstream request is built field by field, so only user id, device id,
            // conversation id and the flag reach the backend. Any other field in the client
            // message is dropped.
            builder.setId(getUserId(request));
            builder.setDeviceId(getDeviceId(request));
            builder.setConversationId(setNoDisturbReq.getConversationId());
            builder.setNoDisturb(setNoDisturbReq.getNoDisturb());
            PrivateChat.SetNoDisturbReq req = builder.build();
            PrivateChat.SetNoDisturbRsp rsp = getPrivateChatServicePrx().setNoDisturb(req);
            Conversation.SetNoDisturbRsp setNoDisturbRsp = ProtoUtil.getMessage(rsp, Conversation.SetNoDisturbRsp.newBuilder());
            return Result.of(rsp.getCode(), setNoDisturbRsp);
        } else {
            // Group branch; it builds the same four fields as the private branch but into the
            // group-chat message type.
            GroupChat.SetNoDisturbReq.Builder builder = GroupChat.SetNoDisturbReq.newBuilder();
            builder.setId(getUserId(request));
            builder.setDeviceId(getDeviceId(request));
            builder.setConversationId(setNoDisturbReq.getConversationId());
            builder.setNoDisturb(setNoDisturbReq.getNoDisturb());
            GroupChat.SetNoDisturbReq req = builder.build();
            GroupChat.SetNoDisturbRsp rsp = getGroupChatServicePrx().setNoDisturb(req);
            Conversation.SetNoDisturbRsp setNoDisturbRsp = ProtoUtil.getMessage(rsp, Conversation.SetNoDisturbRsp.newBuilder());
            return Result.of(rsp.getCode(), setNoDisturbRsp);
        }
    }

    /**
     * Pins or unpins a conversation. It uses the same private-versus-everything-else routing as
     * setNoDisturb.
     */
    @ApiOperation(value = "消息置顶")
    @PostMapping("setTop")
    public byte[] setTop() {
        Conversation.SetTopReq setTopReq = ProtoUtil.getMessage(request, Conversation.SetTopReq.newBuilder());
        if (setTopReq.getChatType().equals(Conversation.ChatType.CHAT_TYPE_PRIVATE) || setTopReq.getChatType().equals(Conversation.ChatType.CHAT_TYPE_PRIVATE_LETTER)) {
            PrivateChat.SetTopReq.Builder builder = PrivateChat.SetTopReq.newBuilder();
            builder.setId(getUserId(request));
            builder.setDeviceId(getDeviceId(request));
            builder.setConversationId(setTopReq.getConversationId());
            builder.setIsTop(setTopReq.getIsTop());
            PrivateChat.SetTopReq req = builder.build();

            // Logged after build so the values shown are the ones actually sent, including the
            // user id taken from the request.
            log.info("置顶：userId=" + req.getId() + ", conversationId=" + req.getConversationId() + ", top=" + req.getIsTop());
            PrivateChat.SetTopRsp rsp = getPrivateChatServicePrx().setTop(req);
            Conversation.SetTopRsp setTopRsp = ProtoUtil.getMessage(rsp, Conversation.SetTopRsp.newBuilder());
            return Result.of(rsp.getCode(), setTopRsp);
        } else {
            // Non-private types, including unset, end up here and are sent to the group backend.
            GroupChat.SetTopReq.Builder builder = GroupChat.SetTopReq.newBuilder();
            builder.setId(getUserId(request));
            builder.setDeviceId(getDeviceId(request));
            builder.setConversationId(setTopReq.getConversationId());
            builder.setIsTop(setTopReq.getIsTop());
            GroupChat.SetTopReq req = builder.build();

            log.info("置顶：userId=" + req.getId() + ", conversationId=" + req.getConversationId() + ", top=" + req.getIsTop());
            GroupChat.SetTopRsp rsp = getGroupChatServicePrx().setTop(req);
            Conversation.SetTopRsp setTopRsp = ProtoUtil.getMessage(rsp, Conversation.SetTopRsp.newBuilder());
            return Result.of(rsp.getCode(), setTopRsp);
        }
    }

    /**
     * Lists groups saved to the caller's address list. It logs the converted group-chat request,
     * not the raw client body.
     */
    @ApiOperation(value = "群聊通讯录列表")
    @PostMapping("getAddressList")
    public byte[] getAddressList() {
        GroupChat.AddressListReq req = ProtoUtil.getMessage(request,
                Conversation.AddressListReq.newBuilder(), GroupChat.AddressListReq.newBuilder());
        log.info("获取通讯录列表:{}", ProtoUtil.toJson(req));
        GroupChat.AddressListRsp rsp = getGroupChatServicePrx().getAddressList(req);
        Conversation.AddressListRsp addressListRsp = ProtoUtil.getMessage(rsp,
                Conversation.AddressListRsp.newBuilder());
        return Result.of(rsp.getCode(), addressListRsp);
    }

    /**
     * Joins a group from a scanned code or card. It is a pass-through to the group backend.
     */
    @ApiOperation(value = "通过二维码（名片）加入群聊")
    @PostMapping("joinGroupConversation")
    public byte[] joinGroupConversation() {
        GroupChat.JoinGroupConversationReq req = ProtoUtil.getMessage(request,
                Conversation.JoinGroupConversationReq.newBuilder(), GroupChat.JoinGroupConversationReq.newBuilder());
        GroupChat.JoinGroupConversationRsp rsp = getGroupChatServicePrx().joinGroupConversation(req);
        Conversation.JoinGroupConversationRsp joinGroupConversationRsp = ProtoUtil.getMessage(rsp,
                Conversation.JoinGroupConversationRsp.newBuilder());
        return Result.of(rsp.getCode(), joinGroupConversationRsp);
    }

    /**
     * Sets burn-after-read for a conversation. It follows the same private-versus-group routing
     * and field-by-field copy as setNoDisturb.
     */
    @ApiOperation(value = "设置阅后即焚")
    @PostMapping("setBurnAfterRead")
    public byte[] setBurnAfterRead() {
        Conversation.SetBurnAfterReadReq setBurnAfterReadReq = ProtoUtil.getMessage(request, Conversation.SetBurnAfterReadReq.newBuilder());
        if (setBurnAfterReadReq.getChatType().equals(Conversation.ChatType.CHAT_TYPE_PRIVATE) || setBurnAfterReadReq.getChatType().equals(Conversation.ChatType.CHAT_TYPE_PRIVATE_LETTER)) {
            PrivateChat.SetBurnAfterReadReq.Builder builder = PrivateChat.SetBurnAfterReadReq.newBuilder();
            builder.setId(getUserId(request));
            builder.setDeviceId(getDeviceId(request));
            builder.setConversationId(setBurnAfterReadReq.getConversationId());
            builder.setBurnAfterRead(setBurnAfterReadReq.getBurnAfterRead());
            PrivateChat.SetBurnAfterReadReq req = builder.build();
            PrivateChat.SetBurnAfterReadRsp rsp = getPrivateChatServicePrx().setBurnAfterRead(req);
            Conversation.SetBurnAfterReadRsp setBurnAfterReadRsp = ProtoUtil.getMessage(rsp, Conversation.SetBurnAfterReadRsp.newBuilder());
            return Result.of(rsp.getCode(), setBurnAfterReadRsp);
        } else {
            // Group branch: used for group, organization-group and any unrecognised chat type.
            GroupChat.SetBurnAfterReadReq.Builder builder = GroupChat.SetBurnAfterReadReq.newBuilder();
            builder.setId(getUserId(request));
            builder.setDeviceId(getDeviceId(request));
            builder.setConversationId(setBurnAfterReadReq.getConversationId());
            builder.setBurnAfterRead(setBurnAfterReadReq.getBurnAfterRead());
            GroupChat.SetBurnAfterReadReq req = builder.build();
            GroupChat.SetBurnAfterReadRsp rsp = getGroupChatServicePrx().setBurnAfterRead(req);
            Conversation.SetBurnAfterReadRsp setBurnAfterReadRsp = ProtoUtil.getMessage(rsp, Conversation.SetBurnAfterReadRsp.newBuilder());
            return Result.of(rsp.getCode(), setBurnAfterReadRsp);
        }
    }

    /**
     * Recalls messages across the conversation. Unlike the setters above, the test is inverted:
     * only the two group types go to the group backend, and everything else, including unset, goes
     * to the private backend.
     */
    @ApiOperation(value = "全局撤回")
    @PostMapping("allRecall")
    public byte[] allRecall() {
        Conversation.AllRecallReq recallReq = ProtoUtil.getMessage(request, Conversation.AllRecallReq.newBuilder());
        if (recallReq.getChatType() == Conversation.ChatType.CHAT_TYPE_GROUP || recallReq.getChatType() == Conversation.ChatType.CHAT_TYPE_ORGANIZATION_GROUP) {
            // Copies matching fields from the client message, then rebuilds below to overwrite id
            // and device id with the caller's values.
            GroupChat.AllRecallReq req = ProtoUtil.getMessage(recallReq, GroupChat.AllRecallReq.newBuilder());
            req = req.toBuilder().setId(getUserId(request)).setDeviceId(getDeviceId(request)).build();
            GroupChat.AllRecallRsp rsp = getGroupChatServicePrx().allRecall(req);
            Conversation.AllRecallRsp allRecallRsp = ProtoUtil.getMessage(rsp, Conversation.AllRecallRsp.newBuilder());
            // Logs the client request, the forwarded request and the raw backend reply together so
            // a recall can be traced end to end.
            log.info("群聊全局撤回:{}, {},结果:{}", ProtoUtil.toJson(recallReq), ProtoUtil.toJson(req), ProtoUtil.toJson(rsp));
            return Result.of(rsp.getCode(), allRecallRsp);
        } else {
            // Private branch; ids are overwritten after conversion in the same way as the group
            // branch.
            PrivateChat.AllRecallReq req = ProtoUtil.getMessage(recallReq, PrivateChat.AllRecallReq.newBuilder());
            req = req.toBuilder().setId(getUserId(request)).setDeviceId(getDeviceId(request)).build();
            PrivateChat.AllRecallRsp rsp = getPrivateChatServicePrx().allRecall(req);
            Conversation.AllRecallRsp allRecallRsp = ProtoUtil.getMessage(rsp, Conversation.AllRecallRsp.newBuilder());
            log.info("私聊全局撤回:{}, {},结果:{}", ProtoUtil.toJson(recallReq), ProtoUtil.toJson(req), ProtoUtil.toJson(rsp));
            return Result.of(rsp.getCode(), allRecallRsp);
        }
    }

    /**
     * Turns encryption on or off for a conversation. Private types go to the private backend and
     * all others to the group backend.
     */
    @ApiOperation(value = "加密、非加密")
    @PostMapping("setEncrypted")
    public byte[] setEncrypted() {
        Conversation.SetEncryptedReq setEncryptedReq = ProtoUtil.getMessage(request, Conversation.SetEncryptedReq.newBuilder());
        if (setEncryptedReq.getChatType().equals(Conversation.ChatType.CHAT_TYPE_PRIVATE) || setEncryptedReq.getChatType().equals(Conversation.ChatType.CHAT_TYPE_PRIVATE_LETTER)) {
            PrivateChat.SetEncryptedReq.Builder builder = PrivateChat.SetEncryptedReq.newBuilder();
            builder.setId(getUserId(request));
            builder.setDeviceId(getDeviceId(request));
            builder.setConversationId(setEncryptedReq.getConversationId());
            builder.setEncrypted(setEncryptedReq.getEncrypted());
            PrivateChat.SetEncryptedReq req = builder.build();
            PrivateChat.SetEncryptedRsp rsp = getPrivateChatServicePrx().setEncrypted(req);
            Conversation.SetEncryptedRsp setEncryptedRsp = ProtoUtil.getMessage(rsp, Conversation.SetEncryptedRsp.newBuilder());
            return Result.of(rsp.getCode(), setEncryptedRsp);
        } else {
            GroupChat.SetEncryptedReq.Builder builder = GroupChat.SetEncryptedReq.newBuilder();
            builder.setId(getUserId(request));
            builder.setDeviceId(getDeviceId(request));
            builder.setConversationId(setEncryptedReq.getConversationId());
            builder.setEncrypted(setEncryptedReq.getEncrypted());
            GroupChat.SetEncryptedReq req = builder.build();
            GroupChat.SetEncryptedRsp rsp = getGroupChatServicePrx().setEncrypted(req);
            Conversation.SetEncryptedRsp setEncryptedRsp = ProtoUtil.getMessage(rsp, Conversation.SetEncryptedRsp.newBuilder());
            return Result.of(rsp.getCode(), setEncryptedRsp);
        }
    }

    /**
     * Sets whether screenshots are allowed. It always targets the group backend and does not read
     * the chat type, so a private conversation id is still sent there.
     */
    @ApiOperation(value = "是否可截屏")
    @PostMapping("setCanScreenShot")
    public byte[] setCanScreenShot() {
        Conversation.SetCanScreenShotReq setCanScreenShotReq = ProtoUtil.getMessage(request, Conversation.SetCanScreenShotReq.newBuilder());
        GroupChat.SetCanScreenShotReq.Builder builder = GroupChat.SetCanScreenShotReq.newBuilder();
        builder.setId(getUserId(request));
        builder.setDeviceId(getDeviceId(request));
        builder.setConversationId(setCanScreenShotReq.getConversationId());
        builder.setCanScreenShot(setCanScreenShotReq.getCanScreenShot());
        GroupChat.SetCanScreenShotReq req = builder.build();
        GroupChat.SetCanScreenShotRsp rsp = getGroupChatServicePrx().setCanScreenShotReq(req);
        Conversation.SetCanScreenShotRsp setCanScreenShotRsp = ProtoUtil.getMessage(rsp, Conversation.SetCanScreenShotRsp.newBuilder());
        return Result.of(rsp.getCode(), setCanScreenShotRsp);
    }

    /**
     * Sets the caller's remark for a group. Only CHAT_TYPE_GROUP is accepted; organization groups
     * and private types get a failure without a backend call.
     */
    @ApiOperation(value = "设置群聊备注")
    @PostMapping("setGroupRemark")
    public byte[] setGroupRemark() {
        Conversation.SetGroupRemarkReq setGroupRemarkReq = ProtoUtil.getMessage(request, Conversation.SetGroupRemarkReq.newBuilder());
        if (!setGroupRemarkReq.getChatType().equals(Conversation.ChatType.CHAT_TYPE_GROUP)) {
            // This uses a different failure form than create: the no-argument fail result is
            // serialised with toByteArray instead of returning the bytes directly.
            return Result.fail().toByteArray();
        }
        GroupChat.SetGroupRemarkReq.Builder builder = GroupChat.SetGroupRemarkReq.newBuilder();
        builder.setId(getUserId(request));
        builder.setDeviceId(getDeviceId(request));
        builder.setConversationId(setGroupRemarkReq.getConversationId());
        // The remark is copied as given; any length or content limits are left to the backend.
        builder.setRemark(setGroupRemarkReq.getRemark());
        GroupChat.SetGroupRemarkRsp setGroupRemarkRsp = getGroupChatServicePrx().setGroupRemark(builder.build());
        Conversation.SetGroupRemarkRsp rsp = ProtoUtil.getMessage(setGroupRemarkRsp, Conversation.SetGroupRemarkRsp.newBuilder());
        return Result.of(setGroupRemarkRsp.getCode(), rsp);
    }

    /**
     * Sets the caller's nickname inside a group. It uses the same group-only gate and
     * field-by-field copy as setGroupRemark.
     */
    @ApiOperation(value = "设置群聊昵称")
    @PostMapping("setGroupNickname")
    public byte[] setGroupNickname() {
        Conversation.SetGroupNicknameReq setGroupNicknameReq = ProtoUtil.getMessage(request, Conversation.SetGroupNicknameReq.newBuilder());
        if (!setGroupNicknameReq.getChatType().equals(Conversation.ChatType.CHAT_TYPE_GROUP)) {
            return Result.fail().toByteArray();
        }
        GroupChat.SetGroupNicknameReq.Builder builder = GroupChat.SetGroupNicknameReq.newBuilder();
        builder.setId(getUserId(request));
        builder.setDeviceId(getDeviceId(request));
        builder.setConversationId(setGroupNicknameReq.getConversationId());
        builder.setNickname(setGroupNicknameReq.getNickname());
        GroupChat.SetGroupNicknameRsp setGroupNickname = getGroupChatServicePrx().setGroupNickname(builder.build());
        Conversation.SetGroupNicknameRsp rsp = ProtoUtil.getMessage(setGroupNickname, Conversation.SetGroupNicknameRsp.newBuilder());
        return Result.of(setGroupNickname.getCode(), rsp);
    }

    /**
     * Owner-side switch that decides whether a group allows anonymous chat at all. It passes the
     * same group-only gate, and ownership is not checked here.
     */
    @ApiOperation(value = "群主设置群聊是否支持匿名聊天")
    @PostMapping("setSupportAnonymous")
    public byte[] setSupportAnonymous() {
        Conversation.SetSupportAnonymousReq setSupportAnonymousReq = ProtoUtil.getMessage(request, Conversation.SetSupportAnonymousReq.newBuilder());
        if (!setSupportAnonymousReq.getChatType().equals(Conversation.ChatType.CHAT_TYPE_GROUP)) {
            return Result.fail().toByteArray();
        }
        GroupChat.SetSupportAnonymousReq.Builder builder = GroupChat.SetSupportAnonymousReq.newBuilder();
        builder.setId(getUserId(request));
        builder.setDeviceId(getDeviceId(request));
        builder.setConversationId(setSupportAnonymousReq.getConversationId());
        builder.setSupportAnonymous(setSupportAnonymousReq.getSupportAnonymous());
        GroupChat.SetSupportAnonymousRsp setSupportAnonymousRsp = getGroupChatServicePrx().setSupportAnonymous(builder.build());
        Conversation.SetSupportAnonymousRsp rsp = ProtoUtil.getMessage(setSupportAnonymousRsp, Conversation.SetSupportAnonymousRsp.newBuilder());
        return Result.of(setSupportAnonymousRsp.getCode(), rsp);
    }

    /**
     * Member-side switch that turns anonymous mode on or off for the caller in a group. It is
     * gated to CHAT_TYPE_GROUP like the owner-side switch.
     */
    @ApiOperation(value = "群成员设置群聊是否开启匿名聊天")
    @PostMapping("setAnonymous")
    public byte[] setAnonymous() {
        Conversation.SetAnonymousReq setAnonymousReq = ProtoUtil.getMessage(request, Conversation.SetAnonymousReq.newBuilder());
        if (!setAnonymousReq.getChatType().equals(Conversation.ChatType.CHAT_TYPE_GROUP)) {
            return Result.fail().toByteArray();
        }
        GroupChat.SetAnonymousReq.Builder builder = GroupChat.SetAnonymousReq.newBuilder();
        builder.setId(getUserId(request));
        builder.setDeviceId(getDeviceId(request));
        builder.setConversationId(setAnonymousReq.getConversationId());
        builder.setAnonymous(setAnonymousReq.getAnonymous());
        GroupChat.SetAnonymousRsp setAnonymousRsp = getGroupChatServicePrx().setAnonymous(builder.build());
        Conversation.SetAnonymousRsp rsp = ProtoUtil.getMessage(setAnonymousRsp, Conversation.SetAnonymousRsp.newBuilder());
        return Result.of(setAnonymousRsp.getCode(), rsp);
    }

    /**
     * Dissolves a group. No chat type is checked, and only the conversation id is taken from the
     * body.
     */
    @ApiOperation(value = "解散群聊")
    @PostMapping("clearGroup")
    public byte[] clearGroup() {
        Conversation.ClearGroupReq req = ProtoUtil.getMessage(request, Conversation.ClearGroupReq.newBuilder());
        GroupChat.ClearGroupReq.Builder builder = GroupChat.ClearGroupReq.newBuilder();
        builder.setId(getUserId(request));
        builder.setDeviceId(getDeviceId(request));
        // Marks the request as coming from this HTTP path rather than an internal caller. The flag
        // is always false here, whatever the client sent.
        builder.setIsInner(false);
        builder.setConversationId(req.getConversationId());
        GroupChat.ClearGroupRsp clearGroupRsp = getGroupChatServicePrx().clearGroup(builder.build());
        Conversation.ClearGroupRsp rsp = ProtoUtil.getMessage(clearGroupRsp, Conversation.ClearGroupRsp.newBuilder());
        return Result.of(clearGroupRsp.getCode(), rsp);
    }

    /**
     * Updates group settings. It is a straight conversion and forward to the group backend.
     */
    @ApiOperation(value = "群聊设置")
    @PostMapping("groupChatSetting")
    public byte[] groupChatSetting() {
        GroupChat.GroupChatSettingReq req = ProtoUtil.getMessage(request,
                Conversation.GroupChatSettingReq.newBuilder(), GroupChat.GroupChatSettingReq.newBuilder());
        GroupChat.GroupChatSettingRsp groupChatSettingRsp = getGroupChatServicePrx().groupChatSetting(req);
        Conversation.GroupChatSettingRsp rsp = ProtoUtil.getMessage(groupChatSettingRsp, Conversation.GroupChatSettingRsp.newBuilder());
        return Result.of(groupChatSettingRsp.getCode(), rsp);
    }

    /**
     * Lists a group's managers. It is a pass-through to the group backend.
     */
    @ApiOperation(value = "群聊获取管理员列表")
    @PostMapping("getGroupManagerList")
    public byte[] getGroupManagerList() {
        GroupChat.GetGroupManagerListReq req = ProtoUtil.getMessage(request,
                Conversation.GetGroupManagerListReq.newBuilder(), GroupChat.GetGroupManagerListReq.newBuilder());
        GroupChat.GetGroupManagerListRsp getGroupManagerListRsp = getGroupChatServicePrx().getGroupManagerList(req);
        Conversation.GetGroupManagerListRsp rsp = ProtoUtil.getMessage(getGroupManagerListRsp,
                Conversation.GetGroupManagerListRsp.newBuilder());
        return Result.of(getGroupManagerListRsp.getCode(), rsp);
    }

    /**
     * Adds a group manager. Role checks, if any, happen in the group backend.
     */
    @ApiOperation(value = "群聊添加管理员")
    @PostMapping("addGroupManager")
    public byte[] addGroupManager() {
        GroupChat.AddGroupManagerReq req = ProtoUtil.getMessage(request,
                Conversation.AddGroupManagerReq.newBuilder(), GroupChat.AddGroupManagerReq.newBuilder());
        GroupChat.AddGroupManagerRsp addGroupManagerRsp = getGroupChatServicePrx().addGroupManager(req);
        Conversation.AddGroupManagerRsp rsp = ProtoUtil.getMessage(addGroupManagerRsp,
                Conversation.AddGroupManagerRsp.newBuilder());
        return Result.of(addGroupManagerRsp.getCode(), rsp);
    }

    /**
     * Removes a group manager. It is a pass-through with the standard three-argument conversion.
     */
    @ApiOperation(value = "群聊删除管理员")
    @PostMapping("delGroupManager")
    public byte[] delGroupManager() {
        GroupChat.DelGroupManagerReq req = ProtoUtil.getMessage(request,
                Conversation.DelGroupManagerReq.newBuilder(), GroupChat.DelGroupManagerReq.newBuilder());
        GroupChat.DelGroupManagerRsp delGroupManagerRsp = getGroupChatServicePrx().delGroupManager(req);
        Conversation.DelGroupManagerRsp rsp = ProtoUtil.getMessage(delGroupManagerRsp,
                Conversation.DelGroupManagerRsp.newBuilder());
        return Result.of(delGroupManagerRsp.getCode(), rsp);
    }

    /**
     * Transfers group ownership. It forwards the converted request and relays the backend's code.
     */
    @ApiOperation(value = "群聊修改群主")
    @PostMapping("changeGroupOwner")
    public byte[] changeGroupOwner() {
        GroupChat.ChangeGroupOwnerReq req = ProtoUtil.getMessage(request,
                Conversation.ChangeGroupOwnerReq.newBuilder(), GroupChat.ChangeGroupOwnerReq.newBuilder());
        GroupChat.ChangeGroupOwnerRsp changeGroupOwnerRsp = getGroupChatServicePrx().changeGroupOwner(req);
        Conversation.ChangeGroupOwnerRsp rsp = ProtoUtil.getMessage(changeGroupOwnerRsp,
                Conversation.ChangeGroupOwnerRsp.newBuilder());
        return Result.of(changeGroupOwnerRsp.getCode(), rsp);
    }

    /**
     * Fetches private conversation details from the private backend. No chat-type check is made.
     */
    @ApiOperation(value = "私聊会话详情")
    @PostMapping("getPrivateConversationDetail")
    public byte[] getPrivateConversationDetail() {
        PrivateChat.PrivateConversationDetailReq req = ProtoUtil.getMessage(request,
                Conversation.PrivateConversationDetailReq.newBuilder(), PrivateChat.PrivateConversationDetailReq.newBuilder());
        PrivateChat.PrivateConversationDetailRsp rsp = getPrivateChatServicePrx().getPrivateConversationDetail(req);
        Conversation.PrivateConversationDetailRsp privateConversationDetailRsp = ProtoUtil.getMessage(rsp,
                Conversation.PrivateConversationDetailRsp.newBuilder());
        return Result.of(rsp.getCode(), privateConversationDetailRsp);
    }

    /**
     * Approves a pending join request. It always targets the group backend.
     */
    @ApiOperation(value = "同意加入群聊")
    @PostMapping("agreeToJoinGroup")
    public byte[] agreeToJoinGroup() {
        GroupChat.AgreeToJoinGroupReq req = ProtoUtil.getMessage(request,
                Conversation.AgreeToJoinGroupReq.newBuilder(), GroupChat.AgreeToJoinGroupReq.newBuilder());
        GroupChat.AgreeToJoinGroupRsp rsp = getGroupChatServicePrx().agreeToJoinGroup(req);
        Conversation.AgreeToJoinGroupRsp agreeToJoinGroupRsp = ProtoUtil.getMessage(rsp,
                Conversation.AgreeToJoinGroupRsp.newBuilder());
        return Result.of(rsp.getCode(), agreeToJoinGroupRsp);
    }

    /**
     * Loads message history. It always goes to the private backend, whatever chat type the client
     * sends.
     */
    @ApiOperation(value = "获取历史消息")
    @PostMapping("getMessageList")
    public byte[] getMessageList() {
        PrivateChat.GetMessageListReq req = ProtoUtil.getMessage(request,
                Conversation.GetMessageListReq.newBuilder(), PrivateChat.GetMessageListReq.newBuilder());
        PrivateChat.GetMessageListRsp rsp = getPrivateChatServicePrx().getMessageList(req);
        // The local name is reused from agreeToJoinGroup, but the value is the converted
        // message-list reply.
        Conversation.GetMessageListRsp agreeToJoinGroupRsp = ProtoUtil.getMessage(rsp,
                Conversation.GetMessageListRsp.newBuilder());
        return Result.of(rsp.getCode(), agreeToJoinGroupRsp);
    }

    /**
     * Sets whether the caller accepts private letters. It is a pass-through to the private
     * backend.
     */
    @ApiOperation(value = "设置是否接收私信")
    @PostMapping("setReceivePrivateLetter")
    public byte[] setReceivePrivateLetter() {
        PrivateChat.SetReceivePrivateLetterReq req = ProtoUtil.getMessage(request,
                Conversation.SetReceivePrivateLetterReq.newBuilder(), PrivateChat.SetReceivePrivateLetterReq.newBuilder());
        PrivateChat.SetReceivePrivateLetterRsp rsp = getPrivateChatServicePrx().setReceivePrivateLetter(req);
        Conversation.SetReceivePrivateLetterRsp setReceivePrivateLetterRsp = ProtoUtil.getMessage(rsp,
                Conversation.SetReceivePrivateLetterRsp.newBuilder());
        return Result.of(rsp.getCode(), setReceivePrivateLetterRsp);
    }

    /**
     * Clears history only for private-letter conversations. For any other chat type it returns
     * success at once and no backend is called.
     */
    @ApiOperation(value = "清空历史消息")
    @PostMapping("clearHistory")
    public byte[] clearHistory() {
        Conversation.ClearHistoryReq req = ProtoUtil.getMessage(request, Conversation.ClearHistoryReq.newBuilder());
        if (req.getChatTypeValue() != Conversation.ChatType.CHAT_TYPE_PRIVATE_LETTER_VALUE) {
            // This early success carries only a code, with no reply body.
            return Result.of(Common.Code.SUCCESS);
        }
        PrivateChat.ClearHistoryReq clearHistoryReq = ProtoUtil.getMessage(req, PrivateChat.ClearHistoryReq.newBuilder());
        // Caller ids from the request overwrite whatever the conversion copied, so the clear
        // applies to the requesting user and device.
        clearHistoryReq = clearHistoryReq.toBuilder().setId(getUserId(request)).setDeviceId(getDeviceId(request)).build();
        PrivateChat.ClearHistoryRsp rsp = getPrivateChatServicePrx().clearHistory(clearHistoryReq);
        Conversation.ClearHistoryRsp clearHistoryRsp = ProtoUtil.getMessage(rsp, Conversation.ClearHistoryRsp.newBuilder());
        return Result.of(rsp.getCode(), clearHistoryRsp);
    }

    /**
     * Deletes messages, but only for private-letter conversations. Other chat types return success
     * without touching any backend.
     */
    @ApiOperation(value = "删除消息")
    @PostMapping("deleteMessage")
    public byte[] deleteMessage() {
        Conversation.DeleteMessageReq req = ProtoUtil.getMessage(request, Conversation.DeleteMessageReq.newBuilder());
        if (req.getChatTypeValue() != Conversation.ChatType.CHAT_TYPE_PRIVATE_LETTER_VALUE) {
            return Result.of(Common.Code.SUCCESS);
        }
        PrivateChat.DeleteMessageReq deleteMessageReq = ProtoUtil.getMessage(req, PrivateChat.DeleteMessageReq.newBuilder());
        // As in clearHistory, user and device ids are overwritten after conversion so the delete
        // is bound to the caller.
        deleteMessageReq = deleteMessageReq.toBuilder().setId(getUserId(request)).setDeviceId(getDeviceId(request)).build();
        PrivateChat.DeleteMessageRsp rsp = getPrivateChatServicePrx().deleteMessage(deleteMessageReq);
        Conversation.DeleteMessageRsp deleteMessageRsp = ProtoUtil.getMessage(rsp, Conversation.DeleteMessageRsp.newBuilder());
        return Result.of(rsp.getCode(), deleteMessageRsp);
    }
}
