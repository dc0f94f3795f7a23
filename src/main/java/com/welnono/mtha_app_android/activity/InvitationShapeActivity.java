/*
 * Lets a VIP member share an invitation page. The screen shows "From:" plus userNameNew from
 * identity.xml, and tapping the share text fetches a page URL for the member. processData stores
 * the returned htmlUrl in a field and posts SUCCESS or FAIL to the handler. On success the handler
 * opens a OnekeyShare panel pointing at that URL; on failure it shows the server message. htmlUrl
 * is state shared between processData and the handler, and it is assigned before the SUCCESS
 * message is sent.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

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
 * 页面名：VIP模式下邀请分享界面
 *
 */
public class InvitationShapeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_invitationshape_back;
    private TextView tv_invitation_shape;
    /**
     * Written by processData just before SUCCESS is posted, and read by the handler when it builds
     * the share. It stays null until the first successful reply.
     */
    private String htmlUrl;
    private TextView tv_invitation_shape_name;

    private static final int SUCCESS = 1; //成功的标识
    private static final int FAIL = 2; //失败的标识

    /**
     * Runs on the main thread's looper and dismisses the loading dialog for every message before
     * it branches.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DiolagUtil.diolagDismiss();
            if (msg.what == SUCCESS) {
                // A new share builder is made for each success, with SSO authorization disabled.
                // The title and site use the app name, the text and image URL are fixed, and only
                // the link comes from htmlUrl.
                OnekeyShare oks = new OnekeyShare();
                oks.disableSSOWhenAuthorize();
                oks.setTitle(getString(R.string.app_name));
                oks.setText("您的好友推荐加入悦享会，快来看看您的会员权益吧。");

                oks.setImageUrl("http://images.example:80/uploadFiles/img/2016/201604/20160401/20160401112327603sFhn06.png");
                oks.setUrl(htmlUrl);
                oks.setSite(getString(R.string.app_name));
                oks.show(InvitationShapeActivity.this);

            } else if (msg.what == FAIL) {
                // Only FAIL messages set obj, and they set it to the server's resultMessage.
                String message = (String) msg.obj;
                T.showLong(InvitationShapeActivity.this, message);

            }
        }
    };


    @Override
    public void setContent() {
        setContentView(R.layout.activity_invitation_shape);
    }


    @Override
    public void setupView() {
        initViews();
        SharedPreferences sp = getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
        String userNameNew = sp.getString("userNameNew", "");
        // When userNameNew is absent it defaults to empty, so the label reads just "From:".
        tv_invitation_shape_name.setText("From:" + userNameNew);

        iv_invitationshape_back.setOnClickListener(this);
        tv_invitation_shape.setOnClickListener(this);
    }

    private void initViews() {
        iv_invitationshape_back = getImageView(R.id.iv_invitationshape_back);
        tv_invitation_shape = getTextView(R.id.tv_invitation_shape);
        tv_invitation_shape_name = getTextView(R.id.tv_invitation_shape_name);
    }


    @Override
    public void setModel() {

    }


    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_invitationshape_back:
                finish();
                break;
            case R.id.tv_invitation_shape:
                // The credentials are read again at click time instead of being kept in fields, so
                // each request uses the current values in identity.xml.
                SharedPreferences sp = getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
                String memberId = sp.getString("userId", "");
                String token = sp.getString("token", "");
                // Url.VIPSHAPE is followed by "&memberId=", so its value has to already end inside
                // a query string.
                String urlRight = Url.BASEURL + Url.VIPSHAPE + "&memberId=" + memberId + "&token=" + token;
                requestDataByGet(urlRight);
                // The logged URL leaves out the token.
                LogUtil.i(Url.BASEURL + Url.VIPSHAPE + "&memberId=" + memberId);

                break;
        }
    }


    /**
     * 获取网页路径接口
     */
    public void requestDataByGet(String url) {
        // Sets a connection timeout of 100000 ms (100 s) and gives this instance a 1000 ms expiry
        // for the xUtils response cache.
        final HttpUtils httpUtils = new HttpUtils(100000);
        httpUtils.configCurrentHttpCacheExpiry(1000 * 1);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                DiolagUtil.diolagDismiss();
                // Network or HTTP errors show fixed text, and no server message is read.
                T.showLong(InvitationShapeActivity.this, "后台数据解析失败！");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.i(responseInfo.result);
                processData(responseInfo.result);

            }
        });
    }


    private void processData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Malformed JSON or a missing key is only printed and posts nothing, so no share panel
            // opens.
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            if (isSuccess) {
                // message.obj stays null on success, and the handler reads htmlUrl instead. That
                // is why htmlUrl is assigned before sendMessage below.
                message.what = SUCCESS;
                JSONObject result1 = jsonObject.getJSONObject("result");
                htmlUrl = result1.getString("htmlUrl");
                LogUtil.i(htmlUrl + ".......");
            } else {
                message.what = FAIL;
                message.obj = resultMessage;
            }

            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
