/*
 * Basic SDK operations. Every method except removeListener returns an int code whose meaning lives
 * in the implementation, and init and login also take a LorrolorCoreCallback.
 */
package cn.lorrolor.manager.io;

import android.content.Context;

import cn.lorrolor.manager.inf.outer.LorrolorCoreCallback;
import cn.lorrolor.trailcollector.TrailCollector;
import cn.lorrolor.trailcollector.TrailType;
import cn.lorrolor.utils.base.GlobalConfig;

/**
 * SDK core 层对外的基本操作
 */
public interface OnNSDKListener {
    int init(Context context, GlobalConfig config, LorrolorCoreCallback initLisener);

    int destroyNSDK();

    void removeListener();

    int login(String userId, String pwd, LorrolorCoreCallback loginResult);

    int logout();

    int startChat();

    int startAction(TrailType trailType, TrailCollector... trailCollectors);
}
