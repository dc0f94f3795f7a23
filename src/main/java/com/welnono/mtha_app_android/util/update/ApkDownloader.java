/*
 * Downloads an app package with xUtils into the app's external Downloads folder and opens the
 * system installer when it is done. Progress is shown in one ongoing notification. Callers
 * construct it, optionally set a LoadState, then call downLoadApp. That call creates the
 * notification manager and builder that every callback reuses for the same notification id.
 * Success removes the notification and installs, cancellation removes it, and failure leaves a
 * dismissible "download failed" notice.
 */
package com.welnono.mtha_app_android.util.update;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;

import com.welnono.mtha_app_android.util.LogUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 下载新版本 apk: 通知栏显示进度, 下载完成后打开安装界面。
 */
public class ApkDownloader {
    private static final int NOTIFY_ID = 0x1001;

    private Context mContext;
    private String apkUrl;
    private int iconRes;
    private String appName;
    private LoadState loadState;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;

    /** 下载状态回调 */
    public interface LoadState {
        void onLoading(long total, long current);

        void onSuccess(File apk);

        void onError(Throwable ex);
    }

    public ApkDownloader(Context context, String apkUrl, int iconRes, String appName) {
        // Only the application context is kept, which is why starting the installer below needs
        // FLAG_ACTIVITY_NEW_TASK.
        this.mContext = context.getApplicationContext();
        this.apkUrl = apkUrl;
        this.iconRes = iconRes;
        this.appName = appName;
    }

    public void setLoadState(LoadState loadState) {
        this.loadState = loadState;
    }

    /** apk 保存位置: 应用外部存储 Download 目录下, 文件名取自下载地址 */
    public File getApkFile() {
        // Takes the text after the last slash, so ".../app.apk" gives "app.apk". A URL ending in
        // "/" or carrying a query string falls back to appName + ".apk".
        String name = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
        if (name.length() == 0 || name.contains("?")) {
            name = appName + ".apk";
        }
        return new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
    }

    /** 开始下载 */
    public void downLoadApp() {
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(mContext);
        builder.setSmallIcon(iconRes)
                .setContentTitle(appName)
                .setContentText("正在下载...")
                .setOngoing(true)
                .setProgress(100, 0, false);
        notificationManager.notify(NOTIFY_ID, builder.build());

        final File apk = getApkFile();
        RequestParams params = new RequestParams(apkUrl);
        params.setSaveFilePath(apk.getAbsolutePath());
        // Keeps the saved file at the path getApkFile returns.
        params.setAutoRename(false);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // An unknown length (0 or less) skips the notification update, but LoadState still
                // gets the raw values. The math is done in long before the cast: 3,000,000 of
                // 12,000,000 bytes gives 25.
                if (total > 0) {
                    builder.setProgress(100, (int) (current * 100 / total), false)
                            .setContentText("已下载" + (current * 100 / total) + "%");
                    notificationManager.notify(NOTIFY_ID, builder.build());
                }
                if (loadState != null) {
                    loadState.onLoading(total, current);
                }
            }

            @Override
            public void onSuccess(File result) {
                notificationManager.cancel(NOTIFY_ID);
                if (loadState != null) {
                    loadState.onSuccess(result);
                }
                install(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("apk download failed: " + ex);
                // Progress (0, 0) removes the bar, and ongoing set to false lets the user swipe
                // the notice away.
                builder.setOngoing(false).setProgress(0, 0, false).setContentText("下载失败");
                notificationManager.notify(NOTIFY_ID, builder.build());
                if (loadState != null) {
                    loadState.onError(ex);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                notificationManager.cancel(NOTIFY_ID);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /** 打开系统安装界面 */
    private void install(File apk) {
        // The empty policy replaces the whole VM policy of the process, not just the file Uri
        // check.
        if (Build.VERSION.SDK_INT >= 24) {
            // file:// 地址交给安装器, 需要放开 VmPolicy 的文件 Uri 检查
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // Required because mContext is the application context, not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
