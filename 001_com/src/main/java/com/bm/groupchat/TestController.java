/*
 * Exposes a "test" HTTP endpoint that walks the group conversations stored in Redis and, for each
 * device of each identifier in a conversation that has no received-sequence record, creates one
 * starting at zero. Keys come from a single Redis KEYS match, and per-user conversation keys are
 * skipped. Each remaining key is read as a GroupConversation, and its identifiers come from the
 * message service. The repository is then queried, and possibly written, once per device.
 */
package com.bm.groupchat;

import com.bm.common.util.RedisUtil;
import com.bm.groupchat.chat.GroupChatMessageService;
import com.bm.groupchat.chat.entity.GroupIdentifiers;
import com.bm.groupchat.chat.entity.MemberReceivedSequence;
import com.bm.groupchat.chat.entity.MemberReceivedSequenceRepository;
import com.bm.groupchat.conversation.ConversationService;
import com.bm.groupchat.conversation.entity.GroupConversation;
import com.bm.groupchat.conversation.entity.GroupConversationRepository;
import com.bm.groupchat.conversation.entity.GroupMemberConversationSettingRepository;
import com.bm.groupchat.timeline.entity.Identifier;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class TestController {

    @Resource
    private GroupConversationRepository groupConversationRepository ;
    @Resource
    private GroupMemberConversationSettingRepository groupMemberConversationSettingRepository ;

    @Resource
    private ConversationService conversationService ;

    @Resource
    private MemberReceivedSequenceRepository memberReceivedSequenceRepository ;

    @Resource
    private GroupChatMessageService groupChatMessageService;

    @RequestMapping("test")
    public Set<String> test() {
        Set<String> result = new HashSet<>() ;
        // A raw connection from the template's factory is used for the key match; the finally
        // closes it even if the KEYS call throws, before the loop makes further reads through
        // RedisUtil.
        RedisConnection connection = RedisUtil.getStringRedisTemplate().getConnectionFactory().getConnection();
        Set<byte[]> keys ;
        try {
            keys = connection.keyCommands() .keys("CONVERSATION_SERVICE:*".getBytes()) ;
        } finally {
            connection.close();
        }
        for (byte[] key : keys) {
            String k = new String(key) ;
            // Keys under the same prefix that contain USER_CONVERSATION: are not read as a
            // GroupConversation and are skipped.
            if (k.contains("USER_CONVERSATION:")) {
                continue;
            }
            GroupConversation groupConversation = RedisUtil.get(k, GroupConversation.class) ;
            GroupIdentifiers groupIdentifiers = groupChatMessageService.getGroupIdentifiers(groupConversation.getId()) ;
            for (Identifier identifier : groupIdentifiers.getIdentifiers()) {
                // A one-element list is built because the repository lookup takes a collection of
                // device ids.
                List<Long> objects = new ArrayList<>() ;
                objects.add(identifier.getDeviceId()) ;
                // Finds this device's records in the conversation, excluding rows whose status is
                // 2.
                List<MemberReceivedSequence> memberReceivedSequenceList = memberReceivedSequenceRepository.findByConversationIdAndDeviceIdInAndStatusNot(groupConversation.getId(), objects, 2) ;
                // A new record is saved only when no such row exists, so devices that already have
                // one are left untouched.
                if (memberReceivedSequenceList.isEmpty()) {
                    MemberReceivedSequence memberReceivedSequence = MemberReceivedSequence.getInstance(groupConversation.getId(), identifier.getIdentifier(), identifier.getDeviceId(), 0L) ;
                    memberReceivedSequenceRepository.save(memberReceivedSequence) ;
                }
            }
        }
        return result ;
    }
}
