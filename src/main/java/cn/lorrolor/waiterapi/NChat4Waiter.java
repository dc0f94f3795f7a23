/*
 * Lazily created singleton whose public chatListener field receives the last message of a
 * conversation as JSON.
 */
package cn.lorrolor.waiterapi;

import org.json.JSONObject;

/**
 * 客服端 (init4app) 的会话回调入口
 */
public class NChat4Waiter {

    public interface NChatListener {
        void onLastMsg(JSONObject lastMsg);
    }

    private static NChat4Waiter instance;

    public NChatListener chatListener;

    public static synchronized NChat4Waiter getInstance() {
        if (instance == null) {
            instance = new NChat4Waiter();
        }
        return instance;
    }
}
