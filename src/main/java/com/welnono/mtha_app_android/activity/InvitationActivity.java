/*
 * Shows the invitation screen. On setup it reads userId, token and userLevel from the identity.xml
 * preferences, requests the remaining invitation count, and fills in the level total and any phone
 * number passed in the giftphone extra. Submitting an 11-character phone sends an invite GET. Each
 * JSON reply is parsed by a process method, which posts a Message to the handler. The handler
 * dismisses the loading dialog, then updates the count, shows the server message, or opens
 * InvitationSuccessActivity. userId and token are stored as fields in setupView and reused in
 * onClick, and the click listeners are only attached in setupView.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面名：邀请界面
 *
 */
public class InvitationActivity extends BaseActivity implements View.OnClickListener
{
    private TextView tv_des_invitation;
    private TextView tv_invation_left;
    private TextView tv_invationrule;
    private TextView tv_inivitation_submit;
    private ImageView iv_invitation_back;
    private TextView tv_sum;
    private EditText et_inivitationphone;

    /**
     * These values are both request codes and message codes. requestDataByGet routes 1 to
     * processCountData and 2 to processInVitationData, and the process methods post 1 to 4 back to
     * the handler.
     */
    private static final int SUCCESS_COUNT = 1; //成功的标识
    private static final int FAIL_COUNT = 2; //失败的标识
    private static final int SUCCESS_INVITATION = 3; //成功后的标识
    private static final int FAIL_INVITATION = 4; //失败的标识
    /**
     * Set in setupView from identity.xml, and empty when the key is absent. Both are copied into
     * every request URL.
     */
    private String userId;
    private String token;
    /**
     * Falls back to the default level string when unset. It is compared with fixed level strings
     * to choose the total text and whether the remaining count is shown.
     */
    private String userLevel;
    private TextView tv_line;

    /**
     * Built on the constructing thread's looper, which is the main thread for this field, so every
     * branch may touch views. Each handled code dismisses the loading dialog first.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==SUCCESS_COUNT){
                DiolagUtil.diolagDismiss();
                String number = (String) msg.obj;
                // VIP members see no remaining count, which matches the description that setupView
                // hides for that level.
                if("VIP会员".equals(userLevel)){
                    tv_invation_left.setText("");
                }else {
                    tv_invation_left.setText(number);
                }
            }else if(msg.what ==FAIL_COUNT){
                DiolagUtil.diolagDismiss();
                String message = (String) msg.obj;
                T.showLong(context, message);

            }else if(msg.what == SUCCESS_INVITATION){
                DiolagUtil.diolagDismiss();
                Intent intent =new Intent(InvitationActivity.this,InvitationSuccessActivity.class);
                startActivity(intent);
            }else if(msg.what == FAIL_INVITATION){
                DiolagUtil.diolagDismiss();
                String message = (String) msg.obj;
                T.showLong(context, message);
            }
        }
    };


    public void setContent() {
        setContentView(R.layout.activity_invitation);
    }


    public void setupView() {
        initViews();
        tv_invationrule.setOnClickListener(this);
        tv_inivitation_submit.setOnClickListener(this);
        iv_invitation_back.setOnClickListener(this);
        SharedPreferences sp =getSharedPreferences("identity.xml",Context.MODE_PRIVATE);
        userId = sp.getString("userId","");
         token = sp.getString("token","");
         userLevel = sp.getString("userLevel", "普通会员");
        // userId is appended straight after Url.INVITATIONCOUNT, and token follows as its own
        // parameter. Request code SUCCESS_COUNT sends the reply to processCountData.
        String urlLeft = Url.BASEURL + Url.INVITATIONCOUNT + userId+"&token="+token;
        requestDataByGet(urlLeft,SUCCESS_COUNT);
        // Each level string maps to fixed text: the default gets 12, the next 24 and the next 36.
        // The VIP string instead hides tv_line and the description. Any other string leaves tv_sum
        // with its layout text.
        if ("普通会员".equals(userLevel)) {
            tv_sum.setText("12个");
        } else if ("金卡会员".equals(userLevel)) {
            tv_sum.setText("24个");
        } else if ("白金卡会员".equals(userLevel)) {
            tv_sum.setText("36个");
        } else if ("VIP会员".equals(userLevel)) {
            tv_line.setVisibility(View.GONE);
            tv_sum.setText("您可以任意邀请会员!");
            tv_des_invitation.setVisibility(View.GONE);
        }

        // A missing giftphone extra becomes an empty field rather than null. A passed number
        // prefills the field, so the user only has to tap submit.
        String giftphone = getIntent().getStringExtra("giftphone");
        if(giftphone==null){
            giftphone = "";
        }
        et_inivitationphone.setText(giftphone);



    }

    private void initViews() {
        tv_des_invitation = getTextView(R.id.tv_des_invitation);
        tv_invation_left = getTextView(R.id.tv_invation_left);
        tv_sum = getTextView(R.id.tv_sum);
        tv_invationrule = getTextView(R.id.tv_invationrule);
        tv_inivitation_submit = getTextView(R.id.tv_inivitation_submit);
        iv_invitation_back = getImageView(R.id.iv_invitation_back);
        et_inivitationphone = getEditText(R.id.et_inivitationphone);
        tv_line = getTextView(R.id.tv_line);
    }


    public void setModel() {
        
    }


    public boolean getIntentValue() {
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_invationrule :
                Intent intent = new Intent(InvitationActivity.this,InvitationRuleActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_inivitation_submit:
                // trim only drops leading and trailing spaces. The checks are "empty" and then
                // "exactly 11 characters", with no digit check. For example, " 13800000000 "
                // passes, while "1380000000" (10 characters) shows the format message.
                String phone = et_inivitationphone.getText().toString().trim();
                if("".equals(phone)){
                    T.showLong(context,"手机号不能为空!");
                }else {
                    if(phone.length() ==11) {
                        String params = "memberId" + "=" + userId + "&"
                                + "invitePhone" + "=" + phone+ "&"
                                +"token"+"="+token;
                        String urlRight = Url.BASEURL + Url.INVITATION + params;
                        // FAIL_COUNT is the request code that makes onSuccess call
                        // processInVitationData. The reply then comes back as SUCCESS_INVITATION
                        // or FAIL_INVITATION.
                        requestDataByGet(urlRight, FAIL_COUNT);
                    }else {
                        T.showLong(context, "手机号格式不正确!");
                    }
                }
                break;
            case R.id.iv_invitation_back:
                finish();
                break;
        }
    }


    /**
     * 发送GET请求，按 requestCode 分发解析
     */

