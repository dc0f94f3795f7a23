/*
 * Shows the detail page for one item passed in the intent under the key "jingxuan". setupView
 * creates a main-thread Handler, reads the item's id, top image URL and name, sets up the title
 * bar, creates a ListViewLoader and then calls postJingxuan. postJingxuan reads userId and token
 * from the "identity.xml" preferences, posts a form on a background thread and passes the response
 * body to processData. processData parses the JSON and sends a Message back to the handler. On
 * SUCCESS the handler sorts the detail list, keeps the share URL and hands the list to the loader;
 * the share button later uses name, img and shareUrl.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.bean.jingxaun.Jingxuan;
import com.welnono.mtha_app_android.bean.jingxaun.JingxuanDetail;
import com.welnono.mtha_app_android.bean.jingxaun.JingxuanResult;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.view.ListViewLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精选详情页
 */
public class JingxuanDetailActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "JingxuanDetailActivity";
    private TextView middle;
    private ImageView right_img;
    private ImageView left_img;
    /**
     * Top image URL taken from the intent item; it is given to the loader and reused as the share
     * image.
     */
    private String img;
    private Handler handler;
    private ImageView jxd_img;
    /**
     * Stays null until a SUCCESS message has been handled, so a share started before the response
     * arrives carries no link from the server.
     */
    private String shareUrl;
    private String name;
    private List<JingxuanDetail> jingxuanDetails;
    /**
     * SUCCESS and FAIL are the message codes that processData sends and the handler switches on.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    ListViewLoader loader;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_jingxuan_detail);

    }

    @Override
    public void setupView() {
        // Handler() binds to the Looper of the thread that creates it, which is the UI thread
        // here. Because of that, handleMessage may touch views through the loader even though
        // processData runs on the worker thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == SUCCESS) {
                    JingxuanResult jingxuanResult = (JingxuanResult) msg.obj;
                    jingxuanDetails = jingxuanResult.getDetailList();
                    shareUrl = jingxuanResult.getShareUrl();
                    jingxuanDetails.size();
                    // Orders the list ascending by getSort().intValue(); for example, sort values
                    // 3, 1, 2 end up as 1, 2, 3. Comparing the values avoids the int overflow that
                    // subtracting them could cause. A null sort value throws NullPointerException
                    // during unboxing.
                    Collections.sort(jingxuanDetails, new Comparator<JingxuanDetail>() {
                        @Override
                        public int compare(JingxuanDetail lhs, JingxuanDetail rhs) {
                            return lhs.getSort().intValue() > rhs.getSort().intValue() ? 1
                                    : lhs.getSort().intValue() == rhs.getSort().intValue() ? 0 : -1;

                        }
                    });
                    LogUtil.i(TAG, "size  jingxuanDetails===" + jingxuanDetails.toString());
                    // The loader receives the sorted list, so rows appear in sort order.
                    loader.loadData(jingxuanDetails);

                } else if (msg.what == FAIL) {

                }
            }
        };
        // ShareSDK is initialized here, before any share click can reach onClick.
        addAuth();
        // The extra must be present and be a Jingxuan; if it is missing, the getId call on the
        // next line throws.
        Jingxuan jingxuan = (Jingxuan) getIntent().getSerializableExtra("jingxuan");
        LogUtil.i(TAG, "jingxuan===" + jingxuan);
        // The numeric id is turned into a string because it is sent as a form value.
        String jingxuanid = String.valueOf(jingxuan.getId());
        img = jingxuan.getTopurl();
        name = jingxuan.getName();
        init();
        LogUtil.i(TAG, "jingxuan  ==img===" + img);
        // The loader receives the list container view, this activity and the top image URL.
        loader = new ListViewLoader(findViewById(R.id.listviewLy2Id), this, img);
        // The request starts last, so loader already exists when the handler calls loadData.
        postJingxuan(jingxuanid);
    }

    private void addAuth() {
        ShareSDK.initSDK(this);
    }

    private void init() {
        middle = getTextView(R.id.middle);
        right_img = getImageView(R.id.right_img);
        left_img = getImageView(R.id.left_img);
        right_img.setVisibility(View.VISIBLE);
        left_img.setVisibility(View.VISIBLE);
        middle.setText("精选详情");
        left_img.setImageResource(R.mipmap.img_gk_right_black);
        right_img.setImageResource(R.mipmap.home_share);
        left_img.setOnClickListener(this);
        right_img.setOnClickListener(this);

    }

    private void postJingxuan(final String jingxuanid) {

        // Mode 0 is MODE_PRIVATE. Missing keys come back as empty strings and are sent unchanged.
        SharedPreferences sp = getSharedPreferences("identity.xml", 0);
        final String memberId = sp.getString("userId", "");
        final String token = sp.getString("token", "");
        // Android does not allow network I/O on the main thread, so the POST runs on a new thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String productURL = Url.BASEURL + Url.JINGXUANDETAILURL;
                HttpPost httpPost = new HttpPost(productURL);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("jingxuanid", jingxuanid));
                params.add(new BasicNameValuePair("memberId", memberId));
                params.add(new BasicNameValuePair("token", token));
                LogUtil.i(TAG, "精选详情的请求参数==" + productURL + " jingxuanid=" + jingxuanid);
                try {
                    httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                    HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
                    // Only a 200 response body is parsed. Other statuses and I/O errors just
                    // print, no message reaches the handler, and the list stays unloaded.
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        String result = EntityUtils.toString(httpResponse.getEntity());
                        LogUtil.i(TAG, "精选详情的请求结果==" + result);
                        // processData runs on this worker thread; it reaches the UI only by
                        // sending a message to the handler.
                        processData(result);
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 处理精选详情的数据
     *
     * @param result
     */
    public void processData(String result) {
        try {
            // A top-level boolean "success" and a string "resultMessage" are required. If either
            // is missing, a JSONException is caught below and no message is sent.
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            ArrayList<JingxuanDetail> jingxuanDetails = new ArrayList<JingxuanDetail>();
            if (jingxuanDetails != null) {
                jingxuanDetails.clear();
            }
            LogUtil.i(TAG, "jingxuanDetails=====" + isSuccess + "=====" + resultMessage);
            // On success, the "result" object is mapped by Gson into a JingxuanResult that holds
            // the detail list and the share URL.
            if (isSuccess) {
                message.what = SUCCESS;
                JSONObject jsonObj = jsonObject.getJSONObject("result");
                JingxuanResult jingxuanResult = GsonUtil.json2Bean(jsonObj.toString(), JingxuanResult.class);
                message.obj = jingxuanResult;
            } else {
                message.what = FAIL;
                // FAIL carries the server's message text as the message object.
                message.obj = resultMessage;
            }
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts dp to pixels by multiplying by the screen density, then adds 0.5 before truncating
     * so the result rounds to nearest. For example, 11dp at density 1.5 gives 16.5 + 0.5 = 17.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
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
        int id = v.getId();
        switch (id) {
            case R.id.right_img:
                OnekeyShare oks = new OnekeyShare();
//关闭sso授权
                oks.disableSSOWhenAuthorize();
// 分享标题
                oks.setTitle(name);
                oks.setImageUrl(img);
                oks.setUrl(shareUrl);
                oks.setSite(getString(R.string.app_name));
                // Concatenating with "" makes a null name become the text "null" instead of
                // passing null.
                oks.setText(name + "");
                oks.show(this);
                break;
            case R.id.left_img:
                finish();
                break;
        }
    }
}
