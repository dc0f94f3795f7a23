/*
 * Static pass-through to the Umeng event API, with or without an attribute map. Both overloads
 * send an event only while LogUtil.DEBUG is true and drop it otherwise.
 */
package com.welnono.mtha_app_android.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class DataCollection {
    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        if (LogUtil.DEBUG) {
            MobclickAgent.onEvent(context, eventId, map);
        }
    }

    public static void onEvent(Context context, String eventId) {
        if (LogUtil.DEBUG) {
            MobclickAgent.onEvent(context, eventId);
        }
    }
}
