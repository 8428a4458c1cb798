/*
 * Static helpers over a Spring StringRedisTemplate for string values, sets, sorted sets and lists.
 * init must supply the template from the application context before any other method runs, because
 * every operation dereferences the shared static field. Each public method first maps its key
 * through key(), which adds a fixed prefix and upper-cases it. Object values are stored as JSON
 * via JSON.toJSONString and read back with JSON.parseObject. Expiry overloads pick the unit by
 * argument type: an int means days and a long means seconds. multiSet and rightPopRange batch
 * commands on a raw connection pipeline.
 */
package com.bm.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.ListOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.SetOperations;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.ValueOperations;
import org.springframework.data.redis.core.ZSetOperations;
import org.springframework.util.StringUtils;

public class RedisUtil {
    /**
     * Seconds, for the long-argument expire overloads: 60 * 5 = 300.
     */
    public static long FIVE_MINUTES = 60 * 5;
    /**
     * Seconds: 60 * 2 = 120.
     */
    public static long TWO_MINUTES = 60 * 2;
    /**
     * Days: being an int, it selects the day-based expire overloads.
     */
    public static int FIVE_DAYS = 5;
    private static final String REDIS_KEY_PRE = "";

    private static final String KEY_PRE = "";

    /**
     * Shared by every method and set only by init. It is null until init runs, and any operation
     * called before that throws NullPointerException.
     */
    private static StringRedisTemplate stringRedisTemplate;

    public static StringRedisTemplate getStringRedisTemplate() {
        return stringRedisTemplate;
    }

    /**
     * Only the first call looks up the bean. Later calls keep the existing template even with
     * another context.
     */
    public static void init(ApplicationContext applicationContext) throws BeansException {
        if (stringRedisTemplate == null) {
            stringRedisTemplate = applicationContext.getBean(StringRedisTemplate.class);
        }
    }

    /**
     * Upper-casing makes keys case-insensitive for callers: "user:1" and "USER:1" reach the same
     * Redis key.
     */
    public static String key(String preKey) {
        return REDIS_KEY_PRE + preKey.toUpperCase();
    }

    public static void set(String key, Object value) {
        key = key(key);
        String valueStr = JSON.toJSONString(value);
        set(key, valueStr);
    }

    public static void set(String key, String value) {
        key = key(key);
        ValueOperations<String, String> vo = stringRedisTemplate.opsForValue();
        vo.set(key, value);
    }

    /**
     * Sets the value with a timeout only if the key does not exist. A null reply from the
     * template, which Spring returns for example inside a pipeline or transaction, is reported as
     * false.
     */
    public static boolean setIfAbsent(String key, String value, long timeout, TimeUnit unit){
        key = key(key);
        ValueOperations<String, String> vo = stringRedisTemplate.opsForValue();
        Boolean result = vo.setIfAbsent(key, value, timeout, unit);
        return Objects.isNull(result) ? false : result.booleanValue();
    }

    /**
     * The opposite of setIfAbsent: it writes only if the key already exists, and a null reply
     * again counts as false.
     */
    public static boolean setIfPresent(String key, String value, long timeout, TimeUnit unit){
        key = key(key);
        ValueOperations<String, String> vo = stringRedisTemplate.opsForValue();
        Boolean result = vo.setIfPresent(key, value, timeout, unit);
        return Objects.isNull(result) ? false : result.booleanValue();
    }

    /**
     * Writes all entries with one MSET, with each Long stored as its decimal string: an entry
     * "a"→42 becomes key(a) = "42". The pipeline path works on raw bytes from the factory's
     * connection. The finally block returns the connection even if MSET fails.
     */
    public static void multiSet(Map<String, Long> map) {
        RedisConnectionFactory connectionFactory = stringRedisTemplate.getConnectionFactory();
        if (Objects.nonNull(connectionFactory)) {
            RedisConnection connection = connectionFactory.getConnection();
            try {
                connection.openPipeline();

                Map<byte[], byte[]> insertMap = new HashMap<>();
                map.forEach((key, value) -> {
                    insertMap.put(key(key).getBytes(), String.valueOf(value).getBytes());
                });
                connection.mSet(insertMap);

                // closePipeline flushes the queued MSET and collects its reply. It has to run
                // before the connection is closed.
                connection.closePipeline();
            } finally {
                connection.close();
            }
        } else {
            //connectionFactory为空时，使用正常的mset接口
            Map<String, String> insertMap = new HashMap<>();
            map.forEach((key, value) -> {
                insertMap.put(key(key), String.valueOf(value));
            });
            ValueOperations<String, String> vo = stringRedisTemplate.opsForValue();
            vo.multiSet(insertMap);
        }
    }

