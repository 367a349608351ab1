package com.zaltator.ets.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Json工具类；按Class的解析和序列化交给GsonUtils
 */
public class JsonUtils {

    private static final Gson sGson = new Gson();

    /**
     * @return the parsed object, null for empty json
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        return GsonUtils.parseJson(json, cls);
    }

    /**
     * @param type the list type, e.g. new TypeToken&lt;List&lt;X&gt;&gt;(){}.getType()
     * @return the parsed list, null for empty json
     */
    public static <T> List<T> fromListJson(String json, Type type) {
        if (StringUtils.strEmpty(json)) {
            return null;
        }
        return sGson.fromJson(json, type);
    }

    /**
     * @param type the map type, e.g. new TypeToken&lt;Map&lt;String, X&gt;&gt;(){}.getType()
     * @return the parsed map, null for empty json
     */
    public static <K, V> Map<K, V> fromMapJson(String json, Type type) {
        if (StringUtils.strEmpty(json)) {
            return null;
        }
        return sGson.fromJson(json, type);
    }

    public static String toJson(Object obj) {
        return GsonUtils.toJson(obj);
    }
}
