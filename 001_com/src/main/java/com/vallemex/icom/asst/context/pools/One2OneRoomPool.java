/*
 * GenericObjectPool typed to OneToOneRoom and tagged @RoomPool. Its constructors only forward to
 * the base pool, so borrowing, limits and validation follow the given factory and config.
 */
package com.vallemex.icom.asst.context.pools;

import com.vallemex.icom.asst.common.annotation.RoomPool;
import com.vallemex.icom.asst.common.model.room.OneToOneRoom;

import org.apache.commons.pool2.PooledObjectFactory;
import org.apache.commons.pool2.impl.AbandonedConfig;
import org.apache.commons.pool2.impl.GenericObjectPool;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

/**
 * @classname One2OneRoomPool
 * @description 一对一聊天
 **/
@RoomPool
public class One2OneRoomPool extends GenericObjectPool<OneToOneRoom> {
    /**
     * Falls back to the base pool's default configuration.
     */
    public One2OneRoomPool(PooledObjectFactory<OneToOneRoom> factory) {
        super(factory);
    }

    public One2OneRoomPool(PooledObjectFactory<OneToOneRoom> factory, GenericObjectPoolConfig<OneToOneRoom> config) {
        super(factory, config);
    }

    /**
     * This variant adds AbandonedConfig, which lets the pool reclaim rooms that are borrowed and
     * never returned.
     */
    public One2OneRoomPool(PooledObjectFactory<OneToOneRoom> factory, GenericObjectPoolConfig<OneToOneRoom> config, AbandonedConfig abandonedConfig) {
        super(factory, config, abandonedConfig);
    }
}
