/*
 * Receives the callbacks of a speech recognition engine: init status, volume, start and end of
 * speech, results, errors, loss and destruction.
 */
package cn.lorrolor.stt;

/**
 * 语音识别结果的展示
 */
public interface ISttView {

    void onIFlyDestroy();

    void onInit(int code);

    void onVolumeChanged(int volume);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(String results, boolean isLast);

    void onError(int errorCode);

    void onLost();
}
