/*
 * A React Native module that lays a loading overlay over the current activity's window. show
 * inflates the layout into the decor view unless the overlay it added last is still attached. hide
 * detaches that overlay and forgets it. Both do their work on the UI thread and return quietly
 * when there is no current activity. The animateView field links the two calls.
 */
package com.welnono.mtha_app_android.reactnative;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.welnono.mtha_app_android.R;

/**
 * RN页面加载时的转圈动画(view_loading_layout): 盖在当前页面上, rn调用show/hide
 */
public class AnimateImageModule extends ReactContextBaseJavaModule {

    private static final String ANIMATE_REACT_NAME = "AnimateImageModule";

    private ReactApplicationContext mContext;
    /**
     * The overlay added by the last show. It is null after hide, and show checks it to avoid
     * stacking a second overlay.
     */
    private View animateView;

    public AnimateImageModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Override
    public String getName() {
        return ANIMATE_REACT_NAME;
    }

    /**
     * 显示动画
     */
    @ReactMethod
    public void show() {
        final Activity activity = mContext.getCurrentActivity();
        if (activity == null) {
            return;
        }
        // React methods run off the main thread, so the view change is posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (animateView != null && animateView.getParent() != null) {
                    return;
                }
                ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                // Inflated with the decor view as the parent for its layout params but not
                // attached. It is then added as the decor view's last child, on top of the page.
                animateView = LayoutInflater.from(activity).inflate(R.layout.view_loading_layout, decor, false);
                decor.addView(animateView);
            }
        });
    }

    /**
     * 隐藏动画
     */
    @ReactMethod
    public void hide() {
        final Activity activity = mContext.getCurrentActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removes the overlay from whatever parent holds it, even if the current activity
                // has changed since show.
                if (animateView != null) {
                    if (animateView.getParent() != null) {
                        ((ViewGroup) animateView.getParent()).removeView(animateView);
                    }
                    animateView.setVisibility(View.GONE);
                    animateView = null;
                }
            }
        });
    }
}
