/*
 * Reads the app's own version name from the package manager. A missing package or a null name
 * becomes an empty string, so callers never get null.
 */
package com.welnono.mtha_app_android.mine.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppUtils {

	/** 应用版本名(versionName), 读取失败时返回空串 */
	public static String getAppVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
