/*
 * Exposes HTTP test endpoints under the "test" path that mostly turn request parameters into a
 * protobuf request, call one Tars service proxy (user, online status, id, SMS, private chat, group
 * chat or contact) and return the reply. Replies are returned as JSON from ProtoUtil.toJson,
 * wrapped by BaseController's resultOK/resultFail, built with Result.of, or returned as a bare
 * value. The proxy fields are shared instance state that prx() fills before each handler runs, so
 * handlers rely on that order. The SMS and profile-update handlers pass their request through
 * UserVerifyService first, and init chains five remote calls into one combined reply.
 */
package com.bm.gateway.testController;

import com.bm.common.BaseController;
import com.bm.common.servant.ServantNames;
import com.bm.common.servant.entity.GroupChat;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.IContact;
import com.bm.common.servant.entity.ISms;
import com.bm.common.servant.entity.IUser;
import com.bm.common.servant.entity.Id;
import com.bm.common.servant.entity.PrivateChat;
import com.bm.common.servant.entity.UserOnlineStatus;
import com.bm.common.servant.entity.client.Contact;
import com.bm.common.servant.entity.client.ConversationCommonData;
import com.bm.common.servant.entity.client.User;
import com.bm.common.servant.prx.ContactServicePrx;
import com.bm.common.servant.prx.GroupChatServicePrx;
import com.bm.common.servant.prx.IdServicePrx;
import com.bm.common.servant.prx.PrivateChatServicePrx;
import com.bm.common.servant.prx.SmsServicePrx;
import com.bm.common.servant.prx.UserOnlineStatusServicePrx;
import com.bm.common.servant.prx.UserServicePrx;
import com.bm.common.util.ProtoUtil;
import com.bm.common.util.Result;
import com.bm.common.util.TarsUtil;
import com.bm.gateway.iceServer.IceServer;
import com.bm.gateway.iceServer.IceServerUtil;
import com.bm.gateway.reportStatus.GatewayInfo;
import com.bm.gateway.reportStatus.GatewayInfoUtil;
import com.bm.gateway.service.ForbiddenWordService;
import com.bm.gateway.verification.UserVerifyService;
import com.bm.gateway.verification.VerifyResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "用户测试接口")
@RestController
@RequestMapping(produces = "application/json;charset=UTF-8", value = "test")
public class UserTestController extends BaseController {
    private static final Logger log = LoggerFactory.getLogger(UserTestController.class);
    /**
     * Proxy handles reassigned by prx() before every handler in this controller runs; they stay
     * null until the first request reaches it.
     */
    private UserServicePrx userServicePrx;
    private UserOnlineStatusServicePrx userOnlineStatusServicePrx;
    private IdServicePrx idServicePrx;
    private SmsServicePrx smsServicePrx;
    private PrivateChatServicePrx privateChatServicePrx;
    private GroupChatServicePrx groupChatServicePrx;
    private ContactServicePrx contactServicePrx;
    /**
     * Validates requests before the SMS and profile-update calls; a failing result stops the
     * handler before the remote call.
     */
    @Autowired
    private UserVerifyService userVerifyService;
    @Resource
    private ForbiddenWordService forbiddenWordService;

    @ModelAttribute
    public void prx() {
        userServicePrx = (UserServicePrx) TarsUtil.getPrx(UserServicePrx.class, ServantNames.USER_SERVICE);
        userOnlineStatusServicePrx = (UserOnlineStatusServicePrx) TarsUtil.getPrx(UserOnlineStatusServicePrx.class, ServantNames.USER_ONLINE_SERVICE);
        idServicePrx = (IdServicePrx) TarsUtil.getPrx(IdServicePrx.class, ServantNames.ID_SERVICE);
        smsServicePrx = (SmsServicePrx) TarsUtil.getPrx(SmsServicePrx.class, ServantNames.SMS_SERVICE);
        privateChatServicePrx = (PrivateChatServicePrx) TarsUtil.getPrx(PrivateChatServicePrx.class, ServantNames.PRIVATE_CHAT_SERVICE);
        groupChatServicePrx = (GroupChatServicePrx) TarsUtil.getPrx(GroupChatServicePrx.class, ServantNames.GROUP_CHAT_SERVICE);
        contactServicePrx = (ContactServicePrx) TarsUtil.getPrx(ContactServicePrx.class, ServantNames.CONTACT_SERVICE);
    }

