/*
 * Immutable cache record that pairs a value with response-header data, a flag telling whether the
 * value is a file path, and an absolute expiry time in milliseconds.
 */
package com.mivovel.entity.cache;

import com.mivovel.annotation.CACHE;

/**
 * 缓存项：mapping为true时value是文件路径；extended存响应头JSON
 */
@CACHE
public class CacheEntity
{
    private final String value, extended;
    private final boolean mapping;
    private final long expire;

    public CacheEntity(String value, String extended, boolean mapping, long expire)
    {
        this.value = value;
        this.extended = extended;
        this.mapping = mapping;
        this.expire = expire;
    }

    public String getValue()
    {
        return value;
    }

    public String getExtended()
    {
        return extended;
    }

    public boolean isMapping()
    {
        return mapping;
    }

    public boolean isExpired()
    {
        // Only a time strictly later than expire counts as expired, so an entry expiring at the
        // current millisecond is still valid.
        return System.currentTimeMillis() > expire;
    }
}
