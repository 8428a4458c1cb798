/*
 * Serves the gateway's /user HTTP endpoints, each of which takes a protobuf request and answers
 * with protobuf bytes. Most methods share one shape: ProtoUtil.getMessage reads the body of the
 * injected request into an internal IUser or ISms message, a service proxy inherited from
 * BaseController handles it, ProtoUtil.getMessage maps the internal reply onto the matching client
 * message, and Result.of packs that with the reply's own code. Some methods do gateway-side work
 * first, such as a header token check, a forbidden-word check, overwriting identifier or appId
 * from the request, or decoding a token locally. init is the largest path: once the user service
 * accepts the login, it can gather settings, contacts and several conversation lists through the
 * private helpers into one reply.
 */
package com.bm.gateway.httpServant;

import com.bm.common.BaseController;
import com.bm.common.servant.entity.GroupChat;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.IContact;
import com.bm.common.servant.entity.ISms;
import com.bm.common.servant.entity.IUser;
import com.bm.common.servant.entity.PrivateChat;
import com.bm.common.servant.entity.RobotChat;
import com.bm.common.servant.entity.client.Common;
import com.bm.common.servant.entity.client.Contact;
import com.bm.common.servant.entity.client.ConversationCommonData;
import com.bm.common.servant.entity.client.Sms;
import com.bm.common.servant.entity.client.User;
import com.bm.common.statistics.Statistics;
import com.bm.common.util.ProtoUtil;
import com.bm.common.util.Result;
import com.bm.common.util.StringUtil;
import com.bm.common.util.token.TokenUtil;
import com.bm.common.util.token.exception.TokenExpiredException;
import com.bm.common.util.token.exception.TokenInvalidException;
import com.bm.gateway.iceServer.IceServer;
import com.bm.gateway.iceServer.IceServerUtil;
import com.bm.gateway.service.ForbiddenWordService;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.spring.annotation.TarsHttpService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.InputStream;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The proxy getters (getUserServicePrx, getSmsServicePrx, getContactServicePrx and the chat ones)
 * and the helpers getIdentifier, getAppId and listNoEmpty are not declared here, so they are
 * inherited. Every endpoint is a POST and returns raw bytes rather than JSON, except
 * smsResultCallback.
 */
@Api(tags = "用户模块的API接口")
@Servant
@RestController
@TarsHttpService("User")
@RequestMapping("/user")
@Statistics
public class UserController extends BaseController {
    /**
     * The logger is named by a fixed label rather than by the class, so log lines from every
     * endpoint appear under that one name.
     */
    private static final Logger log = LoggerFactory.getLogger("用户接口");
    /**
     * Spring injects a proxy that resolves to the current request on each call. That is why
     * endpoints without parameters can still read headers and the body through this field.
     */
    @Resource
    private HttpServletRequest httpServletRequest;
    /**
     * Used only by updateUserInfo to screen the name and signature fields before they reach the
     * user service.
     */
    @Resource
    private ForbiddenWordService forbiddenWordService;

    /**
     * 获取国家区号列表
     */
    @PostMapping("getCountryCodeList")
    public byte[] getCountryCodeList()  {
        // The country list needs no input, so an empty common request is enough.
        ICommon.Req req = ICommon.Req.newBuilder().build();
        // Uses the single-argument Result.of, which takes the whole internal reply without mapping
        // it to a client type first.
        ISms.GetCountryCodeListRsp countryCode = getSmsServicePrx().getCountryCodeList(req);
        return Result.of(countryCode);
    }

    /**
     * 获取用户IP并转换国家区号
     */
    @PostMapping("getDefaultCountryCode")
    public byte[] getDefaultCountryCode(HttpServletRequest request)  {
        // getRemoteAddr gives the address of the immediate TCP peer. When a proxy sits in front of
        // the gateway, the SMS service sees that proxy's address instead of the client's.
        String ipAddress = request.getRemoteAddr();
        log.debug("IP Address is:" + ipAddress);
        // The SMS service maps this IP to a default country code. The gateway only forwards the
        // address and relays the reply.
        ISms.GetDefaultCountryCodeReq req = ISms.GetDefaultCountryCodeReq.newBuilder().setIpAddress(ipAddress).build();
        return Result.of(getSmsServicePrx().getDefaultCountryCode(req));
    }

    /**
     * 获取用户信息
     */
    @PostMapping("getUserInfo")
    public byte[] getUserInfo() {
        // The token comes from the "token" header, not from the body, unlike the endpoints that
        // parse a protobuf request.
        String token = httpServletRequest.getHeader("token");
        Common.Rsp.Builder commonRspBuilder = Common.Rsp.newBuilder();
        // A missing or empty header never reaches the user service. The reply is a bare Common.Rsp
        // with TOKEN_EXPIRE and message "fail", serialized directly instead of through Result.
        if (Objects.nonNull(token) && !token.isEmpty()) {
            IUser.GetUserInfoByTokenReq.Builder builder = IUser.GetUserInfoByTokenReq.newBuilder();
            builder.setToken(token);
            IUser.UserInfoRsp userInfoRsp = getUserServicePrx().getUserInfoByToken(builder.build());
            // The internal reply is mapped onto the client UserInfoRsp, and its code is passed to
            // Result.of separately, so the client sees the code the user service chose.
            User.UserInfoRsp clientUserInfoRspBuilder = ProtoUtil.getMessage(userInfoRsp, User.UserInfoRsp.newBuilder());
            return Result.of(userInfoRsp.getCode(), clientUserInfoRspBuilder);
        }
        commonRspBuilder.setCode(Common.Code.TOKEN_EXPIRE);
        commonRspBuilder.setMessage("fail");
        return commonRspBuilder.build().toByteArray();
    }

