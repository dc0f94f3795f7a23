/*
 * Shows four channel pages under a sliding tab strip, with a message button and a search bar above
 * them. initView looks up the views, initData creates one channel fragment per id in ids and ties
 * them to the tab strip, and fillData attaches the adapter to the pager. While the fragment is
 * alive it stays registered with HideSearchManager, so other code can hide or show the search bar
 * through hideSearch. onResume jumps to a tab that was preselected through
 * MaoTaiApplication.wineCentSelect.
 */
package com.welnono.mtha_app_android.youpin.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welnono.mtha_app_android.MaoTaiApplication;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseFragment;
import com.welnono.mtha_app_android.mine.ui.MyMessageActivity;
import com.welnono.mtha_app_android.mine.ui.login.LoginActivity;
import com.welnono.mtha_app_android.mine.util.UserManager;
import com.welnono.mtha_app_android.search.ui.SearchHistoryActivity;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.FragmentAdapter;
import com.welnono.mtha_app_android.view.MySlidingTabLayout;
import com.welnono.mtha_app_android.youpin.util.HideSearchManager;

import java.util.ArrayList;

/**
 * 功能：友品顶层页面
 */
public class YouPinHomeFragment extends BaseFragment implements HideSearchManager.IHideSearchListener{

    /**
     * The order matters: ids[i] feeds the page shown under the i-th title in initData, so
     * reordering this array without the titles mismatches tabs and content.
     */
    private static int[] ids = new int[]{648,667,651,668};//每个频道页面的id
    private ArrayList<Fragment> fragments = new ArrayList<>();//页面列表
    private MySlidingTabLayout tl_tablayout;//页面头
    private ViewPager vp_hailiao;
    private FragmentAdapter fragmentAdapter;
    private int itemSelect;//选择进入条目
    private ImageView img_youpin_msg;
    private LinearLayout linear_youpin_search;
    private LinearLayout layoutSearch;

    //获取布局
    @Override
    protected View setView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_hailiao, null);
    }

    //实例化组件
    @Override
    protected void initView() {
        hidenTop();
        tl_tablayout = (MySlidingTabLayout) _rootView.findViewById(R.id.tl_tablayout);
        vp_hailiao = (ViewPager) _rootView.findViewById(R.id.vp_hailiao);
        layoutSearch = (LinearLayout) _rootView.findViewById(R.id.layout_youpin_search);
        img_youpin_msg = (ImageView) _rootView.findViewById(R.id.img_youpin_message);
        linear_youpin_search = (LinearLayout) _rootView.findViewById(R.id.ll_youpin_search);
    }

    //数据初始化
    @Override
    protected void initData() {
        //老酒的页面列表
        fragments.add(YouPinChannelFragment.getInstance(ids[0]));
        //私藏的页面列表
        fragments.add(YouPinChannelFragment.getInstance(ids[1]));
        //酒具的页面列表
        fragments.add(YouPinChannelFragment.getInstance(ids[2]));
        //电子烟的页面列表
        fragments.add(YouPinChannelFragment.getInstance(ids[3]));
        //创建数据适配器
        fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), fragments);
        // The titles array and the fragments list run in parallel, four titles for four pages in
        // the same order, so a new channel needs an entry in both.
        tl_tablayout.setViewPager(vp_hailiao, new String[]{"老酒", "私藏", "酒具", "电子烟"}, getActivity(), fragments);
    }

    //设置监听
    @Override
    protected void setListener() {
        super.setListener();
        img_youpin_msg.setOnClickListener(this);
        linear_youpin_search.setOnClickListener(this);
        HideSearchManager.getInstance().addListener(this);
    }

    //填充数据
    @Override
    protected void fillData() {
        super.fillData();
        // Uses the adapter built in initData, so fragmentAdapter must already exist when this
        // runs.
        vp_hailiao.setAdapter(fragmentAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // wineCentSelect works as a one-shot request: a value of zero or more selects that page (2
        // opens the third tab), and resetting it to -1 keeps later resumes on the user's current
        // tab.
        if (MaoTaiApplication.wineCentSelect >= 0) {
            vp_hailiao.setCurrentItem(MaoTaiApplication.wineCentSelect);
            MaoTaiApplication.wineCentSelect = -1;
        }
    }

    @Override
    public void doClick(View v) {
        super.doClick(v);
        switch (v.getId()) {
            //顶部的消息按钮
            case R.id.img_youpin_message:
                //判断是否登录
                if (UserManager.getInstance().getLogin()) {
                    Intent intent = new Intent(mContext, MyMessageActivity.class);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                }
                break;
            //友品小区域的搜索
            case R.id.ll_youpin_search:
                Intent intent = new Intent(mContext,SearchHistoryActivity.class);
                intent.putExtra("searchFlag",1);
                startActivity(intent);
                AnimUtil.pushLeftInAndOut(getActivity());
                break;
        }
    }

    @Override
    public void hideSearch(int flag) {
        //隐藏或显示搜索栏
        if(flag == 1){
            layoutSearch.setVisibility(View.GONE);
        }else{
            layoutSearch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in setListener; without it the manager would keep a reference to
        // this fragment and could call hideSearch on views that are gone.
        HideSearchManager.getInstance().removeListener(this);
    }
}
