/*
 * Shows the user agreement page from the activity_user_agreement layout; its only behaviour is a
 * back arrow, bound during setupView, that finishes the activity.
 */
package com.welnono.mtha_app_android.activity;

import android.view.View;
import android.widget.ImageView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;

public class UserAgreementActivity extends BaseActivity {

    private ImageView iv_useragreement_back;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_user_agreement);
    }

    @Override
    public void setModel() {

    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void setupView() {
        // Must run before the listener is set, since the field is null until bound.
        initViews();

        //设置监听
       //返回上一页
        iv_useragreement_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        
    }


    private void initViews() {
        iv_useragreement_back=getImageView(R.id.iv_useragreement_back);
    }

}
