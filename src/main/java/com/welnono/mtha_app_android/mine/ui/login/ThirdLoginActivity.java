/*
 * Links a third-party sign-in to an existing phone-and-password account. The launching intent
 * supplies the third-party id, head image URL, an optional push payload and a prefilled phone,
 * while the screen name comes from shared preferences. Text and focus listeners keep the clear
 * icons and login button background in step with the two fields. Pressing login posts a bind
 * request; on success it stores the uuid cookie, the user data and the login flag, shows a
 * confirmation dialog, then opens any pushed content and finishes with result 102. Register and
 * find-password screens are started for result, and onActivityResult reacts to their result codes.
 */
package com.welnono.mtha_app_android.mine.ui.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.hailiao.ui.AudioDetailActivity;
import com.welnono.mtha_app_android.hailiao.ui.CatalogDetailActivity;
import com.welnono.mtha_app_android.hailiao.ui.PhotoDetailActivity;
import com.welnono.mtha_app_android.hailiao.ui.TextDetailActivity;
import com.welnono.mtha_app_android.hailiao.ui.VideoDetailActivity;
import com.welnono.mtha_app_android.home.ui.GluttonDetailActivity;
import com.welnono.mtha_app_android.mine.bean.LoginBean;
import com.welnono.mtha_app_android.mine.bean.ThirdLoginBean;
import com.welnono.mtha_app_android.mine.ui.order.OrderDetailActivity;
import com.welnono.mtha_app_android.mine.util.UserManager;
import com.welnono.mtha_app_android.push.bean.MyPushBean;
import com.welnono.mtha_app_android.shopcar.util.ShopCarManager;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.SharedPrefUtil;
import com.welnono.mtha_app_android.util.Urls;
import com.welnono.mtha_app_android.util.StringConstants;

import java.net.HttpCookie;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;

/**
 * 第三方登录页面
 */

public class ThirdLoginActivity extends BaseActivity {

    private ImageView imgBack;
    private ImageView imgHead;
    private ImageView imgDeletePhone;
    private ImageView imgDeletePwd;
    private ImageView imgPassword;
    private EditText etPhone;
    private EditText etPwd;
    private TextView tvLogin;
    private TextView tvFind;
    private TextView tvRegister;
    private TextView tvNoRegister;
    private TextView tvName;

    /**
     * Third-party id from the "thirdId" extra; sent as "thirdId" in the bind request and forwarded
     * to QuickRegisterActivity.
     */
    private String thirdId;
    /**
     * Third-party head image URL from the "thirdHeadUrl" extra; sent as "headUrl" in the bind
     * request and forwarded under the same key to registration.
     */
    private String thirdHeadUrl;
    private String thirdScreenName;
    private String savePhone;
    /**
     * Trimmed phone and password captured on the login click; bindThird reads these fields rather
     * than the EditTexts, so they must be set before it is called.
     */
    private String strPhone;
    private String strPwd;
    private String saveImage;
    /**
     * 1 when the screen was opened from a push; registration then receives the push data, and
     * toPersonCenter opens the pushed content.
     */
    private int fromPush;
    /**
     * Push payload from the "notifyString" extra; may be null, which toPersonCenter checks before
     * use.
     */
    private MyPushBean pushBean;

