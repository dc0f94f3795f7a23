/*
 * Handles login by phone number with either a 4-character verification code or a password of at
 * least 6 characters. onCreate fills the inputs from "identity.xml", and onClick reads the inputs
 * and dispatches on the clicked view. The login request goes out through xUtils HttpUtils. Its
 * success callback hands the body to processIdenttityData or processLoginData, which parse the
 * JSON and post one of four message codes to the handler. The handler closes the wait dialog and
 * either saves the member fields (including userId and token, which other screens read from the
 * same file) and opens the next screen, or shows the server's message.
 */
package com.welnono.mtha_app_android.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseApplication;
import com.welnono.mtha_app_android.bean.LoginMember;
import com.welnono.mtha_app_android.bean.Member;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.receiver.PushUtils;
import com.welnono.mtha_app_android.util.ActivityUtil;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    private EditText et_phone;
    private EditText et_pw;
    private TextView tv_loss;
    private TextView tv_identify;
    private LinearLayout ll_login_activity;
    /**
     * SUCCESS and FAIL answer the code login; SUCCESS_LOGIN and FAIL_LOGIN answer the password
     * login.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    private static final int SUCCESS_LOGIN = 3;
    private static final int FAIL_LOGIN = 4;
    /**
     * These hold the input read in the latest onClick; the request methods read them when building
     * their parameters.
     */
    private String phone, pw;
    private LinearLayout ll_back;
    private TextView tv_phoneBuy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        setListener();
        //进行数据回显
        SharedPreferences sp = getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
        String userName = sp.getString("userName", "");
        String pw = sp.getString("pw", "");
        et_phone.setText(userName);
        et_pw.setText(pw);
        BaseApplication myApplication = BaseApplication.getInstance();
        // Registers this activity in the application's activity list.
        myApplication.addActivity(this);//把activity添加到list集合中
    }

    private void setListener() {
        ll_back.setOnClickListener(this);
        tv_loss.setOnClickListener(this);
        tv_identify.setOnClickListener(this);
        ll_login_activity.setOnClickListener(this);
        tv_phoneBuy.setOnClickListener(this);
    }

    private void initViews() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_pw = (EditText) findViewById(R.id.et_pw);
        tv_loss = (TextView) findViewById(R.id.tv_loss);
        tv_identify = (TextView) findViewById(R.id.tv_identify);
        ll_login_activity = (LinearLayout) findViewById(R.id.ll_login_activity);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        // This reads the field before the saved values are filled in, and onClick replaces it on
        // every click.
        phone = et_phone.getText().toString();
        tv_phoneBuy = (TextView) findViewById(R.id.tv_phoneBuy);
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    @Override
    public void onClick(View v) {
        //1.得到输入的手机号码和密码
        phone = et_phone.getText().toString().trim();
        pw = et_pw.getText().toString();
        SharedPreferences sp1 = getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit1 = sp1.edit();
        edit1.putString("userName", phone);
        edit1.putString("pw", pw);

        switch (v.getId()) {
            case R.id.tv_phoneBuy:
                DiolagUtil.showConfirmDiolag(this, "000-00000000");
                break;
            case R.id.ll_login_activity:
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // Tapping the background layout only hides the soft keyboard.
                imm.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);//隐藏键盘
                break;
            case R.id.tv_identify://4.验证码登录,调用登录的接口,向服务器发送手机号码和验证码
                SharedPreferences sp = getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("userName", phone);
                // The phone number is committed to preferences before the inputs are checked, so
                // it is kept even when the login is rejected.
                edit.commit();
                // Both checks compare against the empty string only. A password made only of
                // spaces passes here and is then judged by its length.
                if (!"".equals(phone) && !"".equals(pw)) {//手机号码和密码不为空，验证手机号码和密码的格式
                    //网络请求手机号码和密码的格式是否正确，如果正确获取个人信息页面，否则提示手机号或者密码不正确
                    DiolagUtil.diolagShow(this);
                    // Password length picks the route. Exactly 4 characters, such as "1234", uses
                    // the code login; 6 or more, such as "abc123", uses the password login.
                    // Lengths 1–3 or 5 close the dialog that was just shown and show an error
                    // toast.
                    if (pw.length() == 4) {//向后台发请求
                        requestDataByIdentity(Url.BASEURL + Url.IDENTITYURL, 1);
                    } else if (pw.length() >= 6) {//密码登录
                        requestDataByPost(Url.BASEURL + Url.LOGINURL, 2);// 请求后台
                    } else {
                        DiolagUtil.diolagDismiss();
                        Toast.makeText(this, "密码不正确！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "手机号或认证码不能为空！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_loss://2.忘记密码
                // The forgot-password path needs exactly 11 digits. For example, "12345" or an
                // 11-character value containing a letter stops here with a toast; a valid number
                // is passed to GetIdentityCodeActivity as "phone".
                if ("".equals(phone)) {
                    T.showLong(this, "手机号不能为空！");
                    return;
                }
                if (phone.length() != 11 || !(phone.matches("^\\d{11}$"))) {
                    T.showLong(this, "手机格式不正确");
                    return;
                } else {
                    Intent intent = new Intent(this, GetIdentityCodeActivity.class);
                    intent.putExtra("phone", phone);
                    startActivity(intent);
                }

                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

    /**
     * 3.请求后台
     * 会员验证码登录
     */
    public void requestDataByIdentity(String url, final int requestCode) {
        // 100000 is passed to HttpUtils as its timeout value in milliseconds.
        HttpUtils httpUtils = new HttpUtils(100000);
        //设置请求缓存过期时间
        httpUtils.configCurrentHttpCacheExpiry(0);

        RequestParams params = new RequestParams();
        // The parameters are added as query-string parameters even though the method is POST.
        params.addQueryStringParameter("phone", phone);
        params.addQueryStringParameter("code", pw);
        params.addQueryStringParameter("osType", "01");

        String phoneInfo = "";
        try {
            // If getPhoneInfo throws, osVersion is sent as an empty string.
            phoneInfo = ActivityUtil.getPhoneInfo(this, 2);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        params.addQueryStringParameter("osVersion", phoneInfo);
        // getVersion returns an empty string when the package info cannot be read.
        String version = getVersion();
        params.addQueryStringParameter("productVersion", version);

        // On success, the wait dialog stays open until the handler dismisses it; on failure, it is
        // dismissed here and a toast is shown.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.i(responseInfo.result);
                //处理逻辑
                processIdenttityData(responseInfo.result);

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                //隐藏等待页面
                DiolagUtil.diolagDismiss();
                T.showLong(LoginActivity.this, "后台数据解析失败！");
            }
        });
    }

    /**
     * 请求后台
     * 密码登陆，向后台发送请求
     *
     * @param url
     * @param requestCode
     */
    public void requestDataByPost(String url, final int requestCode) {
        HttpUtils httpUtils = new HttpUtils(100000);
        //设置请求缓存过期时间
        httpUtils.configCurrentHttpCacheExpiry(1000);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userAccount", phone);
        params.addQueryStringParameter("passWord", pw);
        params.addQueryStringParameter("osType", "01");
        // Sends the push channel id held in a static field of PushUtils along with the login.
        params.addQueryStringParameter("channelId", PushUtils.channelId);

        String phoneInfo = "";
        try {
            phoneInfo = ActivityUtil.getPhoneInfo(this, 2);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        params.addQueryStringParameter("osVersion", phoneInfo);
        String version = getVersion();
        params.addQueryStringParameter("productVersion", version);

        LogUtil.i("abcde", "登录的请求参数==" + url + PushUtils.channelId);

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            //请求失败
            public void onFailure(HttpException error, String msg) {
                //隐藏等待页面
                DiolagUtil.diolagDismiss();
                T.showLong(LoginActivity.this, "后台数据解析失败！");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.i(responseInfo.result);
                //处理逻辑
                processLoginData(responseInfo.result);

            }
        });
    }

    //利用handler处理登陆逻辑
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            //隐藏等待页面
            DiolagUtil.diolagDismiss();
            if (msg.what == SUCCESS) {
                Member member = (Member) msg.obj;
                SharedPreferences sp = getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                //将用户信息填入本地存储中
                edit.putString("clubAge", member.getClubAge());//俱乐部年龄
                edit.putString("createTime", member.getCreateTime());
                edit.putString("recommendedCodeMemberName", member.getRecommendedCodeMemberName());
                edit.putString("userId", member.getUserId());
                edit.putString("userLevel", member.getUserLevel());
                edit.putString("token", member.getToken());
                // The saved userName comes from the input field at the time the message is
                // handled, not from the response.
                phone = et_phone.getText().toString();
                edit.putString("userName", phone);//用户手机号
                edit.putString("userNameNew", member.getUserName());
                edit.putString("userHeadPhoto", member.getUserHeadPhoto());
                edit.commit();

                Intent intent = new Intent(LoginActivity.this, WelcomeActivity.class);
                startActivity(intent);

            } else if (msg.what == FAIL) {

                String resultMessage = (String) msg.obj;
                T.showLong(LoginActivity.this, resultMessage);

            } else if (msg.what == SUCCESS_LOGIN) {
                // 存取信息到本地
                LoginMember loginMember = (LoginMember) msg.obj;
                SharedPreferences sp = getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                // The password login saves more fields than the code login, including the
                // discount, login count, member code and the password itself.
                edit.putString("levelDiscount", loginMember.getLevelDiscount());
                edit.putInt("loginCount", loginMember.getLoginCount());
                edit.putString("memberCode", loginMember.getMemberCode());// 会员编号
                edit.putString("memberConsumeAccount",
                        loginMember.getMemberConsumeAccount());
                edit.putString("memberIntegral", loginMember.getMemberIntegral());// 会员总积分
                LogUtil.i("member", "memberIntegral========" + loginMember.getMemberIntegral());
                edit.putString("userAccount", loginMember.getUserAccount());// 用户手机号
                edit.putString("userClubAge", loginMember.getUserClubAge());
                edit.putString("userId", loginMember.getUserId());// 用户编号
                edit.putString("userLevel", loginMember.getUserLevel());
                edit.putString("token", loginMember.getToken());
                String userName = et_phone.getText().toString().trim();
                edit.putString("userName", userName);//用户手机号码
                edit.putString("userNameNew", loginMember.getMemberName());
                edit.putString("userHeadPhoto", loginMember.getUserHeadPhoto());
                LogUtil.i("userNameNew::" + loginMember.getUserAccount() + "......"
                        + loginMember.getMemberCode() + "...." + loginMember.getMemberName());
                String pw = et_pw.getText().toString().trim();
                edit.putString("pw", pw);
                edit.commit();

                // loginCount为1时进入欢迎页的第2页，否则进入首页
                if (loginMember.getLoginCount() == 1) {
                    Intent intent = new Intent(LoginActivity.this, WelcomeActivityTwo.class);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(LoginActivity.this, NewHomeActivity.class);
                    startActivity(intent);
                }
            } else if (msg.what == FAIL_LOGIN) {
                String resultMessage = (String) msg.obj;
                T.showLong(LoginActivity.this, resultMessage);
            }
        }

        ;
    };

    private void processIdenttityData(String result) {
        //解析逻辑
        try {
            JSONObject jsonObject = new JSONObject(result);
            LogUtil.i(result);
            // getString throws if "resultCode" is absent, so the field must be present even though
            // its value is discarded. A JSONException means no message is sent.
            boolean isSuccess = jsonObject.getBoolean("success");
            jsonObject.getString("resultCode");

            String resultMessage = jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            if (isSuccess) {
                message.what = SUCCESS;
                JSONObject jsonObj = jsonObject.getJSONObject("result");
                Member member = GsonUtil.json2Bean(jsonObj.toString(), Member.class);
                message.obj = member;
            } else {
                message.what = FAIL;
                message.obj = resultMessage;
            }
            //提示
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理密码登陆的后台返回的数据
     *
     * @param result
     */
    private void processLoginData(String result) {

        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");

            String resultMessage = jsonObject.getString("resultMessage");

            Message message = Message.obtain();
            if (isSuccess) {
                message.what = SUCCESS_LOGIN;
                JSONObject jsonObj = jsonObject.getJSONObject("result");
                // The "result" object is mapped by Gson into a LoginMember. Its loginCount later
                // picks between WelcomeActivityTwo and NewHomeActivity.
                LoginMember loginMember = GsonUtil.json2Bean(jsonObj.toString(),
                        LoginMember.class);
                message.obj = loginMember;
            } else {
                message.what = FAIL_LOGIN;
                message.obj = resultMessage;
            }
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取应用版本号
     *
     * @return
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;//版本号
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
