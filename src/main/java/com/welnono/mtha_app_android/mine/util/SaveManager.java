/*
 * Broadcasts favourite changes through one lazily created shared instance. Callers pass a flag to
 * notifyListener, and every registered list receives it in saveStatusChange. Adding ignores
 * duplicates, and the loop walks a copy of the list, so a listener may remove itself
 * mid-notification.
 */
package com.welnono.mtha_app_android.mine.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏改变，通知收藏列表刷新(话题或商品)
 */

public class SaveManager {

    /** 话题收藏改变 */
    public final int SAVE_TOPIC = 0;
    /** 商品收藏改变 */
    public final int SAVE_SHOP = 1;

    private static SaveManager instance = null;

    public static SaveManager getInstance() {
        if (instance == null) {
            instance = new SaveManager();
        }
        return instance;
    }

    private SaveManager() {

    }

    private List<ISaveChangeListener> list = new ArrayList<>();

    public void addSaveChangeListener(ISaveChangeListener listener) {
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void removeSaveChangeListener(ISaveChangeListener listener) {
        list.remove(listener);
    }

    /**
     * @param flag SAVE_TOPIC 或 SAVE_SHOP
     */
    public void notifyListener(int flag) {
        // The flag is not checked. SAVE_TOPIC and SAVE_SHOP are instance fields, not static ones,
        // so callers reach them through getInstance().
        for (ISaveChangeListener listener : new ArrayList<>(list)) {
            listener.saveStatusChange(flag);
        }
    }

    public interface ISaveChangeListener {
        /**
         * 收藏状态改变
         *
         * @param flag SAVE_TOPIC 或 SAVE_SHOP
         */
        void saveStatusChange(int flag);
    }

}
