/*
 * Base for fragments that build their own view and then load data. onCreate caches the host
 * activity as context, and onCreateView delegates to initView. onActivityCreated then calls
 * initData, so subclasses can rely on the view existing when initData runs.
 */
package com.welnono.mtha_app_android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 旧版 Fragment 基类：onCreateView 返回 initView() 的 View，页面建好后调用 initData()
 */
public abstract class BaseFragment extends Fragment {

    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is null before onCreate runs. Subclasses use it inside initView and initData,
        // which both run after this point.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater, container and state are ignored, and initView inflates by itself.
        return initView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    /** 创建页面的 View */
    public abstract View initView();

    /** 初始化数据 */
    public abstract void initData();
}
