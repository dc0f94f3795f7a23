package com.yongchun.library.utils;

import com.yongchun.library.model.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PreviewListenerManager {
    private static PreviewListenerManager instance;
    private List<PreviewListener> list = new ArrayList<>();

    public static PreviewListenerManager getInstance() {
        // Lazy creation is unsynchronized, so concurrent first calls can create two instances.
        if (instance == null) {
            instance = new PreviewListenerManager();
        }
        return instance;
    }

    private PreviewListenerManager() {

    }

    /**
     * 添加监听者
     *
     * @param listener:需要实现的监听接口
     */
    public void addListener(PreviewListener listener) {
        // Listeners stay until removeListener is called, and the same one can be added twice, then
        // called twice per notify.
        list.add(listener);
    }

    /**
     * 移除监听者
     *
     * @param listener:需要移除的监听接口
     */
    public void removeListener(PreviewListener listener) {
        list.remove(listener);
    }

    /**
     * 通知所有的监听者
     */
    public void notify(List<LocalMedia> selectImages) {
        // Iterates the live list, so a listener that calls addListener from inside
        // selectChangeListener makes this loop throw ConcurrentModificationException.
        for (PreviewListener listener : list) {
            listener.selectChangeListener(selectImages);
        }
    }

    public interface PreviewListener {
        /**
         * 输出集合
         */
        void selectChangeListener(List<LocalMedia> selectImages);
    }
}
