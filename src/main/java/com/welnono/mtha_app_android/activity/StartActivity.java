/*
 * Splash screen that plays a GIF for 3.5 seconds and then opens GuideActivity on the first launch
 * or FirstPageActivity on later ones, finishing itself in both cases. The first launch is detected
 * through the "flag" boolean in "firstEnter.xml". That flag is committed before the delay starts,
 * so the guide is chosen only on the first run.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.view.GifView;

public class StartActivity extends BaseActivity {
    private GifView iv_startactivity;
    private boolean flag = false;
    private SharedPreferences sp;
    /**
     * Created as a field, so the delayed runnables are posted to the thread that constructed the
     * activity.
     */
    private Handler mHandler = new Handler();

    @Override
    public void setContent() {
        setContentView(R.layout.activity_start);
    }

    @Override
    public void setupView() {
        initViews();
        // 检测用户是否是第一次使用
        sp = getSharedPreferences("firstEnter.xml", MODE_PRIVATE);
        // Defaults to false when nothing is stored yet, which selects the first-launch branch.
        flag = sp.getBoolean("flag", false);
        if (flag) {
            initIntent();
        } else {
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean("flag", true);
            edit.commit();
            // After 3500 ms the GIF is paused, the guide opens, and finish() removes the splash
            // screen from the back stack.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    iv_startactivity.setPaused(true);
                    Intent in = new Intent(StartActivity.this,
                            GuideActivity.class);
                    startActivity(in);
                    finish();
                }
            }, 3500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        iv_startactivity = (GifView) findViewById(R.id.iv_startactivity);
        iv_startactivity.setMovieResource(R.drawable.anim_540_960);

    }

    private void initIntent() {
        // Same delay and steps as the first-launch branch, but it goes to FirstPageActivity.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                iv_startactivity.setPaused(true);
                Intent in = new Intent(StartActivity.this,
                        FirstPageActivity.class);
                startActivity(in);
                finish();
            }
        }, 3500);
    }

    @Override
    public void setModel() {

    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

}
