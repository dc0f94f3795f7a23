/*
 * Routes a clicked chat function by its name. The system picture picker is checked first.
 * Otherwise the name is looked up among the bottom-bar and default plus-panel functions: a
 * disabled entry stops the click, an entry with a page class opens that page, and everything else
 * goes to the default plus-function listener of NSDKMsgUtils.
 */
package cn.lorrolor.funcplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.lorrolor.api.impl.XNSDKUICore;
import cn.lorrolor.chatuicore.NChatUIUtil;
import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.utils.common.ToastUtils;

import com.lorrolor.xnchatui.R;

/**
 * 聊窗功能（快捷栏、+ 号面板、相册面板）被点击后的处理：
 * 有页面的功能打开页面，其余交给输入面板
 */
public class FunctionCallBack {

    /**
     * 打开系统相册选图的 requestCode，结果由聊窗处理
     */
    public static final int REQUEST_PICK_PICTURE = 0x301;

    private static FunctionCallBack instance;

    public static synchronized FunctionCallBack getInstance() {
        if (instance == null) {
            instance = new FunctionCallBack();
        }
        return instance;
    }

    /**
     * A null context or an empty name does nothing.
     */
    public void lorrolorCallBack(Context context, String functionName) {
        if (context == null || TextUtils.isEmpty(functionName)) {
            return;
        }
        // 系统相册
        if (functionName.equals(context.getString(R.string.xn_function_picture))) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // Picking a picture needs an Activity to receive the result, so with any other context
            // nothing is started.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, REQUEST_PICK_PICTURE);
            }
            return;
        }
        FunctionSettingsBody body = findFunction(context, functionName);
        // Disabled entries are swallowed, and only the evaluate function explains why, with a
        // toast.
        if (body != null && !body.isClickable) {
            if (functionName.equals(context.getString(R.string.xn_function_evaluate))) {
                ToastUtils.getInstance().showToast(context, R.string.xn_toast_evaluated);
            }
            return;
        }
        if (body != null && body.functionClass != null) {
            Intent intent = new Intent(context, body.functionClass);
            // The opened page receives the clicked name under the extra key functionName.
            intent.putExtra("functionName", functionName);
            if (!(context instanceof Activity)) {
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return;
        }
        // This is reached when no entry matches or the entry has no page class. If no listener is
        // registered, the click is dropped.
        if (NSDKMsgUtils.getInstance()._onDefaultPlusFuncClickListener != null) {
            NSDKMsgUtils.getInstance()._onDefaultPlusFuncClickListener.onDefaultPlusFunctionClick(functionName);
        }
    }

    /**
     * Bottom-bar entries are searched before the default plus functions, and the first exact name
     * match wins.
     */
    private FunctionSettingsBody findFunction(Context context, String functionName) {
        for (FunctionSettingsBody body : NChatUIUtil.getIns().getChatBottomList(context)) {
            if (functionName.equals(body.functionName)) {
                return body;
            }
        }
        for (FunctionSettingsBody body : XNSDKUICore.getInstance().getAllDefaultPlusFunctions()) {
            if (functionName.equals(body.functionName)) {
                return body;
            }
        }
        return null;
    }
}
