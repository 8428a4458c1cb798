/*
 * Commons Pool GenericObjectPool typed to MeetRoom and marked with @RoomPool; all behaviour comes
 * from the base pool and the factory passed in.
 */
package com.vallemex.icom.asst.context.pools;

import com.vallemex.icom.asst.common.annotation.RoomPool;
import com.vallemex.icom.asst.common.model.room.MeetRoom;

import org.apache.commons.pool2.PooledObjectFactory;
import org.apache.commons.pool2.impl.AbandonedConfig;
import org.apache.commons.pool2.impl.GenericObjectPool;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

@RoomPool
public class MeetRoomPool extends GenericObjectPool<MeetRoom> {
    /**
     * Uses the base pool's default GenericObjectPoolConfig limits.
     */
    public MeetRoomPool(PooledObjectFactory<MeetRoom> factory) {
        super(factory);
    }

    public MeetRoomPool(PooledObjectFactory<MeetRoom> factory, GenericObjectPoolConfig<MeetRoom> config) {
        super(factory, config);
    }

    /**
     * AbandonedConfig lets the pool reclaim rooms that are borrowed but never returned.
     */
    public MeetRoomPool(PooledObjectFactory<MeetRoom> factory, GenericObjectPoolConfig<MeetRoom> config, AbandonedConfig abandonedConfig) {
        super(factory, config, abandonedConfig);
    }
}
