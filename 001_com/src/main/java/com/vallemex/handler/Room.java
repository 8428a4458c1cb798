/*
 * A room id plus a concurrent set of member session ids that several threads can change at once.
 */
package com.vallemex.handler;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;

/**
 * 房间：房间id 与房间内的用户id
 */
@Getter
public class Room {
    private final String roomId;
    /**
     * newKeySet gives a thread-safe set; Room has no add or remove methods, so callers change it
     * through the getter.
     */
    private final Set<String> sessionIds = ConcurrentHashMap.newKeySet();

    public Room(String roomId) {
        this.roomId = roomId;
    }
}
