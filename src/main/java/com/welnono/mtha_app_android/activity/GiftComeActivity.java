/*
 * Loads and shows the gifts the current member has received. setupView finds the views and then
 * starts a worker thread that POSTs memberId and token from the identity.xml preferences.
 * json2Bean turns the JSON reply into GiftRecordResult items in the shared giftRecordResults field
 * and posts a message to the main-thread handler. The handler either fills the list through
 * GiftGoAndComeAdapter, shows the empty placeholder, or toasts the server's error message.
 */
package com.welnono.mtha_app_android.activity;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.adpter.GiftGoAndComeAdapter;
import com.welnono.mtha_app_android.adpter.GiftMoveAdapter;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.bean.MyFriend;
import com.welnono.mtha_app_android.bean.giftorder.GiftProducts;
import com.welnono.mtha_app_android.bean.giftorder.GiftReceive;
import com.welnono.mtha_app_android.bean.giftorder.GiftReceiveResult;
import com.welnono.mtha_app_android.bean.giftorder.GiftRecord;
import com.welnono.mtha_app_android.bean.giftorder.GiftRecordResult;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼品卡到来记录
 */
public class GiftComeActivity extends BaseActivity {

    private TextView middle;
    private ImageView left_img;
    private List<MyFriend> myFriends;
    private GiftMoveAdapter giftMoveAdapter;
    private ListView lv_gift_come;
    private RelativeLayout rl_gift_come;
    public static final String TAG = "GiftGoActivity";
    private List<GiftRecordResult> giftRecordResults;
    private static final int SHOULI = 1;  //收礼
    private static final int FAIL = 0;
    private GiftGoAndComeAdapter giftGoAndComeAdapter;
    /**
     * The only place where the UI reacts to the network result; it runs on the main thread after
     * the worker thread finishes parsing.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOULI:

                    // json2Bean fills giftRecordResults completely before sending the message, so
                    // the list is whole here; an empty list shows the rl_gift_come placeholder
                    // instead of the ListView.
                    int length = giftRecordResults.size();
                    if (length != 0) {
                        lv_gift_come.setVisibility(View.VISIBLE);
                        rl_gift_come.setVisibility(View.GONE);
                        int giftFlag = 2;
                        // A fresh adapter is built each time a result arrives, with flag value 2
                        // passed in.
                        giftGoAndComeAdapter = new GiftGoAndComeAdapter(context, giftRecordResults, giftFlag);
                        lv_gift_come.setAdapter(giftGoAndComeAdapter);

                        giftGoAndComeAdapter.setIsShowListener(new GiftGoAndComeAdapter.IsShowListener() {
                            @Override
                            public void isShow(int i) {
                                // Flips the isShow value of row i and redraws the list, so false
                                // becomes true and true becomes false.
                                boolean flag = giftRecordResults.get(i).isShow();
                                if (!flag) {
                                    flag = true;
                                } else {
                                    flag = false;
                                }
                                giftRecordResults.get(i).setIsShow(flag);
                                giftGoAndComeAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        lv_gift_come.setVisibility(View.GONE);
                        rl_gift_come.setVisibility(View.VISIBLE);
                    }
                    break;
                case FAIL:
                    // FAIL carries the server's resultMessage in msg.obj.
                    String resultMessage = (String) msg.obj;
                    T.showLong(context, resultMessage);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void setupView() {
        // findView must run before resData, because the worker's result reaches the handler, which
        // uses lv_gift_come and rl_gift_come.
        findView();
        resData();
        init();
    }

    @Override
    public void setModel() {

    }

    private void init() {
        middle.setText("收礼记录");
        left_img.setVisibility(View.VISIBLE);
        left_img.setImageResource(R.mipmap.img_gk_right_black);
        left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void resData() {
        // memberId and token are read from the identity.xml preferences; a missing key falls back
        // to an empty string and is still sent.
        SharedPreferences memberId = context.getSharedPreferences("identity.xml", MODE_PRIVATE);
        final String memberId1 = memberId.getString("userId", "");
        final String memberId2 = memberId.getString("token", "");

        // The blocking HttpClient call runs on a new thread, and its result reaches the UI only
        // through handler.
        new Thread() {
            public void run() {
                super.run();
                String productURL = Url.BASEURL + Url.GIFTSHOU;
                HttpPost httpPost = new HttpPost(productURL);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("memberId", memberId1));
                params.add(new BasicNameValuePair("token", memberId2));
                LogUtil.i(TAG, "收礼的请求参数==" + productURL + params);
                try {
                    // The parameters go in the POST body, form-encoded as UTF-8.
                    httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

                    HttpResponse response = new DefaultHttpClient()
                            .execute(httpPost);
                    // Only status 200 is parsed. Other statuses are ignored and IO errors are only
                    // printed, so the screen keeps its initial state.
                    if (response.getStatusLine().getStatusCode() == 200) {
                        HttpEntity entity = response.getEntity();
                        String result = EntityUtils.toString(entity);
                        LogUtil.i(TAG, "收礼的请求结果==" + result);
                        //获取请求成功的数据
                        json2Bean(result);
                    }

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    private void json2Bean(String result) {
        try {
            // On a JSONException no message is sent, so the list and placeholder visibility stay
            // unchanged.
            JSONObject jsonObject = new JSONObject(result);
            boolean success = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            // A new list is assigned on every parse, replacing any earlier one before the message
            // goes out.
            giftRecordResults = new ArrayList<>();
            if (success == true) {
                message.what = SHOULI;
                JSONArray result1 = jsonObject.getJSONArray("result");
                for (int i = 0; i < result1.length(); i++) {
                    // Each array element is converted to GiftReceiveResult by Gson and then
                    // reshaped into the GiftRecordResult form the adapter takes; the giver's name
                    // is stored through setGetTheName, and the product list is kept as is.
                    GiftReceiveResult giftReceiveResult = GsonUtil.json2Bean(result1.getJSONObject(i).toString(), GiftReceiveResult.class);
                    GiftReceive giftReceive = giftReceiveResult.getReceiveGiftResult();
                    List<GiftProducts> receiveGiftProducts = giftReceiveResult.getGiverRecordResults();
                    GiftRecordResult giftRecordResult = new GiftRecordResult();
                    GiftRecord giftRecord = new GiftRecord();
                    giftRecord.setOrderId(giftReceive.getOrderId());
                    giftRecord.setGetTheName(giftReceive.getGiverName());
                    giftRecord.setGetTheTime(giftReceive.getGetTheTime());
                    giftRecord.setFriendValue(giftReceive.getFriendValue());
                    giftRecordResult.setSubmitGiftFriend(giftRecord);
                    giftRecordResult.setGiverRecordResults(receiveGiftProducts);
                    giftRecordResults.add(giftRecordResult);
                }
                LogUtil.i(TAG, "giftRecords=====" + giftRecordResults.size());
            } else {
                message.what = FAIL;
                message.obj = resultMessage;
            }
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findView() {
        middle = getTextView(R.id.middle);
        left_img = getImageView(R.id.left_img);
        lv_gift_come = getListView(R.id.lv_gift_come);
        rl_gift_come = getRelativeLayout(R.id.rl_gift_come);
    }

    @Override
    public void setContent() {
        setContentView(R.layout.activity_gift_come);
    }

    @Override
    public boolean getIntentValue() {
        return true;
    }
}