    /**
     * 更新用户信息
     */
    @PostMapping("updateUserInfo")
    public byte[] updateUserInfo(InputStream is)  {
        // ProtoUtil.getMessage is given both the client builder and the internal builder and
        // yields the internal request that the user service expects.
        IUser.UpdateUserInfoReq req = ProtoUtil.getMessage(httpServletRequest, User.UpdateUserInfoReq.newBuilder(), IUser.UpdateUserInfoReq.newBuilder());
        log.info("更新用户信息:{}", req.getId());
        // Checks each name alone, both names joined in either order, and the signature. A
        // forbidden word split across the two fields, for example first name "ab" and last name
        // "cd" forming "abcd", is therefore also tested.
        if (forbiddenWordService.hasForbiddenWord(
                req.getFirstName(),
                req.getLastName(),
                req.getFirstName() + req.getLastName(),
                req.getLastName() + req.getFirstName(),
                req.getAutograph())
        ) {
            // Returns early with HAS_FORBIDDEN_WORD, so the user service is never called and
            // nothing is updated.
            return Result.of(ICommon.Code.HAS_FORBIDDEN_WORD);
        }
        IUser.UserInfoRsp userInfoRsp = getUserServicePrx().updateUserInfo(req);
        User.UserInfoRsp clientUserInfoRspBuilder = ProtoUtil.getMessage(userInfoRsp,User.UserInfoRsp.newBuilder());
        return Result.of(userInfoRsp.getCode(), clientUserInfoRspBuilder);
    }

    /**
     * 刷新用户token
     */
    @PostMapping("refreshToken")
    public byte[] refreshUserToken() {
        // A missing or empty token here yields TOKEN_INVALID with no message. getUserInfo answers
        // the same case with TOKEN_EXPIRE.
        String token = httpServletRequest.getHeader("token");
        if (Objects.isNull(token) || token.isEmpty()) {
            Common.Rsp.Builder builder = Common.Rsp.newBuilder();
            builder.setCode(Common.Code.TOKEN_INVALID);
            return builder.build().toByteArray();
        } else {
            IUser.RefreshTokenReq.Builder req = IUser.RefreshTokenReq.newBuilder();
            req.setToken(token);
            // The user service decides whether the old token can be refreshed. Its code is logged
            // and then returned to the client together with the mapped reply.
            IUser.RefreshTokenRsp refreshTokenRsp = getUserServicePrx().refreshUserToken(req.build());
            User.RefreshTokenRsp refreshTokenRsp1 = ProtoUtil.getMessage(refreshTokenRsp, User.RefreshTokenRsp.newBuilder());
            log.info("refreshTokenRsp:{}", refreshTokenRsp.getCode().toString());
            return Result.of(refreshTokenRsp.getCode(), refreshTokenRsp1);
        }
    }

    /**
     * 初始化预key
     */
    @PostMapping("initPreKeyBundle")
    public byte[] initPreKeyBundle(InputStream is)  {
        // Pass-through: the pre-key bundle from the body goes to the user service unchanged, and
        // the mapped reply keeps the service's code.
        IUser.InitPreKeyBundleReq req =
                ProtoUtil.getMessage(httpServletRequest, User.InitPreKeyBundleReq.newBuilder(), IUser.InitPreKeyBundleReq.newBuilder());
        IUser.InitPreKeyBundleRsp rsp = getUserServicePrx().initPreKeyBundle(req);
        User.InitPreKeyBundleRsp initPreKeyBundleRsp =ProtoUtil.getMessage(rsp,User.InitPreKeyBundleRsp.newBuilder());
        return Result.of(rsp.getCode(), initPreKeyBundleRsp);
    }

    /**
     * 更新预key信息
     */
    @PostMapping("updatePreKeyBundle")
    public byte[] updatePreKeyBundle(InputStream is)  {
        // Same pass-through shape as initPreKeyBundle, but for updating an existing bundle.
        IUser.UpdatePreKeyBundleReq req = ProtoUtil.getMessage(httpServletRequest, User.UpdatePreKeyBundleReq.newBuilder(), IUser.UpdatePreKeyBundleReq.newBuilder());
        IUser.UpdatePreKeyBundleRsp rsp = getUserServicePrx().updatePreKeyBundle(req);
        User.UpdatePreKeyBundleRsp updatePreKeyBundleRsp =  ProtoUtil.getMessage(rsp,User.UpdatePreKeyBundleRsp.newBuilder());
        return Result.of(rsp.getCode(), updatePreKeyBundleRsp);
    }

