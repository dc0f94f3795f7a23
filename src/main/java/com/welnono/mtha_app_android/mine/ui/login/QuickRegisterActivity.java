/*
 * Runs a phone-number registration screen: the user enters a phone number, requests a verification
 * code, types the code and a password, and submits them together with a third-party id and avatar
 * URL taken from the launching Intent. initView binds the views that initData and setListener then
 * use, so it has to run before them. Clicks are routed into doClick, where getCode starts a
 * countdown kept in the shared time field and doRequest submits the registration. On success the
 * session cookie and user data are stored, and toPersonCenter may first open a detail screen taken
 * from push data before finishing with result 104.
 */
package com.welnono.mtha_app_android.mine.ui.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.base.WebViewActivity;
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
import com.welnono.mtha_app_android.util.KeyBoard;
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
 * 快速注册界面
 */
public class QuickRegisterActivity extends BaseActivity {

    private RelativeLayout rlTitle;
    private ImageView imgBack;
    private EditText etPhone;
    private ImageView imgDeletePhone;
    private EditText etCode;
    private TextView tvCode;
    private EditText etPwd;
    private ImageView imgDeletePwd;
    private ImageView imgLookPwd;
    private TextView tvRegister;
    private TextView tvAgreement;
    /**
     * Avatar URL and third-party id from the launching Intent; either is null when the extra is
     * absent and is passed unchanged into the registration request.
     */
    private String headUrl;
    private String thirdId;
    /**
     * Only the value 1, together with a non-null pushBean, makes toPersonCenter open a detail
     * screen before finishing; a missing extra reads as 0.
     */
    private int fromPush;
    private MyPushBean pushBean;
    /**
     * Cached copies of the trimmed inputs, filled at click time; strPhone is reused later by
     * toLogin and by the retry button of the expired-code dialog.
     */
    private String strPhone;
    private String strCode;
    private String strPwd;
    private boolean isPasswordShown = false;
    /**
     * Countdown seconds for the code button; 60 means no countdown is running, and doClick only
     * requests a code in that state.
     */
    private int time = 60;


