/*
 * Keeps the single registered speech engine in a static field; kernal returns null until setKernal
 * has been called.
 */
package cn.lorrolor.stt;

/**
 * 语音识别引擎的入口；应用集成了识别引擎时通过 setKernal 注册，未注册时聊窗不显示语音识别
 */
public class SttProxy {

    private static ISttPresenter sKernal;

    public static void setKernal(ISttPresenter kernal) {
        sKernal = kernal;
    }

    public static ISttPresenter kernal() {
        return sKernal;
    }
}
