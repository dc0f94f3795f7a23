/*
 * Tracks whether the app is in the foreground and whether the chat activity is on screen, by
 * counting Activity lifecycle callbacks in static fields. init registers one shared handler with
 * the Application. After that, start and stop move a started-activity counter and post
 * BACK_TO_FORE or FORE_TO_BACK to NImLifecycleManager when the counter crosses zero. Resume and
 * pause of an instance of the configured chat class flip the chat-window flag. Until init
 * registers the handler, the static getters return the defaults 0 and false.
 */
package cn.lorrolor.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.lorrolor.imfsm.NImEvent;
import cn.lorrolor.imfsm.NImLifecycleManager;

/**
 * 应用前后台与聊窗状态 (由 Activity 生命周期回调统计)
 */
public class LifecycleHandler implements Application.ActivityLifecycleCallbacks {

    /**
     * Number of activities currently started; it moves 0→1 on entering the foreground and 1→0 on
     * leaving it.
     */
    private static int startedCount;
    /**
     * Wall-clock millis of the last 1→0 transition; stays 0 until the app has gone to the
     * background once.
     */
    private static long lastAlteredIntoBackgroundTime;
    private static boolean inChatWindow;
    private static Class<?> chatActivityClass;
    private static LifecycleHandler handler;

    /**
     * Each call replaces the chat class, but the handler is registered only on the first call with
     * a non-null application, so repeat calls do not double-count.
     */
    public static synchronized void init(Application application, Class<?> chatActivity) {
        chatActivityClass = chatActivity;
        if (handler == null && application != null) {
            handler = new LifecycleHandler();
            application.registerActivityLifecycleCallbacks(handler);
        }
    }

    public static boolean isApplicationInForeground() {
        return startedCount > 0;
    }

    public static long getLastAlteredIntoBackgroundTime() {
        return lastAlteredIntoBackgroundTime;
    }

    public static boolean isInChatWindow() {
        return inChatWindow;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old value, so only a start from 0 posts BACK_TO_FORE;
        // two starts in a row give 0→1 (event) then 1→2 (none).
        if (startedCount++ == 0) {
            NImLifecycleManager.newEvent(NImEvent.BACK_TO_FORE);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The >0 guard keeps the count from going negative if a stop arrives without a counted
        // start; the event fires only when the last started activity stops.
        if (startedCount > 0 && --startedCount == 0) {
            lastAlteredIntoBackgroundTime = System.currentTimeMillis();
            NImLifecycleManager.newEvent(NImEvent.FORE_TO_BACK);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // isInstance also matches subclasses of the chat activity; nothing changes until init has
        // set the class.
        if (chatActivityClass != null && chatActivityClass.isInstance(activity)) {
            inChatWindow = true;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (chatActivityClass != null && chatActivityClass.isInstance(activity)) {
            inChatWindow = false;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
