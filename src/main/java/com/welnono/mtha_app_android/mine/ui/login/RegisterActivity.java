/*
 * Runs the registration screen where the user enters a phone number. Registering checks the number
 * locally and then posts it to the account-check endpoint. On success it opens
 * RegisterCodeActivity for a result with the number. On failure it shows a dialog chosen by the
 * server error code, and the "already registered" case offers a jump to LoginActivity. A text
 * watcher and a focus listener keep the delete icon and the register button background in step
 * with the field. When the code screen returns result 101, this screen passes it back to its own
 * caller and finishes, so the whole flow closes together.
 */
package com.welnono.mtha_app_android.mine.ui.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.base.WebViewActivity;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.KeyBoard;
import com.welnono.mtha_app_android.util.RequestResultListener;

import org.xutils.http.RequestParams;

/**
 * @desc 注册页面
 */
public class RegisterActivity extends BaseActivity {
    private TextView tvRegister;//注册
    private TextView tvAgreement;//协议
    private EditText etPhone; //手机号
    private ImageView imgDeletePhone;//删除手机号
    private ImageView imgBack;//返回
    /**
     * Set to false just before the account check is sent, and back to true on any server reply or
     * on a request error.
     */
    private boolean clickAble = true;
    private RelativeLayout rlTitle;
    /**
     * Holds the trimmed number captured when register is clicked; the request callbacks and
     * toLogin read it, so they use the number that was sent even if the field changes while the
     * request runs.
     */
    private String strPhone; //判断的手机号

    @Override
    protected void initView() {
        // Must come before the findViewById calls below, since they look up views in this layout.
        setContentViewRes(R.layout.activity_register);
        hidenTop();
        rlTitle = (RelativeLayout) findViewById(R.id.rl_register);
        etPhone = (EditText) findViewById(R.id.activity_register_et_phone);
        tvRegister = (TextView) findViewById(R.id.activity_register_tv_register);
        tvAgreement = (TextView) findViewById(R.id.activity_register_tv_agreement);
        imgDeletePhone = (ImageView) findViewById(R.id.activity_register_img_delete_phone);
        imgBack = (ImageView) findViewById(R.id.activity_register_img_back);
    }

    @Override
    protected void initData() {
        //设置下划线
        tvAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //设置抗锯齿效果
        tvAgreement.getPaint().setAntiAlias(true);
    }

