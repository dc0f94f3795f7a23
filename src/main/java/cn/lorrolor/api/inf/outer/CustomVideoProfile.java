/*
 * The app implements this; XNSDKUICore stores it through setCustomVideoProfile and returns it from
 * getCustomVideoProfile.
 */
package cn.lorrolor.api.inf.outer;

/**
 * 视频通话的自定义分辨率档位
 */
public interface CustomVideoProfile {
    int setVideoProfile();
}
