/*
 * Settings screen whose rows open the change-password, about and help pages, clear the image and
 * app caches, call the service number and log out. The base activity drives the order: initView
 * binds the rows, initData reads the version name and cache size, setListener routes every row
 * click to doClick, and fillData shows the size and hides the logout row for guests. Calling the
 * service number goes through PermissionUtil with request code 3; the system's answer returns
 * through onRequestPermissionsResult into mPermission, whose onGranted dials.
 */
package com.welnono.mtha_app_android.mine.ui;

import android.Manifest;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.WebViewActivity;
import com.welnono.mtha_app_android.mine.ui.login.ChangePwdActivity;
import com.welnono.mtha_app_android.mine.ui.login.LoginActivity;
import com.welnono.mtha_app_android.mine.util.AppUtils;
import com.welnono.mtha_app_android.mine.util.UserManager;
import com.welnono.mtha_app_android.shopcar.util.ShopCarManager;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DataCleanManager;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.PermissionUtil;
import com.welnono.mtha_app_android.util.StringConstants;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SettingActivity extends BaseActivity {
    private ProgressDialog pd;
    private RelativeLayout rlService, rlHelp, rlAbout, rlClear, rlChange,rlLoginOut;
    /**
     * code holds the app version name; size holds the formatted cache total shown in tvSize.
     */
    private String code, size;
    private TextView tvSize;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_setting);
        setTitleMsg("设置");
        tvSize = (TextView) findViewById(R.id.tv_file_size);
        rlAbout = (RelativeLayout) findViewById(R.id.activity_setting_ll_about);
        rlClear = (RelativeLayout) findViewById(R.id.activity_setting_ll_clear);
        rlChange = (RelativeLayout) findViewById(R.id.activity_setting_ll_change);
        rlHelp = (RelativeLayout) findViewById(R.id.activity_setting_ll_help);
        rlService = (RelativeLayout) findViewById(R.id.activity_setting_ll_service);
        rlLoginOut=(RelativeLayout)findViewById(R.id.activity_setting_ll_login_out);
    }

    @Override
    protected void initData() {
        code = AppUtils.getAppVersionName(getApplicationContext());
        try {
            // If this throws, size keeps null, and fillData's string concatenation then displays
            // the text null.
            size = DataCleanManager.getTotalCacheSize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        rlLoginOut.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        rlClear.setOnClickListener(this);
        rlChange.setOnClickListener(this);
        rlHelp.setOnClickListener(this);
        rlService.setOnClickListener(this);
    }

    @Override
    protected void fillData() {
        super.fillData();
        tvSize.setText("" + size);
        // The logout row shows only while UserManager reports a logged-in user, as judged when
        // fillData runs.
        if(UserManager.getInstance().getLogin()){
            rlLoginOut.setVisibility(View.VISIBLE);
        }else{
            rlLoginOut.setVisibility(View.GONE);
        }
    }

    @Override
    public void doClick(View v) {
        super.doClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.activity_setting_ll_change://修改密码
                // Logged-in users go straight to password change, while guests are sent to the
                // login screen instead, both with the same left-push transition.
                if (UserManager.getInstance().getLogin()) {
                    intent = new Intent(this, ChangePwdActivity.class);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(this);
                }else{
                    intent=new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(this);
                }
                break;
            case R.id.activity_setting_ll_clear://清除缓存
                String size2="";
                // The image loader's disk and memory caches are cleared first, then the app caches
                // through DataCleanManager, and only after that is the total measured again so the
                // label reflects the cleared state.
                ImageLoader.getInstance().clearDiskCache();
                ImageLoader.getInstance().clearMemoryCache();
                DataCleanManager.clearAllCache(this);
                try {
                    size2 = DataCleanManager.getTotalCacheSize(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The label and success dialog appear only when the new total is exactly "0K"; any
                // other value, or an exception that leaves size2 empty, keeps the old text and
                // shows nothing.
                if("0K".equals(size2)){
                    tvSize.setText(""+size2);
                    DialogUtil.showSignDiolag(this, getString(R.string.hint_remove_success));
                }
                break;
            case R.id.activity_setting_ll_about://关于我们
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                AnimUtil.pushLeftInAndOut(this);
                break;
            case R.id.activity_setting_ll_help://帮助中心
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "http://s.site.example/doc/help/2017071001/#/");
                startActivity(intent);
                AnimUtil.pushLeftInAndOut(this);
                break;
            case R.id.activity_setting_ll_service:
                // The confirm dialog shows the phone string resource; confirming requests
                // CALL_PHONE with code 3, the code mPermission.onGranted maps to dialling.
                DialogUtil.showConfirmDiolag(this,getResources().getString(R.string.phone), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PermissionUtil.checkPermissions(SettingActivity.this, 3, mPermission, Manifest.permission.CALL_PHONE);
                    }
                });
                break;
            case R.id.activity_setting_ll_login_out://退出登录
              DialogUtil.showDialog(this, "是否退出登录？", "退出", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the confirm button (dialog_sure) acts; any other view id in the
                        // dialog falls through without logging out.
                        switch (view.getId()) {
                            case R.id.dialog_sure:
                                // Logout clears the login flag, tells cart listeners to refresh
                                // with SHOPCAR_UPDATE, cancels this app's notifications, then
                                // closes the screen with a right-push transition.
                                UserManager.getInstance().setLogin(false);
                                ShopCarManager.getInstance().notifyShopCar(StringConstants.SHOPCAR_UPDATE);
                                deleteNotification(mContext);
                                finish();
                                AnimUtil.pushRightInAndOut(SettingActivity.this);
                                break;
                        }
                    }
                });
                break;
        }
    }
    private void deleteNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);  //删通知
        // cancelAll removes every notification this app has posted, not only ones tied to
        // settings.
        notificationManager.cancelAll();//删除所有通知
    }
    //权限回调接口
    public PermissionUtil.IPermission mPermission = new PermissionUtil.IPermission() {
        @Override
        public void onGranted(int requestCode) {
            switch (requestCode) {
                case 3:
                    DialogUtil.toPhone(SettingActivity.this.mContext);
                    break;
            }
        }

        @Override
        public boolean showRational(int requestCode) {
            switch (requestCode) {
                case 9:
                    return true;
                default:
                    return false;
            }
        }
    };
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Handing mPermission to PermissionUtil here is the route by which a runtime grant reaches
        // onGranted.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults, mPermission);
    }
}
