/*
 * Rescales an activity's display metrics so the screen width always equals 360dp while keeping the
 * original font-scale ratio, and can put the original metrics back. The first setCustomDensity
 * call snapshots the application's density values into static fields. restore reuses that snapshot
 * and does nothing if no snapshot has been taken yet.
 */
package cn.lorrolor.utils.common;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

/**
 * 聊窗按 360dp 宽度适配屏幕密度，退出时还原
 */
public class XNScreenTool {

    private static float sNoncompatDensity;
    private static int sNoncompatDensityDpi;
    private static float sNoncompatScaledDensity;

    public static void setCustomDensity(Activity activity, Application application) {
        DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();
        // The snapshot is taken once, on the first call, and kept for the life of the process.
        if (sNoncompatDensity == 0) {
            sNoncompatDensity = appDisplayMetrics.density;
            sNoncompatDensityDpi = appDisplayMetrics.densityDpi;
            sNoncompatScaledDensity = appDisplayMetrics.scaledDensity;
        }
        // For example, 1080 px wide gives density 3.0; with an original density of 2.75 and
        // scaledDensity of 3.3 (ratio 1.2), scaledDensity becomes 3.6.
        float targetDensity = appDisplayMetrics.widthPixels / 360f;
        float targetScaledDensity = targetDensity * (sNoncompatScaledDensity / sNoncompatDensity);
        // The int cast truncates: density 3.0 gives 480 dpi, and 720 px wide gives 2.0 and 320
        // dpi.
        int targetDensityDpi = (int) (160 * targetDensity);
        DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        activityDisplayMetrics.density = targetDensity;
        activityDisplayMetrics.scaledDensity = targetScaledDensity;
        activityDisplayMetrics.densityDpi = targetDensityDpi;
    }

    public static void restore(Activity activity) {
        if (sNoncompatDensity == 0) {
            return;
        }
        DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        activityDisplayMetrics.density = sNoncompatDensity;
        activityDisplayMetrics.scaledDensity = sNoncompatScaledDensity;
        activityDisplayMetrics.densityDpi = sNoncompatDensityDpi;
    }
}
