/*
 * Runs the VIP invitation screen. setupView reads userId and token from identity.xml, prefills the
 * phone field from an optional giftphone extra, and wires four controls: back, rules, submit
 * invite, and open InvitationShapeActivity for link sharing. A submitted 11-character phone is
 * sent as a GET. processInVitationData turns the JSON reply into a SUCCESS_INVITATION or
 * FAIL_INVITATION Message, and the handler then opens InvitationSuccessActivity or shows the
 * server message. Unlike InvitationActivity, no remaining count is requested and no level totals
 * are shown.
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
 * 页面名：VIP模式下邀请界面
 *
 */
public class InvitationVIPActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_invitation_back;
    private TextView tv_invationrule;
    private TextView tv_inivitation_submit;
    private EditText et_inivitationphone;

    /**
     * These share values with the message codes: requestDataByGet sends 1 to processCountData and
     * 2 to processInVitationData.
     */
    private static final int SUCCESS_COUNT = 1; //成功的标识
    private static final int FAIL_COUNT = 2; //失败的标识
    private static final int SUCCESS_INVITATION = 3; //成功后的标识
    private static final int FAIL_INVITATION = 4; //失败的标识
    /**
     * Loaded once in setupView, empty when the key is absent, and reused by every submit.
     */
    private String userId;
    private String token;
    private TextView tv_inivitation_shape;

    /**
     * Every message first dismisses the loading dialog. Only SUCCESS_INVITATION and
     * FAIL_INVITATION do anything more, so SUCCESS_COUNT and FAIL_COUNT just close the dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DiolagUtil.diolagDismiss();
            if (msg.what == SUCCESS_INVITATION) {

                // resultMessage travels in obj, but it is not shown on success.
                Intent intent = new Intent(InvitationVIPActivity.this, InvitationSuccessActivity.class);
                startActivity(intent);
            } else if (msg.what == FAIL_INVITATION) {
                String message = (String) msg.obj;
                T.showLong(InvitationVIPActivity.this.context, message);
            }
        }
    };


    public void setContent() {
        setContentView(R.layout.activity_invitationvip);
    }

    @Override
    public void setupView() {
        initViews();
        tv_invationrule.setOnClickListener(this);
        tv_inivitation_submit.setOnClickListener(this);
        iv_invitation_back.setOnClickListener(this);
        tv_inivitation_shape.setOnClickListener(this);
        SharedPreferences sp = getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
        userId = sp.getString("userId", "");
        token = sp.getString("token", "");
        // A null extra becomes empty text, and a passed number prefills the field.
        String giftphone = getIntent().getStringExtra("giftphone");
        if (giftphone == null) {
            giftphone = "";
        }
        et_inivitationphone.setText(giftphone);

    }


    private void initViews() {
        et_inivitationphone = getEditText(R.id.et_inivitationphone);
        tv_inivitation_submit = getTextView(R.id.tv_inivitation_submit);
        tv_inivitation_shape = getTextView(R.id.tv_inivitation_shape);
        iv_invitation_back = getImageView(R.id.iv_invitation_back);
        tv_invationrule = getTextView(R.id.tv_invationrule);
    }


    public void setModel() {

    }


    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_invitation_back:
                finish();
                break;
            case R.id.tv_invationrule:
                Intent intent = new Intent(InvitationVIPActivity.this, InvitationRuleActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_inivitation_submit:
                String phone = et_inivitationphone.getText().toString().trim();
                // 判断手机号是否合规
                if ("".equals(phone)) {
                    T.showLong(context, "手机号不能为空!");
                } else {
                    // Only the length of the trimmed text is checked, with no digit check. For
                    // example, "abcdefghijk" passes and is sent, while a 10-digit number shows the
                    // format message.
                    if (phone.length() == 11) {
                        String params = "memberId" + "=" + userId + "&"
                                + "invitePhone" + "=" + phone + "&"
                                + "token" + "=" + token;
                        String urlRight = Url.BASEURL + Url.INVITATION + params;
                        // Here FAIL_COUNT is the code that routes the reply to
                        // processInVitationData, not a failure flag.
                        requestDataByGet(urlRight, FAIL_COUNT);
                    } else {
                        T.showLong(context, "手机号格式不正确!");
                    }
                }
                break;
            case R.id.tv_inivitation_shape:
                // Sharing is handed to InvitationShapeActivity, which reads its own credentials
                // and fetches its own link.
                Intent intents = new Intent(InvitationVIPActivity.this, InvitationShapeActivity.class);
                startActivity(intents);

                break;
        }


    }


    /**
     * 邀请发送接口
     */

    public void requestDataByGet(String url, final int requestCode) {

        // Closed by onFailure, or by the handler after a process method posts a Message.
        DiolagUtil.diolagShow(context);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                DiolagUtil.diolagDismiss();
                T.showLong(InvitationVIPActivity.this, "后台数据解析失败！");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.i(responseInfo.result);
                // Codes other than 1 and 2 are logged and then ignored.
                switch (requestCode) {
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
        // Malformed JSON, or a missing success or resultMessage key, is only printed, and no
        // Message is posted.
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            if (isSuccess) {
                message.what = SUCCESS_INVITATION;
            } else {
                message.what = FAIL_INVITATION;
            }

            // Both outcomes carry the server's resultMessage, but only FAIL_INVITATION displays
            // it.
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
        // Posts SUCCESS_COUNT with result.number as text, or FAIL_COUNT with resultMessage. This
        // class's handler only dismisses the dialog for either one.
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            if (isSuccess) {
                message.what = SUCCESS_COUNT;
                JSONObject result1 = jsonObject.getJSONObject("result");
                String number = result1.getString("number");
                message.obj = number;

            } else {
                message.what = FAIL_COUNT;
                message.obj = resultMessage;
            }

            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
