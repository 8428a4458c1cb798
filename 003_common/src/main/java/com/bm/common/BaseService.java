/*
 * Gives services shared helpers on top of BaseCache: null-safe emptiness checks, string parsing,
 * user lookups, push dispatch, and getters for remote service proxies obtained through TarsUtil.
 * The identifier, user id and user name lookups read Redis first and call the user service only on
 * a miss, then store the answer. These keys are written raw, not through baseKey, so every
 * subclass shares them. Identifier and user id lookups write both directions at once, so a later
 * lookup the other way is also served from Redis. Push requests are built per device type and sent
 * asynchronously, with results only logged.
 */
package com.bm.common;

import com.bm.common.servant.ServantNames;
import com.bm.common.servant.base.entity.BasePush;
import com.bm.common.servant.base.prx.AccountServicePrx;
import com.bm.common.servant.base.prx.PushServicePrx;
import com.bm.common.servant.base.prx.PushServicePrxCallback;
import com.bm.common.servant.base.prx.TokenServicePrx;
import com.bm.common.servant.entity.ChatMessage;
import com.bm.common.servant.entity.IUser;
import com.bm.common.servant.entity.UserOnlineStatus;
import com.bm.common.servant.prx.CircleServicePrx;
import com.bm.common.servant.prx.ContactServicePrx;
import com.bm.common.servant.prx.FileSystemServicePrx;
import com.bm.common.servant.prx.GroupChatServicePrx;
import com.bm.common.servant.prx.IdServicePrx;
import com.bm.common.servant.prx.MomentsServicePrx;
import com.bm.common.servant.prx.NotifyServicePrx;
import com.bm.common.servant.prx.OrganizationServicePrx;
import com.bm.common.servant.prx.PrivateChatServicePrx;
import com.bm.common.servant.prx.TransferServicePrx;
import com.bm.common.servant.prx.UserOnlineStatusServicePrx;
import com.bm.common.servant.prx.UserServicePrx;
import com.bm.common.util.RedisUtil;
import com.bm.common.util.Result;
import com.bm.common.util.StringUtil;
import com.bm.common.util.TarsUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * Subclasses inherit BaseCache's per-class key prefix for their own caches, while the lookups here
 * use fixed global keys instead.
 */
public abstract  class BaseService extends BaseCache {

    private static final Logger log = LoggerFactory.getLogger(BaseService.class);

    protected boolean listNoEmpty(List list) {
        if(list == null || list.size() <= 0) {
            return false;
        }
        return true;
    }
    
    protected boolean listIsEmpty(List list) {
        return ! listNoEmpty(list);
    }

    /**
     * The Set overloads mirror the List ones; this call resolves to listNoEmpty(Set) by its
     * argument type.
     */
    protected boolean listIsEmpty(Set set) {
        return ! listNoEmpty(set);
    }

    protected boolean listNoEmpty(Set set) {
        if(set == null || set.size() <= 0) {
            return false;
        }
        return true;
    }

    public boolean isEmpty(String value) {
        return StringUtils.isEmpty(value);
    }

    public boolean isNotEmpty(String value) {
        return ! StringUtils.isEmpty(value);
    }

    /**
     * null or "" gives 0. Any other text must be a decimal int, or Integer.valueOf throws
     * NumberFormatException, as for "12a".
     */
    public int getId(String value) {
        if(! StringUtils.isEmpty(value)) {
            return Integer.valueOf(value);
        }
        return 0;
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any case, so "1" or "yes" give false.
     */
    public boolean getBoolean(String value) {
        if(StringUtils.isEmpty(value)) {
            return false;
        }
        return Boolean.parseBoolean(value);
    }

    /**
     * The text is epoch milliseconds, so "0" gives the instant 1970-01-01T00:00:00Z. Non-numeric
     * text throws NumberFormatException, and null or "" returns null.
     */
    public Date getDate(String value) {
        if(! StringUtils.isEmpty(value)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(value));
            return  calendar.getTime();
        }
        return null;
    }

    /**
     * Wraps the text in % on both sides, so "ab" becomes "%ab%" and a LIKE pattern matches it
     * anywhere.
     */
    public String getSearchText(String search) {
        return "%"+search+"%";
    }

    public String getUserKey(UserOnlineStatus.UserOnlineDeviceInfo info) {
        return getUserKey(info.getIdentifier(), info.getDeviceId());
    }

