/*
 * Shows a member's points balance and their latest points trade under a banner scaled to the
 * screen width. setupView binds the views and click handlers, sizes the banner, reads userId and
 * token from the "identity.xml" preferences, sends one GET with request code 2 and shows a loading
 * dialog. The HTTP callback sends code 2 to processMingXiData, which fills the shared fields
 * memberIntegral, lists and dictionaries and then posts a message to handler. handleMessage reads
 * those fields to fill the balance and the latest-trade row. processData serves request code 1,
 * sets only memberIntegral and posts SUCCESS or FAIL.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseApplication;
import com.welnono.mtha_app_android.bean.Dictionary;
import com.welnono.mtha_app_android.bean.IntegralTrade;
import com.welnono.mtha_app_android.constants.GKUrl;
import com.welnono.mtha_app_android.util.BitmapUtil;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyIntegrationActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_myjifen;
    /**
     * Message codes: SUCCESS_MINGXI and FAIL_MINGXI come from processMingXiData, SUCCESS and FAIL
     * from processData.
     */
    private static final int SUCCESS_MINGXI = 3;
    private static final int FAIL_MINGXI = 4;
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    private ImageView iv_huajifen;
    private ImageView iv_zhuanjifen;
    private TextView tv_lookmore;
    private HttpUtils httpUtils;
    private ImageView iv_integration_back;
    private ImageView iv_searchresultitem_img;
    private TextView tv_shopname1;
    private TextView tv_shopcount1;
    private TextView tv_shopprice1;
    /**
     * Trades from the last detail response, in server order; handleMessage reads only index 0.
     */
    private ArrayList<IntegralTrade> lists;
    /**
     * Lookup table for a trade's accType, read at index accType - 1, so accType 1 maps to the
     * first entry.
     */
    private ArrayList<Dictionary> dictionaries;
    private String memberIntegral;
    private LinearLayout ll_integration_gk;
    private LinearLayout ll_integration1;
    @Override
    public void setContent() {
        setContentView(R.layout.activity_my_integration);
    }

    /**
     * Created when the activity is constructed, so it is bound to that thread's looper; the
     * parsers post here and the view updates run in handleMessage.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == SUCCESS){
            }else if(msg.what ==FAIL){
                T.showLong(context,"数据解析失败!");
            }else if(msg.what == SUCCESS_MINGXI){
                DiolagUtil.diolagDismiss();
                // org.json's getString turns a JSON null into the text "null", so both that and an
                // empty value are shown as 0.
                if(TextUtils.isEmpty(memberIntegral)||memberIntegral.equals("null")){
                    memberIntegral = "0";
                }
                tv_myjifen.setText(memberIntegral);
                // Both panels are made visible first and hidden again only when the trade list is
                // empty.
                ll_integration1.setVisibility(View.VISIBLE);
                ll_integration_gk.setVisibility(View.VISIBLE);
                if(lists.size() == 0){
                    ll_integration1.setVisibility(View.GONE);
                    ll_integration_gk.setVisibility(View.GONE);
                }else if(lists.size()>= 1){
                  Integer type = lists.get(0).getType();
                    // Type 1 is shown as an earning with produceIntegral in red; any other type is
                    // shown as spending with consumeIntegral in green.
                    if(type == 1){
                        tv_shopname1.setText("赚积分");
                        tv_shopprice1.setText("+"+lists.get(0).getProduceIntegral());
                        tv_shopprice1.setTextColor(getResources().getColor(R.color.red));
                        Integer accType = lists.get(0).getAccType();
                        // The account label comes from the dictionary by position, e.g. accType 3
                        // reads dictionaries.get(2).
                        String value = dictionaries.get(accType - 1).getValue();
                        tv_shopcount1.setText(value);
                    }else{
                        tv_shopname1.setText("花积分");
                        tv_shopprice1.setText("+"+lists.get(0).getConsumeIntegral());
                        tv_shopprice1.setTextColor(getResources().getColor(R.color.green));
                        Integer accType = lists.get(0).getAccType();
                        String value = dictionaries.get(accType - 1).getValue();
                        tv_shopcount1.setText(value);
                    }
                }
            }else if(msg.what == FAIL_MINGXI){
                // The resultMessage put in message.obj is not displayed; the panels are simply
                // hidden.
                DiolagUtil.diolagDismiss();
                ll_integration1.setVisibility(View.GONE);
                ll_integration_gk.setVisibility(View.GONE);

            }
        }
    };

    /**
     * Width in pixels of the default display for the given context's window manager.
     */
    public int getScreenWidth(Context context){

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth(); // deprecated
        return width;
    }

    @Override
    public void setupView() {
        // Must run first, because the listeners and image setup below use the fields that
        // initViews assigns.
        initViews();
        iv_integration_back.setOnClickListener(this);
        iv_huajifen.setOnClickListener(this);
        iv_zhuanjifen.setOnClickListener(this);
        tv_lookmore.setOnClickListener(this);
        int width = getScreenWidth(this);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bitmap's dimensions are decoded here, with no pixels allocated, to get its
        // aspect ratio.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(),R.mipmap.img_gk_jifen_bg,options);
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        // Scales the image height to the screen width while keeping the aspect ratio; multiplying
        // before dividing keeps integer precision, e.g. width 1080 with a 750x300 image gives
        // 1080*300/750 = 432.
        int height = width * outHeight / outWidth;
        //设置图片
        ViewGroup.LayoutParams lp = iv_searchresultitem_img.getLayoutParams();
        lp.width = width;
        // Height wraps the content while the width fills the screen; the computed height is
        // applied below only as the maximum.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        iv_searchresultitem_img.setLayoutParams(lp);
        iv_searchresultitem_img.setMaxWidth(width);
        iv_searchresultitem_img.setMaxHeight(height);
        Bitmap bitMap = BitmapUtil.readBitMap(context, R.mipmap.img_gk_jifen_bg);
        iv_searchresultitem_img.setImageBitmap(bitMap);
        SharedPreferences sp = getSharedPreferences("identity.xml", MODE_PRIVATE);
        // Missing keys default to empty strings, so the request still goes out with an empty
        // memberId or token.
        String userId = sp.getString("userId", "");
        String token = sp.getString("token", "");
        // Asks for the first page (limitStart 0, pageSize 10), with Type and OrderBy left empty.
        String jifenRequest = "memberId="+userId+"&token="+token+"&Type=&limitStart=0&pageSize=10&OrderBy=";
        // Request code 2 makes onSuccess parse the response with processMingXiData.
        requestDataByGet(GKUrl.BASEURL+GKUrl.JIFENMINGXI+jifenRequest,2);
        LogUtil.i(GKUrl.BASEURL+GKUrl.JIFENMINGXI+".....");
        // The dialog is shown here and dismissed in handleMessage only for what 3 or 4, or on
        // the onFailure path.
        DiolagUtil.diolagShow(context);
    }

    /**
     * Looks up each view through the base-class helpers; the handler and setupView depend on these
     * fields being set.
     */
    private void initViews() {
        tv_myjifen = getTextView(R.id.tv_myjifen);
        iv_huajifen = getImageView(R.id.iv_huajifen);
        iv_zhuanjifen= getImageView(R.id.iv_zhuanjifen);
        tv_lookmore= getTextView(R.id.tv_lookmore);
        iv_integration_back = getImageView(R.id.iv_integration_back);
        iv_searchresultitem_img = getImageView(R.id.iv_searchresultitem_img);
        tv_shopname1= getTextView(R.id.tv_shopname1);
        tv_shopcount1= getTextView(R.id.tv_shopcount1);
        tv_shopprice1= getTextView(R.id.tv_shopprice1);
        ll_integration_gk= getLinearLayout(R.id.ll_integration_gk);
        ll_integration1= getLinearLayout(R.id.ll_integration1);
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
        switch (v.getId()){
            case R.id.iv_integration_back:
                finish();
                break;
            case R.id.iv_huajifen:
               // delete is called on the application instance before the exchange screen starts.
               BaseApplication app = BaseApplication.getInstance();
                app.delete();
                Intent intent = new Intent(this,ExchangeActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_zhuanjifen:
                Intent intent1 = new Intent(this,EarnPointActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_lookmore:
                Intent intent2 = new Intent(this,IntegralDetailActivity.class);
                startActivity(intent2);
                break;

        }

    }

    /**
     * Each call makes a new HttpUtils and replaces the field; requestCode only picks the parser in
     * onSuccess, and codes other than 1 and 2 are logged and ignored.
     */
    public void requestDataByGet(String url, final int requestCode) {
        httpUtils = new HttpUtils();
        // Cached GET responses for this client expire after 1000 ms.
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure closes the loading dialog and shows a toast. It sends no
                // handler message, so the panels are left unchanged.
                DiolagUtil.diolagDismiss();
                T.showLong(MyIntegrationActivity.this, "后台数据解析失败！");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.i(responseInfo.result);
                switch (requestCode) {
                    case 1:
                        processData(responseInfo.result);
                        break;
                    case 2:
                        processMingXiData(responseInfo.result);
                        break;
                }
            }
        });
    }

    /**
     * Parses the points-detail response into the shared fields and posts SUCCESS_MINGXI or
     * FAIL_MINGXI. If the JSON is malformed or a required key is missing, the exception is only
     * printed, no message is posted, and the loading dialog from setupView stays open.
     */
    private void processMingXiData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // The lists are replaced before parsing, so a parse error part way through leaves them
            // partly filled.
            lists = new ArrayList<>();
            dictionaries = new ArrayList<>();
            // success, resultCode and resultMessage must all be present, because the get methods
            // throw JSONException on a missing key.
            Boolean success = jsonObject.getBoolean("success");
            String resultCode = jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");
            // Message.obtain takes a message from the shared pool instead of allocating a new one.
            Message message = Message.obtain();
            if (success){
                JSONObject jobject = jsonObject.getJSONObject("result");
                memberIntegral  = jobject.getString("memberIntegral");
                JSONArray integralTrades = jobject.getJSONArray("integralTrades");
                for (int i = 0; i<integralTrades.length();i++){
                    JSONObject tradJsonObject = integralTrades.getJSONObject(i);
                    IntegralTrade integralTrade = GsonUtil.json2Bean(tradJsonObject.toString(), IntegralTrade.class);
                    lists.add(integralTrade);
                }
                JSONArray dictionarys = jobject.getJSONArray("dictionarys");
                for (int i = 0; i<dictionarys.length();i++) {
                    JSONObject jsonObject1 = dictionarys.getJSONObject(i);
                    Dictionary dictionary = GsonUtil.json2Bean(jsonObject1.toString(), Dictionary.class);
                    dictionaries.add(dictionary);
                }
                 // Set only after both arrays are fully parsed, so handleMessage sees the complete
                 // trade list and dictionary.
                 message.what = SUCCESS_MINGXI;
            }else{
               message.what = FAIL_MINGXI;
                message.obj = resultMessage;
            }
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles request code 1: on success it stores only memberIntegral and posts SUCCESS;
     * otherwise it posts FAIL with resultMessage in obj. JSON errors are only printed.
     */
    private void processData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            Boolean success = jsonObject.getBoolean("success");
            String resultCode = jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            if (success){
                message.what = SUCCESS;
                JSONObject jobject = jsonObject.getJSONObject("result");
                memberIntegral  = jobject.getString("memberIntegral");
            }else{
                message.what = FAIL;
                message.obj = resultMessage;
            }
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
