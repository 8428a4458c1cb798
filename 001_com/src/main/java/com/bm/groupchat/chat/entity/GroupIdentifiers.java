/*
 * Holds a group's member list of identifier and device pairs, together with a sequence id and
 * timestamp.
 */
package com.bm.groupchat.chat.entity;

import com.bm.groupchat.timeline.entity.Identifier;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.Data;

@Data
public class GroupIdentifiers {
    private long sequenceId;
    private long timestamp;
    private List<Identifier> identifiers;

    /**
     * Reduces members with several devices to one entry per identifier, in no fixed order. For
     * example, a/1, a/2 and b/3 yield a and b.
     */
    public List<String> getUniqueIdentifiers() {
        Set<String> set = new HashSet<>();
        for (Identifier identifier: identifiers) {
            set.add(identifier.getIdentifier());
        }
        return new ArrayList<>(set);
    }
}
