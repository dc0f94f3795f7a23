/*
 * Shows the stored member's orders in a list and lets the user cancel an order, confirm receipt,
 * open CommentActivity or open MyOrderDetailActivity. Every server call goes through
 * requestDataByGet, whose request code (1 list, 2 cancel, 3 confirm) picks the parser run in the
 * HTTP callback. Each parser turns the JSON reply into a Message for handler, which dismisses the
 * loading dialog and updates the views. A successful cancel or confirm, and any return from a
 * screen started for a result, sends the list request again so the list is rebuilt. setupView
 * reads userId and token before the first request, and every URL built afterwards uses them.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.adpter.MyOrderListAdapter;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseApplication;
import com.welnono.mtha_app_android.bean.myorder.MyOrderGk;
import com.welnono.mtha_app_android.bean.myorder.OrderInfoGK;
import com.welnono.mtha_app_android.bean.myorder.ProductGK;
import com.welnono.mtha_app_android.constants.GKUrl;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单界面
 */
public class MyOrderActivity extends BaseActivity{

    /**
     * Message codes posted by the parse methods to handler: odd values are successes and even
     * values the matching failures, one pair each for loading the list, cancelling and confirming
     * receipt.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    private static final int SUCCESS_CANCLEORDER = 3;
    private static final int FAIL_CANCLEORDER = 4;
    private static final int SUCCESS_CONFIRMORDER = 5;
    private static final int FAIL_CONFIRMORDER = 6;
    private ImageView iv_myorder_back;
    private ListView myorder_listview;

    /**
     * Replaced by a new list on every parsed list response and read by position from the adapter
     * callbacks and the item click listener, so a position always indexes the most recently parsed
     * list.
     */
    private List<MyOrderGk> myOrderGks;
    /**
     * Holders reused while parsing; a fresh ArrayList is made for each order, so each MyOrderGk
     * keeps its own product list.
     */
    private ArrayList<ProductGK> lists;
    private OrderInfoGK orderInfoGK;
    /**
     * Read from the identity.xml preferences, empty strings when absent, and appended to every
     * request URL.
     */
    private String userId;
    private String token;
    private RelativeLayout order_relative;
    private TextView order_togo;

