/*
 * Sets up the points screen on MineBaseActivity's tabbed layout. initData inflates a header
 * holding the point total, names two tabs and supplies one MyIntegralFragment per tab. The right
 * title text opens a web page with the points explanation. setIntegral writes a total into the
 * header and needs init to have run first.
 */
package com.welnono.mtha_app_android.mine.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.WebViewActivity;
import com.welnono.mtha_app_android.util.AnimUtil;

import java.util.ArrayList;
import java.util.List;

public class MyIntegralActivity extends MineBaseActivity {

    private TextView tv_integral;
    private View view;
    private List<Fragment> fragments=new ArrayList<>();

    @Override
    protected void initData() {
        super.initData();
        init();

        setTitleMsg("我的积分");
        setItemName("花积分","赚积分");
        _baseRight_text.setText("积分说明");

        // Fragment order matches the setItemName order: the first tab gets the fragment built with
        // 1, the second the one built with 0.
        fragments.add(new MyIntegralFragment(1));
        fragments.add(new MyIntegralFragment(0));

        setFragments(fragments);
    }
    private void init() {
        view = LayoutInflater.from(this).inflate(R.layout.layout_my_integral, null);
        setView(view);
        tv_integral=(TextView)view.findViewById(R.id.tv_jifen);
    }
    public void setIntegral(int integral){
        tv_integral.setText(integral+"");
    }
    @Override
    public void doClick(View v) {
        super.doClick(v);
        switch (v.getId()) {
            case R.id._right:
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // WebViewActivity reads the page address from the "url" extra.
                intent.putExtra("url", "http://club-app.example/app/jifen.html");
                startActivity(intent);
                AnimUtil.pushLeftInAndOut(this);
                break;
        }
    }
}
