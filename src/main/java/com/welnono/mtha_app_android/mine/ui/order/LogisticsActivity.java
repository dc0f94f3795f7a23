/*
 * Shows the delivery tracking steps for an order as a timeline list. initData takes the list of
 * LogisticsBean passed in the intent under "logistics" and wraps it in a TimelineAdapter, and
 * fillData then attaches that adapter to the list view.
 */
package com.welnono.mtha_app_android.mine.ui.order;

import android.widget.ListView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.mine.adapter.TimelineAdapter;
import com.welnono.mtha_app_android.mine.bean.LogisticsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流信息
 */

public class LogisticsActivity extends BaseActivity {
    private List<LogisticsBean> datas;
    private ListView listView;
    private List<LogisticsBean> requestList;
    private LogisticsBean logisticsBean;
    private TimelineAdapter timelineAdapter;
    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_logistic);
        setTitleMsg("物流信息");
        listView = (ListView) findViewById(R.id.activity_logistic_list);
    }

    @Override
    protected void initData() {
        datas = new ArrayList<>();
        requestList = new ArrayList<>();
        // Replaces the empty list created above with the caller's list, so the adapter shows
        // exactly what the intent carried.
        datas = (List<LogisticsBean>) getIntent().getSerializableExtra("logistics");
        timelineAdapter = new TimelineAdapter(this, datas);
    }

    @Override
    protected void fillData() {
        super.fillData();
        listView.setAdapter(timelineAdapter);
    }
}
