/*
 * Downloads an update APK with the system DownloadManager, or opens the installer for a finished
 * earlier download that is a newer build of this app. download() reads the last id saved in shared
 * preferences and checks it with getDownloadStatus. It then either reuses the file through compare
 * and startInstall, or enqueues a new request with downloadApk, which saves the new id back. The
 * manager is fetched once per instance and shared by these steps.
 */
package com.welnono.mtha_app_android.util.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;

import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.util.SharedPrefUtil;

import java.io.File;

public class DownloadUtils {
    private static final String TAG = DownloadUtils.class.getSimpleName();
    private Context mContext;
    private String downloadUrl;
    private DownloadManager downloadManager;

    public DownloadUtils(Context context) {
        this.mContext = context;
    }

    /**
     * Fetched lazily from the application context and cached, so later queries, enqueues and
     * removes all go to the same manager.
     */
    public DownloadManager getDM() {
        if (this.downloadManager == null) {
            this.downloadManager = (DownloadManager) this.mContext
                    .getApplicationContext()
                    .getSystemService(Context.DOWNLOAD_SERVICE);
        }
        return downloadManager;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * A successful download that is a newer build of this app goes to the installer. Any other
     * finished file is removed and fetched again, as is a failed or vanished one (status -1).
     * Pending, running or paused downloads match no case, so nothing new is enqueued.
     */
    public void download(String url) {
        this.downloadUrl = url;
        long DownLoadId = SharedPrefUtil.get("downloadId", -1L);
        if (DownLoadId != -1L) {
            int status = getDownloadStatus(DownLoadId);
            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    LogUtil.d("downloadId=" + DownLoadId + " ,status = STATUS_SUCCESSFUL");
                    Uri uri = getDownloadUri(DownLoadId);
                    // A null URI means the manager has no file for this id, so control falls
                    // through to a new download.
                    if (uri != null) {
                        if (compare(mContext, uri)) {
                            LogUtil.d("start install UI with local apk");
                            startInstall(mContext, uri);
                            return;
                        } else {
                            getDM().remove(DownLoadId);
                        }
                    }
                    downloadApk(url, "");
                    break;
                case DownloadManager.STATUS_FAILED:
                case -1:
                    LogUtil.d("download failed " + DownLoadId);
                    downloadApk(url, "");
                    break;
            }
        } else {
            downloadApk(url, "");
        }

    }

    /**
     * Returns the new id, or 0 when the Request constructor rejects the URL, e.g. one whose scheme
     * is not http or https. The file is saved in the app's external Downloads directory.
     */
    public long downloadApk(String downLoadUrl, String description) {
        if (Build.VERSION.SDK_INT >= 24) {
            // Installs an empty VM policy, which turns off any VM-level StrictMode checks.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        String url = downLoadUrl;
        // Keeps the last path segment, e.g. "a/b/app-2.apk" gives "app-2.apk"; with no slash,
        // lastIndexOf returns -1 and the whole string is kept.
        String appName = url.substring(url.lastIndexOf("/") + 1);
        DownloadManager.Request request;

        try {
            request = new DownloadManager.Request(Uri.parse(url));
        } catch (Exception e) {
            LogUtil.d(TAG, "downLoad failed :%s" + e.getLocalizedMessage());
            return 0;
        }
        request.setTitle("Example App");
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.
                setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, appName);
        if (Build.VERSION.SDK_INT >= 24) {
            request.setRequiresDeviceIdle(false);
            request.setRequiresCharging(false);
        }
        request.setMimeType("application/vnd.android.package-archive");
        if (Build.VERSION.SDK_INT >= 11) {
            request.allowScanningByMediaScanner();
        }

        long downloadId = getDM().enqueue(request);
        // download() reads this saved id on its next call.
        SharedPrefUtil.put("downloadId", downloadId);
        return downloadId;
    }

    /**
     * Returns a DownloadManager STATUS_* value, or -1 when the cursor is null or has no row for
     * the id.
     */
    public int getDownloadStatus(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = getDM().query(query);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                }
            } finally {
                c.close();
            }
        }
        return -1;
    }

    public Uri getDownloadUri(long downloadId) {
        return getDM().getUriForDownloadedFile(downloadId);
    }

    /**
     * True only when the file parses as an APK with this app's package name and a higher
     * versionCode, e.g. 12 over an installed 11; 11 over 11 is false. A missing or unreadable file
     * gives false, and a failed lookup of this app's own package info gives true.
     */
    public static boolean compare(Context context, Uri uri) {
        boolean dapp = false;
        String realPathUri = getRealPathFromURI(context, uri);
        PackageInfo oldPkgInf = getApkInfo(context, realPathUri);//先获取本地Apk包
        if (oldPkgInf != null) {
            int oldVersionCode;
            String oldPkgName;
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo selfInfo = pm.getPackageInfo(context.getPackageName(), 0);
                //版本对比
                oldPkgName = oldPkgInf.packageName;
                oldVersionCode = oldPkgInf.versionCode;
                dapp = oldPkgName.equals(selfInfo.packageName) && oldVersionCode > selfInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                dapp = true;
            }
        }
        return dapp;
    }

    /**
     * On API 24 and up, reads the DATA column of the provider row; below that, uses the URI's own
     * path. Returns null when no cursor comes back or when reading the column throws.
     */
    private static String getRealPathFromURI(Context context, Uri contentURI) {
        String result = null;
        if (Build.VERSION.SDK_INT >= 24) {
            Cursor cursor = context.getContentResolver().query(contentURI, null, null, null, null);
            if (cursor == null) {
                return null;
            }
            try {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                result = cursor.getString(idx);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        } else {
            result = contentURI.getPath();
        }
        return result;
    }

    private static PackageInfo getApkInfo(Context ctx, String archiveFilePath) {
        if (archiveFilePath == null || !new File(archiveFilePath).exists()) {
            return null;
        }
        PackageManager pm = ctx.getPackageManager();
        return pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context, and the read grant lets
     * the installer open the content URI.
     */
    public static void startInstall(Context context, Uri uri) {
        Intent apkIntent = new Intent(Intent.ACTION_VIEW);
        apkIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        apkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        apkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(apkIntent);
    }
}
