/*
 * Vertical layout that adds every row of a CustomAdapter as a direct child, with no scrolling or
 * view reuse of its own. Any change the adapter reports rebuilds all rows.
 */
package com.welnono.mtha_app_android.youpin.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.welnono.mtha_app_android.youpin.adapter.CustomAdapter;

/**
 * 不滚动的列表，放在 ScrollView 中使用：适配器的每一行都作为子视图依次排列，
 * 所以 getChildAt(i) 就是第 i 行
 */
public class CustomNoScrollListView extends LinearLayout {

    private CustomAdapter adapter;

    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindViews();
        }

        @Override
        public void onInvalidated() {
            bindViews();
        }
    };

    public CustomNoScrollListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CustomNoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(CustomAdapter adapter) {
        // Unregistering from the old adapter stops its later changes from rebuilding this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        bindViews();
    }

    //按适配器重新生成所有行
    private void bindViews() {
        // Clearing first keeps child i equal to row i. A null adapter leaves the layout empty.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i));
        }
    }
}
