/*
 * Broadcasts the message screen's edit/done switch to every registered list through one shared,
 * lazily created instance. Duplicate listeners are dropped on add. Notification walks a copy of
 * the list, so a callback may unregister without disturbing the loop.
 */
package com.welnono.mtha_app_android.mine.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息：编辑状态改变，通知各个消息列表
 */

public class MessageEditManager {

    private static MessageEditManager instance = null;

    public static MessageEditManager getInstance() {
        if (instance == null) {
            instance = new MessageEditManager();
        }
        return instance;
    }

    private MessageEditManager() {

    }

    private List<MessageEditListener> list = new ArrayList<>();

    public void addListener(MessageEditListener listener) {
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void removeListener(MessageEditListener listener) {
        list.remove(listener);
    }

    /**
     * @param edit 1 编辑，0 完成
     */
    public void notifyListener(int edit) {
        // The edit value is passed through unchecked, so values other than 1 and 0 reach listeners
        // as they are.
        for (MessageEditListener listener : new ArrayList<>(list)) {
            listener.isEdit(edit);
        }
    }

    public interface MessageEditListener {
        /**
         * @param edit 1 编辑，0 完成
         */
        void isEdit(int edit);
    }

}