    /**
     * Created while the activity is built, so it is bound to the main thread; handleMessage can
     * touch views even though the parsers run from the HTTP callback.
     */
    private Handler handler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==SUCCESS){
                DiolagUtil.diolagDismiss();
                if(myOrderGks.size()==0){//当listview的长度为0设置背景
                    order_relative.setVisibility(View.VISIBLE);
                    myorder_listview.setVisibility(View.GONE);
                }else{
                    order_relative.setVisibility(View.GONE);
                    myorder_listview.setVisibility(View.VISIBLE);

                    //当订单不为空
                    MyOrderListAdapter myOrderListAdapter = new MyOrderListAdapter(context, myOrderGks);
                    // A new adapter is built on every successful load, so the three listeners
                    // below are attached again after each refresh.
                    myorder_listview.setAdapter(myOrderListAdapter);
                    myOrderListAdapter.notifyDataSetChanged();

                    //当取消订单的时候
                    myOrderListAdapter.setCancleOrderListener(new MyOrderListAdapter.CancleOrderListener() {
                        // The URL is BASEURL + CANCELORDER + orderId followed by memberId and
                        // token; request code 2 routes the reply to processCancleOrderata.
                        @Override
                        public void cancleOrder(int position) {
                            //拿到orderId
                            requestDataByGet(GKUrl.BASEURL+GKUrl.CANCELORDER+myOrderGks.get(position).getOrderInfoGk().getOrderId()+"&memberId="+userId+"&token="+token,2);
                        }
                    });

                    //确认订单
                    myOrderListAdapter.setConfirmOrderListener(new MyOrderListAdapter.ConfirmOrderListener() {
                        // Same URL shape with CONFRIMRECEIPT; request code 3 routes the reply to
                        // processConfrimOrderata.
                        @Override
                        public void confirmOrder(int position) {
                            requestDataByGet(GKUrl.BASEURL+GKUrl.CONFRIMRECEIPT+myOrderGks.get(position).getOrderInfoGk().getOrderId()+"&memberId="+userId+"&token="+token,3);
                        }
                    });

                    //评论订单
                    myOrderListAdapter.setCommentOrderListener(new MyOrderListAdapter.CommentOrderListener() {
                        @Override
                        public void commentOrder(int position) {
                            Intent intent = new Intent(context,CommentActivity.class);
                            // The cast throws ClassCastException unless MyOrderGk implements
                            // Serializable.
                            intent.putExtra("myOrderGk",(Serializable) myOrderGks.get(position));
                            // Request code 1 has no special handling: onActivityResult reloads the
                            // list on any return.
                            MyOrderActivity.this.startActivityForResult(intent, 1);
                        }
                    });
                }

            }else if(msg.what==FAIL){
                DiolagUtil.diolagDismiss();
                // A failed load shows the empty-state layout, the same as an empty order list, and
                // adds the server's resultMessage as a toast.
                order_relative.setVisibility(View.VISIBLE);
                myorder_listview.setVisibility(View.GONE);
                String resultMessage= (String) msg.obj;
                T.showLong(context,resultMessage );
            }else if(msg.what==SUCCESS_CANCLEORDER){
                DiolagUtil.diolagDismiss();
                T.showLong(context, "订单取消成功!");
                //刷新界面
                String params="memberId="+userId+"&payFlag=&token="+token;
                // The reload shows the dialog again; the SUCCESS or FAIL message it produces
                // dismisses it.
                requestDataByGet(GKUrl.BASEURL+GKUrl.MYORDER+params,1);
            }else if(msg.what==FAIL_CANCLEORDER){
                DiolagUtil.diolagDismiss();
                // On failure the current list is left as it is; only the server's message is
                // shown.
                T.showLong(context,(String) msg.obj);
            }else if(msg.what==SUCCESS_CONFIRMORDER){
                DiolagUtil.diolagDismiss();
                T.showLong(context, "确认收货成功!");
                //刷新界面
                String params="memberId="+userId+"&payFlag=&token="+token;
                requestDataByGet(GKUrl.BASEURL+GKUrl.MYORDER+params,1);
            }else if(msg.what==FAIL_CONFIRMORDER){
                DiolagUtil.diolagDismiss();
                T.showLong(context, (String) msg.obj);
            }

        }

    };

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void setContent() {
        setContentView(R.layout.activity_myorder);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list is reloaded whatever requestCode or resultCode is, including when the started
        // screen was backed out of.
        super.onActivityResult(requestCode, resultCode, data);

        //刷新界面
        String params="memberId="+userId+"&token="+token+"&payFlag=";
        requestDataByGet(GKUrl.BASEURL+GKUrl.MYORDER+params,1);

    }

    @Override
    public void setupView() {
        // Views must be looked up before the listeners below are set on them, or those calls would
        // hit null fields.
        init();

        iv_myorder_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             finish();
            }
        });
        // The credentials must be loaded here, before the first request, because requestDataByGet
        // callers build URLs from the fields.
        SharedPreferences sp = getSharedPreferences("identity.xml", MODE_PRIVATE);
        userId = sp.getString("userId", "");
        token = sp.getString("token", "");
        String params="memberId="+userId+"&token="+token+"&payFlag=";
        requestDataByGet(GKUrl.BASEURL+GKUrl.MYORDER+params,1);
        // The logged URL leaves out the token.
        LogUtil.i(GKUrl.BASEURL + GKUrl.MYORDER + "memberId=" + userId + "&payFlag=");


        // Opens the detail screen with the tapped order's orderId and payFlag as extras.
        myorder_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String orderId = myOrderGks.get(position).getOrderInfoGk().getOrderId();
                Intent intent=new Intent(MyOrderActivity.this,MyOrderDetailActivity.class);
                String payFlag=myOrderGks.get(position).getOrderInfoGk().getPayFlag();
                intent.putExtra("orderId",orderId);
                intent.putExtra("payFlag",payFlag);
                startActivity(intent);
            }
        });

        //订单为空的时候跳转品鉴回来
        order_togo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication application=BaseApplication.getInstance();
                application.delete();
                Intent intent=new Intent(MyOrderActivity.this,TastingActivity.class);
                startActivity(intent);
            }
        });
    }

    private void init() {
        // Finds the views through BaseActivity helpers; setupView calls this first.
        myorder_listview = getListView(R.id.myorder_listview);
        iv_myorder_back = getImageView(R.id.iv_myorder_back);
        order_relative = getRelativeLayout(R.id.order_relative);
        order_togo = getTextView(R.id.order_togo);
    }

    @Override
    public void setModel() {

    }


    //抽取的网络请求的方法
    public void requestDataByGet(String url, final int requestCode) {
        // The dialog is shown for every request and dismissed by the handler or onFailure.
        DiolagUtil.diolagShow(context);
        // A new HttpUtils per request; the cache expiry of 1000 ms limits how long a cached GET
        // reply for the same URL is reused, so a reload right after a cancel can still reach the
        // server.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET,
                url,
                null,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Network failures are reported with a parse-failure text.
                        DiolagUtil.diolagDismiss();
                        T.showLong(MyOrderActivity.this, "后台数据解析失败！");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtil.i(responseInfo.result);
                        // The code passed by the caller picks the parser; any other value logs the
                        // body and does nothing else.
                        switch (requestCode){
                            case 1:
                                //解析数据的方法
                                processOrderData(responseInfo.result);
                                break;
                            case 2:
                                //取消订单
                                processCancleOrderata(responseInfo.result);
                                break;
                            case 3:
                                processConfrimOrderata(responseInfo.result);
                                break;
                        }


                    }
                });
    }
