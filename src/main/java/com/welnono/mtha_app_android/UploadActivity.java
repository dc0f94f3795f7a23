/*
 * Shows an app update prompt built from the UploadBean passed in the launching intent: it displays
 * the version description and offers a close button and an update button. Update starts an APK
 * download through ApkDownloader and then finishes; close only finishes. Both paths end in
 * onDestroy, which sends a "main_close" broadcast when the bean's isMustUpd is 0.
 */
package com.welnono.mtha_app_android;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.home.bean.UploadBean;
import com.welnono.mtha_app_android.util.update.ApkDownloader;

public class UploadActivity extends BaseActivity {


    private ImageView imgClose;
    private TextView tvContent, tvUpdate;
    //升级的bean
    private UploadBean uploadBean;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_upload);
        // Touches outside the window do not close it, so the user has to choose close or update.
        setFinishOnTouchOutside(false);
        imgClose = (ImageView) findViewById(R.id.activity_upload_img_close);
        tvContent = (TextView) findViewById(R.id.activity_upload_tv_content);
        tvUpdate = (TextView) findViewById(R.id.activity_upload_tv_update);
    }

    @Override
    protected void initData() {
        uploadBean = (UploadBean) getIntent().getSerializableExtra("uploadBean");
    }

    @Override
    protected void setListener() {
        super.setListener();
        imgClose.setOnClickListener(this);
        tvUpdate.setOnClickListener(this);
    }

    @Override
    protected void fillData() {
        super.fillData();
        // The bean comes from initData; without the extra the description text is simply left
        // unset.
        if (uploadBean != null) {
            tvContent.setText(uploadBean.versionDesc);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_upload_img_close:
                finish();
                break;
            case R.id.activity_upload_tv_update:
                // The download is started before finish(), so it runs independently of this
                // screen.
                downLoad(this, uploadBean.downloadUrl);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both buttons lead here through finish(), so the broadcast goes out for either choice
        // whenever isMustUpd is 0.
        if (uploadBean.isMustUpd == 0) {
            sendBroadcast(new Intent("main_close"));
        }
    }

    //下载apk的相关操作
    public static void downLoad(Context context, String apkUrl) {
        // Passes the launcher icon resource and the app name along with the URL, and null as the
        // load state.
        ApkDownloader apkDownloader = new ApkDownloader(context, apkUrl, R.mipmap.ic_launcher, context.getString(R.string.app_name));
        apkDownloader.setLoadState(null);
        apkDownloader.downLoadApp();
    }
}
