package com.welnono.mtha_app_android.utils;

import com.google.gson.Gson;

/**
 * JSON 与实体类的转换
 */
public class GsonUtil {

    /**
     * One shared instance; Gson is thread-safe, so every caller reuses it.
     */
    private static final Gson gson = new Gson();

    /** 把 json 解析为 clazz 的实例 */
    public static <T> T json2Bean(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
