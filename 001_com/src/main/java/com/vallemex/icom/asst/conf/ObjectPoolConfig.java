/*
 * Spring configuration that builds two Apache Commons Pool object pools from the bound
 * ObjectPoolsProperties: one of one-to-one rooms and one of meeting rooms. Each bean method
 * creates its factory, applies the shared settings from initConfig, pre-fills the pool with idle
 * rooms, and registers the pool in the room-pool map of the field-injected MapResolvable under its
 * pool class. Only then does it return the pool as a bean. The order inside each method matters
 * because the prefill helpers read the pool fields set just before them.
 */
package com.vallemex.icom.asst.conf;

import com.vallemex.icom.asst.common.model.room.MeetRoom;
import com.vallemex.icom.asst.common.model.room.OneToOneRoom;
import com.vallemex.icom.asst.conf.properties.ObjectPoolsProperties;
import com.vallemex.icom.asst.context.MapResolvable;
import com.vallemex.icom.asst.context.pools.MeetRoomFactory;
import com.vallemex.icom.asst.context.pools.MeetRoomPool;
import com.vallemex.icom.asst.context.pools.One2OneRoomFactory;
import com.vallemex.icom.asst.context.pools.One2OneRoomPool;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties({ObjectPoolsProperties.class})
public class ObjectPoolConfig {

    private static final Logger log = LoggerFactory.getLogger(ObjectPoolConfig.class);
    private final ObjectPoolsProperties objectPoolsProperties;

    // Assigned by one2OneRoomPool() and then read by initOne2OneRoomPools, so the assignment must
    // come first.
    private One2OneRoomPool one2OneRoomPool;

    private MeetRoomPool meetRoomPool;

    @Autowired
    private MapResolvable mapResolvable;

    @Autowired
    public ObjectPoolConfig(ObjectPoolsProperties objectPoolsProperties) {
        this.objectPoolsProperties = objectPoolsProperties;
    }

    @Bean
    @ConditionalOnClass(value = {OneToOneRoom.class})
    protected One2OneRoomPool one2OneRoomPool(){
        One2OneRoomFactory factory = new One2OneRoomFactory();
        GenericObjectPoolConfig <OneToOneRoom> config = new GenericObjectPoolConfig<OneToOneRoom>();
        initConfig(config);
        one2OneRoomPool = new One2OneRoomPool(factory,config);
        // Prefills before registering, so the map never holds an empty pool; a prefill failure
        // aborts creation of this bean.
        initOne2OneRoomPools(objectPoolsProperties.getInitialSize(),objectPoolsProperties.getMaxIdle());
        mapResolvable.getRoomPoolMap().putInstance(One2OneRoomPool.class,one2OneRoomPool);
       return one2OneRoomPool;
    }

    @Bean
    @ConditionalOnClass(value = {MeetRoom.class})
    protected MeetRoomPool meetRoomPool(){
        MeetRoomFactory factory = new MeetRoomFactory();
        GenericObjectPoolConfig<MeetRoom> config = new GenericObjectPoolConfig<MeetRoom>();
        initConfig(config);
        meetRoomPool = new MeetRoomPool(factory,config);
        initMeetRoomPools(objectPoolsProperties.getInitialSize(),objectPoolsProperties.getMaxIdle());
        mapResolvable.getRoomPoolMap().putInstance(MeetRoomPool.class,meetRoomPool);
        return meetRoomPool;
    }

    private void  initConfig(GenericObjectPoolConfig config){
        config.setMaxIdle(objectPoolsProperties.getMaxIdle());
        config.setMaxTotal(objectPoolsProperties.getMaxTotal());
        config.setMinIdle(objectPoolsProperties.getMinIdle());
        // Borrowers wait when maxTotal rooms are out rather than failing at once.
        config.setBlockWhenExhausted(true);
        // The factory validates each room before a borrower receives it, and it skips the check
        // when the room comes back.
        config.setTestOnBorrow(true);
        config.setTestOnReturn(false);
        config.setTestWhileIdle(true);
        // A negative interval disables the eviction thread. As a result, testWhileIdle never runs
        // and minIdle is not topped up in the background.
        config.setTimeBetweenEvictionRunsMillis(-1);
        config.setJmxEnabled(false);
    }

    private void  initOne2OneRoomPools(int initialSize, int maxIdle){
        // A negative initialSize skips the prefill. Otherwise the larger of initialSize and
        // maxIdle is added; for example, initialSize 5 with maxIdle 8 adds 8 idle rooms.
        if(initialSize < 0 )return;
        int size = Math.max(initialSize, maxIdle);
        try {
            for (int i = 0; i < size; i++) {
                one2OneRoomPool.addObject();
            }
            log.info("*****************一对一房间池初始化完成*****************");
        }catch (Exception e){
            // Any failure while creating a room is rethrown unchecked, which stops the application
            // context from creating this pool bean.
            throw new RuntimeException(e);
        }
    }

    private void  initMeetRoomPools(int initialSize, int maxIdle){
        if(initialSize < 0 )return;
        int size = Math.max(initialSize, maxIdle);
        try {
            for (int i = 0; i < size; i++) {
                meetRoomPool.addObject();
            }
            log.info("*****************会议房间池初始化完成*****************");
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }
}
