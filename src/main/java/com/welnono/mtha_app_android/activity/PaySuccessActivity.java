/*
 * Shows a payment-complete screen with the points earned on the order, plus buttons to go home or
 * to view orders. The points value comes from the "jifen" string extra and is put into the message
 * text unchanged. The right title button starts NewHomeActivity and the see-order button starts
 * NewMyOrderActivity, and neither of them finishes this activity.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseApplication;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {
    private TextView left, middle, right;
    private TextView pay_suc_jifen, pay_suc_see;
    String jifen;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_pay_success);
    }

    @Override
    public void setupView() {
        left = getTextView(R.id.left);
        middle = getTextView(R.id.middle);
        right = getTextView(R.id.right);
        pay_suc_jifen = getTextView(R.id.pay_suc_jifen);
        pay_suc_see = getTextView(R.id.pay_suc_see);
        middle.setText("支付完成");
        right.setText("返回首页");

        // The extra is read once, when the view is set up; the message is the fixed prefix, then
        // jifen, then the fixed suffix, so a value of "50" puts 50 between them.
        jifen = getIntent().getStringExtra("jifen");
        pay_suc_jifen.setText("此单您可获得" + jifen + "积分");

        left.setOnClickListener(this);
        right.setOnClickListener(this);
        pay_suc_see.setOnClickListener(this);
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
                // Both navigation cases start a new activity while this screen stays open beneath
                // it.
                Intent intent = new Intent(PaySuccessActivity.this, NewHomeActivity.class);
                startActivity(intent);
                break;
            case R.id.pay_suc_see:
                Intent intentmyorder = new Intent(PaySuccessActivity.this, NewMyOrderActivity.class);
                startActivity(intentmyorder);
                break;
        }
    }

}
