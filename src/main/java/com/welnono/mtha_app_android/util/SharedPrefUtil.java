/*
 * Static read and write helpers over one SharedPreferences file, opened with MODE_MULTI_PROCESS on
 * each call. init must run first. Until then every put is silently skipped and every get returns
 * its default, so get("k", 5) returns 5. Writes use commit, which finishes writing before it
 * returns.
 */
package com.welnono.mtha_app_android.util;

import android.content.Context;

/**
 * 描述:SharedPreferences工具&lt;需要先调用init(context)初始化&gt;
 */
public class SharedPrefUtil {
    public static final String LEJU_PREF_FILE_NAME = "maotai_share4s";
    public static final int MODE = Context.MODE_MULTI_PROCESS;
    private static Context mContext;

    /**
     * 初始化context
     *
     * @param context
     */
    public static void init(Context context) {
        mContext = context;
    }

    /**
     * After removal, every get for this key returns the default passed to it.
     */
    public static void remove(String key) {
        if (mContext != null)
            mContext.getSharedPreferences(LEJU_PREF_FILE_NAME, MODE).edit().remove(key).commit();
    }

    public static void put(String key, boolean value) {
        if (mContext != null)
            mContext.getSharedPreferences(LEJU_PREF_FILE_NAME, MODE).edit().putBoolean(key, value).commit();
    }

    public static boolean get(String key, boolean defValue) {
        return mContext != null ? mContext.getSharedPreferences(LEJU_PREF_FILE_NAME, MODE).getBoolean(key, defValue) : defValue;
    }

    public static void put(String key, String value) {
        if (mContext != null)
            mContext.getSharedPreferences(LEJU_PREF_FILE_NAME, MODE).edit().putString(key, value).commit();
    }

    public static void put(String key, int value) {
        if (mContext != null)
            mContext.getSharedPreferences(LEJU_PREF_FILE_NAME, MODE).edit().putInt(key, value).commit();
    }

    /**
     * Each getter must match the type the key was written with. For example, put("n", 5) followed
     * by get("n", 0L) throws ClassCastException from getLong.
     */
    public static int get(String key, int defValue) {
        return mContext != null ? mContext.getSharedPreferences(LEJU_PREF_FILE_NAME, MODE).getInt(key, defValue) : defValue;
    }

    public static String get(String key, String defValue) {
        return mContext != null ? mContext.getSharedPreferences(LEJU_PREF_FILE_NAME, MODE).getString(key, defValue) : defValue;
    }

    public static void put(String key, long value) {
        if (mContext != null)
            mContext.getSharedPreferences(LEJU_PREF_FILE_NAME, MODE).edit().putLong(key, value).commit();
    }

    public static long get(String key, long defValue) {
        return mContext != null ? mContext.getSharedPreferences(LEJU_PREF_FILE_NAME, MODE).getLong(key, defValue) : defValue;
    }
}
