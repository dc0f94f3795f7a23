/*
 * Shows the user's topics as two tabs, "嗨聊" and "老饕", each a MyTopicFragment built with 0 or 1 in
 * that order, through MineBaseActivity's setItemName and setFragments.
 */
package com.welnono.mtha_app_android.mine.ui;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class MyTopicActivity extends MineBaseActivity {

    private List<Fragment> fragments = new ArrayList<>();
    @Override
    protected void initData() {
        super.initData();
        setTitleMsg("我的话题");

        setItemName("嗨聊", "老饕");

        fragments.add(new MyTopicFragment(0));
        fragments.add(new MyTopicFragment(1));
        setFragments(fragments);
    }
}
