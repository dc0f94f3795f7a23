/*
 * Confirms a submitted application; its single button calls BaseApplication.delete() and then
 * opens FirstPageActivity.
 */
package com.welnono.mtha_app_android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseApplication;

/**
 * <p>申请提交成功页面</p >
 */
public class ApplySuccessActivity extends Activity {

    private Button btn_finish_applysuccess;
    private LinearLayout ll_applysuccess;
    /**
     * Kept as a field because the click listener uses it after onCreate returns.
     */
    private BaseApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_success);
        myApplication = BaseApplication.getInstance();
        // This screen joins BaseApplication's tracking before the button can call delete().
        myApplication.addActivity(this);
        initViews();
        btn_finish_applysuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除所有页面
                myApplication.delete();

                // FirstPageActivity starts only after delete() returns, and this activity never
                // calls finish() itself.
                Intent intent = new Intent(ApplySuccessActivity.this, FirstPageActivity.class);
                startActivity(intent);
            }
        });


    }

    private void initViews() {
        //提交成功按钮
        btn_finish_applysuccess = (Button) findViewById(R.id.btn_finish_applysuccess);
        //提交成功图片+按钮布局文件
        ll_applysuccess = (LinearLayout) findViewById(R.id.ll_applysuccess);
    }
}
