/*
 * Hosts two GluttonFragment pages, type 4 and type 5, in a ViewPager under a two-item title strip.
 * It keeps the strip's selection and the right-hand text button's label in step with the current
 * page. The right button opens AddTopicTitleActivity with the current page's type only for a
 * logged-in user whose saved memberTitle contains ISFOODIE; a logged-out user is sent to
 * LoginActivity instead. The search icon opens SearchActivity. fillData attaches the adapter and
 * title data that initData builds, so initData has to run first.
 */
package com.welnono.mtha_app_android.home.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.add.AddTopicTitleActivity;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.hailiao.view.YouPinTitleViewTwo;
import com.welnono.mtha_app_android.mine.ui.login.LoginActivity;
import com.welnono.mtha_app_android.mine.util.UserManager;
import com.welnono.mtha_app_android.search.ui.SearchActivity;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.FragmentAdapter;
import com.welnono.mtha_app_android.util.SharedPrefUtil;
import com.welnono.mtha_app_android.util.StringConstants;

import java.util.ArrayList;
import java.util.List;

public class GluttonHomeActivity extends BaseActivity implements
        YouPinTitleViewTwo.YouPinTitleSelectListener {

    private List<String> titleList;
    private YouPinTitleViewTwo titleView;
    private ViewPager vp_hailiao;
    private FragmentAdapter fragmentAdapter;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Icons for the title strip, matched by index with titleList.
     */
    private int[] drawables={R.drawable.glutton_cai_icon_sel,R.drawable.glutton_dian_icon_sel};
    /**
     * Index last chosen in the title strip.
     */
    private int itemSelect;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_glutton_home);
        setTitleMsg("老饕会");
        _imgRightTwo.setImageResource(R.mipmap.home_search);
        _baseRight_text.setText("推荐好菜");
        titleView = (YouPinTitleViewTwo) findViewById(R.id.fg_glutton_titleview);
        vp_hailiao = (ViewPager) findViewById(R.id.vp_glutton);
    }

    @Override
    protected void initData() {
        titleList = new ArrayList<>();
        titleList.add("荐好菜");
        titleList.add("探好店");
        // Each fragment's number is the same type onClick sends as tType for that page: 4 for page
        // 0, 5 for page 1.
        fragments.add(new GluttonFragment(4));
        fragments.add(new GluttonFragment(5));
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
                fragments);
        // The right-hand text starts grey when logged out; fillData sets the color again and adds
        // the member-title check.
        if (!UserManager.getInstance().getLogin()) {
            _baseRight_text.setTextColor(getResources().getColor(R.color.color_d1d1d1));
        }else{
            _baseRight_text.setTextColor(getResources().getColor(R.color.black_1));
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        _imgRightTwo.setOnClickListener(this);
        titleView.setMyListener(this);
        vp_hailiao.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes update the title strip, and titleSelect handles taps on the strip, so
                // both stay on the same index.
                titleView.setSelect(position);
                // Page 0 gets the dish label; any other page gets the shop label.
                if (position == 0) {
                    _baseRight_text.setText("推荐好菜");
                } else {
                    _baseRight_text.setText("推荐好店");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void fillData() {
        super.fillData();
        titleView.setmDatas(titleList, drawables);
        vp_hailiao.setAdapter(fragmentAdapter);
        // The right button is disabled first and turned back on only for a logged-in member whose
        // saved memberTitle contains ISFOODIE. Every other case leaves it disabled and grey.
        _baseRight.setClickable(false);
        if (!UserManager.getInstance().getLogin()) {
            _baseRight_text.setTextColor(getResources().getColor(R.color.color_d1d1d1));
        }else{
            // Defaults to an empty string, which counts as having no title.
            String memberTitle = SharedPrefUtil.get("memberTitle", "");
            if (!TextUtils.isEmpty(memberTitle)) {
                if (memberTitle.contains(StringConstants.ISFOODIE)) {
                    _baseRight_text.setTextColor(getResources().getColor(R.color.black_1));
                    _baseRight.setClickable(true);
                }else{
                    _baseRight_text.setTextColor(getResources().getColor(R.color.color_d1d1d1));
                }
            }else{
                _baseRight_text.setTextColor(getResources().getColor(R.color.color_d1d1d1));
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id._right:
                // Logged-out users go to login. Logged-in users without the ISFOODIE title get no
                // response.
                if (!UserManager.getInstance().getLogin()) {
                    // 未登录时跳转登录页
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(this);
                } else {
                    String memberTitle = SharedPrefUtil.get("memberTitle", "");
                    if (!TextUtils.isEmpty(memberTitle)) {
                        if (memberTitle.contains(StringConstants.ISFOODIE)) {
                            intent = new Intent(this, AddTopicTitleActivity.class);
                            // The type follows the visible page: page 0 posts type 4 and page 1
                            // posts type 5.
                            if(vp_hailiao.getCurrentItem()==0){
                                intent.putExtra("tType",4);
                            }else{
                                intent.putExtra("tType",5);
                            }
                            startActivity(intent);
                            AnimUtil.pushLeftInAndOut(this);
                        }
                    }
                }
                break;
            case R.id.icon_right_two:
                intent = new Intent(this, SearchActivity.class);
                intent.putExtra("searchFlag", 1);
                startActivity(intent);
                AnimUtil.pushLeftInAndOut(this);
                break;
        }
    }

    @Override
    public void titleSelect(int item) {
        itemSelect = item;
        vp_hailiao.setCurrentItem(itemSelect);
        if (item == 0) {
            _baseRight_text.setText("推荐好菜");
        } else {
            _baseRight_text.setText("推荐好店");
        }
    }
}
