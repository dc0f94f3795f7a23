/*
 * Shows a dimmed popup with a list of sort options and reports which option the user picked. The
 * list object passed to the constructor backs the adapter directly, and setData refills it and
 * marks the option at mRightSelectedIndex. A tap moves the mark, refreshes the adapter and, 300 ms
 * later, passes the option index with -1 to the ICatalogSelectDataListener. Tapping the empty area
 * dismisses the popup, and showAsDropDown starts the slide and fade animations before showing.
 */
package com.welnono.mtha_app_android.home.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.home.adpter.SortListAdapter;
import com.welnono.mtha_app_android.home.bean.CatalogSortBean;
import com.welnono.mtha_app_android.home.utils.ICatalogSelectDataListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

/**
 * 商品分类排序
 * Class CatalogSortPopup
 *
 */

public class CatalogSortPopup extends PopupWindow {
    /**
     * Index of the marked option. It starts at defPosition and changes on each tap.
     */
    private int mRightSelectedIndex = 0;
    private Context mContext;
    private View mView;
    private ListView mListView;
    private LinearLayout popLayoutbg;
    private View emptyView;
    private List<CatalogSortBean> mDataList;
    private SortListAdapter sortListAdapter;
    private ICatalogSelectDataListener selectDataListener;

    public CatalogSortPopup(Context context, List<CatalogSortBean> dataList, int defPosition) {
        super();
        mContext = context;
        // The caller's list is kept by reference, so setData's clear and addAll change that same
        // list.
        mDataList = dataList;
        // Setting defPosition here marks nothing by itself. The isSelect flags change only in
        // setData or on a tap.
        mRightSelectedIndex = defPosition;
        mView = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_catalog_sort_pop, null);
        mListView = (ListView) mView.findViewById(R.id.catalog_sort_pop_lv_list);
        emptyView = mView.findViewById(R.id.catalog_sort_pop_empty);
        popLayoutbg = (LinearLayout) mView.findViewById(R.id.catalog_sort_pop_layout_bg);

        sortListAdapter = new SortListAdapter(mContext, mDataList);
        mListView.setAdapter(sortListAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                VdsAgent.onItemClick(this, parent, view, position, id);
                // After this loop only the tapped option has isSelect true.
                mRightSelectedIndex = position;
                for (int i = 0; i < mDataList.size(); i++) {
                    if (i == mRightSelectedIndex) {
                        mDataList.get(i).isSelect = true;
                    }else{
                        mDataList.get(i).isSelect = false;
                    }
                }
                sortListAdapter.notifyDataSetChanged();

                // The callback runs 300 ms after the tap and reads the index at that time, so
                // rapid taps all report the last option.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (selectDataListener != null) {
                            selectDataListener.catalogSelectData(mRightSelectedIndex, -1);
                        }
                    }
                }, 300);
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        // A tap on the area outside the list closes the popup without reporting a choice.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Unlike the catalog popup, the height follows the list content, except on API 24 where
        // showAsDropDown sets it.
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.PopupWindowAnimation);
        this.setFocusable(true);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4c000000")));

    }

    public void setSelectDataListener(ICatalogSelectDataListener selectDataListener) {
        this.selectDataListener = selectDataListener;
    }

    public void setData(List<CatalogSortBean> sortList) {
        mDataList.clear();
        mDataList.addAll(sortList);

        for (int i = 0; i < mDataList.size(); i++) {
            if (i == mRightSelectedIndex) {
                mDataList.get(i).isSelect = true;
            }else{
                mDataList.get(i).isSelect = false;
            }
        }

        sortListAdapter.notifyDataSetChanged();
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Only API level 24 gets an explicit height. It is the screen height minus the anchor's
        // visible bottom, so 1920 px and 300 px give 1620 px.
        if(Build.VERSION.SDK_INT == 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        // The animations start before super.showAsDropDown so they play as the popup appears.
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_top);
        Animation animationbg = AnimationUtils.loadAnimation(mContext, R.anim.pop_empty);
        mListView.startAnimation(animation);
        popLayoutbg.startAnimation(animationbg);
        super.showAsDropDown(anchor);
        VdsAgent.showAsDropDown((PopupWindow) this, anchor);
    }
}
