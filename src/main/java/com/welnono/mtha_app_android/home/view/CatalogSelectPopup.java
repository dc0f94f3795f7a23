/*
 * Shows a full-screen, dimmed popup with a one-level catalog list and reports which row the user
 * picked. setData fills the list, marks the row at superPosition as selected and sizes the
 * ListView to at most eight rows. A row tap moves the mark, refreshes the adapter and, 300 ms
 * later, passes the row index with a child index of -1 to the ICatalogSelectDataListener set
 * through setSelectDataListener. Tapping the empty area dismisses the popup, and showAsDropDown
 * plays the slide and fade animations on each show.
 */
package com.welnono.mtha_app_android.home.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.home.adpter.SelectLeftAdapter;
import com.welnono.mtha_app_android.home.bean.CatalogTypeBean;
import com.welnono.mtha_app_android.home.utils.ICatalogSelectDataListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品目录筛选弹窗
 * class CatalogSelectPopup
 *
 */

public class CatalogSelectPopup extends PopupWindow {

    private Context mContext;
    private View mView;


    private ListView listLeft;
    private LinearLayout popLayoutbg;
    private View emptyView;
    // 左侧一级列表的选中position
    private int superPosition = -1;

    private List<CatalogTypeBean> mLeftData;
    private SelectLeftAdapter leftAdapter;

    private ICatalogSelectDataListener selectDataListener;


    /**
     * The context must be an Activity because the layout is inflated through its inflater. The
     * list starts empty and shows rows only after setData, while superPosi sets which row setData
     * will mark.
     */
    public CatalogSelectPopup(Context context, List<CatalogTypeBean> data, int superPosi, int posi) {
        super();
        mContext = context;
        superPosition = superPosi;
        mView = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_catalog_select_pop, null);
        //ListView
        listLeft = (ListView) mView.findViewById(R.id.catalog_select_pop_lv_left);
        emptyView = mView.findViewById(R.id.catalog_select_pop_empty);
        popLayoutbg = (LinearLayout) mView.findViewById(R.id.catalog_select_pop_layout_bg);

        // 设置Adapter
        // 左边
        mLeftData = new ArrayList<>();
        leftAdapter = new SelectLeftAdapter(context, mLeftData);
        listLeft.setAdapter(leftAdapter);

        listLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Exactly one row keeps isSelect true after the loop below, and the adapter
                // redraws from those flags.
                superPosition = position;
                // 标记选中项
                for(int i = 0;i<mLeftData.size();i++){
                    if(i == superPosition){
                        mLeftData.get(i).isSelect = true;
                    }else{
                        mLeftData.get(i).isSelect = false;
                    }

                }
                leftAdapter.notifyDataSetChanged();

                // The runnable reads superPosition when it runs, not when it is posted. If two
                // rows are tapped within 300 ms, both callbacks report the later row.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (selectDataListener != null) {
                            selectDataListener.catalogSelectData(superPosition, -1);
                        }
                    }
                }, 300);
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        // The empty view covers the area outside the list, so a tap there closes the popup.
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
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // The background is a translucent black. It fills the whole window because width and
        // height are MATCH_PARENT.
        this.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4c000000")));

    }

    public void setSelectDataListener(ICatalogSelectDataListener selectDataListener) {
        this.selectDataListener = selectDataListener;
    }

    /**
     * Measures rows with unspecified size and adds their heights, but only for indices 0 to 7.
     * With 12 rows of 50 px, the result is 400 px and the rest scroll. A null list or adapter
     * gives 0.
     */
    private int getTotalHeightofListView(ListView listView) {
        if (listView == null) {
            return 0;
        }
        ListAdapter mAdapter = listView.getAdapter();
        if (mAdapter == null) {
            return 0;
        }
        int totalHeight = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            if(i<=7) {
                View mView = mAdapter.getView(i, null, listView);
                mView.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(

                        0, View.MeasureSpec.UNSPECIFIED));
                totalHeight += mView.getMeasuredHeight();
            }
        }
        return totalHeight;
    }


    /**
     * Replaces the rows and flags only the row at superPosition. An index of -1 or one past the
     * end leaves every row unselected.
     */
    public void setData(List<CatalogTypeBean> superlist) {
        mLeftData.clear();
        mLeftData.addAll(superlist);

        for(int i = 0;i<mLeftData.size();i++){
            if(i == superPosition){
                mLeftData.get(i).isSelect = true;
            }else{
                mLeftData.get(i).isSelect = false;
            }

        }

        // The height is recomputed before the adapter refresh, so the list fits the new row count.
        notifyChange();
        leftAdapter.notifyDataSetChanged();
    }

    /**
     * With no rows the list is hidden with GONE instead of being given a zero height.
     */
    private void notifyChange() {
        int height = 0;
        if (listLeft != null) {
            if (mLeftData.size() > 0) {
                listLeft.setVisibility(View.VISIBLE);
                height = getTotalHeightofListView(listLeft);

                // The cast requires listLeft's parent in the layout to be a LinearLayout.
                LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) listLeft.getLayoutParams();
                para.height = height;
                listLeft.setLayoutParams(para);
            } else {
                listLeft.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showAsDropDown(View anchor) {

        // From API 24, the height is set to the space below the anchor. For example, a 1920 px
        // screen and an anchor bottom at 400 px give 1520 px.
        if (Build.VERSION.SDK_INT < 24) {
            super.showAsDropDown(anchor);
        } else {
            // 7.0 以上 适配
            //获取anchor在屏幕中的可见区域
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
            showAtLocation(anchor,Gravity.BOTTOM,0,0);
            VdsAgent.showAtLocation((PopupWindow) this, anchor, Gravity.BOTTOM, 0, 0);
        }
        // This brings the selected row into view when the popup opens again.
        if (listLeft != null && superPosition != -1) {
            listLeft.smoothScrollToPosition(superPosition);
        }

        // The list slides in from the top while the background layer fades, so both animations
        // start before the popup is shown.
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_top);
        Animation animationbg = AnimationUtils.loadAnimation(mContext, R.anim.pop_empty);
        listLeft.startAnimation(animation);
        popLayoutbg.startAnimation(animationbg);
        super.showAsDropDown(anchor);
        VdsAgent.showAsDropDown((PopupWindow) this, anchor);
    }


}
