package com.ly.qinlala.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * json转实体工具类
 */
public class JsonUtils {


    /**
     * 转json字符串
     *
     * @param obj 需要转的对象
     * @return 返回转后的字符串
     * @throws JsonException
     */
    public static <T> String objectToJson(T obj) throws JsonException {
        // A null obj serializes to the string "null", not an empty string.
        String json = "";
        Gson gson = new Gson();
        json = gson.toJson(obj);
        return json;
    }

    /**
     * 列表转json数组字符串
     *
     * @param list
     * @throws JsonException
     */
    public static <T> String arrayToJson(List<T> list) throws JsonException {
        String json = "";
        Gson gson = new Gson();
        json = gson.toJson(list);
        return json;
    }

    /**
     * json转对象 普通类型 非array
     *
     * @param result json字符串
     * @param clz    对象
     * @return 返回转后的对象实体
     * @throws JsonException
     */
    public static <T> T jsonToObject(String result, Class<T> clz) throws
            JsonException {
        T t = null;
        Gson gson = new Gson();
        // Gson parse errors surface as unchecked exceptions, not JsonException.
        t = gson.fromJson(result, clz);
        return t;
    }

    /**
     * 解析json数组，解析失败时返回已解析的部分
     *
     * @param result json字符串
     * @param clz
     * @return
     * @throws JsonException
     */
    public static <T> List<T> jsonToArray(String result, Class<T>
            clz) throws JsonException {
        // Any failure is swallowed. Elements parsed before it are kept in order, so a bad third
        // element returns the first two.
        List<T> list = new ArrayList<>();
        try {
            // Null input or a top-level value that is not an array fails here, giving an empty
            // list.
            JsonArray array = new JsonParser().parse(result).getAsJsonArray();

            for (final JsonElement elem : array) {
                list.add(new Gson().fromJson(elem, clz));
            }
        } catch (Exception e) {

        }
        return list;

    }

}
