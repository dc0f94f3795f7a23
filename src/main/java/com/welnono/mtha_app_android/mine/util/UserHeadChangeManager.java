/*
 * Keeps one shared list of avatar-change listeners and passes a new avatar image URL to each of
 * them. getInstance creates the single instance on first call. notifyListener calls the listeners
 * in the order they were added, and each stays in the list until removeListener is called.
 */
package com.welnono.mtha_app_android.mine.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户头像改变，通知所有的界面，改变头像
 */

public class UserHeadChangeManager {

    private static UserHeadChangeManager instance = null;

    public static UserHeadChangeManager getInstance() {
        if (instance == null) {
            instance = new UserHeadChangeManager();
        }
        return instance;
    }

    private UserHeadChangeManager() {

    }

    private List<IUserHeadChangeListener> list = new ArrayList<>();

    public void addListener(IUserHeadChangeListener listener) {
        // contains compares with equals, so adding the same listener twice still gives it only one
        // callback per change.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void removeListener(IUserHeadChangeListener listener) {
        list.remove(listener);
    }

    public void notifyListener(String imgUrl) {
        for (IUserHeadChangeListener listener : list) {
            listener.userHeadChange(imgUrl);
        }
    }


    public interface IUserHeadChangeListener {
        /**
         * 修改用户头像
         *
         * @param img
         */
        void userHeadChange(String img);

    }

}
