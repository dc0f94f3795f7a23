/*
 * Stub screen: no layout is set and the setup hooks are empty, with getIntentValue simply
 * returning true.
 */
package com.welnono.mtha_app_android.activity;

import com.welnono.mtha_app_android.base.BaseActivity;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity
{

    @Override
    public void setContent() {

    }

    @Override
    public void setupView() {

    }

    @Override
    public void setModel() {

    }

    @Override
    public boolean getIntentValue() {
        return true;
    }
}
