/*
 * Turns a network Response or a cached CacheEntity into the type the caller asks for: JSONArray,
 * JSONObject, String, File, a Gson-mapped @JSON class, or a list type. When the params ask for it,
 * fresh responses are written back to the net cache. File downloads stream into a
 * RandomAccessFile, with progress saved under "down_progress" so a breakpoint-enabled download can
 * resume. A daemon DownloadProgressThread reads counters shared with the download loop once per
 * second and posts ProgressInfo to the UI handler.
 */
package com.mivovel.net;

import android.text.TextUtils;

import com.mivovel.FUtil;
import com.mivovel.annotation.CACHE;
import com.mivovel.annotation.JSON;
import com.mivovel.common.FLog;
import com.mivovel.common.IndexList;
import com.mivovel.entity.ProgressInfo;
import com.mivovel.entity.cache.CacheEntity;
import com.mivovel.io.IOUtils;
import com.mivovel.io.cache.CManager;
import com.mivovel.net.common.Response;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * HTTP返回结果解析器
 */
@SuppressWarnings("unchecked")
public class HttpParser implements HttpParserInterface
{

    /**
     * The class has no instance fields, so this one instance can serve every caller.
     */
    public static final HttpParser DEFAULT = new HttpParser();

    /**
     * @param result 请求返回的结果<br>
     *               例如：Response,CacheEntity等返回结果类型<br>
     * @param param  请求参数
     * @param clazz  解析类
     * @param <T>    返回类型
     * @return 返回实体对象
     */
    @Override
    public <T> T parse(Object result, HttpParams param, Class<T> clazz) throws Throwable
    {
        // A null result or null clazz is rejected before any parsing.
        if (result == null)
            throw new RuntimeException("response is NULL:" + result);

        if (clazz == null)
            throw new RuntimeException("entity is NULL:" + clazz);

        // The source is chosen by the @CACHE annotation on the result's runtime class. Any other
        // object is cast to Response and throws ClassCastException if it is not one.
        if (result.getClass().getAnnotation(CACHE.class) != null)
            return parseCache((CacheEntity) result, param, clazz);

        return parseResponse((Response) result, param, clazz);
    }

    @Override
    public Header header(Object result)
    {
        Header header = new Header();

        String headers;

        // Cached entries keep their headers in getExtended, while live responses serialise theirs
        // to JSON text.
        if (result.getClass().getAnnotation(CACHE.class) != null)
            headers = ((CacheEntity) result).getExtended();
        else
            headers = ((Response) result).headers().toJsonString();

        // An empty header string yields null rather than an empty Header, so callers must check
        // for null.
        if (TextUtils.isEmpty(headers))
        {
            header = null;
        }
        else
        {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic map type, so Gson builds a
            // HashMap<String, String> from a flat JSON object.
            java.lang.reflect.Type type = new TypeToken<HashMap<String, String>>()
            {
            }.getType();
            HashMap<String, String> map = gson.fromJson(headers, type);

            header.setHeaders(map);
        }

        return header;
    }

    /**
     * 解析缓存
     *
     * @param entity 缓存实体类
     * @param param  请求参数
     * @param clazz  解析类
     * @param <T>    返回类型
     * @return 返回实体类
     */
    private static <T> T parseCache(CacheEntity entity, HttpParams param, Class<T> clazz) throws Throwable
    {
        Object object;

        // 返回JSONArray
        if (JSONArray.class.equals(clazz))
        {
            String result;

            // A mapped entry stores a file path in getValue, and the text is read from that file
            // (the File branch below treats the value as a path too). An unmapped entry holds the
            // text itself.
            if (entity.isMapping())
                result = IOUtils.readString(entity.getValue());
            else
                result = entity.getValue();

            logResult(param, result, true);

            object = new JSONArray(result);
        }
        // 返回JSONObject
        else if (JSONObject.class.equals(clazz))
        {
            String result;

            if (entity.isMapping())
                result = IOUtils.readString(entity.getValue());
            else
                result = entity.getValue();

            logResult(param, result, true);

            object = new JSONObject(result);
        }
        // 返回String
        else if (String.class.equals(clazz))
        {
            String result;

            if (entity.isMapping())
                result = IOUtils.readString(entity.getValue());
            else
                result = entity.getValue();

            logResult(param, result, true);

            object = result;
        }
        // 返回File
        else if (File.class.equals(clazz))
        {
            // A File can only come from a mapped entry, because only then is getValue a path.
            if (!entity.isMapping())
            {
                throw new RuntimeException("Error cache");
            }

            File f = new File(entity.getValue());
            object = f;
        }
        else
        {
            // 返回Entity对象

            JSON entityAnnotation = clazz.getAnnotation(JSON.class);

            boolean isList = isList(clazz);

            // Gson objects are built only for @JSON classes or the three list classes. Any other
            // type throws.
            if (entityAnnotation != null || isList)
            {
            /*
             * 解析JSON格式，List、ArrayList、IndexList
             * 即使没有@JSON注解也会解析。
             */
                String result;

                if (entity.isMapping())
                    result = IOUtils.readString(entity.getValue());
                else
                    result = entity.getValue();

                logResult(param, result, true);
                if (isList)
                {
                    object = parseArray(param, clazz, result);
                }
                else
                {
                    Gson gson = new Gson();
                    object = gson.fromJson(result, clazz);
                }
            }
            else
            {
                throw new RuntimeException("Not support this class type:" + clazz);
            }
        }

        return (T) object;
    }