    /**
     * For example, identifier "abc" and device 2 give "USER:abc-DEVICEID:2".
     */
    public String getUserKey(String identifier, long deviceId) {
        return "USER:"+identifier+"-DEVICEID:"+deviceId;
    }

    /**
     * Case-insensitive match against five fixed ids. null gives false, since equalsIgnoreCase
     * returns false for null.
     */
    public boolean isStrangeConversation(String conversationId) {
        return "StrangeFixConversationId".equalsIgnoreCase(conversationId) ||
                "System".equalsIgnoreCase(conversationId) ||
                "bm-system".equalsIgnoreCase(conversationId) ||
                "joinGroupNotice".equalsIgnoreCase(conversationId) ||
                "luckyMoneyHelper".equalsIgnoreCase(conversationId);
    }

    /**
     * A cache hit returns at once. On a miss the user service is called; a failure code or an
     * exception returns 0 and stores nothing, so the next call asks the service again.
     */
    public long getUserIdByIdentifier(String identifier) {
        String userIdStr = RedisUtil.get("IDENTIFIER_USER_ID:" + identifier);
        if(!StringUtil.isEmpty(userIdStr)) {
            return Long.parseLong(userIdStr);
        }
        IUser.GetUserInfoByIdentifierReq.Builder builder = IUser.GetUserInfoByIdentifierReq.newBuilder();
        builder.setIdentifier(identifier);
        UserServicePrx userServicePrx = TarsUtil.getPrx(UserServicePrx.class, ServantNames.USER_SERVICE);
        try {
            IUser.UserInfoRsp userInfo = userServicePrx.getUserInfoByIdentifier(builder.build());
            if(Result.isSuccess(userInfo.getCode())){
                long userId = userInfo.getId();
                // Both mappings are stored together with the same int argument 30, so
                // getIdentifierByUserId for this user is then answered from Redis too.
                RedisUtil.set("IDENTIFIER_USER_ID:" + identifier, userId + "", 30);
                RedisUtil.set("USER_ID_IDENTIFIER:" + userId, identifier, 30);
                return userId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The name is last name followed by first name with no separator, so "Li" and "Ming" give
     * "LiMing". It is stored with the argument 1, and "" comes back when the service reports
     * failure or throws.
     */
    public String getUserNameByIdentifier(String identifier) {
        String userName = RedisUtil.get("USER_NAME:" + identifier);
        if(!StringUtil.isEmpty(userName)) {
            return userName;
        }
        IUser.GetUserInfoByIdentifierReq.Builder builder = IUser.GetUserInfoByIdentifierReq.newBuilder();
        builder.setIdentifier(identifier);
        UserServicePrx userServicePrx = getUserServicePrx();
        try {
            IUser.UserInfoRsp userInfo = userServicePrx.getUserInfoByIdentifier(builder.build());
            if(Result.isSuccess(userInfo.getCode())){
                userName = userInfo.getLastName() + userInfo.getFirstName();
                RedisUtil.set("USER_NAME:" + identifier, userName, 1);
                return userName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Mirrors getUserIdByIdentifier keyed the other way. It writes the same two keys, and returns
     * "" instead of 0 when the user is not found or the call fails.
     */
    public String getIdentifierByUserId(long userId) {
        String identifier = RedisUtil.get("USER_ID_IDENTIFIER:" + userId);
        if(!StringUtil.isEmpty(identifier)) {
            return identifier;
        }
        IUser.GetUserInfoByIdReq.Builder builder = IUser.GetUserInfoByIdReq.newBuilder();
        builder.setId(userId);
        UserServicePrx userServicePrx = TarsUtil.getPrx(UserServicePrx.class, ServantNames.USER_SERVICE);
        try {
            IUser.UserInfoRsp userInfo = userServicePrx.getUserInfoById(builder.build());
            if(Result.isSuccess(userInfo.getCode())) {
                identifier = userInfo.getIdentifier();
                RedisUtil.set("IDENTIFIER_USER_ID:" + identifier, userId + "", 30);
                RedisUtil.set("USER_ID_IDENTIFIER:" + userId, identifier, 30);
                return identifier;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * There is no cache and no try block, so an exception from the remote call reaches the caller.
     * The service's int device ids are widened to long.
     */
    public List<Long> getUserDeviceIds(String identifier) {
        List<Long> deviceIds = new ArrayList<>();
        UserServicePrx userServicePrx = getUserServicePrx();
        IUser.GetUserDeviceListReq getUserDeviceListReq = IUser.GetUserDeviceListReq.newBuilder()
                .setIdentifier(identifier)
                .build();
        IUser.GetUserDeviceListRsp getUserDeviceListRsp = userServicePrx.getUserDeviceList(getUserDeviceListReq);
        if(Objects.nonNull(getUserDeviceListRsp)) {
            for (Integer deviceId : getUserDeviceListRsp.getDeviceIdList()) {
                deviceIds.add(deviceId.longValue());
            }
        }
        return deviceIds;
    }

    public ChatMessage.Identifier getChatUser(String identifier, long deviceId) {
        return ChatMessage.Identifier.newBuilder()
                .setIdentifier(identifier)
                .setDeviceId(deviceId)
                .build();
    }

    /**
     * Returns the service response as is, without checking its code.
     */
    public IUser.UserInfoRsp getUserInfo(String identifier) {
        IUser.GetUserInfoByIdentifierReq  req = IUser.GetUserInfoByIdentifierReq.newBuilder()
                .setIdentifier(identifier)
                .build();
        return getUserServicePrx().getUserInfoByIdentifier(req);
    }


    /**
     * Sends with badge 0.
     */
    public void pushToUserNotifyMessage(IUser.DeviceToken deviceToken, String message, String remark) {
        pushToUserNotifyMessage(0, deviceToken, message, remark);
    }

    public void pushToUserNotifyMessage(int badge, IUser.DeviceToken deviceToken, String message, String remark) {
        log.info("pushToIosUserNotifyMessage:{},{},{}", deviceToken.getDeviceToken(), deviceToken.getDeviceType(), message);
        PushServicePrx pushServicePrx = TarsUtil.getBasePrx(PushServicePrx.class, ServantNames.BASE_PUSH_SERVICE);
        BasePush.PushNotificationReq  req = null;
        // Only device type values 1 and 3 build a request, through the iOS and HuaWei builders.
        // Any other value is logged and the method returns without sending.
        switch (deviceToken.getDeviceTypeValue()) {
            case 1:
                req = getIosPushNotificationReq(badge, message, deviceToken, remark);
                break;
            case 3:
                req = getHuaWeiPushNotificationReq(badge, message, deviceToken, remark);
                break;
        }
        if(Objects.isNull(req)){
            log.info("不支持的设备类型:{}", deviceToken.getDeviceTypeValue());
            return;
        }
        // The call returns before the push completes. Exceptions, expiry and the response code are
        // only logged in the callback, so the caller never sees the outcome.
        pushServicePrx.async_pushNotification(new PushServicePrxCallback() {
            @Override
            public void callback_exception(Throwable throwable) {
                log.info("发送推送给BasePush结果异常:{}", throwable.getMessage());
            }

            @Override
            public void callback_expired() {
                log.info("发送推送给BasePush结果callback_expired");
            }

            @Override
            public void callback_pushNotification(BasePush.PushNotificationRsp pushNotificationRsp) {
                log.info("发送推送给BasePush结果：{}", pushNotificationRsp.getCode());
            }
        }, req);
    }

    /**
     * Builds a single-content request for the token's app id; the iOS content has an empty sender.
     */
    protected BasePush.PushNotificationReq getIosPushNotificationReq(int badge, String message, IUser.DeviceToken deviceToken, String remark) {
        BasePush.IOSContent iosContent = BasePush.IOSContent.newBuilder()
                .setBadge(badge)
                .setContent(message)
                .setDeviceToken(deviceToken.getDeviceToken())
                .setSender("")
                .build();
        BasePush.PushNotificationContent content = BasePush.PushNotificationContent.newBuilder()
                .setIOSContent(iosContent)
                .setDeviceType(BasePush.DeviceType.IOS)
                .setRemark(StringUtil.get(remark))
                .build();
        return BasePush.PushNotificationReq.newBuilder()
                .setAppId(deviceToken.getAppId())
                .addContent(content)
                .build();
    }

    /**
     * Same shape as the iOS request, but with Android content, sender "BM" and device type HUAWEI.
     */
    protected BasePush.PushNotificationReq getHuaWeiPushNotificationReq(int badge, String message, IUser.DeviceToken deviceToken, String remark) {
        BasePush.AndroidContent androidContent = BasePush.AndroidContent.newBuilder()
                .setContent(message)
                .setDeviceToken(deviceToken.getDeviceToken())
                .setBadge(badge)
                .setSender("BM")
                .build();
        BasePush.PushNotificationContent content = BasePush.PushNotificationContent.newBuilder()
                .setAndroidContent(androidContent)
                .setDeviceType(BasePush.DeviceType.HUAWEI)
                .setRemark(StringUtil.get(remark))
                .build();
        return BasePush.PushNotificationReq.newBuilder()
                .setAppId(deviceToken.getAppId())
                .addContent(content)
                .build();
    }


    /**
     * Each call asks TarsUtil for the proxy by servant name. These user-side services use getPrx,
     * while the base services further down use getBasePrx.
     */
    public UserServicePrx getUserServicePrx() {
        return TarsUtil.getPrx(UserServicePrx.class, ServantNames.USER_SERVICE);
    }

    public PrivateChatServicePrx getPrivateChatServicePrx() {
        return TarsUtil.getPrx(PrivateChatServicePrx.class, ServantNames.PRIVATE_CHAT_SERVICE);
    }

    public GroupChatServicePrx getGroupChatServicePrx() {
        return TarsUtil.getPrx(GroupChatServicePrx.class, ServantNames.GROUP_CHAT_SERVICE);
    }

    /**
     * The servant name here is a literal rather than a ServantNames constant.
     */
    public IdServicePrx getIdServicePrx() {
        return TarsUtil.getPrx(IdServicePrx.class, "BM.Id.IdService");
    }

    public NotifyServicePrx getNotifyServicePrx() {
        return TarsUtil.getPrx(NotifyServicePrx.class, ServantNames.PUSH_NOTIFY_SERVICE);
    }

    public UserOnlineStatusServicePrx getUserOnlineStatusServicePrx() {
        return TarsUtil.getPrx(UserOnlineStatusServicePrx.class, ServantNames.USER_ONLINE_SERVICE);
    }

    public ContactServicePrx getContactServicePrx() {
        return TarsUtil.getPrx(ContactServicePrx.class, ServantNames.CONTACT_SERVICE);
    }

    public TokenServicePrx getTokenServicePrx() {
        return TarsUtil.getBasePrx(TokenServicePrx.class, ServantNames.BASE_TOKEN_SERVICE);
    }

    public TransferServicePrx getTransferServicePrx() {
        return TarsUtil.getBasePrx(TransferServicePrx.class, ServantNames.PRIVATE_CHAT_TRANSFER);
    }

    /**
     * Same lookup as getPushServicePrx.
     */
    public PushServicePrx getBasePushServicePrx() {
        return TarsUtil.getBasePrx(PushServicePrx.class, ServantNames.BASE_PUSH_SERVICE);
    }

    public AccountServicePrx getBaseAccountServicePrx() {
        return TarsUtil.getBasePrx(AccountServicePrx.class, ServantNames.BASE_ACCOUNT_SERVICE);
    }

    public PushServicePrx getPushServicePrx() {
        return TarsUtil.getBasePrx(PushServicePrx.class, ServantNames.BASE_PUSH_SERVICE);
    }

    public OrganizationServicePrx getOrganizationServicePrx() {
        return TarsUtil.getBasePrx(OrganizationServicePrx.class, ServantNames.ORGANIZATION_SERVICE);
    }


    public FileSystemServicePrx getFileSystemServicePrx() {
        return TarsUtil.getPrx(FileSystemServicePrx.class, ServantNames.FILESYSTEM_SERVICE);
    }

    public MomentsServicePrx getMomentsServicePrx() {
        return TarsUtil.getPrx(MomentsServicePrx.class, ServantNames.MOMENTS_SERVICE);
    }

    public CircleServicePrx getCircleServicePrx() {
        return TarsUtil.getPrx(CircleServicePrx.class, ServantNames.CIRCLE_SERVICE);
    }


    /**
     * A direct remote call with no cache and no exception handling.
     */
    public IUser.GetUserSettingRsp getUserSetting(String identifier) {
        UserServicePrx userServicePrx = getUserServicePrx();
        return userServicePrx.getUserSetting(IUser.GetUserSettingReq.newBuilder().setIdentifier(identifier).build());
    }

}