    /**
     * Builds the fixed online request for device 122 with a constant identifier and alias; only
     * updateUserOnlineStatus uses it.
     */
    private UserOnlineStatus.UserOnlineReq getOnlineReq() {
        return UserOnlineStatus.UserOnlineReq.newBuilder()
                .setDeviceId(122L)
                .setIdentifier("12312121")
                .setAlias("Gateway11112")
                .build();
    }

    /**
     * Sends the fixed online request, echoes the service message to standard output and wraps it
     * in resultOK. The reply code is not checked, so a failure message also comes back through
     * resultOK.
     */
    @GetMapping("updateUserOnlineStatus")
    public String updateUserOnlineStatus() {
        ICommon.Rsp rsp = userOnlineStatusServicePrx.userOnline(getOnlineReq());
        System.out.println(rsp.getMessage());
        return resultOK(rsp.getMessage());
    }

    /**
     * Reads the usable gateways from GatewayInfoUtil without calling any remote proxy and wraps
     * the list in resultOK.
     */
    @GetMapping("getGatewayInfo1")
    public String getGatewayInfo1() {
        List<GatewayInfo> gatewayInfos = GatewayInfoUtil.getCanUseGatewayInfo();
        return resultOK(gatewayInfos);
    }

    /**
     * Asks the SMS service for the default country code of a fixed IP field. The reply joins the
     * Chinese country name and the code with no separator, so a name N with code "81" gives "N81".
     */
    @GetMapping("testGetCountryCode")
    public String getCountryCodeTest() {
        System.out.println("INTEST");

        ISms.GetDefaultCountryCodeReq req = ISms.GetDefaultCountryCodeReq.newBuilder().setIpAddress("123456").build();
        ISms.GetDefaultCountryCodeRsp rsp = smsServicePrx.getDefaultCountryCode(req);
        ISms.CountryCode countryCode = rsp.getCountryCode();
        return resultOK(countryCode.getChineseCountryName() + countryCode.getCode());
    }

    /**
     * A missing "key" parameter binds as null, and a generated protobuf string setter rejects null
     * with an exception before the proxy is called. The reply is the literal prefix "key:"
     * followed by the generated id, not by the key.
     */
    @GetMapping("testIdService")
    public String testIdService(String key) {
        Id.GetIdReq req = Id.GetIdReq.newBuilder().setKey(key).build();
        Id.GetIdRsp rsp = idServicePrx.getId(req);
        return resultOK("key:" + rsp.getId());
    }

    /**
     * Builds an SMS request from the country code, the phone and type 1.
     */
    @ApiOperation("获取验证码")
    @GetMapping("testGetSms")
    public String testGetSms(String countryCode, String phone) {
        ISms.GetSmsReq req = ISms.GetSmsReq.newBuilder()
                .setPhone(phone)
                .setCountryCode(countryCode)
                .setType(1)
                .build();

        // Verification runs before getSms, so a rejected request returns its error list through
        // resultFail and no SMS request is sent.
        VerifyResult verifyResult = userVerifyService.verifyGetSmsReq(req);
        if (verifyResult.isFail()) {
            return resultFail(verifyResult.getErrorList());
        }

        // Returns the reply code and message joined with no separator, whatever the code is.
        ICommon.Rsp rsp = smsServicePrx.getSms(req);
        return resultOK(rsp.getCode() + rsp.getMessage());
    }

    /**
     * The token is a required parameter, so Spring rejects a request without it before this method
     * runs.
     */
    @PostMapping("testGetUserInfo")
    public String getUserInfoTest(@RequestParam("token") String token) {
        IUser.GetUserInfoByTokenReq req = IUser.GetUserInfoByTokenReq.newBuilder().setToken(token).build();
        IUser.UserInfoRsp userInfoRsp = userServicePrx.getUserInfoByToken(req);
        // Maps the internal IUser reply onto the client-facing User.UserInfoRsp. Result.of pairs
        // that message with the internal code and is returned as its string form.
        User.UserInfoRsp clientUserInfoRspBuilder = ProtoUtil.getMessage(userInfoRsp, User.UserInfoRsp.newBuilder());
        return Result.of(userInfoRsp.getCode(), clientUserInfoRspBuilder).toString();
    }

