/*
 * Keeps one started React Native root view per registered JS component name in a static map, so a
 * screen can be built ahead of time and reused later. init creates and starts a view for a name
 * only when none is cached yet. getRootView returns the cached view. onDestroy detaches that view
 * from whatever parent holds it so it can be attached again, but the view stays in the map.
 */
package com.welnono.mtha_app_android.reactnative;

import android.app.Activity;
import android.support.v4.util.ArrayMap;
import android.view.ViewGroup;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactRootView;

import java.util.Map;

/***
 * 缓存加载器
 */
public class PreLoader {

    private static final String TAG = "PreLoader";
    /**
     * Keyed by JS module name. Nothing in this class removes entries, so each cached view lives as
     * long as the class.
     */
    private static final Map<String, ReactRootView> CACHE_VIEW_MAP = new ArrayMap<String, ReactRootView>();

    public static ReactRootView getRootView(String mMainComponentName){
        return CACHE_VIEW_MAP.get(mMainComponentName);
    }
    public static void init(final Activity activity, String mMainComponentName){
        //缓存了界面就不再重复缓存
        if(CACHE_VIEW_MAP.get(mMainComponentName)==null){
            ReactRootView mReactRootView = new ReactRootView(activity);
            // The instance manager comes from the application's ReactNativeHost, so the
            // Application must implement ReactApplication or this cast fails; no initial props are
            // passed.
            mReactRootView.startReactApplication(
                    ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager(),
                    //注册的JS模块名
                    mMainComponentName,
                    null
            );
            CACHE_VIEW_MAP.put(mMainComponentName,mReactRootView);
        }
    }

    /**
     * 因为单例的缓存View会绑定启动他的Activity,所以需要手动清除引用
     */
    public static void onDestroy(String mMainComponentName) {
        try {
            // A name never passed to init yields null here; the exception that follows is caught
            // and printed below.
            ReactRootView mReactRootView = getRootView(mMainComponentName);
            ViewGroup mReactRootViewParent = (ViewGroup) mReactRootView.getParent();
            if (mReactRootViewParent != null) {
                mReactRootViewParent.removeView(mReactRootView);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
