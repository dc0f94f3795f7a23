/*
 * Builds a horizontal strip of equal-width title tabs, one inflated item per string, and tracks
 * which tab is highlighted. setDatas adds the items, giving each its index as view id and styling
 * the first as selected. Clicks and setSelect then restyle every item by comparing ids, and the
 * listener receives the clicked index. The setters showBottomLine, setTitleColor and setTitleSize
 * only change fields read later, so they must be called before setDatas to affect the initial
 * look.
 */
package com.welnono.mtha_app_android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.MaoTaiApplication;
import com.welnono.mtha_app_android.R;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * @ Description: 二级标题选择控件
 */
@NBSInstrumented
public class SubTitleView extends LinearLayout implements View.OnClickListener {
    private List<String> mDatas = new ArrayList<>();
    private List<View> items = new ArrayList<>();
    private Context mContext;
    private boolean isShow = true;
    private boolean isClick = true;
    private int titleColor;
    private int titleColorSelect;
    /**
     * Sizes are passed to TextView.setTextSize, which reads them as sp.
     */
    private float titleSize = 14;
    private float titleSizeSelect = 14;
    private int space;
    private ISubTitleSelectListener myListener;
    /**
     * Holds 20dp in pixels for the display density, set in the two-argument constructor that the
     * one-argument one delegates to.
     */
    private int twenty;

    public void setMyListener(ISubTitleSelectListener myListener) {
        this.myListener = myListener;
    }

    public interface ISubTitleSelectListener {
        void titleSelect(int id);
    }

    public SubTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(HORIZONTAL);
        titleColor = mContext.getResources().getColor(R.color.color_333333);
        titleColorSelect = mContext.getResources().getColor(R.color.title_red);
        twenty = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mContext.getResources().getDisplayMetrics());
    }

    public SubTitleView(Context context) {
        this(context, null);
        mContext = context;
        setOrientation(HORIZONTAL);
        titleColor = mContext.getResources().getColor(R.color.color_333333);
        titleColorSelect = mContext.getResources().getColor(R.color.title_red);
    }

    /**
     * Appends one item per string without removing earlier ones. When icons is non-null it is
     * indexed in step with the list, so it needs at least as many entries.
     */
    public void setDatas(List<String> mDatas, int[] icons) {
        this.mDatas = mDatas;
        boolean hasIcons = icons == null ? false : true;
        for (int i = 0; i < this.mDatas.size(); i++) {
            if (hasIcons) {
                addItem(this.mDatas.get(i), icons[i]);
            } else {
                addItem(this.mDatas.get(i), -1);
            }
        }
    }

    private void addItem(String name, int icon) {
        View item = View.inflate(mContext, R.layout.view_sub_title_item, null);
        TextView tvItem = item.findViewById(R.id.view_sub_title_tv_item);
        View line = item.findViewById(R.id.view_sub_title_line);
        View bottomLine = item.findViewById(R.id.view_sub_title_bottom_line);
        if (isShow) {
            bottomLine.setVisibility(VISIBLE);
        } else {
            bottomLine.setVisibility(GONE);
        }
        tvItem.setText(name);
        if (icon != -1) {
            Drawable drawable = mContext.getResources().getDrawable(icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvItem.setCompoundDrawables(drawable, null, null, null);
            tvItem.setCompoundDrawablePadding(10);
        }
        // The id equals the item's position in items; onClick and setSelect compare against it and
        // the listener receives it. Only the first item added gets the selected style.
        item.setId(items.size());
        if (items.size() == 0) {
            line.setBackgroundColor(mContext.getResources().getColor(R.color.title_red));
            tvItem.setTextColor(titleColorSelect);
            tvItem.setTextSize(titleSizeSelect);
        } else {
            line.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            tvItem.setTextColor(titleColor);
            tvItem.setTextSize(titleSize);
        }
        item.setOnClickListener(this);
        items.add(item);

        // Each item gets an equal share of the application's stored screen width, e.g. 1080 px
        // over 3 titles gives 360 px. The share uses the current list size.
        int itemWidth = MaoTaiApplication.screenWidth / mDatas.size();
        LayoutParams params = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
        addView(item, params);
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public void showBottomLine(boolean show) {
        isShow = show;
    }

    public void setTitleColor(int color, int colorSelect) {
        this.titleColor = color;
        this.titleColorSelect = colorSelect;
    }

    public void setTitleSize(int size, int sizeSelect) {
        this.titleSize = size;
        this.titleSizeSelect = sizeSelect;
    }

    /**
     * Only rewrites the text of existing items by position, so the new list needs at least
     * items.size() entries. Extra entries are ignored and no items are added.
     */
    public void updateTitle(List<String> mDatas) {
        this.mDatas = mDatas;
        for (int i = 0; i < items.size(); i++) {
            View item = items.get(i);
            TextView tvItem = item.findViewById(R.id.view_sub_title_tv_item);
            tvItem.setText(mDatas.get(i));
        }
    }

    /**
     * When clicks are disabled, the event is dropped before the listener or any styling sees it.
     * Otherwise the listener is called first, with the item's index, and the restyle follows.
     */
    @Override
    public void onClick(View v) {
        int ids = v.getId();
        if (!isClick) {
            return;
        }
        if (myListener != null) {
            myListener.titleSelect(ids);
        }
        //把所有选中全部去掉
        for (View item : items) {
            TextView tvItem = item.findViewById(R.id.view_sub_title_tv_item);
            View line = item.findViewById(R.id.view_sub_title_line);

            if (item.getId() == ids) {
                line.setBackgroundColor(mContext.getResources().getColor(R.color.title_red));
                tvItem.setTextColor(titleColorSelect);
                tvItem.setTextSize(titleSizeSelect);
            } else {
                line.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                tvItem.setTextColor(titleColor);
                tvItem.setTextSize(titleSize);
            }
        }
    }


    /**
     * Restyles the same way as onClick but never notifies the listener and ignores isClick. An id
     * that matches no item leaves every item unselected.
     */
    public void setSelect(int id) {
        //把所有选中全部去掉
        for (View item : items) {
            TextView tvItem = item.findViewById(R.id.view_sub_title_tv_item);
            View line = item.findViewById(R.id.view_sub_title_line);

            if (item.getId() == id) {
                line.setBackgroundColor(mContext.getResources().getColor(R.color.title_red));
                tvItem.setTextColor(titleColorSelect);
                tvItem.setTextSize(titleSizeSelect);
            } else {
                line.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                tvItem.setTextColor(titleColor);
                tvItem.setTextSize(titleSize);
            }
        }
    }
}
