/*
 * Room whose type is preset to meeting, with its quota taken from IRoomManner.MEET_ROOM at
 * construction.
 */
package com.vallemex.icom.asst.common.model.room;

import com.vallemex.icom.asst.common.enums.RoomEnum;
import com.vallemex.icom.asst.service.IRoomManner;

/**
 * 会议房间
 */
public class MeetRoom extends Room {
    public MeetRoom() {
        setType(RoomEnum.MEET.getCode());
        setQuota(IRoomManner.MEET_ROOM);
    }
}