    /**
     * Sends a fixed profile update for user id 1, with the birthday set to the current time in
     * milliseconds.
     */
    @PostMapping("testUpdateUserInfo")
    public String updateUserInfoTest(@RequestParam("token") String token) {
        IUser.UpdateUserInfoReq req = IUser.UpdateUserInfoReq.newBuilder()
                .setId(1L)
                .setFirstName("first")
                .setLastName("last")
                .setAutograph("autograph")
                .setAvatar("avatar")
                .setBirthday(System.currentTimeMillis())
                .setCountryCode("81")
                .setNickname("nickname")
                .setPhone("110")
                .setSex(1)
                .build();

        // Same order as testGetSms: a failed verification returns the error list, and
        // updateUserInfo is called only on success.
        VerifyResult verifyResult = userVerifyService.verifyUpdateUserInfoReq(req);
        if (verifyResult.isFail()) {
            return resultFail(verifyResult.getErrorList());
        }

        IUser.UserInfoRsp userInfoRsp = userServicePrx.updateUserInfo(req);
        User.UserInfoRsp clientUserInfoRspBuilder = ProtoUtil.getMessage(userInfoRsp, User.UserInfoRsp.newBuilder());
        return Result.of(userInfoRsp.getCode(), clientUserInfoRspBuilder).toString();
    }

    /**
     * Returns the refreshed token as a raw string, with no code and no JSON wrapper. When the
     * service returns no token, the body is the message's default value.
     */
    @GetMapping(value = "refresh")
    public String refresh(String token) {
        IUser.RefreshTokenReq.Builder req = IUser.RefreshTokenReq.newBuilder();
        req.setToken(token);

        IUser.RefreshTokenRsp refreshTokenRsp = userServicePrx.refreshUserToken(req.build());
        return refreshTokenRsp.getToken();
    }

    /**
     * Builds a pre-key bundle in which the registration id, device id and signed pre-key id all
     * equal the deviceId parameter. With deviceId=3 all three are 3. It holds one one-time pre-key
     * with id 111 and a random UUID string as its public part, and fixed strings for the signed
     * key, the signature and the identity key. Only the reply code's string form is returned.
     */
    @PostMapping(value = "initPreKeyBundle")
    public String initPreKeyBundle(long id, int deviceId) {
        IUser.InitPreKeyBundleReq.Builder req = IUser.InitPreKeyBundleReq.newBuilder();

        req.setId(id);
        req.setDeviceId(deviceId);

        IUser.PreKeyBundle.Builder preKeyBundleBuilder = IUser.PreKeyBundle.newBuilder();
        preKeyBundleBuilder.setRegistrationId(deviceId);
        preKeyBundleBuilder.setDeviceId(deviceId);
        IUser.PreKey.Builder preKeyBuilder = IUser.PreKey.newBuilder();
        preKeyBuilder.setPreKeyId(111);
        preKeyBuilder.setPreKeyPublic(UUID.randomUUID().toString());
        preKeyBundleBuilder.addOnetimePreKeys(preKeyBuilder);
        preKeyBundleBuilder.setSignedPreKeyId(deviceId);
        preKeyBundleBuilder.setSignedPreKeyPublic("signedPreKeyPublic");
        preKeyBundleBuilder.setSignedPreKeySignature("signedPreKeySignature");
        preKeyBundleBuilder.setIdentityKey("identityKey");
        req.setPkb(preKeyBundleBuilder.build());

        IUser.InitPreKeyBundleRsp rsp = userServicePrx.initPreKeyBundle(req.build());
        return rsp.getCode().toString();
    }

