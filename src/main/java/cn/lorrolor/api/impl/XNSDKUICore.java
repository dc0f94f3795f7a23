/*
 * Singleton behind the Lorrolor entry point. It passes SDK start-up, trail upload and link-click
 * handling on to NSDKMsgUtils and opens the chat screen. It also holds state the chat window reads
 * back: the video profile and the lists of plus-panel functions. startChat fails with 203 while
 * GlobalUtilFactory has no global util.
 */
package cn.lorrolor.api.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.lorrolor.api.Lorrolor;
import cn.lorrolor.api.inf.outer.CustomVideoProfile;
import cn.lorrolor.api.inf.outer.OnUrlClickListener;
import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.funcplus.FunctionSettingsBody;
import cn.lorrolor.http.NtThreadPools;
import cn.lorrolor.manager.inf.outer.LorrolorCoreCallback;
import cn.lorrolor.newchatwindow.ChatActivity;
import cn.lorrolor.trailcollector.TrailCollector;
import cn.lorrolor.utils.base.GlobalConfig;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link Lorrolor} 的实现, 并保存聊窗 + 号面板的功能列表
 */
public class XNSDKUICore extends Lorrolor {

    private static XNSDKUICore instance;

    /**
     * Holds plus-panel functions added through addSystemPlusFunction, in insertion order. The
     * getter returns this list itself, so changes callers make appear here.
     */
    private final List<FunctionSettingsBody> defaultPlusFunctions = new ArrayList<>();
    /**
     * Returned by reference from getAllDefinePlusFunctions, so callers read and fill this list
     * directly.
     */
    private final List<FunctionSettingsBody> definePlusFunctions = new ArrayList<>();
    private CustomVideoProfile customVideoProfile;

    /**
     * Synchronized, so two threads calling at once cannot create two instances.
     */
    public static synchronized XNSDKUICore getInstance() {
        if (instance == null) {
            instance = new XNSDKUICore();
        }
        return instance;
    }

    @Override
    public int initSDK(final Context context, String siteId, String serverHeader, final LorrolorCoreCallback callback) {
        final GlobalConfig config = new GlobalConfig(siteId, serverHeader);
        // SDKCoreManager.init 先读聊窗设置: 站点须已设好, 且服务器地址在调用线程上请求, 所以先设站点, 再在后台线程初始化
        GlobalUtilFactory.init(config);
        // Initialization runs on a pool thread, so its outcome reaches the caller only through
        // callback, which may be on that thread.
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                NSDKMsgUtils.getInstance().init(context, config, callback);
            }
        });
        return 0;
    }

    @Override
    public int startTrail(TrailCollector... trailCollectors) {
        return NSDKMsgUtils.getInstance().startTrail(trailCollectors);
    }

    @Override
    public int startChat(Context context, String settingId, String targetId, String targetName) {
        GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
        // Returns 203 before changing any state when there is no context, no global util or an
        // empty setting id. A null or empty target id is allowed.
        if (context == null || globalUtil == null || TextUtils.isEmpty(settingId)) {
            return 203;
        }
        globalUtil.templateId = settingId;
        // A null target id is stored as an empty string in the global util, while the intent extra
        // keeps the raw value, which may be null.
        globalUtil.toUser = targetId == null ? "" : targetId;
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("settingid", settingId);
        intent.putExtra("targetid", targetId);
        intent.putExtra("targetname", targetName);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return 0;
    }

    @Override
    public void setOnUrlClickListener(OnUrlClickListener listener) {
        NSDKMsgUtils.getInstance().setOnUrlClickListener(listener);
    }

    @Override
    public void setCustomVideoProfile(CustomVideoProfile profile) {
        customVideoProfile = profile;
    }

    @Override
    public CustomVideoProfile getCustomVideoProfile() {
        return customVideoProfile;
    }

    /**
     * 加入 + 号面板的一个功能 (同名的不重复加入)
     *
     * @param functionClass 点击后打开的页面, 为空时由聊窗处理
     * @param isDefineFunc  是否为应用自定义的功能
     * @param type          功能类型
     */
    public void addSystemPlusFunction(Class<?> functionClass, String functionName, int functionIcon, boolean isDefineFunc, int type) {
        // Duplicates are checked by name against the default list only. Entries with null names
        // never match, so a call with a null name is always added.
        for (FunctionSettingsBody body : defaultPlusFunctions) {
            if (body.functionName != null && body.functionName.equals(functionName)) {
                return;
            }
        }
        FunctionSettingsBody body = new FunctionSettingsBody();
        body.functionClass = functionClass;
        body.functionName = functionName;
        body.functionIcon = functionIcon;
        body.isDefineFunc = isDefineFunc;
        body.plusFunctionType = type;
        defaultPlusFunctions.add(body);
    }

    public void clearAllDefaultPlusFunctions() {
        defaultPlusFunctions.clear();
    }

    public List<FunctionSettingsBody> getAllDefaultPlusFunctions() {
        return defaultPlusFunctions;
    }

    /**
     * 应用自定义的功能
     */
    public List<FunctionSettingsBody> getAllDefinePlusFunctions() {
        return definePlusFunctions;
    }

    /**
     * 检查权限, 缺少时向用户申请
     *
     * @return 0 权限都已授予, 1 有权限未授予 (已发起申请)
     */
    public int setPermissions(Activity activity, int requestCode, String[] permissions) {
        // Returns 0 without asking when every permission is granted, including for an empty array.
        // Otherwise only the missing permissions are requested, and the user's answer arrives in
        // the activity's permission-result callback with requestCode.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return 0;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return 1;
    }
}
