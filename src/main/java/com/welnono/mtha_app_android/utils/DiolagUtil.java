/*
 * Dialog helpers for the older member-club screens. A single static loadingDialog holds the
 * current loading dialog: diolagShow closes any earlier one before showing a new one, and
 * diolagDismiss closes it and clears the reference. The confirmation dialogs build their layout
 * through DialogUtil and act only when the clicked view has the confirm id. The pickers write the
 * chosen value straight into the given TextView.
 */
package com.welnono.mtha_app_android.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.MaoTaiApplication;
import com.welnono.mtha_app_android.util.DialogUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 旧版会员俱乐部的对话框：加载框、拨号确认、退出确认、放弃修改确认、性别/生日/时间选择
 */
public class DiolagUtil {

    /**
     * Shared by every caller; at most one loading dialog is referenced at a time.
     */
    private static Dialog loadingDialog;

    /** 显示加载框(同一时间只有一个) */
    public static void diolagShow(Context context) {
        // Closing the earlier dialog first means a second show never leaves an open dialog with no
        // reference left to dismiss it.
        diolagDismiss();
        loadingDialog = new Dialog(context, R.style.dialog_loading);
        loadingDialog.setContentView(R.layout.view_loading_layout);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        VdsAgent.showDialog(loadingDialog);
    }

    /** 关闭加载框 */
    public static void diolagDismiss() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                try {
                    loadingDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // 所在页面已关闭
                }
            }
            // The reference is cleared even when nothing was showing, so repeated dismiss calls do
            // nothing.
            loadingDialog = null;
        }
    }

    /** 拨打电话确认 */
    public static void showConfirmDiolag(final Context context, final String phone) {
        DialogUtil.showConfirmDiolag(context, phone, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials only when the clicked view's id is tv_confirm_call; any other click does
                // nothing here.
                if (v.getId() == R.id.tv_confirm_call) {
                    DialogUtil.toPhone(context, phone);
                }
            }
        });
    }

    /** 签到结果提示 */
    public static void showSignDiolag(Context context, String msg) {
        DialogUtil.showSignDiolag(context, msg);
    }

    /** 退出确认：确定后关闭所有页面 */
    public static void showExitDiolag(Context context, final Activity activity) {
        DialogUtil.showDialog(context, "确定要退出吗？", "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.dialog_sure) {
                    // Runs only for dialog_sure. After MaoTaiApplication.clearActivity(), the
                    // activity passed in is also finished.
                    MaoTaiApplication.clearActivity();
                    activity.finish();
                }
            }
        });
    }

    /** 自提信息已修改未保存：确定放弃后关闭页面 */
    public static void showEditDiolag(Context context, final Activity activity) {
        // Same dialog and behavior as showPersonEditDiolag; both go through showGiveUp.
        showGiveUp(context, activity);
    }

    /** 个人资料已修改未保存：确定放弃后关闭页面 */
    public static void showPersonEditDiolag(Context context, final Activity activity) {
        showGiveUp(context, activity);
    }

    /**
     * On confirm, the activity is finished without saving; any other click does nothing here.
     */
    private static void showGiveUp(Context context, final Activity activity) {
        DialogUtil.showDialog(context, "信息已修改，确定放弃修改吗？", "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.dialog_sure) {
                    activity.finish();
                }
            }
        });
    }

    /** 提交赠礼的页面(SelectGiftFriendActivity) */
    public interface SubmitGift {
        void submitGiftOrder(String url, List<Integer> ids);
    }

    /** 赠送确认：确定后由页面提交赠礼 */
    public static void showSubmitDiolag(Context context, final SubmitGift activity,
                                        final List<Integer> ids, final String url) {
        // The message includes ids.size(), so three selected friends show 3. On confirm, url and
        // ids go unchanged to the SubmitGift callback.
        DialogUtil.showDialog(context, "确定赠送给选中的" + ids.size() + "位好友吗？", "确定", "取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.dialog_sure) {
                            activity.submitGiftOrder(url, ids);
                        }
                    }
                });
    }

    /** 性别选择：男 / 女 */
    public static void selectSexDiolag(final TextView textView, Context context) {
        final String[] sexes = {"男", "女"};
        new android.app.AlertDialog.Builder(context)
                .setItems(sexes, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        // which is the tapped row, 0 or 1, and indexes sexes directly.
                        textView.setText(sexes[which]);
                    }
                }).show();
    }

    /** 生日选择，格式 yyyy-MM-dd */
    public static void selectBirthDiolag(final TextView textView, Context context) {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months start at 0, so month + 1 is written; month index 0 becomes
                // "01", and %02d zero-pads the day.
                textView.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** 时间选择：先选日期再选时刻，格式 yyyy-MM-dd HH:mm */
    public static void selectTimeDiolag(final TextView textView, final Context context) {
        // Both pickers start at the time read here, when the method is called.
        final Calendar c = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, final int year, final int month, final int day) {
                // The time picker opens only after a date is set. The final year, month and day
                // are captured for the nested listener, and 24-hour mode matches the HH pattern.
                new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        textView.setText(String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d",
                                year, month + 1, day, hour, minute));
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }
}
