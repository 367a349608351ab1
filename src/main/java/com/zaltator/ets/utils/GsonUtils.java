/*
 * Thin wrappers around one shared Gson instance that turn JSON text into an object or a typed
 * list, and objects back into JSON.
 */
package com.zaltator.ets.utils;

import com.zaltator.ets.model.bean.AnswerBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson工具类
 */

public class GsonUtils {
    /**
     * A single static instance serves every caller. Gson instances are thread-safe, so sharing one
     * is fine.
     */
    private static Gson mGson = new Gson();

    /**
     * 将传入的json格式的字符串解析成对应的实例对象
     */
    public static <T> T parseJson(String jsonData, Class type) {
        // Empty input yields null rather than a parse error. The cast to T is unchecked, so a
        // mismatched T only fails later, at the caller.
        if (StringUtils.strEmpty(jsonData)) {
            return null;
        }
        return (T) mGson.fromJson(jsonData, type);
    }

    public static <T> List<T> parseJsonList(String jsonData, Class type) {
        List<T> resultList = null;
        if (StringUtils.strEmpty(jsonData)) {
            resultList = null;
        } else {
            // This builds the runtime type List<type>, so Gson creates elements of that class
            // instead of generic maps.
            Type listType = TypeToken.getParameterized(List.class, type).getType();
            resultList = mGson.fromJson(jsonData, listType);
        }
        return resultList;
    }

    public static String toJson(Object cs) {
        return mGson.toJson(cs);
    }
}
