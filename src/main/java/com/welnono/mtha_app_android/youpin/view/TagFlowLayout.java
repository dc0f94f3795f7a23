/*
 * Wrapping row of spec tags. setFlowLayout makes one TextView per entry, styles the entry at
 * selectPos as selected and reports taps by index. onMeasure and onLayout apply the same wrapping
 * rule: a tag starts a new row when it would pass the usable width and the row already holds a
 * tag. Both use spacing between tags and between rows, so the measured size matches the placement.
 */
package com.welnono.mtha_app_android.youpin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.youpin.bean.ShopDetailBean;

import java.util.List;

/**
 * 商品规格（套组）标签，一行放不下时自动换行；选中的规格标红
 */
public class TagFlowLayout extends ViewGroup {

    private int spacing;

    public TagFlowLayout(Context context) {
        super(context);
        init();
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Ten dp converted to pixels, for example 30 px at density 3.
        spacing = dip(10);
    }

    private int dip(int value) {
        // Converts dp to px with the screen's display metrics; the int cast truncates the
        // fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * 用规格列表生成标签，selectPos 为当前商品的规格（-1 表示没有选中），点击标签回调其位置
     */
    public void setFlowLayout(List<ShopDetailBean.SpuProductListBean> list, int selectPos, final OnItemClickListener listener) {
        // Clearing first makes each call replace the tags instead of appending to them. A null
        // list leaves the layout empty.
        removeAllViews();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // A final copy of i, so each listener reports its own index.
            final int position = i;
            TextView tag = new TextView(getContext());
            // Appending to "" turns sftPack into text whatever its type.
            tag.setText("" + list.get(i).sftPack);
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tag.setGravity(Gravity.CENTER);
            tag.setPadding(dip(12), dip(5), dip(12), dip(5));
            // At most one index matches. A selectPos of -1, or any out-of-range value, highlights
            // no tag.
            if (i == selectPos) {
                tag.setBackgroundResource(R.drawable.shape_tag_flow_select);
                tag.setTextColor(getResources().getColor(R.color.grab_red));
            } else {
                tag.setBackgroundResource(R.drawable.shape_tag_flow_normal);
                tag.setTextColor(getResources().getColor(R.color.shop_detail_title));
            }
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
            addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, every tag fits on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The lineWidth > 0 test puts a tag wider than maxWidth alone on a row instead of
            // producing an empty row before it.
            if (lineWidth > 0 && lineWidth + w > maxWidth) {
                //换行
                height += lineHeight + spacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            // lineWidth includes the spacing after each tag, and usedWidth subtracts the last one.
            // With tags 100 and 80 and spacing 30, the second tag tests 130+80=210. At a maxWidth
            // of 200 it wraps; otherwise lineWidth becomes 240 and usedWidth 210.
            lineWidth += w + spacing;
            lineHeight = Math.max(lineHeight, h);
            usedWidth = Math.max(usedWidth, lineWidth - spacing);
        }
        // Rows are added inside the loop only on a wrap, so the last row's height is added here.
        height += lineHeight;
        // EXACTLY keeps the parent's width. Otherwise the width fits the widest row plus padding,
        // capped by the AT_MOST size.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // x > paddingLeft mirrors lineWidth > 0 in onMeasure, so rows break at the same tags that
        // were measured.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    /**
     * position is the index into the list given to setFlowLayout.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
