/*
 * Manages group chat conversations stored in MongoDB: creating, listing and syncing them, editing
 * them, changing membership (invite, invitation or QR join, approval, removal, quit, clearing),
 * changing managers and owner, per-group settings and avatar generation. Each operation loads a
 * GroupConversation, changes its user and manager id lists, and saves it. It then bumps every
 * member's GroupMemberConversationSetting timestamp so incremental list and address-list queries
 * return the group again. Changes clients must see are pushed as system messages. For creation,
 * invites, joins, approvals, removals and quits, a failed push triggers a manual rollback from
 * copies or recorded old statuses.
 */
package com.bm.groupchat.conversation;

import com.alibaba.fastjson.JSONObject;
import com.bm.common.BaseTask;
import com.bm.common.StatisticsService;
import com.bm.common.entity.message.Robot;
import com.bm.common.servant.ServantNames;
import com.bm.common.servant.entity.ChatMessage;
import com.bm.common.servant.entity.GroupChat;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.IContact;
import com.bm.common.servant.entity.IFileSystem;
import com.bm.common.servant.entity.IUser;
import com.bm.common.servant.entity.Id;
import com.bm.common.servant.entity.PrivateChat;
import com.bm.common.servant.entity.Statistics;
import com.bm.common.servant.entity.SystemMessage;
import com.bm.common.servant.entity.client.ConversationCommonData;
import com.bm.common.servant.prx.PrivateChatServicePrx;
import com.bm.common.util.JSON;
import com.bm.common.util.ProtoUtil;
import com.bm.common.util.PushSystemMessageUtil;
import com.bm.common.util.Result;
import com.bm.common.util.StringUtil;
import com.bm.common.util.TarsUtil;
import com.bm.groupchat.chat.GroupSystemMessageService;
import com.bm.groupchat.chat.UserGroupInfoService;
import com.bm.groupchat.conversation.entity.GroupConversation;
import com.bm.groupchat.conversation.entity.GroupConversationRepository;
import com.bm.groupchat.conversation.entity.GroupMemberConversationSetting;
import com.bm.groupchat.conversation.entity.GroupMemberConversationSettingRepository;
import com.bm.groupchat.timeline.ChatMessageTimelineService;
import com.google.protobuf.ProtocolStringList;
import com.qq.tars.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

/**
 * Spring service whose public methods each build and return a protobuf response. Most start from
 * FAIL and overwrite the code on each exit path. Inherited helpers supply conversation get/save,
 * user and contact lookups, caching and the remote service proxies.
 */
@Service
public class ConversationService extends ConversationBaseService {

    private static final Logger log = LoggerFactory.getLogger("群会话服务");

    /**
     * Used directly only to count a user's owned groups in the "conversation" collection.
     */
    @Resource
    public MongoTemplate mongoTemplate;

    @Resource
    private GroupConversationRepository groupConversationRepository;

    @Resource
    private GroupMemberConversationSettingRepository groupMemberConversationSettingRepository;

    @Resource
    private GroupSystemMessageService groupSystemMessageService;

    @Resource
    private BlacklistService blacklistService;

    @Resource
    private PushSystemMessageService pushSystemMessageService;

    @Resource
    private UserGroupInfoService userGroupInfoService;

    @Resource
    private ChatMessageTimelineService chatMessageTimelineService;

    /**
     * Maximum number of groups a user may own before creating another; defaults to 200 when the
     * property is absent.
     */
    @Value("${group.quantity.limit:200}")
    private int groupQuantityLimit;

    /**
     * Maximum members per group, default 200. At creation it is checked against the resolved
     * invitees; on invite, join and approval it is checked against the current size plus the
     * additions.
     */
    @Value("${group.member.quantity.limit:200}")
    private int groupMemberQuantityLimit;

    /**
     * Key passed to the id service when requesting a group sequence id.
     */
    private static final String GROUP_CONVERSATION_SEQUENCE = "GROUP_CONVERSATION_SEQUENCE";

    /**
     * Removes duplicates while keeping first-seen order, e.g. ["a","b","a"] becomes ["a","b"]. The
     * result is always a new LinkedList, so callers can later remove refused entries from it even
     * if the list they passed in could not be modified.
     */
    private List<String> listUnique(List<String> identifierList) {
        List<String> identifiers = new LinkedList<>();
        for (String identifier : identifierList) {
            if (!identifiers.contains(identifier)) {
                identifiers.add(identifier);
            }
        }
        return identifiers;
    }

    /**
     * Undoes settings written for invitees after a failed push. A setting whose user has an entry
     * in oldStatusMap existed before, so it gets its previous status back and is saved. One
     * without an entry was created for the invite and is deleted. For example, with oldStatusMap
     * {7: STATUS_DELETE}, user 7's setting is saved back as deleted while a fresh setting for user
     * 9 is removed.
     */
    private void revertInvitedSettings(List<GroupMemberConversationSetting> settings, Map<Long, Integer> oldStatusMap) {
        for (GroupMemberConversationSetting setting : settings) {
            if (oldStatusMap.containsKey(setting.getUserId())) {
                setting.setStatus(oldStatusMap.get(setting.getUserId()));
                groupMemberConversationSettingRepository.save(setting);
            } else {
                groupMemberConversationSettingRepository.delete(setting);
            }
        }
    }

    /**
     * Counts documents in the "conversation" collection whose ownerId is the user. Only groups the
     * user owns count toward the creation limit, not groups they merely belong to.
     */
    private long getUserGroupQuantity(long userId) {
        Query query = new Query(Criteria.where("ownerId").is(userId));
        return mongoTemplate.count(query, "conversation");
    }

    /**
     * Creates a group with the creator plus the listed members. Checks run in this order:
     * owned-group limit, creator lookup, blacklist filtering, member count, sequence id; any
     * failure returns before anything is written. After saving the conversation, member settings
     * and UserGroupInfo, it pushes the creation message. If that push fails, all three writes are
     * deleted again and FAIL is returned.
     */
    public GroupChat.CreateRsp createGroupConversation(long createUserId, int deviceId, String name, String avatar, List<String> identifierList, int organizationId, int topOrganizationId, GroupChat.ChatTag chatTag) {
        log.info("创建群聊会话开始");

        GroupChat.CreateRsp.Builder rspBuilder = GroupChat.CreateRsp.newBuilder();
        rspBuilder.setCode(ICommon.Code.FAIL);
        // Uses >=, so with the default limit of 200 a user who already owns 200 groups cannot
        // create another.
        if (getUserGroupQuantity(createUserId) >= groupQuantityLimit) {
            return rspBuilder.setCode(ICommon.Code.GROUP_QUANTITY_LIMIT).build();
        }
        // 去重
        identifierList = listUnique(identifierList);

        // 1. 获取创建者用户信息
        IUser.UserInfoRsp createUserInfo = getUserInfoById(createUserId);
        // The creator's info must load because it supplies the identifier for the blacklist check,
        // the operator of the creation push and the statistics event.
        if (!Result.isSuccess(createUserInfo.getCode())) {
            log.info("获取创建者用户信息失败");
            return rspBuilder.build();
        }
        // Identifiers of invitees who refuse the creator through the blacklist. If every invitee
        // refuses, the call fails and reports them all. Otherwise they are dropped from the member
        // list and appended as refused users to the successful response.
        List<String> refuseMembers = blacklistService.getAddCreatorInBlacklistMembers(createUserInfo.getIdentifier(), identifierList);
        if (!refuseMembers.isEmpty()) {
            if (refuseMembers.size() == identifierList.size()) {
                rspBuilder.setInfo(GroupChat.Info.newBuilder().addAllRefuseUser(refuseMembers));
                rspBuilder.setCode(ICommon.Code.BLACKLIST_CREATE_GROUP_ALL_MEMBER_REFUSE);
                log.info("所有群成员都是黑名单用户，拒绝入群");
                return rspBuilder.build();
            } else {
                for (String refuseMember : refuseMembers) {
                    identifierList.remove(refuseMember);
                }
            }
        }
        // 2.1 获取群成员信息
        IUser.GetUserInfoByIdentifierListReq getUserInfoByIdListReq = getUserInfoByIdentifierListReq(identifierList);
        IUser.UserInfoListRsp userInfoList = getUserServicePrx().getUserInfoByIdentifierList(getUserInfoByIdListReq);
        // Counts only resolved invitees, not the creator, so with the default limit 200 resolved
        // invitees pass and 201 are rejected.
        if (userInfoList.getUserInfoCount() > groupMemberQuantityLimit) {
            log.info("超过创建群总数限制");
            return rspBuilder.setCode(ICommon.Code.GROUP_MEMBER_QUANTITY_LIMIT).build();
        }
        // A group with no resolvable member besides the creator is allowed only when it belongs to
        // an organization, meaning organizationId is not 0.
        if (userInfoList.getUserInfoCount() < 1 && organizationId == 0) {
            log.info("群成员个数不正确：" + userInfoList.getUserInfoCount());
            return rspBuilder.setCode(ICommon.Code.GROUP_QUANTITY_LIMIT).build();
        }

        // 2.2 获取会话序号id
        long sequenceId = getNewConversationSequenceId();
        // 0 is the failure value of getNewConversationSequenceId, so creation stops before any
        // write.
        if (sequenceId == 0) {
            return rspBuilder.build();
        }

        // 3. 创建群会话
        List<Long> userIds = new LinkedList<>();
        // Keying user info by identifier lets the loop below walk the request order; identifiers
        // the user service did not resolve give null and are skipped.
        Map<String, IUser.UserInfoRsp> userInfoRspMap = new LinkedHashMap<>();
        userInfoList.getUserInfoList().forEach(userInfoItem -> userInfoRspMap.put(userInfoItem.getIdentifier(), userInfoItem));
        // The creator goes first, then members in request order; the contains check stops the
        // creator, if also listed as an invitee, from appearing twice.
        userIds.add(createUserId);
        // 群接口的Id包含创建者和群成员id
        for (String identifier : identifierList) {
            IUser.UserInfoRsp userInfo = userInfoRspMap.get(identifier);
            if (Objects.nonNull(userInfo) && !userIds.contains(userInfo.getId())) {
                userIds.add(userInfo.getId());
            }
        }
        GroupConversation groupConversation = GroupConversation.getGroupInstance(userIds, createUserId, name, avatar, sequenceId);
        groupConversation.setOrganizationId(organizationId);
        // A zero topOrganizationId falls back to organizationId, e.g. organizationId 7 with
        // topOrganizationId 0 stores 7 in both.
        groupConversation.setTopOrganizationId(topOrganizationId == 0 ? organizationId : topOrganizationId);
        // Tag numbers below 1, such as 0, are stored as 1.
        groupConversation.setTag(Math.max(1, chatTag.getNumber()));
        // Later steps use the instance save returns, including its id. Member settings are then
        // created with check false, since a brand-new conversation has no existing settings to
        // look up.
        groupConversation = save(groupConversation);

        // 4. 创建群用户会话设置
        List<GroupMemberConversationSetting> createdSettingList = createUserConversation(groupConversation, false);

        // 5. 创建UserGroupInfo
        userGroupInfoService.create(groupConversation);

        // 6. 推送创建群消息
        Map<Long, IUser.UserInfoAndDevice> userInfoAndDeviceMap = getUserInfoAndDeviceMap(groupConversation.getUserIds());
        // Builds the group view once, with no per-user setting and the creator's contact map. The
        // same Info is pushed to members and returned to the creator, with refused users appended.
        GroupChat.Info info = getGroupUserConversation(groupConversation, null, userInfoAndDeviceMap, getContactMap(createUserId));
        boolean push = pushMembersGroupCreated(groupConversation, createUserInfo, deviceId, info);
        if (push) {
            rspBuilder.setCode(ICommon.Code.SUCCESS);
            if (!refuseMembers.isEmpty()) {
                info = info.toBuilder().addAllRefuseUser(refuseMembers).build();
            }
            rspBuilder.setInfo(info);
            StatisticsService.addEvent(createUserInfo.getIdentifier(), Statistics.EVENT.CREATE_GROUP);
            return rspBuilder.build();
        }
        // The push failed, so the settings, UserGroupInfo rows and the conversation just created
        // are removed and no half-made group remains.
        groupMemberConversationSettingRepository.deleteAll(createdSettingList);
        userGroupInfoService.deleteUserGroupInfo(groupConversation.getId(), userInfoAndDeviceMap.values().stream().map(member -> member.getUserInfo().getIdentifier()).collect(Collectors.toList()));
        groupConversationRepository.delete(groupConversation);
        log.info("推送消息失败");
        return rspBuilder.build();
    }


