/*
 * Describes one HTTP request: target URL, parameters in insertion order, GET or POST, optional
 * headers and a hint. HttpUtils reads it to build the call, and getParamsUrl turns the parameters
 * into a query string on the URL. The download, cache-duration, array-type and tag accessors
 * return fixed values.
 */
package com.mivovel.net;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：地址、方法、参数（按添加顺序）、请求头、加载提示
 */
public class HttpParams
{
    private final String url;
    /**
     * Insertion order fixes the parameter order in query strings and form bodies; re-adding a key
     * replaces its value in its original position.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();
    /**
     * post starts false, which means GET.
     */
    private boolean post, useCache;
    private String requestHint;
    private Header header;

    public HttpParams(String url)
    {
        this.url = url;
    }

    /** value为String、int、long、double或File（File时以multipart上传） */
    public void addParameter(String key, Object value)
    {
        params.put(key, value);
    }

    public void post()
    {
        post = true;
    }

    public void noCache()
    {
        useCache = false;
    }

    public void setRequestHint(String requestHint)
    {
        this.requestHint = requestHint;
    }

    public String getRequestHint()
    {
        return requestHint;
    }

    public void setHeader(Header header)
    {
        this.header = header;
    }

    public Header getHeader()
    {
        return header;
    }

    public String getUrl()
    {
        return url;
    }

    public boolean isPost()
    {
        return post;
    }

    public Map<String, Object> getParams()
    {
        return params;
    }

    /** 缓存/下载进度的键：地址加编码后的参数 */
    public String getKey()
    {
        return getParamsUrl();
    }

    /** 地址加编码后的参数（File取其路径） */
    public String getParamsUrl()
    {
        String query = encode();
        // Uses & when the URL already has a query. Example: url a/b?x=1 with parameter k=v gives
        // a/b?x=1&k=v; with no parameters the URL comes back unchanged.
        return query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
    }

    /** 参数的application/x-www-form-urlencoded形式 */
    String encode()
    {
        StringBuilder sb = new StringBuilder();
        try
        {
            for (Map.Entry<String, Object> e : params.entrySet())
            {
                // Keys and values are UTF-8 form-encoded, so a space becomes + and & becomes %26.
                sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(text(e.getValue()), "UTF-8"));
            }
        }
        catch (UnsupportedEncodingException e)
        {
            // UTF-8 is a charset every Java platform must support.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /** 参数值的文本形式：null为空串，File为路径 */
    static String text(Object value)
    {
        return value == null ? "" : value instanceof File ? ((File) value).getPath() : String.valueOf(value);
    }

    public boolean isUseCache()
    {
        return useCache;
    }

    /** 缓存时长(秒) */
    public int getMaxCache()
    {
        return 0;
    }

    // 本应用不下载文件：以下为HttpParser下载分支与日志所需的取值
    public String getDownloadPath()
    {
        return null;
    }

    public boolean isSupportBreakpoint()
    {
        return false;
    }

    public boolean isDownloadProgress()
    {
        return false;
    }

    public HttpUtils.OnDownloadListener getOnDownloadListener()
    {
        return null;
    }

    /** 列表结果的元素类型 */
    public Type getArrayType()
    {
        return Object.class;
    }

    public Object getTag()
    {
        return null;
    }
}
