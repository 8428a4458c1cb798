/*
 * Handles each client request that reaches the gateway and routes it by command id. Heartbeats (6)
 * and registration (1001) are accepted before any session check; every other command needs a
 * UserSession bound to the TCP session. Registration runs as a chain of async callbacks: decode
 * the token, mark the device online in the status service, add the session to UserSessionManager,
 * notify other services and the chat server, reply, then push the device count to the user's
 * devices. Send commands (1000, 1100) first fetch a sequence from the id service and write it into
 * the body before going to the chat server. A static listener on the session manager reports
 * status 2 (offline) to the status service and the chat server.
 */
package com.bm.gateway.marsServant;

import com.bm.common.BaseSession;
import com.bm.common.BaseSessionChangeListener;
import com.bm.common.servant.ServantNames;
import com.bm.common.servant.entity.Chat;
import com.bm.common.servant.entity.ChatMessage;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.INotify;
import com.bm.common.servant.entity.IUser;
import com.bm.common.servant.entity.Id;
import com.bm.common.servant.entity.UserOnlineStatus;
import com.bm.common.servant.entity.client.Common;
import com.bm.common.servant.prx.ChatServicePrx;
import com.bm.common.servant.prx.IdServicePrx;
import com.bm.common.servant.prx.NotifyServicePrx;
import com.bm.common.servant.prx.UserOnlineStatusServicePrx;
import com.bm.common.servant.prx.callbackImpl.NotifyServicePrxImpl;
import com.bm.common.util.ProtoUtil;
import com.bm.common.util.RedisUtil;
import com.bm.common.util.Result;
import com.bm.common.util.TarsUtil;
import com.bm.common.util.token.TokenInfo;
import com.bm.common.util.token.TokenUtil;
import com.bm.common.util.token.exception.TokenExpiredException;
import com.bm.common.util.token.exception.TokenInvalidException;
import com.bm.gateway.marsServant.callback.ChatServiceSendMessageCallback;
import com.bm.gateway.marsServant.callback.ChatServiceUserOnlineCallback;
import com.bm.gateway.marsServant.callback.IdCallback;
import com.bm.gateway.marsServant.callback.UserOnlineStatusServicePrxCallbackImpl;
import com.bm.gateway.marsServant.mars.MarsRequest;
import com.bm.gateway.marsServant.mars.MarsResponse;
import com.bm.gateway.protoEntity.Call;
import com.bm.gateway.protoEntity.Push;
import com.bm.gateway.reportStatus.GatewayInfo;
import com.bm.gateway.reportStatus.GatewayInfoUtil;
import com.google.protobuf.ByteString;
import com.qq.tars.net.core.nio.TCPSession;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * A Spring bean whose instances share one static session listener, registered once when the class
 * initializes. Replies for asynchronous paths are not returned from handle; each callback builds
 * its own response from the request and finishes it with callEnd.
 */
@Component
public class ChatMessageServantImpl implements ChatMessageServant {
    private static final Logger log = LoggerFactory.getLogger(ChatMessageServantImpl.class);

    /**
     * Returns the chat server proxy for a conversation id; handleChatMessage is its only user
     * here.
     */
    @Resource
    private GetChatServerPrxService getChatServerPrxService;
    /**
     * Used only by notifyOtherServiceUserOnline during registration.
     */
    @Resource
    private UserOnlineNotifyServantService userOnlineNotifyServantService;

