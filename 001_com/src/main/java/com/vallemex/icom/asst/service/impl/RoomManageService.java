/*
 * Manages the lifecycle of rooms. create borrows a room from the commons-pool2 pool for the
 * requested type and registers it in the shared room map. leave listens for SrsCallBackEvents
 * published through Spring; for close, stop or unpublish types it notifies the user and hands the
 * room back to its pool. MapResolvable supplies the pools. join only prints a line.
 */
package com.vallemex.icom.asst.service.impl;

import com.vallemex.icom.asst.common.enums.RoomEnum;
import com.vallemex.icom.asst.common.enums.SrsCallBackEnum;
import com.vallemex.icom.asst.common.event.SrsCallBackEvent;
import com.vallemex.icom.asst.common.model.room.Room;
import com.vallemex.icom.asst.context.MapResolvable;
import com.vallemex.icom.asst.context.pools.MeetRoomPool;
import com.vallemex.icom.asst.context.pools.One2OneRoomPool;

import java.util.Map;
import java.util.Optional;

import org.apache.commons.pool2.impl.GenericObjectPool;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

@Component
public class RoomManageService extends BaseRoomManagerService<SrsCallBackEvent> {

    private static final Logger log = LoggerFactory.getLogger(RoomManageService.class);

    private final MapResolvable mapResolvable;

    private final SendMsgService sendMsgService;

    @Override
    @EventListener
    @SuppressWarnings("unchecked")
    public void leave(SrsCallBackEvent srsCallBackEvent) {
        int type = srsCallBackEvent.getEventType();
        // Any other event type is ignored.
        if (type == SrsCallBackEnum.CLOSE.getCode() || type == SrsCallBackEnum.STOP.getCode() || type == SrsCallBackEnum.UN_PUBLISH.getCode()) {
            // 通知用户离开，并移除对应的房间
            Map<String, Room> roomMap = getRoomMap();
            // The notice goes out first, even when the event has no rid. An unknown rid makes
            // roomMap::remove return null, the Optional turns empty, and no pool gets a room back.
            sendMsgService.sendForLeave(srsCallBackEvent.getUid());
            // The freed room goes back to the pool of its type.
            Optional.ofNullable(srsCallBackEvent.getRid()).map(roomMap::remove)
                    .ifPresent(room -> ((GenericObjectPool<Room>) mapResolvable.getRoomPoolMap()
                            .get(RoomEnum.of(room.getType()).getBeanClass())).returnObject(room));
        }
    }

    @Override
    @EventListener
    public void join(SrsCallBackEvent srsCallBackEvent) {
        // Does no room bookkeeping; it only prints.
        System.out.println("加入房间");
    }


    /**
     * 给一个类型，创建该类型的房间
     * @param roomEnum 房间类型
     */
    @Override
    public Room create(RoomEnum roomEnum) {
        // room stays null for any type other than ONE_TO_ONE or MEET, or when borrowing throws,
        // and the caller then gets null.
        Room room = null;
        try {
            if (RoomEnum.ONE_TO_ONE.equals(roomEnum)) {
                One2OneRoomPool one2OneRoomPool =
                        mapResolvable.getRoomPoolMap().getInstance(One2OneRoomPool.class);
                room = one2OneRoomPool.borrowObject();

            }
            if (RoomEnum.MEET.equals(roomEnum)) {
                MeetRoomPool meetRoomPool =
                        mapResolvable.getRoomPoolMap().getInstance(MeetRoomPool.class);
                room = meetRoomPool.borrowObject();
            }
        } catch (Exception e) {
            // Failures, such as a pool failing to supply a room, are logged and swallowed rather
            // than rethrown.
            log.error("创建房间:类型：{},失败:{}", roomEnum.getCode(), e.getMessage());
        }
        // Only a room that was actually borrowed is registered, keyed by its own rid.
        Optional.ofNullable(room)
                .ifPresent(it -> getRoomMap().put(it.getRid(), it));
        return room;
    }

    /**
     * Constructor injection gives both dependencies to the final fields.
     */
    public RoomManageService(final MapResolvable mapResolvable, final SendMsgService sendMsgService) {
        this.mapResolvable = mapResolvable;
        this.sendMsgService = sendMsgService;
    }
}
