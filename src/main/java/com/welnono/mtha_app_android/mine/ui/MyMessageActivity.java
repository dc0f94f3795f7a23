/*
 * Runs a four-tab message screen where title clicks move the pager and page changes move the title
 * highlight. The right-hand text button toggles edit mode, which locks title clicks and paging and
 * announces the state through MessageEditManager. The button does this only while the current page
 * is not marked in emptyStatus. Pages set that mark through setEmpty, and clearEdit returns
 * everything to the normal state.
 */
package com.welnono.mtha_app_android.mine.ui;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.mine.util.MessageEditManager;
import com.welnono.mtha_app_android.mine.view.NoScrollViewPager;
import com.welnono.mtha_app_android.util.FragmentAdapter;
import com.welnono.mtha_app_android.youpin.view.YouPinTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息页面
 **/

public class MyMessageActivity extends BaseActivity implements YouPinTitleView.YouPinTitleSelectListener {

    private FragmentAdapter fragmentAdapter;
    private List<Fragment> fragments;
    private YouPinTitleView titleView;
    private List<String> titles;
    private NoScrollViewPager viewPager;
    /**
     * Set to 1 when edit mode is entered from the right button and back to 0 when it is left.
     */
    public int isEdit  = 0;
    /**
     * One slot per page in tab order; a nonzero value at the current page makes the right button
     * do nothing.
     */
    private int[] emptyStatus = new int[]{0,0,0,0};




    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_my_message);
        setTitleMsg("我的消息");
        _baseRight_text.setText("编辑");

        titleView = (YouPinTitleView) findViewById(R.id.activity_my_message_title);
        viewPager = (NoScrollViewPager) findViewById(R.id.activity_my_message_viewpager);
    }

    @Override
    protected void initData() {

        titles = new ArrayList<>();
        titles.add("全部");
        titles.add("系统");
        titles.add("交易");
        titles.add("通知");

        fragments = new ArrayList<>();
        // Position i pairs with title i, but the constructor argument does not follow the
        // position: "系统" at position 1 gets 3 and "通知" at position 3 gets 1.
        fragments.add(new MyMessageAllFragment(0));
        fragments.add(new MyMessageAllFragment(3));
        fragments.add(new MyMessageAllFragment(2));
        fragments.add(new MyMessageAllFragment(1));
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);

    }

    @Override
    protected void setListener() {
        super.setListener();
        titleView.setMyListener(this);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                titleView.setSelect(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void fillData() {
        super.fillData();

        titleView.setmDatas(titles);
        // Relies on titles and fragmentAdapter built in initData, so that must run first.
        viewPager.setAdapter(fragmentAdapter);
    }

    /**
     * Item click listener
     * @param item
     */
    @Override
    public void titleSelect(int item) {
        viewPager.setCurrentItem(item);
    }


    @Override
    public void doClick(View v) {
        super.doClick(v);
        switch (v.getId()) {

            case R.id._right:
                if (emptyStatus[viewPager.getCurrentItem()] == 0) {
                    // The label itself holds the mode: "编辑" means not editing and "完成" means
                    // editing; any other label changes nothing.
                    if ("编辑".equals(_baseRight_text.getText().toString().trim())) {
                        isEdit = 1;
                        _baseRight_text.setText("完成");
                        //禁止title点击
                        titleView.setClick(false);
                        //viewpager 禁止左右滑动
                        viewPager.setNoScroll(true);
                        // Listeners receive 1 on entering edit mode and 0 on leaving it.
                        MessageEditManager.getInstance().notifyListener(1);

                    } else if ("完成".equals(_baseRight_text.getText().toString().trim())) {
                        isEdit = 0;
                        _baseRight_text.setText("编辑");
                        //打开title点击
                        titleView.setClick(true);
                        //viewpager 开启左右滑动
                        viewPager.setNoScroll(false);
                        MessageEditManager.getInstance().notifyListener(0);

                    }
                }
                break;

            default:
                break;
        }

    }

    public void clearEdit(){
        // Restores the button, title clicks and paging like the "完成" branch, but leaves isEdit and
        // emptyStatus as they are.
        _baseRight_text.setText("编辑");
        titleView.setClick(true);
        viewPager.setNoScroll(false);
        MessageEditManager.getInstance().notifyListener(0);
    }

    public void setEmpty(int index) {

        // Stores the value for whichever page is current; e.g. setEmpty(1) while page 2 is shown
        // blocks the edit button on page 2 only.
        emptyStatus[viewPager.getCurrentItem()] = index;

    }

}
