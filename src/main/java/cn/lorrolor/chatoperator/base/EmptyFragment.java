/*
 * Extension page with no content. Every hook does nothing, and the view is a blank View. Its
 * height of 0 means becoming visible requests a zero-height area.
 */
package cn.lorrolor.chatoperator.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 没有扩展区的状态（隐藏、输入、语音）使用的空页面
 */
public class EmptyFragment extends BaseChatExtensionFragment {

    @Override
    public float getContainerHeight() {
        return 0;
    }

    @Override
    protected void initCustomData(Bundle savedInstanceState) {
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A blank View is returned rather than null, so the fragment still has a view to attach.
        return new View(inflater.getContext());
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void recycle() {
    }
}