//确认收货

    private void processConfrimOrderata(String result) {
        // A success message carries no text because the handler shows a fixed toast; a failure
        // carries the server's resultMessage. If success or resultMessage is missing,
        // JSONException is caught and no message is posted.
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            if (isSuccess) {
                //成功处理
                message.what=SUCCESS_CONFIRMORDER;
            } else {
                //异常处理
                message.what=FAIL_CONFIRMORDER;
                message.obj=resultMessage;
            }
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    //取消订单
    private void processCancleOrderata(String result) {
        // Same reply shape and handling as processConfrimOrderata, with the cancel message codes.
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            if (isSuccess) {
                //成功处理
                message.what=SUCCESS_CANCLEORDER;
            } else {
                //异常处理
                message.what=FAIL_CANCLEORDER;
                message.obj=resultMessage;
            }
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //解析订单数据
    private void processOrderData(String result) {
        try {
            JSONObject jsonObject=new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            // The value is discarded, but getString still throws JSONException when resultCode is
            // missing, which skips the whole response.
            jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");
            // Replaced before the success check, so a failed response leaves an empty list behind.
            myOrderGks = new ArrayList<>();
            Message message = Message.obtain();
            if (isSuccess) {
                message.what = SUCCESS;
                JSONObject jsonObj = jsonObject.getJSONObject("result");
                int size = jsonObj.getInt("size");
                for (int i = 0; i < size; i++) {
                    lists = new ArrayList<>();
                    // Orders are keyed by an index prefix: with size 2 the keys read are
                    // "0orderInfo" and "1orderInfo", each an array whose first element holds
                    // orderInfo, productSize and the products.
                    JSONArray jsonArray = jsonObj.getJSONArray(i + "orderInfo");
                    //订单信息
                    JSONObject orderInfo = jsonArray.getJSONObject(0).getJSONObject("orderInfo");
                    orderInfoGK = GsonUtil.json2Bean(orderInfo.toString(), OrderInfoGK.class);
                    //产品信息
                    int productSize = jsonArray.getJSONObject(0).getInt("productSize");
                    for (int j = 0; j < productSize; j++) {
                        // Products use the same prefix scheme inside that element: productSize 3
                        // reads "0product", "1product" and "2product".
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0).getJSONObject(j + "product");
                        ProductGK productGK = GsonUtil.json2Bean(jsonObject1.toString(), ProductGK.class);
                        lists.add(productGK);
                    }
                    MyOrderGk myOrderGk = new MyOrderGk();
                    myOrderGk.setOrderInfoGk(orderInfoGK);
                    myOrderGk.setProductGKList(lists);
                    myOrderGks.add(myOrderGk);

                }
            }else{
                message.what=FAIL;
                message.obj=resultMessage;
            }
            // Posted only after every order is parsed, so the handler never sees a partly filled
            // list.
            handler.sendMessage(message);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
