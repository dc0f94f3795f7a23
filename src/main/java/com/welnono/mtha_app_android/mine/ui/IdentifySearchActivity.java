/*
 * Sets up a list screen for looking up identification records, using an IdentifySearchAdapter fed
 * by a list of URL strings and a list of IdentityEvaluate records, both starting empty. initView
 * must run before initData, because initData attaches the adapter to the ListView that initView
 * looks up.
 */
package com.welnono.mtha_app_android.mine.ui;

import android.view.View;
import android.widget.ListView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.mine.adapter.IdentifySearchAdapter;
import com.welnono.mtha_app_android.bean.IdentityEvaluate;

import java.util.ArrayList;

public class IdentifySearchActivity extends BaseActivity {
    private ListView lv_identifysearch;
    private ArrayList<String> urls;
    private ArrayList<IdentityEvaluate> lists;
    private IdentifySearchAdapter identifySearchAdapter;

    private static final int SUCCESS = 1;
    private static final int FAIL = 2;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_identify_search);
        setTitleMsg("鉴定记录查询");
        lv_identifysearch = (ListView) findViewById(R.id.lv_identifysearch);
    }

    @Override
    protected void initData() {
        urls = new ArrayList<String>();
        lists = new ArrayList<IdentityEvaluate>();
        // The adapter gets the same two list objects held in the fields, so urls and lists are the
        // data it draws from.
        IdentifySearchAdapter identifySearchAdapter = new IdentifySearchAdapter(this,urls,lists);
        lv_identifysearch.setAdapter(identifySearchAdapter);
    }


    @Override
    protected void setListener() {
        super.setListener();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }
}
