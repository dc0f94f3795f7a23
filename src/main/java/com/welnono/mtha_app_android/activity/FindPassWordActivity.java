/*
 * Runs password recovery in two steps on one layout: the find_next panel requests a verification
 * code, then the find_ok panel takes the new password twice. Tapping get-code starts a
 * java.util.Timer whose background task posts the remaining seconds to handler once a second;
 * handler, on the main thread, shows the countdown and keeps both step buttons unclickable until
 * the count reaches 0, then re-enables them and cancels the timer. The "next" button switches
 * panels, and the "complete" button compares the two password fields.
 */
package com.welnono.mtha_app_android.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseApplication;
import com.welnono.mtha_app_android.utils.T;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码的界面
 */
public class FindPassWordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 界面的组件
     */
    private Button find_get_code;
    private Button find_in_next;
    private Button find_cpmplete;
    private TextView left, middle, find_isend;
    private LinearLayout find_ok, find_next;
    private EditText find_input_pwd, find_reinput_pwd, find_input_code;

    /**
     * 定时器
     */
    int time = 60;
    private Timer timer;
    private Handler handler;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_find_pass_word);
    }

    @Override
    public void setupView() {
        initView();
        /**
         * 倒计时显示
         */
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //如果已经到了1秒以下，就不需要在计时
                if (msg.what > 0) {
                    find_get_code.setText("重新获取(" + msg.what + "s)");
                    find_get_code.setClickable(false);
                    find_in_next.setClickable(false);
                } else {
                    find_get_code.setClickable(true);
                    find_in_next.setClickable(true);
                    find_get_code.setText("重新获取");
                    // Stops further ticks once 0 arrives, so after about 61 seconds the button
                    // reads "重新获取" and the next tap starts a new countdown.
                    timer.cancel();
                }
            }

        };

        //组件的初始化
        left.setBackgroundResource(R.mipmap.img_gk_right_black);
        // The screen opens on the code-request step: the find_next panel is shown, and both the
        // find_ok panel and the "sent" notice are hidden.
        middle.setText("获取验证");
        find_isend.setVisibility(View.GONE);
        find_ok.setVisibility(View.GONE);
        find_next.setVisibility(View.VISIBLE);

        //事件绑定
        left.setOnClickListener(this);
        find_get_code.setOnClickListener(this);
        find_in_next.setOnClickListener(this);
        find_cpmplete.setOnClickListener(this);

        //绑定Activity
        BaseApplication myApplication = BaseApplication.getInstance();
        // Registers this screen in BaseApplication's activity list.
        myApplication.addActivity(this);

    }

    protected void initView() {
        left = getTextView(R.id.left);
        middle = getTextView(R.id.middle);
        find_isend = getTextView(R.id.find_isend);
        find_ok = getLinearLayout(R.id.find_ok);
        find_next = getLinearLayout(R.id.find_next);
        find_input_pwd = getEditText(R.id.find_input_pwd);
        find_reinput_pwd = getEditText(R.id.find_reinput_pwd);
        find_input_code = getEditText(R.id.find_input_code);
        find_cpmplete = getButton(R.id.find_cpmplete);
        find_get_code = getButton(R.id.find_get_code);
        find_in_next = getButton(R.id.find_in_next);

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
            case R.id.find_cpmplete:
                //完成操作
                String first = find_input_pwd.getText().toString();
                String second = find_reinput_pwd.getText().toString();
                // The warning appears only when both fields are empty; if just one is empty, the
                // equality check below runs instead.
                if (first.equals("") && second.equals("")) {
                    T.showShort(this, "输入不能为空");
                } else {
                    if (first.equals(second)) {

                    }
                }
                break;
            case R.id.find_get_code:
                //重新获取验证码的操作
                find_isend.setVisibility(View.VISIBLE);

                // Every tap cancels any earlier Timer and starts a fresh one from 60; the
                // button is set unclickable only once the first tick lands a second later.
                if (timer != null) {
                    timer.cancel();
                }
                time = 60;
                timer = new Timer();
                // A delay and period of 1000 ms make the first message arrive one second after the
                // tap and then once a second after that.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Each tick builds a new Message, because a Message already handed to
                        // sendMessage must not be reused.
                        Message msg = new Message();
                        msg.what = time--;
                        handler.sendMessage(msg);
                    }
                }, 1000, 1000);
                break;

            case R.id.find_in_next:
                //点击下一步的事件
                middle.setText("密码找回");
                find_isend.setVisibility(View.GONE);
                find_ok.setVisibility(View.VISIBLE);
                find_next.setVisibility(View.GONE);

                break;

        }
    }
}
