/*
 * A React Native bridge to the native wheel picker. show copies each column of strings from the JS
 * array into Java lists and opens SelectPopupUtil over the current window. When the picker
 * returns, each column's chosen index is turned back into its text for the callback. Nothing
 * happens without a current activity, or with a null or empty data array.
 */
package com.welnono.mtha_app_android.reactnative;

import android.app.Activity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.welnono.mtha_app_android.util.SelectPopupListener;
import com.welnono.mtha_app_android.util.SelectPopupUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * RN的滚轮选择器: 每列一组文字, 用原生的SelectPopupUtil弹出, 确定后把每列选中的文字回传给RN
 */
public class PickerViewModule extends ReactContextBaseJavaModule {

    private static final String PICKER_REACT_NAME = "PickerViewModule";

    private ReactApplicationContext mContext;

    public PickerViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Override
    public String getName() {
        return PICKER_REACT_NAME;
    }

    /**
     * @param data     每列的选项, 如 [["2017","2018"],["1月","2月"]], 最多5列
     * @param callback 确定后回调 (选中的文字数组)
     */
    @ReactMethod
    public void show(ReadableArray data, final Callback callback) {
        final Activity activity = mContext.getCurrentActivity();
        if (activity == null || data == null || data.size() == 0) {
            return;
        }
        // Copied on the calling thread before posting, so the UI runnable works only on plain Java
        // lists.
        final List<List<String>> datas = new ArrayList<>();
        // Columns past the fifth are dropped. Each entry must itself be an array of strings.
        for (int i = 0; i < data.size() && i < 5; i++) {
            ReadableArray column = data.getArray(i);
            List<String> items = new ArrayList<>();
            for (int j = 0; j < column.size(); j++) {
                items.add(column.getString(j));
            }
            datas.add(items);
        }
        // The popup is a view, so it is opened on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new SelectPopupUtil(activity).selectPopup(activity.getWindow().getDecorView(), datas.size(), datas,
                        new SelectPopupListener() {
                            @Override
                            public void selectPopup(List<Integer> values) {
                                WritableArray selected = Arguments.createArray();
                                // values holds one index per column, in column order. For example,
                                // [1,0] over [["2017","2018"],["1月","2月"]] returns ["2018","1月"].
                                for (int i = 0; i < values.size(); i++) {
                                    selected.pushString(datas.get(i).get(values.get(i)));
                                }
                                // A React Native callback may be invoked only once.
                                callback.invoke(selected);
                            }
                        });
            }
        });
    }
}
