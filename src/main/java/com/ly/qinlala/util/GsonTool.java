package com.ly.qinlala.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GsonTool {


    /**
     * 转成list列表
     *
     * @param jsonData json字符串
     * @param cls      对象类型
     * @param <T>
     * @return List对象列表
     */
    public static <T> List<T> parseListFromJson(String jsonData, Class<T> cls) {
        // A null or empty jsonData makes Gson return null rather than an empty list.
        List<T> tList = null;
        Type type = new TypeToken<ArrayList<JsonElement>>() {
        }.getType();
        Gson gson = new Gson();
        List<JsonElement> elements = gson.fromJson(jsonData, type);
        if (elements != null) {
            tList = new ArrayList<T>();
            for (JsonElement element : elements) {
                tList.add(gson.fromJson(element, cls));
            }
        }
        return tList;
    }

    /**
     * 转成list列表
     *
     * @param jsonData json数据
     * @param cls      对象类型
     * @param <T>
     * @return List对象列表
     */
    public static <T> List<T> parseListFromJson(Object jsonData, Class<T> cls) {
        // Re-serializes jsonData and parses it back, so an already-parsed structure is reshaped
        // into a list.
        List<T> tList = null;
        Type type = new TypeToken<List<JsonElement>>() {
        }.getType();
        Gson gson = new Gson();
        List<JsonElement> elements = gson.fromJson(gson.toJson(jsonData), type);
        if (elements != null) {
            tList = new ArrayList<T>();
            for (JsonElement element : elements) {
                tList.add(gson.fromJson(element, cls));
            }
        }
        return tList;
    }

    /**
     * 转成单个对象
     *
     * @param jsonData json数据
     * @param cls      对象类型
     * @param <T>
     * @return 单个对象
     */
    public static <T> T parseOneFromJson(Object jsonData, Class<T> cls) {
        // Round-trips through JSON to turn a loose structure, such as a map, into a cls instance.
        // A null input becomes "null" and comes back as null.
        T user = null;
        Gson gson = new Gson();
        user = gson.fromJson(gson.toJson(jsonData), cls);
        return user;
    }

    /**
     * 转成单个对象
     *
     * @param jsonData json数据
     * @param cls      对象类型
     * @param <T>
     * @return 单个对象
     */
    public static <T> T parseOneFromJson(String jsonData, Class<T> cls) {
        // Malformed JSON throws Gson's unchecked JsonSyntaxException. A null or empty string
        // returns null.
        T user = null;
        Gson gson = new Gson();
        user = gson.fromJson(jsonData, cls);
        return user;
    }
}