    /**
     * 获取当前分组列表
     */
    @ApiOperation("获取当前分组列表")
    @PostMapping("getGroupList")
    public byte[] getGroupList()  {
        // Pass-through. Any user or device selection has to come from the body, because nothing
        // from headers is added here.
        IUser.GetGroupListReq req = ProtoUtil.getMessage(httpServletRequest, User.GetGroupListReq.newBuilder(), IUser.GetGroupListReq.newBuilder());
        IUser.GetGroupListRsp rsp = getUserServicePrx().getGroupList(req);
        User.GetGroupListRsp getGroupListRsp = ProtoUtil.getMessage(rsp, User.GetGroupListRsp.newBuilder());
        return Result.of(rsp.getCode(), getGroupListRsp);
    }

    /**
     * 获取用户当前在线状态
     */
    @ApiOperation("用户当前在线状态")
    @PostMapping("getUserOnlineStatus")
    public byte[] getUserOnlineStatus()  {
        // Pass-through for online status. The gateway adds no caller identity, so the body decides
        // which users are queried.
        IUser.GetUserOnlineStatusReq req = ProtoUtil.getMessage(httpServletRequest, User.GetUserOnlineStatusReq.newBuilder(), IUser.GetUserOnlineStatusReq.newBuilder());
        IUser.GetUserOnlineStatusRsp rsp = getUserServicePrx().getUserOnlineStatus(req);
        User.GetUserOnlineStatusRsp getUserOnlineStatusRsp = ProtoUtil.getMessage(rsp, User.GetUserOnlineStatusRsp.newBuilder());
        return Result.of(rsp.getCode(), getUserOnlineStatusRsp);
    }

    /**
     * 分配公钥
     */
    @ApiOperation("分配公钥")
    @PostMapping("distributePreKey")
    public byte[] distributePreKey() {
        // Pass-through. Pre-key distribution is decided by the user service, and the gateway only
        // maps types in both directions.
        IUser.DistributePreKeyReq req = ProtoUtil.getMessage(httpServletRequest, User.DistributePreKeyReq.newBuilder(), IUser.DistributePreKeyReq.newBuilder());
        IUser.DistributePreKeyRsp rsp = getUserServicePrx().distributePreKey(req);
        User.DistributePreKeyRsp distributePreKeyRsp =
                ProtoUtil.getMessage(rsp, User.DistributePreKeyRsp.newBuilder());
        return Result.of(rsp.getCode(), distributePreKeyRsp);
    }

    /**
     * 获取IdentityKey
     */
    @ApiOperation("获取IdentityKey")
    @PostMapping("getIdentityKey")
    public byte[] getIdentityKey() {
        // Pass-through for fetching an identity key. The body decides whose key is requested.
        IUser.GetIdentityKeyReq req = ProtoUtil.getMessage(httpServletRequest, User.GetIdentityKeyReq.newBuilder(), IUser.GetIdentityKeyReq.newBuilder());
        IUser.GetIdentityKeyRsp rsp = getUserServicePrx().getIdentityKey(req);
        User.GetIdentityKeyRsp getIdentityKeyRsp =
                ProtoUtil.getMessage(rsp,User.GetIdentityKeyRsp.newBuilder());
        return Result.of(rsp.getCode(), getIdentityKeyRsp);
    }

    /**
     * 验证IdentityKey
     */
    @ApiOperation("验证IdentityKey")
    @PostMapping("verifyIdentityKey")
    public byte[] verifyIdentityKey()  {
        // Pass-through for checking an identity key. The verdict travels back in the reply's code
        // and mapped fields.
        IUser.VerifyIdentityKeyReq req = ProtoUtil.getMessage(httpServletRequest, User.VerifyIdentityKeyReq.newBuilder(), IUser.VerifyIdentityKeyReq.newBuilder());
        IUser.VerifyIdentityKeyRsp rsp = getUserServicePrx().verifyIdentityKey(req);
        User.VerifyIdentityKeyRsp verifyIdentityKeyRsp = ProtoUtil.getMessage(rsp, User.VerifyIdentityKeyRsp.newBuilder());
        return Result.of(rsp.getCode(), verifyIdentityKeyRsp);
    }

    /**
     * 获取设备列表
     */
    @ApiOperation("获取设备列表")
    @PostMapping("getDeviceList")
    public byte[] getDeviceList()  {
        // Pass-through listing the devices that the body's request names.
        IUser.GetDeviceListReq req = ProtoUtil.getMessage(httpServletRequest, User.GetDeviceListReq.newBuilder(), IUser.GetDeviceListReq.newBuilder());
        IUser.GetDeviceListRsp rsp = getUserServicePrx().getDeviceList(req);
        User.GetDeviceListRsp getDeviceListRsp = ProtoUtil.getMessage(rsp, User.GetDeviceListRsp.newBuilder());
        return Result.of(rsp.getCode(), getDeviceListRsp);
    }

    /**
     * 登出设备
     */
    @ApiOperation("登出设备")
    @PostMapping("quitDevice")
    public byte[] quitDevice()  {
        // Pass-through. Which device is logged out comes from the body, and the reply code reports
        // the outcome.
        IUser.QuitDeviceReq req = ProtoUtil.getMessage(httpServletRequest, User.QuitDeviceReq.newBuilder(), IUser.QuitDeviceReq.newBuilder());
        IUser.QuitDeviceRsp rsp = getUserServicePrx().quitDevice(req);
        User.QuitDeviceRsp quitDeviceRsp = ProtoUtil.getMessage(rsp, User.QuitDeviceRsp.newBuilder());
        return Result.of(rsp.getCode(), quitDeviceRsp);
    }