    /**
     * Same bundle shape as initPreKeyBundle, except the one-time pre-key id is 11; it goes to
     * updatePreKeyBundle and returns only the code's string form.
     */
    @PostMapping(value = "updatePreKeyBundle")
    public String updatePreKeyBundle(long id, int deviceId) {
        IUser.UpdatePreKeyBundleReq.Builder req = IUser.UpdatePreKeyBundleReq.newBuilder();

        req.setId(id);
        req.setDeviceId(deviceId);

        IUser.PreKeyBundle.Builder preKeyBundleBuilder = IUser.PreKeyBundle.newBuilder();
        preKeyBundleBuilder.setRegistrationId(deviceId);
        preKeyBundleBuilder.setDeviceId(deviceId);
        IUser.PreKey.Builder preKeyBuilder = IUser.PreKey.newBuilder();
        preKeyBuilder.setPreKeyId(11);
        preKeyBuilder.setPreKeyPublic(UUID.randomUUID().toString());
        preKeyBundleBuilder.addOnetimePreKeys(preKeyBuilder);
        preKeyBundleBuilder.setSignedPreKeyId(deviceId);
        preKeyBundleBuilder.setSignedPreKeyPublic("signedPreKeyPublic");
        preKeyBundleBuilder.setSignedPreKeySignature("signedPreKeySignature");
        preKeyBundleBuilder.setIdentityKey("identityKey");
        req.setPkb(preKeyBundleBuilder.build());

        IUser.UpdatePreKeyBundleRsp rsp = userServicePrx.updatePreKeyBundle(req.build());
        return rsp.getCode().toString();
    }

    /**
     * Only the reply code's string form is returned, so the group list itself never reaches the
     * caller.
     */
    @ApiOperation("获取当前分组列表")
    @PostMapping(value = "getGroupList")
    public String getGroupList(long id) {
        IUser.GetGroupListReq.Builder req = IUser.GetGroupListReq.newBuilder();
        req.setId(id);
        IUser.GetGroupListRsp rsp = userServicePrx.getGroupList(req.build());
        return rsp.getCode().toString();
    }

    /**
     * Returns the protobuf message object itself rather than a JSON string, so its rendering
     * depends on the HTTP message converters registered in the application.
     */
    @ApiOperation("用户当前在线状态")
    @PostMapping(value = "getUserOnlineStatus")
    public IUser.GetUserOnlineStatusRsp getUserOnlineStatus(String identifier) {
        IUser.GetUserOnlineStatusReq.Builder req = IUser.GetUserOnlineStatusReq.newBuilder();
        req.setIdentifier(identifier);
        IUser.GetUserOnlineStatusRsp rsp = userServicePrx.getUserOnlineStatus(req.build());
        return rsp;
    }

    /**
     * Device presence comes from the online-status proxy, not the user proxy, and the reply is
     * returned as JSON.
     */
    @ApiOperation("用户当前在线设备")
    @PostMapping(value = "getUserOnlineDevice")
    public String getUserOnlineDevice(String identifier) {
        UserOnlineStatus.GetUserOnlineDeviceReq req = UserOnlineStatus.GetUserOnlineDeviceReq.newBuilder()
                .setIdentifier(identifier)
                .build();

        UserOnlineStatus.GetUserOnlineDeviceRsp userOnlineDeviceList = userOnlineStatusServicePrx.getUserOnlineDeviceList(req);

        return ProtoUtil.toJson(userOnlineDeviceList);
    }

    /**
     * Spring binds repeated "identifier" parameters into the array, and also splits a single
     * comma-separated value, so "a,b" becomes two entries. A null array adds no identifiers, which
     * leaves the repeated field empty.
     */
    @ApiOperation("分配公钥")
    @PostMapping(value = "distributePreKey")
    public String distributePreKey(long reqUserId, int deviceId, boolean refresh, String[] identifier) {
        IUser.DistributePreKeyReq.Builder builder = IUser.DistributePreKeyReq.newBuilder();
        builder.setId(reqUserId);
        builder.setDeviceId(deviceId);
        builder.setRefresh(refresh);
        if (Objects.nonNull(identifier)) {
            builder.addAllIdentifier(Arrays.asList(identifier));
        }
        IUser.DistributePreKeyRsp distributePreKeyRsp = userServicePrx.distributePreKey(builder.build());
        return ProtoUtil.toJson(distributePreKeyRsp);
    }