    /**
     * Sets the value and its TTL in one command, so the key is never left without expiry, unlike
     * set followed by expire.
     */
    public static void setWithTTL(String key, String value, long second) {
        key = key(key);
        ValueOperations<String, String> vo = stringRedisTemplate.opsForValue();
        vo.set(key, value, second, TimeUnit.SECONDS);
    }

    public static void setWithTTL(String key, String value, long ttl, TimeUnit timeUnit) {
        key = key(key);
        ValueOperations<String, String> vo = stringRedisTemplate.opsForValue();
        vo.set(key, value, ttl, timeUnit);
    }

    /**
     * Two commands, SET then EXPIRE, with the TTL in seconds. An int literal here would pick the
     * day overload instead: 5 means 5 days, while 5L means 5 seconds.
     */
    public static void set(String key, String value, long second) {
        set(key, value);
        expire(key, second);
    }

    /**
     * The day variant, chosen by an int argument; FIVE_DAYS gives a five-day TTL.
     */
    public static void set(String key, String value, int day) {
        set(key, value);
        expire(key, day);
    }

    public static String get(String key) {
        key = key(key);
        ValueOperations<String, String> vo = stringRedisTemplate.opsForValue();
        return vo.get(key);
    }

    /**
     * An empty or missing value returns null instead of parsing.
     */
    public static <T> T get(String key, Class<T> clazz) {
        String value = get(key);
        if (!StringUtils.isEmpty(value)) {
            return JSON.parseObject(value, clazz);
        }
        return null;
    }

    public static void addToSet(String key, Object value) {
        key = key(key);
        SetOperations<String, String> so = stringRedisTemplate.opsForSet();
        so.add(key, JSON.toJSONString(value));
    }

    public static void addToSet(String key, String value) {
        key = key(key);
        SetOperations<String, String> so = stringRedisTemplate.opsForSet();
        so.add(key, value);
    }

    public static void addToZSet(String key, Object value, double score) {
        addToZSet(key, JSON.toJSONString(value), score);
    }

    public static void addToZSet(String key, String value, double score) {
        key = key(key);
        ZSetOperations<String, String> zso = stringRedisTemplate.opsForZSet();
        zso.add(key, value, score);
    }

    public static long removeFromZSet(String key, Object value) {
        key = key(key);
        ZSetOperations<String, String> zso = stringRedisTemplate.opsForZSet();
        Long remove = zso.remove(key, JSON.toJSONString(value));
        return Objects.isNull(remove) ? 0 : remove.longValue();
    }

    public static long removeFromZSet(String key, String value) {
        key = key(key);
        ZSetOperations<String, String> zso = stringRedisTemplate.opsForZSet();
        Long remove = zso.remove(key, value);
        return Objects.isNull(remove) ? 0 : remove.longValue();
    }

    /**
     * Returns members whose score lies between min and max, both ends included, in ascending score
     * order.
     */
    public static Set<String> getFromZSetByScore(String key, double min, double max) {
        key = key(key);
        ZSetOperations<String, String> zso = stringRedisTemplate.opsForZSet();
        return zso.rangeByScore(key, min, max);
    }

    /**
     * Fixed page size of 10; see the three-argument overload for the index math.
     */
    public static Set<String> getFromZSet(String key, int page) {
        return getFromZSet(key, page, 10);
    }

    public static <T> Set<String> getFromZSet(String key) {
        key = key(key);
        ZSetOperations<String, String> zso = stringRedisTemplate.opsForZSet();
        Set<String> values = zso.range(key, 0, -1);
        return values;
    }

    /**
     * The result is a HashSet, so the sorted-set order is lost, and members that parse to equal
     * objects collapse into one.
     */
    public static <T> Set<T> getFromZSet(String key, Class<T> clazz) {
        key = key(key);

        ZSetOperations<String, String> zso = stringRedisTemplate.opsForZSet();
        Set<String> values = zso.range(key, 0, -1);
        Set<T> objSet = new HashSet<T>();
        if (Objects.nonNull(values) && (values.size() != 0)) {
            for (String value : values) {
                T t = JSON.parseObject(value, clazz);
                objSet.add(t);
            }
        }
        return objSet;
    }

