/*
 * Gives one-to-one chat rooms the same pooled lifecycle. makeObject builds an empty OneToOneRoom,
 * and activateObject gives it a fresh snowflake rid and sets it active on each borrow.
 * passivateObject clears the rid and extra infos on return, and validateObject reports the active
 * flag.
 */
package com.vallemex.icom.asst.context.pools;

import com.vallemex.icom.asst.common.enums.RoomEnum;
import com.vallemex.icom.asst.common.model.room.OneToOneRoom;
import com.vallemex.icom.asst.common.util.IdUtils;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.PooledObjectFactory;
import org.apache.commons.pool2.impl.DefaultPooledObject;

/**
 * @classname One2OneRoomFactory
 * @description 一对一聊天
 *
 **/
@Slf4j
public class One2OneRoomFactory implements PooledObjectFactory<OneToOneRoom> {
    @Override
    public void activateObject(PooledObject<OneToOneRoom> pooledObject) throws Exception {
        OneToOneRoom object = pooledObject.getObject();
        //激活当前对象
        object.setRid(String.valueOf(IdUtils.snowflake()));
        // The rid is regenerated on every borrow, so a room reused from the pool never keeps its
        // previous id.
        object.setActive(true);
    }

    @Override
    public void destroyObject(PooledObject<OneToOneRoom> pooledObject) throws Exception {
        // The pool invokes this when evicting or invalidating the object; releasing resources is
        // left to OneToOneRoom.destroy.
        OneToOneRoom object = pooledObject.getObject();
        //销毁资源
        object.destroy();
    }

    @Override
    public PooledObject<OneToOneRoom> makeObject() throws Exception {
        OneToOneRoom object = new OneToOneRoom();
        log.info("构建一对一房间对象,房间类型为：{}", RoomEnum.of(object.getType()));
        DefaultPooledObject<OneToOneRoom> defaultPooledObject = new DefaultPooledObject<>(object);
        return defaultPooledObject;
    }

    @Override
    public void passivateObject(PooledObject<OneToOneRoom> pooledObject) throws Exception {
        OneToOneRoom object = pooledObject.getObject();
        //清空关联信息，为下一次分配做准备
        //钝化对象
        object.setRid(null);
        // Emptying extraInfos as well as the rid keeps a returned room from carrying one chat's
        // data into the next borrower.
        object.getExtraInfos().clear();
    }

    @Override
    public boolean validateObject(PooledObject<OneToOneRoom> pooledObject) {
        OneToOneRoom object = pooledObject.getObject();
        return object.isActive();
    }
}