    /**
     * Fetches the identity key of the user named by identifier on behalf of reqUserId on deviceId.
     */
    @ApiOperation("获取IdentityKey")
    @PostMapping(value = "getIdentityKey")
    public String getIdentityKey(long reqUserId, int deviceId, String identifier) {
        IUser.GetIdentityKeyReq.Builder builder = IUser.GetIdentityKeyReq.newBuilder();
        builder.setId(reqUserId);
        builder.setDeviceId(deviceId);
        builder.setIdentifier(identifier);
        IUser.GetIdentityKeyRsp getIdentityKeyRsp = userServicePrx.getIdentityKey(builder.build());
        return ProtoUtil.toJson(getIdentityKeyRsp);
    }

    /**
     * Same parameters as getIdentityKey, sent to verifyIdentityKey; the reply goes back as JSON.
     */
    @ApiOperation("验证IdentityKey")
    @PostMapping(value = "verifyIdentityKey")
    public String verifyIdentityKey(long reqUserId, int deviceId, String identifier) {
        IUser.VerifyIdentityKeyReq.Builder builder = IUser.VerifyIdentityKeyReq.newBuilder();
        builder.setId(reqUserId);
        builder.setDeviceId(deviceId);
        builder.setIdentifier(identifier);
        IUser.VerifyIdentityKeyRsp verifyIdentityKeyRsp = userServicePrx.verifyIdentityKey(builder.build());
        return ProtoUtil.toJson(verifyIdentityKeyRsp);
    }


    @ApiOperation("获取设备列表")
    @PostMapping(value = "getDeviceList")
    public String getDeviceList(long reqUserId, int deviceId) {
        IUser.GetDeviceListReq.Builder builder = IUser.GetDeviceListReq.newBuilder();
        builder.setId(reqUserId);
        builder.setDeviceId(deviceId);
        IUser.GetDeviceListRsp getDeviceListRsp = userServicePrx.getDeviceList(builder.build());
        return ProtoUtil.toJson(getDeviceListRsp);
    }

    /**
     * deviceId is the device making the request and quitDeviceId the device to sign out; the two
     * may differ.
     */
    @ApiOperation("登出设备")
    @PostMapping(value = "quitDevice")
    public String quitDevice(long reqUserId, int deviceId, int quitDeviceId) {
        IUser.QuitDeviceReq.Builder builder = IUser.QuitDeviceReq.newBuilder();
        builder.setId(reqUserId);
        builder.setDeviceId(deviceId);
        builder.setQuitDeviceId(quitDeviceId);
        IUser.QuitDeviceRsp quitDeviceRsp = userServicePrx.quitDevice(builder.build());
        return ProtoUtil.toJson(quitDeviceRsp);
    }

    /**
     * Picture addresses are optional, and a null array leaves the picture list empty.
     */
    @ApiOperation("意见反馈")
    @PostMapping(value = "feedback")
    public String feedback(long userId, int deviceId, String content, String[] picture) {
        IUser.FeedbackReq.Builder builder = IUser.FeedbackReq.newBuilder();
        builder.setId(userId);
        builder.setDeviceId(deviceId);
        builder.setContent(content);
        if (Objects.nonNull(picture)) {
            builder.addAllPicture(Arrays.asList(picture));
        }
        IUser.FeedbackRsp rsp = userServicePrx.feedback(builder.build());
        return ProtoUtil.toJson(rsp);
    }

    /**
     * Forwards the new country code and phone for userId to changePhoneNumber and returns the
     * reply as JSON.
     */
    @ApiOperation("修改手机号")
    @PostMapping(value = "changePhoneNumber")
    public String changePhoneNumber(long userId, int deviceId, String countryCode, String phone) {
        IUser.ChangePhoneNumberReq.Builder builder = IUser.ChangePhoneNumberReq.newBuilder();
        builder.setId(userId);
        builder.setDeviceId(deviceId);
        builder.setCountryCode(countryCode);
        builder.setPhone(phone);
        IUser.ChangePhoneNumberRsp rsp = userServicePrx.changePhoneNumber(builder.build());
        return ProtoUtil.toJson(rsp);
    }

