/*
 * Checks runtime permissions and then either reports them as granted at once, lets the caller
 * explain an earlier refusal, or asks the system for the missing ones. The system's answer has to
 * be routed from the host's onRequestPermissionsResult into the static onRequestPermissionsResult
 * with an IPermission, which calls onGranted only if every result is a grant.
 */
package com.welnono.mtha_app_android.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限: 已有权限直接回调 onGranted, 否则向系统申请, 结果在
 * onRequestPermissionsResult 中转回 onGranted。
 */
public class PermissionUtil {

    public interface IPermission {
        /** 权限都已获得 */
        void onGranted(int requestCode);

        /**
         * 用户曾拒绝过时调用; 返回 true 表示由调用方自己说明原因, 本次不再申请
         */
        boolean showRational(int requestCode);
    }

    public static void checkPermissions(Activity activity, int requestCode, IPermission iPermission,
                                        String... permissions) {
        List<String> denied = new ArrayList<String>();
        boolean rational = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
                // Set when any missing permission was refused before, which gives the caller the
                // chance to explain via showRational.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    rational = true;
                }
            }
        }
        if (denied.isEmpty()) {
            iPermission.onGranted(requestCode);
        } else if (rational && iPermission.showRational(requestCode)) {
            return;
        } else {
            // Only the missing permissions are requested, under the same requestCode that
            // onGranted later receives.
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), requestCode);
        }
    }

    /**
     * @param host 收到结果的 Activity 或 Fragment
     */
    public static void onRequestPermissionsResult(Object host, int requestCode, String[] permissions,
                                                  int[] grantResults, IPermission iPermission) {
        // An empty result array, which the platform delivers when the request is interrupted, is
        // ignored.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            // A single denial ends here with no callback, so the caller hears nothing on refusal.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        iPermission.onGranted(requestCode);
    }
}
