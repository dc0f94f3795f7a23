/*
 * Declares a speech recognition engine. init binds it to an app key and a result view,
 * startListening and stopListening control capture, and destroy releases it.
 */
package cn.lorrolor.stt;

import android.content.Context;

/**
 * 语音识别引擎
 */
public interface ISttPresenter {

    void init(Context context, String appKey, ISttView view);

    void setViewListener(ISttView view);

    boolean isListening();

    void startListening();

    void stopListening();

    void destroy();
}
