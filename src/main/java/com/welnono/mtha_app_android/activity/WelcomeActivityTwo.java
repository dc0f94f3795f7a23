/*
 * Shows the same welcome layout, with the name and club age from identity.xml. Its button opens
 * SetNewPwActivity, where WelcomeActivity opens SetLoginPwActivity. Setup runs in onCreate in
 * order: register with BaseApplication, bind views, fill texts, attach the click listener.
 */
package com.welnono.mtha_app_android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseApplication;

public class WelcomeActivityTwo extends Activity implements View.OnClickListener{

    private TextView tv_name;
    private TextView tv_days;
    private Button btn_perfectInfo;
    private LinearLayout ll_welcome;//欢迎登陆后的界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        //将当前的activity添加到管理器
        BaseApplication myApplication = BaseApplication.getInstance();
        // Registers this screen through addActivity on the single BaseApplication instance, the
        // same as WelcomeActivity.
        myApplication.addActivity(this);

        initViews();

        //显示用户信息
        SharedPreferences sp = getSharedPreferences("identity.xml", MODE_PRIVATE);
        // Missing keys fall back to "0" for club age and empty text for the name. A value stored
        // under either key as a non-String makes getString throw ClassCastException.
        String clubAge = sp.getString("clubAge", "0");
        String userName = sp.getString("userName", "");

        tv_name.setText(userName);
        tv_days.setText(clubAge);
        btn_perfectInfo.setOnClickListener(this);



    }

    private void initViews() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_days = (TextView) findViewById(R.id.tv_days);
        btn_perfectInfo = (Button) findViewById(R.id.btn_perfectInfo);
        ll_welcome = (LinearLayout) findViewById(R.id.ll_welcome);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // btn_perfectInfo is the only view using this listener, so other ids do nothing. This
        // screen is not finished and stays under the new one.
        switch(v.getId()){
            case R.id.btn_perfectInfo://跳转到设置新密码界面
                intent=new Intent(this,SetNewPwActivity.class);
                startActivity(intent);
                break;

        }
    }


}