    /**
     * 解析响应
     *
     * @param response 返回结果
     * @param param    请求参数
     * @param clazz    解析类
     * @param <T>      返回类型
     * @return Entity对象
     */
    private static <T> T parseResponse(Response response, HttpParams param, Class<T> clazz) throws Throwable
    {
        Object object;

        // The response headers as JSON are stored with every cache entry written below.
        String cookies = response.headers().toJsonString();

        // 返回JSONArray数组
        if (JSONArray.class.equals(clazz))
        {
            // The body is read once into result, and both parsing and caching use that string.
            String result = response.body().string();
            logResult(param, result, false);
            // Parsing comes before caching, so text that is not a valid array throws and is never
            // cached.
            object = new JSONArray(result);

            // 是否需要添加缓存
            if (param.isUseCache())
                CManager.getNet().put(param.getKey(), result, cookies, param.getMaxCache());

        }
        // 返回JSONObject对象
        else if (JSONObject.class.equals(clazz))
        {
            String result = response.body().string();
            logResult(param, result, false);
            object =  new JSONObject(result);

            // 是否需要添加缓存
            if (param.isUseCache())
                CManager.getNet().put(param.getKey(), result, cookies, param.getMaxCache());

        }
        // 返回String
        else if (String.class.equals(clazz))
        {
            String result = response.body().string();
            logResult(param, result, false);
            object = result;

            // 是否需要添加缓存
            if (param.isUseCache())
            {
                // An empty body is returned as an empty string but is not cached.
                if (!TextUtils.isEmpty(result))
                    CManager.getNet().put(param.getKey(), result, cookies, param.getMaxCache());
            }
        }
        // 返回File
        else if (File.class.equals(clazz))
        {
            String result = param.getDownloadPath();
            logResult(param, result, false);

            File file = new File(param.getDownloadPath());

            // downloadFile returns 0 for success, -1 for failure and -2 for cancel. Without
            // breakpoint support the partial file is deleted; with it the file is kept for the
            // next attempt.
            int judge = (downloadFile(param, response, file.getAbsolutePath()));

            if (judge == -1)
            {
                if (!param.isSupportBreakpoint())
                {
                    file.delete();
                }

                throw new java.io.IOException("Download fail.");
            }
            else if (judge == -2)
            {
                if (!param.isSupportBreakpoint())
                {
                    file.delete();
                }

                throw new java.io.IOException("Canceled");
            }

            // A finished download is cached with Integer.MAX_VALUE as its limit, and the File
            // itself is returned.
            CManager.getNet().put(param.getKey(), file, cookies, Integer.MAX_VALUE);
            object = file;
        }
        else
        {

            // 返回Entity
        /*
         * 解析JSON格式，List、ArrayList、IndexList
         * 即使没有@JSON注解也会解析。
         */
            JSON entityAnnotation = clazz.getAnnotation(JSON.class);

            boolean isList = isList(clazz);

            if (entityAnnotation != null || isList)
            {
                // Here caching happens before parsing, so the stored text does not depend on Gson
                // succeeding.
                String result = response.body().string();

                // 是否需要添加缓存
                if (param.isUseCache())
                {
                    if (!TextUtils.isEmpty(result))
                        CManager.getNet().put(param.getKey(), result, cookies, param.getMaxCache());
                }

                logResult(param, result, false);
                object = isList ? parseArray(param, clazz, result) : new Gson().fromJson(result, clazz);
            }
            else
            {
                throw new RuntimeException("Not support this class type:" + clazz);
            }

        }

        return (T) object;
    }