    /**
     * 得到用户的配置信息
     */
    @ApiOperation("得到用户的配置信息")
    @PostMapping("getUserSetting")
    public byte[] getUserSetting()  {
        // The identifier is taken from the request through the inherited helper before the body is
        // parsed, so it reflects the caller rather than the payload.
        String identifier = this.getIdentifier(httpServletRequest);
        IUser.GetUserSettingReq req = ProtoUtil.getMessage(httpServletRequest, User.GetUserSettingReq.newBuilder(), IUser.GetUserSettingReq.newBuilder());
        // The caller's identifier always overwrites whatever `identifier` the body carried.
        if (Objects.nonNull(req)) {
            req = req.toBuilder().setIdentifier(identifier).build();
        }
        // When the parsed request is null, it is handed to the proxy as null, because the
        // overwrite above is skipped.
        IUser.GetUserSettingRsp rsp = getUserServicePrx().getUserSetting(req);
        // The code is always SUCCESS whatever the reply holds, and the internal GetUserSettingRsp
        // is passed as is, with no mapping to a client type.
        return Result.of(ICommon.Code.SUCCESS, rsp);
    }

    /**
     * 更新用户的配置信息
     */
    @ApiOperation("得到用户的配置信息")
    @PostMapping("updateUserSetting")
    public byte[] updateUserSetting()  {
        // As in getUserSetting, the caller's identifier replaces any identifier in the body before
        // the update is sent.
        String identifier = this.getIdentifier(httpServletRequest);
        IUser.UpdateUserSettingReq req = ProtoUtil.getMessage(httpServletRequest, User.UpdateUserSettingReq.newBuilder(), IUser.UpdateUserSettingReq.newBuilder());
        if (Objects.nonNull(req)) {
            req = req.toBuilder().setIdentifier(identifier).build();
        }
        // The whole request, settings included, is logged as JSON after the identifier has been
        // overwritten.
        log.info("UpdateUserSetting Req: {}", ProtoUtil.toJson(req));
        // The update answers with a GetUserSettingRsp, which is returned with a fixed SUCCESS
        // code, as in getUserSetting.
        IUser.GetUserSettingRsp rsp = getUserServicePrx().updateUserSetting(req);
        return Result.of(ICommon.Code.SUCCESS, rsp);
    }

    /**
     * 意见反馈
     */
    @ApiOperation("意见反馈")
    @PostMapping("feedback")
    public byte[] feedback()  {
        // Pass-through for feedback. The mapped reply carries the user service's code.
        IUser.FeedbackReq req = ProtoUtil.getMessage(httpServletRequest, User.FeedbackReq.newBuilder(), IUser.FeedbackReq.newBuilder());
        IUser.FeedbackRsp rsp = getUserServicePrx().feedback(req);
        User.FeedbackRsp feedbackRsp = ProtoUtil.getMessage(rsp, User.FeedbackRsp.newBuilder());
        return Result.of(rsp.getCode(), feedbackRsp);
    }

    /**
     * 举报
     */
    @ApiOperation("举报")
    @PostMapping("tipOff")
    public byte[] tipOff()  {
        // Pass-through for reports. The gateway adds no reporter identity of its own.
        IUser.TipOffReq req = ProtoUtil.getMessage(httpServletRequest, User.TipOffReq.newBuilder(), IUser.TipOffReq.newBuilder());
        IUser.TipOffRsp rsp = getUserServicePrx().tipOff(req);
        User.TipOffRsp tipOffRsp = ProtoUtil.getMessage(rsp, User.TipOffRsp.newBuilder());
        return Result.of(rsp.getCode(), tipOffRsp);
    }

    /**
     * 修改手机号
     */
    @ApiOperation("修改手机号")
    @PostMapping("changePhoneNumber")
    public byte[] changePhoneNumber()  {
        // Pass-through. Any verification needed for the new number is up to the user service,
        // because nothing is checked here.
        IUser.ChangePhoneNumberReq req = ProtoUtil.getMessage(httpServletRequest, User.ChangePhoneNumberReq.newBuilder(), IUser.ChangePhoneNumberReq.newBuilder());
        IUser.ChangePhoneNumberRsp rsp = getUserServicePrx().changePhoneNumber(req);
        User.ChangePhoneNumberRsp changePhoneNumberRsp = ProtoUtil.getMessage(rsp, User.ChangePhoneNumberRsp.newBuilder());
        return Result.of(rsp.getCode(), changePhoneNumberRsp);
    }

    /**
     * 注销账号
     */
    @ApiOperation("注销账号")
    @PostMapping("delete")
    public byte[] delete()  {
        // Pass-through for account deletion. The reply code is returned unchanged.
        IUser.DeleteReq req = ProtoUtil.getMessage(httpServletRequest, User.DeleteReq.newBuilder(), IUser.DeleteReq.newBuilder());
        IUser.DeleteRsp rsp = getUserServicePrx().delete(req);
        User.DeleteRsp deleteRsp = ProtoUtil.getMessage(rsp, User.DeleteRsp.newBuilder());
        return Result.of(rsp.getCode(), deleteRsp);
    }

    /**
     * 短信回调
     */
    @ApiOperation("短信结果回调")
    @PostMapping("smsResultCallback")
    public String smsResultCallback() {
        // Acknowledges the callback with the text "ok" without reading the body, and returns a
        // String where the other endpoints return bytes.
        return "ok";
    }

