/*
 * Shows one tab of the member's order list (payFlag=1, orderStatus=5, ten rows per page) in a
 * pull-to-refresh list and lets each row be cancelled, confirmed as received, commented on or
 * opened in detail. Each request goes through requestDataByGet, which tags it with a code from 1
 * to 4. The matching parser fills myOrderGks or picks a result code and posts a Message to the
 * handler, and the handler changes the views. initView must run before startRequest, because it
 * finds the views and builds userId, token and params, which every request URL uses.
 */
package com.welnono.mtha_app_android.pager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.activity.CommentActivity;
import com.welnono.mtha_app_android.activity.MyOrderDetailActivity;
import com.welnono.mtha_app_android.activity.NewHomeActivity;
import com.welnono.mtha_app_android.adpter.MyOrderListAdapter;
import com.welnono.mtha_app_android.base.BaseApplication;
import com.welnono.mtha_app_android.base.BasePager;
import com.welnono.mtha_app_android.bean.myorder.MyOrderGk;
import com.welnono.mtha_app_android.bean.myorder.OrderInfoGK;
import com.welnono.mtha_app_android.bean.myorder.ProductGK;
import com.welnono.mtha_app_android.constants.Url;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pager for the orders awaiting evaluation; the host calls initView to build the views and
 * startRequest to load the first page, and initData does nothing.
 */
public class DaiPingJiaPager_PinJian extends BasePager {

    private PullToRefreshListView ptrlv_myorder;
    /**
     * Orders parsed from the latest list reply; each parser replaces it before posting, and the
     * handler reads it when the message arrives.
     */
    private ArrayList<MyOrderGk> myOrderGks;
    /**
     * Every order currently shown, in row order; the adapter and all row callbacks index into it
     * by position.
     */
    private ArrayList<MyOrderGk> listsAll;
    /**
     * Scratch list reused by the parsers: each order gets a fresh product list, which is handed to
     * its MyOrderGk.
     */
    private ArrayList<ProductGK> lists;
    private OrderInfoGK orderInfoGK;
    /**
     * Message codes come in success/failure pairs: 1/2 first page, 3/4 confirm receipt, 5/6 cancel
     * order, 7/8 next page.
     */
    private static final int SUCCESS = 1;
    /**
     * Read from the "identity.xml" preferences in initView and added to every request URL; empty
     * string if absent.
     */
    private String userId ;
    private String token ;

    private static final int FAIL = 2;

    private static final int SUCCESS_CANCLEORDER = 5;
    private static final int FAIL_CANCLEORDER = 6;

    private static final int SUCCESS_CONFIRMORDER = 3;
    private static final int FAIL_CONFIRMORDER = 4;

    private static final int SUCCESS_REFRESH = 7;
    private static final int FAIL_REFRESH = 8;
    /**
     * First-page query (limitStart=0) built once in initView and sent by startRequest.
     */
    private String params;
    private TextView tv_newMyOrder_empty;
    /**
     * Empty-state panel, shown in place of the list when there are no orders or the first load
     * fails.
     */
    private RelativeLayout order_relative;
    private TextView order_togo;
    //下一次刷新start


    private int startIndex = 10;
    /**
     * Inner ListView of the pull-to-refresh widget; adapters are set on it, not on the wrapper.
     */
    private ListView refreshableView;
    public DaiPingJiaPager_PinJian(Context context) {
        super(context);
    }

