/*
 * Abstract activity that keeps BaseActivity's onCreate unchanged and makes initView and initData
 * final empty methods, so subclasses cannot override either hook.
 */
package com.welnono.mtha_app_android.base;

import android.os.Bundle;

/**
 * <p>描述：Kuma MVC框架中使用的Activity。继承自BaseActivity</p>
 */
public abstract  class KumaActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void initView() {

    }

    @Override
    protected final void initData() {

    }
}