    /**
     * IceServer列表
     */
    @ApiOperation("IceServer列表")
    @PostMapping("iceServerList")
    public byte[] iceServerList() {
        // The builder starts empty. When listNoEmpty rejects the list, the reply is still a
        // success with no ICE servers.
        User.IceServerListRsp.Builder rspBuilder = User.IceServerListRsp.newBuilder();
        // The list comes from IceServerUtil in this process, so no remote service is called.
        List<IceServer> iceServerList = IceServerUtil.getIceServerList();
        if (listNoEmpty(iceServerList)) {
            // Each IceServer converts itself to the protobuf form, and the order of the list is
            // kept.
            iceServerList.forEach(iceServer -> rspBuilder.addIceServer(iceServer.toProtoIceServer()));
        }

        return Result.success(rspBuilder.build());
    }

    /**
     * 设置deviceToken
     */
    @ApiOperation("设置deviceToken")
    @PostMapping("setDeviceToken")
    public byte[] setDeviceToken() {
        log.info("设置deviceToken");
        IUser.SetDeviceTokenReq req = ProtoUtil.getMessage(httpServletRequest, User.SetDeviceTokenReq.newBuilder(), IUser.SetDeviceTokenReq.newBuilder());
        // The appId is derived from the request through the inherited helper and always replaces
        // any appId sent in the body.
        long appId = getAppId(httpServletRequest);
        req = req.toBuilder().setAppId(appId).build();
        // The device token is logged in plain form together with the numeric device type.
        log.info("deviceToken:{}, deviceType:{}", req.getDeviceToken(), req.getDeviceTypeValue());
        IUser.SetDeviceTokenRsp rsp = getUserServicePrx().setDeviceToken(req);
        User.SetDeviceTokenRsp setDeviceTokenRsp = ProtoUtil.getMessage(rsp, User.SetDeviceTokenRsp.newBuilder());
        return Result.of(rsp.getCode(), setDeviceTokenRsp);
    }

    /**
     * 登录初始化接口
     */
    @ApiOperation("登录初始化接口")
    @PostMapping("init")
    public byte[] init(InputStream inputStream) {
        // Unlike the other endpoints, the body is read from the injected InputStream into the
        // client InitReq only, and its fields are copied across by hand below.
        User.InitReq req = ProtoUtil.getMessage(inputStream, User.InitReq.newBuilder());
        // The token is cleared from a copy before logging, so the logged JSON never holds it. req
        // itself keeps the token for the call below.
        log.info("userInit:{}", ProtoUtil.toJson(req.toBuilder().clearToken().build()));
        // Only token, device UUID, device name and system are sent to the user service. baseInfo
        // and both timestamps stay in the gateway and steer the calls that follow.
        IUser.InitReq.Builder initReq = IUser.InitReq.newBuilder();
        initReq.setToken(req.getToken());
        initReq.setDeviceUuid(req.getDeviceUuid());
        initReq.setDeviceName(req.getDeviceName());
        initReq.setSystem(req.getSystem());
        IUser.InitRsp initRsp = getUserServicePrx().init(initReq.build());
        // Any non-success code is reduced to a bare Result.fail(), so the client never sees the
        // user service's specific code.
        if (!Result.isSuccess(initRsp.getCode())) {
            return Result.fail().toByteArray();
        }

        IUser.UserInfoRsp userInfoRsp = initRsp.getUserInfo();
        // The user id and device id from the login reply key all follow-up list requests, so the
        // body never chooses whose data is loaded.
        long userId = userInfoRsp.getId();
        int deviceId = initRsp.getDeviceId();
        User.InitRsp.Builder rspBuilder = User.InitRsp.newBuilder();
        User.UserInfoRsp userInfoRsp1 = ProtoUtil.getMessage(userInfoRsp, User.UserInfoRsp.newBuilder());
        rspBuilder.setUserInfo(userInfoRsp1);
        rspBuilder.setDeviceId(deviceId);
        // The client receives the token returned by the user service, not necessarily the one it
        // sent.
        rspBuilder.setToken(initRsp.getToken());
        rspBuilder.setNewDevice(initRsp.getNewDevice());
        log.info("userInfoRsp:{}, userInfoRsp1{}", ProtoUtil.toJson(userInfoRsp), ProtoUtil.toJson(userInfoRsp1));

        // With baseInfo true, the reply holds only user info, device id, token and the new-device
        // flag. With baseInfo false, six more remote calls follow in order: settings, contacts,
        // and four conversation lists (group, private and robot through getConversationList, then
        // private letters).
        if (!req.getBaseInfo()) {
            IUser.GetUserSettingReq.Builder getUserSettingReq = IUser.GetUserSettingReq.newBuilder();
            // Settings are looked up by the identifier in the login reply, not through
            // getIdentifier on the request.
            getUserSettingReq.setIdentifier(userInfoRsp.getIdentifier());
            IUser.GetUserSettingRsp getUserSettingRsp = getUserServicePrx().getUserSetting(getUserSettingReq.build());

            IContact.ContactListReq.Builder contactListReq = IContact.ContactListReq.newBuilder();
            contactListReq.setId(userId);
            // The client's contact timestamp becomes lastUpdateTimestamp, so it controls which
            // contacts the contact service returns.
            contactListReq.setLastUpdateTimestamp(req.getContactTimestamp());
            IContact.ContactListRsp contactListRsp = getContactServicePrx().contactList(contactListReq.build());

            // Both conversation helpers receive the same conversation timestamp, so the two lists
            // share one sync point.
            ConversationCommonData.ListRsp conversationList = getConversationList(userId, deviceId, req.getConversationTimestamp());
            ConversationCommonData.ListRsp circlePrivateConversationList = getCirclePrivateConversationList(userId, deviceId, req.getConversationTimestamp());

            // 设置参数
            rspBuilder.setUserSetting((User.GetUserSettingRsp) ProtoUtil.getMessage(getUserSettingRsp, User.GetUserSettingRsp.newBuilder()));
            rspBuilder.setContactList((Contact.ContactListRsp) ProtoUtil.getMessage(contactListRsp, Contact.ContactListRsp.newBuilder()));
            rspBuilder.setConversationList(conversationList);
            rspBuilder.setCirclePrivateConversationList(circlePrivateConversationList);
        }

        // SUCCESS is returned whenever init succeeded. The codes of the settings, contact and
        // conversation replies are not checked.
        return Result.of(ICommon.Code.SUCCESS, rspBuilder.build());
    }

