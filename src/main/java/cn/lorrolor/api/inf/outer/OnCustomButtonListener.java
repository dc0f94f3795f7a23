package cn.lorrolor.api.inf.outer;

/**
 * 聊窗自定义按钮的监听
 */
public interface OnCustomButtonListener {
}
