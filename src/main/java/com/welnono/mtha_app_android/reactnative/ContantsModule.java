/*
 * Exposes constants to React Native under the module name ContantsModule: the base and pay URLs
 * from Urls, the app's version name and code, and the screen size kept on MaoTaiApplication.
 * getConstants builds a fresh map on each call.
 */
package com.welnono.mtha_app_android.reactnative;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.welnono.mtha_app_android.MaoTaiApplication;
import com.welnono.mtha_app_android.util.Urls;

import java.util.HashMap;
import java.util.Map;

/**
 * 给RN的常量: 接口地址、版本号、屏幕宽高
 */
public class ContantsModule extends ReactContextBaseJavaModule {

    private static final String CONTANTS_REACT_NAME = "ContantsModule";

    private ReactApplicationContext mContext;

    public ContantsModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Override
    public String getName() {
        return CONTANTS_REACT_NAME;
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put("baseUrl", Urls.common_);
        constants.put("payUrl", Urls.comment_pay_url);
        // Used when the package lookup fails: an empty name and code 0.
        String versionName = "";
        int versionCode = 0;
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            // versionName may be null here, and it goes into the map unchanged.
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        constants.put("versionName", versionName);
        constants.put("versionCode", versionCode);
        constants.put("screenWidth", MaoTaiApplication.screenWidth);
        constants.put("screenHeight", MaoTaiApplication.screenHeight);
        return constants;
    }
}
