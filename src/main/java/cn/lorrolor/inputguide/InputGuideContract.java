/*
 * Presenter and view contracts for input suggestions. The presenter receives edit-text changes,
 * and the view shows, hides, inserts or sends suggestion items.
 */
package cn.lorrolor.inputguide;

/**
 * 输入联想：输入时在输入框上方列出可选的问题
 */
public class InputGuideContract {

    public interface InputGuidePresenter {
        /**
         * 点击联想项时是否直接发送（否则替换输入框内容）
         */
        boolean sendDirectlyOnGuideClicked();

        void onEditContentChanged(String content);
    }

    public interface InputGuideView<P extends InputGuidePresenter> {
        void onGuideUpdate(InputGuideBean data);

        void replaceEditContentByGuideItem(String item);

        void sendGuideItem(String item);

        void hideInputGuideArea();
    }
}