    /**
     * Returns a plain response for replies it can build at once (heartbeat, ping, re-register) and
     * an async-marked response where a callback completes the reply later. The userName
     * placeholder only feeds the log lines below.
     */
    @Override
    public MarsResponse handle(MarsRequest request) {
        // 处理请求的逻辑
        TCPSession tcpSession = (TCPSession) request.getIoSession();
        UserSession userSession = null;
        String userName = "UN_KNOW_USER";
        if (!Objects.isNull(tcpSession)) {
            userSession = UserSessionManager.getInstance().getUserSession(tcpSession);
            if (!Objects.isNull(userSession)) {
                userName = userSession.getName();
            }
        }
        log.info("====请求执行开始====");
        log.info("用户 {} 发送请求，CmdId 是 {}", userName, request.getCmdId());
        // Heartbeat comes before the registration check, so an unregistered connection still gets
        // an empty reply; the status refresh is skipped when userSession is null.
        if (request.getCmdId() == 6) {   //心跳
            ChatMessageServantImpl.log.info("心跳的SessionHashCode:{}", tcpSession.hashCode());
            userOnlinePingNotifyStatusServer(userSession);
            return getEmpty(request);
        } else if (request.getCmdId() == 1001) { //SEND_REGISTER  1001
            handleSocketRegister(request);
            return getAsyncEmpty(request);
        }
        //未注册的会话要求客户端重新注册
        if (Objects.isNull(userSession)) {
            return needRegisterAgainResponse(request);
        }
        // Ping refreshes the online status like a heartbeat but answers with a timestamp body.
        if (request.getCmdId() == 9) {   //Ping
            userOnlinePingNotifyStatusServer(userSession);
            return handlePing(request);
        } else if (request.getCmdId() == 2200) { //推送送达回执
            pushNotifyReceived(request);
            return getAsyncEmpty(request);
        } else {
            handleChatMessage(request);
            return getAsyncEmpty(request);
        }
    }

    /**
     * Decodes the token locally with TokenUtil. An invalid token ends the request with cmd 1003
     * and an expired one with cmd 1002; both use callEnd because handle has already returned the
     * async placeholder.
     */
    private void registerSocketGetUserInfo(final MarsRequest request, ChatMessage.RegisterUserReq registerUserReq) {
        log.info("得到用户信息开始");
        String token = registerUserReq.getToken();
        long deviceId = registerUserReq.getDeviceId();
        log.info("DeviceID:{}", deviceId);
        final TCPSession tcpSession = (TCPSession) request.getIoSession();
        TokenInfo tokenInfo = null;
        try {
            tokenInfo = TokenUtil.decodeToken(token);
        } catch (TokenInvalidException e) {
            e.printStackTrace();
            log.info("注册时获token：{}", deviceId);
            MarsResponse response = tokenInvalidResponse(request);
            response.callEnd();
            return;
        } catch (TokenExpiredException e) {
            e.printStackTrace();
            MarsResponse response = tokenExpireResponse(request);
            response.callEnd();
            return;
        }
        // The session is built here but only added to UserSessionManager after the status service
        // accepts it, so handle keeps treating the connection as unregistered until then.
        final UserSession userSession = UserSession.getInstance(tokenInfo, deviceId, tcpSession);
        registerSocketNotifyUserStatusServerOnline(request, userSession);
    }

    /**
     * Asks the status service to mark the device online with the local gateway alias. On success
     * the session is added to the manager before the chat server is told; on failure the client
     * gets an error reply with the register cmd id and the session is never added.
     */
    private void registerSocketNotifyUserStatusServerOnline(final MarsRequest request, final UserSession userSession) {
        UserOnlineStatusServicePrx userOnlineStatusServicePrx = TarsUtil.getPrx(UserOnlineStatusServicePrx.class, ServantNames.USER_ONLINE_SERVICE);
        userOnlineStatusServicePrx.async_userOnline(new UserOnlineStatusServicePrxCallbackImpl() {
            @Override
            public void callback_userOnline(ICommon.Rsp rsp) {
                final String userName = userSession.getName();
                if (rsp.getCode().equals(ICommon.Code.SUCCESS)) {
                    UserSessionManager.getInstance().add(userSession);
                    registerSocketNotifyChatServer(request, userSession);
                } else {
                    log.info("注册通知状态服务器失败{}", userName);
                    MarsResponse marsResponse = getErrorResponse(request, "注册通知状态服务器失败");
                    marsResponse.callEnd();
                }
            }
        }, getOnlineReq(userSession));
    }

