/*
 * Compares against Build.VERSION.SDK_INT, so an equal level returns false.
 */
package cn.lorrolor.chatoperator.util;

import android.os.Build;

public class VersionUtil {

    /**
     * 系统版本是否低于 version
     */
    public static boolean lowerThan(int version) {
        return Build.VERSION.SDK_INT < version;
    }
}