    /**
     * Returns a newly generated avatar URL only when the group avatar is empty or was itself
     * generated. Otherwise, or when generation throws, fails or returns an empty URL, the current
     * avatar is returned unchanged.
     */
    private String getAvatar(GroupConversation groupConversation) {
        try {
            if (StringUtil.isEmpty(groupConversation.getAvatar()) || isGenerateAvatar(groupConversation.getAvatar())) {
                // 自定义群头像生成
                IFileSystem.GenerateAvatarReq.Builder builder = IFileSystem.GenerateAvatarReq.newBuilder();
                List<Long> userIds = groupConversation.getUserIds();
                // i counts only members whose info loaded, so up to four successful entries are
                // sent. With members [1,2,3,4,5] where 2 fails, the entries come from 1, 3, 4 and
                // 5.
                int i = 0;
                for (Long id : userIds) {
                    IUser.UserInfoRsp userInfo = getUserInfoById(id);
                    if (Result.isSuccess(userInfo.getCode())) {
                        String name = getUserAvatar(userInfo);
                        builder.addName(name);
                        i++;
                    }
                    if (i >= 4) {
                        break;
                    }
                }
                builder.setIsGroup(true);
                IFileSystem.GenerateAvatarRsp generateAvatarRsp = getFileSystemServicePrx().generateAvatar(builder.build());
                if (Result.isSuccess(generateAvatarRsp.getCode())) {
                    if (!StringUtil.isEmpty(generateAvatarRsp.getUrl())) {
                        return generateAvatarRsp.getUrl();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupConversation.getAvatar();
    }

    /**
     * Gives the member's own avatar URL when it is an uploaded one; for an empty or generated
     * avatar it returns initials for the generator instead.
     */
    private String getUserAvatar(IUser.UserInfoRsp userInfo) {
        if (StringUtil.isEmpty(userInfo.getAvatar()) || isGenerateAvatar(userInfo.getAvatar())) {
            String name = "";
            // Strips UTF-16 surrogate code units, i.e. characters outside the Basic Multilingual
            // Plane such as most emoji, so an initial is never half a character.
            String firstName = userInfo.getFirstName().replaceAll("[\\ud800\\udc00-\\udbff\\udfff\\ud800-\\udfff]", "");
            String lastName = userInfo.getLastName().replaceAll("[\\ud800\\udc00-\\udbff\\udfff\\ud800-\\udfff]", "");
            // Chinese names put the last name first and keep the final character, e.g. lastName
            // "王" and firstName "小明" give "王小明", then "明". Other names take the first letter of
            // each part and upper-case it, e.g. "ada" and "lee" give "AL". If both parts are empty
            // the result stays "".
            if (StringUtil.isChinese(firstName + lastName)) {
                name = lastName + firstName;
                if (name.length() >= 1) {
                    name = name.substring(name.length() - 1);
                }
            } else {
                if (firstName.length() >= 1) {
                    name = firstName.substring(0, 1);
                }
                if (lastName.length() >= 1) {
                    name = name + lastName.substring(0, 1);
                }
                name = name.toUpperCase();
            }
            return name;
        }
        return userInfo.getAvatar();
    }

    /**
     * Generated avatars are recognised by the "/generateAvatar/" segment in their URL, which marks
     * them as replaceable by a newer generated one.
     */
    private boolean isGenerateAvatar(String avatar) {
        return StringUtil.get(avatar).contains("/generateAvatar/");
    }

    /**
     * Sends CREATE_GROUP_CONVERSATION to the whole group with the creator as operator. The
     * GroupChat.Info is converted by ProtoUtil into the client-facing ConversationCommonData.Info.
     * The boolean result decides between success and rollback in createGroupConversation.
     */
    private boolean pushMembersGroupCreated(GroupConversation groupConversation, IUser.UserInfoRsp createUserInfo, int deviceId, GroupChat.Info info) {
        SystemMessage.CreateGroupConversationMsg.Builder createGroupConversationMsg = SystemMessage.CreateGroupConversationMsg.newBuilder();
        createGroupConversationMsg.setConversationId(groupConversation.getId());
        createGroupConversationMsg.setOperatorInfo(getOperatorInfo(createUserInfo, deviceId, groupConversation));
        createGroupConversationMsg.setInfo((ConversationCommonData.Info) ProtoUtil.getMessage(info, ConversationCommonData.Info.newBuilder()));
        return pushSystemMessageService.pushToGroup(SystemMessage.Cmd.CREATE_GROUP_CONVERSATION, groupConversation.getId(), createGroupConversationMsg.build());
    }

    /**
     * Builds client-data user entries in the order of userIds, skipping ids the user service did
     * not return. A null nickname map counts as empty, so only nicknames that are set are added.
     */
    private List<ConversationCommonData.UserInfo> getConversationUserInfo(List<Long> userIds, GroupConversation groupConversation) {
        List<ConversationCommonData.UserInfo> groupMessageUserInfoList = new LinkedList<>();
        Map<Long, IUser.UserInfoAndDevice> userInfoAndDeviceMap = getUserInfoAndDeviceMap(userIds);
        Map<Long, String> nicknameMap = groupConversation.getNicknameMap();
        if (Objects.isNull(nicknameMap)) {
            nicknameMap = new HashMap<>();
        }
        for (Long userId : userIds) {
            IUser.UserInfoAndDevice userInfoAndDevice = userInfoAndDeviceMap.get(userId);
            if (Objects.nonNull(userInfoAndDevice)) {
                ConversationCommonData.UserInfo.Builder groupMessageUserInfo = ConversationCommonData.UserInfo.newBuilder();
                groupMessageUserInfo.setFirstName(userInfoAndDevice.getUserInfo().getFirstName());
                groupMessageUserInfo.setLastName(userInfoAndDevice.getUserInfo().getLastName());
                groupMessageUserInfo.setIdentifier(userInfoAndDevice.getUserInfo().getIdentifier());
                groupMessageUserInfo.addAllDeviceId(userInfoAndDevice.getDeviceIdList());
                groupMessageUserInfo.setAvatar(userInfoAndDevice.getUserInfo().getAvatar());
                String groupNickname = nicknameMap.get(userInfoAndDevice.getUserInfo().getId());
                if (Objects.nonNull(groupNickname)) {
                    groupMessageUserInfo.setGroupNickname(groupNickname);
                }
                groupMessageUserInfoList.add(groupMessageUserInfo.build());
            }
        }
        return groupMessageUserInfoList;
    }

    /**
     * Same construction as getConversationUserInfo, but producing GroupChat.UserInfo, the type the
     * invite and approval messages take.
     */
    private List<GroupChat.UserInfo> getGroupMessageUserInfo(List<Long> userIds, GroupConversation groupConversation) {
        List<GroupChat.UserInfo> groupMessageUserInfoList = new LinkedList<>();
        Map<Long, IUser.UserInfoAndDevice> userInfoAndDeviceMap = getUserInfoAndDeviceMap(userIds);
        Map<Long, String> nicknameMap = groupConversation.getNicknameMap();
        if (Objects.isNull(nicknameMap)) {
            nicknameMap = new HashMap<>();
        }
        for (Long userId : userIds) {
            IUser.UserInfoAndDevice userInfoAndDevice = userInfoAndDeviceMap.get(userId);
            if (Objects.nonNull(userInfoAndDevice)) {
                GroupChat.UserInfo.Builder groupMessageUserInfo = GroupChat.UserInfo.newBuilder();
                groupMessageUserInfo.setFirstName(userInfoAndDevice.getUserInfo().getFirstName());
                groupMessageUserInfo.setLastName(userInfoAndDevice.getUserInfo().getLastName());
                groupMessageUserInfo.setIdentifier(userInfoAndDevice.getUserInfo().getIdentifier());
                groupMessageUserInfo.addAllDeviceId(userInfoAndDevice.getDeviceIdList());
                groupMessageUserInfo.setAvatar(userInfoAndDevice.getUserInfo().getAvatar());
                String groupNickname = nicknameMap.get(userInfoAndDevice.getUserInfo().getId());
                if (Objects.nonNull(groupNickname)) {
                    groupMessageUserInfo.setGroupNickname(groupNickname);
                }
                groupMessageUserInfoList.add(groupMessageUserInfo.build());
            }
        }
        return groupMessageUserInfoList;
    }

    private IUser.GetUserInfoByIdentifierListReq getUserInfoByIdentifierListReq(List<String> identifierList) {
        IUser.GetUserInfoByIdentifierListReq.Builder builder = IUser.GetUserInfoByIdentifierListReq.newBuilder();
        builder.addAllIdentifier(identifierList);
        return builder.build();
    }

    /**
     * Incremental sync. Returns group views for the caller's settings updated after
     * lastUpdateTimestamp, plus the largest timestamp seen as the new watermark. With no such
     * settings it returns SUCCESS without a list or timestamp. Other operations bump every
     * member's setting timestamp, so any change to a group makes it reappear here.
     */
    public GroupChat.ListRsp list(long id, long lastUpdateTimestamp, int deviceId) {
        GroupChat.ListRsp.Builder rspBuilder = GroupChat.ListRsp.newBuilder();
        rspBuilder.setCode(ICommon.Code.SUCCESS);

        // Ascending order matches the max taken below; for example, a caller at 100 with settings
        // at 150 and 180 gets 180 back.
        List<GroupMemberConversationSetting> groupMemberConversationSettingList = groupMemberConversationSettingRepository.findByUserIdAndLastUpdateTimestampGreaterThanOrderByLastUpdateTimestampAsc(id, lastUpdateTimestamp);
        if (Objects.isNull(groupMemberConversationSettingList) || groupMemberConversationSettingList.isEmpty()) {
            return rspBuilder.build();
        }
        List<String> conversationIdList = new LinkedList<>();
        groupMemberConversationSettingList.forEach(userConversation -> conversationIdList.add(userConversation.getConversationId()));

        Iterator<GroupConversation> conversationIterator = groupConversationRepository.findAllById(conversationIdList).iterator();
        Set<Long> userIds = new LinkedHashSet<>();
        Map<String, GroupConversation> conversationMap = new HashMap<>();
        while (conversationIterator.hasNext()) {
            GroupConversation groupConversation = conversationIterator.next();
            // Group conversations the user has left are kept out of the map, so their settings are
            // skipped below and do not advance the watermark.
            if (groupConversation.isGroupChat() && !groupConversation.isHasUser(id)) {
                log.info("已退出群聊");
                continue;
            }
            // Member ids of all kept groups are gathered in one set, so user info is fetched in a
            // single call rather than once per group.
            userIds.addAll(groupConversation.getUserIds());
            conversationMap.put(groupConversation.getId(), groupConversation);
        }

        Map<Long, IUser.UserInfoAndDevice> userInfoAndDeviceMap = getUserInfoAndDeviceMap(new ArrayList<>(userIds));
        Map<String, IContact.ContactInfo> contactMap = new LinkedHashMap<>();
        if (!groupMemberConversationSettingList.isEmpty()) {
            contactMap = getContactMap(id);
        }
        for (GroupMemberConversationSetting groupMemberConversationSetting : groupMemberConversationSettingList) {
            GroupConversation groupConversation = conversationMap.get(groupMemberConversationSetting.getConversationId());
            if (Objects.isNull(groupConversation)) {
                continue;
            }
            // Only group chats go into the response, but the watermark still advances for other
            // conversation types found in the map.
            if (groupConversation.isGroupChat()) {
                rspBuilder.addList(getGroupUserConversation(groupConversation, groupMemberConversationSetting, userInfoAndDeviceMap, contactMap));
            }
            lastUpdateTimestamp = Math.max(lastUpdateTimestamp, groupMemberConversationSetting.getLastUpdateTimestamp());
        }
        rspBuilder.setLastUpdateTimestamp(lastUpdateTimestamp);
        return rspBuilder.build();
    }

    /**
     * 根据identifier列表获取对应的UserInfo映射
     *
     * @param identifiers
     * @return
     */
    private Map<String, IUser.UserInfoRsp> getUserInfoByIdentifiersMap(List<String> identifiers) {
        // Identifiers the user service does not return are absent from the map, so callers treat a
        // null lookup as an unknown user.
        IUser.GetUserInfoByIdentifierListReq getUserInfoByIdListReq = IUser.GetUserInfoByIdentifierListReq.newBuilder().addAllIdentifier(identifiers).build();
        IUser.UserInfoListRsp userInfoListRsp = getUserServicePrx().getUserInfoByIdentifierList(getUserInfoByIdListReq);
        Map<String, IUser.UserInfoRsp> userInfoMap = new HashMap<>(userInfoListRsp.getUserInfoCount());
        for (IUser.UserInfoRsp userInfoRsp : userInfoListRsp.getUserInfoList()) {
            userInfoMap.put(userInfoRsp.getIdentifier(), userInfoRsp);
        }
        return userInfoMap;
    }

    /**
     * 创建用户群会话设置集合
     *
     * @param groupConversation
     * @return
     */
    private List<GroupMemberConversationSetting> createUserConversation(GroupConversation groupConversation) {
        // Defaults to checking for existing settings, so a returning member's old setting is
        // reused.
        return createUserConversation(groupConversation, true);
    }

    /**
     * 创建用户群会话设置集合
     *
     * @param groupConversation
     * @param check             是否校验已存在
     * @return
     */
    private List<GroupMemberConversationSetting> createUserConversation(GroupConversation groupConversation, boolean check) {
        // With check true, an existing setting is reused, and one in STATUS_DELETE is made visible
        // again; otherwise a new one is built. Each setting is saved immediately and returned, so
        // the caller can delete them on rollback.
        List<GroupMemberConversationSetting> groupMemberConversationSettingList = new LinkedList<>();
        for (long userId : groupConversation.getUserIds()) {
            GroupMemberConversationSetting groupMemberConversationSetting = null;
            if (check) {
                groupMemberConversationSetting = groupMemberConversationSettingRepository.findByUserIdAndConversationId(userId, groupConversation.getId());
            }
            if (Objects.isNull(groupMemberConversationSetting)) {
                groupMemberConversationSetting = GroupMemberConversationSetting.getInstance(userId, groupConversation);
            } else {
                // 如果成员已经退了，现在回来了，需要将群会话显示
                if (groupMemberConversationSetting.getStatus() == GroupMemberConversationSetting.STATUS_DELETE) {
                    groupMemberConversationSetting.setStatus(GroupMemberConversationSetting.STATUS_NORMAL);
                }
            }
            saveUserConversation(groupMemberConversationSetting);
            groupMemberConversationSettingList.add(groupMemberConversationSetting);
        }
        return groupMemberConversationSettingList;
    }

    /**
     * Lets a manager change the name, avatar and notice, sending a system message for each field
     * that actually changes, then saves once and bumps member timestamps. A name change refused
     * for a department or company group returns before anything is saved or sent, so avatar and
     * notice values in the same call are not applied either.
     */
    public GroupChat.EditGroupConversationDetailRsp editGroupConversationDetail(String conversationId, String newName, String avatar, String newNotice, long userId, int deviceId) {
        GroupChat.EditGroupConversationDetailRsp.Builder rspBuilder = GroupChat.EditGroupConversationDetailRsp.newBuilder();
        rspBuilder.setCode(ICommon.Code.FAIL);
        GroupConversation groupConversation = get(conversationId);
        if (Objects.isNull(groupConversation)) {
            return rspBuilder.build();
        }

        if (!groupConversation.isManager(userId)) {
            log.info("修改失败");
            return rspBuilder.setCode(ICommon.Code.GROUP_ONLY_MANAGER_CAN).build();
        }
        IUser.UserInfoRsp createUserInfo = getUserInfoById(userId);
        if (!Result.isSuccess(createUserInfo.getCode())) {
            log.info("获取用户信息失败");
            return rspBuilder.build();
        }
        SystemMessage.OperatorInfo operatorInfo = getOperatorInfo(createUserInfo, deviceId, groupConversation);
        // A null or blank name means no change; the trimmed name is compared, so " Team " matches
        // a stored "Team".
        if (Objects.nonNull(newName) && !newName.trim().isEmpty()) {
            newName = newName.trim();
            String oldName = groupConversation.getName();
            if (!newName.equals(oldName)) {
                log.info("修改群聊名称");
                if (groupConversation.getTag() == GroupChat.ChatTag.CHAT_TAG_DEPARTMENT_VALUE) {
                    return rspBuilder.setCode(ICommon.Code.GROUP_DEPARTMENT_CANNOT_CHANGE_NAME).build();
                }
                if (groupConversation.getTag() == GroupChat.ChatTag.CHAT_TAG_COMPANY_VALUE) {
                    return rspBuilder.setCode(ICommon.Code.GROUP_COMPANY_CANNOT_CHANGE_NAME).build();
                }
                groupConversation.setName(newName);
                groupSystemMessageService.sendGroupNameChangeSystemMessage(groupConversation, operatorInfo, newName, oldName);
            }
        }

        // 群头像
        if (Objects.nonNull(avatar) && !avatar.trim().isEmpty()) {
            // A null or blank avatar means no change; the trimmed value is stored while the
            // untrimmed one goes into the system message.
            String oldAvatar = groupConversation.getAvatar();
            if (!avatar.trim().equals(oldAvatar)) {
                log.info("修改群聊头像");
                groupConversation.setAvatar(avatar.trim());
                groupSystemMessageService.sendGroupAvatarChangeSystemMessage(groupConversation, operatorInfo, avatar, oldAvatar);
            }
        }
        // Only a null notice means no change, so an empty string clears the notice.
        if (Objects.nonNull(newNotice)) {
            String oldNotice = groupConversation.getNotice();
            if (!newNotice.equals(oldNotice)) {
                log.info("修改群聊公告");
                groupConversation.setNotice(StringUtil.get(newNotice));
                groupSystemMessageService.sendGroupNotifyChangeSystemMessage(groupConversation, operatorInfo, newNotice, oldNotice);
            }
        }
        // Save comes first, then updateUserConversationTime, so each member's next list() sync
        // returns the edited group.
        groupConversation.setLastUpdateTime(System.currentTimeMillis());
        save(groupConversation);
        updateUserConversationTime(groupConversation);
        log.info("修改群聊信息成功");
        rspBuilder.setCode(ICommon.Code.SUCCESS);
        return rspBuilder.build();
    }

    /**
     * Adds members by identifier; isInner skips the membership, tag and only-manager checks.
     * Blacklisted invitees are reported as refused and existing members are skipped. If the group
     * needs approval and the operator is not a manager, managers get a robot request instead.
     * Otherwise the conversation and settings are saved, old and new members get separate invite
     * messages, and a failed push reverts the settings and the added ids.
     */
    public GroupChat.AddGroupConversationMemberRsp addGroupConversationMember(Long userId, int deviceId, String conversationId, List<String> identifierList, boolean isInner) {
        GroupChat.AddGroupConversationMemberRsp.Builder rspBuilder = GroupChat.AddGroupConversationMemberRsp.newBuilder();
        rspBuilder.setCode(ICommon.Code.FAIL);
        // 去重
        identifierList = listUnique(identifierList);
        GroupConversation groupConversation = get(conversationId);
        if (Objects.isNull(groupConversation)) {
            return rspBuilder.build();
        }
        if (!isInner) {
            // 1. 获取群会话，判断是否适合修改
            if (!groupConversation.isHasUser(userId)) {
                log.error("会话类别不对，或用户不在群中");
                return rspBuilder.build();
            }
            if (groupConversation.getTag() == GroupChat.ChatTag.CHAT_TAG_DEPARTMENT_VALUE) {
                return rspBuilder.setCode(ICommon.Code.GROUP_DEPARTMENT_CANNOT_CHANGE_MEMBER).build();
            }
            if (groupConversation.getTag() == GroupChat.ChatTag.CHAT_TAG_COMPANY_VALUE) {
                return rspBuilder.setCode(ICommon.Code.GROUP_COMPANY_CANNOT_CHANGE_MEMBER).build();
            }

            if (groupConversation.isOnlyManagerCanAdd() && !groupConversation.getManagerIds().contains(userId)) {
                return rspBuilder.setCode(ICommon.Code.GROUP_ONLY_MANAGER_CAN_ADD).build();
            }
        }
        // 2.1 获取操作者信息
        IUser.UserInfoRsp operator = getUserInfoById(userId);
        if (!Result.isSuccess(operator.getCode())) {
            return rspBuilder.setCode(ICommon.Code.FAIL).build();
        }
        List<String> refuseMembers = blacklistService.getAddCreatorInBlacklistMembers(operator.getIdentifier(), identifierList);
        if (!refuseMembers.isEmpty()) {
            rspBuilder.addAllRefuseUser(refuseMembers);
            // Refused identifiers are added to the response before the branch, so both a full
            // refusal and a partial one report them.
            if (refuseMembers.size() == identifierList.size()) {
                rspBuilder.setCode(ICommon.Code.BLACKLIST_CREATE_GROUP_ALL_MEMBER_REFUSE);
                return rspBuilder.build();
            }
            for (String refuseMember : refuseMembers) {
                identifierList.remove(refuseMember);
            }
        }
        // 2.2 获取群成员信息
        Map<String, IUser.UserInfoRsp> tempMap = getUserInfoByIdentifiersMap(identifierList);
        // tempMap holds every resolved identifier; userInfoMap keeps only those not yet in the
        // group, so a request naming only current members returns SUCCESS without writing.
        Map<String, IUser.UserInfoRsp> userInfoMap = new HashMap<>();
        for (Map.Entry entry : tempMap.entrySet()) {
            IUser.UserInfoRsp userInfoRsp = (IUser.UserInfoRsp) entry.getValue();
            if (!groupConversation.getUserIds().contains(userInfoRsp.getId())) {
                userInfoMap.put(entry.getKey().toString(), userInfoRsp);
            }
        }
        if (userInfoMap.isEmpty()) {
            return rspBuilder.setCode(ICommon.Code.SUCCESS).build();
        }
        // For approval-required groups, sends the request for the resolved invitees in tempMap and
        // returns GROUP_ADD_APPLY without changing the group.
        if (!isInner && groupConversation.isAddGroupNeedApply() && !groupConversation.getManagerIds().contains(userId)) {
            pushRobotMessage(operator, groupConversation, tempMap, 1);
            return rspBuilder.setCode(ICommon.Code.GROUP_ADD_APPLY).build();
        }
        // 获取群成员信息，发送变化消息时用
        IUser.UserInfoListRsp oldMembers = getOldMembers(groupConversation.getUserIds());
        // 群成员的identifier，这里去重
        List<String> oldIdentifiers = oldMembers.getUserInfoList().stream().map(IUser.UserInfoRsp::getIdentifier).collect(Collectors.toList());
        // The old member list is read before any id is appended, so the two pushes below reach
        // separate audiences; duplicates are removed from it.
        oldIdentifiers = listUnique(oldIdentifiers);
        // The limit counts current plus new members; with limit 200, 198 members plus 3 invitees
        // is rejected.
        if ((groupConversation.getUserIds().size() + userInfoMap.size()) > groupMemberQuantityLimit) {
            log.error("群成员数据错误");
            return rspBuilder.setCode(ICommon.Code.GROUP_MEMBER_QUANTITY_LIMIT).build();
        }
        // 3.1 创建群用户会话设置（之前没有参与群会话或已经退出了群会话的用户），并修改群会话信息
        List<GroupMemberConversationSetting> inviteUserNotHaveGroupMemberConversationSetting = new LinkedList<>();
        List<Long> inviteUserIds = new LinkedList<>();
        // oldStatusMap records the prior status of each reused setting so revertInvitedSettings
        // can restore it; settings created fresh have no entry and are deleted on rollback.
        Map<Long, Integer> oldStatusMap = new HashMap<>();
        List<String> inviteUserIdentifies = new ArrayList<>();
        List<GroupMemberConversationSetting> existGroupMemberConversationSettingList = groupMemberConversationSettingRepository.findByConversationId(conversationId);
        Map<Long, GroupMemberConversationSetting> userConversationMap = new HashMap<>();
        for (GroupMemberConversationSetting user : existGroupMemberConversationSettingList) {
            userConversationMap.put(user.getUserId(), user);
        }
        List<Long> existUserConversationUserIds = existGroupMemberConversationSettingList.stream().map(GroupMemberConversationSetting::getUserId).collect(Collectors.toList());
        // Walks identifierList rather than the map to keep request order; each new id is appended
        // straight onto the conversation's user list before the save below.
        identifierList.forEach(identifier -> {
            IUser.UserInfoRsp memberUserInfoRsp = userInfoMap.get(identifier);
            if (Objects.nonNull(memberUserInfoRsp)) {
                inviteUserIds.add(memberUserInfoRsp.getId());
                inviteUserIdentifies.add(memberUserInfoRsp.getIdentifier());
                // 修改群会话信息
                groupConversation.getUserIds().add(memberUserInfoRsp.getId());
                // 新增群会话用户设置
                if (!existUserConversationUserIds.contains(memberUserInfoRsp.getId())) {
                    //原来的用户会话不存在，则需要创建用户会话
                    inviteUserNotHaveGroupMemberConversationSetting.add(GroupMemberConversationSetting.getInstance(memberUserInfoRsp.getId(), groupConversation, groupConversation.isEncrypted()));
                } else {
                    //原来存在但是被标记为HIDE，也需要将其标记为SHOW
                    GroupMemberConversationSetting groupMemberConversationSetting = userConversationMap.get(memberUserInfoRsp.getId());
                    // A reused setting is only written, and only recorded for rollback, when its
                    // status is not already STATUS_NORMAL.
                    if (Objects.nonNull(groupMemberConversationSetting) && groupMemberConversationSetting.getStatus() != GroupMemberConversationSetting.STATUS_NORMAL) {
                        oldStatusMap.put(memberUserInfoRsp.getId(), groupMemberConversationSetting.getStatus());
                        groupMemberConversationSetting.setStatus(GroupMemberConversationSetting.STATUS_NORMAL);
                        inviteUserNotHaveGroupMemberConversationSetting.add(groupMemberConversationSetting);
                    }
                }
            }
        });
        groupConversation.setLastUpdateTime(System.currentTimeMillis());
        // 3.2 修改群会话信息
        save(groupConversation);
        // 3.3 更新群成员会话设置的更新时间
        updateUserConversationTime(groupConversation);
        // 3.4 添加用户群会话设置
        if (listNoEmpty(inviteUserNotHaveGroupMemberConversationSetting)) {
            groupMemberConversationSettingRepository.saveAll(inviteUserNotHaveGroupMemberConversationSetting);
        }
        // Invitees are added to UserGroupInfo before the pushes.
        userGroupInfoService.add(conversationId, inviteUserIdentifies);

        // 4 推送消息
        try {
            List<GroupChat.UserInfo> invitedGroupMessageUserInfo = getGroupMessageUserInfo(inviteUserIds, groupConversation);
            SystemMessage.OperatorInfo operatorInfo = getOperatorInfo(operator, deviceId, groupConversation);
            // The same invited-member list is built twice, with the last flag false for old
            // members and true for new ones, and each version is pushed to its own identifier
            // list.
            SystemMessage.InviteGroupMemberMsg oldMemberInviteMsg = groupSystemMessageService.getInviteGroupMemberMsg(groupConversation, operatorInfo, invitedGroupMessageUserInfo, false);

            //发送sys消息给旧群成员
            boolean pushToOldMember = pushSystemMessageService.pushToGroup(SystemMessage.Cmd.INVITE_GROUP_MEMBER, groupConversation.getId(), oldMemberInviteMsg, oldIdentifiers);

            SystemMessage.InviteGroupMemberMsg newMemberInviteMsg = groupSystemMessageService.getInviteGroupMemberMsg(groupConversation, operatorInfo, invitedGroupMessageUserInfo, true);
            //发送sys消息给新群成员
            boolean pushToNewMember = pushSystemMessageService.pushToGroup(SystemMessage.Cmd.INVITE_GROUP_MEMBER, groupConversation.getId(), newMemberInviteMsg, inviteUserIdentifies);

            if (pushToOldMember && pushToNewMember) {
                rspBuilder.setCode(ICommon.Code.SUCCESS);
                return rspBuilder.build();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 5. 推送失败，数据回滚
        //    删除群会话设置，恢复群会话信息
        revertInvitedSettings(inviteUserNotHaveGroupMemberConversationSetting, oldStatusMap);
        groupConversation.getUserIds().removeAll(inviteUserIds);
        save(groupConversation);
        rspBuilder.setCode(ICommon.Code.FAIL);
        return rspBuilder.build();
    }

    /**
     * 推送机器人消息
     *
     * @param operator          操作者
     * @param groupConversation 群会话
     * @param tempMap           用户identifier:用户
     * @param type              1 邀请 2分享
     */
    private void pushRobotMessage(IUser.UserInfoRsp operator, GroupConversation groupConversation, Map<String, IUser.UserInfoRsp> tempMap, int type) {
        // Builds one HTML body shared by all requests. Type 1 names the operator who invited the
        // applicant; type 2 says the applicant used a QR code the operator shared. Other types
        // leave the body empty.
        StringBuilder htmlContent = new StringBuilder();
        htmlContent.append("<html><head><meta charset=\"utf-8\"></head><body>");
        if (type == 1) {
            htmlContent.append("被");
            htmlContent.append(operator.getLastName());
            htmlContent.append(operator.getFirstName());
            htmlContent.append("邀请加入\"");
            htmlContent.append(groupConversation.getName());
            htmlContent.append("\"");
        }
        if (type == 2) {
            htmlContent.append("通过");
            htmlContent.append(operator.getLastName());
            htmlContent.append(operator.getFirstName());
            htmlContent.append("分享的二维码，申请加入\"");
            htmlContent.append(groupConversation.getName());
            htmlContent.append("\"");
        }
        htmlContent.append("</body></html>");
        PrivateChatServicePrx privateChatServicePrx = (PrivateChatServicePrx) TarsUtil.getPrx(PrivateChatServicePrx.class, ServantNames.PRIVATE_CHAT_SERVICE);
        // Sends one SendMessageReq per applicant, carrying one ROBOT_MESSAGE content per device of
        // every manager. The JSON payload holds the applicant's identifier and the conversation
        // id.
        Iterator<Map.Entry<String, IUser.UserInfoRsp>> tempMapEntryIterator = tempMap.entrySet().iterator();
        //遍历每个申请入群的用户，依次发送消息,并设置receiver
        while (tempMapEntryIterator.hasNext()) {
            Map.Entry tempMapEntry = tempMapEntryIterator.next();
            String identifier = (String) tempMapEntry.getKey();
            IUser.UserInfoRsp userInfoRsp = (IUser.UserInfoRsp) tempMapEntry.getValue();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("identifier", identifier);

            jsonObject.put("conversationId", groupConversation.getId());
            ChatMessage.SendMessageReq.Builder sendMessageReq = ChatMessage.SendMessageReq.newBuilder();
            sendMessageReq.setId(UUID.randomUUID().toString());

            //设置会话环境
            ChatMessage.Identifier systemSender = ChatMessage.Identifier.newBuilder().setIdentifier("SYSTEM").build();
            // The sender is the fixed "SYSTEM" identity in a SYSTEM conversation with id
            // "joinGroupNotice", not the operator.
            ChatMessage.Conversation.Builder chatMessageConversation = ChatMessage.Conversation.newBuilder();
            chatMessageConversation.setConversationType(ChatMessage.ConversationType.SYSTEM);
            chatMessageConversation.setConversationId("joinGroupNotice");
            sendMessageReq.setConversation(chatMessageConversation);

            //发送给当前群的所有管理员
            for (long managerId : groupConversation.getManagerIds()) {
                String receiverIdentifier = getIdentifierByUserId(managerId);
                // Each manager device is its own receiver; a manager with no devices gets no
                // content.
                List<Long> deviceIdList = getUserDeviceIds(receiverIdentifier);
                deviceIdList.forEach(deviceId -> {
                    ChatMessage.Identifier receiver = ChatMessage.Identifier.newBuilder().setIdentifier(receiverIdentifier).setDeviceId(deviceId).build();
                    ChatMessage.Content.Builder content = ChatMessage.Content.newBuilder();
                    content.setType(ChatMessage.Type.ROBOT_MESSAGE);
                    Robot robot = Robot.of(userInfoRsp.getAvatar(), userInfoRsp.getLastName() + userInfoRsp.getFirstName(), htmlContent.toString(), 1, jsonObject.toJSONString());
                    content.setMessage(JSON.toJSONString(robot));
                    content.setSender(systemSender);
                    content.setReceiver(receiver);
                    sendMessageReq.addContent(content);
                });
            }
            PrivateChat.SendMessageReq.Builder privateChatSendReqBuilder = PrivateChat.SendMessageReq.newBuilder();
            // The serialized chat request becomes the body of a private-chat send with command id
            // 1000.
            privateChatSendReqBuilder.setCmdId(1000);
            privateChatSendReqBuilder.setBody(sendMessageReq.build().toByteString());
            privateChatServicePrx.sendMessage(privateChatSendReqBuilder.build());
        }
    }

    /**
     * 获取群成员信息
     *
     * @param idList 群内成员
     * @return :
     **/
    private IUser.UserInfoListRsp getOldMembers(List<Long> idList) {
        // Looks up the given ids in one call; callers take identifiers from the result to address
        // existing members.
        IUser.GetUserInfoByIdListReq.Builder builder = IUser.GetUserInfoByIdListReq.newBuilder();
        builder.addAllId(idList);
        return getUserServicePrx().getUserInfoByIdList(builder.build());
    }

    /**
     * 获取群主的identifier
     *
     * @param userInfoListRsp 群成员信息
     * @param ownerId         群主id
     * @return : 返回群主identifier
     **/
    private String getOwnerIdentifier(IUser.UserInfoListRsp userInfoListRsp, long ownerId) {
        // Returns the identifier of the member whose id equals ownerId, or "" when the list lacks
        // it.
        for (IUser.UserInfoRsp userInfoRsp : userInfoListRsp.getUserInfoList()) {
            if (userInfoRsp.getId() == ownerId) {
                return userInfoRsp.getIdentifier();
            }
        }
        return "";
    }

    /**
     * Public entry that always applies the manager and tag checks.
     */
    public GroupChat.DelGroupConversationMemberRsp delGroupConversationMember(Long userId, int deviceId, String conversationId, List<String> identifierList) {
        return delGroupConversationMember(userId, deviceId, conversationId, identifierList, true);
    }

    /**
     * Removes members by identifier. With auth true, only managers may remove, and not from
     * department or company groups. Ids, managers and owner are updated and saved first; a removed
     * owner is replaced by the first remaining member. Settings are reset, then a dismiss message
     * (no members left) or a delete message is pushed. On success, the reset settings and
     * UserGroupInfo are written in a background task; on failure, the conversation and settings
     * are restored.
     */
    public GroupChat.DelGroupConversationMemberRsp delGroupConversationMember(Long userId, int deviceId, String conversationId, List<String> identifierList, boolean auth) {
        // 去重
        identifierList = listUnique(identifierList);
        GroupChat.DelGroupConversationMemberRsp.Builder rspBuilder = GroupChat.DelGroupConversationMemberRsp.newBuilder();
        rspBuilder.setCode(ICommon.Code.FAIL);
        // 校验： 是否是管理员权限（if true）
        GroupConversation groupConversation = get(conversationId);
        // 1. 获取会话
        if (auth) {
            if (Objects.isNull(groupConversation) || !groupConversation.isManager(userId)) {
                log.info("无权限删除");
                return rspBuilder.build();
            }
            if (groupConversation.getTag() == GroupChat.ChatTag.CHAT_TAG_DEPARTMENT_VALUE) {
                return rspBuilder.setCode(ICommon.Code.GROUP_DEPARTMENT_CANNOT_CHANGE_MEMBER).build();
            }
            if (groupConversation.getTag() == GroupChat.ChatTag.CHAT_TAG_COMPANY_VALUE) {
                return rspBuilder.setCode(ICommon.Code.GROUP_COMPANY_CANNOT_CHANGE_MEMBER).build();
            }
        }
        // 2.1 获取操作者信息
        IUser.UserInfoRsp operator = getUserInfoById(userId);
        if (!Result.isSuccess(operator.getCode())) {
            log.info("未找到用户");
            return rspBuilder.build();
        }
        // 2.2 获取被删除成员信息
        Map<String, IUser.UserInfoRsp> deleteUserMap = getUserInfoByIdentifiersMap(identifierList);
        // Identifiers the user service cannot resolve are ignored; if none resolve, nothing
        // changes.
        if (deleteUserMap.isEmpty()) {
            return rspBuilder.build();
        }

        // 3.1 修改群会话
        List<Long> deleteUserIds = new LinkedList<>();
        // deleteManagerIds and removedUserIds record exactly what was taken out, so the rollback
        // can put it back.
        List<Long> deleteManagerIds = new LinkedList<>();
        List<Long> removedUserIds = new LinkedList<>();

        int firstDelete = Integer.MAX_VALUE;
        for (String identifier : identifierList) {
            IUser.UserInfoRsp userInfoRsp = deleteUserMap.get(identifier);
            if (Objects.nonNull(userInfoRsp)) {
                deleteUserIds.add(userInfoRsp.getId());
                int index = groupConversation.getUserIds().indexOf(userInfoRsp.getId());
                if (index != -1) {
                    firstDelete = Math.min(firstDelete, index);
                    removedUserIds.add(userInfoRsp.getId());
                }
                groupConversation.getUserIds().remove(userInfoRsp.getId());
                if (groupConversation.getManagerIds().contains(userInfoRsp.getId())) {
                    deleteManagerIds.add(userInfoRsp.getId());
                    groupConversation.getManagerIds().remove(userInfoRsp.getId());
                }
            }
        }

        groupConversation.setLastUpdateTime(System.currentTimeMillis());
        //重新选择一个群主
        long ownerId = groupConversation.getOwnerId();
        long newOwner = 0L;
        // The new owner is the member now at index 0; e.g. users [5,8,9] with owner 5 removed
        // leave [8,9], so 8 becomes owner. newOwner stays non-zero only when that member was
        // promoted to manager here, so the rollback strips manager rights only from someone who
        // lacked them.
        if (!groupConversation.getUserIds().contains(ownerId)) {
            if (!groupConversation.getUserIds().isEmpty()) {
                newOwner = groupConversation.getUserIds().get(0);
                groupConversation.setOwnerId(newOwner);
                if (!groupConversation.getManagerIds().contains(newOwner)) {
                    groupConversation.getManagerIds().add(newOwner);
                } else {
                    //新群主已是管理员，回滚时无需从管理员中移除
                    newOwner = 0L;
                }
            }
        }


        save(groupConversation);
        // 3.2 更新群成员会话设置的更新时间
        updateUserConversationTime(groupConversation);
        // 3.3 修改群会话设置
        List<GroupMemberConversationSetting> groupMemberConversationSettingList = groupMemberConversationSettingRepository.findByConversationIdAndUserIdIn(conversationId, deleteUserIds);
        List<GroupMemberConversationSetting> groupMemberConversationSettingListCopy = new LinkedList<>();
        // deleteUserIds is reused: it now collects only users whose setting was not already
        // STATUS_DELETE, i.e. those really leaving, and these drive the message below.
        deleteUserIds.clear();
        //修改用户会话相关信息
        groupMemberConversationSettingList.forEach(userConversation -> {
            // A JSON round trip makes an independent copy of each setting before it is changed;
            // the rollback saves these copies back.
            GroupMemberConversationSetting groupMemberConversationSettingCopy = JSON.parseObject(JSON.toJSONString(userConversation), GroupMemberConversationSetting.class);
            groupMemberConversationSettingListCopy.add(groupMemberConversationSettingCopy);
            userConversation.setGroupNickname("");
            userConversation.setGroupRemark("");
            userConversation.setAnonymous(false);
            if (userConversation.getStatus() != GroupMemberConversationSetting.STATUS_DELETE) {
                userConversation.setStatus(GroupMemberConversationSetting.STATUS_DELETE);
                deleteUserIds.add(userConversation.getUserId());
            }
        });
        // Quit statistics are recorded for every requested identifier before the push, whatever
        // its outcome.
        for (String identifier : identifierList) {
            StatisticsService.addEvent(identifier, Statistics.EVENT.QUITE_GROUP);
        }

        // If every target was already deleted, no message is sent and SUCCESS is returned; the
        // conversation changes are already saved.
        if (deleteUserIds.isEmpty()) {
            log.info("无需删除成员:{}", conversationId);
            rspBuilder.setCode(ICommon.Code.SUCCESS);
        } else {
            // 4. 发送系统消息
            try {
                boolean push = true;
                // With no members left the group is dismissed, and GROUP_DISMISS is pushed instead
                // of a delete message.
                if (groupConversation.getUserIds().isEmpty()) {
                    // 4.1 解散群
                    SystemMessage.GroupDismissMsg.Builder groupDismissMsg = SystemMessage.GroupDismissMsg.newBuilder();
                    groupDismissMsg.setConversationId(groupConversation.getId());
                    groupDismissMsg.setOperatorInfo(getOperatorInfo(operator, deviceId, groupConversation));
                    // 4.3 推送解散群消息
                    push = pushSystemMessageService.pushToGroup(SystemMessage.Cmd.GROUP_DISMISS, groupConversation.getId(), groupDismissMsg.build());
                } else {
                    // 4.1 创建删除群成员系统信息
                    SystemMessage.DeleteGroupMemberMsg.Builder deleteGroupMemberMsg = SystemMessage.DeleteGroupMemberMsg.newBuilder();
                    deleteGroupMemberMsg.setConversationId(groupConversation.getId());
                    deleteGroupMemberMsg.setOperatorInfo(getOperatorInfo(operator, deviceId, groupConversation));
                    // Deleted-user entries are built against the updated conversation, so they
                    // carry group nicknames from its nickname map.
                    deleteGroupMemberMsg.addAllDeletedUserInfo(getConversationUserInfo(deleteUserIds, groupConversation));
                    deleteGroupMemberMsg.setAvatar(groupConversation.getAvatar());
                    push = pushSystemMessageService.pushToGroup(SystemMessage.Cmd.DELETE_GROUP_MEMBER, groupConversation.getId(), deleteGroupMemberMsg.build());
                }
                if (push) {
                    log.info("删除成功:{}", conversationId);
                    rspBuilder.setCode(ICommon.Code.SUCCESS);
                    List<String> finalIdentifierList = identifierList;
                    // The settings and UserGroupInfo writes run in a background task, so the
                    // response can return before they finish. finalIdentifierList exists because
                    // the parameter was reassigned and the anonymous class needs an effectively
                    // final variable.
                    BaseTask baseTask = new BaseTask() {
                        @Override
                        public void run() {
                            groupMemberConversationSettingRepository.saveAll(groupMemberConversationSettingList);
                            userGroupInfoService.deleteUserGroupInfo(conversationId, finalIdentifierList);
                        }
                    };
                    baseTask.startTask();

                    return rspBuilder.build();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 4.4 推送失败，数据回滚
            log.info("删除失败:{}", conversationId);
            // Rollback appends the removed ids back, restores removed managers and the old owner,
            // drops a newly promoted owner from managers, saves, then saves the setting copies.
            groupConversation.getUserIds().addAll(removedUserIds);
            groupConversation.getManagerIds().addAll(deleteManagerIds);
            groupConversation.setOwnerId(ownerId);
            if (newOwner != 0L) {
                groupConversation.getManagerIds().remove(newOwner);
            }
            save(groupConversation);
            groupMemberConversationSettingRepository.saveAll(groupMemberConversationSettingListCopy);
            rspBuilder.setCode(ICommon.Code.FAIL);
        }
        return rspBuilder.build();
    }

    /**
     * Removes the caller from a group; inner skips the department/company restriction. A caller
     * already outside the group gets SUCCESS. If the owner quits, the first remaining member
     * becomes owner and manager; if nobody remains, the conversation is deleted without any push.
     * Otherwise it saves, clears the caller's nickname, remark and anonymity, and pushes to
     * remaining members and the caller's other devices. If a push fails, everything is restored.
     */
    public GroupChat.QuitGroupConversationRsp quitGroupConversation(Long userId, int deviceId, String conversationId, boolean inner) {
        GroupChat.QuitGroupConversationRsp.Builder rspBuilder = GroupChat.QuitGroupConversationRsp.newBuilder();
        rspBuilder.setCode(ICommon.Code.FAIL);

        // 1. 判断群会话是否存在
        GroupConversation groupConversation = get(conversationId);
        GroupMemberConversationSetting groupMemberConversationSetting = getUserConversation(userId.longValue(), conversationId);
        if (Objects.isNull(groupConversation) || Objects.isNull(groupMemberConversationSetting)) {
            return rspBuilder.build();
        }
        //部门群、企业群不能退群
        if (!inner) {
            if (groupConversation.getTag() == GroupChat.ChatTag.CHAT_TAG_DEPARTMENT_VALUE) {
                return rspBuilder.setCode(ICommon.Code.GROUP_DEPARTMENT_CANNOT_CHANGE_MEMBER).build();
            }
            if (groupConversation.getTag() == GroupChat.ChatTag.CHAT_TAG_COMPANY_VALUE) {
                return rspBuilder.setCode(ICommon.Code.GROUP_COMPANY_CANNOT_CHANGE_MEMBER).build();
            }
        }
        // 2. 判断人员是否在群聊中
        if (!groupConversation.isHasUser(userId)) {
            rspBuilder.setCode(ICommon.Code.SUCCESS);
            return rspBuilder.build();
        }
        // 3. 获取操作者信息
        IUser.UserInfoRsp operator = getUserInfoById(userId);
        if (!Result.isSuccess(operator.getCode())) {
            return rspBuilder.build();
        }
        // 4. 修改群会话信息
        List<Long> userIdListTemp = new LinkedList<>(groupConversation.getUserIds());
        List<Long> managerIdListTemp = new LinkedList<>(groupConversation.getManagerIds());
        groupConversation.getUserIds().remove(userId);
        groupConversation.getManagerIds().remove(userId);
        // 5. 创建系统消息
        SystemMessage.QuitGroupMemberMsg.Builder quitGroupMemberMsg = SystemMessage.QuitGroupMemberMsg.newBuilder();
        quitGroupMemberMsg.setConversationId(groupConversation.getId());
        quitGroupMemberMsg.setOperatorInfo(getOperatorInfo(operator, deviceId, groupConversation));
        // isOwner is read after the removal, but ownerId is only changed below, so it still refers
        // to the quitting user.
        boolean isOwner = groupConversation.isOwner(userId);

        //群主退群后，群成员中第一个成为群主，并获得管理权
        if (isOwner && !groupConversation.getUserIds().isEmpty()) {
            Long newOwnerId = groupConversation.getUserIds().get(0);
            groupConversation.setOwnerId(newOwnerId);
            if (!groupConversation.getManagerIds().contains(newOwnerId)) {
                groupConversation.getManagerIds().add(newOwnerId);
            }
            // The new owner is named in the message only when their info loads; ownership passes
            // either way.
            IUser.UserInfoRsp newOwnerUserInfo = getUserInfoById(newOwnerId);
            //能获取到新群主的用户信息时，在消息中带上新群主
            if (Result.isSuccess(newOwnerUserInfo.getCode())) {
                quitGroupMemberMsg.setIsOwnerQuit(true);
                ConversationCommonData.UserInfo.Builder newOwner = ConversationCommonData.UserInfo.newBuilder();
                newOwner.setIdentifier(newOwnerUserInfo.getIdentifier());
                newOwner.setFirstName(newOwnerUserInfo.getFirstName());
                newOwner.setLastName(newOwnerUserInfo.getLastName());
                quitGroupMemberMsg.setNewOwner(newOwner);
            }
        }
        //群里已经没有人时，删除这个群会话
        if (groupConversation.getUserIds().isEmpty()) {
            // Last member gone: the conversation is deleted and SUCCESS returned; the quitter's
            // setting and UserGroupInfo are not touched on this path.
            groupConversationRepository.delete(groupConversation);
            rspBuilder.setCode(ICommon.Code.SUCCESS);
            return rspBuilder.build();
        }
        groupConversation.setLastUpdateTime(System.currentTimeMillis());
        save(groupConversation);
        // 5. 修改用户群会话
        GroupMemberConversationSetting groupMemberConversationSettingCopy = JSON.parseObject(JSON.toJSONString(groupMemberConversationSetting), GroupMemberConversationSetting.class);
        // The copy taken just above, before nickname, remark and anonymity are cleared, lets the
        // rollback save the original back.
        groupMemberConversationSetting.setGroupNickname("");
        groupMemberConversationSetting.setGroupRemark("");
        groupMemberConversationSetting.setAnonymous(false);
        groupMemberConversationSettingRepository.save(groupMemberConversationSetting);
        // 6. 更新群成员会话设置的更新时间
        updateUserConversationTime(groupConversation);

        //删除UserGroupService的该group的相关信息
        userGroupInfoService.deleteUserGroupInfo(conversationId, operator.getIdentifier());

        StatisticsService.addEvent(operator.getIdentifier(), Statistics.EVENT.QUITE_GROUP);

        // 8. 发送系统消息
        try {
            // Recipients are the remaining members, looked up after the quitter was removed.
            IUser.UserInfoListRsp members = getOldMembers(groupConversation.getUserIds());
            quitGroupMemberMsg.setAvatar(groupConversation.getAvatar());
            boolean pushToGroupResult = pushSystemMessageService.pushToGroup(SystemMessage.Cmd.QUIT_GROUP_MEMBER, groupConversation.getId(), quitGroupMemberMsg.build(), members.getUserInfoList()
                    .stream().map(IUser.UserInfoRsp::getIdentifier).collect(Collectors.toList()));

            AtomicBoolean pushToPersonResult = new AtomicBoolean(true);
            Map<Long, IUser.UserInfoAndDevice> userInfoAndDeviceMap = getUserInfoAndDeviceMap(Collections.singletonList(userId));
            IUser.UserInfoAndDevice userInfoAndDevice = userInfoAndDeviceMap.get(userId);
            if (Objects.nonNull(userInfoAndDevice)) {
                // Devices of the quitter other than deviceId, the one that made the request,
                // receive the quit message directly.
                userInfoAndDevice.getDeviceIdList().forEach(id -> {
                    if (id.intValue() != deviceId) {
                        pushToPersonResult.set(PushSystemMessageUtil.pushToPerson(10004, userInfoAndDevice.getUserInfo().getIdentifier(), id, groupConversation.getId(), quitGroupMemberMsg.build()));
                    }
                });
            }

            if (pushToGroupResult && pushToPersonResult.get()) {
                rspBuilder.setCode(ICommon.Code.SUCCESS);
                return rspBuilder.build();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 9. 发送系统消息失败，数据回滚
        groupConversation.setUserIds(userIdListTemp);
        // Rollback reinstates the copied lists and, for an owner, ownership and manager rights,
        // then saves the conversation and the setting copy.
        groupConversation.setManagerIds(managerIdListTemp);
        if (isOwner) {
            groupConversation.setOwnerId(userId);
            groupConversation.getManagerIds().add(userId);
        }
        save(groupConversation);
        groupMemberConversationSettingRepository.save(groupMemberConversationSettingCopy);
        rspBuilder.setCode(ICommon.Code.FAIL);
        return rspBuilder.build();
    }

    /**
     * Sets the per-user flag and bumps the setting's timestamp so the change shows in the caller's
     * next address-list and list sync.
     */
    public GroupChat.SaveToAddressListRsp saveToAddressList(long userId, String conversationId, boolean saveToAddressList) {
        GroupChat.SaveToAddressListRsp.Builder rspBuilder = GroupChat.SaveToAddressListRsp.newBuilder();
        rspBuilder.setCode(ICommon.Code.FAIL);
        log.info("保存到通讯录：{}, {}", conversationId, saveToAddressList);
        GroupMemberConversationSetting groupMemberConversationSetting =
                groupMemberConversationSettingRepository.findByUserIdAndConversationId(userId, conversationId);
        if (Objects.isNull(groupMemberConversationSetting)) {
            return rspBuilder.build();
        }
        groupMemberConversationSetting.setSaveToAddressList(saveToAddressList);
        groupMemberConversationSetting.setLastUpdateTimestamp(System.currentTimeMillis());
        saveUserConversation(groupMemberConversationSetting);
        rspBuilder.setCode(ICommon.Code.SUCCESS);
        return rspBuilder.build();
    }

    /**
     * Incremental address-list sync: the user's settings with chat type 2, saved to the address
     * list and updated after lastUpdateTimestamp, newest first. organizationId of 0 or less
     * returns groups of any organization; a positive value keeps only groups with that
     * topOrganizationId. Groups the user no longer belongs to are left out. Unlike list(), no new
     * timestamp is returned.
     */
    public GroupChat.AddressListRsp getAddressList(long userId, long lastUpdateTimestamp, int organizationId) {
        GroupChat.AddressListRsp.Builder rspBuilder = GroupChat.AddressListRsp.newBuilder();
        List<GroupMemberConversationSetting> addressListGroupMemberConversationSetting =
                groupMemberConversationSettingRepository.findByUserIdAndChatTypeAndLastUpdateTimestampGreaterThanAndSaveToAddressListOrderByLastUpdateTimestampDesc(
                        userId,
                        2,
                        lastUpdateTimestamp,
                        true);
        log.info("群聊通讯录列表-{}", addressListGroupMemberConversationSetting.size());
        if (addressListGroupMemberConversationSetting.isEmpty()) {
            rspBuilder.setCode(ICommon.Code.SUCCESS);
            return rspBuilder.build();
        }
        List<String> conversationIdList = addressListGroupMemberConversationSetting.stream()
                .map(GroupMemberConversationSetting::getConversationId)
                .collect(Collectors.toList());
        List<GroupConversation> groupConversationList;
        if (organizationId <= 0) {
            groupConversationList = groupConversationRepository.findAllByIdIn(conversationIdList);
        } else {
            groupConversationList = groupConversationRepository.findAllByIdInAndTopOrganizationId(conversationIdList, organizationId);
        }
        if (groupConversationList.isEmpty()) {
            rspBuilder.setCode(ICommon.Code.SUCCESS);
            return rspBuilder.build();
        }
        Map<String, GroupConversation> conversationMap = new LinkedHashMap<>();
        List<Long> userIdList = new LinkedList<>();
        // Member ids of all groups are collected for one batched user lookup; ids shared across
        // groups appear more than once in the list.
        groupConversationList.forEach(conversation -> {
            conversationMap.put(conversation.getId(), conversation);
            userIdList.addAll(conversation.getUserIds());
        });
        Map<Long, IUser.UserInfoAndDevice> userInfoAndDeviceMap = getUserInfoAndDeviceMap(userIdList);
        log.info("群聊通讯录列表,start:{}", System.currentTimeMillis());
        Map<String, IContact.ContactInfo> contactMap = getContactMap(userId);
        addressListGroupMemberConversationSetting.forEach(userConversation -> {
            GroupConversation groupConversation = conversationMap.get(userConversation.getConversationId());
            if (Objects.nonNull(groupConversation) && groupConversation.getUserIds().contains(userId)) {
                rspBuilder.addAddressListInfo(getGroupUserConversation(groupConversation, userConversation, userInfoAndDeviceMap, contactMap));
            }
        });
        log.info("群聊通讯录列表,end:{}", System.currentTimeMillis());
        rspBuilder.setCode(ICommon.Code.SUCCESS);
        return rspBuilder.build();
    }

    /**
     * Returns the group's sequence id and chat type. A conversation stored without a positive
     * sequence id gets one assigned and saved on first request; if the id service fails, the call
     * returns FAIL.
     */
    public GroupChat.GetConversationInfoRsp getConversationInfo(String conversationId) {
        GroupChat.GetConversationInfoRsp.Builder rspBuilder = GroupChat.GetConversationInfoRsp.newBuilder();
        rspBuilder.setCode(ICommon.Code.FAIL);

        // 1. 获取会话信息
        GroupConversation groupConversation = get(conversationId);
        if (Objects.isNull(groupConversation)) {
            return rspBuilder.build();
        }
        // 2. 判断sequenceId是否有效，无效则重新获取
        if (groupConversation.getSequenceId() <= 0) {
            long sequenceId = getNewConversationSequenceId();
            if (sequenceId == 0) {
                return rspBuilder.build();
            }
            groupConversation.setSequenceId(sequenceId);
            save(groupConversation);
        }

        // 3. 返回会话信息
        rspBuilder.setSequenceId(groupConversation.getSequenceId());
        rspBuilder.setTypeValue(groupConversation.getChatType());
        rspBuilder.setCode(ICommon.Code.SUCCESS);
        return rspBuilder.build();
    }

    /**
     * 获取唯一id，作为群会话的SequenceId
     *
     * @return 如果成功返回id，否则返回0
     */
    private long getNewConversationSequenceId() {
        // Asks the id service for the next id under GROUP_CONVERSATION_SEQUENCE. A non-SUCCESS
        // code or any exception yields 0, which callers treat as failure.
        try {
            Id.GetIdReq.Builder builder = Id.GetIdReq.newBuilder();
            builder.setKey(GROUP_CONVERSATION_SEQUENCE);
            Id.GetIdRsp idRsp = getIdServicePrx().getId(builder.build());
            if (!idRsp.getCode().equals(ICommon.Code.SUCCESS)) {
                return 0;
            } else {
                return idRsp.getId();
            }
        } catch (Exception e) {
            log.info("获取会话sequenceId失败");
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Builds the join message with the inviter as operator on device 0. With isJoined true, it
     * also embeds the full group view, built with an empty contact map, for the new member; the
     * version for existing members carries no group view.
     */
    private SystemMessage.JoinGroupMsg getJoinGroupMsg(GroupConversation groupConversation, IUser.UserInfoRsp fromUserInfo, ConversationCommonData.UserInfo invitedUserInfo, ICommon.JoinType type, boolean isJoined) {
        SystemMessage.JoinGroupMsg.Builder joinGroupMsg = SystemMessage.JoinGroupMsg.newBuilder();
        joinGroupMsg.setConversationId(groupConversation.getId());
        joinGroupMsg.setFromInfo(getOperatorInfo(fromUserInfo, 0, groupConversation));
        joinGroupMsg.setJoinInfo(invitedUserInfo);
        joinGroupMsg.setTypeValue(type.getNumber());
        joinGroupMsg.setIsJoin(isJoined);
        joinGroupMsg.setAvatar(groupConversation.getAvatar());

        if (isJoined) {
            GroupChat.Info info = getGroupUserConversation(groupConversation, null, getUserInfoAndDeviceMap(groupConversation.getUserIds()), new HashMap<>());
            joinGroupMsg.setInfo((ConversationCommonData.Info) ProtoUtil.getMessage(info, ConversationCommonData.Info.newBuilder()));
        }

        return joinGroupMsg.build();
    }

    /**
     * Adds invitedIdentifier through an invitation or QR code from fromIdentifier. Checks run in
     * order: both users exist, group exists, not a department or company group,
     * only-manager-can-add, QR join allowed, capacity, not already a member, approval requirement.
     * Then the setting is created or revived, the id appended, and join messages pushed to old
     * members and the new member. On failure, UserGroupInfo, the setting and the id list are
     * rolled back.
     */
    public GroupChat.JoinGroupConversationRsp joinGroupConversation(String fromIdentifier, String invitedIdentifier, String conversationId, ICommon.JoinType type) {
        GroupChat.JoinGroupConversationRsp.Builder rspBuilder = GroupChat.JoinGroupConversationRsp.newBuilder();
        rspBuilder.setCode(ICommon.Code.FAIL);

        // 1. 获取邀请人和被邀请人信息
        IUser.GetUserInfoByIdentifierListReq.Builder getUserInfo = IUser.GetUserInfoByIdentifierListReq.newBuilder();
        getUserInfo.addAllIdentifier(Arrays.asList(fromIdentifier, invitedIdentifier));
        IUser.UserInfoListRsp userInfoListRsp = getUserServicePrx().getUserInfoByIdentifierList(getUserInfo.build());
        // Both identifiers must resolve; any other count is reported as an invalid QR code.
        if (userInfoListRsp.getUserInfoCount() != 2) {
            rspBuilder.setCode(ICommon.Code.GROUP_QR_CODE_INVALID);
            rspBuilder.setJoinResult(ICommon.JoinResult.QR_CODE_INVALID);
            return rspBuilder.build();
        }
        // 2. 获取群会话信息
        GroupConversation groupConversation = get(conversationId);
        //这种情况应该状态是QR_CODE_INVALID
        if (Objects.isNull(groupConversation)) {
            rspBuilder.setCode(ICommon.Code.GROUP_QR_CODE_INVALID);
            rspBuilder.setJoinResult(ICommon.JoinResult.QR_CODE_INVALID);
            return rspBuilder.build();
        }
        if (groupConversation.getTag() == GroupChat.ChatTag.CHAT_TAG_DEPARTMENT_VALUE) {
            return rspBuilder.setCode(ICommon.Code.GROUP_DEPARTMENT_CANNOT_CHANGE_MEMBER).build();
        }
        if (groupConversation.getTag() == GroupChat.ChatTag.CHAT_TAG_COMPANY_VALUE) {
            return rspBuilder.setCode(ICommon.Code.GROUP_COMPANY_CANNOT_CHANGE_MEMBER).build();
        }
        // 3. 判断是否可以添加群聊
        long userId = getUserIdByIdentifier(fromIdentifier);
        if (groupConversation.isOnlyManagerCanAdd() && !groupConversation.getManagerIds().contains(userId)) {
            return rspBuilder.setCode(ICommon.Code.GROUP_ONLY_MANAGER_CAN_ADD).build();
        }
        if (!groupConversation.isAddGroupByQrCode() && type.equals(ICommon.JoinType.QR_CODE)) {
            return rspBuilder.setCode(ICommon.Code.GROUP_CAN_NOT_ADD_GROUP_BY_QRCODE).build();
        }
        // 4. 判断群成员是否超过总数限制
        if (groupConversation.getUserIds().size() >= groupMemberQuantityLimit) {
            // Uses >= because one member is being added; with limit 200, a group of 200 is full
            // while one of 199 accepts.
            rspBuilder.setJoinResult(ICommon.JoinResult.MEMBER_ENOUGH);
            rspBuilder.setCode(ICommon.Code.GROUP_MANAGER_LIMIT);
            return rspBuilder.setCode(ICommon.Code.GROUP_MEMBER_QUANTITY_LIMIT).build();
        }
        // 5. 判断被邀请人是否已经加入群聊
        Map<String, IUser.UserInfoRsp> userInfoRspMap = new HashMap<>(2);
        userInfoListRsp.getUserInfoList().forEach(userInfoRsp -> userInfoRspMap.put(userInfoRsp.getIdentifier(), userInfoRsp));
        IUser.UserInfoRsp invitedUserInfo = userInfoRspMap.get(invitedIdentifier);
        if (groupConversation.getUserIds().contains(invitedUserInfo.getId())) {
            rspBuilder.setCode(ICommon.Code.SUCCESS);
            rspBuilder.setJoinResult(ICommon.JoinResult.ALREADY_JOIN);
            return rspBuilder.build();
        }

        // When joining needs approval and the inviter is not a manager, managers get a type-2
        // robot request for the invited user and nothing is written.
        if (groupConversation.isAddGroupNeedApply() && !groupConversation.getManagerIds().contains(userId)) {
            IUser.UserInfoRsp operator = userInfoRspMap.get(fromIdentifier);
            Map<String, IUser.UserInfoRsp> tempMap = new HashMap<>();
            tempMap.put(invitedIdentifier, userInfoRspMap.get(invitedIdentifier));
            pushRobotMessage(operator, groupConversation, tempMap, 2);
            return rspBuilder.setCode(ICommon.Code.GROUP_ADD_APPLY).build();
        }
        // 6. 创建用户群会话
        GroupMemberConversationSetting groupMemberConversationSetting = groupMemberConversationSettingRepository.findByUserIdAndConversationId(invitedUserInfo.getId(), conversationId);
        // oldStatusMap gets an entry only for an existing setting, so rollback restores its
        // status; a newly created setting is deleted instead.
        Map<Long, Integer> oldStatusMap = new HashMap<>();
        if (Objects.isNull(groupMemberConversationSetting)) {
            groupMemberConversationSetting = GroupMemberConversationSetting.getInstance(invitedUserInfo.getId(), groupConversation, groupConversation.isEncrypted());
        } else {
            oldStatusMap.put(invitedUserInfo.getId(), groupMemberConversationSetting.getStatus());
        }
        groupMemberConversationSetting.setStatus(GroupMemberConversationSetting.STATUS_NORMAL);
        saveUserConversation(groupMemberConversationSetting);
        // 7. 获取群成员信息，发送变化推送消息时用
        IUser.UserInfoListRsp oldMembers = getOldMembers(groupConversation.getUserIds());
        // 8. 修改群会话信息，并推送消息
        groupConversation.getUserIds().add(invitedUserInfo.getId());
        // Old members were read just before the id was appended, so the first push reaches only
        // them; the conversation is saved and member timestamps bumped before any push.
        groupConversation.setLastUpdateTime(System.currentTimeMillis());
        save(groupConversation);
        updateUserConversationTime(groupConversation);

        // 9. 推送消息
        try {
            List<ConversationCommonData.UserInfo> invitedGroupMessageUserInfo = getConversationUserInfo(Collections.singletonList(invitedUserInfo.getId()), groupConversation);
            SystemMessage.JoinGroupMsg oldJoinGroupMsg = getJoinGroupMsg(groupConversation, userInfoRspMap.get(fromIdentifier), invitedGroupMessageUserInfo.get(0), type, false);
            List<String> oldMemberIdentifiers = oldMembers.getUserInfoList().stream().map(IUser.UserInfoRsp::getIdentifier).collect(Collectors.toList());
            boolean pushToOldMember = pushSystemMessageService.pushToGroup(SystemMessage.Cmd.JOIN_GROUP, groupConversation.getId(), oldJoinGroupMsg, oldMemberIdentifiers);

            //群添加成员需要维护userGroupInfo表
            userGroupInfoService.add(conversationId, invitedIdentifier);
            // UserGroupInfo was updated between the two pushes and is deleted again on rollback;
            // this second message carries the group view for the new member.
            SystemMessage.JoinGroupMsg joinGroupMsg = getJoinGroupMsg(groupConversation, userInfoRspMap.get(fromIdentifier), invitedGroupMessageUserInfo.get(0), type, true);
            boolean pushToNewMember = pushSystemMessageService.pushToGroup(SystemMessage.Cmd.JOIN_GROUP, groupConversation.getId(), joinGroupMsg, Collections.singletonList(invitedIdentifier));
            if (pushToOldMember && pushToNewMember) {
                rspBuilder.setCode(ICommon.Code.SUCCESS);
                rspBuilder.setJoinResult(ICommon.JoinResult.JOIN_RESULT_SUCCESS);
                // On success, the response carries the group as the new member sees it, with their
                // own setting and contacts.
                rspBuilder.setConversationInfo(getGroupUserConversation(groupConversation, groupMemberConversationSetting, getUserInfoAndDeviceMap(groupConversation.getUserIds()), getContactMap(invitedUserInfo.getId())));
                return rspBuilder.build();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //状态出错，用户信息回滚
        userGroupInfoService.deleteUserGroupInfo(conversationId, invitedIdentifier);
        revertInvitedSettings(Collections.singletonList(groupMemberConversationSetting), oldStatusMap);
        groupConversation.getUserIds().remove(invitedUserInfo.getId());
        save(groupConversation);
        rspBuilder.setCode(ICommon.Code.FAIL);
        rspBuilder.setJoinResult(ICommon.JoinResult.JOIN_RESULT_FAIL);
        return rspBuilder.build();
    }

    /**
     * Sets one shared timestamp on every member setting of the group and saves them all, so each
     * member's list() sync picks up the change. Does nothing for a null group or one without
     * settings.
     */
    private void updateUserConversationTime(GroupConversation groupConversation) {
        if (Objects.isNull(groupConversation)) {
            return;
        }
        List<GroupMemberConversationSetting> groupMemberConversationSettingList = groupMemberConversationSettingRepository.findByConversationId(groupConversation.getId());
        if (listIsEmpty(groupMemberConversationSettingList)) {
            return;
        }
        long now = System.currentTimeMillis();
        groupMemberConversationSettingList.forEach(userConversation -> {
            userConversation.setLastUpdateTimestamp(now);
        });
        groupMemberConversationSettingRepository.saveAll(groupMemberConversationSettingList);
    }

    /**
     * Returns the group view: GROUP_NOT_EXIST when missing, FAIL for a non-group conversation.
     * userId 0 marks an internal call, so no per-user setting is loaded and the contact map stays
     * empty.
     */
    public GroupChat.GroupConversationDetailRsp getConversationDetail(String conversationId, long userId) {
        GroupChat.GroupConversationDetailRsp.Builder rspBuilder = GroupChat.GroupConversationDetailRsp.newBuilder();
        rspBuilder.setCode(ICommon.Code.FAIL);
        GroupConversation groupConversation = get(conversationId);
        if (Objects.isNull(groupConversation)) {
            return rspBuilder.setCode(ICommon.Code.GROUP_NOT_EXIST).build();
        }
        if (!groupConversation.isGroupChat()) {
            return rspBuilder.build();
        }
        GroupMemberConversationSetting groupMemberConversationSetting = null;
        boolean isInner = userId == 0;
        if (!isInner) {
            groupMemberConversationSetting = groupMemberConversationSettingRepository.findByUserIdAndConversationId(userId, conversationId);
        }

        Map<Long, IUser.UserInfoAndDevice> userInfoAndDeviceMap = getUserInfoAndDeviceMap(groupConversation.getUserIds());
        Map<String, IContact.ContactInfo> contactMap = new LinkedHashMap<>();
        if (!isInner) {
            contactMap = getContactMap(userId);
        }

        GroupChat.Info info = getGroupUserConversation(groupConversation, groupMemberConversationSetting, userInfoAndDeviceMap, contactMap);
        rspBuilder.setInfo(info);

        rspBuilder.setCode(ICommon.Code.SUCCESS);
        return rspBuilder.build();
    }

    /**
     * 用户资料修改时,主动给客户端发送消息
     *
     * @param sender
     * @param deviceId
     * @param message
     * @return
     */
    public ICommon.Rsp sendToAllFriendsUserInfoChange(String sender, long deviceId, String message) {
        // Pushes SYS_USER_INFO_CHANGE with the raw message to every group containing the sender.
        // The push call is evaluated before push.get(), so later groups are still pushed after one
        // fails. The result is fail if any push failed, and success if all succeeded or the user
        // is in no group.
        log.info("==sendToAllFriendsUserInfoChange==");
        log.info("message:{}", message);
        IUser.UserInfoRsp currentUserInfo = getUserInfoByIdentifier(sender);
        if (Objects.isNull(currentUserInfo) || !Result.isSuccess(currentUserInfo.getCode())) {
            return Result.fail();
        }
        long senderUserId = currentUserInfo.getId();
        AtomicBoolean push = new AtomicBoolean(true);
        List<GroupConversation> groupConversationList = groupConversationRepository.findAllByUserIdsContains(senderUserId);
        if (groupConversationList.isEmpty()) {
            return Result.success();
        }
        for (GroupConversation groupConversation : groupConversationList) {
            push.set(pushSystemMessageService.pushToGroup(sender, true, SystemMessage.Cmd.SYS_USER_INFO_CHANGE, groupConversation.getId(), message) && push.get());
        }
        return push.get() ? Result.success() : Result.fail();
    }

    /**
     * 用户设备变化时，通知其所在的群
     *
     * @param sender
     * @param deviceId
     * @return
     */
    public ICommon.Rsp sendToAllFriendsDeviceChange(String sender, long deviceId) {
        // Same pattern for device changes: each group gets USER_DEVICE_CHANGE with the sender and
        // device as operator. The sender's UserGroupInfo entry for that group is updated with the
        // device whatever the push result.
        log.info("==SendToAllFriends==");

        //1 身份校验,获取当前用户信息
        IUser.UserInfoRsp currentUserInfo = getUserInfoByIdentifier(sender);
        if (Objects.isNull(currentUserInfo) || !Result.isSuccess(currentUserInfo.getCode())) {
            return Result.fail();
        }

        //2 从GroupConversation表中查询所有该用户的群聊
        long senderUserId = currentUserInfo.getId();
        AtomicBoolean push = new AtomicBoolean(true);
        List<GroupConversation> groupConversationList = groupConversationRepository.findAllByUserIdsContains(senderUserId);
        if (groupConversationList.isEmpty()) {
            return Result.success();
        }
        for (GroupConversation groupConversation : groupConversationList) {
            SystemMessage.OperatorInfo operatorInfo = getOperatorInfo(currentUserInfo, (int) deviceId, groupConversation);
            SystemMessage.UserDeviceChangeMsg.Builder builder = SystemMessage.UserDeviceChangeMsg.newBuilder();
            builder.setConversationId(groupConversation.getId());
            builder.setOperatorInfo(operatorInfo);
            push.set(pushSystemMessageService.pushToGroup(SystemMessage.Cmd.USER_DEVICE_CHANGE, groupConversation.getId(), builder.build()) && push.get());

            //更新UserGroupInfo数据
            userGroupInfoService.add(groupConversation.getId(), sender, deviceId);
        }
        return push.get() ? Result.success() : Result.fail();
    }

    /**
     * 获取用户与群聊的关联信息
     *
     * @param identifier
     * @param conversationId
     * @return
     */
    public GroupMemberConversationSetting getUserConversation(String identifier, String conversationId) {
        //从缓存中获取群聊信息
        GroupMemberConversationSetting groupMemberConversationSetting = getCache("USER_CONVERSATION:" + identifier + conversationId, GroupMemberConversationSetting.class);
        // Cache first, under "USER_CONVERSATION:" + identifier + conversationId. On a miss, it
        // resolves the user id, reads the repository, and caches the setting under both the
        // user-id key and the identifier key, so the long overload can hit the cache too. A
        // missing setting is not cached and null is returned.
        if (Objects.nonNull(groupMemberConversationSetting)) {
            return groupMemberConversationSetting;
        }
        //从数据库中获取群聊信息
        long userId = getUserIdByIdentifier(identifier);
        groupMemberConversationSetting = groupMemberConversationSettingRepository.findByUserIdAndConversationId(userId, conversationId);
        //存入缓存
        if (Objects.nonNull(groupMemberConversationSetting)) {
            setCache("USER_CONVERSATION:" + groupMemberConversationSetting.getUserId() + groupMemberConversationSetting.getConversationId(), groupMemberConversationSetting);
            setCache("USER_CONVERSATION:" + identifier + groupMemberConversationSetting.getConversationId(), groupMemberConversationSetting);
        }
        return groupMemberConversationSetting;
    }

    /**
     * 根据用户id和群聊id获取用户与群聊的关联信息
     *
     * @param userId
     * @param conversationId
     * @return
     */
    private GroupMemberConversationSetting getUserConversation(long userId, String conversationId) {
        // Reads the user-id cache key filled by the identifier overload; on a miss it reads the
        // repository without caching.
        GroupMemberConversationSetting groupMemberConversationSetting = getCache("USER_CONVERSATION:" + userId + conversationId, GroupMemberConversationSetting.class);
        if (Objects.nonNull(groupMemberConversationSetting)) {
            return groupMemberConversationSetting;
        }
        groupMemberConversationSetting = groupMemberConversationSettingRepository.findByUserIdAndConversationId(userId, conversationId);
        return groupMemberConversationSetting;
    }

    /**
     * Removes the identifiers from every group of the given organizations with auth false, so
     * neither manager rights nor the department/company restriction apply. Each result is only
     * logged, and the response is always SUCCESS.
     */
    public GroupChat.DeleteMemberFromOrganizationGroupRsp deleteMemberFromOrganizationGroup(long userId, int deviceId, List<Integer> organizationIdList, List<String> identifierList) {
        GroupChat.DeleteMemberFromOrganizationGroupRsp.Builder rspBuilder = GroupChat.DeleteMemberFromOrganizationGroupRsp.newBuilder();
        List<GroupConversation> groupConversationList = groupConversationRepository.findAllByOrganizationIdIn(organizationIdList);
        for (GroupConversation groupConversation : groupConversationList) {
            GroupChat.DelGroupConversationMemberRsp delGroupConversationMemberRsp
                    = delGroupConversationMember(userId, deviceId, groupConversation.getId(), identifierList, false);
            log.info("deleteMemberFromOrganizationGroup conversationId:{}, result:{}", groupConversation.getId(), ProtoUtil.toJson(delGroupConversationMemberRsp));
        }

        return rspBuilder.setCode(ICommon.Code.SUCCESS).build();
    }

    /**
     * Removes every member through delGroupConversationMember, which pushes GROUP_DISMISS once no
     * members remain. A missing group counts as SUCCESS. Outside inner calls only the owner may
     * clear, and auth stays on so the manager and tag checks apply. The response is SUCCESS
     * whatever the removal returned.
     */
    public GroupChat.ClearGroupRsp clearGroup(long userId, int deviceId, String conversationId, boolean isInner) {
        GroupChat.ClearGroupRsp.Builder rspBuilder = GroupChat.ClearGroupRsp.newBuilder();
        Optional<GroupConversation> conversationOptional = groupConversationRepository.findById(conversationId);
        log.info("clearGroup conversationId:{}", conversationId);
        if (!conversationOptional.isPresent()) {
            return rspBuilder.setCode(ICommon.Code.SUCCESS).build();
        }
        if (!isInner && userId != conversationOptional.get().getOwnerId()) {
            return rspBuilder.setCode(ICommon.Code.GROUP_ONLY_OWNER_CAN).build();
        }
        List<String> identifierList = new LinkedList<>();
        for (long id : conversationOptional.get().getUserIds()) {
            identifierList.add(getIdentifierByUserId(id));
        }
        GroupChat.DelGroupConversationMemberRsp delGroupConversationMemberRsp
                = delGroupConversationMember(userId, deviceId, conversationOptional.get().getId(), identifierList, !isInner);
        log.info("clearGroup result:{}", ProtoUtil.toJson(delGroupConversationMemberRsp));
        return rspBuilder.setCode(ICommon.Code.SUCCESS).build();
    }

    /**
     * Lets a manager toggle one group setting by its enum number. Settings 1–3 (only managers add,
     * QR join, approval) send the change with show false; 4–8 send it with show true. An unknown
     * number changes nothing but is still saved and pushed with show true. The client enum is
     * looked up by the same number.
     */
    public GroupChat.GroupChatSettingRsp groupChatSetting(long userId, int deviceId, String conversationId, GroupChat.GroupChatSetting groupChatSetting, boolean value) {
        GroupChat.GroupChatSettingRsp.Builder rspBuilder = GroupChat.GroupChatSettingRsp.newBuilder();
        Optional<GroupConversation> conversationOptional = groupConversationRepository.findById(conversationId);
        if (!conversationOptional.isPresent()) {
            return rspBuilder.setCode(ICommon.Code.FAIL).build();
        }
        GroupConversation groupConversation = conversationOptional.get();
        if (!groupConversation.getManagerIds().contains(userId)) {
            return rspBuilder.setCode(ICommon.Code.GROUP_ONLY_MANAGER_CAN).build();
        }
        boolean show = true;
        switch (groupChatSetting.getNumber()) {
            case 1:
                groupConversation.setOnlyManagerCanAdd(value);
                show = false;
                break;
            case 2:
                groupConversation.setAddGroupByQrCode(value);
                show = false;
                break;
            case 3:
                groupConversation.setAddGroupNeedApply(value);
                show = false;
                break;
            case 4:
                groupConversation.setOnlyManagerCanAtAll(value);
                show = true;
                break;
            case 5:
                groupConversation.setSupportAnonymous(value);
                show = true;
                break;
            case 6:
                groupConversation.setEncrypted(value);
                show = true;
                break;
            case 7:
                groupConversation.setForbidPrivateChat(value);
                show = true;
                break;
            case 8:
                groupConversation.setAllForbidden(value);
                show = true;
                break;
            default:
                break;
        }
        groupConversation.setLastUpdateTime(System.currentTimeMillis());
        save(groupConversation);
        SystemMessage.GroupSettingChangeMsg.Builder systemMessageBuilder = SystemMessage.GroupSettingChangeMsg.newBuilder();
        systemMessageBuilder.setOperatorInfo(getOperatorInfo(getUserInfoById(userId), deviceId, groupConversation));
        systemMessageBuilder.setConversationId(conversationId);
        systemMessageBuilder.setGroupChatSetting(com.bm.common.servant.entity.client.GroupConversation.GroupConversationSetting.forNumber(groupChatSetting.getNumber()));
        systemMessageBuilder.setValue(value);
        systemMessageBuilder.setShow(show);
        groupSystemMessageService.pushToGroup(SystemMessage.Cmd.GROUP_SETTING_CHANGE, conversationId, systemMessageBuilder.build());
        return rspBuilder.setCode(ICommon.Code.SUCCESS).build();
    }

    public GroupChat.GetGroupManagerListRsp getGroupManagerList(long userId, String conversationId) {
        GroupChat.GetGroupManagerListRsp.Builder rspBuilder = GroupChat.GetGroupManagerListRsp.newBuilder();
        Optional<GroupConversation> conversationOptional = groupConversationRepository.findById(conversationId);
        if (!conversationOptional.isPresent()) {
            return rspBuilder.setCode(ICommon.Code.FAIL).build();
        }
        GroupConversation groupConversation = conversationOptional.get();
        rspBuilder.addAllManager(getGroupManagerList(groupConversation, userId));
        return rspBuilder.setCode(ICommon.Code.SUCCESS).build();
    }

    /**
     * Builds manager entries in managerIds order with the caller's contact info for each; managers
     * without user info are skipped.
     */
    private List<GroupChat.UserInfo> getGroupManagerList(GroupConversation groupConversation, long userId) {
        Map<Long, IUser.UserInfoAndDevice> userInfoAndDeviceMap = getUserInfoAndDeviceMap(groupConversation.getManagerIds());
        Map<String, IContact.ContactInfo> contactMap = getContactMap(userId);
        List<GroupChat.UserInfo> managerList = new LinkedList<>();

        for (Long id : groupConversation.getManagerIds()) {
            IUser.UserInfoAndDevice userInfoAndDevice = userInfoAndDeviceMap.get(id);
            if (Objects.nonNull(userInfoAndDevice)) {
                managerList.add(getUserInfo(userInfoAndDevice, contactMap.get(userInfoAndDevice.getUserInfo().getIdentifier()), groupConversation.getNicknameMap()));
            }
        }
        return managerList;
    }

    /**
     * Only the owner may add managers. A candidate is dropped if unresolved (id 0 or less),
     * already a manager, or not a member. The total may not exceed five managers: three managers
     * plus three candidates returns GROUP_MANAGER_LIMIT. On success, the updated manager list is
     * returned and GROUP_MANAGER_ADD is pushed for those with user info.
     */
    public GroupChat.AddGroupManagerRsp addGroupManager(long userId, int deviceId, String conversationId, List<String> identifierList) {
        GroupChat.AddGroupManagerRsp.Builder rspBuilder = GroupChat.AddGroupManagerRsp.newBuilder();
        Optional<GroupConversation> conversationOptional = groupConversationRepository.findById(conversationId);
        if (!conversationOptional.isPresent()) {
            return rspBuilder.setCode(ICommon.Code.FAIL).build();
        }
        GroupConversation groupConversation = conversationOptional.get();
        if (userId != groupConversation.getOwnerId()) {
            return rspBuilder.setCode(ICommon.Code.GROUP_ONLY_OWNER_CAN).build();
        }
        //添加名单校验
        List<Long> addManagerIdList = new LinkedList<>();
        for (String identifier : identifierList) {
            long id = getUserIdByIdentifier(identifier);
            if (id <= 0) {
                continue;
            }
            if (groupConversation.getManagerIds().contains(id)) {
                continue;
            }
            if (!groupConversation.getUserIds().contains(id)) {
                continue;
            }
            addManagerIdList.add(id);
        }
        if (addManagerIdList.isEmpty()) {
            return rspBuilder.setCode(ICommon.Code.SUCCESS).build();
        }
        if ((groupConversation.getManagerIds().size() + addManagerIdList.size()) > 5) {
            return rspBuilder.setCode(ICommon.Code.GROUP_MANAGER_LIMIT).build();
        }
        //修改群会话
        Map<Long, IUser.UserInfoAndDevice> userInfoAndDeviceMap = getUserInfoAndDeviceMap(addManagerIdList);
        List<ConversationCommonData.UserInfo> addManagerInfo = new LinkedList<>();
        for (long id : addManagerIdList) {
            groupConversation.getManagerIds().add(id);
            IUser.UserInfoAndDevice userInfoAndDevice = userInfoAndDeviceMap.get(id);
            if (Objects.nonNull(userInfoAndDevice)) {
                GroupChat.UserInfo userInfo = getUserInfo(userInfoAndDevice, null, groupConversation.getNicknameMap());
                addManagerInfo.add(ProtoUtil.getMessage(userInfo, ConversationCommonData.UserInfo.newBuilder()));
            }
        }
        groupConversation.setLastUpdateTime(System.currentTimeMillis());
        //保存群会话
        save(groupConversation);
        //返回管理员列表
        rspBuilder.addAllManager(getGroupManagerList(groupConversation, userId));

        if (listNoEmpty(addManagerInfo)) {
            SystemMessage.GroupManagerAddMsg.Builder systemMessageBuilder = SystemMessage.GroupManagerAddMsg.newBuilder();
            systemMessageBuilder.setOperatorInfo(getOperatorInfo(getUserInfoById(userId), deviceId, groupConversation));
            systemMessageBuilder.setConversationId(conversationId);
            systemMessageBuilder.addAllAddManager(addManagerInfo);
            groupSystemMessageService.pushToGroup(SystemMessage.Cmd.GROUP_MANAGER_ADD, conversationId, systemMessageBuilder.build());
        }
        return rspBuilder.setCode(ICommon.Code.SUCCESS).build();
    }

    /**
     * Only the owner may remove managers. Identifiers that do not resolve or are not managers are
     * ignored, and an empty result returns SUCCESS without saving. The notice goes through
     * pushSystemMessageService here rather than groupSystemMessageService.
     */
    public GroupChat.DelGroupManagerRsp delGroupManager(long userId, int deviceId, String conversationId, ProtocolStringList identifierList) {
        GroupChat.DelGroupManagerRsp.Builder rspBuilder = GroupChat.DelGroupManagerRsp.newBuilder();
        Optional<GroupConversation> conversationOptional = groupConversationRepository.findById(conversationId);
        if (!conversationOptional.isPresent()) {
            return rspBuilder.setCode(ICommon.Code.FAIL).build();
        }
        GroupConversation groupConversation = conversationOptional.get();
        if (userId != groupConversation.getOwnerId()) {
            return rspBuilder.setCode(ICommon.Code.GROUP_ONLY_OWNER_CAN).build();
        }
        //删除名单校验
        List<Long> deleteManagerIdList = new LinkedList<>();
        for (String identifier : identifierList) {
            long id = getUserIdByIdentifier(identifier);
            if (id <= 0) {
                continue;
            }
            if (!groupConversation.getManagerIds().contains(id)) {
                continue;
            }
            deleteManagerIdList.add(id);
        }
        if (deleteManagerIdList.isEmpty()) {
            return rspBuilder.setCode(ICommon.Code.SUCCESS).build();
        }
        //修改群会话
        Map<Long, IUser.UserInfoAndDevice> userInfoAndDeviceMap = getUserInfoAndDeviceMap(deleteManagerIdList);
        List<ConversationCommonData.UserInfo> deleteManagerInfo = new LinkedList<>();
        for (long id : deleteManagerIdList) {
            // Long.valueOf makes remove match by value rather than by index.
            groupConversation.getManagerIds().remove(Long.valueOf(id));
            IUser.UserInfoAndDevice userInfoAndDevice = userInfoAndDeviceMap.get(id);
            if (Objects.nonNull(userInfoAndDevice)) {
                GroupChat.UserInfo userInfo = getUserInfo(userInfoAndDevice, null, groupConversation.getNicknameMap());
                deleteManagerInfo.add(ProtoUtil.getMessage(userInfo, ConversationCommonData.UserInfo.newBuilder()));
            }
        }
        groupConversation.setLastUpdateTime(System.currentTimeMillis());
        //保存群会话
        save(groupConversation);
        //返回管理员列表
        rspBuilder.addAllManager(getGroupManagerList(groupConversation, userId));

        if (listNoEmpty(deleteManagerInfo)) {
            SystemMessage.GroupManagerDeleteMsg.Builder systemMessageBuilder = SystemMessage.GroupManagerDeleteMsg.newBuilder();
            systemMessageBuilder.setOperatorInfo(getOperatorInfo(getUserInfoById(userId), deviceId, groupConversation));
            systemMessageBuilder.setConversationId(conversationId);
            systemMessageBuilder.addAllDeleteManager(deleteManagerInfo);
            pushSystemMessageService.pushToGroup(SystemMessage.Cmd.GROUP_MANAGER_DELETE, conversationId, systemMessageBuilder.build());
        }
        return rspBuilder.setCode(ICommon.Code.SUCCESS).build();
    }

    /**
     * Transfers ownership to a current member. The old owner loses manager rights and the new
     * owner moves to the front of managerIds; e.g. managers [1,4,6] with owner 1 handing over to 6
     * become [6,4]. The message carries the new owner and the identifiers of all managers.
     */
    public GroupChat.ChangeGroupOwnerRsp changeGroupOwner(long userId, int deviceId, String conversationId, String identifier) {
        GroupChat.ChangeGroupOwnerRsp.Builder rspBuilder = GroupChat.ChangeGroupOwnerRsp.newBuilder();
        Optional<GroupConversation> conversationOptional = groupConversationRepository.findById(conversationId);
        if (!conversationOptional.isPresent()) {
            return rspBuilder.setCode(ICommon.Code.FAIL).build();
        }
        GroupConversation groupConversation = conversationOptional.get();
        if (userId != groupConversation.getOwnerId()) {
            return rspBuilder.setCode(ICommon.Code.GROUP_ONLY_OWNER_CAN).build();
        }
        //新群主必须在群中
        long newOwnerId = getUserIdByIdentifier(identifier);
        if (!groupConversation.getUserIds().contains(newOwnerId)) {
            return rspBuilder.setCode(ICommon.Code.FAIL).build();
        }
        groupConversation.setOwnerId(newOwnerId);
        groupConversation.getManagerIds().remove(Long.valueOf(userId));
        groupConversation.getManagerIds().remove(Long.valueOf(newOwnerId));
        groupConversation.getManagerIds().add(0, newOwnerId);
        groupConversation.setLastUpdateTime(System.currentTimeMillis());
        save(groupConversation);
        List<Long> list = new ArrayList<>();
        list.add(newOwnerId);
        Map<Long, IUser.UserInfoAndDevice> userInfoAndDeviceMap = getUserInfoAndDeviceMap(list);
        IUser.UserInfoAndDevice userInfoAndDevice = userInfoAndDeviceMap.get(newOwnerId);
        GroupChat.UserInfo userInfo = getUserInfo(userInfoAndDevice, null, groupConversation.getNicknameMap());
        SystemMessage.GroupOwnerChangeMsg.Builder systemMessageBuilder = SystemMessage.GroupOwnerChangeMsg.newBuilder();
        systemMessageBuilder.setOperatorInfo(getOperatorInfo(getUserInfoById(userId), deviceId, groupConversation));
        systemMessageBuilder.setConversationId(conversationId);
        systemMessageBuilder.setNewOwner((ConversationCommonData.UserInfo) ProtoUtil.getMessage(userInfo, ConversationCommonData.UserInfo.newBuilder()));
        for (long managerId : groupConversation.getManagerIds()) {
            String identifierByUserId = getIdentifierByUserId(managerId);
            if (!StringUtil.isEmpty(identifierByUserId)) {
                systemMessageBuilder.addManager(identifierByUserId);
            }
        }
        groupSystemMessageService.pushToGroup(SystemMessage.Cmd.GROUP_OWNER_CHANGE, conversationId, systemMessageBuilder.build());
        return rspBuilder.setCode(ICommon.Code.SUCCESS).build();
    }

    /**
     * 后台生成群头像
     *
     * @param isAll 是否同时重新生成已自动生成的头像(默认只生成链接为空的)
     * @return
     */
    public GroupChat.GenerateAvatarRsp generateAvatar(boolean isAll) {
        // Starts a background pass over all groups and returns an empty response at once. A group
        // is handled when its avatar is blank, or when isAll is set and its avatar was generated.
        // If getAvatar returns a different URL (ignoring case), the group and every member setting
        // get new timestamps, and a non-empty old avatar file is deleted asynchronously.
        BaseTask baseTask = new BaseTask() {
            @Override
            public void run() {
                List<GroupConversation> all = groupConversationRepository.findAll();
                for (GroupConversation conversation : all) {
                    if ((isAll && isGenerateAvatar(conversation.getAvatar())) || StringUtil.isEmpty(conversation.getAvatar().trim())) {
                        String avatar = getAvatar(conversation);
                        if (!avatar.equalsIgnoreCase(conversation.getAvatar())) {
                            String oldAvatar = conversation.getAvatar();
                            conversation.setLastUpdateTime(System.currentTimeMillis());
                            conversation.setAvatar(avatar);
                            save(conversation);
                            List<GroupMemberConversationSetting> groupMemberConversationSettingList = groupMemberConversationSettingRepository.findByConversationId(conversation.getId());
                            for (GroupMemberConversationSetting userConversation : groupMemberConversationSettingList) {
                                userConversation.setLastUpdateTimestamp(System.currentTimeMillis());
                                saveUserConversation(userConversation);
                            }
                            if (!StringUtil.isEmpty(oldAvatar)) {
                                IFileSystem.DeleteReq.Builder deleteReqBuilder = IFileSystem.DeleteReq.newBuilder();
                                deleteReqBuilder.setUrl(oldAvatar);
                                getFileSystemServicePrx().async_delete(null, deleteReqBuilder.build());
                            }
                        }
                    }
                }
            }
        };
        baseTask.startTask();
        return GroupChat.GenerateAvatarRsp.newBuilder().build();
    }

    /**
     * Lets a manager approve a pending applicant. The approver must be a member and a manager, and
     * the group must not be a department or company group. An applicant already in the group gets
     * SUCCESS, and the size plus one may not exceed the limit. Then it follows the invite path for
     * one user: revive or create the setting, append the id, save, update UserGroupInfo, and push
     * GROUP_AGREE_JOIN to old and new member. If a push fails, the setting and the id are rolled
     * back.
     */
    public GroupChat.AgreeToJoinGroupRsp agreeToJoinGroup(long userId, int deviceId, String conversationId, String identifier) {
        GroupChat.AgreeToJoinGroupRsp.Builder rspBuilder = GroupChat.AgreeToJoinGroupRsp.newBuilder();
        // 1. 获取会话并校验
        GroupConversation groupConversation = get(conversationId);
        if (Objects.isNull(groupConversation)) {
            return rspBuilder.setCode(ICommon.Code.FAIL).build();
        }

        if (!groupConversation.isHasUser(userId)) {
            log.error("会话类别不对，或用户不在群中");
            return rspBuilder.setCode(ICommon.Code.FAIL).build();
        }
        if (groupConversation.getTag() == GroupChat.ChatTag.CHAT_TAG_DEPARTMENT_VALUE) {
            return rspBuilder.setCode(ICommon.Code.GROUP_DEPARTMENT_CANNOT_CHANGE_MEMBER).build();
        }
        if (groupConversation.getTag() == GroupChat.ChatTag.CHAT_TAG_COMPANY_VALUE) {
            return rspBuilder.setCode(ICommon.Code.GROUP_COMPANY_CANNOT_CHANGE_MEMBER).build();
        }
        if (!groupConversation.getManagerIds().contains(userId)) {
            return rspBuilder.setCode(ICommon.Code.GROUP_ONLY_MANAGER_CAN_ADD).build();
        }
        IUser.UserInfoRsp operator = getUserInfoById(userId);
        if (!Result.isSuccess(operator.getCode())) {
            return rspBuilder.setCode(ICommon.Code.FAIL).build();
        }

        IUser.UserInfoRsp newMember = getUserInfoByIdentifier(identifier);
        if (groupConversation.getUserIds().contains(newMember.getId())) {
            return rspBuilder.setCode(ICommon.Code.SUCCESS).build();
        }

        if ((groupConversation.getUserIds().size() + 1) > groupMemberQuantityLimit) {
            log.error("群成员数据错误");
            return rspBuilder.setCode(ICommon.Code.GROUP_MEMBER_QUANTITY_LIMIT).build();
        }
        IUser.UserInfoListRsp oldMembers = getOldMembers(groupConversation.getUserIds());
        List<String> oldIdentifiers = oldMembers.getUserInfoList().stream()
                .map(IUser.UserInfoRsp::getIdentifier).collect(Collectors.toList());
        oldIdentifiers = listUnique(oldIdentifiers);
        List<GroupMemberConversationSetting> inviteUserNotHaveGroupMemberConversationSetting = new LinkedList<>();
        List<String> inviteUserIdentifies = new ArrayList<>();
        List<GroupMemberConversationSetting> existGroupMemberConversationSettingList = groupMemberConversationSettingRepository.findByConversationId(conversationId);
        Map<Long, GroupMemberConversationSetting> userConversationMap = new HashMap<>();
        for (GroupMemberConversationSetting user : existGroupMemberConversationSettingList) {
            userConversationMap.put(user.getUserId(), user);
        }
        List<Long> existUserConversationUserIds = existGroupMemberConversationSettingList.stream()
                .map(GroupMemberConversationSetting::getUserId)
                .collect(Collectors.toList());
        inviteUserIdentifies.add(newMember.getIdentifier());
        groupConversation.getUserIds().add(newMember.getId());
        Map<Long, Integer> oldStatusMap = new HashMap<>();
        if (!existUserConversationUserIds.contains(newMember.getId())) {
            //原来的用户会话不存在，则需要创建用户会话
            inviteUserNotHaveGroupMemberConversationSetting.add(GroupMemberConversationSetting.getInstance(newMember.getId(), groupConversation, groupConversation.isEncrypted()));
        } else {
            //原来存在但是被标记为HIDE，也需要将其标记为SHOW
            GroupMemberConversationSetting groupMemberConversationSetting = userConversationMap.get(newMember.getId());
            // Only an existing setting whose status is not STATUS_NORMAL is changed and recorded,
            // as on the invite path.
            if (Objects.nonNull(groupMemberConversationSetting) && groupMemberConversationSetting.getStatus() != GroupMemberConversationSetting.STATUS_NORMAL) {
                oldStatusMap.put(newMember.getId(), groupMemberConversationSetting.getStatus());
                groupMemberConversationSetting.setStatus(GroupMemberConversationSetting.STATUS_NORMAL);
                inviteUserNotHaveGroupMemberConversationSetting.add(groupMemberConversationSetting);
            }
        }

        groupConversation.setLastUpdateTime(System.currentTimeMillis());
        // 3.2 修改群会话信息
        save(groupConversation);
        // 3.3 更新群成员会话设置的更新时间
        updateUserConversationTime(groupConversation);
        // 3.4 添加用户群会话设置
        if (listNoEmpty(inviteUserNotHaveGroupMemberConversationSetting)) {
            groupMemberConversationSettingRepository.saveAll(inviteUserNotHaveGroupMemberConversationSetting);
        }
        userGroupInfoService.add(conversationId, inviteUserIdentifies);
        // 4 推送消息
        try {
            SystemMessage.OperatorInfo operatorInfo = getOperatorInfo(operator, deviceId, groupConversation);
            List<GroupChat.UserInfo> groupMessageUserInfo = getGroupMessageUserInfo(Collections.singletonList(newMember.getId()), groupConversation);
            SystemMessage.GroupAgreeJoinMsg oldMemberAgreeJoinMsg = groupSystemMessageService
                    .getGroupAgreeJoinMsg(groupConversation, operatorInfo, groupMessageUserInfo.get(0), false);
            //发送sys消息给旧群成员
            boolean pushToOldMember = pushSystemMessageService.pushToGroup(SystemMessage.Cmd.GROUP_AGREE_JOIN, groupConversation.getId(), oldMemberAgreeJoinMsg, oldIdentifiers);

            SystemMessage.GroupAgreeJoinMsg newMemberAgreeJoinMsg = groupSystemMessageService
                    .getGroupAgreeJoinMsg(groupConversation, operatorInfo, groupMessageUserInfo.get(0), true);
            //发送sys消息给新群成员
            boolean pushToNewMember = pushSystemMessageService.pushToGroup(SystemMessage.Cmd.GROUP_AGREE_JOIN, groupConversation.getId(), newMemberAgreeJoinMsg, inviteUserIdentifies);

            if (pushToOldMember && pushToNewMember) {
                rspBuilder.setCode(ICommon.Code.SUCCESS);
                return rspBuilder.build();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 5. 推送失败，数据回滚
        //    删除群会话设置，恢复群会话信息
        revertInvitedSettings(inviteUserNotHaveGroupMemberConversationSetting, oldStatusMap);
        groupConversation.getUserIds().remove(newMember.getId());
        save(groupConversation);
        rspBuilder.setCode(ICommon.Code.FAIL);
        return rspBuilder.build();
    }

    /**
     * Tells the whole group to recall all of one member's messages, then deletes them from the
     * timeline. The user must have a setting, a non-empty identifier and current membership. The
     * timeline is cleared only after the push succeeds, so a failed push leaves the messages in
     * place.
     */
    public GroupChat.AllRecallRsp allRecall(GroupChat.AllRecallReq request) {
        GroupChat.AllRecallRsp.Builder rspBuilder = GroupChat.AllRecallRsp.newBuilder();
        long userId = request.getId();
        String identifier = getIdentifierByUserId(userId);
        String conversationId = request.getConversationId();
        GroupMemberConversationSetting groupMemberConversationSetting =
                groupMemberConversationSettingRepository.findByUserIdAndConversationId(userId, conversationId);
        GroupConversation groupConversation = get(conversationId);
        if (Objects.isNull(groupConversation) || Objects.isNull(groupMemberConversationSetting)
                || StringUtils.isEmpty(identifier) || !groupConversation.getUserIds().contains(userId)) {
            log.info("allRecall error1");
            return rspBuilder.setCode(ICommon.Code.FAIL).build();
        }
        // 创建推送消息所需要的参数
        SystemMessage.AllRecallMsg.Builder builder = SystemMessage.AllRecallMsg.newBuilder();
        builder.setIdentifier(identifier);
        builder.setConversationId(conversationId);
        // 全体推送
        boolean result1 = pushSystemMessageService.pushToGroup(SystemMessage.Cmd.ALL_RECALL, conversationId, builder.build());
        if (!result1) {
            log.info("allRecall error2");
            return rspBuilder.setCode(ICommon.Code.FAIL).build();
        }
        //删除该用户在会话中的消息
        chatMessageTimelineService.deleteConversationMessages(conversationId, identifier);
        return rspBuilder.setCode(ICommon.Code.SUCCESS).build();
    }

    /**
     * Returns every member in userIds order, with user info, the requester's contact data keyed by
     * user id, and group nicknames.
     */
    public GroupChat.GetConversationMemberRsp getConversationMember(GroupChat.GetConversationMemberReq request) {
        GroupChat.GetConversationMemberRsp.Builder rspBuilder = GroupChat.GetConversationMemberRsp.newBuilder();
        GroupConversation groupConversation = get(request.getConversationId());
        if (Objects.isNull(groupConversation)) {
            return rspBuilder.setCode(ICommon.Code.FAIL).build();
        }
        Map<Long, IUser.UserInfoAndDevice> userInfoAndDeviceMap = getUserInfoAndDeviceMap(groupConversation.getUserIds());
        //获取联系人信息
        Map<Long, IContact.ContactInfo> contactMap = getContactMapByUserId(request, groupConversation);
        for (long userId : groupConversation.getUserIds()) {
            GroupChat.UserInfo userInfo = getUserInfo(userInfoAndDeviceMap.get(userId), contactMap.get(userId), groupConversation.getNicknameMap());
            rspBuilder.addUserInfo(userInfo);
        }
        return rspBuilder.setCode(ICommon.Code.SUCCESS).build();
    }

    /**
     * Asks the contact service for the requester's view of all members, with onlyContact false.
     * Any non-SUCCESS code gives an empty map, so members are then returned without contact data.
     */
    private Map<Long, IContact.ContactInfo> getContactMapByUserId(GroupChat.GetConversationMemberReq request,
                                                                  GroupConversation groupConversation) {
        IContact.GetContactInfoByUserIdListReq req = IContact.GetContactInfoByUserIdListReq.newBuilder()
                .setId(request.getId())
                .setDeviceId(request.getDeviceId())
                .setOnlyContact(false)
                .addAllUserId(groupConversation.getUserIds())
                .build();
        IContact.GetContactInfoByUserIdListRsp contactListRsp = getContactServicePrx().getContactInfoByUserIdList(req);
        if (contactListRsp.getCode().equals(ICommon.Code.SUCCESS)) {
            return contactListRsp.getContactInfoMap();
        }
        return new LinkedHashMap<>();
    }
}
