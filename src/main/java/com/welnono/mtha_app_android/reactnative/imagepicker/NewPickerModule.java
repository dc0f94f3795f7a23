/*
 * Exposes openPicker to React Native. The call stores the caller's Promise, launches
 * ImageSelectorActivity, and the activity listener registered in the constructor settles that
 * Promise when a result with REQUEST_IMAGE comes back. The pending Promise is the only shared
 * state, and one request is tracked at a time. A selection resolves with an array of local path
 * strings, while cancellation or missing data rejects with E_PICKER_CANCELLED.
 */
package com.welnono.mtha_app_android.reactnative.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.yongchun.library.view.ImageSelectorActivity;

import java.util.ArrayList;

/**
 * RN选图片: 打开原生相册选择页, 选中的本地图片路径回传给RN
 */
public class NewPickerModule extends ReactContextBaseJavaModule {

    private static final String PICKER_REACT_NAME = "NewPickerModule";

    /**
     * Promise of the pick in progress. It is null when none is pending, which makes the listener
     * ignore stray results.
     */
    private Promise mPickerPromise;

    private final BaseActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            if (requestCode != ImageSelectorActivity.REQUEST_IMAGE || mPickerPromise == null) {
                return;
            }
            // The field is cleared before the Promise is settled, so a repeated result for the
            // same request cannot settle it a second time.
            Promise promise = mPickerPromise;
            mPickerPromise = null;
            if (resultCode != Activity.RESULT_OK || data == null) {
                promise.reject("E_PICKER_CANCELLED", "取消选择");
                return;
            }
            ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra(ImageSelectorActivity.EXTRA_RESULT);
            WritableArray paths = Arguments.createArray();
            // A result with no list extra still resolves, with an empty array.
            if (images != null) {
                for (String path : images) {
                    paths.pushString(path);
                }
            }
            promise.resolve(paths);
        }
    };

    public NewPickerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // The listener is added once per module instance. Without it, the selector's result would
        // never reach the stored Promise.
        reactContext.addActivityEventListener(mActivityEventListener);
    }

    @Override
    public String getName() {
        return PICKER_REACT_NAME;
    }

    /**
     * @param maxNum 最多选几张, 1为单选
     */
    @ReactMethod
    public void openPicker(int maxNum, Promise promise) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject("E_ACTIVITY_DOES_NOT_EXIST", "Activity doesn't exist");
            return;
        }
        mPickerPromise = promise;
        // Any maxNum of 1 or less, including 0 or negatives, becomes single mode with a limit of
        // 1. For example, maxNum 3 gives multiple mode with a limit of 3.
        int mode = maxNum > 1 ? ImageSelectorActivity.MODE_MULTIPLE : ImageSelectorActivity.MODE_SINGLE;
        ImageSelectorActivity.start(activity, maxNum > 1 ? maxNum : 1, mode, false, true, false);
    }
}
