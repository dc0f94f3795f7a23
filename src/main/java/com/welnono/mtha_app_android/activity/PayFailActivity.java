/*
 * Shows a payment-failed screen with two ways out: the right title button starts NewHomeActivity,
 * and the continue button finishes this activity to go back to the screen beneath it. Nothing is
 * read from the launching intent.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseApplication;

public class PayFailActivity extends BaseActivity implements View.OnClickListener {
    private TextView left, middle, right, pay_continue;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_pay_fail);
    }

    @Override
    public void setupView() {
        left = getTextView(R.id.left);
        middle = getTextView(R.id.middle);
        right = getTextView(R.id.right);
        pay_continue = getTextView(R.id.pay_continue);
        middle.setText("支付失败");
        right.setText("返回首页");

        // left is looked up but given no listener, so only these two views reach onClick.
        right.setOnClickListener(this);
        pay_continue.setOnClickListener(this);
        BaseApplication myApplication = BaseApplication.getInstance();
        myApplication.addActivity(this);
    }

    @Override
    public void setModel() {

    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right:
                // Starts the home screen without finishing this one, so this screen stays on the
                // back stack beneath it.
                Intent intent = new Intent(PayFailActivity.this, NewHomeActivity.class);
                startActivity(intent);
                break;
            case R.id.pay_continue:
                PayFailActivity.this.finish();
                break;
        }
    }

}
