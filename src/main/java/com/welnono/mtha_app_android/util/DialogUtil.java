/*
 * Builds and shows the app's dialogs from layout resources: message dialogs with up to two
 * buttons, a call confirmation, auto-dismissing success and failure notices, two-option pickers
 * and a cart quantity editor. Every dialog is made by createDialog, which sets a style and content
 * layout, and displayed by show, which also reports it to VdsAgent. The public showDialog
 * overloads all funnel into showCommon with defaults filled in, while the choice dialogs answer
 * through ListViewItemListener.doPassActionListener with fixed action codes.
 */
package com.welnono.mtha_app_android.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.welnono.mtha_app_android.R;

/**
 * 公用对话框。按钮的点击先关闭对话框, 再把被点的 View 交给调用方的监听器
 * (确认键 id 为 dialog_sure, 取消键为 dialog_cancel)。
 */
public class DialogUtil {

    /** 提示框显示时长 */
    private static final int SIGN_DURATION = 1500;

    /**
     * The dialog_common style is used for every dialog except the timed notices, which pass
     * dialog_loading.
     */
    private static Dialog createDialog(Context context, int layout) {
        return createDialog(context, layout, R.style.dialog_common);
    }

    private static Dialog createDialog(Context context, int layout, int style) {
        Dialog dialog = new Dialog(context, style);
        dialog.setContentView(layout);
        return dialog;
    }

    private static void show(Dialog dialog) {
        dialog.show();
        // VdsAgent is given the dialog only after it is showing.
        VdsAgent.showDialog(dialog);
    }

    /** 点击后关闭对话框并回调 */
    private static View.OnClickListener dismissThen(final Dialog dialog, final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes first, so the listener runs with the dialog already closed and
                // may open another dialog; a null listener just closes it.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
    }