    /**
     * 打印请求返回结果
     *
     * @param result  返回结果
     * @param isCache 是否是缓存值
     */
    private static void logResult(HttpParams param, String result, boolean isCache)
    {
        // Logs through FLog.d, marking whether the text came from the cache.
        FLog.d("request: \n" +
                "tag: " + param.getTag() + "\n" +
                "url: " + param.getParamsUrl() + "\n" +
                "result: " + result + "\n" +
                "isCache: " + isCache);
    }

    /**
     * 下载文件
     *
     * @param param
     * @param response
     * @param outPath
     * @return 0:成功 -1:失败 -2:取消
     */
    public static int downloadFile(HttpParams param, Response response, String outPath)
    {
        // Stays 0 unless a catch block below sets -1 or -2.
        int judge = 0;

        RandomAccessFile raf = null;
        BufferedInputStream in = null;

        DownloadProgressThread thread = null;
        try
        {
            IOUtils.newFile(outPath);

            in = new BufferedInputStream(response.body().byteStream());
            File file = new File(outPath);
            IOUtils.newFile(file.getPath());
            // contentLength can be negative when the size is unknown. In that case the file is not
            // pre-sized and the progress thread reports percent 0.
            long total = response.body().contentLength();

            raf = new RandomAccessFile(file, "rw");
            // A non-empty file left by an earlier attempt already has its final size, so total
            // comes from the file. A new file is pre-sized to the content length when that length
            // is known.
            if (file.length() > 0)
            {
                total = raf.length();
            }
            else
            {
                if (total >= 0)
                    raf.setLength(total);
            }

            long progress = 0;
            // Saved progress is a byte count read back as text, so an attempt that stopped at
            // 3,000,000 resumes with progress 3000000.
            String result = CManager.newManager("down_progress").get(param.getKey(), String.class);
            if (result != null)
            {
                progress = Long.parseLong(result);
            }

            //如果支持断点下载则，seek到progress出
            if (progress > 0 && param.isSupportBreakpoint())
            {
                raf.seek(progress);
            }

            byte[] buffer = new byte[1024];
            int len;

            // The progress counters are ints, so the reported values hold only for sizes below
            // Integer.MAX_VALUE bytes.
            int current = (int) progress;
            if (param.isDownloadProgress())
            {
                thread = new DownloadProgressThread(param);
                thread.setTotal((int) total);
                thread.setCurrent(current);
                thread.start();
            }

            try
            {
                //success
                while ((len = in.read(buffer)) != -1)
                {
                    raf.write(buffer, 0, len);

                    if (thread != null)
                    {
                        current += len;
                        thread.setCurrent(current);
                    }
                }
                // Saved progress is cleared only after the stream ends normally, so the next
                // download of the same key starts from zero.
                CManager.newManager("down_progress").delete(param.getKey());
            }
            catch (IOException e)
            {
                // A read error counts as a cancel (-2), except for this exact connection-reset
                // message, which counts as a failure (-1). Errors before the loop land in the
                // outer catch as -1.
                if (!param.isSupportBreakpoint())
                {
                    new File(outPath).delete();
                }
                judge = -2;
                if ("recvfrom failed: ECONNRESET (Connection reset by peer)".equals(e.getMessage()))
                    judge = -1;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            judge = -1;
        }
        finally
        {
            // The progress thread is stopped first so it posts no more updates. Close errors are
            // ignored so that both resources are always attempted.
            if (thread != null)
                thread.cancel();
            if (raf != null)
            {
                try
                {
                    raf.close();
                }
                catch (IOException e)
                {
                }
            }
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        return judge;
    }

    /**
     * 是否是数组集合类型
     */
    private static boolean isList(Class clazz)
    {
        // Only exact class matches count, so other List implementations are rejected.
        return List.class.equals(clazz) ||
                ArrayList.class.equals(clazz) ||
                IndexList.class.equals(clazz);
    }

    /**
     * 解析集合，注：只返回指定类型
     */
    private static <T> T parseArray(HttpParams param, Class<T> clazz, String json)
    {
        // Gson parses the raw list class into LinkedTreeMap elements. Each element is then
        // re-serialised and parsed as param.getArrayType(). For example, [{"a":1},{"a":2}] gives
        // two objects of that type. Every element must be a JSON object, or the cast to
        // LinkedTreeMap fails.
        List<LinkedTreeMap> list = (List) new Gson().fromJson(json, clazz);
        List array = createList(clazz);
        for (LinkedTreeMap map : list)
        {
            Object obj = new Gson().fromJson(new Gson().toJson(map), param.getArrayType());
            array.add(obj);
        }
        return (T) array;
    }

    private static List createList(Class clazz)
    {
        List list;
        // IndexList keeps its own type, while List and ArrayList both become an ArrayList.
        if (IndexList.class.equals(clazz))
            list = new IndexList();
        else
            list = new ArrayList();
        return list;
    }

    /**
     * Runs beside the download loop. The counters are volatile because the download thread writes
     * them and this thread reads them. As a daemon thread it does not keep the process alive.
     */
    static class DownloadProgressThread extends Thread
    {
        volatile int total, current, preCurrent;
        HttpParams mHttpParams;
        volatile boolean isRunning;

        DownloadProgressThread(HttpParams param)
        {
            mHttpParams = param;
            isRunning = true;
            setDaemon(true);
        }

        /**
         * Calling cancel more than once does nothing extra. The interrupt cuts the one-second
         * sleep short so the loop sees isRunning false at once.
         */
        void cancel()
        {
            if (isRunning)
            {
                isRunning = false;
                interrupt();
            }
        }

        @Override
        public void run()
        {
            super.run();
            while (isRunning)
            {
                final int percent;
                if (total > 0)
                {
                    // The multiplication is done in long to avoid int overflow. For current
                    // 30,000,000 and total 40,000,000, 100 × current exceeds an int, and the long
                    // result gives 75.
                    percent = (int) (100L * current / total);
                }
                else
                {
                    percent = 0;
                }

                final int speed;
                // Speed is in KB per one-second tick: 2,048,000 new bytes since the last tick
                // gives 2000. The first tick reports 0 because preCurrent starts at 0, even when a
                // resumed download starts with current already above 0.
                if (preCurrent > 0 && preCurrent != current)
                {
                    speed = (current - preCurrent) / 1024;
                }
                else
                {
                    speed = 0;
                }

                int remainingTime = 0;
                try
                {
                    // Remaining time is counted in ticks: remaining bytes divided by the bytes of
                    // the last tick. For total 10,000,000, current 4,000,000 and preCurrent
                    // 3,000,000 it gives 6. With no new bytes the division by zero is caught and 0
                    // is kept. With unknown total or on the first tick it is -1.
                    if (total > 0 && preCurrent > 0)
                        remainingTime = (total - current) / (current - preCurrent);
                    else
                        remainingTime = -1;
                }
                catch (Exception e)
                {
                }

                final ProgressInfo info = new ProgressInfo();
                info.setCurrent(current);
                info.setTotal(total);
                info.setPercent(percent);
                info.setSpeed(speed);
                info.setRemainingTime(remainingTime);

                // Progress is saved at most once per second, so downloadFile may resume from a
                // slightly earlier offset than the last byte written.
                if (mHttpParams.isSupportBreakpoint())
                    CManager.newManager("down_progress").put(mHttpParams.getKey(), current, Integer.MAX_VALUE);
                FUtil.get().app().getUIHandler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The listener is called on the UI thread, so getOnDownloadListener must
                        // be set whenever download progress is turned on.
                        mHttpParams.getOnDownloadListener().onDownloadProgress(mHttpParams, info);
                    }
                });
                // Updated after posting, so the next tick measures only the bytes written in the
                // coming second.
                preCurrent = current;
                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                }
            }
        }

        public int getTotal()
        {
            return total;
        }

        public void setTotal(int total)
        {
            this.total = total;
        }

        public int getCurrent()
        {
            return current;
        }

        public void setCurrent(int current)
        {
            this.current = current;
        }

    }

}
