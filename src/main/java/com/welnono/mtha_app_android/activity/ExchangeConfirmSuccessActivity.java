/*
 * Shows the result screen after a points exchange. setupView displays the "jifen" integer extra as
 * the points figure, closes the activity just beneath this one in BaseApplication's list, and
 * wires a back button and a return-to-home button. requestDataByGet can refresh that figure from a
 * server: the xUtils callback hands the response to processData, which parses the JSON and posts a
 * Message to handler, and handler updates tv_exchange_success_left on the main thread.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseApplication;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeConfirmSuccessActivity extends BaseActivity {

    private static final int SUCCESS =1;
    private static final int FAIL = 2;
    private ImageView iv_exchange_confrim_success_back;
    private TextView tv_exchange_contuine_duihuan;
    /**
     * Created during field initialization with no Looper argument, so it binds to the thread
     * building the activity (the main thread) and can safely touch views when processData posts
     * from the network callback.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SUCCESS) {
                // 获取成功
                DiolagUtil.diolagDismiss();
                // On SUCCESS, obj holds the memberIntegral string that processData put there.
                String memberIntegral = (String) msg.obj;
                // 设置数据
                if(!TextUtils.isEmpty(memberIntegral)&&!memberIntegral.equals("null")){
                    tv_exchange_success_left.setText(memberIntegral + "分");
                }else{
                    tv_exchange_success_left.setText( "0分");
                }
            } else if(msg.what==FAIL) {
                // A FAIL message only shows a fixed toast; the resultMessage that processData put
                // in msg.obj is not read here.
                T.showLong(context, "数据解析失败!");
            }
        }
    };
    /**
     * Declared after handler, but handler reads it only when a message arrives, by which time
     * setupView has assigned it through initViews.
     */
    private TextView tv_exchange_success_left;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_exchange_confirm_success);
    }

    @Override
    public void setupView() {
        initViews();
       SharedPreferences spf = getSharedPreferences("identity.xml", MODE_PRIVATE);
       String userId = spf.getString("userId", "");
       String token = spf.getString("token", "");
        // Falls back to 0 points when the "jifen" extra is missing.
        int jifen = getIntent().getIntExtra("jifen", 0);
        tv_exchange_success_left.setText(jifen+"分");
        BaseApplication myApplication = BaseApplication.getInstance();
        // Finishes the second-to-last entry in unDestroyActivityList, which is the screen that
        // opened this one if this screen is the last entry; with fewer than two entries, get(-1)
        // throws IndexOutOfBoundsException.
        myApplication.unDestroyActivityList.get(myApplication.unDestroyActivityList.size()-2).finish();
        tv_exchange_contuine_duihuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BaseApplication myApplication = BaseApplication.getInstance();
                // Calls delete() on the shared application and then opens NewHomeActivity.
                myApplication.delete();
                Intent intent = new Intent(ExchangeConfirmSuccessActivity.this,NewHomeActivity.class);
                startActivity(intent);
            }
        });

        iv_exchange_confrim_success_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             finish();

            }
        });
    }

    private void initViews() {
        tv_exchange_contuine_duihuan = getTextView(R.id.tv_exchange_contuine_duihuan);
        tv_exchange_success_left = getTextView(R.id.tv_exchange_success_left);
        iv_exchange_confrim_success_back=getImageView(R.id.iv_exchange_confrim_success_back) ;

    }

    @Override
    public void setModel() {

    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    /**
     * 请求服务器返回数据
     */
    public  void requestDataByGet(final String url, final int requestCode) {
        // The dialog shown here is dismissed in onFailure or by handler on SUCCESS.
        DiolagUtil.diolagShow(context);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, null, new
                RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        DiolagUtil.diolagDismiss();
                        T.showLong(ExchangeConfirmSuccessActivity.this, "后台数据解析失败！");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtil.i(responseInfo.result);
                        // Only requestCode 1 has a parser; any other code's response is only
                        // logged.
                        switch (requestCode) {
                            case 1:
                                processData(responseInfo.result);
                                break;


                        }

                    }

                });
    }

    /**
     * Runs inside onSuccess; if a key such as success, resultCode or result.memberIntegral is
     * missing, JSONException is caught and printed, and no message reaches handler.
     */
    private void processData(String result) {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            boolean success = jsonObject.getBoolean("success");
            String resultCode = jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");
            // Message.obtain takes a Message from the shared pool rather than allocating one on
            // every response.
            Message msg = Message.obtain();
            if (success) {
                // 获取成功
                msg.what = SUCCESS;
                JSONObject jsonObject_result = jsonObject.getJSONObject("result");
                String mallIntegral = jsonObject_result.getString("memberIntegral");
                msg.obj = mallIntegral;
            } else {
                // 获取失败
                msg.what = FAIL;
                msg.obj = resultMessage;
            }
            handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