    /**
     * 标题 + 内容 + 两个按钮; sure/cancel 为空时不显示该按钮
     */
    private static Dialog showCommon(Context context, String title, String msg, String sure, String cancel,
                                     View.OnClickListener listener) {
        final Dialog dialog = createDialog(context, R.layout.dialog_common);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.dialog_title);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.dialog_message);
        TextView tvSure = (TextView) dialog.findViewById(R.id.dialog_sure);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.dialog_cancel);
        // A null or empty title hides the title view instead of leaving a blank line.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        tvMsg.setText(msg);
        if (TextUtils.isEmpty(sure)) {
            tvSure.setVisibility(View.GONE);
        } else {
            tvSure.setText(sure);
        }
        // Without cancel text the divider dialog_line is hidden too, leaving only the sure button.
        if (TextUtils.isEmpty(cancel)) {
            tvCancel.setVisibility(View.GONE);
            dialog.findViewById(R.id.dialog_line).setVisibility(View.GONE);
        } else {
            tvCancel.setText(cancel);
        }
        // Both buttons share one listener, so callers tell them apart by v.getId(), dialog_sure or
        // dialog_cancel.
        tvSure.setOnClickListener(dismissThen(dialog, listener));
        tvCancel.setOnClickListener(dismissThen(dialog, listener));
        show(dialog);
        // Returned so callers can adjust the dialog after it is shown, as the gravity and
        // cancel-listener variants do.
        return dialog;
    }

    /** 只有"确定"键的提示 */
    public static void showDialog(Context context, String msg) {
        showCommon(context, null, msg, "确定", null, null);
    }

    /** 一个按钮(文字 sure)的提示 */
    public static void showDialog(Context context, String msg, String sure) {
        showCommon(context, null, msg, sure, null, null);
    }

    /** 一个"确定"键, 点击回调 */
    public static void showDialog(Context context, String msg, View.OnClickListener listener) {
        showCommon(context, null, msg, "确定", null, listener);
    }

    /** 一个按钮(文字 sure), 点击回调 */
    public static void showDialog(Context context, String msg, String sure, View.OnClickListener listener) {
        showCommon(context, null, msg, sure, null, listener);
    }

    /** 两个按钮 */
    public static void showDialog(Context context, String msg, String sure, String cancel,
                                  View.OnClickListener listener) {
        showCommon(context, null, msg, sure, cancel, listener);
    }

    /**
     * 标题 + 内容 + 两个按钮
     *
     * @param gravity 内容的对齐方式, 0 为默认(居中)
     */
    public static void showDialog(Context context, String title, String msg, String sure, String cancel,
                                  int gravity, View.OnClickListener listener) {
        Dialog dialog = showCommon(context, title, msg, sure, cancel, listener);
        // Zero keeps the layout's own gravity; any other value, such as Gravity.LEFT, replaces it
        // on the message view.
        if (gravity != 0) {
            ((TextView) dialog.findViewById(R.id.dialog_message)).setGravity(gravity);
        }
    }

    /**
     * 第三方登录/注册成功: 标题、账号、一个按钮; 按返回键取消时回调 cancelListener
     */
    public static void showThirdLoginDialog(Context context, String title, String account, String sure,
                                            View.OnClickListener listener,
                                            DialogInterface.OnCancelListener cancelListener) {
        Dialog dialog = showCommon(context, title, account, sure, null, listener);
        // Fires when the dialog is cancelled, e.g. by the back key; the button's dismiss does not
        // trigger it.
        dialog.setOnCancelListener(cancelListener);
    }

    /** 拨打电话确认框, 按钮 id 为 tv_confirm_call / tv_cancle_call */
    public static void showConfirmDiolag(Context context, String phone, View.OnClickListener listener) {
        final Dialog dialog = createDialog(context, R.layout.dialog_call);
        ((TextView) dialog.findViewById(R.id.tv_phone)).setText(phone);
        // Both call buttons close the dialog and pass the view to the same listener, which tells
        // tv_confirm_call from tv_cancle_call by id.
        dialog.findViewById(R.id.tv_confirm_call).setOnClickListener(dismissThen(dialog, listener));
        dialog.findViewById(R.id.tv_cancle_call).setOnClickListener(dismissThen(dialog, listener));
        show(dialog);
    }

    /** 拨打客服电话(R.string.phone) */
    public static void toPhone(Context context) {
        toPhone(context, context.getResources().getString(R.string.phone));
    }

    /** 拨打电话 */
    public static void toPhone(Context context, String phone) {
        // ACTION_CALL dials at once and needs the CALL_PHONE permission, or startActivity throws
        // SecurityException; NEW_TASK lets a non-Activity context start it.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 成功提示, 1.5 秒后自动消失 */
    public static void showSignDiolag(Context context, String msg) {
        showSign(context, R.layout.diolag_sign, R.id.tv_message_diolag, msg);
    }

    /** 失败提示, 1.5 秒后自动消失 */
    public static void showSignFailDiolag(Context context, String msg) {
        showSign(context, R.layout.diolag_sign_fail, R.id.tv_message_fail_diolag, msg);
    }

    private static void showSign(Context context, int layout, int textId, String msg) {
        // A finishing Activity cannot host a new window, so the notice is skipped.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        final Dialog dialog = createDialog(context, layout, R.style.dialog_loading);
        ((TextView) dialog.findViewById(textId)).setText(msg);
        show(dialog);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the main thread; after 1500 ms the dialog is closed only if it is
        // still showing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, SIGN_DURATION);
    }

    /** 助力提示: "分享"键回调 listener */
    public static void showBoostHint(Context context, final View.OnClickListener listener) {
        // Only the sure button, labelled 分享, reaches listener; cancel just closes the dialog.
        showCommon(context, "温馨提示", "分享给好友, 邀请好友为你助力", "分享", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.dialog_sure) {
                    listener.onClick(v);
                }
            }
        });
    }

    /** 积分抵扣说明 */
    public static void showIntegralMessage(Context context) {
        showCommon(context, "温馨提示", "积分可抵扣订单金额, 积分抵扣部分不开具发票。", "我知道了", null, null);
    }

    /** 支付说明 */
    public static void showPayMessage(Context context) {
        showCommon(context, "支付说明", "下单后15分钟内未支付成功, 订单将被取消, 请尽快完成支付。", "我知道了", null, null);
    }

    /**
     * 两项选择(如 复制/删除): 选第一项回调 action 101, 第二项 102
     */
    public static void showSelectDialog(Context context, String first, String second,
                                        final ListViewItemListener listener) {
        // Action codes 101 and 102 identify the chosen option, and position is always 0 in this
        // variant.
        showSelect(context, first, second, 101, 102, 0, listener);
    }

    /**
     * 购物车商品操作: 收藏回调 action 4, 删除回调 action 5, position 为商品位置
     */
    public static void showSelectShopcarDialog(Context context, int position, ListViewItemListener listener) {
        showSelect(context, "收藏", "删除", 4, 5, position, listener);
    }

    private static void showSelect(Context context, String first, String second, final int firstAction,
                                   final int secondAction, final int position, final ListViewItemListener listener) {
        final Dialog dialog = createDialog(context, R.layout.dialog_select);
        TextView tvFirst = (TextView) dialog.findViewById(R.id.dialog_select_first);
        TextView tvSecond = (TextView) dialog.findViewById(R.id.dialog_select_second);
        tvFirst.setText(first);
        tvSecond.setText(second);
        tvFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog closes before the callback, which receives only the action code and
                // position; the first and last arguments are null.
                listener.doPassActionListener(null, firstAction, position, null);
            }
        });
        tvSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.doPassActionListener(null, secondAction, position, null);
            }
        });
        // The cancel button only closes the dialog and reports nothing.
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(dismissThen(dialog, null));
        show(dialog);
    }

    /**
     * 修改购物车数量(1-999)。确定时回调 action 1, 第三个参数为新数量, 最后为商品 sku
     */
    public static void selectShopcarNumber(Context context, int amount, final String productSku,
                                           final ListViewItemListener listener) {
        final Dialog dialog = createDialog(context, R.layout.dialog_shopcar_number);
        final EditText etNumber = (EditText) dialog.findViewById(R.id.dialog_number_edit);
        etNumber.setText(String.valueOf(amount));
        // Puts the cursor after the prefilled amount so typing continues from its end.
        etNumber.setSelection(etNumber.getText().length());
        dialog.findViewById(R.id.dialog_number_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = getNumber(etNumber);
                // Minus stops at 1 and plus at 999; an empty or non-numeric field reads as 0, so
                // plus turns it into 1.
                if (num > 1) {
                    etNumber.setText(String.valueOf(num - 1));
                }
            }
        });
        dialog.findViewById(R.id.dialog_number_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = getNumber(etNumber);
                if (num < 999) {
                    etNumber.setText(String.valueOf(num + 1));
                }
            }
        });
        dialog.findViewById(R.id.dialog_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = getNumber(etNumber);
                dialog.dismiss();
                // The dialog closes either way, but the callback with action 1 and the quantity in
                // the position slot runs only for a value of at least 1, so empty or 0 reports
                // nothing.
                if (num >= 1) {
                    listener.doPassActionListener(null, 1, num, productSku);
                }
            }
        });
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(dismissThen(dialog, null));
        show(dialog);
    }

    private static int getNumber(EditText editText) {
        // Empty or unparsable text, including numbers too large for int, yields 0 instead of
        // throwing.
        String text = editText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
