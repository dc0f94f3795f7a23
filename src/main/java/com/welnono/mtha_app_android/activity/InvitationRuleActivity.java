/*
 * Shows the invitation rules screen. setupView finds its two image views, makes the back image
 * close the activity, and loads the rules background from a mipmap resource into the large image
 * view through BitmapUtil.readBitMap.
 */
package com.welnono.mtha_app_android.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.util.BitmapUtil;

/**
 * 页面名：邀请规则界面
 *
 */
public class InvitationRuleActivity extends BaseActivity {
    private ImageView iv_inivitation_rule_bg;
    private ImageView iv_invitationrule_back;


    public void setContent() {
        setContentView(R.layout.activity_invitation_rule);
    }


    public void setupView() {
        initViews();
        iv_invitationrule_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Whatever BitmapUtil.readBitMap returns for this resource is handed directly to
        // setImageBitmap.
        Bitmap bitmap =BitmapUtil.readBitMap(context, R.mipmap.img_inivitation_bg);
        iv_inivitation_rule_bg.setImageBitmap(bitmap);

    }

    private void initViews() {
        iv_inivitation_rule_bg = getImageView(R.id.iv_inivitation_rule_bg);
        iv_invitationrule_back = getImageView(R.id.iv_invitationrule_back);
    }

    public void setModel() {

    }


    /**
     * Returns true unconditionally, because this screen reads no intent extras.
     */
    public boolean getIntentValue() {
        return true;
    }
}
