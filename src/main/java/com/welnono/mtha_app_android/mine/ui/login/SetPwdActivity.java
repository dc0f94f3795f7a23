/*
 * Sets a password for the phone number passed in the intent, either registering a new account or
 * changing an existing password depending on the integer intoFlag, then logs in at once with the
 * same credentials. The confirm click checks the trimmed password and calls requsetRegister, which
 * posts to one of two endpoints. On success it chains into doRequestLogin, which saves the uuid
 * cookie, the login bean, phone and head URL. It then marks the user logged in, notifies the shop
 * car and, after a delay, finishes with result 101 or 102. The clickAble flag is shared by every
 * step as a guard against repeat submissions.
 */
package com.welnono.mtha_app_android.mine.ui.login;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.mine.bean.LoginBean;
import com.welnono.mtha_app_android.mine.util.UserManager;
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
 *  设置密码
 *  ---> 注册 | 找回密码
 *
 */
public class SetPwdActivity extends BaseActivity {
    private ImageView imgBack;

    private TextView tvSure,tvTitle;
    private EditText etPwd;
    private ImageView imgPwd;
    /**
     * Trimmed password captured on the confirm click; both requests send it, and the change path
     * also stores it under thirdPwd.
     */
    private String strPwd;
    private int intoFlag; // 0是注册，1是忘记密码
    private String phone;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_set_pwd);
        hidenTop();
        etPwd = (EditText) findViewById(R.id.activity_set_pwd_et_pwd);
        tvSure = (TextView) findViewById(R.id.activity_set_pwd_tv_set_pwd);
        tvTitle = (TextView) findViewById(R.id.activity_register_tv_title);
        imgBack = (ImageView) findViewById(R.id.activity_register_img_back);
        imgPwd = (ImageView) findViewById(R.id.activity_set_pwd_img_look);
    }

    @Override
    protected void initData() {
        phone = getIntent().getStringExtra("phone");
        // A missing extra defaults to 0, so the screen then takes the registration path; any
        // non-zero value takes the change path.
        intoFlag = getIntent().getIntExtra("intoFlag",0);
    }

    @Override
    protected void setListener() {
        super.setListener();
        tvSure.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        imgPwd.setOnClickListener(this);
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Only swaps the confirm button background between gray when empty and active
            // otherwise; the button stays clickable, and the click handler repeats the emptiness
            // check itself.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    tvSure.setBackgroundResource(R.drawable.shape_login_gray);
                } else {
                    tvSure.setBackgroundResource(R.drawable.login_chick_bg);
                }
            }
        });
    }

    @Override
    protected void fillData() {
        super.fillData();
        // The title text follows the same 0 versus non-zero split as the endpoint and result code
        // choices.
        if(intoFlag==0){
            tvTitle.setText("输入密码");
        }else {
            tvTitle.setText("修改密码");
        }
    }

    @Override
    public void doClick(View v) {
        super.doClick(v);
        switch (v.getId()){
            case R.id.activity_register_img_back:
                finish();
                AnimUtil.pushRightInAndOut(this);
                break;
            case R.id.activity_set_pwd_img_look://隐藏 & 显示
                // Swapping the transformation method redraws the text, so the selection is set to
                // the end afterwards to keep the caret after the last character.
                if(isPasswordShown){
                    imgPwd.setImageResource(R.mipmap.ic_pwd_hid);
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    Editable etable = etPwd.getText();
                    Selection.setSelection(etable, etable.length());
                }else {
                    imgPwd.setImageResource(R.mipmap.ic_pwd_show);
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    Editable etable = etPwd.getText();
                    Selection.setSelection(etable, etable.length());
                }
                // Flipped after the swap, so the flag always describes what the field now shows,
                // starting from hidden.
                isPasswordShown = !isPasswordShown;
                break;
            case R.id.activity_set_pwd_tv_set_pwd://确认设置密码
                // An empty or all-space entry does nothing at all. A length below 6 shows a dialog
                // and clears the field, so only entries of 6 or more characters reach the request.
                strPwd = etPwd.getText().toString().trim();
                if(!TextUtils.isEmpty(strPwd)){
                    KeyBoard.dismissKeyBoard(this,etPwd);
                    if(strPwd.length()<6){
                        DialogUtil.showDialog(this,"请输入6-20位登录密码");
                        etPwd.setText("");
                    }else {
                        // Drops a second tap while a request is in flight; clickAble comes back to
                        // true only on a failed response, a request error or the back key.
                        if(clickAble){
                            clickAble = false;
                            requsetRegister();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends account and password to the register URL when intoFlag is 0, else to the change URL;
     * the login request follows only if the server reports success.
     */
    private void requsetRegister() {

        showLoadDialog();
        String url;
        if(intoFlag==0){
            url="https://api.shop-service.example/v1/index/register";
        }else {
            url="https://api.shop-service.example/v1/index/changPwd";
        }
        final RequestParams params = new RequestParams(url);
        params.addParameter("account",phone+"");
        params.addParameter("password",strPwd+"");
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    doRequestLogin();
                } else {
                    clickAble = true;
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                clickAble = true;
            }
        });
    }

    /**
     * Fallback when the follow-up login fails; it opens the login screen with the phone prefilled,
     * returns 101 to the caller and closes this screen.
     */
    private void toLoginActivity() {
        final Intent intent=new Intent(mContext,LoginActivity.class);
        intent.putExtra("phone",phone);
        startActivity(intent);
        AnimUtil.pushRightInAndOut(this);
        setResult(101);
        finish();
    }

    /**
     * Logs in with the phone and the password just set, adding the channelId stored in preferences
     * or an empty string when none is saved.
     */
    private    void doRequestLogin() {
        showLoadDialog();
        final RequestParams params = new RequestParams(Urls.url_login);
        params.addParameter("account", phone);
        params.addParameter("password", strPwd);
        params.addParameter("channelId", SharedPrefUtil.get("channelId", ""));
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                closeLoadDialog();
                if (result.success) {
                    if(intoFlag==0){
                        showSignToast("注册成功");
                    }else {
                        showSignToast("修改成功");
                    }
                    // Scans the xUtils cookie store for the first cookie named uuid and copies its
                    // value into preferences, then stops looking.
                    DbCookieStore instance = DbCookieStore.INSTANCE;
                    List<HttpCookie> cookies = instance.getCookies();
                    for (HttpCookie cookie : cookies) {
                        String cookieName = cookie.getName();//获取cookie的key
                        String valueCookie = cookie.getValue();//获取cookie的值
                        if ("uuid".equals(cookieName)) {
                            SharedPrefUtil.put("uuid", valueCookie);
                            break;
                        }
                    }
                    // The phone on the parsed bean is overwritten with the local phone before the
                    // bean is handed to UserManager.
                    LoginBean loginBean = gson.fromJson(result.data, LoginBean.class);
                    loginBean.phone = phone;
                    UserManager.getInstance().setLoginBean(SetPwdActivity.this,loginBean);
                    LogUtil.e(loginBean.memberHeadurl+"---");
                    SharedPrefUtil.put("phone",phone);
                    SharedPrefUtil.put("head",loginBean.memberHeadurl);
                    ShopCarManager.getInstance().notifyShopCar(StringConstants.SHOPCAR_UPDATE);
                    UserManager.getInstance().setLogin(true);
                    // The 1000 ms delay lets the success toast show before finishing. The result
                    // is 101 after registration, or 102 after a change, which also saves the
                    // password as thirdPwd.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(intoFlag==0){
                                setResult(101);
                            }else {
                                setResult(102);
                                SharedPrefUtil.put("thirdPwd",strPwd);
                            }
                            finish();
                            AnimUtil.pushRightInAndOut(SetPwdActivity.this);
                        }
                    }, 1000);
                } else {
                    clickAble = true;
                }
                return false;
            }

            // A failed login after a successful set still sends the user to the login screen
            // rather than staying here.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                closeLoadDialog();
                clickAble = true;
                toLoginActivity();
            }
        });
    }

    private boolean isPasswordShown = false;
    /**
     * Re-entry guard for the confirm button, read in doClick and reset by the failure callbacks
     * and onKeyDown.
     */
    private boolean clickAble=true;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;

        // Back is consumed here: the guard is reset, any pending request is cancelled and the
        // screen finishes without setting a result; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clickAble=true;
            cancelRequest();
            finish();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }


}
