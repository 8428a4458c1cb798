/*
 * Commons Pool factory for meeting rooms. It builds a bare MeetRoom and, each time the pool
 * activates it, stamps it with a new snowflake rid and the active flag. On return it wipes the rid
 * and extra infos so the next borrower starts clean.
 */
package com.vallemex.icom.asst.context.pools;

import com.vallemex.icom.asst.common.enums.RoomEnum;
import com.vallemex.icom.asst.common.model.room.MeetRoom;
import com.vallemex.icom.asst.common.util.IdUtils;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.PooledObjectFactory;
import org.apache.commons.pool2.impl.DefaultPooledObject;

@Slf4j
public class MeetRoomFactory implements PooledObjectFactory<MeetRoom> {
    /**
     * Marks the room active on borrow and gives it a fresh snowflake rid; validateObject returns
     * the active flag.
     */
    @Override
    public void activateObject(PooledObject<MeetRoom> pooledObject) throws Exception {
        MeetRoom object = pooledObject.getObject();
        //激活当前对象
        object.setRid(String.valueOf(IdUtils.snowflake()));
        object.setActive(true);
    }

    /**
     * The pool calls this when it drops the object for good; cleanup is left to MeetRoom.destroy.
     */
    @Override
    public void destroyObject(PooledObject<MeetRoom> pooledObject) throws Exception {
        MeetRoom object = pooledObject.getObject();
        object.destroy();
    }

    @Override
    public PooledObject<MeetRoom> makeObject() throws Exception {
        // A new room has no rid yet; it gets one only when the pool activates it.
        MeetRoom object = new MeetRoom();
        log.info("构建会议房间对象,房间类型为：{}", RoomEnum.of(object.getType()));
        DefaultPooledObject<MeetRoom> defaultPooledObject = new DefaultPooledObject<>(object);
        return defaultPooledObject;
    }

    @Override
    public void passivateObject(PooledObject<MeetRoom> pooledObject) throws Exception {
        MeetRoom object = pooledObject.getObject();
        //钝化对象
        object.setRid(null);
        // Clearing extraInfos keeps one meeting's data from reaching the next borrower of the same
        // pooled object.
        object.getExtraInfos().clear();
    }

    @Override
    public boolean validateObject(PooledObject<MeetRoom> pooledObject) {
        MeetRoom object = pooledObject.getObject();
        return object.isActive();
    }
}
