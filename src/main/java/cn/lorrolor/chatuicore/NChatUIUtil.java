package cn.lorrolor.chatuicore;

import android.content.Context;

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
        evaluateSuccess = true;
    }
}
