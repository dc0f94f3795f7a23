/*
 * A presenter that only ever hides the suggestion area and asks for clicked items to be sent
 * directly.
 */
package cn.lorrolor.inputguide;

import android.content.Context;

/**
 * 输入联想。聊窗设置中没有联想问题的来源（快捷问题接口只回分组信息），
 * 所以输入变化时收起联想区
 */
public class InputGuidePresenterImpl implements InputGuideContract.InputGuidePresenter {

    private final InputGuideContract.InputGuideView mView;

    public InputGuidePresenterImpl(Context context, InputGuideContract.InputGuideView view) {
        mView = view;
    }

    @Override
    public boolean sendDirectlyOnGuideClicked() {
        return true;
    }

    @Override
    public void onEditContentChanged(String content) {
        // Every content change, including an empty one, hides the area, so suggestions are never
        // shown.
        mView.hideInputGuideArea();
    }
}
