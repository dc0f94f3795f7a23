/*
 * Static helpers that read package, build, display and connectivity information, plus recursive
 * deletion, format checks and a click debounce. The only shared state is lastFastClickTime, which
 * is static. Every isFastClick caller in the process shares it, so a click on one screen counts
 * against a click on another within the same second.
 */
package com.welnono.mtha_app_android.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Surface;

import java.io.File;
import java.util.List;

/**
 * 设备、应用与网络相关的工具方法
 */
public class ActivityUtil {

    /**
     * 手机信息
     *
     * @param type 1:应用版本名 2:系统版本 3:手机型号
     */
    public static String getPhoneInfo(Context context, int type) throws PackageManager.NameNotFoundException {
        // Only type 1 can throw NameNotFoundException. Types 2 and 3 read build fields, and any
        // other type returns an empty string.
        switch (type) {
            case 1:
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return info.versionName;
            case 2:
                return Build.VERSION.RELEASE;
            case 3:
                return Build.MODEL;
            default:
                return "";
        }
    }

    /** 应用版本号(versionCode) */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** 渠道名, 取 manifest 中 meta-data UMENG_CHANNEL, 没有时返回空串 */
    public static String getChannelName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // The value is read as an Object and passed through String.valueOf, because meta-data
            // that looks numeric is stored as a number rather than a string.
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }

    /** 当前网络类型: wifi, 2g, 3g, 4g, mobile; 无网络时返回空串 */
    public static String getCurrentNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, returns empty, as does a connected type
        // that is neither wifi nor mobile.
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Mobile subtypes are grouped: HSPA gives 3g, LTE gives 4g, and any subtype not listed
            // gives mobile.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2g";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3g";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4g";
                default:
                    return "mobile";
            }
        }
        return "";
    }

    /** 网络是否可用 */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 是否安装了微信 */
    public static boolean isWeixinAvilible(Context context) {
        // Scans every installed package for com.tencent.mm rather than looking it up by name. A
        // null list returns false.
        List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
        if (infos != null) {
            for (PackageInfo info : infos) {
                if ("com.tencent.mm".equals(info.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** dp 转 px */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3 dp at density
        // 1.5 gives 4.5 + 0.5, which becomes 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 相机预览需要旋转的角度(后置摄像头, 随屏幕方向)
     */
    public static int getPreviewDegree(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degree = 0;
        // Rotation 0 gives 90, 90 gives 0, 180 gives 270 and 270 gives 180; an unexpected value
        // leaves 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                degree = 90;
                break;
            case Surface.ROTATION_90:
                degree = 0;
                break;
            case Surface.ROTATION_180:
                degree = 270;
                break;
            case Surface.ROTATION_270:
                degree = 180;
                break;
        }
        return degree;
    }

    /** 删除目录及其中所有文件 */
    public static void deleteDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            return;
        }
        // listFiles returns null for a plain file or a read error. Then only the final delete
        // runs, so a file path removes that file.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Children are deleted first because a directory must be empty before its own
                    // delete can succeed. Failed deletes are not reported.
                    deleteDir(file.getAbsolutePath());
                } else {
                    file.delete();
                }
            }
        }
        dir.delete();
    }

    private static long lastFastClickTime;

    /** 两次点击间隔不到 1 秒时返回 true(重复点击) */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // A rejected click does not update the stamp. Clicks at 0, 500 and 1200 ms are accepted,
        // rejected and accepted.
        if (time - lastFastClickTime < 1000) {
            return true;
        }
        lastFastClickTime = time;
        return false;
    }

    /** 11 位、1 开头的手机号 */
    public static boolean isMobileNO(String mobiles) {
        // matches covers the whole string: a 1 followed by exactly ten digits. Null returns false.
        return mobiles != null && mobiles.matches("^1\\d{10}$");
    }

    /** 6 位数字邮编 */
    public static boolean isZipNO(String zipString) {
        return zipString != null && zipString.matches("^\\d{6}$");
    }

    /** 邮箱格式 */
    public static boolean isEmail(String email) {
        return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }
}