    /**
     * Sends the account deletion request with its reason and returns the reply as JSON.
     */
    @ApiOperation("注销账号")
    @PostMapping(value = "delete")
    public String delete(long userId, int deviceId, String reason) {
        IUser.DeleteReq.Builder builder = IUser.DeleteReq.newBuilder();
        builder.setId(userId);
        builder.setDeviceId(deviceId);
        builder.setReason(reason);
        IUser.DeleteRsp rsp = userServicePrx.delete(builder.build());
        return ProtoUtil.toJson(rsp);
    }

    /**
     * Builds the ICE server list locally without any remote call, converting each IceServer
     * through toProtoIceServer.
     */
    @ApiOperation("IceServer列表")
    @PostMapping(value = "iceServerList")
    public String iceServerList() {
        User.IceServerListRsp.Builder rspBuilder = User.IceServerListRsp.newBuilder();
        List<IceServer> iceServerList = IceServerUtil.getIceServerList();
        // The listNoEmpty check decides whether the list is walked at all; when it declines, the
        // JSON is a reply with no servers.
        if (listNoEmpty(iceServerList)) {
            iceServerList.forEach(iceServer -> rspBuilder.addIceServer(iceServer.toProtoIceServer()));
        }
        return ProtoUtil.toJson(rspBuilder.build());
    }


    @ApiOperation("getUserDeviceList")
    @PostMapping(value = "getUserDeviceList")
    public String getUserDeviceList(String identifier) {
        IUser.GetUserDeviceListReq.Builder builder = IUser.GetUserDeviceListReq.newBuilder();
        builder.setIdentifier(identifier);
        IUser.GetUserDeviceListRsp rsp = userServicePrx.getUserDeviceList(builder.build());
        return ProtoUtil.toJson(rsp);
    }


    /**
     * Chains the startup calls: init first, then the user setting, the contact list, and the group
     * and private conversation lists. It merges them into one client InitRsp returned as JSON.
     */
    @ApiOperation("init")
    @PostMapping(value = "init")
    public String init(String token, String deviceUuid, String deviceName, String system) {
        IUser.InitReq.Builder initReq = IUser.InitReq.newBuilder();
        initReq.setToken(token);
        initReq.setDeviceUuid(deviceUuid);
        initReq.setDeviceName(deviceName);
        initReq.setSystem(system);
        IUser.InitRsp initRsp = userServicePrx.init(initReq.build());
        // The later calls need the user id, identifier and device id that only a successful init
        // supplies. Any non-success code ends the request with the literal string "fail".
        if(!Result.isSuccess(initRsp.getCode())){
            return "fail";
        }

        IUser.UserInfoRsp userInfoRsp = initRsp.getUserInfo();
        long userId = userInfoRsp.getId();
        int deviceId = initRsp.getDeviceId();

        IUser.GetUserSettingReq.Builder getUserSettingReq = IUser.GetUserSettingReq.newBuilder();
        getUserSettingReq.setIdentifier(userInfoRsp.getIdentifier());
        IUser.GetUserSettingRsp getUserSettingRsp = userServicePrx.getUserSetting(getUserSettingReq.build());

        IContact.ContactListReq.Builder contactListReq = IContact.ContactListReq.newBuilder();
        contactListReq.setId(userId);
        // Sends the fixed timestamp 1 as the last-update point of the contact list request.
        contactListReq.setLastUpdateTimestamp(1);
        IContact.ContactListRsp contactListRsp = contactServicePrx.contactList(contactListReq.build());

        GroupChat.ListReq groupReq = GroupChat.ListReq.newBuilder().setDeviceId(deviceId).setId(userId).build();
        PrivateChat.ListReq privateReq = PrivateChat.ListReq.newBuilder().setDeviceId(deviceId).setId(userId).build();
        // Both conversation lists are requested for the same user and device ids taken from the
        // init reply.
        GroupChat.ListRsp groupConversations = groupChatServicePrx.list(groupReq);
        PrivateChat.ListRsp privateConversations = privateChatServicePrx.list(privateReq);

        // Each chat reply is mapped onto the shared ConversationCommonData.ListRsp so the two
        // lists can be combined.
        ConversationCommonData.ListRsp groupList = ProtoUtil.getMessage(groupConversations, ConversationCommonData.ListRsp.newBuilder());
        ConversationCommonData.ListRsp privateList = ProtoUtil.getMessage(privateConversations, ConversationCommonData.ListRsp.newBuilder());
        // Private entries are appended after the group entries, so with 2 group and 3 private
        // conversations the list holds 5, the group ones first.
        groupList = groupList.toBuilder().addAllList(privateList.getListList()).build();

        User.InitRsp.Builder rspBuilder = User.InitRsp.newBuilder();
        // The casts narrow what ProtoUtil.getMessage returns to the client message types that the
        // builder setters expect.
        rspBuilder.setUserInfo((User.UserInfoRsp) ProtoUtil.getMessage(userInfoRsp, User.UserInfoRsp.newBuilder()));
        rspBuilder.setUserSetting((User.GetUserSettingRsp) ProtoUtil.getMessage(getUserSettingRsp, User.GetUserSettingRsp.newBuilder()));
        rspBuilder.setContactList((Contact.ContactListRsp) ProtoUtil.getMessage(contactListRsp, Contact.ContactListRsp.newBuilder()));
        rspBuilder.setConversationList(groupList);
        // Echoes the device id that init assigned, so the client learns which device record it was
        // given.
        rspBuilder.setDeviceId(deviceId);

        return ProtoUtil.toJson(rspBuilder.build());
    }

