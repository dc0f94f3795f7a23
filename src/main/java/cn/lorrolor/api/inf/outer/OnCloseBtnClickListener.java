package cn.lorrolor.api.inf.outer;

/**
 * 聊窗关闭按钮的点击监听
 */
public interface OnCloseBtnClickListener {
}
