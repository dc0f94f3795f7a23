/*
 * Callback reporting whether a sent message succeeded, with its content.
 */
package cn.lorrolor.api.inf.outer;

public interface OnSendMsgResultListener {
    void onSendMsgResult(boolean isSuccess, String content);
}
