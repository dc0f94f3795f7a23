/*
 * Reuses the mine.ui photo fragment and changes only which activity shows the taken photo.
 */
package com.welnono.mtha_app_android.fragment;

import android.app.Activity;

import com.welnono.mtha_app_android.activity.ShowActivity;

/**
 * 旧版拍照界面：与 mine.ui.TakePhotoFramgment 相同，照片交给旧版预览页 activity.ShowActivity
 */
public class TakePhotoFramgment extends com.welnono.mtha_app_android.mine.ui.TakePhotoFramgment {

    @Override
    protected Class<? extends Activity> showActivity() {
        return ShowActivity.class;
    }
}
