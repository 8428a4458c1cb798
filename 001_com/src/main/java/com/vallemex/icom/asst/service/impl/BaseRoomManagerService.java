/*
 * Keeps an in-memory registry of live rooms keyed by room id, and answers queries over it: whether
 * a room is over capacity, how many members it has, whether a user sits in any room, and lookup by
 * id. Subclasses put rooms into the shared map and remove them. The map is concurrent, so event
 * listeners and request threads can touch it at the same time.
 */
package com.vallemex.icom.asst.service.impl;

import cn.hutool.core.util.ObjectUtil;

import com.vallemex.icom.asst.common.model.room.ExtraInfo;
import com.vallemex.icom.asst.common.model.room.Room;
import com.vallemex.icom.asst.service.IRoomManner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public abstract class BaseRoomManagerService<T> implements IRoomManner<T> {



    // 存放不同类型的多个房间
    private final Map<String, Room> roomMap = new ConcurrentHashMap<>(16);


    /**
    * 判断房间是否超出，最大容量
    */
    public boolean isOverQuota(String rid){
        // Precondition: rid must be a live room; an unknown id gives null here and the next line
        // throws NullPointerException.
        Room room = roomMap.get(rid);
        int quota = room.getQuota();
        // Strictly greater, so a room with quota 2 is over quota only with 3 members, not with 2.
        return room.getExtraInfos().size() > quota;
    }

    /**
    * 获取房间当前的人数
    */
    public int getRoomMemberNum(Long rid) {
        // The numeric id becomes its decimal string (42L gives "42") to match the String keys.
        Room room = roomMap.get(String.valueOf(rid));
        return room.getExtraInfos().size();
    }

    /**
    * 提供工具方法，判断当前用户是否在线，主叫前调用，
    */
    public boolean isBusy(String uid){
        // Collects every member of every room before checking, so cost grows with the total number
        // of members across all rooms.
        Collection<Room> values = roomMap.values();
        List<String> result = new ArrayList<>();
        for (Room value : values) {
            for (ExtraInfo user : value.getExtraInfos()) {
                result.add(user.getUid());
            }
        }
        // True only when uid is a member of some room.
        return result.contains(uid);
    }

    public Room getRoom(String rid) {
        // A null rid returns null here instead of reaching ConcurrentHashMap.get, which rejects
        // null keys.
        if (ObjectUtil.isNotNull(rid)) {
            return roomMap.get(rid);
        }
        return null;
    }

    public Map<String, Room> getRoomMap() {
        return roomMap;
    }
}