    /**
     * Merges group, private and robot conversations into one common list, always in that order.
     * For example, 2 group, 3 private and 1 robot conversations give 6 entries, with the group
     * ones at positions 0 and 1.
     */
    private ConversationCommonData.ListRsp getConversationList(long userId, int deviceId, long conversationTimestamp) {
        GroupChat.ListReq.Builder groupBuilder = GroupChat.ListReq.newBuilder();
        groupBuilder.setId(userId);
        groupBuilder.setDeviceId(deviceId);
        groupBuilder.setLastUpdateTimestamp(conversationTimestamp);
        // The private request sets no chatType, unlike the one in
        // getCirclePrivateConversationList, so it lists whatever the private chat service returns
        // by default.
        PrivateChat.ListReq.Builder privateBuilder = PrivateChat.ListReq.newBuilder();
        privateBuilder.setId(userId);
        privateBuilder.setDeviceId(deviceId);
        privateBuilder.setLastUpdateTimestamp(conversationTimestamp);
        RobotChat.ListReq.Builder robotBuilder = RobotChat.ListReq.newBuilder();
        robotBuilder.setId(userId);
        robotBuilder.setDeviceId(deviceId);
        robotBuilder.setLastUpdateTimestamp(conversationTimestamp);

        // The three list calls run one after another, so their latencies add up. The timestamps in
        // the logs show where each call ended.
        GroupChat.ListRsp groupConversations = getGroupChatServicePrx().list(groupBuilder.build());
        log.info("获取用户群聊列表结束:{},群聊个数:{}", System.currentTimeMillis(), groupConversations.getListCount());

        PrivateChat.ListRsp privateConversations = getPrivateChatServicePrx().list(privateBuilder.build());
        log.info("获取用户私聊列表结束:{},单聊个数:{}", System.currentTimeMillis(), privateConversations.getListCount());

        RobotChat.ListRsp robotConversations = getRobotChatServicePrx().list(robotBuilder.build());
        log.info("获取用户私聊列表结束:{},机器人通知个数:{}", System.currentTimeMillis(), robotConversations.getListCount());

        ConversationCommonData.ListRsp.Builder allList = ConversationCommonData.ListRsp.newBuilder();

        if (groupConversations.getListCount() > 0) {

            log.info("groupConversations:{}", groupConversations.getListList().size());
            for (GroupChat.Info info : groupConversations.getListList()) {
                // Each type-specific Info is mapped onto ConversationCommonData.Info by ProtoUtil,
                // so only fields the two messages share survive.
                ConversationCommonData.Info infoResult = ProtoUtil.getMessage(info, ConversationCommonData.Info.newBuilder());
                allList.addList(infoResult);
            }
        }

        if (privateConversations.getListCount() > 0) {
            log.info("PrivateConversations:{}", privateConversations.getListList().size());
            for (PrivateChat.Info info : privateConversations.getListList()) {
                ConversationCommonData.Info infoResult = ProtoUtil.getMessage(info, ConversationCommonData.Info.newBuilder());
                allList.addList(infoResult);
            }
        }

        if (robotConversations.getListCount() > 0) {
            log.info("RobotConversations:{}", robotConversations.getListList().size());
            for (RobotChat.Info info : robotConversations.getListList()) {
                ConversationCommonData.Info infoResult = ProtoUtil.getMessage(info, ConversationCommonData.Info.newBuilder());
                allList.addList(infoResult);
            }
        }

        log.info("AllConversations:{}", allList.getListList().size());
        return allList.build();
    }

