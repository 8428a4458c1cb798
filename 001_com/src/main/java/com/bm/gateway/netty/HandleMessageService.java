/*
 * Handles the framed messages a gateway receives on client long connections, and cleans up when a
 * connection closes. handle routes each frame by command id. Registration decodes the client's
 * token, can first run an HTTP update check, creates a session and reports the user online.
 * Heartbeat and ping refresh the online record, and push receipts go to the notify service; every
 * other command is forwarded to a private, group or robot chat server chosen from the frame's
 * conversation. SessionManager, keyed by channel id, is the state shared by handle and
 * userOffline, and most commands are refused until registration has stored a session. Replies are
 * built by rewriting the incoming request object in place, so the order in which fields are read
 * and then overwritten matters.
 */
package com.bm.gateway.netty;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bm.common.BaseService;
import com.bm.common.servant.ServantNames;
import com.bm.common.servant.entity.ChatMessage;
import com.bm.common.servant.entity.GroupChat;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.INotify;
import com.bm.common.servant.entity.IUser;
import com.bm.common.servant.entity.PrivateChat;
import com.bm.common.servant.entity.RobotChat;
import com.bm.common.servant.entity.UserOnlineStatus;
import com.bm.common.servant.entity.client.Common;
import com.bm.common.servant.prx.GroupChatServicePrx;
import com.bm.common.servant.prx.NotifyServicePrx;
import com.bm.common.servant.prx.PrivateChatServicePrx;
import com.bm.common.servant.prx.RobotChatServicePrx;
import com.bm.common.servant.prx.UserOnlineStatusServicePrx;
import com.bm.common.servant.prx.callbackImpl.GroupChatServicePrxCallbackImpl;
import com.bm.common.servant.prx.callbackImpl.NotifyServicePrxImpl;
import com.bm.common.servant.prx.callbackImpl.PrivateChatServicePrxCallbackImpl;
import com.bm.common.servant.prx.callbackImpl.RobotChatServicePrxCallbackImpl;
import com.bm.common.servant.prx.callbackImpl.UserServicePrxCallbackImpl;
import com.bm.common.util.HttpUtil;
import com.bm.common.util.ProtoUtil;
import com.bm.common.util.Result;
import com.bm.common.util.StringUtil;
import com.bm.common.util.TarsUtil;
import com.bm.common.util.token.TokenInfo;
import com.bm.common.util.token.TokenUtil;
import com.bm.common.util.token.exception.TokenExpiredException;
import com.bm.common.util.token.exception.TokenInvalidException;
import com.bm.gateway.entity.AppUpdateResponse;
import com.bm.gateway.marsServant.PushToClientService;
import com.bm.gateway.marsServant.UserOnlineNotifyServantService;
import com.bm.gateway.marsServant.UserSessionManager;
import com.bm.gateway.marsServant.callback.UserOnlineStatusServicePrxCallbackImpl;
import com.bm.gateway.marsServant.mars.MarsProtocol;
import com.bm.gateway.protoEntity.Call;
import com.bm.gateway.protoEntity.Push;
import com.bm.gateway.reportStatus.GatewayInfo;
import com.bm.gateway.reportStatus.GatewayInfoUtil;
import com.google.protobuf.ByteString;

import io.netty.channel.Channel;