    /**
     * Runs the UI side of every request on the thread the pager was built on, after a parser posts
     * a result code.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Every result closes the loading dialog that requestDataByGet opened.
            DiolagUtil.diolagDismiss();
            if (msg.what == SUCCESS){
                // An empty first page swaps the list for the empty-state panel; otherwise the list
                // is rebuilt from scratch.
                if (myOrderGks.size() == 0){
                    order_relative.setVisibility(View.VISIBLE);
                    ptrlv_myorder.setVisibility(View.GONE);
                }else {
                    // A new list is made so a later pull-up can append to it without touching
                    // myOrderGks, which the next parse replaces.
                    listsAll = new ArrayList<>();
                    listsAll.addAll(myOrderGks);
                    order_relative.setVisibility(View.GONE);
                    ptrlv_myorder.setVisibility(View.VISIBLE);
                    // The adapter is recreated on each first-page load, so the row callbacks below
                    // must be registered again each time.
                    MyOrderListAdapter myOrderListAdapter = new MyOrderListAdapter(context,listsAll);
                    myOrderListAdapter.notifyDataSetChanged();
                    refreshableView.setAdapter(myOrderListAdapter);
                    ptrlv_myorder.onRefreshComplete();
                    // Attached here, so it is only in place once a non-empty first page has
                    // arrived; it is set again on each such load.
                    ptrlv_myorder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                        @Override
                        public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                            // Pull-down reloads from row 0 and resets the paging cursor; pull-up
                            // asks for the page at startIndex.
                            if (refreshView.isHeaderShown()){
                                startIndex = 10;
                                //下拉刷新
                                String label = DateUtils.formatDateTime(
                                        context.getApplicationContext(), System.currentTimeMillis(),
                                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                                | DateUtils.FORMAT_ABBREV_ALL);
                                refreshView.getLoadingLayoutProxy()
                                        .setLastUpdatedLabel(label);
                                // Same query as params, built again here with limitStart=0.
                                String params = "memberId=" + userId
                                        + "&token=" + token
                                        + "&limitStart=" + 0
                                        + "&pageSize=10&payFlag=1&orderBy=order_time&orderStatus=5";
                                // Code 1 goes through the first-page path, so the whole list is
                                // replaced, not appended.
                                requestDataByGet(Url.BASEURL + Url.NEWMYORDERLIST + params,1);
                            }else if(refreshView.isFooterShown()){
                                //上拉刷新

                                String label = DateUtils.formatDateTime(
                                        context.getApplicationContext(), System.currentTimeMillis(),
                                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                                | DateUtils.FORMAT_ABBREV_ALL);
                                refreshView.getLoadingLayoutProxy()
                                        .setLastUpdatedLabel(label);
                                String params = "memberId=" + userId
                                        + "&token=" + token
                                        + "&limitStart=" + startIndex
                                        + "&pageSize=10&payFlag=1&orderBy=order_time&orderStatus=5";
                                // Code 4 routes the reply to processOrderDataRefresh, whose rows
                                // are appended to listsAll.
                                requestDataByGet(Url.BASEURL + Url.NEWMYORDERLIST + params,4);
                                LogUtil.i("22:" + Url.BASEURL + Url.NEWMYORDERLIST + "limitStart=" + startIndex);
                                // startIndex advances by one page per appended pull-up page, for
                                // example 10, then 20, then 30. It is incremented when the reply
                                // arrives with rows.
                            }
                        }
                    });
                    // Position is an index into listsAll; the order id is appended straight after
                    // the Url.CANCELORDER constant.
                    myOrderListAdapter.setCancleOrderListener(new MyOrderListAdapter.CancleOrderListener() {
                        @Override
                        public void cancleOrder(int position) {
                            requestDataByGet(Url.BASEURL + Url.CANCELORDER + listsAll.get(position).getOrderInfoGk().getOrderId() +"&memberId=" +  userId+"&token=" + token,2);
                        }
                    });
                    myOrderListAdapter.setConfirmOrderListener(new MyOrderListAdapter.ConfirmOrderListener() {
                        @Override
                        public void confirmOrder(int position) {
                            // Code 3 sends the reply to processConfrimOrderata.
                            requestDataByGet(Url.BASEURL + Url.CONFRIMRECEIPT + listsAll.get(position).getOrderInfoGk().getOrderId() +"&memberId=" +  userId+"&token=" + token,3);
                        }
                    });
                    // Opens the comment screen with the whole order as a Serializable extra and
                    // orderType "2".
                    myOrderListAdapter.setCommentOrderListener(new MyOrderListAdapter.CommentOrderListener() {
                        @Override
                        public void commentOrder(int position) {
                            Intent intent = new Intent(context, CommentActivity.class);
                            intent.putExtra("myOrderGk",(Serializable)listsAll.get(position));
                            intent.putExtra("orderType","2");
                            context.startActivity(intent);
                        }
                    });
                }
            }else if (msg.what == FAIL){
                // A server-side failure on the first page ends the refresh animation, hides the
                // list and shows the server's resultMessage.
                ptrlv_myorder.onRefreshComplete();
                order_relative.setVisibility(View.VISIBLE);
                ptrlv_myorder.setVisibility(View.GONE);
                String resultMessage = (String) msg.obj;
                T.showLong(context, resultMessage);
            }else if (msg.what== SUCCESS_CANCLEORDER){
                // After a cancel, the list is reloaded from row 0 so the order shows its new
                // state; startIndex returns to 10 to match.
                DiolagUtil.diolagDismiss();
                T.showLong(context,"订单取消成功!");
                startIndex = 10;
                String params = "memberId=" + userId
                        + "&token=" + token
                        + "&limitStart=" + 0
                        + "&pageSize=10&payFlag=1&orderBy=order_time&orderStatus=5";
                requestDataByGet(Url.BASEURL + Url.NEWMYORDERLIST + params,1);

            }else if(msg.what == FAIL_CANCLEORDER){
                // Only a fixed text is shown; the server message in msg.obj is not used.
                T.showLong(context,"订单取消异常!");
            }else if(msg.what == SUCCESS_CONFIRMORDER){
                DiolagUtil.diolagDismiss();
                T.showLong(context,"确认收货成功!");
                // Same reload as after a cancel: cursor back to 10, first page fetched with code
                // 1.
                startIndex = 10;
                String params = "memberId=" + userId
                        + "&token=" + token
                        + "&limitStart=" + 0
                        + "&pageSize=10&payFlag=1&orderBy=order_time&orderStatus=5";
                requestDataByGet(Url.BASEURL + Url.NEWMYORDERLIST + params,1);
            }else if(msg.what ==FAIL_CONFIRMORDER){
                T.showLong(context,"确认收货异常!");
            }else if(msg.what == SUCCESS_REFRESH){
                // 如果没有更多内容...
                if (myOrderGks.size() == 0) {
                    T.showLong(context, "已经没有更多内容了!");
                } else {

                    // Rows are appended to what is shown; for example 10 rows shown plus 10 new
                    // gives 20, and startIndex goes from 10 to 20.
                    listsAll.addAll(myOrderGks);
                    startIndex += 10;
                    // Transcript mode is turned off so setting the new adapter does not jump the
                    // list to its bottom.
                    refreshableView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                    //最后一个位置
                    int lastPos = refreshableView.getLastVisiblePosition();
                    //第一个位置
                    int firstPos = refreshableView.getFirstVisiblePosition();
                    // A new adapter over the grown list; its cancel, confirm and comment callbacks
                    // are registered again below, as in the first-page branch.
                    MyOrderListAdapter myOrderListAdapter = new MyOrderListAdapter(context, listsAll);
                    refreshableView.setAdapter(myOrderListAdapter);
                    myOrderListAdapter.notifyDataSetChanged();
                    myOrderListAdapter.setCancleOrderListener(new MyOrderListAdapter.CancleOrderListener() {
                        @Override
                        public void cancleOrder(int position) {
                            requestDataByGet(Url.BASEURL + Url.CANCELORDER + listsAll.get(position).getOrderInfoGk().getOrderId() +"&memberId=" +  userId+"&token=" + token,2);
                        }
                    });
                    myOrderListAdapter.setConfirmOrderListener(new MyOrderListAdapter.ConfirmOrderListener() {
                        @Override
                        public void confirmOrder(int position) {
                            requestDataByGet(Url.BASEURL + Url.CONFRIMRECEIPT + listsAll.get(position).getOrderInfoGk().getOrderId() +"&memberId=" +  userId+"&token=" + token,3);
                        }
                    });
                    myOrderListAdapter.setCommentOrderListener(new MyOrderListAdapter.CommentOrderListener() {
                        @Override
                        public void commentOrder(int position) {
                            Intent intent = new Intent(context, CommentActivity.class);
                            intent.putExtra("myOrderGk",(Serializable)listsAll.get(position));
                            intent.putExtra("orderType","2");
                            context.startActivity(intent);
                        }
                    });
                    // Setting a new adapter scrolls back to the top, so the first visible row
                    // noted before is restored to keep the user's place.
                    refreshableView.setSelection(firstPos);
                }
                // Ends the pull-up animation whether or not rows came back.
                ptrlv_myorder.onRefreshComplete();
            }else if(msg.what == FAIL_REFRESH){
                // Used both for server failures and for JSON parse errors from any of the four
                // parsers, so it only toasts and ends the refresh.
                String resultMessage = (String) msg.obj;
                T.showLong(context, resultMessage);
                ptrlv_myorder.onRefreshComplete();
            }
        }
    };

    @Override
    public View initView() {

        // Builds the views from item_vp_gift, which holds both the list and the empty-state panel.
        View view = View.inflate(context, R.layout.item_vp_gift, null);
        order_relative = (RelativeLayout) view.findViewById(R.id.order_relative);
        order_togo = (TextView) view.findViewById(R.id.order_togo);
        // The empty-state link calls BaseApplication.delete() and then opens NewHomeActivity.
        order_togo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication instance = BaseApplication.getInstance();
                instance.delete();
                Intent intent = new Intent(context, NewHomeActivity.class);
                context.startActivity(intent);
            }
        });

        ptrlv_myorder = (PullToRefreshListView) view.findViewById(R.id.ptrlv_myorder);

        // Both ends can be pulled: the header reloads, the footer loads the next page.
        ptrlv_myorder.setMode(PullToRefreshBase.Mode.BOTH);
        refreshableView = ptrlv_myorder.getRefreshableView();
        //为ListView 设置拉起后的显示文案, 并且在释放后会进行加载动画,如果不设置,也会有默认文案
        ptrlv_myorder.getLoadingLayoutProxy(false,true).setPullLabel("上拉刷新...");
        ptrlv_myorder.getLoadingLayoutProxy(false,true).setReleaseLabel("放开刷新...");
        ptrlv_myorder.getLoadingLayoutProxy(false,true).setRefreshingLabel("正在加载...");
        ptrlv_myorder.getLoadingLayoutProxy(true,false).setPullLabel("下拉刷新...");
        ptrlv_myorder.getLoadingLayoutProxy(true,false).setReleaseLabel("放开刷新...");
        ptrlv_myorder.getLoadingLayoutProxy(true,false).setRefreshingLabel("正在加载...");

        // Credentials are read here once; requests made before initView would carry null userId
        // and token.
        SharedPreferences sp = context.getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
        userId = sp.getString("userId","");
        token = sp.getString("token", "");
        params = "memberId=" + userId + "&token=" + token + "&limitStart=" + 0 + "&pageSize=10&payFlag=1&orderBy=order_time&orderStatus=5";
        refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position counts one leading row before the first order, so position
                // 1 maps to listsAll index 0.
                String orderId = listsAll.get(position-1).getOrderInfoGk().getOrderId();
                Intent intent = new Intent(context,MyOrderDetailActivity.class);
                String payFlag = listsAll.get(position - 1).getOrderInfoGk().getPayFlag();
                intent.putExtra("orderId",orderId);
                String modeDistribution = listsAll.get(position - 1).getOrderInfoGk().getModeDistribution();
                // A missing delivery mode, or one that arrives as the text "null", is sent to the
                // detail screen as "1".
                if(TextUtils.isEmpty(modeDistribution)||modeDistribution.equals("null")){
                    modeDistribution = "1";
                }
                intent.putExtra("modeDistribution",modeDistribution);
                intent.putExtra("payFlag",payFlag);
                context.startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void initData() {

    }

    /**
     * Loads the first page with code 1; needs params from initView.
     */
    public void startRequest(){
        requestDataByGet(Url.BASEURL + Url.NEWMYORDERLIST + params,1);
        LogUtil.i("1:" + Url.BASEURL + Url.NEWMYORDERLIST);
    }

