package cn.lorrolor.inputguide;

import android.content.Context;
import android.text.TextUtils;

import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.conversation.NConversationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入联想：与机器人对话且开启了输入引导时，用包含输入内容的问题作为联想项
 */
public class InputGuidePresenterImpl implements InputGuideContract.InputGuidePresenter {

    private final Context mContext;
    private final InputGuideContract.InputGuideView mView;
    private final List<String> mQuestions = new ArrayList<>();

    public InputGuidePresenterImpl(Context context, InputGuideContract.InputGuideView view) {
        mContext = context;
        mView = view;
    }

    /**
     * 可联想的问题
     */
    public void setQuestions(List<String> questions) {
        mQuestions.clear();
        if (questions != null) {
            mQuestions.addAll(questions);
        }
    }

    @Override
    public boolean sendDirectlyOnGuideClicked() {
        return true;
    }

    @Override
    public void onEditContentChanged(String content) {
        NConversationManager manager = NSDKMsgUtils.getInstance().getConversationManager();
        if (TextUtils.isEmpty(content) || manager == null || manager.enable_input_guide != 1 || manager.waiterType != 3) {
            mView.hideInputGuideArea();
            return;
        }
        List<String> guides = new ArrayList<>();
        for (String question : mQuestions) {
            if (question.contains(content)) {
                guides.add(question);
            }
        }
        if (guides.isEmpty()) {
            mView.hideInputGuideArea();
        } else {
            mView.onGuideUpdate(new InputGuideBean(content, guides));
        }
    }
}
