/*
 * Settings screen filled in through BaseActivity's hooks (setContent, setupView). It shows the app
 * version and offers back, about, logout and an update check. Back, by key or by icon, finishes
 * the last two entries of BaseApplication.unDestroyActivityList and opens NewHomeActivity with
 * integrationType "4". The update check uses the Baidu auto-update SDK. MyCPCheckUpdateCallback
 * either installs from a reported install path, shows a dialog with the change log, or reports
 * that the app is up to date. The dialog's button starts a download whose progress
 * UpdateDownloadCallback shows in a ProgressDialog.
 */
package com.welnono.mtha_app_android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseApplication;
import com.welnono.mtha_app_android.util.ActivityUtil;
import com.welnono.mtha_app_android.mine.util.AppUtils;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.T;

/**
 * 设置页面
 * 
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout setting_about;
    private RelativeLayout setting_pingfen;
    private RelativeLayout setting_check;
    private TextView setting_edit;
    private TextView tvfor;
    private Handler hand = new Handler();
    private ImageView iv_setting_back;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key triggers the jump home, and super is still called afterwards, so the
        // default back handling runs as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //直接返回首页
            BaseApplication myApplication = BaseApplication.getInstance();
            // This reads index size-1 and size-2, so the list must hold at least two activities,
            // or get throws IndexOutOfBoundsException.
            myApplication.unDestroyActivityList.get(myApplication.unDestroyActivityList.size() - 1).finish();
            myApplication.unDestroyActivityList.get(myApplication.unDestroyActivityList.size() - 2).finish();
            Intent intent = new Intent(SettingActivity.this, NewHomeActivity.class);
            intent.putExtra("integrationType", "4");
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContent() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void setModel() {
    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    /**
     * The dialog is kept in a field so that the close icon's listener, created before
     * builder.create(), can dismiss it later.
     */
    private AlertDialog alertDialog;
    /**
     * pd is created only in UpdateDownloadCallback.onStart, and onPercent and onStop use it, so
     * they depend on onStart having run first.
     */
    private ProgressDialog pd;
    public static final String TAG = "SettingActivity";


    @Override
    public void setupView() {
        initView();
        /*----------------获得版本号----------------*/
        String code = AppUtils.getAppVersionName(getApplicationContext());
        // If AppUtils returns a version name of "1.2.0", the label reads "For Android V 1.2.0".
        tvfor.setText("For Android V " + code);
        iv_setting_back.setOnClickListener(this);
        setting_edit.setOnClickListener(this);

        setting_about.setOnClickListener(this);
        setting_check.setOnClickListener(this);
        // 添加Activity到容器中
        BaseApplication myApplication = BaseApplication.getInstance();
        myApplication.addActivity(this);
    }

    protected void initView() {
        iv_setting_back = getImageView(R.id.iv_setting_back);
        setting_edit = getTextView(R.id.setting_edit);
        tvfor = getTextView(R.id.tvfor);
        setting_about = getRelativeLayout(R.id.setting_about);
        setting_check = getRelativeLayout(R.id.setting_check);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_setting_back:
                // This does the same as the back-key path in onKeyDown and has the same rule that
                // the list must hold at least two entries.
                BaseApplication myApplication = BaseApplication.getInstance();
                myApplication.unDestroyActivityList.get(myApplication.unDestroyActivityList.size() - 1).finish();
                myApplication.unDestroyActivityList.get(myApplication.unDestroyActivityList.size() - 2).finish();
                Intent intent4 = new Intent(SettingActivity.this, NewHomeActivity.class);
                intent4.putExtra("integrationType", "4");
                startActivity(intent4);
                break;
            case R.id.setting_about:
                //跳转到关于我们页面
                Intent intent2 = new Intent(SettingActivity.this, AboutMineActivity.class);
                startActivity(intent2);
                break;
            case R.id.setting_edit:
                /*
                * 注消按钮调用一下方法返回登录页面.
                * */
                //不能返回设置页面，回到注册页面
                BaseApplication myApplication1 = BaseApplication.getInstance();
                myApplication1.delete();
                SharedPreferences sp = getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit1 = sp.edit();
                edit1.putString("pw","");//密码存取
                edit1.commit();
                // context is not declared in this class, so it is the one BaseActivity provides.
                Intent intent1 = new Intent(context, FirstPageActivity.class);
                startActivity(intent1);

                break;
            case R.id.setting_check://检查更新
                // isFastClick screens out repeated taps. The dialog shown here is dismissed at the
                // start of onCheckUpdateCallback.
                if (!ActivityUtil.isFastClick()) {//重复点击控制
                    DiolagUtil.diolagShow(this);
                    BDAutoUpdateSDK.cpUpdateCheck(this, new MyCPCheckUpdateCallback());//百度更新
                }
                break;
        }
    }

    private class UpdateDownloadCallback implements CPUpdateDownloadCallback {

        @Override
        public void onDownloadComplete(String apkPath) {
            Log.i(TAG, "版本升级++\n onDownloadComplete: " + apkPath);
            // Once the download finishes, the SDK is asked to install the file at the path it
            // returned.
            BDAutoUpdateSDK.cpUpdateInstall(getApplicationContext(), apkPath);
        }

        @Override
        public void onStart() {
            Log.i(TAG, "版本升级++\n Download onStart");
            pd = new ProgressDialog(SettingActivity.this);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setMessage("正在下载更新");
            // The maximum is 100 because onPercent passes the percent value straight to
            // setProgress.
            pd.setMax(100);
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        public void onPercent(int percent, long rcvLen, long fileSize) {
            Log.i(TAG, "版本升级++\n Download onPercent: " + percent + "%");
            pd.setProgress(percent);
        }

        @Override
        public void onFail(Throwable error, String content) {
            Log.i(TAG, "版本升级++\n Download onFail: " + content);
        }

        @Override
        public void onStop() {
            Log.i(TAG, "版本升级++\n Download onStop");
            pd.dismiss();
        }
    }

    private class MyCPCheckUpdateCallback implements CPCheckUpdateCallback {

        @Override
        public void onCheckUpdateCallback(final AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall) {
            DiolagUtil.diolagDismiss();
            // An install path takes priority, so no dialog is shown in that case. Otherwise a
            // non-null info means an update exists, and a null info leads to the "up to date"
            // toast.
            if (infoForInstall != null && !TextUtils.isEmpty(infoForInstall.getInstallPath())) {
                BDAutoUpdateSDK.cpUpdateInstall(getApplicationContext(), infoForInstall.getInstallPath());
            } else if (info != null) {
                DiolagUtil.diolagDismiss();
                Log.i(TAG, "版本升级、、、\n install info: " + info.getAppVersionName() + ", \n" + "verion=" + info.getAppVersionCode() + ", \n"
                        + "change log=" + info.getAppChangeLog() + ", \n" + "Path=" + info.getAppPath());

                String change = info.getAppChangeLog();

                StringBuffer sb = new StringBuffer();
                // Each "<br>" in the change log becomes a line break. For example, "fix A<br>fix
                // B" is shown on two lines.
                sb.append(change.replace("<br>", "\n"));

                AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                final View view = LayoutInflater.from(SettingActivity.this).inflate(R.layout.version_update, null);
                TextView versionName = (TextView) view.findViewById(R.id.versionName);
                TextView updata_info = (TextView) view.findViewById(R.id.updata_info);
                Button btn_updata = (Button) view.findViewById(R.id.btn_updata);
                ImageView verson_close = (ImageView) view.findViewById(R.id.verson_close);

                versionName.setText("v " + info.getAppVersionName());
                updata_info.setText(sb.toString());

                btn_updata.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the button starts the download but leaves the dialog open;
                        // progress is shown in the separate ProgressDialog.
                        BDAutoUpdateSDK.cpUpdateDownload(SettingActivity.this, info, new UpdateDownloadCallback());
                    }
                });
                verson_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // alertDialog is assigned by builder.create() further down, before the
                        // dialog is shown, so it is set by the time this icon can be tapped.
                        alertDialog.dismiss();
                    }
                });
                builder.setView(view);
                alertDialog = builder.create();
                alertDialog.show();
            } else {
                T.showLong(SettingActivity.this, "当前已是最新版!");
            }
        }
    }
}
