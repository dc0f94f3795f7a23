/*
 * Shows the member's point balance and a grid of products that can be redeemed for points.
 * setupView binds the views, reads userId and token from preferences, fetches the balance with a
 * GET, draws the background, wires three click handlers and requests the product list with a POST.
 * Both replies are parsed into Messages for one Handler. SUCCESS sets the balance text and the
 * memberIntegral field, and SUCCESS_DUIHUAN builds the grid adapter from duihuanlists. Tapping a
 * grid item opens the detail screen for a result, and the balance is fetched again whenever any
 * result comes back.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.adpter.ExchangeAdapter;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.bean.NewExchangeList;
import com.welnono.mtha_app_android.constants.GKUrl;
import com.welnono.mtha_app_android.util.BitmapUtil;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.utils.T;
import com.welnono.mtha_app_android.view.NoScrollGridView;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/****
 * 积分兑换页面
 */
public class ExchangeActivity extends BaseActivity{

    private ImageView iv_exchange_back;
    private TextView tv_exchange_jifen;
    private ImageView iv_exchange;
    private NoScrollGridView nsgd_exchange;
    /**
     * Balance as text. It is null until the first SUCCESS message and is passed to the detail
     * screen as jifen.
     */
    private String memberIntegral;
    /**
     * Codes for the balance reply. The list reply uses SUCCESS_DUIHUAN and FAIL_DUIHUAN, which
     * have different values, so the one handler can tell the two replies apart.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    private ImageView iv_exchange_bg;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_exchange);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setupView() {
        initViews();
        SharedPreferences sp = getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
        // Kept in fields so onActivityResult and requestDuiHuanData can reuse them. Missing keys
        // give empty strings.
        userId = sp.getString("userId", "");
        token = sp.getString("token", "");
        // The member id is appended straight onto GKUrl.SUMJINFEN, followed by the token
        // parameter. Request code 1 routes the reply to processData.
        requestDataByGet(GKUrl.BASEURL + GKUrl.SUMJINFEN+userId+"&token="+token, 1);

        Bitmap bitmap = BitmapUtil.readBitMap(context,
                R.mipmap.img_duihua_bg);
        iv_exchange_bg.setImageBitmap(bitmap);

        // The back arrow opens the category screen without finishing this one.
        iv_exchange_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ExchangeActivity.this,HomeCategoryActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.setup_enter_pre,
                        R.anim.setup_exit_pre);
            }
        });

        nsgd_exchange.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(ExchangeActivity.this,ExchangeDetailActivity.class);
                intent.putExtra("productId", duihuanlists.get(i).getProductId());
                intent.putExtra("jifen", memberIntegral);
                // Request code 1 is not checked on return; see onActivityResult.
                startActivityForResult(intent, 1);
            }
        });

        iv_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ExchangeActivity.this,MyIntegrationActivity.class);
                startActivity(intent);
            }
        });

        requestDuiHuanData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return, whatever its request or result code, fetches the balance again so the text
        // reflects any change made in the meantime.
        requestDataByGet(GKUrl.BASEURL + GKUrl.SUMJINFEN+userId+"&token="+token, 1);
    }

    private void initViews() {
        iv_exchange_back = getImageView(R.id.iv_exchange_back);
        tv_exchange_jifen = getTextView(R.id.tv_exchange_jifen);
        iv_exchange = getImageView(R.id.iv_exchange);
        nsgd_exchange = (NoScrollGridView) findViewById(R.id.nsgd_exchange);
        iv_exchange_bg = getImageView(R.id.iv_exchange_bg);
    }

    @Override
    public void setModel() {

    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    /**
     * Sends a GET with 10000 passed to HttpUtils as its timeout and a 1000 ms cache expiry. It
     * routes the reply body by requestCode: only 1 is handled, and it goes to processData. A
     * failed request shows a toast.
     */
    public void requestDataByGet(String url , final int requestCode) {
        HttpUtils httpUtils = new HttpUtils(10000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, null,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error,
                                          String msg) {
                        T.showLong(ExchangeActivity.this, "后台数据解析失败！");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtil.i("gk:::::" + responseInfo.result);
                        switch (requestCode){
                            case 1:
                                processData(responseInfo.result);
                                break;
                        }
                    }
                });
    }

    /**
     * Expects success and resultMessage at the top level. If either is missing, or on success
     * result lacks memberIntegral, the JSONException is printed and no message is sent.
     */
    private void processData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");

            Message message = Message.obtain();
            if (isSuccess) {
                JSONObject jobject = jsonObject.getJSONObject("result");
                message.what = SUCCESS;
                // This local holds the raw string. The field of the same name is set only in the
                // handler.
                String memberIntegral = jobject.getString("memberIntegral");
                message.obj = memberIntegral;
            } else {
                message.what = FAIL;
                message.obj = resultMessage;
            }
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created as a field initializer when the activity is constructed, so it exists before
     * setupView sends any request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == SUCCESS){
                DiolagUtil.diolagDismiss();
                memberIntegral = (String) msg.obj;
                // An empty value or the literal text null is shown as 0; for example, a server
                // value of null becomes "0" before it is formatted by addComma.
                if(TextUtils.isEmpty(memberIntegral)||memberIntegral.equals("null")){
                    memberIntegral="0";
                }
                String integral = StringUtil.addComma(memberIntegral);
                tv_exchange_jifen.setText(integral);
            }else if (msg.what == SUCCESS_DUIHUAN){
                DiolagUtil.diolagDismiss();
                // A new adapter is built on each list reply from the list that processDUIHUANData
                // just filled.
                ExchangeAdapter exchangeAdapter = new ExchangeAdapter(context , duihuanlists);
                nsgd_exchange.setAdapter(exchangeAdapter);
            }else if (msg.what == FAIL_DUIHUAN){

            }
        }
    };
    private ArrayList<NewExchangeList> duihuanlists;
    private  String token;
    private String userId;
    private static final int SUCCESS_DUIHUAN = 13;
    private static final int FAIL_DUIHUAN = 14;
    private void processDUIHUANData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean success = jsonObject.getBoolean("success");

            Message message = Message.obtain();
            // Each reply replaces the list, so the grid and item clicks use the latest response.
            duihuanlists = new ArrayList<NewExchangeList>();
            if (success) {
                JSONObject jsonObject2 = jsonObject.getJSONObject("result");
                JSONArray productLists = jsonObject2.getJSONArray("productLists");

                // Each element is turned back into a string and mapped onto NewExchangeList by
                // Gson, so the beans keep the array's order.
                for (int i = 0; i < productLists.length(); i++) {
                    JSONObject jsonObject3 = productLists.getJSONObject(i);
                    //json2bean
                    NewExchangeList duiHuanNew = GsonUtil.json2Bean(jsonObject3.toString(),NewExchangeList.class);
                    duihuanlists.add(duiHuanNew);
                    message.what = SUCCESS_DUIHUAN;
                }
            } else {
                message.what = FAIL_DUIHUAN;
            }
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestDuiHuanData() {
        DiolagUtil.diolagShow(context);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(1000);
        RequestParams params = new RequestParams();
        // All request fields go into one JSON object, which is sent as the single query parameter
        // productList.
        JSONObject productList = new JSONObject();
        try {
            String productTypeName = "兑换";
            try {
                //对商品类型名称进行解码
                productTypeName = URLDecoder.decode(productTypeName.toString()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            productList.put("productTypeName",productTypeName);
            productList.put("onSorting","1");
            productList.put("memberId",userId);
            productList.put("token",token);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The POST carries its data in the query string; no body parameters are added.
        params.addQueryStringParameter("productList",productList.toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, GKUrl.BASEURL+ GKUrl.DUIHUANNEW,params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failed request dismisses the loading dialog and logs the failure; no
                        // message reaches the handler.
                        DiolagUtil.diolagDismiss();
                        LogUtil.i("数据解析失败");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtil.i(responseInfo.result);
                        processDUIHUANData(responseInfo.result);
                    }
                });
    }
}
