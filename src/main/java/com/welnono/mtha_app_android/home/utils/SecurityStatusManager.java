/*
 * Keeps one shared list of status listeners and passes each integer status to them. Callers
 * register with addListener, and notifyListener calls aiStatusUpdate on every registered listener
 * in the order they were added. The single instance is created on the first getInstnce call.
 */
package com.welnono.mtha_app_android.home.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:安全态势 观察者模式实现自动刷新
 */

public class SecurityStatusManager {

    private static SecurityStatusManager instnce;

    public static SecurityStatusManager getInstnce() {
        if (instnce == null) {
            instnce = new SecurityStatusManager();
        }
        return instnce;
    }

    private List<IAIStatusLisntener> list = new ArrayList<>();

    private SecurityStatusManager() {
    }

    public void addListener(IAIStatusLisntener lisntener) {
        // A duplicate registration is ignored, so each listener gets a status only once per
        // notify.
        if (!list.contains(lisntener)) {
            list.add(lisntener);
        }
    }

    public void removeListener(IAIStatusLisntener lisntener) {
        list.remove(lisntener);
    }

    public void notifyListener(int status) {
        for (IAIStatusLisntener lisntener : list) {
            lisntener.aiStatusUpdate(status);
        }
    }

    public interface IAIStatusLisntener {
        void aiStatusUpdate(int status);
    }
}