    /**
     * Created with the no-argument constructor, so it is bound to the thread that constructs the
     * activity, the main thread, which is why handleMessage may touch views. Each message lowers
     * time by one and reposts itself one second later while time is above 1. Starting from 60, the
     * first message shows 59, and after the label has shown 1 the next message resets time to 60
     * and restores the button.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (time > 1) {
                time--;
                tvCode.setBackgroundResource(R.drawable.shape_quick_register_code);
                tvCode.setText(time + "重新获取");
                handler.sendEmptyMessageDelayed(0, 1000);
            } else {
                time = 60;
                tvCode.setBackgroundResource(R.drawable.shape_quick_register_get);
                tvCode.setText("重新获取");
            }
        }
    };

    @Override
    protected void initView() {
        // All findViewById calls below depend on this layout being set first.
        setContentViewRes(R.layout.activity_quick_register);
        hidenTop();
        rlTitle = findViewById(R.id.rl_quick_register);
        imgBack = (ImageView) findViewById(R.id.activity_quick_register_img_back);
        etPhone = findViewById(R.id.activity_quick_register_et_phone);
        imgDeletePhone = (ImageView) findViewById(R.id.activity_quick_register_img_delete_phone);
        etCode = findViewById(R.id.activity_quick_register_code_et_code);
        tvCode = findViewById(R.id.activity_quick_register_code_tv_code);
        etPwd = findViewById(R.id.activity_quick_register_et_pwd);
        imgDeletePwd = findViewById(R.id.activity_quick_register_img_delete_pwd);
        imgLookPwd = findViewById(R.id.activity_quick_register_img_look_pwd);
        tvRegister = findViewById(R.id.activity_quick_register_tv_register);
        tvAgreement = findViewById(R.id.activity_quick_register_tv_agreement);
    }


    @Override
    protected void initData() {
        // Extras are read once here; a missing string extra gives null and a missing push bean
        // gives null, both handled later only by the pushBean null check.
        thirdId = getIntent().getStringExtra("thirdId");
        headUrl = getIntent().getStringExtra("headUrl");
        fromPush = getIntent().getIntExtra("fromPush", 0);
        pushBean = (MyPushBean) getIntent().getSerializableExtra("notifyString");

        // Puts the code button in its idle look, the same drawable the handler restores when the
        // countdown ends.
        tvCode.setBackgroundResource(R.drawable.shape_quick_register_get);
        tvCode.setText("获取验证码");

        //下划线
        tvAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //抗锯齿
        tvAgreement.getPaint().setAntiAlias(true);
    }


    @Override
    protected void setListener() {
        super.setListener();

        // Every clickable view uses the activity itself as its listener; doClick tells them apart
        // by view id.
        imgBack.setOnClickListener(this);
        imgDeletePhone.setOnClickListener(this);
        imgDeletePwd.setOnClickListener(this);
        imgLookPwd.setOnClickListener(this);
        tvCode.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);

        // The three text watchers share one rule for the register button: it gets the highlighted
        // background only when phone, code and password are all non-empty after trimming, and
        // turns gray otherwise. Only the background changes; the button stays clickable, so
        // doClick repeats the emptiness check.
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    imgDeletePhone.setVisibility(View.GONE);
                    // Clearing the phone also empties the password, which fires the password
                    // watcher and hides the password delete icon.
                    etPwd.setText("");
                    tvRegister.setBackgroundResource(R.drawable.shape_login_gray);
                } else {
                    imgDeletePhone.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(etCode.getText().toString().trim()) && !TextUtils.isEmpty(etPwd.getText().toString().trim())) {
                        tvRegister.setBackgroundResource(R.drawable.login_chick_bg);
                    }
                }
            }
        });

        // temp keeps the sequence passed to beforeTextChanged so afterTextChanged can look at its
        // length.
        etCode.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button turns gray only when the field is now empty and temp holds fewer than
                // six characters; in every other case it is highlighted if the other two fields
                // are filled.
                if (TextUtils.isEmpty(s.toString()) && temp.length() < 6) {
                    tvRegister.setBackgroundResource(R.drawable.shape_login_gray);
                } else {
                    if (!TextUtils.isEmpty(etPhone.getText().toString().trim()) && !TextUtils.isEmpty(etPwd.getText().toString().trim())) {
                        tvRegister.setBackgroundResource(R.drawable.login_chick_bg);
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
                // An empty password hides its delete icon and grays the button; any text shows the
                // icon, regardless of focus.
                if (TextUtils.isEmpty(s.toString())) {
                    imgDeletePwd.setVisibility(View.GONE);
                    tvRegister.setBackgroundResource(R.drawable.shape_login_gray);
                } else {
                    imgDeletePwd.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(etPhone.getText().toString().trim()) && !TextUtils.isEmpty(etCode.getText().toString().trim())) {
                        tvRegister.setBackgroundResource(R.drawable.login_chick_bg);
                    }
                }
            }
        });


        // On focus changes the delete icon is shown only while the field has focus and holds
        // non-blank text, so leaving the field always hides it.
        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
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
            case R.id.activity_quick_register_img_back://返回按钮
                finish();
                AnimUtil.pushRightInAndOut(this);
                break;
            case R.id.activity_quick_register_img_delete_phone://清空手机号
                etPhone.setText("");
                break;
            case R.id.activity_quick_register_code_tv_code://获取验证码
                // The keyboard is dismissed before validation so the result dialog is not covered.
                // A phone number must be non-empty, at least 11 characters long and start with
                // "1"; for example "1234567890" fails on length, while longer input still passes.
                strPhone = etPhone.getText().toString().trim();
                KeyBoard.dismissKeyBoard(QuickRegisterActivity.this, etCode);
                if (TextUtils.isEmpty(strPhone)) {
                    DialogUtil.showDialog(mContext, "请输入手机号");
                    return;
                }
                if (strPhone.length() < 11 || !strPhone.startsWith("1")) {
                    DialogUtil.showDialog(mContext, "您输入的是一个无效的手机号码");
                    return;
                }

                // A request is sent only while no countdown runs; taps during the countdown do
                // nothing and show no message.
                if (time == 60)
                    getCode(strPhone);
                break;
            case R.id.activity_quick_register_img_delete_pwd://清空密码
                etPwd.setText("");
                break;
            case R.id.activity_quick_register_img_look_pwd://查看密码
                // isPasswordShown is true while the text is shown plainly. The cursor is moved back to
                // the end because changing the transformation method would otherwise reset the
                // selection.
                if (isPasswordShown) {
                    imgLookPwd.setImageResource(R.mipmap.ic_pwd_hid);
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    Editable etable = etPwd.getText();
                    Selection.setSelection(etable, etable.length());
                } else {
                    imgLookPwd.setImageResource(R.mipmap.ic_pwd_show);
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    Editable etable = etPwd.getText();
                    Selection.setSelection(etable, etable.length());
                }
                isPasswordShown = !isPasswordShown;
                break;
            case R.id.activity_quick_register_tv_register://注册
                // Registration re-reads all three fields and returns silently if any is empty, the
                // gray button being the only hint. The code itself is not length-checked here;
                // only the phone rule from the code request is repeated.
                strPhone = etPhone.getText().toString().trim();
                strCode = etCode.getText().toString().trim();
                strPwd = etPwd.getText().toString().trim();
                if (TextUtils.isEmpty(strPhone) || TextUtils.isEmpty(strCode) || TextUtils.isEmpty(strPwd)) {
                    return;
                }

                if (strPhone.length() < 11 || !strPhone.startsWith("1")) {
                    DialogUtil.showDialog(mContext, "您输入的是一个无效的手机号码");
                    return;
                }
                doRequest();
                break;
            case R.id.activity_quick_register_tv_agreement://点击协议回调
                Intent intent = new Intent(QuickRegisterActivity.this, WebViewActivity.class);
                // The agreement page is shown in WebViewActivity, which receives its address
                // through the "url" extra.
                intent.putExtra("url", "http://club-app.example/app/xieyi.html");
                startActivity(intent);
                AnimUtil.pushLeftInAndOut(QuickRegisterActivity.this);
                break;
        }
    }


    /**
     * Shows the loading dialog, posts the phone number with an empty flag, and interprets the
     * reply in onSuccess. The countdown starts only on a successful reply, so a failed check
     * leaves time at 60 and the button can be tapped again at once.
     */
    private void getCode(String strPhone) {
        showLoadDialog();
        RequestParams params = new RequestParams("https://api.club-app.example/v1/index/checkAccount?");
        params.addParameter("account", strPhone);
        params.addParameter("flag", "");
        postRequest(params, new RequestResultListener() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public boolean onSuccess(BaseBean result) {
                closeLoadDialog();
                if (result.success) {
                    // Sending message 0 immediately makes the handler's first tick run now, so the
                    // label shows 59 right away and the repost chain takes over.
                    handler.sendEmptyMessage(0);
                } else if ("0010017".equals(result.errCode)) {
                    // For this code the dialog offers two actions told apart by button id: the
                    // sure button goes to login with the number prefilled, the cancel button
                    // clears the phone field.
                    DialogUtil.showDialog(mContext, "您输入的手机号码已注册", "登录", "重新输入", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.dialog_cancel:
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
                } else if ("0010018".equals(result.errCode)) {
                    // Both codes show the same message, with the server's errMsg placed where the
                    // text asks the user to try again after a while.
                    DialogUtil.showDialog(mContext, "您的账号操作频繁，请" + result.errMsg + "后再试\n");
                } else if ("0010019".equals(result.errCode)) {
                    DialogUtil.showDialog(mContext, "您的账号操作频繁，请" + result.errMsg + "后再试\n");
                } else {
                    // Any other failure shows the server's own message unchanged.
                    DialogUtil.showDialog(mContext, result.errMsg);
                }
                return true;
            }
        });
    }


