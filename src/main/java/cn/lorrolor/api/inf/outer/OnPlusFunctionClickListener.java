package cn.lorrolor.api.inf.outer;

/**
 * 聊窗 + 号面板自定义功能的点击监听
 */
public interface OnPlusFunctionClickListener {
}
