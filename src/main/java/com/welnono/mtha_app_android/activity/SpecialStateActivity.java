/*
 * Shows a fixed statement screen whose back image closes it; setupView also registers the activity
 * with the BaseApplication instance through addActivity.
 */
package com.welnono.mtha_app_android.activity;

import android.view.View;
import android.widget.ImageView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseApplication;

/**
 * 声明界面
 */
public class SpecialStateActivity extends BaseActivity{
    private ImageView iv_shengming_back;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_special_state);
    }

    @Override
    public void setupView() {
        iv_shengming_back = getImageView(R.id.iv_shengming_back);
        iv_shengming_back.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        BaseApplication myApplication = BaseApplication.getInstance();
        myApplication.addActivity(this);
    }

    @Override
    public void setModel() {

    }

    @Override
    public boolean getIntentValue() {
        return true;
    }
}
