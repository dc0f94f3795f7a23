/*
 * Lazily created singleton that passes an int flag to every listener registered through
 * addListener, until that listener is removed, each time notifyToTop is called.
 */
package com.welnono.mtha_app_android.youpin.util;

import java.util.ArrayList;
import java.util.List;

public class YoupinTopManager {
    private static YoupinTopManager instance;
    private List<IYoupinTopListener> list = new ArrayList<>();

    public static YoupinTopManager getInstance() {
        if (instance == null) {
            instance = new YoupinTopManager();
        }
        return instance;
    }

    private YoupinTopManager() {
    }

    public void addListener(IYoupinTopListener listener) {
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void removeListener(IYoupinTopListener listener) {
        if (list.contains(listener)) {
            list.remove(listener);
        }
    }

    /**
     * The for-each iterator throws ConcurrentModificationException if a listener adds or removes
     * itself from inside toTop.
     */
    public void notifyToTop(int flag) {
        for (IYoupinTopListener listener : list) {
            listener.toTop(flag);
        }
    }

    public interface IYoupinTopListener {
        void toTop(int flag);
    }
}
