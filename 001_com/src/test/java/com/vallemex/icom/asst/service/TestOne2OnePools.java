/*
 * Tests the one-to-one room pool and the pool map held by MapResolvable, both taken from a Spring
 * Boot context started with config name asst and NoTarsContextLoader. The loop test borrows rooms
 * and, once the active count reaches the pool maximum, returns its oldest held room before
 * borrowing again. The second test borrows two rooms and returns them, logging the active count.
 * Results are only printed or logged, never asserted.
 */
package com.vallemex.icom.asst.service;

import com.google.common.collect.ClassToInstanceMap;
import com.vallemex.icom.asst.NoTarsContextLoader;
import com.vallemex.icom.asst.common.model.room.OneToOneRoom;
import com.vallemex.icom.asst.context.MapResolvable;
import com.vallemex.icom.asst.context.pools.One2OneRoomPool;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(properties = "spring.config.name=asst", webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ContextConfiguration(loader = NoTarsContextLoader.class)
public class TestOne2OnePools {
    private static final Logger log= LoggerFactory.getLogger(TestOne2OnePools.class);


    /**
     * This bean is shared by every test in the class, so rooms still borrowed when one test ends
     * can change the counts another test logs.
     */
    @Autowired
    private One2OneRoomPool one2OneRoomPool;

    @Autowired
    private MapResolvable mapResolvable;

    @Test
    public void testOne2OneRoomPool1() {
        // Borrows 20 rooms in turn.
        int size =20;
        // Math.max keeps the initial capacity at least 1.
        List<OneToOneRoom> list = new ArrayList<>(Math.max(1, size));
        try {
            for (int i = 0; i < size; i++) {
                // 当活跃的房间 >= 最大的房间
                if (one2OneRoomPool.getNumActive() >= one2OneRoomPool.getMaxTotal()) {
                    // Rooms are appended at the end, so index 0 is the oldest one held. If
                    // getMaxTotal returned 8, indices 0 to 7 borrow directly, and at index 8 the
                    // first room is returned, so the list stays at 8.
                    OneToOneRoom oneToOneRoom = list.get(0);
                    one2OneRoomPool.returnObject(oneToOneRoom);
                    // Removing the room after returning it keeps the list equal to the rooms this
                    // test holds.
                    list.remove(0);
                }
                OneToOneRoom oneToOneRoom = one2OneRoomPool.borrowObject();
                log.info("一对一房间对象池:{}，房间id：{}，下标：{}，list{}，活跃：{}，空闲：{}", oneToOneRoom, oneToOneRoom.getRid(), i, list.size(), one2OneRoomPool.getNumActive(), one2OneRoomPool.getNumIdle());
                list.add(oneToOneRoom);
            }

        } catch (Exception e) {
            // Exceptions are printed rather than rethrown, so the loop ends there and the test
            // still passes.
            e.printStackTrace();
        }
    }

    @Test
    public void testOne2OneRoomPool2() throws Exception {
        // Two borrows with neither returned, so they must be different pool objects.
        OneToOneRoom oneToOneRoom1 = one2OneRoomPool.borrowObject();
        OneToOneRoom oneToOneRoom2 = one2OneRoomPool.borrowObject();
        // Prints the result of equals on the two rooms.
        System.out.println(oneToOneRoom1.equals(oneToOneRoom2));
        // getNumActive counts borrowed rooms. Starting from zero it logs 2, then 1, then 0 after
        // each returnObject.
        log.info("可用对象数:{}",one2OneRoomPool.getNumActive());
        one2OneRoomPool.returnObject(oneToOneRoom1);
        log.info("可用对象数:{}",one2OneRoomPool.getNumActive());
        one2OneRoomPool.returnObject(oneToOneRoom2);
        log.info("可用对象数:{}",one2OneRoomPool.getNumActive());

    }

    @Test
    public void tsetComMap(){
        // A ClassToInstanceMap holds at most one instance per class key.
        ClassToInstanceMap<Object> roomPoolMap = mapResolvable.getRoomPoolMap();
        System.out.println(roomPoolMap);
    }
}
