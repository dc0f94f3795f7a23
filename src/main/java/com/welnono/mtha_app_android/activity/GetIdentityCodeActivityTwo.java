/*
 * Runs the code-verification step for the phone number passed in the "phone" extra. onCreate makes
 * one six-digit code with getRandomCode and keeps it for the life of the activity. The send button
 * puts the phone and code into a GET request, and processGetCodeData parses the response into a
 * Message for the main-thread handler, which starts the 60-second TimeCount and shows the masked
 * number. The next button compares the typed text with the same stored code and opens
 * SetNewPwActivityTwo on a match. onResume cancels and rebuilds the timer, so the send button is
 * reset whenever the screen comes back to the front.
 */
package com.welnono.mtha_app_android.activity;

import android.app.Activity;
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
import android.widget.ImageView;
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

/**
 * 得到验证码
 */
public class GetIdentityCodeActivityTwo extends Activity implements View.OnClickListener {
    private ImageView tv_getCodeActivity_back;
    private EditText et_code;
    private Button btn_getCode, btn_next;
    private String phone;
    private SharedPreferences sp;
    private Boolean isValid = false;
    private String code;
    private TimeCount time;
    private TextView tv_message;
    private LinearLayout ll_getidentity_activity;

    private static final int SUCCESS_GETCODE = 1;
    private static final int FAIL_GETCODE = 2;
    /**
     * Runs on the main thread that created it, so the UI changes driven by the network result
     * happen here; both branches close the loading dialog opened by the send button.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == SUCCESS_GETCODE) {
                DiolagUtil.diolagDismiss();
                String userId = (String) msg.obj;
                time.start();
                isValid = true;
                // Masks the number by replacing its 4th to 7th characters with ****, so an
                // 11-digit number keeps its first three and last four digits. phone must have at
                // least seven characters or substring throws, and replace masks every occurrence
                // of those four characters.
                String str = phone.substring(3, 7);
                String trueph = phone.replace(str, "****");
                tv_message.setText("已发送验证码到" + trueph);
                tv_message.setVisibility(View.VISIBLE);
            } else if (msg.what == FAIL_GETCODE) {
                DiolagUtil.diolagDismiss();
                String str = phone.substring(3, 7);
                String trueph = phone.replace(str, "****");
                // This branch does not use the server's resultMessage carried in msg.obj; it
                // always shows the not-a-member text.
                tv_message.setText(trueph + "不是会员");
                tv_message.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_identitytwo_code);
        initViews();
        BaseApplication myApplication = BaseApplication.getInstance();
        myApplication.addActivity(this);
        // A 60 000 ms countdown that ticks every 1 000 ms drives the send button's label and
        // clickability.
        time = new TimeCount(60000, 1000);
        sp = getSharedPreferences("identity.xml", MODE_PRIVATE);

        phone = getIntent().getStringExtra("phone");
        // The code is generated once here, so every resend from this activity sends the same code,
        // and btn_next checks against it.
        code = getRandomCode();
        btn_getCode.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        tv_getCodeActivity_back.setOnClickListener(this);
        ll_getidentity_activity.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate always runs before onResume, so time is never null here; cancelling first stops
        // a running countdown before the button is put back into its sendable state.
        time.cancel();
        time = null;
        time = new TimeCount(60000, 1000);
        btn_getCode.setText("发送验证码");
        btn_getCode.setTextColor(getResources().getColor(R.color.giftcardselect));
        btn_getCode.setBackgroundColor(getResources().getColor(R.color.gkbgfa));
        btn_getCode.setClickable(true);
    }

    private void initViews() {
        tv_getCodeActivity_back = (ImageView) findViewById(R.id.tv_getCodeActivity_back);
        tv_message = (TextView) findViewById(R.id.tv_message);
        et_code = (EditText) findViewById(R.id.et_code);
        btn_getCode = (Button) findViewById(R.id.btn_getCode);
        btn_next = (Button) findViewById(R.id.btn_next);
        ll_getidentity_activity = (LinearLayout) findViewById(R.id.ll_getidentity_activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_getidentity_activity:
                // Tapping the background layout hides the soft keyboard opened for et_code.
                InputMethodManager imm = (InputMethodManager) this.getSystemService(GetIdentityCodeActivityTwo.this.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_code.getWindowToken(), 0); //强制隐藏键盘
                break;
            case R.id.btn_getCode:
                DiolagUtil.diolagShow(this);
                // phone and code are appended to the query string without URL encoding;
                // requestCode 1 routes the response to processGetCodeData.
                String params = "phone=" + phone + "&code=" + code;
                LogUtil.i("phone=" + phone + "....");
                requestDataByGet(Url.BASEURL + Url.GETLOSSPWURL + params, 1);
                break;
            case R.id.btn_next:
                String tv_code = et_code.getText().toString().trim();

                // Compares only the trimmed input with the code made in onCreate; the countdown
                // state plays no part in this check.
                if (code.equals(tv_code)) {
                    Intent i = new Intent(this, SetNewPwActivityTwo.class);
                    startActivity(i);
                } else {
                    T.showLong(this, "验证码错误或验证码失效！");
                }

                break;
            case R.id.tv_getCodeActivity_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * get请求方式
     *
     * @param url
     * @param requestCode
     */
    public void requestDataByGet(String url, final int requestCode) {
        // A new HttpUtils is created per call. onFailure closes the loading dialog and shows a
        // toast, onSuccess dispatches on requestCode, and any code other than 1 is ignored.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                //与服务器连接失败的时候
                DiolagUtil.diolagDismiss();
                T.showLong(GetIdentityCodeActivityTwo.this, "后台数据解析失败！");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                //与服务器连接成功的时候，并获取到数据
                LogUtil.i(responseInfo.result);
                switch (requestCode) {
                    case 1:
                        processGetCodeData(responseInfo.result);
                        break;
                }
            }
        });
    }

    /**
     * 处理返回回来的CODE数据
     *
     * @param result
     */
    private void processGetCodeData(String result) {
        try {
            // A JSONException from a bad body or a missing key is only printed; no message is
            // sent, so the handler does not run for that response.
            JSONObject jsonObject = new JSONObject(result);
            boolean success = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            // On success, result.userId travels in msg.obj; otherwise the server's resultMessage
            // does.
            if (success == true) {
                message.what = SUCCESS_GETCODE;
                JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
                String userId = jsonObjectResult.getString("userId");
                message.obj = userId;
            } else {
                message.what = FAIL_GETCODE;
                message.obj = resultMessage;
            }
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取6位随机数
     *
     * @return
     */
    public String getRandomCode() {
        // Appends six digits, each 0 to 9 from SecureRandom, as text, so leading zeros survive:
        // draws 0, 4, 1, 9, 0, 3 give "041903".
        String code = "";
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 6; i++) {
            int x = random.nextInt(10);
            code += x;
        }
        return code;
    }

    /**
     * 获取验证码计时器
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            btn_getCode.setText("发送验证码");
            btn_getCode.setTextColor(getResources().getColor(R.color.giftcardselect));
            btn_getCode.setBackgroundColor(getResources().getColor(R.color.gkbgfa));
            btn_getCode.setClickable(true);
            // Restores the same button state that onResume sets, so the same code can be sent
            // again.
            isValid = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 计时过程显示
            btn_getCode.setClickable(false);
            // Integer division floors the remaining time, so 42 700 ms shows "42s后重新发送"; the
            // button is made unclickable again on every tick.
            btn_getCode.setText(millisUntilFinished / 1000 + "s后重新发送");
            btn_getCode.setTextColor(getResources().getColor(R.color.gca));
            btn_getCode.setBackgroundColor(getResources().getColor(R.color.gkbgunfa));
        }
    }
}
