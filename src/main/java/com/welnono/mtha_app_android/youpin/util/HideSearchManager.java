/*
 * Keeps one process-wide list of hide-search listeners and relays an int flag to each of them, in
 * the order they registered, whenever notifyHide is called.
 */
package com.welnono.mtha_app_android.youpin.util;

import java.util.ArrayList;
import java.util.List;

public class HideSearchManager {

    private static HideSearchManager instance;
    private List<IHideSearchListener> list = new ArrayList<>();

    public static HideSearchManager getInstance() {
        if (instance == null) {
            instance = new HideSearchManager();
        }
        return instance;
    }

    private HideSearchManager() {
    }

    /**
     * Duplicates are checked with equals, so registering the same listener twice still gives one
     * callback per notify.
     */
    public void addListener(IHideSearchListener listener) {
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void removeListener(IHideSearchListener listener) {
        if (list.contains(listener)) {
            list.remove(listener);
        }
    }

    public void notifyHide(int flag) {
        for (IHideSearchListener listener : list) {
            listener.hideSearch(flag);
        }
    }

    public interface IHideSearchListener {
        void hideSearch(int flag);
    }
}
