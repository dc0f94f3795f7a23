/*
 * Shows the invitation success screen, which both invitation screens open after a successful
 * invite. The back image and the return text both close it.
 */
package com.welnono.mtha_app_android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;

/**
 * 页面名：邀请成功界面
 *
 */
public class InvitationSuccessActivity extends BaseActivity {
    private ImageView iv_inivitation_back;
    private TextView tv_fanhui;

    public void setContent() {
        setContentView(R.layout.activity_invitation_success);
    }


    public void setupView() {
        initViews();
        // Both listeners only call finish. The invitation screen that started this one did not
        // finish itself, so it is shown again.
        iv_inivitation_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initViews() {
        iv_inivitation_back = getImageView(R.id.iv_inivitation_back);
        tv_fanhui = getTextView(R.id.tv_fanhui);
    }

    public void setModel() {

    }


    /**
     * Returns true unconditionally, because no extras are read.
     */
    public boolean getIntentValue() {
        return true;
    }
}
