/*
 * Settings screen with one checkbox for the isShowKFName setting. The checkbox starts from the
 * global value, and each toggle saves a new LocalConfig through NSDKMsgUtils. The back button only
 * closes the screen.
 */
package cn.lorrolor.nsettings;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.lorrolor.base.NBaseActivity;
import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.lorrolor.xnchatui.R;

/**
 * 聊窗设置：是否显示客服名字
 */
public class NtSettingsActivity extends NBaseActivity {

    @Override
    protected int initLayout() {
        return R.layout.nt_activity_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.iv_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        CheckBox cbShowName = (CheckBox) findViewById(R.id.cb_show_kfname);
        // The starting state is read from GlobalUtil, not from a stored LocalConfig.
        cbShowName.setChecked(GlobalUtilFactory.getGlobalUtil().isShowKFName);
        cbShowName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle saves at once; the new LocalConfig sets only this flag.
                LocalConfig localConfig = new LocalConfig();
                localConfig.isShowKFName = isChecked;
                NSDKMsgUtils.getInstance().saveLocalConfig(localConfig);
            }
        });
    }
}