    /**
     * Lists only private-letter conversations, selected through CHAT_TYPE_PRIVATE_LETTER, and
     * returns them as a separate list from getConversationList.
     */
    private ConversationCommonData.ListRsp getCirclePrivateConversationList(long userId, int deviceId, long conversationTimestamp) {

        PrivateChat.ListReq.Builder privateBuilder = PrivateChat.ListReq.newBuilder();
        privateBuilder.setId(userId);
        privateBuilder.setDeviceId(deviceId);
        privateBuilder.setLastUpdateTimestamp(conversationTimestamp);
        privateBuilder.setChatType(PrivateChat.ChatType.CHAT_TYPE_PRIVATE_LETTER);
        PrivateChat.ListRsp privateConversations = getPrivateChatServicePrx().list(privateBuilder.build());
        log.info("获取用户私信列表结束:{}, 私信个数:{}", System.currentTimeMillis(), privateConversations.getListCount());

        ConversationCommonData.ListRsp.Builder allList = ConversationCommonData.ListRsp.newBuilder();
        // An empty reply leaves the builder empty, so the client still gets a valid list with zero
        // entries.
        if (Objects.nonNull(privateConversations) && !(privateConversations.getListCount() == 0)) {
            log.info("PrivateConversations:{}", privateConversations.getListList().size());
            for (PrivateChat.Info info : privateConversations.getListList()) {
                ConversationCommonData.Info infoResult = ProtoUtil.getMessage(info, ConversationCommonData.Info.newBuilder());
                allList.addList(infoResult);
            }
        }

        log.info("私信 AllConversations:{}", allList.getListList().size());
        return allList.build();
    }

    /**
     * 获取短信验证码
     */
    @PostMapping("getSms")
    public byte[] getSms()  {
        // getSms relays only the SMS service's code. The reply's message and data are not sent to
        // the client.
        ISms.GetSmsReq req = ProtoUtil.getMessage(httpServletRequest, Sms.GetSmsReq.newBuilder(), ISms.GetSmsReq.newBuilder());
        ICommon.Rsp rsp = getSmsServicePrx().getSms(req);
        log.info("{},getSms:{}", req.getPhone(), rsp.getCode().toString());
        return Result.of(rsp.getCode());
    }

    @PostMapping("verifySms")
    public byte[] verifySms()  {
        // Unlike getSms, verifySms copies code, message and data into the client reply, so any
        // data from verification reaches the client.
        ISms.VerifySmsReq req = ProtoUtil.getMessage(httpServletRequest, Sms.VerifySmsReq.newBuilder(), ISms.VerifySmsReq.newBuilder());
        ICommon.Rsp rsp = getSmsServicePrx().verifySms(req);
        log.info("{},verifySms:{}", req.getPhone(), ProtoUtil.toJson(rsp));
        Common.Rsp.Builder builder = Common.Rsp.newBuilder();
        // The code is copied by its numeric value, because the ICommon and Common enums are
        // different types and only their numbers are carried across.
        builder.setCodeValue(rsp.getCodeValue());
        builder.setMessage(rsp.getMessage());
        builder.setData(rsp.getData());
        return builder.build().toByteArray();
    }

    /**
     * 设置登录ip
     */
    @PostMapping("setLoginIp")
    @ApiOperation("设置登录IP")
    public byte[] setLoginIp()  {
        // The IP comes from the body, not from getRemoteAddr as in getDefaultCountryCode, and only
        // the reply code is returned.
        IUser.SetLoginIPReq req = ProtoUtil.getMessage(httpServletRequest, User.SetLoginIPReq.newBuilder(), IUser.SetLoginIPReq.newBuilder());
        IUser.SetLoginIPRsp rsp = getUserServicePrx().setLoginIP(req);
        return Result.of(rsp.getCode());
    }

    /**
     * 获取邀请码列表
     */
    @PostMapping("getRegisterCodeList")
    @ApiOperation("获取邀请码")
    public byte[] getRegisterCodeList() {
        // Pass-through for the invite code list. The mapped reply keeps the service's code.
        IUser.GetRegisterCodeListReq req = ProtoUtil.getMessage(httpServletRequest, User.GetRegisterCodeListReq.newBuilder(), IUser.GetRegisterCodeListReq.newBuilder());
        IUser.GetRegisterCodeListRsp rsp = getUserServicePrx().getRegisterCodeList(req);
        User.GetRegisterCodeListRsp codeListRsp = ProtoUtil.getMessage(rsp, User.GetRegisterCodeListRsp.newBuilder());
        return Result.of(rsp.getCode(), codeListRsp);
    }

    /**
     * 添加收藏
     */
    @PostMapping("addFavorite")
    @ApiOperation("添加收藏")
    public byte[] addFavorite() {
        // Only the code is returned. Any other fields in the reply are dropped.
        IUser.AddFavoriteReq req = ProtoUtil.getMessage(httpServletRequest, User.AddFavoriteReq.newBuilder(), IUser.AddFavoriteReq.newBuilder());
        IUser.AddFavoriteRsp rsp = getUserServicePrx().addFavorite(req);
        return Result.of(rsp.getCode());
    }

    /**
     * 删除收藏
     */
    @PostMapping("deleteFavorite")
    @ApiOperation("删除收藏")
    public byte[] deleteFavorite() {
        // As in addFavorite, only the service's code reaches the client.
        IUser.DeleteFavoriteReq req = ProtoUtil.getMessage(httpServletRequest, User.DeleteFavoriteReq.newBuilder(), IUser.DeleteFavoriteReq.newBuilder());
        IUser.DeleteFavoriteRsp rsp = getUserServicePrx().deleteFavorite(req);
        return Result.of(rsp.getCode());
    }

