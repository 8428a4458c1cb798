package com.vallemex.icom.asst.service;

import com.vallemex.icom.asst.common.enums.RoomEnum;
import com.vallemex.icom.asst.common.model.room.Room;

/**
 * 房间管理
 */
public interface IRoomManner<T> {
    /**
     * 一对一 ：ONE_TO_ONE=2
     */
    int ONE_TO_ONE = 2;
    /**
     * 多人     ：MANY=14
     */
    int MANY = 14;

    /***
     * 多人会议
     */
    int MEET_ROOM = 14;

    /***
     * 房间创建
     * @param roomTypeEnum 房间类型
     * @return 创建的房间
     */
    Room create(RoomEnum roomTypeEnum);

    /**
     * 加入
     *
     * @param t 成员
     */
    void join(T t);

    /**
     * 离开
     *
     * @param t 成员
     */
    void leave(T t);


}
