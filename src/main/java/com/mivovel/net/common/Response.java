/*
 * Wraps an OkHttp response so the parser reads status, headers and body through small classes
 * instead of OkHttp types. headers() and body() create a new wrapper on each call around the same
 * underlying objects.
 */
package com.mivovel.net.common;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * OkHttp响应的包装，供HttpParser读取
 */
public class Response
{
    private final okhttp3.Response raw;

    public Response(okhttp3.Response raw)
    {
        this.raw = raw;
    }

    public boolean isSuccessful()
    {
        return raw.isSuccessful();
    }

    public Headers headers()
    {
        return new Headers(raw.headers());
    }

    public Body body()
    {
        return new Body(raw.body());
    }

    public static class Headers
    {
        private final okhttp3.Headers headers;

        Headers(okhttp3.Headers headers)
        {
            this.headers = headers;
        }

        /** 头名 -> 值（同名多值以逗号连接）的JSON */
        public String toJsonString()
        {
            // Names appear in the order headers.names() returns them, and repeated names merge
            // into one comma-joined value. Example: two Set-Cookie headers a=1 and b=2 become
            // "Set-Cookie":"a=1,b=2".
            Map<String, String> map = new LinkedHashMap<>();
            for (String name : headers.names())
            {
                StringBuilder sb = new StringBuilder();
                for (String value : headers.values(name))
                    sb.append(sb.length() > 0 ? "," : "").append(value);
                map.put(name, sb.toString());
            }
            return new Gson().toJson(map);
        }
    }

    public static class Body
    {
        private final ResponseBody body;

        Body(ResponseBody body)
        {
            this.body = body;
        }

        public String string() throws IOException
        {
            // Reads the whole body into a string; an OkHttp body can be consumed only once, so
            // this and byteStream cannot both be used.
            return body.string();
        }

        public InputStream byteStream()
        {
            return body.byteStream();
        }

        public long contentLength()
        {
            // -1 when the length is unknown.
            return body.contentLength();
        }
    }
}