    /**
     * Sends the cached phone, password and code together with the Intent's thirdId and headUrl, a
     * fixed type of "1", and the channelId saved in shared preferences, empty if none is stored.
     */
    private void doRequest() {
        showLoadDialog();
        RequestParams params = new RequestParams(Urls.url_quick_register);
        params.addParameter("userAccount", strPhone);
        params.addParameter("passWord", strPwd);
        params.addParameter("flag", "");
        params.addParameter("thirdId", thirdId);
        params.addParameter("code", strCode);
        params.addParameter("type", "1");
        params.addParameter("headUrl", headUrl);
        params.addParameter("channelId", SharedPrefUtil.get("channelId", ""));
        postRequest(params, new RequestResultListener() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public boolean onSuccess(BaseBean result) {
                closeLoadDialog();
                if (result.success) {
                    //注册成功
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
                    // result.data is parsed into ThirdLoginBean, and only the account and avatar
                    // URL are copied into a new LoginBean, which becomes the current login for
                    // UserManager and is also saved in shared preferences.
                    ThirdLoginBean thirdLoginBean = gson.fromJson(result.data, ThirdLoginBean.class);

                    LoginBean loginBean = new LoginBean();
                    loginBean.phone = thirdLoginBean.account;
                    loginBean.memberHeadurl = thirdLoginBean.memberHeadurl;
                    UserManager.getInstance().setLoginBean(QuickRegisterActivity.this, loginBean);
                    LogUtil.e(thirdLoginBean.memberHeadurl +"---");
                    SharedPrefUtil.put("phone", thirdLoginBean.account);
                    SharedPrefUtil.put("head", thirdLoginBean.memberHeadurl);
                    // The cart is told to refresh now that a user is logged in.
                    ShopCarManager.getInstance().notifyShopCar(StringConstants.SHOPCAR_UPDATE);

                    // The login flag is set before the dialog opens, so the user counts as logged
                    // in even if the activity goes away while the dialog is shown. Both the dialog
                    // button and cancelling it lead to toPersonCenter, so the screen always closes
                    // afterwards.
                    UserManager.getInstance().setLogin(true);
                    DialogUtil.showThirdLoginDialog(mContext, "注册成功", thirdLoginBean.account, "我知道了", new View.OnClickListener() {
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
                } else if ("0010017".equals(result.errCode) || "0010032".equals(result.errCode)) {
                    DialogUtil.showDialog(mContext, "您输入的手机号码已注册", "登录", "重新输入", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.dialog_cancel:
                                    etPhone.setText("");
                                    etCode.setText("");
                                    tvCode.setBackgroundResource(R.drawable.shape_quick_register_get);
                                    tvCode.setText("获取验证码");
                                    break;
                                case R.id.dialog_sure:
                                    toLogin();
                                    break;
                            }
                        }
                    });
                } else if ("0010030".equals(result.errCode)) {
                    DialogUtil.showDialog(mContext, "您输入的是一个无效的手机号");
                } else if ("0010008".equals(result.errCode) || "0010025".equals(result.errCode) || "0010031".equals(result.errCode)) {
                    DialogUtil.showDialog(mContext, "验证码不正确，请重新输入", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            etCode.setText("");
                        }
                    });
                } else if ("0010020".equals(result.errCode) || "0010033".equals(result.errCode)) {
                    // The sure button requests a new code for the cached strPhone through getCode,
                    // and the cancel button only clears the code field.
                    DialogUtil.showDialog(mContext, "验证码已失效，请重新获取", "重新获取", "重新输入", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.dialog_cancel:
                                    etCode.setText("");
                                    break;
                                case R.id.dialog_sure:
                                    getCode(strPhone);
                                    break;
                            }
                        }
                    });
                } else if ("0010018".equals(result.errCode) || "0010019".equals(result.errCode) || "0010034".equals(result.errCode)) {
                    // The listed codes reuse the wait message built from errMsg, as in getCode.
                    DialogUtil.showDialog(mContext, "您的账号操作频繁，请" + result.errMsg + "后再试\n");
                } else {
                    DialogUtil.showDialog(mContext, result.errMsg);
                }
                return true;
            }
        });
    }


    /**
     * Opens ThirdLoginActivity with the number prefilled in the "phone" extra and finishes this
     * screen, so going back from login does not return here.
     */
    private void toLogin() {
        Intent intent = new Intent(mContext, ThirdLoginActivity.class);
        intent.putExtra("phone", strPhone);
        startActivity(intent);
        AnimUtil.pushRightInAndOut(QuickRegisterActivity.this);
        QuickRegisterActivity.this.finish();
    }


    /**
     * 跳转详情
     *
     * @param titleId 详情id
     * @param refType 跳转类型
     */
    private void toDetail(String titleId, int refType) {
        // Maps refType to a detail screen; each case sends its own fixed flag and type extras.
        // Types 1 and 6 share the article screen, 4 and 5 the glutton screen, and 8 and 9 the
        // order screen. Any other value opens nothing.
        switch (refType) {
            case 0://视频
                Intent intentVideo = new Intent(mContext, VideoDetailActivity.class);
                intentVideo.putExtra("flag", 0);
                intentVideo.putExtra("type", "");
                // Integer.valueOf throws NumberFormatException when titleId is not a decimal
                // integer, and this applies to every case except the order cases.
                intentVideo.putExtra("titleId", Integer.valueOf(titleId));
                // Video, article, photo and audio screens are started with request code 1, while
                // the remaining cases use plain startActivity.
                startActivityForResult(intentVideo, 1);
                AnimUtil.pushLeftInAndOut(QuickRegisterActivity.this);
                break;
            case 1://文章
            case 6:
                Intent intentText = new Intent(mContext, TextDetailActivity.class);
                intentText.putExtra("flag", 3);
                intentText.putExtra("type", "");
                intentText.putExtra("titleId", Integer.valueOf(titleId));
                startActivityForResult(intentText, 1);
                AnimUtil.pushLeftInAndOut(QuickRegisterActivity.this);
                break;
            case 2://多图
                Intent photoIntent = new Intent(mContext, PhotoDetailActivity.class);
                photoIntent.putExtra("flag", 2);
                photoIntent.putExtra("type", "0");
                photoIntent.putExtra("titleId", Integer.valueOf(titleId));
                startActivityForResult(photoIntent, 1);
                AnimUtil.pushLeftInAndOut(QuickRegisterActivity.this);
                break;
            case 3://语音
                Intent audioIntent = new Intent(mContext, AudioDetailActivity.class);
                audioIntent.putExtra("flag", 1);
                audioIntent.putExtra("type", "");
                audioIntent.putExtra("titleId", Integer.valueOf(titleId));
                startActivityForResult(audioIntent, 1);
                AnimUtil.pushLeftInAndOut(QuickRegisterActivity.this);
                break;
            case 4:
            case 5://膳食馆详情
                Intent gluttonIntent = new Intent(mContext, GluttonDetailActivity.class);
                gluttonIntent.putExtra("flag", 7);
                gluttonIntent.putExtra("type", "1");
                gluttonIntent.putExtra("titleId", Integer.valueOf(titleId));
                startActivity(gluttonIntent);
                AnimUtil.pushLeftInAndOut(QuickRegisterActivity.this);
                break;
            case 7://目录详情
                Intent catalogIntent = new Intent(mContext, CatalogDetailActivity.class);
                catalogIntent.putExtra("flag", 7);
                catalogIntent.putExtra("type", "1");
                catalogIntent.putExtra("titleId", Integer.valueOf(titleId));
                startActivity(catalogIntent);
                AnimUtil.pushLeftInAndOut(QuickRegisterActivity.this);
                break;
            case 8://订单详情
            case 9:
                Intent orderIntent = new Intent(mContext, OrderDetailActivity.class);
                // Order screens receive titleId unparsed, as the order number string.
                orderIntent.putExtra("orderNumber", titleId);
                startActivity(orderIntent);
                AnimUtil.pushLeftInAndOut(QuickRegisterActivity.this);
                break;
        }
    }


    /**
     * 推送进入时先打开对应详情，然后返回
     */
    private void toPersonCenter() {
        // The detail screen is started first, so it sits above the screen this activity returns to
        // once it finishes.
        if (fromPush == 1 && pushBean != null) {
            toDetail(pushBean.refId, pushBean.refType);
        }
        // Result code 104 is set before finish so the caller receives it through onActivityResult.
        setResult(104);
        finish();
        AnimUtil.pushRightInAndOut(QuickRegisterActivity.this);
    }
}
