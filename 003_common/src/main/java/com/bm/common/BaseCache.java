/*
 * Wraps RedisUtil so that every key a subclass passes is first prefixed by baseKey with the
 * concrete subclass's simple name. This gives each cache subclass its own namespace for plain
 * values, sets and lists. Reads, writes, membership tests, sizes and deletes all go through that
 * same prefix, so a value one subclass stores is found only by that subclass under the same short
 * key. The two expiry methods are the exception: they hand the key to RedisUtil as given, so
 * callers must pass the full key.
 */
package com.bm.common;

import com.bm.common.util.JSON;
import com.bm.common.util.RedisUtil;

import java.util.List;
import java.util.Set;

import org.springframework.util.StringUtils;

public abstract class BaseCache {



    /**
     * getClass() resolves at run time, so the prefix is the subclass name, not BaseCache. For a
     * subclass named UserCache, key "42" becomes "UserCache:42", and renaming a subclass moves all
     * of its keys.
     */
    protected String baseKey(String key) {
        return this.getClass().getSimpleName() + ":" + key;
    }

    /**
     * The int becomes its decimal string, so getCache(7, X) reads the same entry as getCache("7",
     * X).
     */
    protected <T> T getCache(int key, Class<T> clazz) {
        return getCache(key + "", clazz);
    }


    protected <T> T getCache(String key, Class<T> clazz) {
        return RedisUtil.get(baseKey(key), clazz);
    }

    protected String getCache(String key) {
        return RedisUtil.get(baseKey(key));
    }

    /**
     * The stored text is read raw and parsed as a JSON array whose elements are built as clazz.
     */
    protected <T> List<T> getArrayCache(String key, Class<T> clazz) {
        String cacheStr = RedisUtil.get(baseKey(key));
        return JSON.parseArray(cacheStr, clazz);
    }

    protected void setCache(String key, Object value) {
        RedisUtil.set(baseKey(key), value);
    }

    protected void setCache(String key, String value) {
        RedisUtil.set(baseKey(key), value);
    }

    /**
     * This overload and the next differ only in long versus int, so setCache(k, v, 30L) selects
     * this one and setCache(k, v, 30) selects the day overload.
     */
    protected void setCache(String key, String value, long time) {
        RedisUtil.set(baseKey(key), value, time);
    }

    protected void setCache(String key, String value, int day) {
        RedisUtil.set(baseKey(key), value, day);
    }


    protected void addSetCache(String key, Object value) {
        RedisUtil.addToSet(baseKey(key), value);
    }

    protected void addSetCache(String key, String value) {
        RedisUtil.addToSet(baseKey(key), value);
    }

    protected void addSetCache(String key, Object value, int day) {
        RedisUtil.addToSet(baseKey(key), value, day);
    }

    protected void addSetCache(String key, String value, int day) {
        RedisUtil.addToSet(baseKey(key), value, day);
    }

    /**
     * Same overload rule as setCache: a long literal such as 60L lands here, while an int literal
     * picks the day overload above.
     */
    protected void addSetCache(String key, String value, long second) {
        RedisUtil.addToSet(baseKey(key), value, second);
    }

    protected void removeSetCache(String key, Object value) {
        RedisUtil.removeFromSet(baseKey(key), value);
    }

    protected void removeSetCache(String key, String value) {
        RedisUtil.removeFromSet(baseKey(key), value);
    }


    protected boolean setCacheContains(String key, Object value) {
         return RedisUtil.setContains(baseKey(key), value);
    }

    protected boolean setCacheContains(String key, String value) {
        return RedisUtil.setContains(baseKey(key), value);
    }


    protected boolean existsCache(String key) {
       return RedisUtil.exists(baseKey(key));
    }


    protected <T> Set<T> getSetCache(String key, Class clazz) {
        return RedisUtil.getSet(baseKey(key), clazz);
    }

    protected Set<String> getSetCache(String key) {
        return RedisUtil.getSet(baseKey(key));
    }

    protected boolean deleteCache(String key) {
        return RedisUtil.delete(baseKey(key));
    }

    protected void addListCache(String key, Object value) {
        RedisUtil.addToList(baseKey(key), value);
    }

    /**
     * Each element is turned into its own JSON string and appended as a separate list entry. A
     * null or empty key, or a null or empty list, writes nothing.
     */
    protected void addListCache(String key, List values) {
        if(!StringUtils.isEmpty(key) && values != null && values.size() != 0) {
            for(Object obj : values) {
                RedisUtil.addToList(baseKey(key), JSON.toJSONString(obj));
            }
        }
    }

    protected void addListCache(String key, String value) {
        RedisUtil.addToList(baseKey(key), value);
    }

    protected void removeListCache(String key, Object value) {
        RedisUtil.removeFromList(baseKey(key), value);
    }

    protected void removeListCache(String key, String value) {
        RedisUtil.removeFromList(baseKey(key), value);
    }

    protected <T> List<T> getListCache(String key, Class clazz) {
        return RedisUtil.getList(baseKey(key), clazz);
    }

    protected List<String> getListCache(String key) {
        return RedisUtil.getList(baseKey(key));
    }

    protected <T> List<T> getListCache(String key, int page, Class clazz) {
        return RedisUtil.getList(baseKey(key), page, clazz);
    }

    protected long getListSize(String key) {
        return RedisUtil.getListSize(baseKey(key));
    }

    protected long getSetSize(String key) {
        return RedisUtil.getSetSize(baseKey(key));
    }

    /**
     * The key does not pass through baseKey, and the expiry argument is fixed at 7.
     */
    protected void expire(String key) {
        RedisUtil.expire(key, 7);
    }

    /**
     * The key is used as given, without the class prefix.
     */
    protected void expireHour(String key, int hour) {
        RedisUtil.expireHour(key, hour);
    }

}
