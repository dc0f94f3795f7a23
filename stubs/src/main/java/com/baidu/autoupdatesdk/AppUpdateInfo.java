// Stand-in for Baidu auto-update's AppUpdateInfo: a newer version offered by Baidu's app store.
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {
    private final String appVersionName;
    private final int appVersionCode;
    private final String appChangeLog;
    private final String appPath;

    public AppUpdateInfo(String appVersionName, int appVersionCode, String appChangeLog, String appPath) {
        this.appVersionName = appVersionName;
        this.appVersionCode = appVersionCode;
        this.appChangeLog = appChangeLog;
        this.appPath = appPath;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppChangeLog() {
        return appChangeLog;
    }

    public String getAppPath() {
        return appPath;
    }
}
