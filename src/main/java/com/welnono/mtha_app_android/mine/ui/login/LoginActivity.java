/*
 * Signs a user in, either with an account and password posted to the login endpoint or through
 * WeChat authorization via the Umeng social library followed by a server check of the returned
 * union id. Fields carry state between the lifecycle hooks: initData loads the remembered phone
 * and avatar, fillData puts a masked copy of that phone into the field, and the key and text
 * listeners swap the avatar and clear the masked number on the first delete press rather than
 * letting it be edited. A successful login copies the uuid cookie, user data and phone into
 * SharedPrefUtil and UserManager, opens the detail screen named by a push payload when the screen
 * was opened from a push, and finishes the activity. When the server does not recognize a WeChat
 * id, control passes to ThirdLoginActivity instead.
 */
package com.welnono.mtha_app_android.mine.ui.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.welnono.mtha_app_android.util.ActivityUtil;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.KeyBoard;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.SharedPrefUtil;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.util.Urls;
import com.welnono.mtha_app_android.util.StringConstants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.net.HttpCookie;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;

/**
 * Uses helpers inherited from BaseActivity: setContentViewRes, the load dialog, postRequest, gson
 * and mContext. It is also the click listener registered for its own buttons, and it handles those
 * clicks in doClick.
 */
public class LoginActivity extends BaseActivity {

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
    /**
     * Filled from the inputs on each login tap. strPhone may then be swapped for savePhone, and
     * the success callback reads it again to store the phone, so both hold the last submitted
     * values.
     */
    private String strPhone;
    private String strPwd;
    private boolean isPasswordShown = false;
    /**
     * The unmasked remembered phone. It comes from the "phone" extra or, when that is empty, from
     * the "phone" preference written after a successful login. It stays empty when neither exists,
     * and that turns off masking, avatar swapping and delete-to-clear.
     */
    private String savePhone;
    private String displayedPhone = "";//最终显示的phone
    private String saveImage;//头像
    /**
     * Lets the delete key wipe the prefilled phone only once while the field has focus. The key
     * listener sets it to false, and each focus change sets it to the new focus state.
     */
    private boolean canDelete = true;
    /**
     * Shared by the find-password and register clicks and by the wrong-password dialog, so it
     * always holds the most recently launched screen.
     */
    private Intent intent;
    /**
     * Read from the "fromPush" extra with default 0. Only the value 1 triggers the jump to
     * pushBean's target after login and the forwarding of the payload to ThirdLoginActivity.
     */
    private int fromPush;
    private MyPushBean pushBean;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_login);
        hidenTop();
        imgBack = (ImageView) findViewById(R.id.activity_login_img_back);
        imgHead = (ImageView) findViewById(R.id.activity_login_img_head);
        imgDeletePhone = (ImageView) findViewById(R.id.activity_login_img_delete_phone);
        imgDeletePwd = (ImageView) findViewById(R.id.activity_login_img_delete_pwd);
        imgPassword = (ImageView) findViewById(R.id.activity_login_img_password);

        etPhone = (EditText) findViewById(R.id.activity_login_et_phone);
        etPwd = (EditText) findViewById(R.id.activity_login_et_pwd);
        tvLogin = (TextView) findViewById(R.id.activity_login_tv_login);
        tvFind = (TextView) findViewById(R.id.activity_login_tv_find);
        tvRegister = (TextView) findViewById(R.id.activity_login_tv_register);
        // Must follow setContentViewRes, because addThird looks up the third-party login views
        // inside the layout that was just set.
        addThird();
    }

    @Override
    protected void initData() {
        // An explicit "phone" extra takes precedence over the phone remembered in preferences.
        savePhone = getIntent().getStringExtra("phone");
        fromPush = getIntent().getIntExtra("fromPush", 0);
        pushBean = (MyPushBean) getIntent().getSerializableExtra("notifyString");
        if (TextUtils.isEmpty(savePhone)) {
            savePhone = SharedPrefUtil.get("phone", "");
        }
        if (!TextUtils.isEmpty(savePhone)) {
            // Masking needs a numeric value of at least 11 characters. For example, "12345678901"
            // becomes "123****8901", taking characters 0 to 2 and 7 to 10. Anything past the
            // eleventh character is dropped from the display, and non-numeric or shorter values
            // are shown unchanged.
            if (StringUtil.isNumeric(savePhone) && savePhone.length() >= 11) {
                displayedPhone = savePhone.substring(0, 3) + "****" + savePhone.substring(7, 11);
            } else {
                displayedPhone = savePhone;
            }
        }
        // The avatar URL saved by the last successful login, or empty if there is none. fillData
        // shows it, and the phone watcher reloads it.
        saveImage = SharedPrefUtil.get("head", "");

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new phone is written as plain text, not masked, and savePhone is left unchanged.
        // Later comparisons against savePhone and displayedPhone therefore still use the value
        // loaded in initData.
        String phone = intent.getStringExtra("phone");
        if (!TextUtils.isEmpty(phone) && etPhone != null) {
            etPhone.setText(phone);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        imgBack.setOnClickListener(this);
        imgDeletePhone.setOnClickListener(this);
        imgDeletePwd.setOnClickListener(this);
        imgPassword.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvFind.setOnClickListener(this);
        tvRegister.setOnClickListener(this);

        // Pressing delete while the field holds the remembered phone (raw or masked) clears the
        // whole field at once, so a masked value is not partly edited into a wrong number.
        // canDelete limits this to the first press per focus.
        etPhone.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (!TextUtils.isEmpty(savePhone)) {
                        String nowName = etPhone.getText().toString().trim();
                        if ((nowName.equals(savePhone) || nowName.equals(displayedPhone)) && canDelete) {
                            canDelete = false;
                            etPhone.setText("");
                        }
                    }

                }
                // Returning false lets the delete key event continue to the EditText, so ordinary
                // deletion still works on other text.
                return false;
            }
        });
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty phone also clears the password and grays the login button. Clearing the
                // password fires the password watcher, which hides its own delete icon.
                if (TextUtils.isEmpty(s.toString())) {
                    imgDeletePhone.setVisibility(View.GONE);
                    etPwd.setText("");
                    tvLogin.setBackgroundResource(R.drawable.shape_login_gray);
                } else {
                    imgDeletePhone.setVisibility(View.VISIBLE);
                    // The highlighted login background is applied only when both fields are
                    // non-empty. The password watcher mirrors this check from the other side.
                    if (!TextUtils.isEmpty(etPwd.getText().toString().trim())) {

                        tvLogin.setBackgroundResource(R.drawable.login_chick_bg);
                    }
                }
                // The avatar logic runs only when a phone is remembered. The saved avatar shows
                // while the text equals the raw or masked phone, and the default image shows for
                // any other text.
                String nowName = etPhone.getText().toString().trim();
                if (!TextUtils.isEmpty(savePhone)) {
                    if (nowName.equals(savePhone) || nowName.equals(displayedPhone)) {
                        saveImage = SharedPrefUtil.get("head", "");
                        // Each change posts its own runnable with the same 200 ms delay, so the
                        // runnables run in the order they were posted and the last edit decides
                        // the final image. saveImage is read when the runnable runs, not when it
                        // is posted.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                if (!TextUtils.isEmpty(saveImage)) {
                                    ImageLoader imageLoader = ImageLoader.getInstance();
                                    imageLoader.displayImage(saveImage, imgHead);
                                }
                            }
                        }, 200);
                    } else {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                imgHead.setImageResource(R.mipmap.img_person_default);
                            }
                        }, 200);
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
                // Regaining focus sets canDelete back to true, so the delete-to-clear behaviour
                // works again after the user leaves the field and returns.
                canDelete = hasFocus;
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
        // Relies on initData having set savePhone and displayedPhone. When setListener has already
        // attached the phone watcher, this setText also triggers the avatar and delete-icon logic.
        if (!TextUtils.isEmpty(savePhone)) {
            etPhone.setText(displayedPhone);
            // Places the cursor after the last character, so the first delete press comes through
            // the key listener while the field still matches displayedPhone.
            etPhone.setSelection(displayedPhone.length());
            if (!TextUtils.isEmpty(saveImage)) {
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(saveImage, imgHead);
            }

        }
    }

    @Override
    public void doClick(View v) {
        super.doClick(v);
        switch (v.getId()) {
            case R.id.activity_login_img_back:
                finish();
                AnimUtil.pushRightInAndOut(this);
                break;
            case R.id.activity_login_img_delete_phone:
                etPhone.setText("");
                break;
            case R.id.activity_login_img_delete_pwd:
                etPwd.setText("");
                break;
            case R.id.activity_login_img_password:
                // isPasswordShown true means the password is currently visible. Each branch switches
                // the eye icon and the transformation, then moves the cursor back to the end of
                // the text.
                if (isPasswordShown) {
                    imgPassword.setImageResource(R.mipmap.ic_pwd_hid);
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    Editable etable = etPwd.getText();
                    Selection.setSelection(etable, etable.length());
                } else {
                    imgPassword.setImageResource(R.mipmap.ic_pwd_show);
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    Editable etable = etPwd.getText();
                    Selection.setSelection(etable, etable.length());
                }
                isPasswordShown = !isPasswordShown;
                break;
            case R.id.activity_login_tv_login:

                // Login goes ahead only when both trimmed inputs are non-empty. Otherwise the tap
                // does nothing, which matches the gray button state.
                strPhone = etPhone.getText().toString().trim();
                strPwd = etPwd.getText().toString().trim();
                if (!TextUtils.isEmpty(strPhone) && !TextUtils.isEmpty(strPwd)) {
                    // The masked text cannot be sent, so an unchanged masked field is replaced by
                    // the real number. When savePhone was not masked, displayedPhone equals
                    // savePhone and the swap has no effect. When no phone is remembered,
                    // displayedPhone is "" and can never equal the non-empty input.
                    if (displayedPhone.equals(strPhone)) {
                        strPhone = savePhone;
                    }

                    doRequest();
                }
                break;
            case R.id.activity_login_tv_find:
                // Unlike the register branch, this branch finishes the login screen right after
                // starting the find-password screen.
                hideKeyBoard();
                intent = new Intent(this, FindPwdActivity.class);
                startActivityForResult(intent, 102);
                AnimUtil.pushLeftInAndOut(this);
                finish();
                break;
            case R.id.activity_login_tv_register:
                hideKeyBoard();
                intent = new Intent(this, RegisterActivity.class);
                startActivityForResult(intent, 101);
                AnimUtil.pushLeftInAndOut(this);
                break;
            case R.id.third_login_wechat:
                // The load dialog opened here is closed in onResume when the user comes back from
                // the external authorization flow.
                showLoadDialog();
                login(SHARE_MEDIA.WEIXIN);
                break;
            default:
                break;
        }
    }

    //隐藏键盘
    private void hideKeyBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, with HIDE_NOT_ALWAYS as the hide flag.
        // isActive is checked first, so nothing is toggled while no view is bound to the input
        // method.
        if (inputMethodManager.isActive())
        {
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }

    private void doRequest() {
        showLoadDialog();

        // Sends account, password and the stored channelId, which defaults to an empty string when
        // no value was ever saved.
        RequestParams params = new RequestParams(Urls.url_login);
        params.addParameter("account", strPhone);
        params.addParameter("password", strPwd);
        params.addParameter("channelId", SharedPrefUtil.get("channelId", ""));

        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                closeLoadDialog();
                if (result.success) {
                    // Copies the first cookie named "uuid" from the xUtils cookie jar into
                    // preferences and stops searching once it is found. If no such cookie exists,
                    // the stored uuid keeps its previous value.
                    DbCookieStore cookieStore = DbCookieStore.INSTANCE;
                    List<HttpCookie> cookies = cookieStore.getCookies();
                    for (HttpCookie cookie : cookies) {

                        String name = cookie.getName();
                        String value = cookie.getValue();
                        if ("uuid".equals(name)) {
                            SharedPrefUtil.put("uuid", value);
                            break;
                        }
                    }
                    // result.data is parsed into a LoginBean with the inherited gson instance. The
                    // phone is then overwritten with the real, unmasked number that was sent.
                    LoginBean loginBean = gson.fromJson(result.data, LoginBean.class);
                    loginBean.phone = strPhone;

                    UserManager.getInstance().setLoginBean(LoginActivity.this, loginBean);
                    LogUtil.e(loginBean.memberHeadurl + "---");
                    // These preferences feed the next visit to this screen: "phone" becomes
                    // savePhone and is masked again, and "head" becomes the prefilled avatar.
                    SharedPrefUtil.put("phone", strPhone);
                    SharedPrefUtil.put("head", loginBean.memberHeadurl);
                    SharedPrefUtil.put("memberTitle", loginBean.memberTitle);

                    ShopCarManager.getInstance().notifyShopCar(StringConstants.SHOPCAR_UPDATE);
                    UserManager.getInstance().setLogin(true);
                    showSignToast("登录成功");
                    // A push payload is opened before finish, so the detail screen is started from
                    // this activity as it closes.
                    if (fromPush == 1 && pushBean != null) {
                        toDetail(pushBean.refId, pushBean.refType);
                    }

                    LoginActivity.this.finish();
                    AnimUtil.pushRightInAndOut(LoginActivity.this);
                } else {
                    // Error code 0010003 shows a dialog saying the account does not exist, and
                    // confirming it clears the phone field. Error code 0010004 shows a two-button
                    // wrong-password dialog. Any other failure shows the server's errMsg.
                    if ("0010003".equals(result.errCode)) {
                        DialogUtil.showDialog(LoginActivity.this, "账户不存在，请重新输入或注册新账号", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                etPhone.setText("");
                            }
                        });
                    } else if ("0010004".equals(result.errCode)) {

                        DialogUtil.showDialog(mContext, "密码有误，请重新输入", "找回密码", "重新输入", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The cancel button clears only the password. The sure button
                                // opens FindPwdActivity with request code 102, just like the
                                // find-password link.
                                switch (v.getId()) {
                                    case R.id.dialog_cancel:
                                        etPwd.setText("");
                                        break;
                                    case R.id.dialog_sure:
                                        hideKeyBoard();
                                        intent = new Intent(mContext, FindPwdActivity.class);
                                        startActivityForResult(intent, 102);
                                        AnimUtil.pushLeftInAndOut(LoginActivity.this);
                                        break;
                                }
                            }
                        });
                    } else {
                        DialogUtil.showDialog(LoginActivity.this, result.errMsg);
                    }
                }
                return true;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    private void toDetail(String titleId, int refType) {
        // Maps a push refType to a detail screen. Types 0, 2 and 3 open video, photo and audio
        // screens. Types 1 and 6 open the text screen, 4 and 5 the GluttonDetail screen, 7 the
        // catalog screen, and 8 and 9 an order. Any other type opens nothing.
        switch (refType) {
            case 0:
                Intent intent = new Intent(mContext, VideoDetailActivity.class);
                intent.putExtra("flag", 0);
                intent.putExtra("type", "");
                // For every content type, titleId is converted with Integer.valueOf, so a value
                // that is not numeric throws a NumberFormatException. Only the order cases pass
                // the string through unchanged.
                intent.putExtra("titleId", Integer.valueOf(titleId));
                startActivityForResult(intent, 1);
                AnimUtil.pushLeftInAndOut(this);

                break;
            case 2:
                Intent intent1 = new Intent(mContext, PhotoDetailActivity.class);
                intent1.putExtra("flag", 2);//图集
                intent1.putExtra("type", "0");//图集
                intent1.putExtra("titleId", Integer.valueOf(titleId));
                startActivityForResult(intent1, 1);
                AnimUtil.pushLeftInAndOut(this);

                break;
            case 3:
                Intent intent2 = new Intent(mContext, AudioDetailActivity.class);
                intent2.putExtra("flag", 1);
                intent2.putExtra("type", "");
                intent2.putExtra("titleId", Integer.valueOf(titleId));
                startActivityForResult(intent2, 1);
                AnimUtil.pushLeftInAndOut(this);

                break;
            case 4:
            case 5:
                Intent intent3 = new Intent(mContext, GluttonDetailActivity.class);
                intent3.putExtra("flag", 7);
                intent3.putExtra("type", "1");
                intent3.putExtra("titleId", Integer.valueOf(titleId));
                // Cases 4, 5 and 7 use startActivity and do not expect a result, while the other
                // content cases use request code 1.
                startActivity(intent3);
                AnimUtil.pushLeftInAndOut(this);

                break;
            case 1:
            case 6:
                Intent intent5 = new Intent(mContext, TextDetailActivity.class);
                intent5.putExtra("flag", 3);
                intent5.putExtra("type", "");
                intent5.putExtra("titleId", Integer.valueOf(titleId));
                startActivityForResult(intent5, 1);
                AnimUtil.pushLeftInAndOut(this);

                break;
            case 7:
                Intent intent4 = new Intent(mContext, CatalogDetailActivity.class);
                intent4.putExtra("flag", 7);
                intent4.putExtra("type", "1");
                intent4.putExtra("titleId", Integer.valueOf(titleId));
                startActivity(intent4);
                AnimUtil.pushLeftInAndOut(this);
                break;
            case 8:
            case 9:
                Intent intent6 = new Intent(mContext, OrderDetailActivity.class);
                intent6.putExtra("orderNumber", titleId);
                startActivity(intent6);
                AnimUtil.pushLeftInAndOut(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check uses the child's result code, not the request code. A child returning 101 or
        // 102 closes the login screen too, and any other result leaves it open.
        if (resultCode == 101) {
            LoginActivity.this.finish();
        } else if (resultCode == 102) {
            LoginActivity.this.finish();
        }
    }

    private LinearLayout layoutThird;
    private ImageView thirdWeibo;
    private ImageView thirdQQ;
    private ImageView thirdWechat;
    private TextView thirdSuccess;
    private TextView thirdTitle;
    private LinearLayout thirdHint;
    /**
     * Set in configPlatforms, called from addThird during initView. Every WeChat auth, user-info
     * and de-auth call goes through this instance.
     */
    private UMShareAPI mShareAPI = null;

    private void addThird() {
        // Of the third-party buttons looked up here, only the WeChat one gets a click listener.
        layoutThird = (LinearLayout) findViewById(R.id.layout_third_login);
        thirdWeibo = (ImageView) findViewById(R.id.third_login_weibo);
        thirdQQ = (ImageView) findViewById(R.id.third_login_qq);
        thirdWechat = (ImageView) findViewById(R.id.third_login_wechat);
        thirdSuccess = (TextView) findViewById(R.id.third_login_success);
        configPlatforms();
        thirdWechat.setOnClickListener(this);

    }

    private void configPlatforms() {
        // 获取友盟分享接口实例
        mShareAPI = UMShareAPI.get(this);
        // Turns this Umeng Config switch off before any authorization is started.
        Config.dialogSwitch = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any load dialog left open, including the one opened before WeChat authorization,
        // when the user returns to this screen.
        closeLoadDialog();
        Handler handler = new Handler();
        // The keyboard dismissal is posted to run after onResume returns, on the main thread's
        // message queue, rather than being called inline.
        handler.post(new Runnable() {
            @Override
            public void run() {
                KeyBoard.dismissKeyBoard(LoginActivity.this, etPhone);
            }
        });
    }

    private void login(SHARE_MEDIA platform) {
        // Authorization needs two checks: ActivityUtil must see WeChat installed, and the Umeng
        // API must report the platform as supported. If either check fails, the same install
        // dialog appears, and its button opens a WeChat download page in a browser.
        if (ActivityUtil.isWeixinAvilible(mContext)) {
            boolean isSupport = mShareAPI.isSupport(this, platform);
            LogUtil.i("isSupport==" + isSupport);
            if (isSupport) {
                // The result arrives in umAuthListener, which continues to getUserInfo and then
                // isThird.
                mShareAPI.doOauthVerify(this, platform, umAuthListener);
            } else {
                DialogUtil.showDialog(this, "抱歉，您尚未安装微信或微信版本过低", "去安装", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToWachatLoad("http://weixin.qq.com");
                    }
                });
            }
        } else {
            DialogUtil.showDialog(this, "抱歉，您尚未安装微信或微信版本过低", "去安装", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToWachatLoad("http://weixin.qq.com");
                }
            });
        }

    }

    private void thirdLoginSuccess(String uid, String headUrl) {
        // Reached only when the server check in isThird fails. It hands the WeChat union id and
        // avatar URL to ThirdLoginActivity with request code 102, so a 102 result finishes this
        // screen through onActivityResult.
        Intent intent = new Intent(this, ThirdLoginActivity.class);
        intent.putExtra("thirdId", uid);
        intent.putExtra("thirdHeadUrl", headUrl);
        // Forwards the push payload so the next screen can open the notified content after the
        // account is linked.
        if (fromPush == 1) {
            intent.putExtra("fromPush", 1);
            intent.putExtra("notifyString", pushBean);
        }
        startActivityForResult(intent, 102);
        AnimUtil.pushLeftInAndOut(this);
    }

    private void getUserInfo(SHARE_MEDIA platform) {
        // Fetches the WeChat profile after authorization succeeds. A null data map is silently
        // ignored, while errors and cancellation show short toasts.
        mShareAPI.getPlatformInfo(this, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                if (data != null) {
                    isThird(data);
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Toast.makeText(getApplicationContext(), "get fail" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Toast.makeText(getApplicationContext(), "get cancel", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void isThird(final Map<String, String> data) {
        // Reads three keys from the platform profile map: the union id identifies the account, and
        // the avatar URL and screen name are used for the later account linking.
        final String uid = data.get("unionid").toString();
        final String headUrl = data.get("profile_image_url").toString();
        String sname = data.get("screen_name").toString();
        SharedPrefUtil.put("thirdScreenName", sname);
        showLoadDialog();

        RequestParams params = new RequestParams(Urls.url_login_check);
        params.addParameter("channelId", SharedPrefUtil.get("channelId", ""));
        params.addParameter("thirdId", uid);
        // Asks the login-check endpoint whether this third-party id, with type "1", already
        // belongs to an account.
        params.addParameter("type", "1");
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                closeLoadDialog();
                // A known id logs the user in directly, with the same cookie copy, persistence,
                // shop-car notice, push jump and finish as the password login.
                if (result.success) {
                    DbCookieStore cookieStore = DbCookieStore.INSTANCE;
                    List<HttpCookie> cookies = cookieStore.getCookies();
                    for (HttpCookie cookie : cookies) {
                        String name = cookie.getName();
                        String value = cookie.getValue();
                        if ("uuid".equals(name)) {
                            SharedPrefUtil.put("uuid", value);
                            break;
                        }
                    }
                    ThirdLoginBean thirdLoginBean = gson.fromJson(result.data, ThirdLoginBean.class);
                    // A fresh LoginBean is stored with only the phone filled in, taken from the
                    // account returned by the server, and memberTitle is not saved here.
                    LoginBean loginBean = new LoginBean();
                    loginBean.phone = thirdLoginBean.account;
                    UserManager.getInstance().setLoginBean(LoginActivity.this, loginBean);
                    LogUtil.e(thirdLoginBean.memberHeadurl + "---");
                    SharedPrefUtil.put("phone", thirdLoginBean.account);
                    SharedPrefUtil.put("head", thirdLoginBean.memberHeadurl);
                    ShopCarManager.getInstance().notifyShopCar(StringConstants.SHOPCAR_UPDATE);
                    UserManager.getInstance().setLogin(true);
                    showSignToast("登录成功");
                    if (fromPush == 1 && pushBean != null) {
                        toDetail(pushBean.refId, pushBean.refType);
                    }

                    LoginActivity.this.finish();
                    AnimUtil.pushRightInAndOut(LoginActivity.this);
                } else {
                    thirdLoginSuccess(uid, headUrl);
                }
                return true;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });

    }

    private void logout(SHARE_MEDIA platform) {
        // Revokes the WeChat authorization through the library, and umdelAuthListener reports the
        // outcome in toasts.
        mShareAPI.deleteOauth(this, platform, umdelAuthListener);
    }

    /**
     * Receives the result of doOauthVerify. Only a non-empty "unionid" leads to the profile
     * request, and a missing one shows an authorization-failed toast. Cancelling does nothing
     * here, and onResume closes the load dialog.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // only key names are logged, the values hold the authorization tokens
            for (String key : data.keySet()) {
                LogUtil.e("xxxxxx key = " + key);
            }
            String uid = data.get("unionid");
            if (!TextUtils.isEmpty(uid)) {
                getUserInfo(platform);
            } else {
                Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "平台授权失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };
    private UMAuthListener umdelAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Builds the success text from the platform enum's toString, so the toast names the
            // platform that was de-authorized.
            String showText = "解除" + platform.toString() + "平台授权成功";
            Toast.makeText(getApplicationContext(), showText, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "delete Authorize fail",
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "delete Authorize cancel",
                    Toast.LENGTH_SHORT).show();
        }
    };

    /*
    * 去微信下载
    * */
    private void goToWachatLoad(String url) {
        // Opens the URL with ACTION_VIEW, which lets whichever app handles the link, usually a
        // browser, show the download page.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * 跳到应用商店
     *
     * @param appPkg
     * @param marketPkg
     */
    public void launchAppDetail(String appPkg, String marketPkg) {
        try {
            // A missing app package is ignored, and a missing market package leaves the choice of
            // store app to the system.
            if (TextUtils.isEmpty(appPkg))
                return;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg))
                intent.setPackage(marketPkg);

            // NEW_TASK starts the store page in its own task, separate from this activity's task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            // Every exception is caught, including the one thrown when no app can handle a market
            // link, so the call only prints the stack trace.
            e.printStackTrace();
        }
    }
}
