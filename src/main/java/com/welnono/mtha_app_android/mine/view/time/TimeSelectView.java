/*
 * A bottom date picker in a PopupWindow built entirely in code: a confirm label sits above three
 * wheels for year, month and day. Years run from START_YEAR to the current year, months from 1 to
 * 12, and days always from 1 to 31. A wheel's index maps back to its value by a fixed offset. On
 * confirm, the day is clamped to the chosen month's length, and the date is handed to the listener
 * as yyyy-MM-dd. setTime positions the wheels and runs once at the end of the constructor.
 */
package com.welnono.mtha_app_android.mine.view.time;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kankan.wheel.widget.WheelView;
import com.welnono.mtha_app_android.util.SelectYearWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日期选择(年、月、日三个滚轮)，底部弹出，确定后回调 yyyy-MM-dd
 */
public class TimeSelectView extends PopupWindow {
    private static final int START_YEAR = 1900;
    private Context context;
    private WheelView wvYear, wvMonth, wvDay;
    /**
     * Wheel labels. Each index equals the value minus the wheel's first value, and both setTime
     * and the confirm handler rely on that.
     */
    private List<String> years = new ArrayList<>(), months = new ArrayList<>(), days = new ArrayList<>();
    private OnTimeSelectListener listener;

    public TimeSelectView(Context context) {
        super(context);
        this.context = context;
        // The year list ends at the year the popup is built, so no later year can be picked.
        int endYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int y = START_YEAR; y <= endYear; y++) {
            years.add(y + "年");
        }
        for (int m = 1; m <= 12; m++) {
            months.add(m + "月");
        }
        // The day wheel always lists 31 days, whatever month is shown. Shorter months are
        // corrected only on confirm.
        for (int d = 1; d <= 31; d++) {
            days.add(d + "日");
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView tvSure = new TextView(context);
        tvSure.setText("确定");
        tvSure.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        tvSure.setPadding(30, 20, 30, 20);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the callback, whether or not a listener is set.
                dismiss();
                if (listener != null) {
                    int year = START_YEAR + wvYear.getCurrentItem();
                    int month = wvMonth.getCurrentItem() + 1;
                    Calendar cal = Calendar.getInstance();
                    // clear() drops the current time fields, so the calendar holds exactly the
                    // first of the chosen month.
                    cal.clear();
                    cal.set(year, month - 1, 1);
                    // For example, February 2023 with day 31 selected gives min(31, 28) = 28, so
                    // the output is 2023-02-28.
                    int day = Math.min(wvDay.getCurrentItem() + 1, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                    // Zero-padded: year 1999, month 7, day 3 gives 1999-07-03.
                    listener.onTimeSelect(String.format("%04d-%02d-%02d", year, month, day));
                }
            }
        });
        root.addView(tvSure);
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        // All three wheels must exist before the setTime call at the end of the constructor.
        wvYear = wheel(wheels, years);
        wvMonth = wheel(wheels, months);
        wvDay = wheel(wheels, days);
        root.addView(wheels);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x90000000));
        setTime(null);
    }

    private WheelView wheel(LinearLayout parent, List<String> data) {
        WheelView wv = new WheelView(context);
        wv.setViewAdapter(new SelectYearWheelAdapter(context, data));
        wv.setVisibleItems(5);
        // Width 0 with weight 1 splits the row into three equal columns.
        parent.addView(wv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wv;
    }

    /**
     * @param time yyyy-MM-dd，为空或格式不对时选中今天
     */
    public void setTime(String time) {
        Calendar c = Calendar.getInstance();
        // Starting values are today's date. They stay so when the text is empty or has fewer than
        // three parts.
        int y = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH) + 1, d = c.get(Calendar.DAY_OF_MONTH);
        if (!TextUtils.isEmpty(time)) {
            String[] parts = time.split("-");
            try {
                if (parts.length >= 3) {
                    // Parsing stops at the first bad part, so '2020-x-05' keeps year 2020 but
                    // today's month and day.
                    y = Integer.parseInt(parts[0].trim());
                    m = Integer.parseInt(parts[1].trim());
                    // Only the first two characters of the day are read, so '2020-05-06 12:00'
                    // gives day 6.
                    d = Integer.parseInt(parts[2].trim().substring(0, Math.min(2, parts[2].trim().length())));
                }
            } catch (NumberFormatException ignored) {
            }
        }
        // Out-of-range values are clamped, not rejected: 1850 selects 1900, a future year selects
        // the last year, month 13 selects December, and day 0 selects day 1.
        wvYear.setCurrentItem(Math.max(0, Math.min(years.size() - 1, y - START_YEAR)));
        wvMonth.setCurrentItem(Math.max(0, Math.min(11, m - 1)));
        wvDay.setCurrentItem(Math.max(0, Math.min(30, d - 1)));
    }

    public void setCyclic(boolean cyclic) {
        wvYear.setCyclic(cyclic);
        wvMonth.setCyclic(cyclic);
        wvDay.setCyclic(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(String date);
    }
}
