/*
 * Static helpers over one shared Spring RedisTemplate for plain values, sets, sorted sets and
 * lists. Every key goes through key(), which upper-cases the caller's key after a fixed prefix.
 * init must run once with the application context before any other call, because every operation
 * reads the template it stores. Object overloads write values as JSON.toJSONString text, and the
 * Class-taking reads turn them back with JSON.parseObject; String overloads store the text as
 * given. Expiry is set either in the same command (setWithTTL) or by a separate expire call after
 * the write, counted in days, hours or seconds depending on the overload.
 */
package com.base.common.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.data.redis.core.ListOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.SetOperations;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.ValueOperations;
import org.springframework.data.redis.core.ZSetOperations;
import org.springframework.util.StringUtils;

public class RedisUtil {
    /**
     * In seconds (300), typed long, so set(key, value, n) and expire(key, n) take them as
     * seconds; an int argument selects the day-based overloads.
     */
    public static long FIVE_MINUTES = 5 * 60;
    /**
     * 120 seconds, typed long like FIVE_MINUTES so that it selects the seconds-based overloads.
     */
    public static long TWO_MINUTES = 2 * 60;
    /**
     * 5天
     */
    public static int  FIVE_DAYS = 5;
    private static final String REDIS_KEY_PRE = "";
    /**
     * 缓存key前缀 默认为""
     */
    private static final String KEY_PRE = "" +
            "";
    /**
     * Set once by init from the context's StringRedisTemplate bean and null until then, so every
     * helper below throws NullPointerException if it runs before init.
     */
    private static RedisTemplate<String, String> stringRedisTemplate;



    public static RedisTemplate<String, String> getStringRedisTemplate() {
        return stringRedisTemplate;
    }

    /**
     * Only the first call takes effect; later calls keep the stored template even when they pass a
     * different context.
     */
    public static void init(ApplicationContext applicationContext) throws BeansException {
        if (stringRedisTemplate == null) {
            stringRedisTemplate = (RedisTemplate<String, String>) applicationContext.getBean(StringRedisTemplate.class);
        }
    }

    /**
     * Upper-cases the caller's key, so "user:1" and "USER:1" reach the same Redis entry; a null
     * key throws NullPointerException here.
     */
    private static String key(final String preKey) {
        return KEY_PRE + preKey.toUpperCase();
    }


    public static void set(String key, Object value) {
        key = key(key);
        // Objects are stored as their JSON text; an argument whose static type is String binds to
        // set(String, String) instead and is stored as the text itself.
        String valueStr = JSON.toJSONString(value);
        set(key, valueStr);
    }

    public static void set(String key, String value) {
        key = RedisUtil.key(key);
        ValueOperations<String, String> vo = stringRedisTemplate.opsForValue();
        vo.set(key, value);
    }

    public static void setWithTTL(String key, String value, long second) {
        key = RedisUtil.key(key);
        ValueOperations<String, String> vo = stringRedisTemplate.opsForValue();
        // Value and TTL are written in one command, unlike set(key, value, second), which writes
        // first and then calls expire.
        vo.set(key, value,second, TimeUnit.SECONDS);
    }


    public static void set(String key, String value, long second) {
        set(key, value);
        // Expiry is a second command, so between the two calls the key briefly exists with no TTL.
        expire(key, second);
    }

    /**
     * @param day 过期天数
     */
    public static void set(String key, String value, int day) {
        set(key, value);
        // An int goes to expire(String, int), which counts in TimeUnit.DAYS, so FIVE_DAYS gives a
        // 5-day TTL.
        expire(key,day);
    }


    public static String get(String key) {
        key = RedisUtil.key(key);
        ValueOperations<String, String> vo = stringRedisTemplate.opsForValue();
        return vo.get(key);
    }

    public static <T> T get(String key, Class<T> clazz) {
        String value = get(key);
        // An absent key (null) or an empty string returns null without calling the parser.
        if (!StringUtils.isEmpty(value)) {
            return JSON.parseObject(value, clazz);
        }
        return null;
    }


    public static void addToSet(String key, Object value) {
        key = RedisUtil.key(key);
        SetOperations<String, String> so = stringRedisTemplate.opsForSet();
        so.add(key, JSON.toJSONString(value));
    }

    public static void addToSet(String key, String value) {
        key = RedisUtil.key(key);
        SetOperations<String, String> so = stringRedisTemplate.opsForSet();
        so.add(key, value);
    }

    public static void addToZSet(String key, Object value, double score) {
        // The member is the JSON text, so removeFromZSet(key, Object) finds it only if the same
        // object serialises to the same text.
        addToZSet(key, JSON.toJSONString(value), score);
    }

