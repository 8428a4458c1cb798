/*
 * Keeps per-device read positions for group members in MemberReceivedSequence records, one per
 * device and conversation, holding the highest message sequence received plus a status flag.
 * Membership changes never remove records: joining creates or revives them at the conversation's
 * current maximum sequence, and leaving flags them STATUS_DELETE. The read queries leave deleted
 * records out. updateUserGroupInfo looks up a message through ChatMessageTimelineService and moves
 * a device's position forward to it, never back.
 */
package com.bm.groupchat.chat;

import com.bm.common.BaseService;
import com.bm.groupchat.chat.entity.GroupIdentifiers;
import com.bm.groupchat.chat.entity.MemberReceivedSequence;
import com.bm.groupchat.chat.entity.MemberReceivedSequenceRepository;
import com.bm.groupchat.conversation.entity.GroupConversation;
import com.bm.groupchat.timeline.ChatMessageTimelineService;
import com.bm.groupchat.timeline.entity.GroupChatMessage;
import com.qq.tars.common.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserGroupInfoService extends BaseService {
    private static final Logger log = LoggerFactory.getLogger(UserGroupInfoService.class);

    @Autowired
    MemberReceivedSequenceRepository memberReceivedSequenceRepository;

    @Autowired
    GroupChatMessageService groupChatMessageService;

    @Autowired
    ChatMessageTimelineService chatMessageTimelineService;

    /**
     * 创建群时初始化群用户信息
     */
    public boolean create(GroupConversation groupConversation) {
        // Builds one record per entry in the group's member list. Each starts at sequence 0 with
        // an empty last message id, so members of a new group begin before any message. Always
        // returns true.
        GroupIdentifiers groupIdentifiers = groupChatMessageService.getGroupIdentifiers(groupConversation.getId());
        List<MemberReceivedSequence> memberReceivedSequences = MemberReceivedSequence.getInstance(groupConversation, groupIdentifiers);
        memberReceivedSequenceRepository.saveAll(memberReceivedSequences);
        return true;
    }

    /**
     * Batch join for several users. For each device of each user it either creates a record at the
     * conversation maximum, or revives every existing record of that device (STATUS_NORMAL) and
     * sets its position to that maximum, whatever it was before. For example, with a maximum of
     * 40, a device that left at 25 comes back at 40.
     */
    public boolean add(String conversationId, List<String> identifiers) {
        // Read once before the loop, so every device joined in this call starts at the same
        // sequence.
        long maxSequence = chatMessageTimelineService.getConversationMaxSequence(conversationId);
        List<MemberReceivedSequence> needSaveMemberReceivedSequences = new ArrayList<>();
        for (String identifier : identifiers) {
            List<Long> deviceIds = getUserDeviceIds(identifier);
            for (Long deviceId : deviceIds) {
                List<MemberReceivedSequence> memberReceivedSequences = memberReceivedSequenceRepository.findByDeviceIdAndConversationId(deviceId, conversationId);
                // Any stored record, a deleted one included, is reused instead of duplicated, so a
                // device that joins again keeps its record id.
                if (listIsEmpty(memberReceivedSequences)) {
                    MemberReceivedSequence memberReceivedSequence = MemberReceivedSequence.getInstance(conversationId, identifier, deviceId, maxSequence);
                    needSaveMemberReceivedSequences.add(memberReceivedSequence);
                } else {
                    for (MemberReceivedSequence memberReceivedSequence : memberReceivedSequences) {
                        memberReceivedSequence.setStatus(MemberReceivedSequence.STATUS_NORMAL);
                        // 更新群会话的最大消息序号
                        memberReceivedSequence.setLastReceivedMessageSequence(maxSequence);
                        needSaveMemberReceivedSequences.add(memberReceivedSequence);
                    }
                }
            }
        }
        // Nothing is written until every identifier has been processed. An empty identifiers list
        // leads to an empty saveAll.
        memberReceivedSequenceRepository.saveAll(needSaveMemberReceivedSequences);
        return true;
    }

    /**
     * 用户设备加入群
     */
    public boolean add(String conversationId, String identifier) {
        // Single-user form of the batch join. It applies the same create-or-revive rule to every
        // device returned by getUserDeviceIds for this identifier.
        long maxSequence = chatMessageTimelineService.getConversationMaxSequence(conversationId);
        List<MemberReceivedSequence> needSaveMemberReceivedSequences = new ArrayList<>();
        List<Long> deviceIds = getUserDeviceIds(identifier);
        for (Long deviceId : deviceIds) {
            List<MemberReceivedSequence> memberReceivedSequences = memberReceivedSequenceRepository.findByDeviceIdAndConversationId(deviceId, conversationId);
            if (listIsEmpty(memberReceivedSequences)) {
                MemberReceivedSequence memberReceivedSequence = MemberReceivedSequence.getInstance(conversationId, identifier, deviceId, maxSequence);
                needSaveMemberReceivedSequences.add(memberReceivedSequence);
            } else {
                for (MemberReceivedSequence memberReceivedSequence : memberReceivedSequences) {
                    memberReceivedSequence.setStatus(MemberReceivedSequence.STATUS_NORMAL);
                    // 更新群会话的最大消息序号
                    memberReceivedSequence.setLastReceivedMessageSequence(maxSequence);
                    needSaveMemberReceivedSequences.add(memberReceivedSequence);
                }
            }
        }
        memberReceivedSequenceRepository.saveAll(needSaveMemberReceivedSequences);
        return true;
    }

    /**
     * Joins only the given device instead of all of the user's devices, using the same
     * create-or-revive rule at the current conversation maximum.
     */
    public boolean add(String conversationId, String identifier, long deviceId) {
        long maxSequence = chatMessageTimelineService.getConversationMaxSequence(conversationId);
        List<MemberReceivedSequence> needSaveMemberReceivedSequences = new ArrayList<>();
        List<MemberReceivedSequence> memberReceivedSequences = memberReceivedSequenceRepository.findByDeviceIdAndConversationId(deviceId, conversationId);
        if (listIsEmpty(memberReceivedSequences)) {
            MemberReceivedSequence memberReceivedSequence = MemberReceivedSequence.getInstance(conversationId, identifier, deviceId, maxSequence);
            needSaveMemberReceivedSequences.add(memberReceivedSequence);
        } else {
            for (MemberReceivedSequence memberReceivedSequence : memberReceivedSequences) {
                memberReceivedSequence.setStatus(MemberReceivedSequence.STATUS_NORMAL);
                // 更新群会话的最大消息序号
                memberReceivedSequence.setLastReceivedMessageSequence(maxSequence);
                needSaveMemberReceivedSequences.add(memberReceivedSequence);
            }
        }
        memberReceivedSequenceRepository.saveAll(needSaveMemberReceivedSequences);
        return true;
    }


    /**
     * 删除群内用户的信息
     */
    public boolean deleteUserGroupInfo(String conversationId, String identifier) {
        // Soft delete: every record of the user in the conversation, across all devices, is
        // flagged STATUS_DELETE and kept with its sequence. A later add then finds and revives it
        // instead of inserting a new one.
        List<MemberReceivedSequence> memberReceivedSequences = memberReceivedSequenceRepository.findByConversationIdAndIdentifier(conversationId, identifier);
        for (MemberReceivedSequence memberReceivedSequence : memberReceivedSequences) {
            memberReceivedSequence.setStatus(MemberReceivedSequence.STATUS_DELETE);
        }
        memberReceivedSequenceRepository.saveAll(memberReceivedSequences);
        return true;
    }

    public boolean deleteUserGroupInfo(String conversationId, List<String> identifiers) {
        // Same soft delete for several users, done in one query and one saveAll. Identifiers with
        // no records simply do not appear in the result.
        List<MemberReceivedSequence> memberReceivedSequences = memberReceivedSequenceRepository.findByConversationIdAndIdentifierIn(conversationId, identifiers);
        for (MemberReceivedSequence memberReceivedSequence : memberReceivedSequences) {
            memberReceivedSequence.setStatus(MemberReceivedSequence.STATUS_DELETE);
        }
        memberReceivedSequenceRepository.saveAll(memberReceivedSequences);
        return true;
    }

    /**
     * Records of every conversation the device still belongs to, meaning any status other than
     * STATUS_DELETE.
     */
    public List<MemberReceivedSequence> getUserGroupInfo(long deviceId) {
        return memberReceivedSequenceRepository.findByDeviceIdAndStatusNot(deviceId, MemberReceivedSequence.STATUS_DELETE);
    }

    public List<MemberReceivedSequence> getUserGroupInfo(long deviceId, String conversationId) {
        // A null or empty conversation id widens the lookup to all of the device's active
        // conversations.
        if (StringUtils.isEmpty(conversationId)) {
            return getUserGroupInfo(deviceId);
        }
        return memberReceivedSequenceRepository.findByDeviceIdAndConversationIdAndStatusNot(deviceId, conversationId, MemberReceivedSequence.STATUS_DELETE);
    }

    /**
     * 获取用户最后收到消息的位置
     */
    public long getUserLastReceivedMessageSequence(String identifier, String conversationId) {
        // Takes the highest position over all of the user's devices, deleted records included. For
        // example, devices at 5 and 9 give 9, and no records give 0.
        List<MemberReceivedSequence> memberReceivedSequenceList = memberReceivedSequenceRepository.findByConversationIdAndIdentifier(conversationId, identifier);
        long lastReceivedMessageSequence = 0;
        for (MemberReceivedSequence memberReceivedSequence: memberReceivedSequenceList) {
            lastReceivedMessageSequence = Math.max(lastReceivedMessageSequence, memberReceivedSequence.getLastReceivedMessageSequence());
        }
        return lastReceivedMessageSequence;
    }

    /**
     * Returns true only when at least one record was saved. An unknown message, no record for the
     * device, or records already at or past the message's sequence all return false and write
     * nothing.
     */
    public boolean updateUserGroupInfo(long deviceId, String conversationId, String messageId) {
        GroupChatMessage groupChatMessage = chatMessageTimelineService.getMessage(conversationId, messageId);
        boolean result = false;
        if (Objects.nonNull(groupChatMessage)) {
            long sequence = groupChatMessage.getSequence();
            log.info("更新用户最后收到消息的位置, deviceId:{}, conversationId:{},  sequence:{}", deviceId, conversationId, sequence);
            List<MemberReceivedSequence> memberReceivedSequences = memberReceivedSequenceRepository.findByDeviceIdAndConversationId(deviceId, conversationId);
            if (memberReceivedSequences.size() > 0) {
                log.info("userGroupInfos size:{}, id:{}", memberReceivedSequences.size(), memberReceivedSequences.get(0).getId());
                List<MemberReceivedSequence> updateMemberReceivedSequence = new LinkedList<>();
                for (MemberReceivedSequence memberReceivedSequence : memberReceivedSequences) {
                    // Positions only move forward: a stored 12 with a message at sequence 10 is
                    // skipped, while a stored 7 becomes 10 and takes the message id.
                    if (memberReceivedSequence.getLastReceivedMessageSequence() >= sequence) {
                        continue;
                    }
                    memberReceivedSequence.setLastReceivedMessageId(messageId);
                    memberReceivedSequence.setLastReceivedMessageSequence(sequence);
                    updateMemberReceivedSequence.add(memberReceivedSequence);
                }
                if (updateMemberReceivedSequence.size() >0) {
                    memberReceivedSequenceRepository.saveAll(updateMemberReceivedSequence);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Direct pass-through to the repository, for callers that changed a record themselves.
     */
    public void save(MemberReceivedSequence memberReceivedSequence) {
        memberReceivedSequenceRepository.save(memberReceivedSequence);
    }
}
