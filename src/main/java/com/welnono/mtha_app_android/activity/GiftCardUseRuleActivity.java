/*
 * Shows the gift-card usage rules as one image, with a back button that closes the screen;
 * BaseActivity's hooks supply the layout, the view setup and the intent check.
 */
package com.welnono.mtha_app_android.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.util.BitmapUtil;

/**
 * 礼品卡使用规则
 */
public class GiftCardUseRuleActivity extends BaseActivity {

    private ImageView iv_userule_back;
    private ImageView iv_giftcard_userule;

    @Override
    public void setupView() {
        initViews();
        // The rule image is decoded through BitmapUtil.readBitMap and wrapped with the app
        // Resources, so the drawable takes the screen's density before it is set as the
        // background.
        Bitmap bitmap5 = BitmapUtil.readBitMap(context, R.mipmap.img_giftrule);
        BitmapDrawable bmdrawable = new BitmapDrawable(context.getResources(), bitmap5);
        iv_giftcard_userule.setBackgroundDrawable(bmdrawable);
        iv_userule_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this activity returns to whatever screen opened it.
                finish();
            }
        });
    }

    @Override
    public void setModel() {

    }


    private void initViews() {
        iv_userule_back = getImageView(R.id.iv_userule_back);
        iv_giftcard_userule = getImageView(R.id.iv_giftcard_userule);
    }

    @Override
    public void setContent() {
        setContentView(R.layout.activity_gift_card_use_rule);
    }

    @Override
    public boolean getIntentValue() {
        return true;
    }
}