    public static void addToZSet(String key, String value, double score) {
        key = RedisUtil.key(key);
        ZSetOperations<String, String> zso = stringRedisTemplate.opsForZSet();
        zso.add(key, value, score);
    }


    public static void removeFromZSet(String key, Object value) {
        key = RedisUtil.key(key);
        ZSetOperations<String, String> zso = stringRedisTemplate.opsForZSet();
        zso.remove(key, JSON.toJSONString(value));
    }

    public static void removeFromZSet(String key, String value) {
        key = RedisUtil.key(key);
        ZSetOperations<String, String> zso = stringRedisTemplate.opsForZSet();
        zso.remove(key, value);
    }

    public static Set<String> getFromZSetByScore(String key, double min, double max) {
        key = RedisUtil.key(key);
        ZSetOperations<String, String> zso = stringRedisTemplate.opsForZSet();
        // Both bounds are inclusive: min 1 and max 3 return the members scored 1 through 3, in
        // ascending score order.
        Set<String> values = zso.rangeByScore(key, min, max);
        return values;
    }

    public static Set<String> getFromZSet(String key, int page) {
        // Fixed page size of 10 with 1-based pages, so page 1 reads ranks 0..9.
        return getFromZSet(key, page, 10);
    }

    public static <T> Set<String> getFromZSet(String key) {
        key = RedisUtil.key(key);
        ZSetOperations<String, String> zso = stringRedisTemplate.opsForZSet();
        // 0 to -1 reads the whole sorted set in ascending score order.
        Set<String> values = zso.range(key, 0, -1);
        return values;
    }

    public static <T> Set<T> getFromZSet(String key,Class<T> clazz) {
        key = RedisUtil.key(key);
        ZSetOperations<String, String> zso = stringRedisTemplate.opsForZSet();
        Set<String> values = zso.range(key, 0, -1);
        // A HashSet drops the score order, and parsed objects that are equal by equals collapse
        // into one entry.
        Set<T> objSet = new HashSet<>();
        if(Objects.isNull(values) || values.size() == 0){
            return objSet;
        }
        for (String value : values) {
            T t = JSON.parseObject(value, clazz);
            objSet.add(t);
        }
        return objSet;
    }

    public static Set<String> getFromZSet(String key, int page, int pageSize) {
        key = RedisUtil.key(key);
        ZSetOperations<String, String> zso = stringRedisTemplate.opsForZSet();
        // Ranks for a 1-based page: page 2 with size 10 gives 10..19, while page 0 gives -10..-1,
        // which Redis reads as the last ten members.
        Set<String> values = zso.range(key, (page - 1) * pageSize, page * pageSize - 1);
        return values;
    }

    public static Long getZSetSize(String key) {
        key = RedisUtil.key(key);
        ZSetOperations<String, String> zso = stringRedisTemplate.opsForZSet();
        return zso.size(key);
    }


    public static <T> Set<T> getSet(String key, Class<T> clazz) {
        key = RedisUtil.key(key);
        SetOperations<String, String> so = stringRedisTemplate.opsForSet();
        Set<T> objSet = new HashSet<>();
        Set<String> values = so.members(key);
        // A missing key yields an empty set rather than null.
        if(Objects.isNull(values) || values.size() == 0){
            return objSet;
        }
        for (String value : values) {
            T t = JSON.parseObject(value, clazz);
            objSet.add(t);
        }
        return objSet;
    }

    public static Set<String> getSet(String key) {
        key = RedisUtil.key(key);
        SetOperations<String, String> so = stringRedisTemplate.opsForSet();
        return so.members(key);
    }

    public static long getSetSize(String key) {
        key = RedisUtil.key(key);
        SetOperations<String, String> so = stringRedisTemplate.opsForSet();
        Long size = so.size(key);
        // A null size reply becomes 0, so callers get a primitive either way.
        if (Objects.nonNull(size)) {
            return size;
        }
        return 0;
    }

    public static boolean setContains(String key, Object value) {
        key = RedisUtil.key(key);
        SetOperations<String, String> so = stringRedisTemplate.opsForSet();
        // Matches only if the stored member is the same JSON text this object serialises to now.
        String valueStr = JSON.toJSONString(value);
        return so.isMember(key, valueStr);
    }

    public static boolean setContains(String key, String value) {
        key = RedisUtil.key(key);
        SetOperations<String, String> so = stringRedisTemplate.opsForSet();
        return so.isMember(key, value);
    }

    /**
     * ZSetOperations没有contains方法，用rank判断value是否在zset中
     */
    public static boolean zsetContains(String key, String value){
        key = RedisUtil.key(key);
        ZSetOperations<String, String> so = stringRedisTemplate.opsForZSet();
        // rank is null when the key or the member is absent; the value is compared as given, with
        // no JSON step.
        Long result = so.rank(key,value);
        return result != null;
    }

