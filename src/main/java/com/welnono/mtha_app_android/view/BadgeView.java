/*
 * Small pill-shaped badge text view: white 10sp text centred on a rounded background drawable. The
 * constructors build that drawable once, and the setters change its colour or stroke in place and
 * then redraw.
 */
package com.welnono.mtha_app_android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 角标: 圆角背景上的白色数字, 例如购物车数量
 */
public class BadgeView extends TextView {

    /**
     * The single drawable shared by all setters; changing it changes the badge without replacing
     * the background.
     */
    private GradientDrawable background = new GradientDrawable();
    private int badgeColor = Color.parseColor("#f62827");

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Padding exists only on the sides, so a long number grows the badge horizontally while
        // the 16dp minimum keeps one digit round.
        int padding = dip2px(4);
        setPadding(padding, 0, padding, 0);
        setMinWidth(dip2px(16));
        setMinHeight(dip2px(16));
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // An 8dp radius is half of the 16dp minimum height, so a single-digit badge is drawn as a
        // circle.
        background.setCornerRadius(dip2px(8));
        background.setColor(badgeColor);
        setBackgroundDrawable(background);
    }

    /** 角标背景色 */
    public void setBadgeBackgroundColor(int color) {
        badgeColor = color;
        background.setColor(color);
        invalidate();
    }

    /** 角标描边颜色 */
    public void setStrokeColor(int color) {
        // Adds a 1dp border in the given colour around the same rounded shape.
        background.setStroke(dip2px(1), color);
        invalidate();
    }

    public void setText(String text) {
        super.setText(text);
    }

    private int dip2px(float dp) {
        // Converts dp to pixels and rounds to the nearest pixel, e.g. 3dp at density 1.5 gives 4.5
        // + 0.5 = 5.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
