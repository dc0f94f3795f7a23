/*
 * Shows the landing screen and checks for an app update. Two text entries open other screens and
 * the third shows a confirm dialog with a phone number. The update result arrives in
 * MyCPCheckUpdateCallback: a package already on the device is installed at once, and otherwise,
 * when the server returns update info, a custom dialog shows the version and change log. That
 * dialog's button starts a download reported through UpdateDownloadCallback, which drives a
 * progress dialog and installs the finished package. The alertDialog and pd fields are shared
 * between these callbacks and the dialog listeners.
 */
package com.welnono.mtha_app_android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.utils.DiolagUtil;

public class FirstPageActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "FirstPageActivity";
    private TextView tv_memberApp, tv_memberIdentify, tv_phoneBuy;
    private ProgressDialog pd;
    private AlertDialog alertDialog;
    private View ll_fisrtpage_bg;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_firstpage);
    }

    @Override
    public void setupView() {
        // The check only starts here; its result is handled later in MyCPCheckUpdateCallback.
        checkVesion();
        initViews();
        // Listeners are set after initViews because the view fields stay null until findViewById
        // has filled them.
        tv_memberApp.setOnClickListener(this);
        tv_memberIdentify.setOnClickListener(this);
        tv_phoneBuy.setOnClickListener(this);

    }

    private void checkVesion() {
        // The callback is an inner class, so it can build dialogs on this activity and write its
        // alertDialog field.
        BDAutoUpdateSDK.cpUpdateCheck(this, new MyCPCheckUpdateCallback());
    }

    @Override
    public void setModel() {

    }

    @Override
    public boolean getIntentValue() {
        // Always reports true; this screen reads nothing from its intent.
        return true;
    }

    private void initViews() {
        tv_memberApp = (TextView) findViewById(R.id.tv_memberApp);
        tv_memberIdentify = (TextView) findViewById(R.id.tv_memberIdentify);
        tv_phoneBuy = (TextView) findViewById(R.id.tv_phoneBuy);
        ll_fisrtpage_bg = findViewById(R.id.ll_fisrtpage_bg);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Dispatches on the clicked view id. A click from any other view matches no case and does
        // nothing.
        switch (v.getId()) {
            case R.id.tv_memberApp://会员申请
                intent = new Intent(this, ApplyMemberShipActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_memberIdentify://会员身份验证
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_phoneBuy://电话购买
                // Phone purchase opens a confirm dialog with the number instead of starting
                // another screen.
                DiolagUtil.showConfirmDiolag(this, "010-00000000");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives the result of cpUpdateCheck. It has two cases: a locally stored installable
     * package, or update info from the server.
     */
    private class MyCPCheckUpdateCallback implements CPCheckUpdateCallback {

        @Override
        public void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall) {
            // A non-empty install path means the new package is already on the device, so it is
            // installed directly without any dialog.
            if (infoForInstall != null && !TextUtils.isEmpty(infoForInstall.getInstallPath())) {// 覆盖安装，直接启动新版本
                BDAutoUpdateSDK.cpUpdateInstall(getApplicationContext(), infoForInstall.getInstallPath());

            } else {// 服务器有新版本, 获取新版本最新信息，判断是否需要下载
                // Null info means there is no newer version, and only a log line is written.
                if (null != info) {
                    String gsonString = " install info: " + info.getAppVersionName() + ", \nverion=" + info.getAppVersionCode() +
                            ", \nchange log=" + info.getAppChangeLog() + ", \nPath=" + info.getAppPath();
                    Log.i(TAG, "版本升级、、、\n" + gsonString);
                    String change = info.getAppChangeLog();
                    StringBuffer sb = new StringBuffer();
                    // The change log marks line breaks with <br>, which become newlines for the
                    // TextView. For example, "fix A<br>fix B" shows on two lines.
                    String replace = change.replace("<br>", "\n");
                    sb.append(replace);
                    //更新提示框
                    AlertDialog.Builder builder = new AlertDialog.Builder(FirstPageActivity.this);
                    // The dialog body is inflated without a parent; builder.setView attaches it
                    // further down.
                    View inflate = LayoutInflater.from(FirstPageActivity.this).inflate(R.layout.version_update, null);
                    //获取视图id
                    TextView versionName = (TextView) inflate.findViewById(R.id.versionName);
                    TextView updata_info = (TextView) inflate.findViewById(R.id.updata_info);
                    Button btn_updata = (Button) inflate.findViewById(R.id.btn_updata);
                    ImageView verson_close = (ImageView) inflate.findViewById(R.id.verson_close);
                    //给视图赋值
                    versionName.setText("v " + info.getAppVersionName());
                    updata_info.setText(sb.toString());

                    btn_updata.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starts the download from the dialog button. Start, progress,
                            // completion, failure and stop come back through
                            // UpdateDownloadCallback.
                            BDAutoUpdateSDK.cpUpdateDownload(FirstPageActivity.this, info, new UpdateDownloadCallback());
                        }
                    });
                    verson_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // alertDialog is assigned below, before show(), so it is already set
                            // by the time the close icon can be tapped.
                            alertDialog.dismiss();
                        }
                    });

                    //赋值视图
                    builder.setView(inflate);
                    // Kept in a field so the close listener above can dismiss it; each new check
                    // result replaces it.
                    alertDialog = builder.create();
                    alertDialog.show();


                } else {
                    Log.i(TAG, "当前已是最新版!、、、");
                }

            }
        }

    }

    /**
     * Download callbacks for the update dialog. pd is created in onStart and then used by
     * onPercent and onStop.
     */
    private class UpdateDownloadCallback implements CPUpdateDownloadCallback {
        /**
         * 新版本下载完毕.
         *
         * @param apkPath
         */
        @Override
        public void onDownloadComplete(String apkPath) {
            Log.i(TAG, "版本升级++\n onDownloadComplete: " + apkPath);
            // Installs the package from the path reported for the finished download.
            BDAutoUpdateSDK.cpUpdateInstall(getApplicationContext(), apkPath);

        }

        /**
         * 开始下载回调.
         */
        @Override
        public void onStart() {
            Log.i(TAG, "版本升级++\n Download onStart");
            // Each download start creates a new progress dialog and stores it in pd for the later
            // callbacks.
            pd = new ProgressDialog(FirstPageActivity.this);// 创建进度框
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 进度条的形式是，水平的
            pd.setMessage("正在下载更新");// 设置进度条提示的信息
            // A max of 100 matches the percent values, so 60 fills 60% of the bar.
            pd.setMax(100); // 最大值
            pd.setCancelable(false); // 不可取消
            pd.show();
        }

        /**
         * 下载进度反馈.
         *
         * @param percent for example: 60 is 60%
         */

        @Override
        public void onPercent(int percent, long rcvLen, long fileSize) {
            Log.i(TAG, "版本升级++\n Download onPercent: " + percent + "%");
            // percent goes straight into the bar, scaled against the max of 100 set in onStart.
            pd.setProgress(percent);
        }

        /**
         * 下载异常.
         */
        @Override
        public void onFail(Throwable error, String content) {
            // A failure is only logged here.
            Log.i(TAG, "版本升级++\n Download onFail: " + content);
        }

        /**
         * 停止下载回调.
         */
        @Override
        public void onStop() {
            Log.i(TAG, "版本升级++\n Download onStop");
            // Closes the progress dialog that onStart created.
            pd.dismiss();
        }
    }
}
