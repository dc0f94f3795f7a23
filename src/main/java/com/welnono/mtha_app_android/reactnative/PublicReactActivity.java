/*
 * Hosts a React Native screen whose component name comes from the intent. The root view is fetched
 * from PreLoader by that name, detached from any earlier parent, given detailId and p_type as
 * properties, and set as the content. Lifecycle events, activity results and back presses go to
 * the application's shared ReactInstanceManager. On destroy, PreLoader.onDestroy receives the same
 * name.
 */
package com.welnono.mtha_app_android.reactnative;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.welnono.mtha_app_android.util.AnimUtil;

/**
 * 公共RN页面: public_rn_name为注册的JS模块名, public_rn_detailId、public_rn_p_type作为页面参数传给RN。
 * 根View由PreLoader按页面名缓存。
 */
public class PublicReactActivity extends Activity implements DefaultHardwareBackBtnHandler {

    private String mMainComponentName;
    private ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainComponentName = getIntent().getStringExtra("public_rn_name");
        // Owned by the application's ReactNativeHost and shared with every React Native screen.
        mReactInstanceManager = ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();

        PreLoader.init(this, mMainComponentName);
        mReactRootView = PreLoader.getRootView(mMainComponentName);
        // 缓存的View可能还挂在上一个页面上
        if (mReactRootView.getParent() != null) {
            ((ViewGroup) mReactRootView.getParent()).removeView(mReactRootView);
        }
        // detailId is null and p_type is 0 when the intent lacks them.
        Bundle props = new Bundle();
        props.putString("detailId", getIntent().getStringExtra("public_rn_detailId"));
        props.putInt("p_type", getIntent().getIntExtra("public_rn_p_type", 0));
        // Properties are set on every creation before setContentView, so a reused root view gets
        // this screen's values.
        mReactRootView.setAppProperties(props);
        setContentView(mReactRootView);
    }

    /**
     * 选图等结果交给RN的模块
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so React Native modules that started an activity receive its result.
        mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the host and as the default back handler.
        mReactInstanceManager.onHostResume(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mReactInstanceManager.onHostPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager is told the host is gone before PreLoader gets the component name.
        mReactInstanceManager.onHostDestroy(this);
        PreLoader.onDestroy(mMainComponentName);
    }

    @Override
    public void onBackPressed() {
        // Back goes to JS first; super.onBackPressed is not called here.
        mReactInstanceManager.onBackPressed();
    }

    /**
     * RN不处理返回键时回到这里
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
        // Plays the exit transition once the default back handling has started finishing the
        // activity.
        AnimUtil.pushRightInAndOut(this);
    }
}
