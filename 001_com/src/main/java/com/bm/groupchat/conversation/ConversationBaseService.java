/*
 * Builds the group chat views sent to clients and persists group and member records through
 * repositories plus a cache. A conversation is read cache-first from get, and save writes the
 * repository before the cache. getGroupChatInfo joins four sources into one Info: the group, the
 * caller's own member setting, a batch of member profiles from the user service, and the caller's
 * contact list. The contact list adds remark names. Owner and manager identifiers, and
 * organization security settings for company or department groups, are resolved by further remote
 * calls while the group setting is built.
 */
package com.bm.groupchat.conversation;

import com.bm.common.BaseService;
import com.bm.common.servant.entity.GroupChat;
import com.bm.common.servant.entity.GroupChat.ChatType;
import com.bm.common.servant.entity.GroupChat.GroupSetting;
import com.bm.common.servant.entity.GroupChat.Info;
import com.bm.common.servant.entity.GroupChat.OrganizationGroupSetting;
import com.bm.common.servant.entity.GroupChat.UserSetting;
import com.bm.common.servant.entity.IContact.ContactInfo;
import com.bm.common.servant.entity.IContact.ContactListReq;
import com.bm.common.servant.entity.IContact.ContactListRsp;
import com.bm.common.servant.entity.IUser.GetUserInfoAndDeviceByIdListReq;
import com.bm.common.servant.entity.IUser.GetUserInfoAndDeviceByIdListRsp;
import com.bm.common.servant.entity.IUser.GetUserInfoByIdReq;
import com.bm.common.servant.entity.IUser.GetUserInfoByIdentifierReq;
import com.bm.common.servant.entity.IUser.UserInfoAndDevice;
import com.bm.common.servant.entity.IUser.UserInfoRsp;
import com.bm.common.servant.entity.Organization;
import com.bm.common.servant.entity.Organization.GetSecuritySettingRsp;
import com.bm.common.servant.entity.SystemMessage.OperatorInfo;
import com.bm.common.util.Result;
import com.bm.common.util.StringUtil;
import com.bm.groupchat.conversation.entity.GroupConversation;
import com.bm.groupchat.conversation.entity.GroupConversationRepository;
import com.bm.groupchat.conversation.entity.GroupMemberConversationSetting;
import com.bm.groupchat.conversation.entity.GroupMemberConversationSettingRepository;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConversationBaseService extends BaseService {

    private static final Logger log = LoggerFactory.getLogger(ConversationBaseService.class);

    @Autowired
    private GroupConversationRepository groupConversationRepository;

    @Autowired
    private GroupMemberConversationSettingRepository groupMemberConversationSettingRepository;

    /**
     * Wraps the identifier in a request and returns the user service's response as is, with no
     * check of its result code.
     */
    UserInfoRsp getUserInfoByIdentifier(String identifier) {
        GetUserInfoByIdentifierReq.Builder userBuilder = GetUserInfoByIdentifierReq.newBuilder();
        userBuilder.setIdentifier(identifier);
        return getUserServicePrx().getUserInfoByIdentifier(userBuilder.build());
    }

    UserInfoRsp getUserInfoById(long userId) {
        GetUserInfoByIdReq.Builder userBuilder = GetUserInfoByIdReq.newBuilder();
        userBuilder.setId(userId);
        return getUserServicePrx().getUserInfoById(userBuilder.build());
    }

    /**
     * Stamps the operator with the current time; the group nickname is looked up by the user's
     * numeric id and set when the map holds any non-null value for it, even an empty one.
     */
    OperatorInfo getOperatorInfo(UserInfoRsp userInfoRsp, int deviceId, GroupConversation groupConversation) {
        OperatorInfo.Builder builder = OperatorInfo.newBuilder();
        builder.setFirstName(userInfoRsp.getFirstName());
        builder.setLastName(userInfoRsp.getLastName());
        builder.setIdentifier(userInfoRsp.getIdentifier());
        builder.setDeviceId(deviceId);
        builder.setTime(System.currentTimeMillis());

        Map<Long, String> nicknameMap = groupConversation.getNicknameMap();
        if (Objects.nonNull(nicknameMap)) {
            String groupNickname = nicknameMap.get(userInfoRsp.getId());
            if (Objects.nonNull(groupNickname)) {
                builder.setGroupNickname(groupNickname);
            }
        }

        return builder.build();
    }

    /**
     * Writes the repository first and then caches under the conversation id, the same key get
     * reads, so later reads see the saved copy.
     */
    GroupConversation save(GroupConversation groupConversation) {
        groupConversationRepository.save(groupConversation);
        setCache(groupConversation.getId(),groupConversation);
        return groupConversation;
    }

    /**
     * The setting is cached twice, keyed by the numeric user id and by the user's identifier, each
     * joined directly to the conversation id with no separator, so a lookup by either form of user
     * id finds it. User 12 in conversation c9 gives the key USER_CONVERSATION:12c9.
     */
    GroupMemberConversationSetting saveUserConversation(GroupMemberConversationSetting groupMemberConversationSetting) {
        groupMemberConversationSettingRepository.save(groupMemberConversationSetting);
        setCache("USER_CONVERSATION:" + groupMemberConversationSetting.getUserId() + groupMemberConversationSetting.getConversationId(), groupMemberConversationSetting);
        String identifier = getIdentifierByUserId(groupMemberConversationSetting.getUserId());
        setCache("USER_CONVERSATION:" + identifier + groupMemberConversationSetting.getConversationId(), groupMemberConversationSetting);
        return groupMemberConversationSetting;
    }

    /**
     * A missing conversation yields an empty Info rather than null. The member setting may be
     * absent, and getGroupUserConversation then fills in defaults; the contact map is the
     * caller's, so remark names reflect how this user saved each member.
     */
    GroupChat.Info getGroupChatInfo(String conversationId, long userId) {

        GroupConversation groupConversation = get(conversationId);
        if (Objects.isNull(groupConversation)) {
            return Info.newBuilder().build();
        }
        GroupMemberConversationSetting groupMemberConversationSetting = groupMemberConversationSettingRepository.findByUserIdAndConversationId(userId, conversationId);

        Map<String, ContactInfo> contactMap = getContactMap(userId);
        return getGroupUserConversation(groupConversation, groupMemberConversationSetting, getUserInfoAndDeviceMap(groupConversation.getUserIds()), contactMap);
    }

    /**
     * Falls back to the repository on a cache miss and caches only a found record, so a
     * nonexistent id returns null and hits the repository on every call.
     */
    public GroupConversation get(String conversationId) {
        GroupConversation groupConversation = getCache(conversationId, GroupConversation.class);
        if (Objects.isNull(groupConversation)) {
            groupConversation = groupConversationRepository.findById(conversationId).orElse(null);
            if(Objects.nonNull(groupConversation)) {
                setCache(groupConversation.getId(), groupConversation);
            }
        }
        return groupConversation;
    }

    /**
     * Returns an empty map when the contact service reports failure; if two contacts share an
     * identifier, the later one wins.
     */
    Map<String, ContactInfo> getContactMap(long id) {
        Map<String, ContactInfo> contactMap = new LinkedHashMap<>();
        ContactListReq.Builder contactListReq = ContactListReq.newBuilder();
        contactListReq.setId(id);
        contactListReq.setLastUpdateTimestamp(0);
        ContactListRsp contactListRsp = getContactServicePrx().contactList(contactListReq.build());
        if (Result.isSuccess(contactListRsp.getCode())) {
            contactListRsp.getListList().forEach(contactInfo -> {
                contactMap.put(contactInfo.getIdentifier(), contactInfo);
            });
        }
        return contactMap;
    }

    /**
     * Without a member setting, status defaults to 1 and the last update to now. Tag is raised to
     * at least 1, so a stored tag of 0 or below is sent as 1. Members follow the group's userIds
     * order, and any id missing from userInfoAndDeviceMap is skipped rather than failing.
     */
    public Info getGroupUserConversation(GroupConversation groupConversation,
                                          @Nullable GroupMemberConversationSetting groupMemberConversationSetting,
                                          Map<Long, UserInfoAndDevice> userInfoAndDeviceMap,
                                          Map<String, ContactInfo> contactMap) {

        Info.Builder infoBuilder = Info.newBuilder();
        infoBuilder.setType(ChatType.CHAT_TYPE_GROUP);
        infoBuilder.setStatusValue(Objects.nonNull(groupMemberConversationSetting)?groupMemberConversationSetting.getStatus():1);

        infoBuilder.setAvatar(groupConversation.getAvatar());
        infoBuilder.setName(groupConversation.getName());
        infoBuilder.setConversionId(groupConversation.getId());
        infoBuilder.setLastUpdateTimestamp(Objects.nonNull(groupMemberConversationSetting) ? groupMemberConversationSetting.getLastUpdateTimestamp() : System.currentTimeMillis());
        infoBuilder.setOrganizationId(groupConversation.getOrganizationId());
        int tag = Math.max(1, groupConversation.getTag());
        infoBuilder.setChatTagValue(tag);

        for (long userId : groupConversation.getUserIds()) {
            UserInfoAndDevice userInfoAndDevice = userInfoAndDeviceMap.get(userId);
            if (Objects.nonNull(userInfoAndDevice)) {
                infoBuilder.addUserInfo(getUserInfo(userInfoAndDevice, contactMap.get(userInfoAndDevice.getUserInfo().getIdentifier()), groupConversation.getNicknameMap()));
            }
        }
        infoBuilder.setGroupSetting(getGroupSetting(groupConversation));
        infoBuilder.setUserSetting(getGroupUserConversationSetting(groupMemberConversationSetting));

        return infoBuilder.build();
    }

    /**
     * Owner and each manager are resolved from numeric id to identifier one call at a time; an id
     * that resolves to an empty identifier is left out instead of sending a blank entry.
     */
    private GroupSetting getGroupSetting(GroupConversation groupConversation) {
        GroupSetting.Builder builder = GroupSetting.newBuilder();
        String identifier = getIdentifierByUserId(groupConversation.getOwnerId());
        if (!StringUtil.isEmpty(identifier)) {
            builder.setOwnerIdentifier(identifier);
        }
        builder.setCanScreenShot(groupConversation.isCanScreenShot());
        builder.setSupportAnonymous(groupConversation.isSupportAnonymous());
        builder.setGroupNumber(groupConversation.getNumber());
        builder.setNotice(groupConversation.getNotice());
        builder.setOnlyManagerCanAdd(groupConversation.isOnlyManagerCanAdd());
        builder.setAddGroupByQrCode(groupConversation.isAddGroupByQrCode());
        builder.setAddGroupNeedApply(groupConversation.isAddGroupNeedApply());
        builder.setOnlyManagerCanAtAll(groupConversation.isOnlyManagerCanAtAll());
        builder.setEncrypted(groupConversation.isEncrypted());
        builder.setForbidPrivateChat(groupConversation.isForbidPrivateChat());
        builder.setAllForbidden(groupConversation.isAllForbidden());
        
        if (listNoEmpty(groupConversation.getManagerIds())) {
            groupConversation.getManagerIds().forEach(id -> {
                String identifier2 = getIdentifierByUserId(id);
                if (!StringUtil.isEmpty(identifier2)) {
                    builder.addManager(identifier2);
                }
            });
        }
        // Groups tagged 5 or 4 carry the security settings of their top organization
        if(groupConversation.getTag() == GroupChat.ChatTag.CHAT_TAG_COMPANY_VALUE || groupConversation.getTag() == GroupChat.ChatTag.CHAT_TAG_DEPARTMENT_VALUE) {
            builder.setOrganizationSetting(getOrganizationSetting(groupConversation.getTopOrganizationId()));
        }
        return builder.build();
    }


    /**
     * Makes one organization-service call and copies only the anonymity, watermark and
     * strong-encryption flags from its security setting.
     */
    private GroupChat.OrganizationGroupSetting getOrganizationSetting(int organizationId) {
        Organization.GetSecuritySettingReq.Builder builder = Organization.GetSecuritySettingReq.newBuilder();
        builder.setTopOrganizationId(organizationId);
        GetSecuritySettingRsp securitySetting = getOrganizationServicePrx().getSecuritySetting(builder.build());
        OrganizationGroupSetting.Builder Builder = OrganizationGroupSetting.newBuilder();
        Builder.setCanNotAnonymous(securitySetting.getSecuritySetting().getCanNotAnonymous());
        Builder.setGroupChatWaterMark(securitySetting.getSecuritySetting().getGroupChatWaterMark());
        Builder.setStrongEncrypted(securitySetting.getSecuritySetting().getStrongEncrypted());
        return Builder.build();
    }

    /**
     * Defaults apply when the member has no stored setting: not pinned, disturb allowed,
     * burn-after-read 0, encrypted, no remark, not anonymous, saved to the address list. With a
     * setting, isTop is derived from the topping timestamp, so a timestamp of 0 means unpinned.
     */
    private UserSetting getGroupUserConversationSetting(GroupMemberConversationSetting groupMemberConversationSetting) {
        UserSetting.Builder builder = UserSetting.newBuilder();
        builder.setTopTimestamp(0);
        builder.setIsTop(false);
        builder.setNoDisturb(false);
        builder.setBurnAfterRead(0);
        builder.setEncrypted(true);
        builder.setGroupRemark("");
        builder.setAnonymous(false);
        builder.setSaveToAddressList(true);

        if (Objects.nonNull(groupMemberConversationSetting)) {
            builder.setTopTimestamp(groupMemberConversationSetting.getToppingTimestamp());
            builder.setIsTop(groupMemberConversationSetting.getToppingTimestamp() > 0);
            builder.setNoDisturb(groupMemberConversationSetting.isNoDisturb());
            builder.setBurnAfterRead(groupMemberConversationSetting.getBurnAfterRead());
            builder.setEncrypted(groupMemberConversationSetting.isEncrypted());
            builder.setGroupRemark(StringUtil.get(groupMemberConversationSetting.getGroupRemark()));
            builder.setAnonymous(groupMemberConversationSetting.isAnonymous());
            builder.setSaveToAddressList(groupMemberConversationSetting.isSaveToAddressList());
        }

        return builder.build();
    }

    /**
     * Remark name comes only from the viewer's contact entry, and the group nickname is set only
     * when non-empty, unlike getOperatorInfo, which accepts any non-null nickname.
     */
    GroupChat.UserInfo getUserInfo(UserInfoAndDevice userInfoAndDevice, ContactInfo contactInfo, Map<Long, String> nicknameMap) {
        GroupChat.UserInfo.Builder userInfo = GroupChat.UserInfo.newBuilder();
        userInfo.setIdentifier(userInfoAndDevice.getUserInfo().getIdentifier());
        userInfo.addAllDeviceId(userInfoAndDevice.getDeviceIdList());
        userInfo.setFirstName(userInfoAndDevice.getUserInfo().getFirstName());
        userInfo.setLastName(userInfoAndDevice.getUserInfo().getLastName());
        userInfo.setAvatar(userInfoAndDevice.getUserInfo().getAvatar());
        if(Objects.nonNull(contactInfo)) {
            userInfo.setRemarkName(contactInfo.getRemark());
        }
        if (Objects.nonNull(nicknameMap)) {
            String groupNickname = nicknameMap.get(userInfoAndDevice.getUserInfo().getId());
            if(!StringUtil.isEmpty(groupNickname)) {
                userInfo.setGroupNickname(groupNickname);
            }
        }
        return userInfo.build();
    }

    /**
     * The LinkedHashSet drops repeated ids but keeps first-seen order, e.g. [3, 1, 3] becomes {3,
     * 1}, so the batch request carries each user once.
     */
    public Map<Long, UserInfoAndDevice> getUserInfoAndDeviceMap(List<Long> userIds) {
        Set<Long> userIdSet = new LinkedHashSet<>(userIds);
        return getUserInfoAndDeviceMap(userIdSet);
    }

    /**
     * One batch call for all ids; the map is keyed by the id the user service returns, so ids it
     * does not return are simply absent and callers get null for them.
     */
    private Map<Long, UserInfoAndDevice> getUserInfoAndDeviceMap(Set<Long> userIds) {
        GetUserInfoAndDeviceByIdListReq request =
                GetUserInfoAndDeviceByIdListReq.newBuilder().addAllId(userIds).build();
        GetUserInfoAndDeviceByIdListRsp userInfoAndDeviceByIdListRsp =
                getUserServicePrx().getUserInfoAndDeviceByIdList(request);
        Map<Long, UserInfoAndDevice> userInfoAndDeviceMap = new LinkedHashMap<>();
        userInfoAndDeviceByIdListRsp.getUserInfoAndDeviceList().forEach(userInfoAndDevice ->
                userInfoAndDeviceMap.put(userInfoAndDevice.getUserInfo().getId(), userInfoAndDevice));
        return userInfoAndDeviceMap;
    }

    /**
     * Prefixes a key with the service name, e.g. abc becomes CONVERSATION_SERVICE:abc.
     */
    protected String baseKey(String key) {
        return "CONVERSATION_SERVICE:" + key;
    }
}