    @Override
    protected void setListener() {
        super.setListener();
        tvRegister.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        imgDeletePhone.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Checks the raw text without trimming, so a field holding only spaces counts as
            // non-empty here and shows the delete icon and the active background.
            @Override
            public void afterTextChanged(Editable editable) {
                /**
                 * 设置删除键的显隐
                 * 设置登录按钮的是否可用
                 */
                if (TextUtils.isEmpty(editable.toString())) {//账号为空
                    imgDeletePhone.setVisibility(View.GONE);
                    tvRegister.setBackgroundResource(R.drawable.shape_login_gray);
                } else {
                    imgDeletePhone.setVisibility(View.VISIBLE);
                    tvRegister.setBackgroundResource(R.drawable.login_chick_bg);
                }
            }
        });
        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                /**
                 * 获得焦点时候：
                 *
                 * 账号有内容 删除键显示
                 * 账号无内容 删除键隐藏
                 */
                if (focus) {
                    if (!TextUtils.isEmpty(etPhone.getText().toString().trim()))
                        imgDeletePhone.setVisibility(View.VISIBLE);
                    else
                        imgDeletePhone.setVisibility(View.GONE);
                } else {
                    /**
                     * 丢失焦点 删除键消失
                     */
                    imgDeletePhone.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void fillData() {
        super.fillData();
    }

    @Override
    public void doClick(View v) {
        super.doClick(v);
        switch (v.getId()) {
            case R.id.activity_register_img_back://返回
                KeyBoard.dismissKeyBoard(RegisterActivity.this, etPhone);
                finish();
                AnimUtil.pushRightInAndOut(this);//右侧进右侧出
                break;
            case R.id.activity_register_img_delete_phone:
                //删除电话号码
                KeyBoard.dismissKeyBoard(RegisterActivity.this, etPhone);
                // Clearing the text fires the text watcher's empty branch, which hides the delete
                // icon and turns the register button gray again.
                etPhone.setText("");
                break;
            case R.id.activity_register_tv_register:
                //注册
                strPhone = etPhone.getText().toString().trim();
                // An empty field does nothing at all, with no dialog and no request.
                if (!TextUtils.isEmpty(strPhone)) {
                    // Checks only the length and the first character, for example "13800000000"
                    // (11 characters, leading 1) passes, "1380000" (7 characters) and
                    // "23800000000" (leading 2) show the invalid-number dialog, and a 12-character
                    // string starting with 1 also passes, since digits are not checked.
                    if (strPhone.length() >= 11 && strPhone.startsWith("1")) {
                        clickAble = false;
                        doRequest();
                    } else
                        DialogUtil.showDialog(mContext, "您输入的是一个无效的手机号码");
                }
                break;
            case R.id.activity_register_tv_agreement:
                //协议
                Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
                // WebViewActivity reads the page to show from the "url" extra.
                intent.putExtra("url", "http://www.service.example/app/xieyi.html");
                startActivity(intent);
                AnimUtil.pushLeftInAndOut(this);
                break;
            default:
                break;
        }

    }

    /**
     * Shows the loading dialog and posts the trimmed number as "account"; the success callback
     * closes the dialog and decides the next screen.
     */
    private void doRequest() {
        showLoadDialog();
        //检查手机号
        RequestParams params = new RequestParams("https://api.service.example/v1/index/checkAccount?");
        params.addParameter("account", strPhone);
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                closeLoadDialog();
                if (result.success) {
                    //进入获取验证码页面
                    Intent intent = new Intent(mContext, RegisterCodeActivity.class);
                    intent.putExtra("phone", strPhone);
                    // Request code 101 pairs with onActivityResult below, which reacts to result
                    // code 101 coming back from the code screen.
                    startActivityForResult(intent, 101);
                    AnimUtil.pushLeftInAndOut(RegisterActivity.this);
                    clickAble = true;
                } else {
                    clickAble = true;
                    // Error code "0010017" gives the already-registered dialog; "0010021" gives a
                    // fixed invalid-number message, and any other code shows the server's errMsg
                    // text.
                    if ("0010017".equals(result.errCode)) {
                        DialogUtil.showDialog(mContext, "您输入的手机号码已注册", "登录", "重新输入", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.dialog_cancel:
                                        // The cancel button ("重新输入") clears the field so a new
                                        // number can be typed; the confirm button ("登录") goes to
                                        // the login screen.
                                        etPhone.setText("");
                                        break;
                                    case R.id.dialog_sure:
                                        toLogin();
                                        break;
                                }
                            }
                        });
                    } else if ("0010021".equals(result.errCode)) {
                        DialogUtil.showDialog(mContext, "您输入的是一个无效的手机号");
                    }else {
                        DialogUtil.showDialog(mContext, result.errMsg);
                    }
                }
                return true;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                clickAble = true;
            }
        });
    }

    /**
     * Passes the number to LoginActivity as "phone"; this screen is not finished, so it stays on
     * the back stack.
     */
    private void toLogin() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.putExtra("phone",strPhone);
        startActivity(intent);
        AnimUtil.pushRightInAndOut(RegisterActivity.this);//右侧进右侧出
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tests only resultCode, not requestCode: any child that returns 101 makes this screen
        // return 101 to its caller and close.
        if (resultCode == 101) {
            setResult(101);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key finishes the screen and consumes the event, without the keyboard
        // dismissal or slide animation used by the back icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any message this handler receives shows the soft keyboard for the phone field.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            KeyBoard.showKeyBoard(RegisterActivity.this, etPhone);
        }
    };
}
