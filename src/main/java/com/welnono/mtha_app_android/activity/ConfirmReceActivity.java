/*
 * Receipt-confirmation screen: sets its title bar, registers with BaseApplication, closes from the
 * left button and opens CommentActivity from pay_comment.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseApplication;

public class ConfirmReceActivity extends BaseActivity implements View.OnClickListener {
    private TextView left;
    private TextView middle;
    private TextView pay_comment;
    private TextView pay_suc_jifen;


    @Override
    public void setContent() {
        setContentView(R.layout.activity_confirm_rece);
    }

    @Override
    public void setupView() {
        left = getTextView(R.id.left);
        middle = getTextView(R.id.middle);
        pay_suc_jifen = getTextView(R.id.pay_suc_jifen);
        pay_comment = getTextView(R.id.pay_comment);
        // left acts as the back control, so it gets an arrow image as its background and closes
        // the screen when clicked.
        left.setBackgroundResource(R.mipmap.img_gk_right_black);
        middle.setText("确认收货");
        left.setOnClickListener(this);
        pay_comment.setOnClickListener(this);
        // Adds this screen to BaseApplication's tracked activities, the list that other screens
        // act on later.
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
            case R.id.left:
                finish();
                break;
            case R.id.pay_comment:
                // Started with no extras and not for a result, so nothing comes back to this
                // screen.
                Intent intent1 = new Intent(this, CommentActivity.class);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }
}
