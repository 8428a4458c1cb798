/*
 * Exposes two GET endpoints under pool that lend a OneToOneRoom from the shared room pool and hand
 * it back. The get call stores each borrowed room in the static map under its room id, and remove
 * looks the room up by that id and returns it to the pool. So remove can only give back rooms that
 * were borrowed through get.
 */
package com.vallemex.icom.asst.controller;

import com.vallemex.icom.asst.common.model.room.OneToOneRoom;
import com.vallemex.icom.asst.context.pools.One2OneRoomPool;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 一对一，池化，获取，删除接口
 */
@RequestMapping("pool")
@RestController
public class TestOne2OnePools {

    private static final Logger log= LoggerFactory.getLogger(TestOne2OnePools.class);

    @Autowired
    private One2OneRoomPool one2OneRoomPool;

    /**
     * Static and concurrent because request threads share it; it holds every room currently lent
     * out through get.
     */
    public static final Map<String, OneToOneRoom> map = new ConcurrentHashMap<>();

    @GetMapping("/get")
    public String getObj(){
        try {
            OneToOneRoom oneToOneRoom = one2OneRoomPool.borrowObject();
            log.info("得到房间---->房间号：{},可用对象数量：{}",oneToOneRoom.getRid(),one2OneRoomPool.getNumActive());
            // Without this entry the room could not later be found and returned by remove.
            map.put(oneToOneRoom.getRid(),oneToOneRoom);
        } catch (Exception e) {
            // Any failure is printed and passed on, so the caller does not receive "1".
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
        return "1";
    }

    @GetMapping("/remove/{rid}")
    public void remove(@PathVariable Long rid){
        try {
            // 房间号以字符串为键保存
            OneToOneRoom oneToOneRoom = map.remove(String.valueOf(rid));
            // If no room is stored under rid, oneToOneRoom is null; a failure from returning or
            // logging it is caught below and only printed, so the endpoint still answers normally.
            one2OneRoomPool.returnObject(oneToOneRoom);
            log.info("删除房间---->房间号：{},使用对象数：{}  {},",oneToOneRoom.getRid(),one2OneRoomPool.getNumActive(),one2OneRoomPool.getNumIdle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
