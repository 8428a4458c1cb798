/*
 * Abstract serializable room holding its rid, type, quota, member info set and active flag, with
 * accessors generated by Lombok.
 */
package com.vallemex.icom.asst.common.model.room;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 房间抽象类
 */
@Data
public abstract class Room implements Serializable {
    private static final Logger log = LoggerFactory.getLogger(Room.class);
    private static final long serialVersionUID = 1220044544122343234L;

    private String rid; //找对象时一条唯一标识
    private String type; //找对象时的类型
    private int quota; //房间的最大配额（人数）
    //成员的附加信息：uid、状态、流的url
    private final Set<ExtraInfo> extraInfos = new HashSet<>(16);
    private boolean active;


    /**
     * Only clears the active flag and logs the type; members stay in the set.
     */
    public void destroy() {


        this.active = false;
        log.info("房间销毁,房间类型为：{}", type);
    }
}
