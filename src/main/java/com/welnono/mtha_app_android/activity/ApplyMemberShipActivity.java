/*
 * Collects a membership application and submits it to the server. Pressing submit first runs the
 * checks in onClick. Then requestData reads the fields again, packs them into one JSON object and
 * posts it with xUtils. The response body goes to processData, which turns the success flag and
 * message into a Message for handler. handler closes the loading dialog and either opens
 * ApplySuccessActivity or just shows the server's message.
 */
package com.welnono.mtha_app_android.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseApplication;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>申请会籍的页面</p >
 */
public class ApplyMemberShipActivity extends Activity implements View.OnClickListener {


    private EditText et_apply_name;
    private EditText et_apply_phone;
    private EditText et_apply_firm;
    private EditText et_apply_work;
    private EditText et_referee_phone;
    private TextView btn_submit;
    private TextView tv_callphone;
    private RadioButton rb_man;
    private RadioButton rb_woman;
    private RadioGroup rg_sex;
    private ImageView tv_back_applymember;
    private ScrollView sl_applymember;
    private CheckBox cb_select;
    private LinearLayout ll_applymember;
    private LinearLayout ll_applymembergk;
    private LinearLayout ll_userxiyi;
    /**
     * Message.what codes set in processData and checked in handler; handler ignores any other
     * value.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_member_ship);
        // Registers this screen with BaseApplication, whose delete() is called from the finish
        // button of ApplySuccessActivity.
        BaseApplication myApplication = BaseApplication.getInstance();
        myApplication.addActivity(this);
        initViews();
        btn_submit.setOnClickListener(this);
        tv_back_applymember.setOnClickListener(this);
        sl_applymember.setOnClickListener(this);
        tv_callphone.setOnClickListener(this);
        ll_applymember.setOnClickListener(this);
        ll_userxiyi.setOnClickListener(this);

    }

    private void initViews() {
        //申请会籍界面输入框的父控件
        ll_applymember = (LinearLayout) findViewById(R.id.ll_applymember);
        //会员名称
        et_apply_name = (EditText) findViewById(R.id.et_apply_name);
        //联系电话
        et_apply_phone = (EditText) findViewById(R.id.et_apply_phone);
        //服务单位
        et_apply_firm = (EditText) findViewById(R.id.et_apply_firm);
        //现任职务
        et_apply_work = (EditText) findViewById(R.id.et_apply_work);
        //推荐人
        et_referee_phone = (EditText) findViewById(R.id.et_referee_phone);
        //提交
        btn_submit = (TextView) findViewById(R.id.btn_submit);
        //拨打电话
        tv_callphone = (TextView) findViewById(R.id.tv_callphone);
        //男性
        rb_man = (RadioButton) findViewById(R.id.rb_man);
        //女性
        rb_woman = (RadioButton) findViewById(R.id.rb_woman);
        //单选按钮
        rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
        //返回图片按钮
        tv_back_applymember = (ImageView) findViewById(R.id.tv_back_applymember);
        //申请会籍的滑动父控件
        sl_applymember = (ScrollView) findViewById(R.id.sl_applymember);
        ll_applymembergk = (LinearLayout) findViewById(R.id.ll_applymembergk);
        //用户协议
        ll_userxiyi = (LinearLayout) findViewById(R.id.ll_userxiyi);
        //同意用户协议的勾选框
        cb_select = (CheckBox) findViewById(R.id.cb_select);
    }

    /**
     * Dispatches by view id. Submitting requires, in order, that no field is empty, that both
     * phone strings are exactly 11 characters long, and that the agreement box is checked. The
     * first check that fails shows its own toast, and nothing is sent.
     */
    @TargetApi(3)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back_applymember:
                //返回(申请会籍页面)
                finish();
                break;
            case R.id.ll_applymember:
                //收起键盘
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Every view in the window shares the same window token, so this hides the
                // keyboard whichever field has focus.
                inputMethodManager.hideSoftInputFromWindow(et_apply_firm.getWindowToken(), 0);
                break;
            case R.id.ll_userxiyi:
                Intent intent = new Intent(this, UserAgreementActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_submit:
                String trim_name = et_apply_name.getText().toString().trim();
                String trim_phone = et_apply_phone.getText().toString().trim();
                String trim_firm = et_apply_firm.getText().toString().trim();
                // Name, phone and company are trimmed before the empty check, but job and referee
                // phone are not, so text of only spaces passes the check for those two;
                // requestData trims all five before sending.
                String trim_work = et_apply_work.getText().toString();
                String trim_tuijianphone = et_referee_phone.getText().toString();

                Boolean flag = rb_man.isChecked();

                if (!"".equals(trim_name) && !"".equals(trim_phone) && !"".equals(trim_firm) && !"".equals(trim_work) && !"".equals(trim_work) && !"".equals(trim_tuijianphone)) {
                    // Only length is checked, not digits: a 10-character entry fails, while any 11
                    // characters, letters included, pass.
                    if (trim_phone.length() == 11 && trim_tuijianphone.length() == 11) {
                        if (cb_select.isChecked()) {
                            //数据提交
                            requestData("");
                        } else {
                            T.showLong(this, "未同意用户协议!");
                        }
                    } else {
                        T.showLong(this, "手机格式不正确!");
                    }
                } else {
                    T.showLong(this, "信息不能为空");
                }
                break;

            case R.id.tv_callphone:
                // Hands a fixed number string to DiolagUtil's confirm dialog; this class dials
                // nothing itself.
                DiolagUtil.showConfirmDiolag(ApplyMemberShipActivity.this, "010-12345678");
                break;
            default:
                break;
        }
    }

    /**
     * Reads all five fields again instead of reusing the values checked in onClick, so it sends
     * whatever the fields hold when it runs.
     */
    private void requestData(String search) {
        // The loading dialog opened here is closed in handler or on a failed request; a JSON
        // parse error leaves it on screen.
        DiolagUtil.diolagShow(this);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        JSONObject memAuth = new JSONObject();
        String userName = et_apply_name.getText().toString().trim();
        String userPhone = et_apply_phone.getText().toString().trim();
        String userComp = et_apply_firm.getText().toString().trim();
        String workContent = et_apply_work.getText().toString().trim();
        String userRecommend = et_referee_phone.getText().toString().trim();

        try {
            // "%" and "+" are escaped first, so decoding gives back the typed text unchanged.
            userName = URLDecoder.decode(userName.replace("%", "%25").replace("+", "%2B"), "UTF-8").toString();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            // Example: "A+B 50%" becomes "A%2BB 50%25", which decodes back to "A+B 50%". Without
            // the escaping, "+" would turn into a space and a lone "%" would make decode throw
            // IllegalArgumentException, which these catch blocks do not handle.
            workContent = URLDecoder.decode(workContent.replace("%", "%25").replace("+", "%2B"), "UTF-8").toString();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            userComp = URLDecoder.decode(userComp.replace("%", "%25").replace("+", "%2B"), "UTF-8").toString();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String userGender;

        // Any state other than the male button checked, including neither button checked, is sent
        // as "2".
        if (rb_man.isChecked()) {

            userGender = "1";
        } else {
            userGender = "2";
        }
        try {
            memAuth.put("memberName", userName);
            memAuth.put("userPhone", userPhone);
            memAuth.put("userGender", userGender);
            memAuth.put("userCompany", userComp);
            memAuth.put("userJob", workContent);
            memAuth.put("recommendPhone", userRecommend);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The whole JSON text travels as a single query-string parameter named memAuth, although
        // the request method is POST.
        params.addQueryStringParameter("memAuth", memAuth.toString());
        // The address is Url.BASEURL followed by Url.SHENGQING; these two callbacks are the only
        // way results return to this activity.
        httpUtils.send(HttpRequest.HttpMethod.POST, Url.BASEURL + Url.SHENGQING, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                DiolagUtil.diolagDismiss();
                // On network failure a log line is written and the user is told.
                LogUtil.i("数据解析失败");
                T.showLong(ApplyMemberShipActivity.this, "后台数据解析失败！");

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.i(responseInfo.result);
                // processData parses the body and passes the outcome to handler; nothing else
                // happens on success here.
                processData(responseInfo.result);
            }
        });
    }

    /**
     * success, resultCode and resultMessage must all be present. A missing key or a non-JSON body
     * throws JSONException, which is only printed, so no message is sent and handler never runs.
     */
    private void processData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean success = jsonObject.getBoolean("success");
            String resultCode = jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");
            // Message.obtain takes a pooled Message; resultMessage rides in obj as a String, which
            // handler casts back.
            Message message = Message.obtain();
            if (success) {
                message.what = SUCCESS;
            } else {
                message.what = FAIL;
            }

            message.obj = resultMessage;
            handler.sendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created in a field initializer, so the Handler binds to the looper of the thread that
     * constructs the activity, the main thread, and handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DiolagUtil.diolagDismiss();
            // On success the server message is shown as a toast and ApplySuccessActivity is
            // opened; this screen does not finish itself here.
            if (msg.what == SUCCESS) {
                Intent intent = new Intent(ApplyMemberShipActivity.this, ApplySuccessActivity.class);
                String message = (String) msg.obj;
                T.showLong(ApplyMemberShipActivity.this, message);
                startActivity(intent);

            } else if (msg.what == FAIL) {
                String message = (String) msg.obj;
                T.showLong(ApplyMemberShipActivity.this, message);
            }

        }
    };
}
