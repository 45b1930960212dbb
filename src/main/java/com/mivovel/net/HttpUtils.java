/*
 * Sends HTTP requests through one shared OkHttpClient after moving http and https URLs onto a
 * configured server, and reports the outcome to a listener on the UI thread. build turns
 * HttpParams into a GET with a query string or a POST with a form or multipart body; the call is
 * enqueued, and its response is read into headers and a body string by HttpParser.DEFAULT. Each
 * request ends in exactly one deliver call, whether building fails, the transport fails or a
 * response arrives.
 */
package com.mivovel.net;

import com.mivovel.FUtil;
import com.mivovel.entity.ProgressInfo;
import com.mivovel.net.common.Response;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * HTTP请求：后台执行，主线程回调
 */
public class HttpUtils
{
    /** 设置后所有请求改发到该地址（如 http://127.0.0.1:8899），保留路径与参数 */
    public static final String SERVER_PROPERTY = "qinlala.server";
    /**
     * Matches the scheme and authority at the start of an http or https URL, stopping before the
     * first /, ? or #.
     */
    private static final Pattern ORIGIN = Pattern.compile("^https?://[^/?#]*", Pattern.CASE_INSENSITIVE);
    /**
     * One client for all requests so OkHttp can pool connections; reads time out after 30 s,
     * writes after 60 s.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();

    public interface OnHttpListener<T>
    {
        /** success：收到成功(2xx)响应；传输失败时result为null */
        void onComplete(HttpParams params, Header header, T result, boolean success);
    }

    public interface OnDownloadListener
    {
        void onDownloadProgress(HttpParams params, ProgressInfo info);
    }

    /** 按qinlala.server（未设置时 http://127.0.0.1:8899）改写地址的scheme://host:port */
    public static String route(String url)
    {
        // The property is read on every call, so a change applies to later requests.
        String server = System.getProperty(SERVER_PROPERTY, "http://127.0.0.1:8899");
        if (url == null)
            return url;
        Matcher m = ORIGIN.matcher(url);
        if (!m.find())
            return url;
        return server.replaceAll("/+$", "") + url.substring(m.end());
    }

    public static void request(final HttpParams params, final OnHttpListener<String> listener)
    {
        Request request;
        try
        {
            // A malformed URL or header throws here; the failure is delivered to the listener
            // instead of reaching the caller.
            request = build(params);
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
            deliver(params, listener, null, null, false);
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                e.printStackTrace();
                // A transport failure delivers no header or body and success false.
                deliver(params, listener, null, null, false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw)
            {
                Response response = new Response(raw);
                String body = null;
                Header header = null;
                boolean success = false;
                try
                {
                    // Headers and body are read before raw is closed; if parsing throws, whatever
                    // was already read is delivered with success false.
                    header = HttpParser.DEFAULT.header(response);
                    body = HttpParser.DEFAULT.parse(response, params, String.class);
                    // success means a 2xx status; a non-2xx response still delivers its body.
                    success = response.isSuccessful();
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    raw.close();
                }
                deliver(params, listener, header, body, success);
            }
        });
    }

    private static Request build(HttpParams params)
    {
        Request.Builder builder = new Request.Builder();
        // Header values pass through HttpParams.text, so a null value is sent as an empty string.
        if (params.getHeader() != null)
            for (Map.Entry<String, String> e : params.getHeader().getHeaders().entrySet())
                builder.header(e.getKey(), HttpParams.text(e.getValue()));
        // GET builds its query the same way as getParamsUrl, but on the routed URL.
        String url = route(params.getUrl());
        if (!params.isPost())
        {
            String query = params.encode();
            return builder.url(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query).build();
        }
        boolean multipart = false;
        for (Object value : params.getParams().values())
            multipart |= value instanceof File;
        RequestBody body;
        if (multipart)
        {
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> e : params.getParams().entrySet())
            {
                if (e.getValue() instanceof File)
                {
                    File file = (File) e.getValue();
                    // Files are sent with their file name and a generic binary media type; other
                    // values become plain form fields.
                    mb.addFormDataPart(e.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                }
                else
                    mb.addFormDataPart(e.getKey(), HttpParams.text(e.getValue()));
            }
            body = mb.build();
        }
        else
        {
            FormBody.Builder fb = new FormBody.Builder();
            for (Map.Entry<String, Object> e : params.getParams().entrySet())
                fb.add(e.getKey(), HttpParams.text(e.getValue()));
            body = fb.build();
        }
        return builder.url(url).post(body).build();
    }

    private static void deliver(final HttpParams params, final OnHttpListener<String> listener,
                                final Header header, final String body, final boolean success)
    {
        // Posted to the UI handler so the listener may touch views; the listener must be non-null.
        FUtil.get().app().getUIHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onComplete(params, header, body, success);
            }
        });
    }
}
