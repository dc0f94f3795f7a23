/*
 * Holds chat-screen state in a lazily created singleton: a flag for whether the current
 * conversation was evaluated, and the shortcut functions shown under the input box.
 * getChatBottomList rebuilds the list from the conversation manager's enable flags, then applies
 * the flag through setFunctionsClick. That call disables the evaluate entry after
 * setEvaluateSuccess and re-enables it after refreshEvaluateSuccess.
 */
package cn.lorrolor.chatuicore;

import android.content.Context;

import cn.lorrolor.conversation.NConversationManager;
import cn.lorrolor.evaluation.EvaluationActivity;
import cn.lorrolor.funcplus.FunctionSettingsBody;
import cn.lorrolor.video.RecordVideoActivity;

import com.lorrolor.xnchatui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊窗界面的共用状态
 */
public class NChatUIUtil {

    private static NChatUIUtil ins;

    // 当前会话已评价
    private boolean evaluateSuccess;

    public static synchronized NChatUIUtil getIns() {
        if (ins == null) {
            ins = new NChatUIUtil();
        }
        return ins;
    }

    /**
     * 评价成功后记下状态 (聊窗的评价功能据此刷新)
     */
    public void setEvaluateSuccess(Context context) {
        // This only flips the flag. Entries already built keep their clickability until
        // setFunctionsClick or getChatBottomList runs again.
        evaluateSuccess = true;
    }

    /**
     * 新会话可以再次评价
     */
    public void refreshEvaluateSuccess(Context context) {
        evaluateSuccess = false;
    }

    /**
     * 按是否已评价设置评价功能能否点击
     */
    public void setFunctionsClick(Context context) {
        for (FunctionSettingsBody body : bottomList) {
            // The evaluate entry is found by its localized title, so this depends on
            // bottomFunction having been given the same string resource.
            if (body.functionName.equals(context.getString(R.string.xn_function_evaluate))) {
                body.isClickable = !evaluateSuccess;
            }
        }
    }

    /**
     * One list instance is cleared and refilled on every build and returned directly. A caller
     * holding an earlier result therefore sees the new contents.
     */
    private final List<FunctionSettingsBody> bottomList = new ArrayList<>();

    /**
     * 输入框下方快捷栏的功能，按聊窗设置启用
     */
    public List<FunctionSettingsBody> getChatBottomList(Context context) {
        bottomList.clear();
        NConversationManager manager = NSDKMsgUtils.getInstance().getConversationManager();
        // With no manager or no context, the cleared list comes back empty and setFunctionsClick
        // is skipped.
        if (manager == null || context == null) {
            return bottomList;
        }
        if (manager.enable_face == 1) {
            bottomList.add(bottomFunction(null, context.getString(R.string.xn_function_emoji), R.drawable.nt_new_chat_emoji_style));
        }
        // Picture support adds two entries, album then camera. For example, face and picture
        // enabled with the rest off yields emoji, album and camera.
        if (manager.enable_picture == 1) {
            bottomList.add(bottomFunction(null, context.getString(R.string.xn_function_album), R.drawable.nt_new_chat_album_style));
            bottomList.add(bottomFunction(RecordVideoActivity.class, context.getString(R.string.xn_function_camera), R.drawable.nt_new_chat_camera_style));
        }
        if (manager.enable_smallVideo == 1) {
            bottomList.add(bottomFunction(RecordVideoActivity.class, context.getString(R.string.xn_function_video), R.drawable.nt_new_chat_video_style));
        }
        if (manager.enable_evaluate == 1) {
            bottomList.add(bottomFunction(EvaluationActivity.class, context.getString(R.string.xn_function_evaluate), R.drawable.nt_new_chat_evaluate_style));
        }
        setFunctionsClick(context);
        return bottomList;
    }

    private FunctionSettingsBody bottomFunction(Class<?> functionClass, String name, int icon) {
        FunctionSettingsBody body = new FunctionSettingsBody();
        body.functionClass = functionClass;
        body.functionName = name;
        body.functionIcon = icon;
        return body;
    }
}