    @PostMapping(value = "sendSystemMessageToAll")
    @ApiOperation("发送消息给所有用户")
    public String sendSystemMessageToAll(String message) {
        IUser.SendSystemMessageToAllReq.Builder builder = IUser.SendSystemMessageToAllReq.newBuilder();
        builder.setMessage(message);
        IUser.SendSystemMessageToAllRsp rsp = userServicePrx.sendSystemMessageToAll(builder.build());
        return ProtoUtil.toJson(rsp);
    }

    @PostMapping(value = "forbiddenWord")
    @ApiOperation("敏感词过滤")
    public boolean forbiddenWord(String content) {
        return forbiddenWordService.hasForbiddenWord(content);
    }

    @PostMapping(value = "setLoginIp")
    @ApiOperation("设置登录IP")
    public boolean setLoginIp(int deviceId, String ip) {
        IUser.SetLoginIPReq.Builder req = IUser.SetLoginIPReq.newBuilder();
        req.setDeviceId(deviceId);
        req.setIp(ip);

        IUser.SetLoginIPRsp rsp = userServicePrx.setLoginIP(req.build());

        return rsp.getCode().equals(ICommon.Code.SUCCESS);
    }

    @PostMapping(value = "getRegisterCodeList")
    @ApiOperation("获取邀请码")
    public String getRegisterCodeList(long userId) {
        IUser.GetRegisterCodeListReq.Builder req = IUser.GetRegisterCodeListReq.newBuilder();
        req.setId(userId);
        IUser.GetRegisterCodeListRsp rsp = userServicePrx.getRegisterCodeList(req.build());
        return ProtoUtil.toJson(rsp);
    }


    @PostMapping(value = "addFavorite")
    @ApiOperation("添加收藏")
    public String addFavorite(long userId, int deviceId, String message) {
        IUser.AddFavoriteReq.Builder req = IUser.AddFavoriteReq.newBuilder();
        req.setId(userId);
        req.setDeviceId(deviceId);
        req.setType(IUser.FavoriteType.TEXT);
        req.setMessage(message);
        IUser.AddFavoriteRsp rsp = userServicePrx.addFavorite(req.build());
        return ProtoUtil.toJson(rsp);
    }

    @PostMapping(value = "deleteFavorite")
    @ApiOperation("删除收藏")
    public String deleteFavorite(long userId, long favoriteId) {
        IUser.DeleteFavoriteReq.Builder req = IUser.DeleteFavoriteReq.newBuilder();
        req.setId(userId);
        req.setFavoriteId(favoriteId);
        IUser.DeleteFavoriteRsp rsp = userServicePrx.deleteFavorite(req.build());
        return ProtoUtil.toJson(rsp);
    }