    /**
     * Single Intent field reused for every screen this activity starts, including from the
     * wrong-password dialog.
     */
    private Intent intent;
    private boolean isPasswordShown = false;
    /**
     * Mirrors whether the phone field currently has focus.
     */
    private boolean canDelete = true;
    /**
     * Used three ways: as the "fromThird" extra, as the request code for FindPwdActivity, and as
     * the result code that makes onActivityResult clear the password.
     */
    public static final int THIRD_RESULT_CODE = 103;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_third_login);
        hidenTop();
        imgBack = (ImageView) findViewById(R.id.activity_third_login_img_back);
        imgHead = (ImageView) findViewById(R.id.activity_third_login_img_head);
        imgDeletePhone = (ImageView) findViewById(R.id.activity_third_login_img_delete_phone);
        imgDeletePwd = (ImageView) findViewById(R.id.activity_third_login_img_delete_pwd);
        imgPassword = (ImageView) findViewById(R.id.activity_third_login_img_password);
        etPhone = (EditText) findViewById(R.id.activity_third_login_et_phone);
        etPwd = (EditText) findViewById(R.id.activity_third_login_et_pwd);
        tvLogin = (TextView) findViewById(R.id.activity_third_login_tv_login);
        // This id follows another layout's naming; doClick matches the same id, so both must
        // change together.
        tvFind = (TextView) findViewById(R.id.activity_login_tv_find);
        tvRegister = (TextView) findViewById(R.id.activity_third_login_quick_register);
        tvNoRegister = (TextView) findViewById(R.id.activity_third_login_quick_no_register);
        tvName = (TextView) findViewById(R.id.activity_third_login_tv_name);

    }

    @Override
    protected void initData() {
        thirdId = getIntent().getStringExtra("thirdId");
        thirdHeadUrl = getIntent().getStringExtra("thirdHeadUrl");
        // The screen name is read from shared preferences, not from the intent, defaulting to "".
        thirdScreenName = SharedPrefUtil.get("thirdScreenName", "");
        fromPush = getIntent().getIntExtra("fromPush", 0);
        pushBean = (MyPushBean) getIntent().getSerializableExtra("notifyString");
        savePhone = getIntent().getStringExtra("phone");
        // Prefills the phone when the caller passed one; otherwise the field is set empty
        // explicitly.
        if (!TextUtils.isEmpty(savePhone)) {
            etPhone.setText(savePhone);
        } else {
            etPhone.setText("");
        }
        tvName.setText(thirdScreenName + "");
        // Head image URL last saved by a successful bind (see bindThird), read with "" as the
        // default.
        saveImage = SharedPrefUtil.get("head", "");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The activity itself is the listener for all eight clickable views; doClick below
        // switches on their ids.
        imgBack.setOnClickListener(this);
        imgDeletePhone.setOnClickListener(this);
        imgDeletePwd.setOnClickListener(this);
        imgPassword.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvFind.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvNoRegister.setOnClickListener(this);
        // Returning false never consumes a key, so normal key handling still runs.
        etPhone.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the phone also empties the password, which fires the password watcher
                // too. The button is highlighted only when both fields hold text and greyed when
                // either is empty. For example, phone "138" with an empty password stays gray;
                // typing "a" into the password then sees a non-empty phone and switches to
                // login_chick_bg.
                if (TextUtils.isEmpty(s.toString())) {
                    imgDeletePhone.setVisibility(View.GONE);
                    etPwd.setText("");
                    tvLogin.setBackgroundResource(R.drawable.shape_login_gray);
                } else {
                    imgDeletePhone.setVisibility(View.VISIBLE);
                    // Only the background changes here; the button stays clickable and doClick
                    // checks both fields itself.
                    if (!TextUtils.isEmpty(etPwd.getText().toString().trim())) {
                        tvLogin.setBackgroundResource(R.drawable.login_chick_bg);
                    }
                }
            }
        });
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirror of the phone watcher, except clearing the password leaves the phone
                // untouched.
                if (TextUtils.isEmpty(s.toString())) {
                    imgDeletePwd.setVisibility(View.GONE);
                    tvLogin.setBackgroundResource(R.drawable.shape_login_gray);
                } else {
                    imgDeletePwd.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(etPhone.getText().toString().trim())) {
                        tvLogin.setBackgroundResource(R.drawable.login_chick_bg);
                    }
                }
            }
        });
        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                canDelete = hasFocus;
                // The clear icon shows only while the field is focused and its trimmed text is
                // non-empty; losing focus always hides it.
                if (hasFocus && !TextUtils.isEmpty(etPhone.getText().toString().trim())) {
                    imgDeletePhone.setVisibility(View.VISIBLE);
                } else {
                    imgDeletePhone.setVisibility(View.GONE);
                }
            }
        });
        etPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(etPwd.getText().toString().trim())) {
                    imgDeletePwd.setVisibility(View.VISIBLE);
                } else {
                    imgDeletePwd.setVisibility(View.GONE);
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
            case R.id.activity_third_login_img_back:
                // finish() comes first, and the exit animation is applied straight after it.
                finish();
                AnimUtil.pushRightInAndOut(this);
                break;
            case R.id.activity_third_login_img_delete_phone:
                etPhone.setText("");
                break;
            case R.id.activity_third_login_img_delete_pwd:
                etPwd.setText("");
                break;
            case R.id.activity_third_login_img_password:
                // isPasswordShown is true while the password is shown in plain text. Each branch swaps
                // the icon and the transformation, then moves the cursor to the end, because
                // changing the transformation method resets the selection.
                if (isPasswordShown) {
                    //切换成隐藏的图标
                    imgPassword.setImageResource(R.mipmap.ic_pwd_hid);
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    //切换后将EditText光标置于末尾
                    Editable editable = etPwd.getText();
                    Selection.setSelection(editable, editable.length());

                } else {
                    imgPassword.setImageResource(R.mipmap.ic_pwd_show);
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    //切换后将EditText光标置于末尾
                    Editable editable = etPwd.getText();
                    Selection.setSelection(editable, editable.length());
                }
                isPasswordShown = !isPasswordShown;
                break;
            case R.id.activity_third_login_tv_login:
                // Both values are trimmed; if either ends up empty the click does nothing and
                // shows no message.
                strPhone = etPhone.getText().toString().trim();
                strPwd = etPwd.getText().toString().trim();
                if (!TextUtils.isEmpty(strPhone) && !TextUtils.isEmpty(strPwd)) {
                    bindThird(thirdId, thirdHeadUrl);
                }
                break;
            case R.id.activity_third_login_quick_register:
            // Both register entries open the same screen with request code 104; push data goes
            // along only when fromPush is 1.
            case R.id.activity_third_login_quick_no_register:
                intent = new Intent(this, QuickRegisterActivity.class);
                intent.putExtra("thirdId", thirdId);
                intent.putExtra("headUrl", thirdHeadUrl);
                if (fromPush == 1) {
                    intent.putExtra("fromPush", 1);
                    intent.putExtra("notifyString", pushBean);
                }
                startActivityForResult(intent, 104);
                AnimUtil.pushLeftInAndOut(this);
                break;
            case R.id.activity_login_tv_find:
                // The keyboard is toggled away before the find-password screen opens; its result
                // comes back as THIRD_RESULT_CODE.
                hideKeyBoard();
                intent = new Intent(this, FindPwdActivity.class);
                intent.putExtra("fromThird", THIRD_RESULT_CODE);
                startActivityForResult(intent, THIRD_RESULT_CODE);
                AnimUtil.pushLeftInAndOut(this);
                break;
            default:
                break;
        }
    }

    private void hideKeyBoard() {
        // toggleSoftInput flips the keyboard state rather than only hiding it, and HIDE_NOT_ALWAYS
        // leaves a keyboard that was forced open showing.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Opens the screen for a pushed item chosen by refType. Content types parse titleId with
     * Integer.valueOf, which throws NumberFormatException for non-numeric text, while order types
     * 8 and 9 pass the raw string as "orderNumber". Types 0–3 and 6 start for result with request
     * code 1; types 4, 5, 7, 8 and 9 use a plain startActivity. Any other refType opens nothing.
     * For example, refType 6 with titleId "42" opens TextDetailActivity with flag 3 and titleId
     * 42.
     */
    private void toDetail(String titleId, int refType) {
        Intent intent;
        switch (refType) {
            //视频
            case 0:
                intent = new Intent(mContext, VideoDetailActivity.class);
                intent.putExtra("flag", 0);
                intent.putExtra("type", "");
                intent.putExtra("titleId", Integer.valueOf(titleId));
                startActivityForResult(intent, 1);
                AnimUtil.pushLeftInAndOut(this);
                break;
            // 文字
            case 1:
            case 6:
                intent = new Intent(mContext, TextDetailActivity.class);
                intent.putExtra("flag", 3);
                intent.putExtra("type", "");
                intent.putExtra("titleId", Integer.valueOf(titleId));
                startActivityForResult(intent, 1);
                AnimUtil.pushLeftInAndOut(this);
                break;
            // 图片
            case 2:
                intent = new Intent(mContext, PhotoDetailActivity.class);
                intent.putExtra("flag", 2);
                intent.putExtra("type", "0");
                intent.putExtra("titleId", Integer.valueOf(titleId));
                startActivityForResult(intent, 1);
                AnimUtil.pushLeftInAndOut(this);
                break;
            // 音频
            case 3:
                intent = new Intent(mContext, AudioDetailActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("type", "");
                intent.putExtra("titleId", Integer.valueOf(titleId));
                startActivityForResult(intent, 1);
                AnimUtil.pushLeftInAndOut(this);
                break;
            // 吃货食光
            case 4:
            case 5:
                intent = new Intent(mContext, GluttonDetailActivity.class);
                intent.putExtra("flag", 7);
                intent.putExtra("type", "1");
                intent.putExtra("titleId", Integer.valueOf(titleId));
                startActivity(intent);
                AnimUtil.pushLeftInAndOut(this);
                break;
            //图文混排
            case 7:
                intent = new Intent(mContext, CatalogDetailActivity.class);
                intent.putExtra("flag", 7);
                intent.putExtra("type", "1");
                intent.putExtra("titleId", Integer.valueOf(titleId));
                startActivity(intent);
                AnimUtil.pushLeftInAndOut(this);
                break;
            //订单详情
            case 8:
            case 9:
                intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("orderNumber", titleId);
                startActivity(intent);
                AnimUtil.pushLeftInAndOut(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == THIRD_RESULT_CODE) {
            etPwd.setText("");
        } else if (resultCode == 104) {
            setResult(102);
            finish();
        }
    }

    /**
     * 第三方绑定手机号
     */
    private void bindThird(String uid, String headUrl) {
        // The loading dialog is closed at the start of onSuccess.
        showLoadDialog();
        RequestParams params = new RequestParams(Urls.url_login_bind);
        params.addParameter("account", strPhone);
        params.addParameter("password", strPwd);
        // channelId comes from shared preferences with "" as the default; "type" is always sent as
        // "1".
        params.addParameter("channelId", SharedPrefUtil.get("channelId", ""));
        params.addParameter("thirdId", uid);
        params.addParameter("type", "1");
        params.addParameter("headUrl", headUrl);
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                closeLoadDialog();
                if (result.success) {
                    // After a successful bind, the cookie store is scanned and the first cookie
                    // named "uuid" is saved to preferences; if none exists, nothing is stored.
                    DbCookieStore instance = DbCookieStore.INSTANCE;
                    List<HttpCookie> cookies = instance.getCookies();
                    for (HttpCookie cookie : cookies) {
                        String name = cookie.getName();
                        String value = cookie.getValue();
                        if ("uuid".equals(name)) {
                            SharedPrefUtil.put("uuid", value);
                            break;
                        }
                    }
                    // result.data holds the JSON payload; only the account and head URL are copied
                    // into the LoginBean kept by UserManager.
                    ThirdLoginBean thirdLoginBean = gson.fromJson(result.data, ThirdLoginBean.class);
                    //mine界面的头像和手机号
                    LoginBean loginBean = new LoginBean();
                    loginBean.phone = thirdLoginBean.account;
                    loginBean.memberHeadurl = thirdLoginBean.memberHeadurl;
                    UserManager.getInstance().setLoginBean(ThirdLoginActivity.this, loginBean);
                    LogUtil.e(thirdLoginBean.memberHeadurl + "---");
                    // Also persisted under "phone" and "head"; initData reads "head" back into
                    // saveImage.
                    SharedPrefUtil.put("phone", thirdLoginBean.account);
                    SharedPrefUtil.put("head", thirdLoginBean.memberHeadurl);
                    ShopCarManager.getInstance().notifyShopCar(StringConstants.SHOPCAR_UPDATE);
                    //登录成功
                    UserManager.getInstance().setLogin(true);
                    // The button and the cancel listener both call toPersonCenter, so dismissing
                    // the dialog in either way still leaves the screen.
                    DialogUtil.showThirdLoginDialog(ThirdLoginActivity.this, "关联成功", thirdLoginBean.account,
                            "我知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toPersonCenter();
                                }
                            }, new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    toPersonCenter();
                                }
                            });
                    return true;

                } else {
                    // Error codes are matched as strings: a missing account shows a dialog whose
                    // click does nothing, a wrong password offers retry or recovery, and anything
                    // else shows the server's errMsg.
                    if ("0010003".equals(result.errCode)) {
                        DialogUtil.showDialog(ThirdLoginActivity.this, "账户不存在，请重新输入或注册新账号",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                    } else if ("0010004".equals(result.errCode)) {
                        DialogUtil.showDialog(mContext, "密码有误，请重新输入", "找回密码", "重新输入",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The two dialog buttons are told apart by view id: cancel
                                        // clears the password for retyping, and sure opens
                                        // find-password exactly as the link in doClick does.
                                        switch (v.getId()) {
                                            //重新输入
                                            case R.id.dialog_cancel:
                                                etPwd.setText("");
                                                break;
                                            //找回密码
                                            case R.id.dialog_sure:
                                                hideKeyBoard();
                                                intent = new Intent(mContext, FindPwdActivity.class);
                                                intent.putExtra("fromThird", THIRD_RESULT_CODE);
                                                startActivityForResult(intent, THIRD_RESULT_CODE);
                                                AnimUtil.pushLeftInAndOut(ThirdLoginActivity.this);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                    } else {
                        DialogUtil.showDialog(ThirdLoginActivity.this, result.errMsg);
                    }
                }
                // Both the success and failure paths return true.
                return true;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    private void toPersonCenter() {
        // Pushed content opens only when fromPush is 1 and the payload is non-null; either way the
        // screen finishes with result 102.
        if (fromPush == 1) {
            if (null != pushBean) {
                toDetail(pushBean.refId, pushBean.refType);
            }
        }
        setResult(102);
        finish();
        AnimUtil.pushRightInAndOut(ThirdLoginActivity.this);
    }
}
