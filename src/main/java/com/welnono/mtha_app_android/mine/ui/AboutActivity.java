/*
 * Screen that shows the app's version name and four rows, each opening a fixed web page. It fills
 * BaseActivity's hooks: initView sets the layout and title and finds the views, initData writes
 * the version text, and setListener registers this activity for clicks on the rows. doClick maps
 * the tapped row's id to a URL and opens it in WebViewActivity with a slide transition.
 */
package com.welnono.mtha_app_android.mine.ui;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.WebViewActivity;
import com.welnono.mtha_app_android.mine.util.AppUtils;
import com.welnono.mtha_app_android.util.AnimUtil;

public class AboutActivity extends BaseActivity {
    private TextView tvVersion;
    /**
     * Each row found in initView needs a matching setOnClickListener call and a case in doClick,
     * or tapping it does nothing.
     */
    private RelativeLayout rlSQGF, rlFWTK, rlYSZC, rlMZSM;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_about_mine);
        setTitleMsg("关于我们");
        rlSQGF = findViewById(R.id.activity_about_ll_sqgf);
        rlFWTK = findViewById(R.id.activity_about_ll_fwtk);
        rlYSZC = findViewById(R.id.activity_about_ll_yszc);
        rlMZSM = findViewById(R.id.activity_about_ll_mzsm);
        tvVersion = findViewById(R.id.activity_about_version);
    }

    @Override
    protected void initData() {
        // The label shows whatever AppUtils returns, so a null version name would display as the
        // text null after the prefix.
        String code = AppUtils.getAppVersionName(getApplicationContext());
        tvVersion.setText("版本号：" + code);

    }

    @Override
    protected void setListener() {
        super.setListener();

        rlSQGF.setOnClickListener(AboutActivity.this);
        rlFWTK.setOnClickListener(AboutActivity.this);
        rlYSZC.setOnClickListener(AboutActivity.this);
        rlMZSM.setOnClickListener(AboutActivity.this);
    }

    @Override
    protected void fillData() {
        super.fillData();
    }

    @Override
    public void doClick(View v) {
        // The base handler runs for every tap, including ids not matched below.
        super.doClick(v);
        switch (v.getId()) {
            // Each case builds a new intent and passes its page under the extra key url, the key
            // the receiving activity has to look up. It then starts the intent and applies the
            // slide animation.
            case R.id.activity_about_ll_sqgf:{
                Intent webIntent = new Intent(AboutActivity.this, WebViewActivity.class);
                String url = "http://portal.example/app/gongyue.html";
                webIntent.putExtra("url", url);
                startActivity(webIntent);
                AnimUtil.pushLeftInAndOut(AboutActivity.this);
            }
            break;
            case R.id.activity_about_ll_fwtk:{
                Intent webIntent = new Intent(AboutActivity.this, WebViewActivity.class);
                String url = "http://portal.example/app/xieyi.html";
                webIntent.putExtra("url", url);
                startActivity(webIntent);
                AnimUtil.pushLeftInAndOut(AboutActivity.this);
            }
            break;
            case R.id.activity_about_ll_yszc:{
                Intent webIntent = new Intent(AboutActivity.this, WebViewActivity.class);
                String url = "http://portal.example/app/Personal-aboutPrivacy.html";
                webIntent.putExtra("url", url);
                startActivity(webIntent);
                AnimUtil.pushLeftInAndOut(AboutActivity.this);
            }
            break;
            case R.id.activity_about_ll_mzsm:{
                Intent webIntent = new Intent(AboutActivity.this, WebViewActivity.class);
                String url = "http://portal.example/app/Personal-aboutDisclaimer.html";
                webIntent.putExtra("url", url);
                startActivity(webIntent);
                AnimUtil.pushLeftInAndOut(AboutActivity.this);
            }
            break;
            default:
                break;
        }
    }
}