    /**
     * Sends a GET and, on success, passes the body to the parser chosen by i: 1 first page, 2
     * cancel, 3 confirm, 4 next page; any other value is ignored.
     */
    public void requestDataByGet(String url, final int i){
        // Closing first keeps a single dialog on screen when a request starts while another is
        // still loading.
        DiolagUtil.diolagDismiss();
        DiolagUtil.diolagShow(context);
        HttpUtils httpUtils = new HttpUtils();
        // Cached GET replies expire after 1000 ms, so a repeated refresh soon after may be served
        // from the xUtils cache.
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                DiolagUtil.diolagDismiss();
                // Ends the pull animation in case this request came from a pull gesture.
                ptrlv_myorder.onRefreshComplete();
                // This path closes the dialog, shows a toast and sends no message to the handler.
                T.showLong(context, "后台数据解析失败！");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.i(responseInfo.result);
                // Each parser posts its own result code to the handler, which does the UI work.
                switch (i){
                    case 1:
                        processOrderData(responseInfo.result);
                        break;
                    case 2:
                        processCancleOrderata(responseInfo.result);
                        break;
                    case 3:
                        processConfrimOrderata(responseInfo.result);
                        break;
                    case 4:
                        processOrderDataRefresh(responseInfo.result);
                        break;
                }

            }
        });
    }

    /**
     * Parses a pull-up page into myOrderGks and posts SUCCESS_REFRESH, or FAIL_REFRESH with the
     * server message.
     */
    private void processOrderDataRefresh(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // getBoolean and getString throw JSONException when a key is missing, which leads to
            // the catch below.
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultCode   = jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");
            // Reset before the success check, so a failed reply leaves myOrderGks empty, not
            // holding the last page.
            myOrderGks = new ArrayList<>();
            Message message = Message.obtain();
            if (isSuccess){
                message.what = SUCCESS_REFRESH;
                JSONObject jsonObj = jsonObject.getJSONObject("result");
                // Orders are stored under numbered keys: size 2 means "0orderInfo" and
                // "1orderInfo", each an array whose first element holds the order.
                int size = jsonObj.getInt("size");
                for (int i = 0 ; i < size ; i ++){
                    lists = new ArrayList<>();
                    JSONArray jsonArray = jsonObj.getJSONArray(i + "orderInfo");
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                    JSONObject orderInfo = jsonObject1.getJSONObject("orderInfo");
                    orderInfoGK = GsonUtil.json2Bean(orderInfo.toString(),OrderInfoGK.class);
                    // Products sit in that same first element under "0product", "1product" and so
                    // on, up to productSize.
                    int productSize = jsonArray.getJSONObject(0).getInt("productSize");
                    for (int j = 0 ; j< productSize ; j++){
                        JSONObject jsonObject2 = jsonArray.getJSONObject(0).getJSONObject(j + "product");
                        ProductGK productGK = GsonUtil.json2Bean(jsonObject2.toString(),ProductGK.class);
                        lists.add(productGK);
                    }
                    MyOrderGk myOrderGk = new MyOrderGk();
                    myOrderGk.setOrderInfoGk(orderInfoGK);
                    myOrderGk.setProductGKList(lists);
                    myOrderGks.add(myOrderGk);
                }
            }else{
                message.what = FAIL_REFRESH;
                message.obj = resultMessage;
            }
            // Posted once after the whole page is parsed; a parse error part way posts nothing
            // here, only the catch's message.
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
            // Parse failures post FAIL_REFRESH, which toasts this text and ends the refresh.
            handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "后台数据解析失败！"));
        }
    }

    /**
     * 处理取消订单请求
     * @param result
     */
    private void processCancleOrderata(String result) {
        // Reads only success and resultMessage; a success reply triggers a first-page reload in
        // the handler.
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            if (isSuccess){
                message.what = SUCCESS_CANCLEORDER;
            }else{
                message.what = FAIL_CANCLEORDER;
                message.obj = resultMessage;
            }
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed cancel reply is reported through FAIL_REFRESH, not FAIL_CANCLEORDER.
            handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "后台数据解析失败！"));
        }
    }

    /**
     * 处理确认收货请求
     * @param result
     */
    private void processConfrimOrderata(String result) {
        // Same shape as the cancel parser, with the confirm-receipt codes 3 and 4.
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            if (isSuccess){
                message.what = SUCCESS_CONFIRMORDER;
            }else{
                message.what = FAIL_CONFIRMORDER;
                message.obj = resultMessage;
            }
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed confirm reply is also reported through FAIL_REFRESH.
            handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "后台数据解析失败！"));
        }
    }
    /**
     * 获取订单列表的JSON数据
     * @param result
     */
    private void processOrderData(String result) {
        // Same parsing as processOrderDataRefresh, but posts SUCCESS or FAIL, so the handler
        // replaces the list, not appends to it.
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultCode   = jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");
            myOrderGks = new ArrayList<>();
            Message message = Message.obtain();
            if (isSuccess){
                message.what = SUCCESS;
                JSONObject jsonObj = jsonObject.getJSONObject("result");
                int size = jsonObj.getInt("size");
                for (int i = 0 ; i < size ; i ++){
                    lists = new ArrayList<>();
                    // Same numbered key layout: the i-th order lives under i + "orderInfo".
                    JSONArray jsonArray = jsonObj.getJSONArray(i + "orderInfo");
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                    JSONObject orderInfo = jsonObject1.getJSONObject("orderInfo");
                    orderInfoGK = GsonUtil.json2Bean(orderInfo.toString(),OrderInfoGK.class);
                    int productSize = jsonArray.getJSONObject(0).getInt("productSize");
                    for (int j = 0 ; j< productSize ; j++){
                        JSONObject jsonObject2 = jsonArray.getJSONObject(0).getJSONObject(j + "product");
                        ProductGK productGK = GsonUtil.json2Bean(jsonObject2.toString(),ProductGK.class);
                        lists.add(productGK);
                    }
                    MyOrderGk myOrderGk = new MyOrderGk();
                    myOrderGk.setOrderInfoGk(orderInfoGK);
                    myOrderGk.setProductGKList(lists);
                     myOrderGks.add(myOrderGk);
                }
            }else{
                message.what = FAIL;
                message.obj = resultMessage;
            }
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed first page ends in FAIL_REFRESH, which toasts and ends the refresh but
            // does not switch to the empty-state panel.
            handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "后台数据解析失败！"));
        }
    }
}