    /**
     * The other-services notification is sent before the chat server call and whatever its result.
     * On chat server success the register reply goes out first, then the device count push; on
     * failure the session is removed from the manager again and an error reply is sent.
     */
    private void registerSocketNotifyChatServer(final MarsRequest request, final UserSession userSession) {
        notifyOtherServiceUserOnline(userSession.getIdentifier(), userSession.getDeviceId(), userSession.getSession().getRemoteIp());
        sendUserOnlineNotifyToChatServer(new ChatServiceUserOnlineCallback() {
            @Override
            public void callback_userOnline(ICommon.Rsp rsp) {
                if (rsp.getCode().equals(ICommon.Code.SUCCESS)) {
                    MarsResponse response = registerSuccessResponse(request, userSession);
                    response.callEnd();
                    log.info("[{}]注册成功：{},{}", userSession.getName(), userSession.getIdentifier(), userSession.getDeviceId());
                    log.info("============注册流程结束============\n\n");
                    ChatMessageServantImpl.pushToUserOnlineDevices(userSession.getIdentifier());
                } else {
                    log.info("通知聊天服务器出错：{}", userSession.getName());
                    UserSessionManager.getInstance().remove(userSession);
                    MarsResponse response = getErrorResponse(request, "注册通知聊天服务器出错");
                    response.callEnd();
                }
            }
        }, userSession);
    }

    /**
     * Fetches the chat service proxy by servant name and sends identifier plus device id; the
     * caller's callback decides what happens with the reply.
     */
    private void sendUserOnlineNotifyToChatServer(ChatServiceUserOnlineCallback callback, final UserSession userSession) {
        log.info("注册通知聊天服务器，用户{}上线", userSession.getName());
        Chat.UserOnlineReq req = Chat.UserOnlineReq.newBuilder()
                .setIdentifier(userSession.getIdentifier())
                .setDeviceId(userSession.getDeviceId())
                .build();
        ChatServicePrx chatServicePrx = (ChatServicePrx) TarsUtil.getPrx(ServantNames.CHAT_SERVICE);
        chatServicePrx.async_userOnline(callback, req);
    }

    /**
     * Static because the static session listener calls it. The callback overrides nothing, so
     * nothing in this class acts on the chat server's answer.
     */
    private static void sendUserOfflineNotifyToChatServer(final UserSession userSession) {
        log.info("注册通知聊天服务器，用户{},DeviceId:{}下线", userSession.getName(), userSession.getDeviceId());
        Chat.UserOfflineReq req = Chat.UserOfflineReq.newBuilder()
                .setIdentifier(userSession.getIdentifier())
                .setDeviceId(userSession.getDeviceId())
                .build();
        ChatServicePrx chatServicePrx = (ChatServicePrx) TarsUtil.getPrx(ServantNames.CHAT_SERVICE);
        chatServicePrx.async_userOffline(new ChatServiceUserOnlineCallback(){
        }, req);
    }

    /**
     * Reuses async_userOnline as a keep-alive for heartbeat and ping. The callback instance
     * overrides no method, so nothing in this class reacts to the reply.
     */
    private void userOnlinePingNotifyStatusServer(UserSession userSession) {
        //未注册的会话不通知状态服务器
        if (Objects.nonNull(userSession)) {
            UserOnlineStatusServicePrx userOnlineStatusServicePrx = TarsUtil.getPrx(UserOnlineStatusServicePrx.class, ServantNames.USER_ONLINE_SERVICE);
            userOnlineStatusServicePrx.async_userOnline(new UserOnlineStatusServicePrxCallbackImpl(), getOnlineReq(userSession));
        }
    }

