/*
 * Builds the favourites screen on MineBaseActivity with two tabs, topics and goods, whose titles
 * carry counts supplied later through setTitleCount. The right-hand image is shown only on the
 * goods tab, and clicking it opens the shopping cart screen.
 */
package com.welnono.mtha_app_android.mine.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.youpin.ui.ShopCarActivity;

import java.util.ArrayList;
import java.util.List;

public class MySaveActivity extends MineBaseActivity {

    private List<Fragment> fragments;

    @Override
    protected void initData() {
        super.initData();
        setTitleMsg("我的收藏");

        // Counts start at zero until setTitleCount is called with real numbers.
        setItemName("话题(0)", "商品(0)");

        // List order fixes tab positions: 0 is topics and 1 is goods, matching the names passed to
        // setItemName and the positions checked in the page listener.
        fragments = new ArrayList<>();
        fragments.add(new MySaveTopicFragment());
        fragments.add(new MySaveGoodsFragment());
        setFragments(fragments);

        setPageSelected(new MineBaseActivity.PageSelected() {
            @Override
            public void onPageSelected(int position) {
                // Hides the right image on the topics tab, and on the goods tab shows it with the
                // cart icon.
                if (position == 0) {
                    _imgRight.setVisibility(View.GONE);
                } else if (position == 1) {
                    _imgRight.setVisibility(View.VISIBLE);
                    _imgRight.setImageResource(R.mipmap.ic_shopcar_detail);
                }
            }
        });

    }

    public void setTitleCount(int topic, int shop) {
        // Example: setTitleCount(3, 5) gives "话题(3)" and "商品(5)".
        setItemName("话题("+topic+")", "商品("+shop+")");
    }

    @Override
    public void doClick(View v) {
        super.doClick(v);
        switch (v.getId()) {
            case R.id._right:
                //跳转到购物车详情
                Intent carIntent = new Intent(MySaveActivity.this, ShopCarActivity.class);
                startActivity(carIntent);
                AnimUtil.pushLeftInAndOut(this);
                break;
            default:
                break;
        }
    }
}