    @PostMapping(value = "getFavoriteList")
    @ApiOperation("获取收藏列表")
    public String getFavoriteList(long userId, int page, int pageSize, int[] type) {
        IUser.GetFavoriteListReq.Builder req = IUser.GetFavoriteListReq.newBuilder();
        req.setId(userId);
        req.setPage(page);
        req.setPageSize(pageSize);
        List<IUser.FavoriteType> favoriteTypeList = new LinkedList<>();
        if (Objects.nonNull(type)) {
            for (int i : type) {
                IUser.FavoriteType favoriteType = IUser.FavoriteType.forNumber(i);
                // Numbers with no matching constant are dropped rather than failing the request. A
                // null or empty type array sends an empty type list.
                if (Objects.nonNull(favoriteType)) {
                    favoriteTypeList.add(favoriteType);
                }
            }
        }
        req.addAllType(favoriteTypeList);
        IUser.GetFavoriteListRsp rsp = userServicePrx.getFavoriteList(req.build());
        return ProtoUtil.toJson(rsp);
    }

    @PostMapping(value = "addUserStatus")
    @ApiOperation("添加用户状态")
    public String addUserStatus(long userId, String name) {
        IUser.AddUserStatusReq.Builder builder = IUser.AddUserStatusReq.newBuilder();
        builder.setId(userId);
        builder.setName(name);
        IUser.AddUserStatusRsp addUserStatusRsp = userServicePrx.addUserStatus(builder.build());
        return ProtoUtil.toJson(addUserStatusRsp);
    }

    @PostMapping(value = "deleteUserStatus")
    @ApiOperation("删除用户状态")
    public String deleteUserStatus(long userId, long userStatusId) {
        IUser.DeleteUserStatusReq.Builder builder = IUser.DeleteUserStatusReq.newBuilder();
        builder.setId(userId);
        builder.addUserStatusId(userStatusId);
        IUser.DeleteUserStatusRsp deleteUserStatusRsp = userServicePrx.deleteUserStatus(builder.build());
        return ProtoUtil.toJson(deleteUserStatusRsp);
    }

    @PostMapping(value = "editUserStatus")
    @ApiOperation("修改用户状态")
    public String editUserStatus(long userId, long userStatusId, String name) {
        IUser.EditUserStatusReq.Builder builder = IUser.EditUserStatusReq.newBuilder();
        builder.setId(userId);
        builder.setUserStatusId(userStatusId);
        builder.setName(name);
        IUser.EditUserStatusRsp editUserStatusRsp = userServicePrx.editUserStatus(builder.build());
        return ProtoUtil.toJson(editUserStatusRsp);
    }

    @PostMapping(value = "getUserStatusList")
    @ApiOperation("获取用户状态列表")
    public String getUserStatusList(long userId) {
        IUser.GetUserStatusListReq.Builder builder = IUser.GetUserStatusListReq.newBuilder();
        builder.setId(userId);
        IUser.GetUserStatusListRsp getUserStatusListRsp = userServicePrx.getUserStatusList(builder.build());
        return ProtoUtil.toJson(getUserStatusListRsp);
    }

    @PostMapping(value = "generateAvatar")
    @ApiOperation("生成默认头像")
    public String generateAvatar(long userId) {
        IUser.GenerateAvatarReq.Builder builder = IUser.GenerateAvatarReq.newBuilder();
        builder.setId(userId);
        IUser.GenerateAvatarRsp generateAvatarRsp = userServicePrx.generateAvatar(builder.build());
        return ProtoUtil.toJson(generateAvatarRsp);
    }

    @GetMapping(value = "getDeviceToken")
    @ApiOperation("getDeviceToken")
    public String getDeviceToken(int deviceId) {
        IUser.GetDeviceTokenReq.Builder builder = IUser.GetDeviceTokenReq.newBuilder();
        builder.addDeviceId(deviceId);
        IUser.GetDeviceTokenRsp rsp = userServicePrx.getDeviceToken(builder.build());
        return ProtoUtil.toJson(rsp);
    }
}