    /**
     * 获取收藏列表
     */
    @PostMapping("getFavoriteList")
    @ApiOperation("获取收藏列表")
    public byte[] getFavoriteList() {
        // Pass-through. The mapped list keeps the user service's code.
        IUser.GetFavoriteListReq req = ProtoUtil.getMessage(httpServletRequest, User.GetFavoriteListReq.newBuilder(), IUser.GetFavoriteListReq.newBuilder());
        IUser.GetFavoriteListRsp rsp = getUserServicePrx().getFavoriteList(req);
        User.GetFavoriteListRsp getFavoriteListRsp = ProtoUtil.getMessage(rsp, User.GetFavoriteListRsp.newBuilder());
        return Result.of(rsp.getCode(), getFavoriteListRsp);
    }

    /**
     * 添加用户状态
     */
    @PostMapping("addUserStatus")
    @ApiOperation("添加用户状态")
    public byte[] addUserStatus() {
        // Add, edit and delete of user statuses all return only the service's code.
        // getUserStatusList is the way to read them back.
        IUser.AddUserStatusReq req = ProtoUtil.getMessage(httpServletRequest, User.AddUserStatusReq.newBuilder(), IUser.AddUserStatusReq.newBuilder());
        IUser.AddUserStatusRsp addUserStatusRsp = getUserServicePrx().addUserStatus(req);
        return Result.of(addUserStatusRsp.getCode());
    }

    /**
     * 修改用户状态
     */
    @PostMapping("editUserStatus")
    @ApiOperation("修改用户状态")
    public byte[] editUserStatus() {
        // Only the service's code is returned. The body decides which status is changed.
        IUser.EditUserStatusReq req = ProtoUtil.getMessage(httpServletRequest, User.EditUserStatusReq.newBuilder(), IUser.EditUserStatusReq.newBuilder());
        IUser.EditUserStatusRsp editUserStatusRsp = getUserServicePrx().editUserStatus(req);
        return Result.of(editUserStatusRsp.getCode());
    }

    /**
     * 删除用户状态
     */
    @PostMapping("deleteUserStatus")
    @ApiOperation("删除用户状态")
    public byte[] deleteUserStatus() {
        // Only the service's code is returned. The body decides which status is removed.
        IUser.DeleteUserStatusReq req = ProtoUtil.getMessage(httpServletRequest, User.DeleteUserStatusReq.newBuilder(), IUser.DeleteUserStatusReq.newBuilder());
        IUser.DeleteUserStatusRsp deleteUserStatusRsp = getUserServicePrx().deleteUserStatus(req);
        return Result.of(deleteUserStatusRsp.getCode());
    }

    /**
     * 获取用户状态列表
     */
    @PostMapping("getUserStatusList")
    @ApiOperation("获取用户状态列表")
    public byte[] getUserStatusList() {
        // Pass-through for reading statuses back after the add, edit and delete calls above.
        IUser.GetUserStatusListReq req = ProtoUtil.getMessage(httpServletRequest, User.GetUserStatusListReq.newBuilder(), IUser.GetUserStatusListReq.newBuilder());
        IUser.GetUserStatusListRsp getUserStatusListRsp = getUserServicePrx().getUserStatusList(req);
        User.GetUserStatusListRsp rsp = ProtoUtil.getMessage(getUserStatusListRsp, User.GetUserStatusListRsp.newBuilder());
        return Result.of(getUserStatusListRsp.getCode(), rsp);
    }

    /**
     * 退出登录
     */
    @PostMapping("logOut")
    @ApiOperation("退出登录")
    public byte[] logOut() {
        // Pass-through. Logging out is done by the user service, and the mapped reply keeps its
        // code.
        IUser.LogOutReq req = ProtoUtil.getMessage(httpServletRequest, User.LogOutReq.newBuilder(), IUser.LogOutReq.newBuilder());
        IUser.LogOutRsp logOutRsp = getUserServicePrx().logOut(req);
        User.LogOutRsp rsp = ProtoUtil.getMessage(logOutRsp, User.LogOutRsp.newBuilder());
        return Result.of(logOutRsp.getCode(), rsp);
    }

    /**
     * 解析token是否失效
     */
    @PostMapping("verifyToken")
    @ApiOperation("验证token")
    public byte[] verifyToken() {
        // Reads the token from the body, not the header, using the two-argument getMessage, which
        // yields the client type directly.
        User.VerifyTokenReq req = ProtoUtil.getMessage(httpServletRequest, User.VerifyTokenReq.newBuilder());
        String token = req.getToken();
        // An empty token gives TOKEN_INVALID without decoding.
        if (StringUtil.isEmpty(token)) {
            return Result.fail(ICommon.Code.TOKEN_INVALID).toByteArray();
        }
        try {
            // Decoding happens locally with no remote call, and the decoded value is ignored. Only
            // the exception type matters: an invalid token maps to TOKEN_INVALID and an expired
            // one to TOKEN_EXPIRE.
            TokenUtil.decodeToken(token);
        } catch (TokenInvalidException e) {
            return Result.fail(ICommon.Code.TOKEN_INVALID).toByteArray();
        } catch (TokenExpiredException e) {
            return Result.fail(ICommon.Code.TOKEN_EXPIRE).toByteArray();
        }
        // Reaching this line means decodeToken threw neither exception, so the token is reported
        // as valid.
        return Result.success().toByteArray();
    }

}