    /**
     * Pages are 1-based with inclusive ranks: page 1 with size 10 reads ranks 0..9, and page 3
     * reads 20..29. Page 0 gives start -10 and end -1, which Redis reads as counting from the
     * tail.
     */
    public static Set<String> getFromZSet(String key, int page, int pageSize) {
        key = key(key);
        ZSetOperations<String, String> zso = stringRedisTemplate.opsForZSet();
        return zso.range(key, (page - 1) * pageSize, page * pageSize - 1);
    }

    public static Long getZSetSize(String key) {
        key = key(key);
        ZSetOperations<String, String> zso = stringRedisTemplate.opsForZSet();
        return zso.size(key);
    }

    /**
     * When clazz is String, the raw stored text is returned without JSON parsing. Any other class
     * is parsed from JSON.
     */
    public static <T> Set<T> getSet(String key, Class<T> clazz) {
        key = key(key);
        SetOperations<String, String> so = stringRedisTemplate.opsForSet();

        Set<T> objSet = new HashSet<T>();
        Set<String> values = so.members(key);
        if (Objects.nonNull(values) && (values.size() != 0)) {
            for (String value : values) {
                if (clazz.getName().equalsIgnoreCase(String.class.getName())) {
                    objSet.add((T) value);
                } else {
                    T t = JSON.parseObject(value, clazz);
                    objSet.add(t);
                }
            }
        }
        return objSet;
    }

    public static Set<String> getSet(String key) {
        key = key(key);
        SetOperations<String, String> so = stringRedisTemplate.opsForSet();
        return so.members(key);
    }

    public static long getSetSize(String key) {
        key = key(key);
        SetOperations<String, String> so = stringRedisTemplate.opsForSet();
        Long size = so.size(key);
        if (Objects.nonNull(size)) {
            return size.longValue();
        }
        return 0;
    }

    /**
     * The value is serialized to JSON first, so it matches only members that were added by the
     * Object overload of addToSet.
     */
    public static boolean setContains(String key, Object value) {
        key = key(key);
        SetOperations<String, String> so = stringRedisTemplate.opsForSet();
        String valueStr = JSON.toJSONString(value);
        return so.isMember(key, valueStr);
    }

    public static boolean setContains(String key, String value) {
        key = key(key);
        SetOperations<String, String> so = stringRedisTemplate.opsForSet();
        return so.isMember(key, value);
    }

    /**
     * ZRANK returns null when the member is absent, so a non-null rank, even rank 0, means it is
     * present.
     */
    public static boolean zsetContains(String key, String value) {
        key = key(key);
        ZSetOperations<String, String> so = stringRedisTemplate.opsForZSet();
        Long result = so.rank(key, value);
        return result != null;
    }

    public static Long removeFromSet(String key, Object value) {
        String valueStr = JSON.toJSONString(value);
        return removeFromSet(key, valueStr);
    }

    public static Long removeFromSet(String key, String value) {
        key = key(key);
        SetOperations<String, String> so = stringRedisTemplate.opsForSet();
        return so.remove(key, value);
    }

    public static boolean delete(String key) {
        key = key(key);
        return stringRedisTemplate.delete(key);
    }

    public static boolean exists(String key) {
        key = key(key);
        return stringRedisTemplate.hasKey(key);
    }

    public static boolean exists(int key) {
        return exists(key + "");
    }

    public static void addToSet(String key, Object value, int day) {
        addToSet(key, value);
        expire(key, day);
    }

    public static void addToSet(String key, String value, int day) {
        addToSet(key, value);
        expire(key, day);
    }

    public static void addToSet(String key, String value, long second) {
        addToSet(key, value);
        expire(key, second);
    }

    /**
     * Days, reached when the duration argument is an int.
     */
    public static void expire(String key, int day) {
        key = key(key);
        stringRedisTemplate.expire(key, day, TimeUnit.DAYS);
    }

    /**
     * Seconds, reached when the duration argument is a long.
     */
    public static void expire(String key, long time) {
        key = key(key);
        stringRedisTemplate.expire(key, time, TimeUnit.SECONDS);
    }

    public static void expireHour(String key, int hour) {
        key = key(key);
        stringRedisTemplate.expire(key, hour, TimeUnit.HOURS);
    }

    /**
     * Pushes onto the head, so getList with no page returns the newest entries first.
     */
    public static void addToList(String key, Object value) {
        key = key(key);
        ListOperations<String, String> lo = stringRedisTemplate.opsForList();
        String valueStr = JSON.toJSONString(value);
        lo.leftPush(key, valueStr);
    }