    /**
     * 向用户的所有在线设备推送当前在线设备数
     *
     * @param identifier 用户标识
     */
    private static void pushToUserOnlineDevices(final String identifier) {
        log.info("=============pushToUserOnlineDevices==========");
        UserOnlineStatusServicePrx userOnlineStatusServicePrx = TarsUtil.getPrx(UserOnlineStatusServicePrx.class, ServantNames.USER_ONLINE_SERVICE);
        UserOnlineStatus.GetUserOnlineDeviceReq req = UserOnlineStatus.GetUserOnlineDeviceReq.newBuilder().setIdentifier(identifier).build();
        // Fetches the user's online device list and sends each listed device the same count, with
        // cmd 6000, to the session key the manager builds from identifier and device id. Called
        // after a successful registration and after a session goes offline.
        userOnlineStatusServicePrx.async_getUserOnlineDeviceList(new UserOnlineStatusServicePrxCallbackImpl() {
            @Override
            public void callback_getUserOnlineDeviceList(UserOnlineStatus.GetUserOnlineDeviceRsp ret) {
                List<UserOnlineStatus.UserOnlineDeviceInfo> list = ret.getUserOnlineDeviceInfoList();
                // The count is the list size as a decimal string, computed once: with three
                // devices listed, each device receives the UTF-8 bytes of "3" inside Common.Rsp.
                String data = list.size() + "";
                log.info("推送给在线设备数：{}", data);
                for (UserOnlineStatus.UserOnlineDeviceInfo info : list) {
                    try {
                        Common.Rsp rsp = Common.Rsp.newBuilder()
                                .setData(ByteString.copyFrom(data, "utf-8"))
                                .build();
                        String key = UserSessionManager.getInstance().getSessionKey(info.getIdentifier(), info.getDeviceId());
                        PushToClientService.pushToUser(key, 6000, rsp.toByteArray());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, req);
    }

    //SocketRegister 1001
    private void handleSocketRegister(MarsRequest request) {
        // ProtoUtil.getMessage yields null when the body does not parse, so that case is reported
        // here. Every error path below ends with callEnd, since handle has already returned.
        ChatMessage.RegisterUserReq registerUserReq = ProtoUtil.getMessage(request.getBody(), ChatMessage.RegisterUserReq.newBuilder());
        if (Objects.isNull(registerUserReq)) {
            MarsResponse marsResponse = getErrorResponse(request, "注册时上传的PB解析失败");
            marsResponse.callEnd();
            return;
        }
        log.info("\n\n");
        log.info("============开始注册============");
        long deviceId = registerUserReq.getDeviceId();
        // A device id of 0, which protobuf also reads back for an unset int64 field, is rejected
        // before the token is decoded.
        if (deviceId == 0) {
            MarsResponse marsResponse = getErrorResponse(request, "注册时上传的deviceId=0");
            marsResponse.callEnd();
            log.info("============ 注册失败，参数不对，DeviceId=0 ============");
            return;
        }
        TCPSession tcpSession = (TCPSession) request.getIoSession();
        log.info("User Remote IP: {}", tcpSession.getRemoteIp());
        registerSocketGetUserInfo(request, registerUserReq);
    }

    /**
     * Derives the conversation id that selects the chat server proxy and keys the sequence
     * request. Each branch matches one cmd id. If parsing fails it falls through to the later
     * checks, which cannot match that cmd id, so the result is "". Unknown cmd ids also return "".
     * For 2100 the id is read from Redis via the sync message id rather than from the body.
     */
    private String getMessageConversationId(MarsRequest request) {
        if (isSendChatMessageRequest(request)) {
            ChatMessage.SendMessageReq sendMessageReq = ProtoUtil.getMessage(request.getBody(), ChatMessage.SendMessageReq.newBuilder());
            if (Objects.nonNull(sendMessageReq)) {
                log.info("---------------发送消息的内容----------------");
                boolean privateChat = sendMessageReq.getConversation().getConversationType() == ChatMessage.ConversationType.PRIVATE;
                log.info("--------------------------------");
                return sendMessageReq.getConversation().getConversationId();
            }
        }
        if (request.getCmdId() == 3000) { //已读
            ChatMessage.UpdateMessageStatusReq updateMessageStatusReq = ProtoUtil.getMessage(request.getBody(), ChatMessage.UpdateMessageStatusReq.newBuilder());
            if (Objects.nonNull(updateMessageStatusReq)) {
                return updateMessageStatusReq.getConversation().getConversationId();
            }
        }
        if (request.getCmdId() == 2100) { // 收到推送消息
            ChatMessage.ReceivedPushMessageReq receivedPushMessageReq = ProtoUtil.getMessage(request.getBody(), ChatMessage.ReceivedPushMessageReq.newBuilder());
            if (Objects.nonNull(receivedPushMessageReq)) {
                return getMessageIdConversation(receivedPushMessageReq.getSynMessageId());
            }
        }

        if (request.getCmdId() == 5000) { //撤回消息
            ChatMessage.WithdrawMessageReq withdrawMessageReq = ProtoUtil.getMessage(request.getBody(), ChatMessage.WithdrawMessageReq.newBuilder());
            log.info("Withdraw Message:{}", ProtoUtil.toJson(withdrawMessageReq));
            if (Objects.nonNull(withdrawMessageReq)) {
                log.info("withdraw message conversation :{}", withdrawMessageReq.getConversation().getConversationId());
                return withdrawMessageReq.getConversation().getConversationId();
            }
        }

        if (request.getCmdId() == 9000) { //通话请求
            Call.OfferRequest offerRequest = ProtoUtil.getMessage(request.getBody(), Call.OfferRequest.newBuilder());
            if (Objects.nonNull(offerRequest)) {
                log.info("CALL_REQUEST_VALUE message conversation :{}", offerRequest.getCall().getConversation().getConversationId());
                return offerRequest.getCall().getConversation().getConversationId();
            }
            log.info("Call Pb解析出错！！！");
        }

        if (request.getCmdId() == 9100) { //接听
            Call.AnswerRequest answerRequest = ProtoUtil.getMessage(request.getBody(), Call.AnswerRequest.newBuilder());
            if (Objects.nonNull(answerRequest)) {
                log.info("ANSWER_REQUEST_VALUE message conversation :{}", answerRequest.getCall().getConversation().getConversationId());
                return answerRequest.getCall().getConversation().getConversationId();
            }
        }

        if (request.getCmdId() == 9200) { //改变状态
            Call.ChangeStatusRequest changeStatusRequest = ProtoUtil.getMessage(request.getBody(), Call.ChangeStatusRequest.newBuilder());
            if (Objects.nonNull(changeStatusRequest)) {
                log.info("changeStatusRequest message conversation :{}", changeStatusRequest.getConversationId());
                return changeStatusRequest.getConversationId();
            }
        }

        if (request.getCmdId() == 9400) { //收到呼叫
            Call.CallReceived callReceived = ProtoUtil.getMessage(request.getBody(), Call.CallReceived.newBuilder());
            if (Objects.nonNull(callReceived)) {
                log.info("changeStatusRequest message conversation :{}", callReceived.getConversationId());
                return callReceived.getConversationId();
            }
        }
        return "";
    }

    /**
     * True only for cmd ids 1000 and 1100, the two command ids that get a sequence before
     * forwarding.
     */
    private boolean isSendChatMessageRequest(MarsRequest request) {
        if (!(request.getCmdId() == 1000 || request.getCmdId() == 1100)) {
            return false;
        }
        return true;
    }

    /**
     * Requests an id from the id service with the conversation id as key. The proxy is looked up
     * by a literal servant name, unlike the ServantNames constants used elsewhere.
     */
    private void getConversationSequence(String conversation, IdCallback idCallback) {
        IdServicePrx idServicePrx = (IdServicePrx) TarsUtil.getPrx("BM.Id.IdService");
        Id.GetIdReq req = Id.GetIdReq.newBuilder()
                .setKey(conversation)
                .build();
        idServicePrx.async_getId(idCallback, req);
    }

    /**
     * Reparses the body, sets the sequence and writes the bytes back onto the request. This must
     * happen before getSendMessageReq copies the body, which sendRequestToChatServerHandle does
     * right after.
     */
    private void setSendChatMessageSequence(MarsRequest request, long id) {
        ChatMessage.SendMessageReq sendMessageReq = ProtoUtil.getMessage(request.getBody(), ChatMessage.SendMessageReq.newBuilder());
        sendMessageReq = sendMessageReq.toBuilder().setSequence(id).build();
        request.setBody(sendMessageReq.toByteArray());
    }

    /**
     * The chat server proxy is chosen once, before the async id fetch, and captured by the
     * callback. For example, id 42 is written into the body's sequence field and the request is
     * then forwarded; an id of 0 or below ends the request with an error telling the client to
     * resend.
     */
    private void handleChatMessage(MarsRequest request) {
        final String conversationId = getMessageConversationId(request);
        final ChatServicePrx chatServicePrx = getChatServerPrxService.getChatServerPrx(conversationId);

        if (isSendChatMessageRequest(request)) {
            // 发送消息前先取会话内的序号
            getConversationSequence(conversationId, new IdCallback() {
                @Override
                public void callback_getId(Id.GetIdRsp rsp) {
                    long id = rsp.getId();
                    if (id > 0) {
                        setSendChatMessageSequence(request, id);
                        sendRequestToChatServerHandle(chatServicePrx, request);
                    } else {
                        log.error("得到的消息ID失败引起发消息失败：{}，需要前端重发消息", id);
                        MarsResponse marsResponse = getErrorResponse(request, "得到的消息ID失败引起发消息失败,需要前端重发消息");
                        marsResponse.callEnd();
                    }
                }
            });
        } else {
            sendRequestToChatServerHandle(chatServicePrx, request);
        }
    }

    /**
     * Forwards the raw body and the request cmd id. On success the reply's cmd id comes from the
     * chat server response, not the request, and the body is Result.rsp of the returned code and
     * body. On failure the client gets the chat server's code under the request's cmd id.
     */
    private void sendRequestToChatServerHandle(final ChatServicePrx chatServicePrx, MarsRequest request) {
        chatServicePrx.async_sendMessage(new ChatServiceSendMessageCallback() {
            @Override
            public void callback_sendMessage(Chat.SendMessageRsp rsp) {
                if (rsp.getCode().equals(ICommon.Code.SUCCESS)) {
                    MarsResponse response = getEmpty(request);
                    response.setCmdId(rsp.getCmdId());
                    byte[] body = Result.rsp(rsp.getCode(), rsp.getBody());
                    response.setBody(body);
                    response.setBodyLength(body.length);
                    response.callEnd();
                } else {
                    log.info("-----ChatServer处理失败了，返回错误: code :" + rsp.getCodeValue());
                    MarsResponse response = getErrorResponse(request, rsp.getCode());
                    response.callEnd();
                }
            }
        }, getSendMessageReq(request));
    }

    /**
     * Handles the delivery receipt for a push. The session lookup is repeated here because this
     * method only has the request; the receipt sent to the notify service carries the session's
     * device id and identifier with the sequence from the body. Each path ends the async reply
     * with callEnd.
     */
    private void pushNotifyReceived(final MarsRequest request) {
        Push.PushReceivedReq req = ProtoUtil.getMessage(request.getBody(), Push.PushReceivedReq.newBuilder());
        if (Objects.isNull(req)) {
            MarsResponse response = getErrorResponse(request);
            response.callEnd();
            log.info("pushNotifyReceived Error!!");
            return;
        }
        TCPSession tcpSession = (TCPSession) request.getIoSession();
        UserSession userSession = Objects.isNull(tcpSession) ? null : UserSessionManager.getInstance().getUserSession(tcpSession);
        if (Objects.isNull(userSession)) {
            MarsResponse response = getErrorResponse(request);
            response.callEnd();
            log.info("pushNotifyReceived Error!!");
            return;
        }
        NotifyServicePrx notifyServicePrx = TarsUtil.getPrx(NotifyServicePrx.class, ServantNames.PUSH_NOTIFY_SERVICE);
        INotify.NotifyReceivedReq.Builder receivedReq = INotify.NotifyReceivedReq.newBuilder();
        receivedReq.setDeviceId(userSession.getDeviceId());
        receivedReq.setIdentifier(userSession.getIdentifier());
        receivedReq.setSequence(req.getSequence());
        notifyServicePrx.async_pushReceived(new NotifyServicePrxImpl() {
            @Override
            public void callback_pushReceived(ICommon.Rsp ret) {
                if (Result.isSuccess(ret)) {
                    MarsResponse response = getSuccess(request);
                    response.callEnd();
                } else {
                    MarsResponse response = getErrorResponse(request);
                    response.callEnd();
                }
            }
        }, receivedReq.build());
    }

    /**
     * Uses TOKEN_EXPIRE without a message under cmd 1002.
     */
    private MarsResponse needRegisterAgainResponse(MarsRequest request) {
        MarsResponse response = getEmpty(request);
        response.setCmdId(1002);
        response.setBody(Result.fail(ICommon.Code.TOKEN_EXPIRE).toByteArray());
        response.setBodyLength(response.getBody().length);
        return response;
    }

    /**
     * 返回token过期消息
     */
    private MarsResponse tokenExpireResponse(MarsRequest request) {
        // Cmd 1002 with TOKEN_EXPIRE and a message, sent when token decoding reports expiry.
        MarsResponse response = getEmpty(request);
        response.setCmdId(1002);
        response.setBody(Result.fail(ICommon.Code.TOKEN_EXPIRE, "注册时token过期异常").toByteArray());
        response.setBodyLength(response.getBody().length);
        return response;
    }

    /**
     * 返回token非法消息
     */
    private MarsResponse tokenInvalidResponse(MarsRequest request) {
        // Invalid tokens use cmd 1003, apart from the 1002 used for expiry and re-registration.
        MarsResponse response = getEmpty(request);
        response.setCmdId(1003);
        response.setBody(Result.fail(ICommon.Code.TOKEN_INVALID, "注册时token不正确异常").toByteArray());
        response.setBodyLength(response.getBody().length);
        return response;
    }

    /**
     * Ping 回复，带服务器当前时间戳
     */
    private MarsResponse getPingResponse(MarsRequest request) {
        // The timestamp is the server's System.currentTimeMillis at reply time.
        // Result.success(rsp) already yields bytes, so no toByteArray is needed here.
        MarsResponse response = getEmpty(request);
        response.setCmdId(9);
        ChatMessage.PingRsp rsp = ChatMessage.PingRsp.newBuilder().setTimestamp(System.currentTimeMillis()).build();
        response.setBody(Result.success(rsp));
        response.setBodyLength(response.getBody().length);
        return response;
    }

    /**
     * The PingReq is parsed only to validate the body; none of its fields are used in the reply.
     */
    private MarsResponse handlePing(MarsRequest request) {
        final ChatMessage.PingReq pingReq = ProtoUtil.getMessage(request.getBody(), ChatMessage.PingReq.newBuilder());
        if (Objects.isNull(pingReq)) {
            return getErrorResponse(request);
        }
        return getPingResponse(request);
    }

    /**
     * Echoes the device id with status SERVER_RECEIVED and a fresh random UUID as id, so every
     * registration reply carries a new id.
     */
    private MarsResponse registerSuccessResponse(MarsRequest request, UserSession userSession) {
        MarsResponse response = getEmpty(request);
        response.setCmdId(1001);
        ChatMessage.RegisterUserRsp rsp = ChatMessage.RegisterUserRsp.newBuilder()
                .setStatus(ChatMessage.Status.SERVER_RECEIVED)
                .setDeviceId(userSession.getDeviceId())
                .setId(UUID.randomUUID().toString())
                .build();
        response.setBody(Result.success(rsp));
        response.setBodyLength(response.getBody().length);
        return response;
    }

    private void registerError(MarsRequest request) {
        log.info("============注册流程[异常]结束============\n\n");
        MarsResponse marsResponse = getErrorResponse(request);
        marsResponse.callEnd();
    }

    /**
     * All three error overloads keep the request's cmd id. This one and the String one pass
     * Result.fail output straight to setBody; the Code overload calls toByteArray on its result.
     */
    private MarsResponse getErrorResponse(MarsRequest request) {
        MarsResponse response = getEmpty(request);
        response.setCmdId(request.getCmdId());
        response.setBody(Result.fail(""));
        response.setBodyLength(response.getBody().length);
        return response;
    }

    private MarsResponse getErrorResponse(MarsRequest request, ICommon.Code code) {
        MarsResponse response = getEmpty(request);
        response.setCmdId(request.getCmdId());
        response.setBody(Result.fail(code, "").toByteArray());
        response.setBodyLength(response.getBody().length);
        return response;
    }

    private MarsResponse getErrorResponse(MarsRequest request, String message) {
        MarsResponse response = getEmpty(request);
        response.setCmdId(request.getCmdId());
        response.setBody(Result.fail(message));
        response.setBodyLength(response.getBody().length);
        return response;
    }

    /**
     * Unlike the error builders, this does not set the cmd id; it keeps whatever
     * MarsResponse.getInstance gave it.
     */
    private MarsResponse getSuccess(MarsRequest request) {
        MarsResponse marsResponse = MarsResponse.getInstance(request);
        marsResponse.setBody(Result.success().toByteArray());
        marsResponse.setBodyLength(marsResponse.getBody().length);
        return marsResponse;
    }

    /**
     * A synchronous response for the same request, which the other builders fill in.
     */
    private MarsResponse getEmpty(MarsRequest request) {
        return MarsResponse.getInstance(request);
    }

    /**
     * Marked async for handle to return; the reply the client sees comes from a separate response
     * that a callback builds from the same request and ends with callEnd.
     */
    private MarsResponse getAsyncEmpty(MarsRequest request) {
        MarsResponse response = MarsResponse.getInstance(request);
        response.asyncCall();
        return response;
    }

    private IUser.GetUserInfoByTokenReq getTokenReq(String token) {
        return IUser.GetUserInfoByTokenReq.newBuilder().setToken(token).build();
    }

    /**
     * Sent on registration and on every heartbeat or ping; it carries the local gateway's alias
     * along with device and identifier.
     */
    private UserOnlineStatus.UserOnlineReq getOnlineReq(UserSession userSession) {
        GatewayInfo gatewayInfo = GatewayInfoUtil.getLocal();
        return UserOnlineStatus.UserOnlineReq.newBuilder()
                .setDeviceId(userSession.getDeviceId())
                .setIdentifier(userSession.getIdentifier())
                .setAlias(gatewayInfo.getAlias())
                .build();
    }

    /**
     * Same fields as the online request; static because the static listener builds it.
     */
    private static UserOnlineStatus.UserOfflineReq getOfflineReq(UserSession userSession) {
        GatewayInfo gatewayInfo = GatewayInfoUtil.getLocal();
        return UserOnlineStatus.UserOfflineReq.newBuilder()
                .setDeviceId(userSession.getDeviceId())
                .setIdentifier(userSession.getIdentifier())
                .setAlias(gatewayInfo.getAlias())
                .build();
    }

    /**
     * Wraps the current body bytes and the request cmd id; for send commands this runs after the
     * sequence has been written into the body.
     */
    private Chat.SendMessageReq getSendMessageReq(MarsRequest request) {
        ByteString body = ByteString.copyFrom(request.getBody());
        return Chat.SendMessageReq.newBuilder().setBody(body).setCmdId(request.getCmdId()).build();
    }

    /**
     * Reads the conversation stored in Redis under "SynMessageConversation:" plus the message id.
     */
    private String getMessageIdConversation(String messageId) {
        return RedisUtil.get("SynMessageConversation:" + messageId);
    }

    static {
        // Registered once at class initialization for all sessions in the manager. The cast
        // assumes each session the manager reports is a UserSession.
        UserSessionManager.getInstance().addSessionChangeListener(new BaseSessionChangeListener() {
            @Override
            public void change(BaseSession session, int status) {
                UserSession userSession = (UserSession) session;
                // 2: 会话下线
                if (status == 2) {
                    TCPSession tcpSession = (TCPSession) session.getSession();
                    if(!Objects.isNull(tcpSession)){
                        ChatMessageServantImpl.log.info("SessionHashCode:" + session.getSession().hashCode());
                        ChatMessageServantImpl.log.info("TcpSession Status:{}", tcpSession.getStatus());
                    }
                    ChatMessageServantImpl.log.info("通知{}用户下线，在UserSessionListener中", userSession.getName());
                    UserOnlineStatusServicePrx userOnlineStatusServicePrx = TarsUtil.getPrx(UserOnlineStatusServicePrx.class, ServantNames.USER_ONLINE_SERVICE);
                    // This call is synchronous, unlike the other status service calls, so the
                    // listener waits for the offline update before it fetches the device list and
                    // tells the chat server.
                    userOnlineStatusServicePrx.userOffline(getOfflineReq(userSession));
                    ChatMessageServantImpl.pushToUserOnlineDevices(userSession.getIdentifier());
                    ChatMessageServantImpl.sendUserOfflineNotifyToChatServer(userSession);
                }
            }
        });
    }

    /**
     * Passes identifier, device id and remote IP to the injected service; called during
     * registration before the chat server is told.
     */
    private void notifyOtherServiceUserOnline(String identifier, long deviceId, String ip) {
        userOnlineNotifyServantService.userOnlineNotify(identifier, deviceId, ip);
    }

}
