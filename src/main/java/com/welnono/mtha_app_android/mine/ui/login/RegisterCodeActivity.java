/*
 * Runs the verification-code step for a phone number passed in the intent. A 60-second countdown
 * on the "get code" label starts on entry, and while it runs the label's own click does nothing.
 * Submitting a six-character code posts it with the number to the code-check endpoint. On success
 * it opens SetPwdActivity for a result, and SetPwd's result 101 or 102 is passed back before this
 * screen finishes. The intoFlag extra picks how the number is shown, the "flag" parameter of both
 * requests and the request code. The counter field `time` is shared by the handler, the click
 * guard and the code request.
 */
package com.welnono.mtha_app_android.mine.ui.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.KeyBoard;
import com.welnono.mtha_app_android.util.RequestResultListener;

import org.xutils.http.RequestParams;

/**
 * @desc 注册 获取验证码验证码 页面
 */

public class RegisterCodeActivity extends BaseActivity {
    private TextView tvPhone;//手机号
    private EditText etCode;//验证码
    private TextView tvCode;//获取验证码
    private TextView tvSubmit;//提交
    private String phone;//电话号码
    /**
     * Defaults to 0 when the extra is missing; 0 sends an empty "flag" and request code 101, any
     * other value sends "11" and request code 102, and 2 also masks the shown number.
     */
    private int intoFlag;//进入该页面的途径
    private String strCode;//验证码
    /**
     * 60 means no countdown is running; any lower value means the handler is counting down once
     * per second.
     */
    private int time = 60;
    private int findFlag = 0;
    private ImageView imgBack;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_register_code);
        hidenTop();
        tvPhone = (TextView) findViewById(R.id.activity_register_code_tv_phone);
        tvSubmit = (TextView) findViewById(R.id.activity_register_code_tv_submit);
        tvCode = (TextView) findViewById(R.id.activity_register_code_tv_code);
        etCode = (EditText) findViewById(R.id.activity_register_code_et_code);
        imgBack = (ImageView) findViewById(R.id.activity_register_img_back);
    }

    @Override
    protected void initData() {
        intoFlag = getIntent().getIntExtra("intoFlag", 0);
        findFlag = getIntent().getIntExtra("findFlag", 0);
        phone = getIntent().getStringExtra("phone");
        // Starts the countdown as soon as the screen opens, so the code button stays idle for the
        // first minute.
        handler.sendEmptyMessage(0);
    }


    @Override
    protected void setListener() {
        super.setListener();
        tvCode.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        etCode.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//监听前的文本

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                temp = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                /**
                 * 设置登录按钮的是否可用
                 */
                if (editable.length() < 6) {
                    tvSubmit.setBackgroundResource(R.drawable.shape_login_gray);
                } else {
                    tvSubmit.setBackgroundResource(R.drawable.login_chick_bg);
                }
            }
        });
    }

    @Override
    protected void fillData() {
        super.fillData();
        if (intoFlag == 2) {
            // Masks the middle digits, for example "13812345678" becomes "+86 138****5678";
            // substring(7, 11) needs a number of at least 11 characters.
            tvPhone.setText("+86 " + phone.substring(0, 3) + "****" + phone.substring(7, 11));
        } else {
            tvPhone.setText("+86 " + phone);
        }
    }

    @Override
    public void doClick(View v) {
        super.doClick(v);
        switch (v.getId()) {
            case R.id.activity_register_img_back://返回
                KeyBoard.dismissKeyBoard(RegisterCodeActivity.this, etCode);
                finish();
                AnimUtil.pushRightInAndOut(this);//右侧进右侧出
                break;
            case R.id.activity_register_code_tv_code:
                KeyBoard.dismissKeyBoard(RegisterCodeActivity.this, etCode);
                // Only starts a request when the counter is back at 60, so taps during the
                // countdown are ignored.
                if (time == 60)
                    getCode();
                break;
            case R.id.activity_register_code_tv_submit:
                strCode = etCode.getText().toString().trim();
                // Any trimmed length other than six does nothing, with no message shown.
                if (!TextUtils.isEmpty(strCode) && strCode.length() == 6)
                    checkCode();
                break;
            default:
                break;
        }
    }

    //验证码校验
    private void checkCode() {
        showLoadDialog();
        RequestParams params = new RequestParams("https://api.service.example/v1/index/checkCode?");
        params.addParameter("account", phone);
        params.addParameter("valCode", strCode);
        // Both checkCode and getCode choose "flag" the same way, so the server sees the same mode
        // for sending and checking the code.
        if (intoFlag == 0)
            params.addParameter("flag", "");
        else
            params.addParameter("flag", "11");
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                closeLoadDialog();
                if (result.success) {
                    //进入设置密码页面
                    Intent intent = new Intent(mContext, SetPwdActivity.class);
                    intent.putExtra("phone", phone);
                    intent.putExtra("intoFlag", intoFlag);//进入该页面的途径
                    // The request code only separates the two entry paths; onActivityResult below
                    // acts on result codes 101 and 102 whatever the request code was.
                    if (intoFlag == 0)
                        startActivityForResult(intent, 101);
                    else
                        startActivityForResult(intent, 102);
                    AnimUtil.pushLeftInAndOut(RegisterCodeActivity.this);
                } else if ("0010008".equals(result.errCode)) {
                    DialogUtil.showDialog(mContext, "验证码不正确，请重新输入");
                    // A wrong code clears the field, which also turns the submit button gray
                    // through the text watcher.
                    etCode.setText("");
                } else if ("0010020".equals(result.errCode)) {
                    DialogUtil.showDialog(mContext, "验证码已失效，请重新获取", "重新获取", "重新输入", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.dialog_cancel:
                                    etCode.setText("");
                                    break;
                                case R.id.dialog_sure:
                                    // The confirm button ("重新获取") calls getCode directly, without
                                    // the time == 60 check that the code label click uses.
                                    getCode();
                                    break;
                            }
                        }
                    });
                } else if ("0010018".equals(result.errCode)) {
                    // The server's errMsg is placed inside the sentence as the wait time before
                    // retrying.
                    DialogUtil.showDialog(mContext, "您的账号操作频繁，请" + result.errMsg + "后再试\n");
                } else {
                    DialogUtil.showDialog(mContext, result.errMsg);
                }
                return true;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    //获取验证码
    private void getCode() {
        showLoadDialog();
        // Asks for a new code by posting to the same account-check endpoint that RegisterActivity
        // calls before opening this screen.
        RequestParams params = new RequestParams("https://api.service.example/v1/index/checkAccount?");
        params.addParameter("account", phone);
        if (intoFlag == 0)
            params.addParameter("flag", "");
        else
            params.addParameter("flag", "11");
        postRequest(params, new RequestResultListener() {

            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    // Restarts the countdown only when the server accepts the request; on failure
                    // the counter stays at 60, so the label can be tapped again at once.
                    handler.sendEmptyMessage(0);
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 101 or 102 from SetPwdActivity is passed on unchanged and this screen finishes,
        // letting RegisterActivity close in turn on 101.
        if (resultCode == 101) {
            setResult(101);
            finish();
        } else if (resultCode == 102) {
            setResult(102);
            finish();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Counts down one step per message, for example from 60 the first message shows
            // "59重新获取" and queues the next one 1000 ms later; the message that finds time at 1
            // resets it to 60 and shows plain "重新获取", which re-enables the code button.
            if (time > 1) {
                time--;
                tvCode.setText(time + "重新获取");
                handler.sendEmptyMessageDelayed(0, 1000);
            } else {
                time = 60;
                tvCode.setText("重新获取");
            }
        }
    };
}
