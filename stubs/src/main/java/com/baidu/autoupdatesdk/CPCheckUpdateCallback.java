// Stand-in for Baidu auto-update's CPCheckUpdateCallback: the answer to an update check (both null: no newer version).
package com.baidu.autoupdatesdk;

public interface CPCheckUpdateCallback {
    void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall);
}