import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class HandleMessageService extends BaseService {

    private static final Logger log = LoggerFactory.getLogger("长连接处理服务");
    /**
     * Picks the private, group or robot chat proxy for a conversation in handleChatMessage.
     */
    @Resource
    private GetChatPrxService getChatPrxService;

    /**
     * Receives the identifier, device id and remote IP of each newly registered user once the
     * status service accepts it.
     */
    @Resource
    private UserOnlineNotifyServantService userOnlineNotifyServantService;

    /**
     * Base URL for the registration update check, to which /update/newVersion and the query
     * parameters are appended.
     */
    @Value("${update.domain}")
    private String updateDomain;

    /**
     * 用户下线，通知服务
     *
     * @param channel
     */
    void userOffline(Channel channel) {
        // 获取用户信息
        UserSession underlineUserSession = SessionManager.getUserSession(channel.id());
        // The session is looked up by the closing channel's id; when none is found, nothing was
        // registered on this connection, so all offline notifications are skipped.
        if (Objects.isNull(underlineUserSession)) {
            log.info("用户下线，但是在SessionManager中未找到这条长连接对应的用户");
            return;
        }

        // When the session no longer records this channel as its own, it belongs to another
        // connection, so the offline steps are skipped to keep that connection online, and a
        // heartbeat frame is pushed through the session instead.
        if (!channel.id().equals(underlineUserSession.getChannelId())) {
            log.info("用户[{}]下线，但是当前的下线长连接和MAP中的不一样了！", underlineUserSession.getName());
            underlineUserSession.push(MarsProtocol.getHeartMessage());
            return;
        }

        // 通知用户下线
        UserOnlineStatusServicePrx userOnlineStatusServicePrx = getUserOnlineStatusServicePrx();
        // This call blocks, so the status service has handled the offline report before the device
        // count is pushed to the remaining devices; the returned code is only logged and does not
        // stop the later steps.
        ICommon.Rsp rsp = userOnlineStatusServicePrx.userOffline(getOfflineReq(underlineUserSession));
        log.error("开始下线操作,用户名：{},Identifier:{},DeviceId:{}, 结果:{}", underlineUserSession.getName(),
                underlineUserSession.getIdentifier(),
                underlineUserSession.getDeviceId(), rsp.getCode());

        // 推送到其它设备
        pushToUserOnlineDevices(underlineUserSession.getIdentifier());

        // The chat server and user server notifications below are asynchronous, and nothing waits
        // for their callbacks.
        sendUserOfflineNotifyToChatServer(underlineUserSession);

        sendUserOfflineNotifyToUserServer(underlineUserSession);
    }

    private void sendUserOfflineNotifyToUserServer(UserSession underlineUserSession) {
        // Tells the user service which identifier and device went offline, without waiting for the
        // result.
        IUser.UserOfflineReq req = IUser.UserOfflineReq.newBuilder()
                .setIdentifier(underlineUserSession.getIdentifier())
                .setDeviceId(underlineUserSession.getDeviceId())
                .build();
        getUserServicePrx().async_userOffline(new UserServicePrxCallbackImpl(), req);
    }

    /**
     * 用户通知聊天服务器下线
     *
     * @param underlineUserSession
     */
    private static void sendUserOfflineNotifyToChatServer(UserSession underlineUserSession) {

        // On going offline only the private chat service is told, whereas going online also
        // notifies the group, robot and notify services.
        log.info("通知私聊服务器，用户名：{},Identifier:{},DeviceId:{}下线", underlineUserSession.getName(),
                underlineUserSession.getIdentifier(),
                underlineUserSession.getDeviceId());
        PrivateChat.Identifier req = PrivateChat.Identifier.newBuilder()
                .setIdentifier(underlineUserSession.getIdentifier())
                .setDeviceId(underlineUserSession.getDeviceId())
                .build();
        PrivateChatServicePrx chatServicePrx =
                (PrivateChatServicePrx) TarsUtil.getPrx(PrivateChatServicePrx.class, ServantNames.PRIVATE_CHAT_SERVICE);
        chatServicePrx.async_userOffline(new PrivateChatServicePrxCallbackImpl(), req);
    }

    /**
     * 把当前在线设备数推送到用户的所有在线设备
     * @param identifier
     */
    private void pushToUserOnlineDevices(String identifier) {
        // Asks the status service for the user's online devices, then in the callback pushes the
        // device count as text to each device; for example, three listed devices each receive a
        // Common.Rsp whose data is the UTF-8 bytes of "3".
        UserOnlineStatusServicePrx userOnlineStatusServicePrx = getUserOnlineStatusServicePrx();
        UserOnlineStatus.GetUserOnlineDeviceReq req = UserOnlineStatus.GetUserOnlineDeviceReq.newBuilder()
                .setIdentifier(identifier)
                .build();
        userOnlineStatusServicePrx.async_getUserOnlineDeviceList(new UserOnlineStatusServicePrxCallbackImpl() {
            @Override
            public void callback_getUserOnlineDeviceList(UserOnlineStatus.GetUserOnlineDeviceRsp ret) {
                List<UserOnlineStatus.UserOnlineDeviceInfo> list = ret.getUserOnlineDeviceInfoList();
                // The count is taken once for the whole list, so every device receives the same
                // value.
                String data = list.size() + "";
                log.info("推送给多设备，当前在线的设备数：{}", data);
                for (UserOnlineStatus.UserOnlineDeviceInfo info : list) {
                    try {
                        Common.Rsp rsp = Common.Rsp.newBuilder()
                                .setData(ByteString.copyFrom(data, "utf-8"))
                                .build();
                        // Each device is addressed by a session key built from the identifier and
                        // device id of the listed entry, not from the caller's session.
                        String key = UserSessionManager.getInstance().getSessionKey(info.getIdentifier(),
                                info.getDeviceId());
                        PushToClientService.pushToUser(key, 6000, rsp.toByteArray());
                    } catch (UnsupportedEncodingException e) {
                        // copyFrom with a charset name declares UnsupportedEncodingException;
                        // UTF-8 is a charset every JVM must support, so this branch is not
                        // expected to run.
                        e.printStackTrace();
                    }
                }
            }
        }, req);
    }

    /**
     * 处理客户端发送的消息
     *
     * @param channel
     * @param request
     * @return 响应消息
     */
    MarsProtocol handle(Channel channel, MarsProtocol request) {
        // The session is null for a channel that has not registered; in that case the placeholder
        // name is used only for logging.
        UserSession userSession = SessionManager.getUserSession(channel.id());
        String userName = "未知用户名";
        if (Objects.nonNull(userSession)) {
            userName = userSession.getName();
        }
        int cmdId = request.getCmdId();
        log.info("===处理长连接发送的消息开始===");
        if (Objects.nonNull(userSession)) {
            log.info("用户：[{}],[{}]-[{}] 发送[{}]请求", userName, userSession.getIdentifier(),
                    userSession.getDeviceId(), CmdToStringUtil.get(cmdId));
        } else {
            log.info("未知用户发送[{}]请求", CmdToStringUtil.get(cmdId));
        }
        //处理注册消息
        // 当客户端发送注册消息时，创建相应的用户信息，并存储SessionManager与userServerInfo
        if (cmdId == 1001) {
            // Registration is handled before the session check because registration is what
            // creates the session.
            return handleUserRegister(channel, request);
        }

        // 心跳
        if (cmdId == 6) {
            // A heartbeat is answered even without a session: the request is echoed back
            // unchanged, and the online refresh below does nothing when the session is null.
            log.info("heart");
            // 用户在线信息通知
            userOnlinePingNotifyStatusServer(userSession);
            return request;
        }

        // 用户是否在SessionManager中存在
        if (Objects.isNull(userSession)) {
            // Every command from here on needs a registered session; without one the client gets
            // cmdId 1002 with a NEED_AGAIN_REGISTER failure body.
            log.info("===此长连接未在SessionManger中存在，用户需要重新注册===");
            log.info("cmdId:{}, bodyLength:{}", request.getCmdId(), request.getBodyLength());
            return needRegisterAgainResponse(request);
        }

        // ping, 返回Pong信息
        if (cmdId == 9) {
            // 用户在线信息通知
            userOnlinePingNotifyStatusServer(userSession);
            // 推送到其他设备
            pushToUserOnlineDevices(userSession.getIdentifier());
            // Unlike a heartbeat, a ping also pushes the device count to every online device and
            // is answered with a new PingRsp carrying the server time.
            return handlePing(request);
        }

        // 接收推送消息回执
        if (cmdId == 2200) {
            return pushNotifyReceived(request, userSession);
        }

        // 其它消息，中转到其它节点
        return handleChatMessage(request);
    }

    private MarsProtocol pushNotifyReceived(MarsProtocol request, UserSession userSession) {
        // A body that fails to parse gets the error frame with cmdId 0.
        Push.PushReceivedReq req = ProtoUtil.getMessage(request.getBody(), Push.PushReceivedReq.newBuilder());
        if (Objects.isNull(req)) {
            return getErrorResponse(request);
        }
        NotifyServicePrx notifyServicePrx =
                (NotifyServicePrx) TarsUtil.getPrx(NotifyServicePrx.class, ServantNames.PUSH_NOTIFY_SERVICE);
        INotify.NotifyReceivedReq.Builder receivedReq = INotify.NotifyReceivedReq.newBuilder();
        // Identifier and device id come from the registered session, so a receipt can only
        // acknowledge on behalf of the connection that sent it; only the sequence is taken from
        // the client body.
        long deviceId = userSession.getDeviceId();
        String identifier = userSession.getIdentifier();
        receivedReq.setDeviceId(deviceId);
        receivedReq.setIdentifier(identifier);
        receivedReq.setSequence(req.getSequence());
        // This call blocks; the client gets either its own cmdId with a success body or cmdId 0,
        // depending on the notify service's reply.
        ICommon.Rsp rsp = notifyServicePrx.pushReceived(receivedReq.build());
        return Result.isSuccess(rsp) ? getSuccessResponse(request) : getErrorResponse(request);
    }

    private void userOnlinePingNotifyStatusServer(UserSession userSession) {
        // Refreshes the user's online record with this gateway's alias and the current time. A
        // null session is ignored, which is what lets handle call this for heartbeats from
        // unregistered channels.
        if (Objects.nonNull(userSession)) {
            UserOnlineStatusServicePrx userOnlineStatusServicePrx =
                    (UserOnlineStatusServicePrx) TarsUtil.getPrx(UserOnlineStatusServicePrx.class,
                            ServantNames.USER_ONLINE_SERVICE);
            userOnlineStatusServicePrx.async_userOnline(new UserOnlineStatusServicePrxCallbackImpl(),
                    getOnlineReq(userSession));
        }
    }

    private String getRemoteIp(Channel channel) {
        // getHostString returns the literal address or host name without a reverse DNS lookup; the
        // cast relies on the channel having an IP socket address.
        InetSocketAddress address = (InetSocketAddress) channel.remoteAddress();
        return address.getHostString();
    }

    /**
     * 处理用户注册信息
     *
     * @param channel 当前长连接
     * @param request 当前请求
     */
    private MarsProtocol handleUserRegister(Channel channel, MarsProtocol request) {
        // When the body fails to parse, the error frame is returned before any update check or
        // token work.
        ChatMessage.RegisterUserReq registerUserReq =
                ProtoUtil.getMessage(request.getBody(), ChatMessage.RegisterUserReq.newBuilder());
        if (Objects.isNull(registerUserReq)) {
            return getErrorResponse(request);
        }
        long appId = registerUserReq.getAppId();
        // Protobuf string getters return an empty string for unset fields, so toUpperCase never
        // sees null here; an empty platform skips the update check.
        String platform = registerUserReq.getPlatform().toUpperCase();
        String version = registerUserReq.getVersion();
        AppUpdateResponse appUpdateResponse = new AppUpdateResponse();
        // The update service is queried only when appId is positive and both platform and version
        // are non-empty; otherwise the empty AppUpdateResponse is carried into the success reply.
        if (appId > 0 && !(StringUtil.isEmpty(platform) || StringUtil.isEmpty(version))) {
            log.info("============检查更新============");
            // Values are appended as given; for example, appId 7, platform "ios" and version "1.2"
            // produce .../update/newVersion?appId=7&platform=IOS&version=1.2.
            String url = updateDomain + "/update/newVersion?appId=" + appId + "&platform=" + platform + "&version=" + version;
            String response = HttpUtil.get(url);
            if (!StringUtil.isEmpty(response)) {
                // The reply is read as a JSON object, and its "data" field is parsed again into
                // AppUpdateResponse with the project's own JSON helper.
                JSONObject jsonObject = JSON.parseObject(response);
                String data = jsonObject.getString("data");

                appUpdateResponse = com.bm.common.util.JSON.parseObject(data, AppUpdateResponse.class);
                // A forced update ends registration here: no token is decoded, no session is
                // created, and the client gets cmdId 1003 with the update details.
                if (appUpdateResponse.isForceUpdate()) {
                    return needForceUpdateResponse(request, registerUserReq, appUpdateResponse);
                }
            }
        }
        // The download URL and update content are passed through StringUtil.get before being
        // serialized into the register reply.
        appUpdateResponse.setDownloadUrl(StringUtil.get(appUpdateResponse.getDownloadUrl()));
        appUpdateResponse.setUpdateContent(StringUtil.get(appUpdateResponse.getUpdateContent()));
        log.info("\n\n");
        log.info("============开始注册============");
        String token = registerUserReq.getToken();
        TokenInfo tokenInfo;
        // 解码token
        try {
            // Identifier, device id and name come from the decoded token, not from fields of the
            // register request.
            tokenInfo = TokenUtil.decodeToken(token);
        } catch (TokenInvalidException e) {
            log.info("token解析异常");
            e.printStackTrace();
            // Invalid and expired tokens both answer with cmdId 1002 but carry different failure
            // codes, TOKEN_INVALID and TOKEN_EXPIRE, so the client can tell them apart.
            return tokenInvalidResponse(request);
        } catch (TokenExpiredException e) {
            log.info("token解析异常");
            e.printStackTrace();
            return tokenExpireResponse(request);
        }
        log.info("用户信息：Identifier={},DeviceId={},Name={}", tokenInfo.getIdentifier(), tokenInfo.getDeviceId(),
                tokenInfo.getName());
        // The session binds the token's user to this channel and is added to SessionManager only
        // after the online report has been sent.
        UserSession userSession = UserSession.getInstance(tokenInfo, channel);
        // 通知状态服务器当前用户上线
        userOnline(userSession, request);
        //存入SessionManager
        SessionManager.add(userSession);
        // Success is returned at once; the online report is asynchronous, and if it fails later
        // its callback sends a need-register-again frame and closes the channel.
        return registerSuccessResponse(request, registerUserReq, appUpdateResponse);
    }

    private void userOnline(UserSession userSession, MarsProtocol request) {
        // All further online fan-out (device count, online notify, chat and notify servers)
        // happens only inside the success branch of this callback.
        UserOnlineStatusServicePrx userOnlineStatusServicePrx =
                (UserOnlineStatusServicePrx) TarsUtil.getPrx(UserOnlineStatusServicePrx.class,
                        ServantNames.USER_ONLINE_SERVICE);
        userOnlineStatusServicePrx.async_userOnline(new UserOnlineStatusServicePrxCallbackImpl() {
            @Override
            public void callback_userOnline(ICommon.Rsp rsp) {
                // 用户注册，通知状态服务
                Channel channel = userSession.getChannel();
                // Failure path: the client is asked to register again, the channel's session is
                // removed and the connection is closed. Exceptions and timeouts end here too.
                if (!Result.isSuccess(rsp)) {
                    log.info("通知状态服务器失败{}," + "{}", userSession.getName(), userSession.getIdentifier());
                    log.info("============注册异常============");
                    // The captured request object is rewritten again, to cmdId 1002, and written
                    // directly to the channel because no reply is pending for it any more.
                    channel.writeAndFlush(needRegisterAgainResponse(request));
                    SessionManager.remove(channel);
                    channel.close();
                    return;
                }
                log.info("用户[{}]注册成功, Identifier:{},deviceId:{}", userSession.getName(),
                        userSession.getIdentifier(), userSession.getDeviceId());
                // On success, the device count goes to every online device, the online-notify
                // service gets the user and remote IP, and then the chat and notify servers are
                // told.
                pushToUserOnlineDevices(userSession.getIdentifier());
                // 通知Mars用户上线
                notifyServiceUserOnline(userSession.getIdentifier(), userSession.getDeviceId(), getRemoteIp(channel));
                sendUserOnlineNotifyToChatServer(userSession);
            }

            @Override
            public void callback_exception(Throwable ex) {
                ex.printStackTrace();
                log.error("用户上线{}通知状态服务器异常:{}", userSession.getIdentifier(), ex.getMessage());
                // Exceptions and timeouts pass a failed Rsp into the success handler, so all three
                // outcomes share one teardown path.
                callback_userOnline(Result.fail());
            }

            @Override
            public void callback_expired() {
                log.error("用户上线{}通知状态服务器超时", userSession.getIdentifier());
                callback_userOnline(Result.fail());
            }
        }, getOnlineReq(userSession));
    }

    /**
     * 需要强制升级
     *
     * @param request
     * @param registerUserReq
     * @param appUpdateResponse
     */
    private MarsProtocol needForceUpdateResponse(MarsProtocol request, ChatMessage.RegisterUserReq registerUserReq,
                                                 AppUpdateResponse appUpdateResponse) {
        // The reply is cmdId 1003 with a RegisterUserRsp whose newVersion holds the update details
        // as JSON; deviceId and id are echoed from the register request.
        MarsProtocol response = getSelf(request);
        response.setCmdId(1003);
        ChatMessage.RegisterUserRsp rsp = ChatMessage.RegisterUserRsp.newBuilder()
                .setStatus(ChatMessage.Status.SERVER_RECEIVED)
                .setDeviceId(registerUserReq.getDeviceId())
                .setNewVersion(com.bm.common.util.JSON.toJSONString(appUpdateResponse))
                .setId(registerUserReq.getId())
                .build();
        response.setBody(Result.success(rsp));
        response.setBodyLength(response.getBody().length);
        return response;
    }

    /**
     * 通知Mars用户上线
     */
    private void notifyServiceUserOnline(String userId, long DeviceId, String ip) {
        userOnlineNotifyServantService.userOnlineNotify(userId, DeviceId, ip);
    }

    private MarsProtocol handlePing(MarsProtocol request) {
        log.info("===Ping success===");
        return getPingResponse(request);
    }

    private boolean isSendChatMessageRequest(MarsProtocol request) {
        // True only for command ids 1000 and 1100, both of which are parsed as SendMessageReq.
        if (request.getCmdId() != 1000 && request.getCmdId() != 1100) {
            return false;
        }
        return true;
    }

    private Conversation getMessageConversation(MarsProtocol request) {

        // Each command id is tried in turn. A body that fails to parse falls through to later
        // checks that cannot match the same id, so it ends at the fallback conversation.
        if (isSendChatMessageRequest(request)) {
            ChatMessage.SendMessageReq sendMessageReq = ProtoUtil.getMessage(request.getBody(),
                    ChatMessage.SendMessageReq.newBuilder());
            if (Objects.nonNull(sendMessageReq)) {
                return Conversation.of(sendMessageReq.getConversation());
            }
        }

        if (request.getCmdId() == 3000) {
            ChatMessage.UpdateMessageStatusReq updateMessageStatusReq = ProtoUtil.getMessage(request.getBody(),
                    ChatMessage.UpdateMessageStatusReq.newBuilder());
            if (Objects.nonNull(updateMessageStatusReq)) {
                return Conversation.of(updateMessageStatusReq.getConversation());
            }
        }

        if (request.getCmdId() == 2100) {
            ChatMessage.ReceivedPushMessageReq receivedPushMessageReq = ProtoUtil.getMessage(request.getBody(),
                    ChatMessage.ReceivedPushMessageReq.newBuilder());
            if (Objects.nonNull(receivedPushMessageReq)) {
                return Conversation.of(receivedPushMessageReq.getConversation());
            }

        }

        // 撤回消息
        if (request.getCmdId() == 5000) {
            ChatMessage.WithdrawMessageReq withdrawMessageReq =
                    ProtoUtil.getMessage(request.getBody(), ChatMessage.WithdrawMessageReq.newBuilder());
            log.info("Withdraw Message:{}", ProtoUtil.toJson(withdrawMessageReq));
            if (Objects.nonNull(withdrawMessageReq)) {
                return Conversation.of(withdrawMessageReq.getConversation());
            }
        }

        // The call commands 9000, 9100, 9200 and 9400 take only the conversation id from the body
        // and always use type 1; the screenshot command 10501 instead takes the type from its
        // conversation.
        if (request.getCmdId() == 9000) {
            Call.OfferRequest offerRequest = ProtoUtil.getMessage(request.getBody(), Call.OfferRequest.newBuilder());
            if (Objects.nonNull(offerRequest)) {
                log.info("CALL_REQUEST_VALUE message conversation :{}", offerRequest.getCall()
                        .getConversation()
                        .getConversationId());
                return Conversation.of(offerRequest.getCall().getConversation().getConversationId(), 1);
            }
            // Only the 9000 branch logs a parse failure; the other branches fall through silently.
            log.info("Call Pb解析出错！！！");
        }

        if (request.getCmdId() == 9100) {
            Call.AnswerRequest answerRequest = ProtoUtil.getMessage(request.getBody(), Call.AnswerRequest.newBuilder());
            if (Objects.nonNull(answerRequest)) {
                log.info("ANSWER_REQUEST_VALUE message conversation :{}", answerRequest.getCall()
                        .getConversation()
                        .getConversationId());
                return Conversation.of(answerRequest.getCall().getConversation().getConversationId(), 1);
            }
        }

        if (request.getCmdId() == 9200) {
            Call.ChangeStatusRequest changeStatusRequest =
                    ProtoUtil.getMessage(request.getBody(), Call.ChangeStatusRequest.newBuilder());
            if (Objects.nonNull(changeStatusRequest)) {
                log.info("changeStatusRequest message conversation :{}", changeStatusRequest.getConversationId());
                return Conversation.of(changeStatusRequest.getConversationId(), 1);
            }
        }

        if (request.getCmdId() == 9400) {
            Call.CallReceived callReceived = ProtoUtil.getMessage(request.getBody(), Call.CallReceived.newBuilder());
            if (Objects.nonNull(callReceived)) {
                log.info("changeStatusRequest message conversation :{}", callReceived.getConversationId());
                return Conversation.of(callReceived.getConversationId(), 1);
            }
        }
        if (request.getCmdId() == 10501) {
            ChatMessage.ScreenShotMessageReq req = ProtoUtil.getMessage(request.getBody(),
                    ChatMessage.ScreenShotMessageReq.newBuilder());
            if (Objects.nonNull(req)) {
                return Conversation.of(req.getConversation().getConversationId(),
                        req.getConversation().getConversationTypeValue());
            }
        }

        // Unknown commands and parse failures are routed with an empty id and type 1.
        return Conversation.of("", 1);
    }

    public MarsProtocol handleChatMessage(MarsProtocol request) {
        // 按会话类型把消息中转到相应的聊天服务器处理
        Conversation conversation = getMessageConversation(request);
        // The conversation must be read before any reply field is set, because the reply is the
        // request object itself.
        log.info("处理：ConversationId:{},会话类别是：{}", conversation.getId(), conversation.isPrivateChat() ? "私聊" : "群聊");
        // Because getSelf returns the request, each branch first copies the request body into the
        // RPC request and only then overwrites cmdId and body; doing it the other way round would
        // forward the reply instead of the client's message.
        MarsProtocol response = getSelf(request);
        // The three checks are independent ifs. Each matching branch blocks on its chat server,
        // and if none matches, the request is returned unchanged.
        if (conversation.isPrivateChat()) {
            PrivateChatServicePrx chatServicePrx = getChatPrxService.getPrivateChatServerPrx(conversation);
            PrivateChat.SendMessageRsp rsp = chatServicePrx.sendMessage(getPrivateChatSendMessageReq(request));
            response.setCmdId(rsp.getCmdId());
            // Result.rsp wraps the chat server's code and body into the client reply, and
            // bodyLength is set to that byte count.
            byte[] body = Result.rsp(rsp.getCode(), rsp.getBody());
            response.setBody(body);
            response.setBodyLength(body.length);
            log.info("-----处理结果：{},处理后返回的cmdId:{}-----", rsp.getCode(), rsp.getCmdId());
        }
        if (conversation.isGroupChat()) {
            GroupChatServicePrx chatServicePrx = getChatPrxService.getGroupChatServerPrx(conversation);
            GroupChat.SendMessageRsp rsp = chatServicePrx.sendMessage(getGroupChatSendMessageReq(request));
            response.setCmdId(rsp.getCmdId());
            byte[] body = Result.rsp(rsp.getCode(), rsp.getBody());
            response.setBody(body);
            response.setBodyLength(body.length);
            log.info("-----处理结果：{},处理后返回的cmdId:{}-----", rsp.getCode(), rsp.getCmdId());
        }
        if (conversation.isRobotChat()) {
            RobotChatServicePrx robotChatServicePrx = getChatPrxService.getRobotChatServerPrx(conversation);
            RobotChat.SendMessageRsp rsp = robotChatServicePrx.sendMessage(getRobotChatSendMessageReq(request));
            response.setCmdId(rsp.getCmdId());
            byte[] body = Result.rsp(rsp.getCode(), rsp.getBody());
            response.setBody(body);
            response.setBodyLength(body.length);
            log.info("-----处理结果：{},处理后返回的cmdId:{}-----", rsp.getCode(), rsp.getCmdId());
        }
        return response;
    }

    private void sendUserOnlineNotifyToChatServer(UserSession underlineUserSession) {

        // Tells the private, group, robot and notify services, in that order and all
        // asynchronously, that this identifier and device are online.
        PrivateChat.Identifier req = PrivateChat.Identifier.newBuilder()
                .setIdentifier(underlineUserSession.getIdentifier())
                .setDeviceId(underlineUserSession.getDeviceId())
                .build();
        PrivateChatServicePrx chatServicePrx =
                (PrivateChatServicePrx) TarsUtil.getPrx(PrivateChatServicePrx.class, ServantNames.PRIVATE_CHAT_SERVICE);
        chatServicePrx.async_userOnline(new PrivateChatServicePrxCallbackImpl(), req);

        GroupChat.Identifier groupReq = GroupChat.Identifier.newBuilder()
                .setIdentifier(underlineUserSession.getIdentifier())
                .setDeviceId(underlineUserSession.getDeviceId())
                .build();
        GroupChatServicePrx groupChatServicePrx =
                (GroupChatServicePrx) TarsUtil.getPrx(GroupChatServicePrx.class, ServantNames.GROUP_CHAT_SERVICE);
        groupChatServicePrx.async_userOnline(new GroupChatServicePrxCallbackImpl(), groupReq);

        // The robot request takes the device id as an int; the cast keeps only the low 32 bits of
        // the long.
        RobotChat.UserOnlineReq userOnlineReq = RobotChat.UserOnlineReq.newBuilder()
                .setIdentifier(underlineUserSession.getIdentifier())
                .setDeviceId((int) underlineUserSession.getDeviceId())
                .build();
        RobotChatServicePrx robotChatServicePrx =
                (RobotChatServicePrx) TarsUtil.getPrx(RobotChatServicePrx.class, ServantNames.ROBOT_SERVICE);
        robotChatServicePrx.async_userOnline(new RobotChatServicePrxCallbackImpl(), userOnlineReq);

        INotify.Identifier notifyReq = INotify.Identifier.newBuilder()
                .setIdentifier(underlineUserSession.getIdentifier())
                .setDeviceId(underlineUserSession.getDeviceId())
                .build();
        NotifyServicePrx notifyServicePrx =
                (NotifyServicePrx) TarsUtil.getPrx(NotifyServicePrx.class, ServantNames.PUSH_NOTIFY_SERVICE);
        notifyServicePrx.async_userOnline(new NotifyServicePrxImpl(), notifyReq);
    }

    /**
     * 通知客户端需要重新注册
     *
     * @param request Request
     */
    private MarsProtocol needRegisterAgainResponse(MarsProtocol request) {
        // Sets cmdId 1002 with a NEED_AGAIN_REGISTER failure body, and bodyLength to match.
        MarsProtocol response = getSelf(request);
        response.setCmdId(1002);
        response.setBody(Result.fail(ICommon.Code.NEED_AGAIN_REGISTER).toByteArray());
        response.setBodyLength(response.getBody().length);
        return response;
    }

    /**
     * 通知客户端 token 非法
     *
     * @param request Request
     */
    private MarsProtocol tokenInvalidResponse(MarsProtocol request) {
        MarsProtocol response = getSelf(request);
        response.setCmdId(1002);
        response.setBody(Result.fail(ICommon.Code.TOKEN_INVALID).toByteArray());
        response.setBodyLength(response.getBody().length);
        return response;
    }

    /**
     * 通知客户端 token 已过期
     *
     * @param request Request
     */
    private MarsProtocol tokenExpireResponse(MarsProtocol request) {
        MarsProtocol response = getSelf(request);
        response.setCmdId(1002);
        response.setBody(Result.fail(ICommon.Code.TOKEN_EXPIRE).toByteArray());
        response.setBodyLength(response.getBody().length);
        return response;
    }

    private MarsProtocol getPingResponse(MarsProtocol request) {
        // Builds cmdId 9 with a PingRsp holding the server's current time in milliseconds.
        MarsProtocol response = getSelf(request);
        response.setCmdId(9);
        response.setBody(Result.success(ChatMessage.PingRsp.newBuilder().setTimestamp(System.currentTimeMillis()).build()));
        response.setBodyLength(response.getBody().length);
        return response;
    }

    private MarsProtocol registerSuccessResponse(MarsProtocol request, ChatMessage.RegisterUserReq registerUserReq,
                                                 AppUpdateResponse appUpdateResponse) {
        // On success the cmdId stays 1001, and deviceId and id are echoed from the register
        // request.
        MarsProtocol response = getSelf(request);
        response.setCmdId(1001);

        ChatMessage.RegisterUserRsp.Builder rspBuilder = ChatMessage.RegisterUserRsp.newBuilder();
        rspBuilder.setStatus(ChatMessage.Status.SERVER_RECEIVED);
        rspBuilder.setDeviceId(registerUserReq.getDeviceId());
        rspBuilder.setId(registerUserReq.getId());
        // newVersion is filled whenever an AppUpdateResponse is present, including the empty one
        // used when no update check ran.
        if (Objects.nonNull(appUpdateResponse)) {
            rspBuilder.setNewVersion(com.bm.common.util.JSON.toJSONString(appUpdateResponse));
        }
        response.setBody(Result.success(rspBuilder.build()));
        response.setBodyLength(response.getBody().length);
        return response;
    }

    private MarsProtocol getErrorResponse(MarsProtocol request) {
        // Only the cmdId changes, to 0; body and bodyLength remain those of the request.
        MarsProtocol response = getSelf(request);
        response.setCmdId(0);
        return response;
    }

    private MarsProtocol getSuccessResponse(MarsProtocol request) {
        // Keeps the request's cmdId and replaces the body with a plain success Rsp.
        MarsProtocol response = getSelf(request);
        response.setCmdId(request.getCmdId());
        response.setBody(Result.success().toByteArray());
        response.setBodyLength(response.getBody().length);
        return response;
    }

    private MarsProtocol getSelf(MarsProtocol request) {
        // Returns the request itself, not a copy, so every reply builder edits the incoming frame
        // and the caller's request and reply are the same object.
        return request;
    }

    private UserOnlineStatus.UserOnlineReq getOnlineReq(UserSession userSession) {
        // Stamps the online report with this gateway's alias and the current time in milliseconds.
        GatewayInfo gatewayInfo = GatewayInfoUtil.getLocal();
        return UserOnlineStatus.UserOnlineReq.newBuilder()
                .setDeviceId(userSession.getDeviceId())
                .setIdentifier(userSession.getIdentifier())
                .setAlias(gatewayInfo.getAlias())
                .setTime(System.currentTimeMillis())
                .build();
    }

    private static UserOnlineStatus.UserOfflineReq getOfflineReq(UserSession userSession) {
        // Same fields as the online report, used for the blocking offline call in userOffline.
        GatewayInfo gatewayInfo = GatewayInfoUtil.getLocal();
        return UserOnlineStatus.UserOfflineReq.newBuilder()
                .setDeviceId(userSession.getDeviceId())
                .setIdentifier(userSession.getIdentifier())
                .setAlias(gatewayInfo.getAlias())
                .setTime(System.currentTimeMillis())
                .build();
    }

    private PrivateChat.SendMessageReq getPrivateChatSendMessageReq(MarsProtocol request) {
        // ByteString.copyFrom copies the bytes, so the raw client body and cmdId are forwarded
        // unchanged even after the reply later replaces the request's body.
        ByteString body = ByteString.copyFrom(request.getBody());
        return PrivateChat.SendMessageReq.newBuilder().setBody(body).setCmdId(request.getCmdId()).build();
    }

    private GroupChat.SendMessageReq getGroupChatSendMessageReq(MarsProtocol request) {
        // Same wrapping as the private chat request: a copied body plus the original cmdId.
        ByteString body = ByteString.copyFrom(request.getBody());
        return GroupChat.SendMessageReq.newBuilder().setBody(body).setCmdId(request.getCmdId()).build();
    }

    private RobotChat.SendMessageReq getRobotChatSendMessageReq(MarsProtocol request) {
        // Same wrapping for the robot chat server, taking the body and cmdId before the reply
        // overwrites them.
        ByteString body = ByteString.copyFrom(request.getBody());
        return RobotChat.SendMessageReq.newBuilder().setBody(body).setCmdId(request.getCmdId()).build();
    }
}
