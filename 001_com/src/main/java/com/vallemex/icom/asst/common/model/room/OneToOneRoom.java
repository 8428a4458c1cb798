/*
 * Room whose type is preset to one-to-one, with its quota taken from IRoomManner.ONE_TO_ONE at
 * construction.
 */
package com.vallemex.icom.asst.common.model.room;

import com.vallemex.icom.asst.common.enums.RoomEnum;
import com.vallemex.icom.asst.service.IRoomManner;

/**
 * 一对一房间
 */
public class OneToOneRoom extends Room {
    public OneToOneRoom() {
        setType(RoomEnum.ONE_TO_ONE.getCode());
        setQuota(IRoomManner.ONE_TO_ONE);
    }
}