    public static Long removeFromSet(String key, Object value) {
        String valueStr = JSON.toJSONString(value);
        return removeFromSet(key, valueStr);
    }

    public static Long removeFromSet(String key, String value) {
        key = RedisUtil.key(key);
        SetOperations<String, String> so = stringRedisTemplate.opsForSet();
        // Returns how many members were removed, which is 0 or 1 for a single value.
        return so.remove(key, value);
    }


    public static boolean delete(String key) {
        key = RedisUtil.key(key);
        return stringRedisTemplate.delete(key);
    }

    public static boolean exists(String key) {
        key = RedisUtil.key(key);
        return stringRedisTemplate.hasKey(key);
    }


    public static boolean exists(int key) {
        // Converts the number to its decimal text, so 42 checks the key "42".
        return exists(key + "");
    }

    public static void addToSet(String key, Object value, int day) {
        addToSet(key, value);
        // The TTL is counted in days and restarts on each call, because expire runs after every
        // add.
        expire(key, day);
    }


    /**
     * 耗时对象，集合等，最好过期设置
     */
    public static void expire(String key, int day) {
        key = RedisUtil.key(key);
        // Applies to the whole key whatever its type and replaces any earlier TTL.
        stringRedisTemplate.expire(key, day, TimeUnit.DAYS);
    }

    public static void expire(String key, long time) {
        key = RedisUtil.key(key);
        stringRedisTemplate.expire(key, time, TimeUnit.SECONDS);
    }

    public static void expireHour(String key, int hour) {
        key = RedisUtil.key(key);
        stringRedisTemplate.expire(key, hour, TimeUnit.HOURS);
    }

    public static void addToList(String key, Object value) {
        key = RedisUtil.key(key);
        ListOperations<String, String> lo = stringRedisTemplate.opsForList();
        String valueStr = JSON.toJSONString(value);
        // leftPush puts new items at the head, so getList returns the newest first.
        lo.leftPush(key, valueStr);
    }

    public static <T> List<T> getList(String key,Class<T> clazz) {
        List<T> list = new ArrayList<>();
        key = RedisUtil.key(key);
        ListOperations<String, String> lo = stringRedisTemplate.opsForList();
        // 0 to -1 reads the whole list.
        List<String> values = lo.range(key, 0, -1);
        if(values.size() != 0){
            for( String value :values){
                T t  = JSON.parseObject(value,clazz);
                list.add(t);
            }
        }
        return list;
    }

    public static void addToList(String key, String value) {
        key = RedisUtil.key(key);
        ListOperations<String, String> lo = stringRedisTemplate.opsForList();
        lo.leftPush(key, value);
    }

    public static List<String> getList(String key) {
        key = RedisUtil.key(key);
        ListOperations<String, String> lo = stringRedisTemplate.opsForList();
        List<String> values = lo.range(key, 0, -1);
        return values;
    }

    public static long getListSize(String key) {
        key = RedisUtil.key(key);
        ListOperations<String, String> lo = stringRedisTemplate.opsForList();
        return lo.size(key);
    }

    public static <T> List<T> getList(String key, int page, Class<T> clazz) {
        // Turns the 1-based page into a 0-based one; with 20 per page, page 3 becomes 2 and reads
        // indexes 40..59.
        page --;
        int pageSize =20;
        List<T> list = new ArrayList<>();
        key = RedisUtil.key(key);
        ListOperations<String, String> lo = stringRedisTemplate.opsForList();
        List<String> values = lo.range(key, page * pageSize  , (page +1) * pageSize - 1);

        if(values.size() != 0){
            for( String value :values){
                T t  = JSON.parseObject(value,clazz);
                list.add(t);
            }
        }
        return list;
    }

    /**
     * 删除list中的obj
     */
    public static void removeFromList(String key, Object value) {
        key = RedisUtil.key(key);
        ListOperations<String, String> lo = stringRedisTemplate.opsForList();
        String valueStr = JSON.toJSONString(value);
        // A count of 1 removes only the first match from the head, which is the most recently
        // added copy.
        lo.remove(key,1,valueStr);
    }


    public static void leftPush(String key, String value) {
        key = RedisUtil.key(key);
        ListOperations<String, String> lo = stringRedisTemplate.opsForList();
        // Pairs with rightPop: pushing at the head and popping from the tail gives first-in,
        // first-out order.
        lo.leftPush(key, value);
    }

    /**
     * @return value, 阻塞出队
     */
    public static String rightPop(String key) {
        key = RedisUtil.key(key);
        ListOperations<String, String> lo = stringRedisTemplate.opsForList();
        // Blocks for up to 5 seconds on an empty list and returns null if nothing arrives.
        String value = lo.rightPop(key, 5, TimeUnit.SECONDS);
        return value;
    }


}
