/*
 * Keeps named in-memory caches, one per name, created on first request and shared afterwards;
 * getNet returns the one named "net". Entries are strings or file paths with an expiry time,
 * checked lazily when they are read.
 */
package com.mivovel.io.cache;

import com.mivovel.entity.cache.CacheEntity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内存缓存，按名称分区；maxAge单位为秒
 */
@SuppressWarnings("unchecked")
public class CManager
{
    private static final Map<String, CManager> MANAGERS = new HashMap<>();
    private final Map<String, CacheEntity> mCache = new ConcurrentHashMap<>();

    public static CManager getNet()
    {
        return newManager("net");
    }

    /**
     * Synchronized because the registry is a plain HashMap shared by all callers.
     */
    public static synchronized CManager newManager(String name)
    {
        CManager manager = MANAGERS.get(name);
        if (manager == null)
            MANAGERS.put(name, manager = new CManager());
        return manager;
    }

    public void put(String key, String value, String extended, long maxAge)
    {
        put(key, new CacheEntity(value, extended, false, expire(maxAge)));
    }

    public void put(String key, File file, String extended, long maxAge)
    {
        put(key, new CacheEntity(file.getAbsolutePath(), extended, true, expire(maxAge)));
    }

    public void put(String key, long value, long maxAge)
    {
        put(key, String.valueOf(value), null, maxAge);
    }

    /** clazz为CacheEntity、File或String；过期或不存在返回null */
    public <T> T get(String key, Class<T> clazz)
    {
        CacheEntity entity = key == null ? null : mCache.get(key);
        if (entity == null)
            return null;
        // An expired entry is removed by the read that finds it; this class has no other sweep.
        if (entity.isExpired())
        {
            mCache.remove(key);
            return null;
        }
        if (CacheEntity.class.equals(clazz))
            return (T) entity;
        // For File, the stored path is wrapped in a new File; any other class receives the raw
        // string.
        if (File.class.equals(clazz))
            return (T) new File(entity.getValue());
        return (T) entity.getValue();
    }

    public void delete(String key)
    {
        if (key != null)
            mCache.remove(key);
    }

    private void put(String key, CacheEntity entity)
    {
        // ConcurrentHashMap rejects null keys and values, so such puts are dropped instead of
        // throwing.
        if (key != null && entity.getValue() != null)
            mCache.put(key, entity);
    }

    private static long expire(long maxAge)
    {
        // Caps maxAge so that the seconds-to-milliseconds product cannot overflow. A maxAge of 60
        // expires 60000 ms from now, zero expires once the clock passes now, and a negative age is
        // expired at once.
        return System.currentTimeMillis() + Math.min(maxAge, Long.MAX_VALUE / 2000) * 1000;
    }
}
