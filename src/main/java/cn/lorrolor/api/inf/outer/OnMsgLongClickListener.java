/*
 * Callback for a long press on a message, given a side flag and the message text.
 */
package cn.lorrolor.api.inf.outer;

public interface OnMsgLongClickListener {
    void onMsgLongClick(int leftOrRight, String content);
}
