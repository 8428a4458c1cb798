/*
 * Answers blacklist questions from Redis-backed sets: isBlackConversation checks both directions
 * between two users, and getAddCreatorInBlacklistMembers uses each member's list to find who has
 * blocked a group creator.
 */
package com.bm.groupchat.conversation;

import com.bm.common.BaseService;
import com.bm.common.util.RedisUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Service;

@Service
public class BlacklistService extends BaseService {

    public static final String BLACKLIST = "BlackList:";
    public static final String USER_BLACKLIST = "UserBlackList:";

    /**
     * True when either user has the other in the set under the BLACKLIST prefix, so a block by one
     * side stops the conversation both ways.
     */
    public boolean isBlackConversation(String sender, String receiver) {

        boolean sendToReceiver = RedisUtil.setContains(BLACKLIST + sender, receiver);
        boolean receiveToSender = RedisUtil.setContains(BLACKLIST + receiver, sender);

        if (sendToReceiver || receiveToSender) {
            return true;
        }

        return false;
    }

    public Set<String> getUserBlacklist(String identifier) {
        Set<String> blackList = RedisUtil.getFromZSet(USER_BLACKLIST + identifier);
        return blackList;
    }

    /**
     * Keeps input order; a member with a null or empty blacklist counts as not blocking, and a
     * member listed twice is added twice.
     */
    public List<String> getAddCreatorInBlacklistMembers(String creator, List<String> members) {
        List<String> refuseMembers = new ArrayList<>();

        for(String member : members) {
            Set<String> blacklist = getUserBlacklist(member);
            if(listNoEmpty(blacklist) && blacklist.contains(creator)) {
                refuseMembers.add(member);
            }
        }

        return refuseMembers;
    }
}
