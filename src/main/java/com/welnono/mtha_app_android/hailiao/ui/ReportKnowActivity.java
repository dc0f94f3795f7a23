/*
 * Static notice screen that only inflates its layout and titles it "投诉须知" (complaint notice).
 */
package com.welnono.mtha_app_android.hailiao.ui;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;

public class ReportKnowActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_report_know);
    }

    @Override
    protected void initData() {
        setTitleMsg("投诉须知");
    }
}
