/*
 * Callbacks reporting a video chat result, a video chat starting and a user leaving, each with a
 * description.
 */
package cn.lorrolor.api.inf.outer;

public interface OnChatVideoMsgListener {
    void onChatVideoResult(int operation, String description);

    void onStartChatVideo(int taskType, String description);

    void onUserLeave(String uid, String description);
}
