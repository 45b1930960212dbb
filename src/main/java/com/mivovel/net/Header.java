/*
 * Holds request or response headers as name-value pairs in insertion order; adding an existing
 * name replaces its value, and setHeaders replaces the whole set.
 */
package com.mivovel.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求/响应头
 */
public class Header
{
    private final Map<String, String> headers = new LinkedHashMap<>();

    public void addHeader(String name, String value)
    {
        headers.put(name, value);
    }

    public void setHeaders(Map<String, String> map)
    {
        headers.clear();
        if (map != null)
            headers.putAll(map);
    }

    public Map<String, String> getHeaders()
    {
        return headers;
    }
}