    public void requestDataByGet(String url,final int requestCode) {

        // This dialog is dismissed by onFailure, or by the handler once a process method posts a
        // Message.
        DiolagUtil.diolagShow(context);
        HttpUtils httpUtils = new HttpUtils();
        // A new HttpUtils is made per call. Request codes other than 1 and 2 are logged and
        // otherwise ignored.
        httpUtils.send(HttpRequest.HttpMethod.GET,url, null, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                DiolagUtil.diolagDismiss();
                // Any network or HTTP error shows this fixed text, and no server message is read.
                T.showLong(InvitationActivity.this, "后台数据解析失败！");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.i(responseInfo.result);
                switch (requestCode){
                    case SUCCESS_COUNT:
                        processCountData(responseInfo.result);
                        break;
                    case FAIL_COUNT:
                        processInVitationData(responseInfo.result);
                        break;

                }
            }
        });
    }




    /**
     * 解析邀请发送接口
     */
    private void processInVitationData(String result) {
        // Malformed JSON, or a missing success or resultMessage key, throws JSONException. That is
        // only printed, so no Message is posted.
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            // Both outcomes put resultMessage in obj, and only the what code differs.
            Message message = Message.obtain();
            if(isSuccess){
                    message.what = SUCCESS_INVITATION;
            }else {
                message.what = FAIL_INVITATION;
            }

            message.obj = resultMessage;
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析邀请剩余人数接口
     */
    private void processCountData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            if(isSuccess){
                message.what = SUCCESS_COUNT;
                // number is read from the nested result object with getString, which also turns a
                // JSON number into text. For example, {"success":true,"result":{"number":5}} posts
                // SUCCESS_COUNT with "5". On failure the nested object is never read.
                JSONObject result1 = jsonObject.getJSONObject("result");
                String number = result1.getString("number");
                message.obj = number;

            }else {
                message.what = FAIL_COUNT;
                message.obj = resultMessage;
            }

            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
