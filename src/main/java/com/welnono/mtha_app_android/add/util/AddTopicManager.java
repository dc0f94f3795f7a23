/*
 * Lazily created singleton observer list. Screens register an IAddTopicSuccess listener, and a
 * caller passes one of the type constants to notifyAddSuccess after a publish or edit, so each
 * listener can choose whether to refresh.
 */
package com.welnono.mtha_app_android.add.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布成功通知：列表页注册后，发布或修改成功时按类型刷新
 */
public class AddTopicManager {

    /**
     * These are instance fields, so they are reached through getInstance().
     */
    public final int ADD_TOPIC_SUCCESS = 1;//话题
    public final int ADD_GLUTTON_FOOD = 4;//好菜
    public final int ADD_GLUTTON_RESTAURANT = 5;//好店
    public final int ADD_TOPIC_ASK = 6;//问答

    private List<IAddTopicSuccess> list = new ArrayList<IAddTopicSuccess>();

    private static AddTopicManager instance;

    public static AddTopicManager getInstance() {
        if (instance == null) {
            instance = new AddTopicManager();
        }
        return instance;
    }

    private AddTopicManager() {

    }

    public void addTopicSuccessListener(IAddTopicSuccess listener) {
        // Duplicates are ignored, so each listener is called at most once per notification.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void notifyAddSuccess(int successFlag) {
        for (IAddTopicSuccess listener : list) {
            listener.addTopicSuccess(successFlag);
        }
    }

    public void removeTopicListener(IAddTopicSuccess listener) {
        if (list.contains(listener)) {
            list.remove(listener);
        }
    }

    public interface IAddTopicSuccess {
        public void addTopicSuccess(int successFlag);
    }
}