    /**
     * 返回所有，慎用
     *
     * @param clazz
     * @return
     */
    public static <T> List<T> getList(String key, Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        key = key(key);
        ListOperations<String, String> lo = stringRedisTemplate.opsForList();
        List<String> values = lo.range(key, 0, -1);
        if (Objects.nonNull(values) && (values.size() != 0)) {
            for (String value : values) {
                T t = JSON.parseObject(value, clazz);
                list.add(t);
            }
        }
        return list;
    }

    public static void addToList(String key, String value) {
        key = key(key);
        ListOperations<String, String> lo = stringRedisTemplate.opsForList();
        lo.leftPush(key, value);
    }

    public static List<String> getList(String key) {
        key = key(key);
        ListOperations<String, String> lo = stringRedisTemplate.opsForList();
        List<String> values = lo.range(key, 0, -1);
        return values;
    }

    public static long getListSize(String key) {
        key = key(key);
        ListOperations<String, String> lo = stringRedisTemplate.opsForList();
        return lo.size(key);
    }

    /**
     * 分页
     *
     * @param page
     * @param clazz
     * @return
     */
    public static <T> List<T> getList(String key, int page, Class<T> clazz) {
        // Converts to a 0-based page of 20: page 1 reads indexes 0..19, and page 3 reads 40..59.
        page--;
        int pageSize = 20;
        List<T> list = new ArrayList<T>();
        key = key(key);
        ListOperations<String, String> lo = stringRedisTemplate.opsForList();
        List<String> values = lo.range(key, page * pageSize, (page + 1) * pageSize - 1);
        if (values.size() != 0) {
            for (String value : values) {
                T t = JSON.parseObject(value, clazz);
                list.add(t);
            }
        }
        return list;
    }

    public static void removeFromList(String key, Object value) {
        key = key(key);
        ListOperations<String, String> lo = stringRedisTemplate.opsForList();
        String valueStr = JSON.toJSONString(value);
        // A count of 1 removes only the first matching element, searching from the head.
        lo.remove(key, 1, valueStr);
    }

    public static void removeFromList(String key, String value) {
        key = key(key);
        ListOperations<String, String> lo = stringRedisTemplate.opsForList();
        lo.remove(key, 1, value);
    }

    /**
     * 左入队
     *
     * @param key
     * @param value
     */
    public static void leftPush(String key, String value) {
        key = key(key);
        ListOperations<String, String> lo = stringRedisTemplate.opsForList();
        // Paired with rightPop, pushing at the head and popping at the tail makes this list a FIFO
        // queue.
        lo.leftPush(key, value);
    }

    /**
     * 右出队，阻塞5秒
     *
     * @param key
     */
    public static String rightPop(String key) {
        key = key(key);
        ListOperations<String, String> lo = stringRedisTemplate.opsForList();
        // Blocks for up to 5 seconds and returns null if nothing arrives in that time.
        return lo.rightPop(key, 5, TimeUnit.SECONDS);
    }


    public static void leftPushAll(String key,List<String> value,long timeout, TimeUnit unit){
        key = key(key);
        ListOperations<String, String> lo = stringRedisTemplate.opsForList();
        lo.leftPushAll(key,value);
        // The TTL is set after the push and covers the whole list, so each call resets the expiry
        // for all elements.
        stringRedisTemplate.expire(key,timeout,unit);
    }

    /**
     * Queues range RPOP commands in one pipeline and sends them in a single round trip. Each pop
     * removes one element from the tail, so up to range elements are taken, oldest first when the
     * list is filled with leftPush.
     */
    public static List<String> rightPopRange(String key, int range){
        key = key(key);
        RedisConnection connection = stringRedisTemplate.getConnectionFactory().getConnection();

        List<Object> list;
        try {
            connection.openPipeline();
            for (int i = 0; i < range; i++){
                connection.rPop(key.getBytes());
            }
            // closePipeline returns one reply per RPOP in order. Pops on a list that has run out
            // yield null.
            list = connection.closePipeline();
        } finally {
            connection.close();
        }

        List<String> result = new LinkedList<>();
        // Null replies are dropped: asking for 5 from a 3-element list returns 3 strings, and the
        // bytes are decoded with the platform charset.
        for (Object t : list){
            if (Objects.nonNull(t)){
                String s = new String((byte[])t);
                result.add(s);
            }
        }
        return result;
    }
}
