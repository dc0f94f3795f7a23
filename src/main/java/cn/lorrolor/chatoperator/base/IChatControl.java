/*
 * Contract the chat screen uses to drive the input panel: set it up with init, refresh it, hide
 * it, read and write the edit text, and release it with destroy.
 */
package cn.lorrolor.chatoperator.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 聊窗对输入面板的控制
 */
public interface IChatControl {

    /**
     * @param aboveElement 面板上方的布局（消息列表），面板升高时它随之压缩
     */
    void init(FragmentActivity activity, View aboveElement);

    /**
     * 聊窗设置更新后刷新面板
     */
    void updateConfig();

    boolean hasFinishedInit();

    boolean isHide();

    boolean hide();

    void setTextToEdit(String str);

    String getTextFromEdit();

    void destroy();

    void refreshRobotStatus();

    void setNavigationbar(String picurl, String hyperhtml);

    String getEditContent();
}
