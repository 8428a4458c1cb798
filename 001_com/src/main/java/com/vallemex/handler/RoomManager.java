/*
 * Keeps rooms in a concurrent map keyed by room id, each Room holding the set of member ids
 * returned by getSessionIds. One instance is handed out by getInstance, since the constructor is
 * private. Rooms are created explicitly and stay in the map after their last member leaves, and
 * lookups by user scan every room.
 */
package com.vallemex.handler;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

/**
 * 按房间id管理房间及房间内的用户
 */
public class RoomManager {


    private static volatile RoomManager ROOM_MANAGER;

    /**
     * key为roomId
     */
    private final ConcurrentHashMap<String, Room> roomMap = new ConcurrentHashMap<>();


    /**
     * Double-checked locking on a volatile field inside a synchronized method, so every caller
     * gets the instance created by the first call.
     */
    public static synchronized RoomManager getInstance() {
        if (ROOM_MANAGER == null) {
            synchronized (RoomManager.class) {
                if (ROOM_MANAGER == null) {
                    ROOM_MANAGER = new RoomManager();
                }
            }
        }
        return ROOM_MANAGER;
    }

    private RoomManager() {
    }

    public Room getRoomByRoomId(String roomId) {
        return roomMap.get(roomId);
    }

    /**
     * Linear scan over all rooms that returns any room whose member set contains the id, or null
     * if none does.
     */
    public Room geRoomByUserId(String userId) {
        return roomMap.values().stream()
                .filter(e -> getRoom(e, userId))
                .findAny()
                .orElse(null);
    }

    private boolean getRoom(Room e, String userId) {
        Set<String> strings = e.getSessionIds();
        Iterator<String> iterator = strings.iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            // StringUtils.equals is null-safe, so a null id matches a null entry instead of
            // throwing.
            if (StringUtils.equals(next, userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 新建房间
     *
     * @param roomId id
     */
    public boolean createRoom(String roomId) {
        // putIfAbsent still guards the insert, because another thread may add the same id between
        // this check and the put; the result is true only when this call stored the room.
        if (roomId == null || roomMap.containsKey(roomId)) {
            return false;
        }
        return roomMap.putIfAbsent(roomId, new Room(roomId)) == null;
    }


    /**
     * 新增用户
     *
     * @param roomId    房间号
     * @param sessionId 用户id
     */
    public boolean addUser(String roomId, String sessionId) {
        Room room = getRoomByRoomId(roomId);
        if (room != null) {
            //房间存在
            Set<String> sessionIds = room.getSessionIds();
            if (sessionIds == null) {
                sessionIds = new HashSet<>();
            }
            return sessionIds.add(sessionId);
        }
        return false;
    }


    /**
     * 删除用户
     *
     * @param userId 用户id
     */
    public boolean delUser(String userId) {
        // Removes the id from the one room the scan returns, and returns false when no room holds
        // it.
        Room room = geRoomByUserId(userId);
        if (room != null) {
            Set<String> sessionIds = room.getSessionIds();
            if (sessionIds == null) {
                return false;
            }
            return sessionIds.remove(userId);
        }
        return false;
    }


}
