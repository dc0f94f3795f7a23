/*
 * Handles the verification-code step for the phone number passed in the intent. onCreate generates
 * a six-digit code locally. The get-code button sends the phone and that code to the server, and
 * the handler stores the returned userId, starts a 60-second countdown and shows the masked phone.
 * The next button compares the typed text with the local code and opens SetNewPwActivity on a
 * match. TimeCount disables and relabels the get-code button while the countdown runs, and
 * onResume resets it.
 */
package com.welnono.mtha_app_android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseApplication;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class GetIdentityCodeActivity extends Activity implements View.OnClickListener{
    private TextView tv_getCodeActivity_back;
    private EditText et_code;
    private Button btn_getCode;
    private Button btn_next;
    private TextView tv_message;
    private LinearLayout ll_getidentity_activity;
    private TextView tv_phoneBuy;


    /**
     * 60-second countdown with 1-second ticks that drives the get-code button's label and
     * clickability.
     */
    private TimeCount time;
    /**
     * Set true after a successful send and false when the countdown finishes.
     */
    private Boolean isValid = false;
    private SharedPreferences sp;

    private String phone;
    /**
     * Generated once in onCreate, so every resend during this activity's life carries the same
     * code that btn_next checks against.
     */
    private String code;

    private static final int SUCCESS_GETCODE = 1;
    private static final int FAIL_GETCODE = 2;

    private Handler handler = new Handler(){
        public void handleMessage(Message msg){
            if(msg.what == SUCCESS_GETCODE){
                String userId = (String) msg.obj;
                // Saves the server's userId and the phone as userName in "identity.xml", the file
                // the gift friend list reads its credentials from.
                SharedPreferences sp = getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("userId",userId);
                edit.putString("userName",phone);
                edit.commit();
                time.start();
                isValid = true;
                // Masks characters 3 to 6 (for example "01234567890" becomes "012****7890").
                // replace hits every occurrence of those four characters, and phone must have at
                // least 7 characters or substring throws.
                String replacePhone = phone.substring(3,7);
                String s = phone.replace(replacePhone,"****");
                tv_message.setText("已发送验证码到"+s);
                tv_message.setVisibility(View.VISIBLE);
            }else if(msg.what == FAIL_GETCODE){
                String replacePhone = phone.substring(3,7);
                String s = phone.replace(replacePhone,"****");
                tv_message.setText(s+"不是会员");
                tv_message.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_identity_code);
        initViews();
        BaseApplication myApplication = BaseApplication.getInstance();
        myApplication.addActivity(this);//注册activity；
        // Created here so that onResume, which runs after onCreate, always finds a timer to
        // cancel.
        time = new TimeCount(60000, 1000);
        sp = getSharedPreferences("identity.xml",Context.MODE_PRIVATE);
        phone = getIntent().getStringExtra("phone");
        code = getRandomCode();

        btn_getCode.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        tv_getCodeActivity_back.setOnClickListener(this);
        ll_getidentity_activity.setOnClickListener(this);
        tv_phoneBuy.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen stops any running countdown, swaps in a fresh timer and makes
        // the button clickable again.
        time.cancel();
        time=null;
        time = new TimeCount(60000, 1000);
        btn_getCode.setText("获取验证码");
        btn_getCode.setClickable(true);
    }

    private void initViews() {
        tv_getCodeActivity_back = (TextView) findViewById(R.id.tv_getCodeActivity_back);
        tv_message = (TextView) findViewById(R.id.tv_message);
        et_code  = (EditText) findViewById(R.id.et_code);
        btn_getCode = (Button) findViewById(R.id.btn_getCode);
        btn_next = (Button) findViewById(R.id.btn_next);
        ll_getidentity_activity = (LinearLayout) findViewById(R.id.ll_getidentity_activity);
        tv_phoneBuy = (TextView) findViewById(R.id.tv_phoneBuy);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_phoneBuy:
                DiolagUtil.showConfirmDiolag(this,"000-00000000");
                break;
            case R.id.ll_getidentity_activity:
                // Tapping the background layout hides the soft keyboard opened for et_code.
                InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_code.getWindowToken(), 0); //强制隐藏键盘
                break;
            case R.id.btn_getCode:
                //网络请求
                String params = "phone=" + phone+ "&code=" + code;
                LogUtil.i("phone=" + phone + "....");
                requestDataByGet(Url.BASEURL+ Url.GETLOSSPWURL+params,1);
                break;
            case R.id.btn_next:
                String s = et_code.getText().toString().trim();
                // Only the trimmed input is compared with the local code; a match opens
                // SetNewPwActivity.
                if(code.equals(s)) {
                    Intent intent = new Intent(this, SetNewPwActivity.class);
                    startActivity(intent);
                }else{
                    T.showLong(this,"验证码错误或验证码失效！");
                }
                break;
            case R.id.tv_getCodeActivity_back:
                finish();
                break;
        }
    }
    /**
     * Unlike the gift friend list, this request shows no loading dialog and handles only request
     * code 1.
     */
    public void requestDataByGet(String url, final int requestCode){
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String s) {
                T.showLong(GetIdentityCodeActivity.this,"后台数据解析失败！");
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.i(responseInfo.result);
                switch (requestCode){
                    case 1:
                        processGetCodeData(responseInfo.result);
                        break;
                }
            }
        });
    }


    /**
     * Success requires result.userId. Any missing key or bad JSON throws into the catch, and then
     * no message is sent.
     */
    private void processGetCodeData(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            boolean success = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            Message result = Message.obtain();
            if(success){
                result.what = SUCCESS_GETCODE;
                JSONObject jsonResult = jsonObject.getJSONObject("result");
                String userId = jsonResult.getString("userId");
                result.obj = userId;

            }else{
                result.what = FAIL_GETCODE;
                result.obj = resultMessage;
            }
            handler.sendMessage(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Six independent SecureRandom digits from 0 to 9 are concatenated, so leading zeros are kept
     * (for example "042917"), giving 1,000,000 possible codes.
     */
    public String getRandomCode(){
        String result = "";
        for(int i = 0; i < 6; i++){
            int intCode = new SecureRandom().nextInt(10);
            result += intCode;
        }
        return result;
    }

    /**
     * onTick keeps the button unclickable and shows whole seconds left by integer division (59999
     * ms shows 59). onFinish re-enables the button and clears isValid.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            btn_getCode.setText("发送验证码");
            btn_getCode.setClickable(true);
            isValid = false;
        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            btn_getCode.setClickable(false);
            btn_getCode.setText(millisUntilFinished /1000+"s后重新获取");
        }
    }
}
