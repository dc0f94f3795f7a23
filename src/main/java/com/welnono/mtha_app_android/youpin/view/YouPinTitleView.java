/*
 * Horizontal tab strip built from a list of titles. setmDatas measures the longest title with the
 * item layout's text paint and adds 20dp. If every item fits at that size, each gets an equal
 * share of the screen width; otherwise each wraps its content. Each item's view id is its index,
 * which onClick passes to the listener and uses to move the highlight. setSelect moves the
 * highlight without notifying, and updateTitle renames the existing items in place.
 */
package com.welnono.mtha_app_android.youpin.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.MaoTaiApplication;
import com.welnono.mtha_app_android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class YouPinTitleView extends LinearLayout implements View.OnClickListener {

    private Context mContext;

    /**
     * Titles and item views are matched by index, and items holds the views in the order they were
     * added.
     */
    private List<String> mDatas = new ArrayList<String>();
    private List<View> items = new ArrayList<View>();

    public YouPinTitleView(Context context) {
        super(context);
        mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public YouPinTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * When false, taps are ignored entirely, with no listener call and no color change.
     */
    private boolean isClick = true;

    private YouPinTitleSelectListener myListener;

    public void setMyListener(YouPinTitleSelectListener myListener) {
        this.myListener = myListener;
    }

    public void setmDatas(List<String> mDatas) {
        // Stored before the items are built because addItem divides the screen width by
        // mDatas.size().
        this.mDatas = mDatas;

        int lenght = 0;
        String maxStr = "";
        //找出数量最长的标题
        for (String str : mDatas) {
            // Longest means the most characters, not the widest text, and the first title wins on
            // a tie.
            if (str.length() > lenght) {
                lenght = str.length();
                maxStr = str;
            }
        }

        TextView tvItem = (TextView) View.inflate(mContext, R.layout.view_you_pin_top_item, null).findViewById
                (R.id.view_youpin_item_tvs);
        float itemLenght = getCharWidth(tvItem, maxStr);
        //后边添加20dp
        itemLenght = itemLenght + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mContext.getResources()
                .getDisplayMetrics());

        // Example: four titles whose longest measures 60px, plus 20dp at a density of 3 (60px),
        // need 480px. On a 1080px screen that fits, so each item gets 270px.
        if (mDatas.size() * itemLenght < MaoTaiApplication.screenWidth) {
            for (String str : mDatas) {
                addItem(str, 0);
            }
        } else {
            for (String str : mDatas) {
                addItem(str, 1);
            }
        }


    }

    /**
     * 添加item
     *
     * @param name
     */
    private void addItem(String name, int flag) {

        View item = View.inflate(mContext, R.layout.view_you_pin_top_item, null);

        TextView tvItem = (TextView) item.findViewById(R.id.view_youpin_item_tvs);
        View line = item.findViewById(R.id.view_youpin_item_view);

        tvItem.setText(name);
        // Ids continue from items.size(), so calling setmDatas again appends new items after the
        // old ones, which stay in place.
        item.setId(items.size());
        // Only the first item added starts highlighted.
        if (items.size() == 0) {
            tvItem.setTextColor(mContext.getResources().getColor(R.color.title_red));
            line.setBackgroundColor(mContext.getResources().getColor(R.color.title_red));
        } else {
            tvItem.setTextColor(mContext.getResources().getColor(R.color.black));
            line.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        item.setOnClickListener(this);
        items.add(item);

        if (flag == 0) {
            int itemWidth = MaoTaiApplication.screenWidth / mDatas.size();
            LayoutParams params = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
            addView(item, params);
        } else {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(item, params);
        }


    }

    /**
     * 获取字符串用该TextView的画笔绘制时的宽度
     *
     * @return 字符串的绘制宽度
     */
    public float getCharWidth(TextView textView, String str) {

        // The paint carries the text size and typeface from the item layout, so the measurement
        // matches how the title will render, even though this TextView is never attached.
        TextPaint textPaint = textView.getPaint();
        // 得到使用指定的字体绘制的给定文本的宽度(这里使用TextView的Text)
        return textPaint.measureText(str);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);

        // The id is the index assigned in addItem.
        int ids = v.getId();

        if (!isClick) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }

        // The listener is told before the colors change.
        if (myListener != null) {
            myListener.titleSelect(ids);
        }

        for (View view : items) {
            TextView tvItem = (TextView) view.findViewById(R.id.view_youpin_item_tvs);
            View line = view.findViewById(R.id.view_youpin_item_view);
            if (view.getId() == ids) {
                tvItem.setTextColor(mContext.getResources().getColor(R.color.title_red));
                line.setBackgroundColor(mContext.getResources().getColor(R.color.title_red));
            } else {
                tvItem.setTextColor(mContext.getResources().getColor(R.color.black));
                line.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
        }

        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Uses R.color.red rather than the title_red used by taps and the initial state, and neither
     * calls the listener nor checks isClick.
     */
    public void setSelect(int id) {
        for (View view : items) {
            TextView tvItem = (TextView) view.findViewById(R.id.view_youpin_item_tvs);
            View line = view.findViewById(R.id.view_youpin_item_view);
            if (view.getId() == id) {
                tvItem.setTextColor(mContext.getResources().getColor(R.color.red));
                line.setBackgroundColor(mContext.getResources().getColor(R.color.red));
            } else {
                tvItem.setTextColor(mContext.getResources().getColor(R.color.black));
                line.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
        }
    }

    public void updateTitle(List<String> mDatas) {
        this.mDatas = mDatas;
        // Walks the existing items, so the new list must be at least as long as items, and extra
        // titles are not added as new tabs.
        for (int i = 0; i < items.size(); i++) {
            TextView tvItem = (TextView) items.get(i).findViewById(R.id.view_youpin_item_tvs);
            tvItem.setText(mDatas.get(i));
        }

    }

    public void setClick(boolean isClick) {
        this.isClick = isClick;
    }

    public interface YouPinTitleSelectListener {
        void titleSelect(int id);
    }

}
