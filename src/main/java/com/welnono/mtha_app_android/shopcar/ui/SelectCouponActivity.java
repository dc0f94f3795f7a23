/*
 * Coupon picker with two tabs, usable and unusable coupons, each a SelectCouponFragment built from
 * the same intent extras; the right title text opens the usage notes in a web page, and setTitle
 * updates both tab labels with counts.
 */
package com.welnono.mtha_app_android.shopcar.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.WebViewActivity;
import com.welnono.mtha_app_android.mine.ui.MineBaseActivity;
import com.welnono.mtha_app_android.util.AnimUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectCouponActivity extends MineBaseActivity {

    private int isShopCart;
    private int amont;
    private String couponCode;
    private String productSku;

    private int useCount;
    private int noUseCount;

    /**
     * Order matters: index 0 and 1 match the two labels passed to setItemName.
     */
    private List<Fragment> fragments = new ArrayList<>();


    @Override
    protected void initData() {
        super.initData();
        setTitleMsg("选择优惠券");
        _baseRight_text.setText("使用说明");
        _baseRight_text.setTextColor(getResources().getColor(R.color.color_666666));

        setItemName("可使用优惠券", "不可使用优惠券");

        isShopCart = getIntent().getIntExtra("isShopCart", 0);
        amont = getIntent().getIntExtra("amont", 0);
        productSku = getIntent().getStringExtra("productSku");
        couponCode = getIntent().getStringExtra("couponCode");


        // Only the usable tab receives the incoming coupon code; the unusable tab gets an empty
        // string.
        fragments.add(new SelectCouponFragment(0, isShopCart, amont, productSku, couponCode));
        fragments.add(new SelectCouponFragment(1, isShopCart, amont, productSku, ""));
        setFragments(fragments);

    }

    @Override
    public void doClick(View v) {
        super.doClick(v);

        switch (v.getId()) {
            case R.id._right:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "https://shop.example/topic/identify/2017061301/#/");
                startActivity(intent);
                AnimUtil.pushLeftInAndOut(this);
                break;
        }
    }

    /**
     * Replaces both tab labels with counts, e.g. 3 and 5 give "可使用优惠券(3)" and "不可使用优惠券(5)".
     */
    public void setTitle(int useCount, int noUseCount) {
        this.useCount = useCount;
        this.noUseCount = noUseCount;
        setItemName("可使用优惠券(" + useCount + ")", "不可使用优惠券(" + noUseCount + ")");
    }


}
