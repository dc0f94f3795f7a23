/*
 * Shows the user's orders matching a fixed query (payFlag=1, orderStatus=3) in a pull-to-refresh
 * list, and lets the user cancel an order, confirm its receipt, comment on it or open it. Every
 * server call goes through requestDataByGet, whose request code picks one of four parsers. Each
 * parser turns the JSON reply into a Message for the handler, which updates the views. Parsers
 * hand parsed orders to the handler through the shared myOrderGks field; listsAll holds everything
 * shown and startIndex holds the offset of the next page. initView must run before startRequest,
 * because it reads the stored userId and token and builds the first-page query.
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
 * 我的订单---待收货
 */
public class DaiShouHuoPager_PinJian extends BasePager {
    /**
     * These constants have two roles. As request codes for requestDataByGet, SUCCESS,
     * FAIL_CONFIRMORDER, FAIL and SUCCESS_CONFIRMORDER select the list, load-more, cancel and
     * confirm parsers. As Message.what values they select the handler's branches.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    private static final int SUCCESS_CONFIRMORDER = 3;
    private static final int FAIL_CONFIRMORDER = 4;
    private static final int SUCCESS_CANCLEORDER = 5;
    private static final int FAIL_CANCLEORDER = 6;
    private static final int SUCCESS_REFRESH=7;
    private static final int FAIL_REFRESH=8;
    /**
     * orderInfoGK and lists are scratch fields that are overwritten for each parsed order; each
     * MyOrderGk keeps its own references to them.
     */
    private OrderInfoGK orderInfoGK;
    private ArrayList<ProductGK> lists;
    /**
     * myOrderGks holds the orders from the latest parsed reply and is read by the handler.
     * listsAll is what the adapter shows: a first-page load replaces it and each load-more extends
     * it.
     */
    private ArrayList<MyOrderGk> myOrderGks;
    private ArrayList<MyOrderGk> listsAll;
    /**
     * First-page query string built in initView; the pull-down handler and the reloads after
     * cancel or confirm rebuild the same text instead of reading this field.
     */
    private String params;
    private PullToRefreshListView ptrlv_myorder;
    private ListView refreshableView;
    private String userId;
    private String token;
    private RelativeLayout order_relative;
    private TextView order_togo;
    private TextView tv_newMyOrder_empty;

    public DaiShouHuoPager_PinJian(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.item_vp_gift, null);

        order_relative = (RelativeLayout) view.findViewById(R.id.order_relative);
        order_togo = (TextView) view.findViewById(R.id.order_togo);
        order_togo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication app=BaseApplication.getInstance();

                app.delete();
                Intent intent=new Intent(context, NewHomeActivity.class);
                context.startActivity(intent);

            }
        });
        //设置下拉刷新上拉加载
        ptrlv_myorder = (PullToRefreshListView) view.findViewById(R.id.ptrlv_myorder);  //带有下拉上拉显示的listview
        // BOTH enables the header pull, which reloads the first page, and the footer pull, which
        // loads the next page; the refresh listener tells them apart with isHeaderShown and
        // isFooterShown.
        ptrlv_myorder.setMode(PullToRefreshBase.Mode.BOTH);
        refreshableView = ptrlv_myorder.getRefreshableView();
        //设置上拉显示的样式
        ptrlv_myorder.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
        // The first argument of getLoadingLayoutProxy selects the header and the second the
        // footer, so these three calls label the footer and the next three label the header.
        ptrlv_myorder.getLoadingLayoutProxy(false, true).setReleaseLabel("放开刷新...");
        ptrlv_myorder.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        //设置下拉显示的样式
        ptrlv_myorder.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
        ptrlv_myorder.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新...");
        ptrlv_myorder.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
        // userId and token are read once here; a missing key yields an empty string, which still
        // goes into every query unchanged.
        SharedPreferences sp = context.getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
        userId = sp.getString("userId", "");
        token = sp.getString("token", "");
        // First page: offset 0 and 10 rows, with the same filter values that every list request in
        // this class sends.
        params = "memberId="+userId+"&"+"token="+token+"&" + "limitStart=0&pageSize=10&payFlag=1&orderBy=order_time&orderStatus=3";

        refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Item positions in the refreshable ListView are one ahead of listsAll indices, so
                // i - 1 picks the tapped order. listsAll exists only after a non-empty first page
                // has been shown.
                String orderId = listsAll.get(i - 1).getOrderInfoGk().getOrderId();
                Intent intent = new Intent(context, MyOrderDetailActivity.class);
                String payFlags = listsAll.get(i - 1).getOrderInfoGk().getPayFlag();
                intent.putExtra("orderId", orderId);
                String mb= listsAll.get(i - 1).getOrderInfoGk().getModeDistribution();
                // A blank value or the literal text "null" falls back to "1", so the detail screen
                // always receives a modeDistribution extra.
                if (TextUtils.isEmpty(mb)||mb.equals("null")){
                    mb="1";
                }
                intent.putExtra("modeDistribution", mb);
                intent.putExtra("payFlag",payFlags);
                context.startActivity(intent);
            }
        });
        return view;
    }
    @Override
    public void initData() {

    }

    /**
     * 首次加载时请求网络数据
     */
    //获取待收货的订单列表
    public void startRequest() {
        // Url.NEWMYORDERLIST is joined directly to params, so the query text starts right after
        // that constant; the log line below prints the URL without the query.
        String path = Url.BASEURL + Url.NEWMYORDERLIST+params;
        requestDataByGet(path,SUCCESS);
        LogUtil.i("1:"+Url.BASEURL + Url.NEWMYORDERLIST);

    }



    /**
     * 用get方式请求数据
     *
     * @param path 网络地址（get请求需要整个请求地址）
     */
    public void requestDataByGet(String path, final int requestCode) {
        //请求时显示dialog
        DiolagUtil.diolagDismiss();
        // Any dialog already showing is dismissed before a new one appears. The handler dismisses
        // it on every message it gets, and onFailure dismisses it directly. The cache expiry set
        // below is 1000 ms.
        DiolagUtil.diolagShow(context);
        // 1.创建HttpUtils
        HttpUtils utils = new HttpUtils();
        //设置本地缓存时间
        utils.configCurrentHttpCacheExpiry(1000);
        // 2.发送请求，请求网络数据
        utils.send(HttpRequest.HttpMethod.GET, path, null, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                DiolagUtil.diolagDismiss();
                // Ends any pull in progress here, because the handler, which ends pulls on the
                // other paths, gets nothing on this path.
                ptrlv_myorder.onRefreshComplete();
                // The failure path closes the dialog, shows a toast and posts nothing to the handler.
                T.showLong(context, "网络请求失败！");

            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.i(responseInfo.result);

                // requestCode selects the parser, not the outcome. Any code other than these four
                // leaves the reply unparsed, and no message is posted.
                switch (requestCode) {
                    case SUCCESS:
                        processOrderData(responseInfo.result);
                        break;
                    case FAIL_CONFIRMORDER:
                        processOrderDataRefresh(responseInfo.result);
                        break;
                    case FAIL:
                        processCancleOrderata(responseInfo.result);
                        break;
                    case SUCCESS_CONFIRMORDER:
                        processConfrimOrderata(responseInfo.result);
                        break;
                    default:
                        break;
                }

            }

        });
    }

    /**
     * 刷新请求结果
     * @param arg
     */
    private void processOrderDataRefresh(String arg) {
        // Parses a load-more reply the same way as processOrderData but reports SUCCESS_REFRESH or
        // FAIL_REFRESH, so the handler appends rows instead of replacing the list.
        try {
            JSONObject object = new JSONObject(arg);
            // getBoolean and getString throw when a key is missing. That case lands in the catch,
            // which posts FAIL_REFRESH, so the dialog is closed.
            boolean success = object.getBoolean("success");
            object.getString("resultCode");
            String resultMessage = object.getString("resultMessage");
            myOrderGks = new ArrayList<MyOrderGk>();
            Message msg = Message.obtain();
            if (success) {
                msg.what = SUCCESS_REFRESH;
                JSONObject result = object.getJSONObject("result");
                int size = result.getInt("size");
                for (int j = 0; j < size; j++) {
                    // A fresh product list for each order, so orders don't share one list.
                    lists = new ArrayList<ProductGK>();
                    // Each order sits under a key built from its index: with size 2 the keys are
                    // "0orderInfo" and "1orderInfo". Each key holds an array whose first element
                    // has the "orderInfo" object, a "productSize" count and products keyed
                    // "0product", "1product" and so on.
                    JSONArray array = result.getJSONArray(j + "orderInfo");
                    // Only element 0 of each array is read; any further elements are ignored.
                    JSONObject object1 = array.getJSONObject(0).getJSONObject("orderInfo");
                    orderInfoGK = GsonUtil.json2Bean(object1.toString(), OrderInfoGK.class);
                    int productSize = array.getJSONObject(0).getInt("productSize");
                    for (int i = 0; i < productSize; i++) {
                        JSONObject object2 = array.getJSONObject(0).getJSONObject(i + "product");
                        ProductGK productGK = GsonUtil.json2Bean(object2.toString(), ProductGK.class);
                        lists.add(productGK);
                    }
                    MyOrderGk myOrderGk = new MyOrderGk();
                    myOrderGk.setOrderInfoGk(orderInfoGK);
                    myOrderGk.setProductGKList(lists);
                    myOrderGks.add(myOrderGk);
                }
            } else {
                msg.what = FAIL_REFRESH;
                msg.obj = resultMessage;
            }
            // The parsed orders reach the handler through the myOrderGks field, not through
            // msg.obj.
            handler.sendMessage(msg);

        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "后台数据解析失败！"));
        }

    }

    /**
     * 处理订单列表json
     *
     * @param arg
     */
    private void processOrderData(String arg) {
        // A JSONException here posts FAIL_REFRESH and the list keeps its previous state.
        try {
            JSONObject object = new JSONObject(arg);
            boolean success = object.getBoolean("success");
            object.getString("resultCode");
            String resultMessage = object.getString("resultMessage");
            // Replaced on every call, so the handler always reads the orders from the most recent
            // reply. With size 0 the list stays empty, and the handler shows the empty view.
            myOrderGks = new ArrayList<MyOrderGk>();
            Message msg = Message.obtain();
            if (success) {
                msg.what = SUCCESS;
                JSONObject result = object.getJSONObject("result");

                int size = result.getInt("size");
                for (int j = 0; j < size; j++) {

                    lists = new ArrayList<ProductGK>();
                    JSONArray array = result.getJSONArray(j + "orderInfo");
                    JSONObject object1 = array.getJSONObject(0).getJSONObject("orderInfo");
                    orderInfoGK = GsonUtil.json2Bean(object1.toString(), OrderInfoGK.class);
                    int productSize = array.getJSONObject(0).getInt("productSize");
                    for (int i = 0; i < productSize; i++) {
                        JSONObject object2 = array.getJSONObject(0).getJSONObject(i + "product");
                        ProductGK productGK = GsonUtil.json2Bean(object2.toString(), ProductGK.class);
                        lists.add(productGK);
                    }
                    MyOrderGk myOrderGk = new MyOrderGk();
                    myOrderGk.setOrderInfoGk(orderInfoGK);
                    myOrderGk.setProductGKList(lists);
                    myOrderGks.add(myOrderGk);
                }
            } else {
                // FAIL carries the server's resultMessage, which the handler shows as a toast.
                msg.what = FAIL;
                msg.obj = resultMessage;
            }
            handler.sendMessage(msg);

        } catch (JSONException e) {
            e.printStackTrace();
            // Parse errors use FAIL_REFRESH, so the handler only shows a toast and ends the pull;
            // view visibility is left unchanged.
            handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "后台数据解析失败！"));
        }
    }
    /**
     * 处理确认订单json
     * @param arg
     */
    private void processConfrimOrderata(String arg) {
        // Only success and resultMessage are read here, so a reply without resultCode still
        // parses.
        try {
            JSONObject object = new JSONObject(arg);
            boolean success = object.getBoolean("success");
            String resultMessage = object.getString("resultMessage");

            Message msg = Message.obtain();
            if (success) {
                msg.what = SUCCESS_CONFIRMORDER;
            } else {
                msg.what = FAIL_CONFIRMORDER;
                msg.obj = resultMessage;
            }
            handler.sendMessage(msg);

        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "后台数据解析失败！"));
        }
    }

    /**
     * 处理取消订单的json
     *
     * @param arg
     */
    private void processCancleOrderata(String arg) {
        // Same shape as the confirm parser; success maps to SUCCESS_CANCLEORDER, which makes the
        // handler reload the first page.
        try {
            JSONObject object = new JSONObject(arg);
            boolean success = object.getBoolean("success");
            String resultMessage = object.getString("resultMessage");

            Message msg = Message.obtain();
            if (success) {
                msg.what = SUCCESS_CANCLEORDER;
            } else {
                msg.what = FAIL_CANCLEORDER;
                msg.obj = resultMessage;
            }
            handler.sendMessage(msg);

        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "后台数据解析失败！"));
        }
    }
    /**
     * Offset of the next page for load-more. It starts at 10 because the first page asks for 10
     * rows at offset 0, and every first-page reload resets it to 10.
     */
    private int startIndex = 10;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the pager. Every message first dismisses the progress dialog.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            DiolagUtil.diolagDismiss();
            if (msg.what == SUCCESS) {
                // An empty first page hides the list and shows order_relative; the old listsAll
                // and adapter are left as they were.
                if (myOrderGks.size() == 0) {
                        order_relative.setVisibility(View.VISIBLE);
                        ptrlv_myorder.setVisibility(View.GONE);

                } else {
                // A first-page load replaces listsAll with a fresh copy, dropping any pages loaded
                // earlier.
                listsAll=new ArrayList<MyOrderGk>();
                listsAll.addAll(myOrderGks);
                order_relative.setVisibility(View.GONE);
                ptrlv_myorder.setVisibility(View.VISIBLE);
                //适配listview
                final MyOrderListAdapter myOrderListAdapter = new MyOrderListAdapter(context, listsAll);
                myOrderListAdapter.notifyDataSetChanged();
                refreshableView.setAdapter(myOrderListAdapter);
                ptrlv_myorder.onRefreshComplete();
                // Set again each time a non-empty first page arrives, replacing the previous
                // listener on ptrlv_myorder.
                ptrlv_myorder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        if (refreshView.isHeaderShown()) {
                            // Pull-down reloads from offset 0 and resets startIndex, so a later
                            // pull-up asks for limitStart=10 again.
                            startIndex = 10;
                            // 下拉刷新操作
                            String label = DateUtils.formatDateTime(context.getApplicationContext(), System
                                    .currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                            // Update the LastUpdatedLabel
                            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                            String params = "memberId=" + userId + "&token=" + token + "&" + "limitStart=0&pageSize=10&payFlag=1&orderBy=order_time&orderStatus=3";
                            requestDataByGet(Url.BASEURL + Url.NEWMYORDERLIST + params, SUCCESS);
                        } else if (refreshView.isFooterShown()) {
                            // 上拉加载操作
                            String label = DateUtils.formatDateTime(context.getApplicationContext(), System
                                    .currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                            // Example: after the first page startIndex is 10, so this asks for
                            // limitStart=10. Once those rows are appended it becomes 20, and the
                            // next pull-up asks for limitStart=20.
                            String params = "memberId=" + userId + "&token=" + token + "&" + "limitStart=" + startIndex + "&pageSize=10&payFlag=1&orderBy=order_time&orderStatus=3";
                            // FAIL_CONFIRMORDER is the request code that routes this reply to
                            // processOrderDataRefresh.
                            requestDataByGet(Url.BASEURL + Url.NEWMYORDERLIST + params, FAIL_CONFIRMORDER);
                            LogUtil.i("22:"+Url.BASEURL + Url.NEWMYORDERLIST + "limitStart=" + startIndex);
                            // The offset is advanced when the reply arrives with rows.
                        }
                    }

                });
                myOrderListAdapter.setCancleOrderListener(new MyOrderListAdapter.CancleOrderListener() {
                    @Override
                    public void cancleOrder(int position) {
                            // The adapter position indexes listsAll directly, with no header
                            // offset. The order ID is appended right after the Url constant, and
                            // the FAIL request code routes the reply to processCancleOrderata.
                            requestDataByGet(Url.BASEURL + Url.CANCELORDER + listsAll.get(position).getOrderInfoGk().getOrderId()+"&memberId="+userId + "&" + "token=" + token, FAIL);

                    }
                });
                myOrderListAdapter.setConfirmOrderListener(new MyOrderListAdapter.ConfirmOrderListener() {
                    @Override
                    public void confirmOrder(int position) {
                        // SUCCESS_CONFIRMORDER routes this reply to processConfrimOrderata.
                        requestDataByGet(Url.BASEURL + Url.CONFRIMRECEIPT + listsAll.get(position).getOrderInfoGk().getOrderId() + "&memberId=" + userId + "&" + "token=" + token, SUCCESS_CONFIRMORDER);
                    }
                });
                myOrderListAdapter.setCommentOrderListener(new MyOrderListAdapter.CommentOrderListener() {
                    @Override
                    public void commentOrder(int position) {
                        Intent intent = new Intent(context, CommentActivity.class);
                        // The cast requires MyOrderGk to be Serializable; the whole order, with
                        // its products, goes to CommentActivity.
                        intent.putExtra("myOrderGk",(Serializable)listsAll.get(position));
                        intent.putExtra("orderType", "2");
                        context.startActivity(intent);


                    }
                });
            }} else if (msg.what == FAIL) {
                // A first-page reply with success false shows the empty view and a toast with the
                // server's message.
                ptrlv_myorder.onRefreshComplete();
                order_relative.setVisibility(View.VISIBLE);
                ptrlv_myorder.setVisibility(View.GONE);
                String resultMessage = (String) msg.obj;
                T.showLong(context, resultMessage);
            } else if (msg.what == SUCCESS_CANCLEORDER) {
                T.showLong(context, "订单取消成功!");
                // After a successful cancel the list reloads from offset 0, which also resets
                // paging.
                startIndex = 10;
                String params = "memberId="+userId+"&"+"token="+token+"&" + "limitStart=0&pageSize=10&payFlag=1&orderBy=order_time&orderStatus=3";
        String path = Url.BASEURL + Url.NEWMYORDERLIST+params;
        requestDataByGet(path,SUCCESS);

            } else if (msg.what == FAIL_CANCLEORDER) {
                T.showLong(context, "订单取消异常!");
            }else if(msg.what==SUCCESS_CONFIRMORDER){
                T.showLong(context, "确认收货成功!");
                // Confirming receipt reloads the first page in the same way as a successful
                // cancel.
                startIndex = 10;
                String params = "memberId="+userId+"&"+"token="+token+"&" + "limitStart=0&pageSize=10&payFlag=1&orderBy=order_time&orderStatus=3";
        String path = Url.BASEURL + Url.NEWMYORDERLIST+params;
        requestDataByGet(path,SUCCESS);
            }else if (msg.what==FAIL_CONFIRMORDER){
                T.showLong(context,"确认收货异常!");
            }else if (msg.what==SUCCESS_REFRESH){    //刷新的时候如果后台返回为空
                // An empty page leaves listsAll and startIndex unchanged, so the next pull-up asks
                // for the same offset again.
                if (myOrderGks.size()==0){
                    T.showLong(context,"已经没有更多内容了!");
                }else {
                listsAll.addAll(myOrderGks);
                // Advanced only when rows arrive; a page with fewer than 10 rows still moves the
                // offset by 10.
                startIndex += 10;
                // Disabling transcript mode keeps the list from jumping to the bottom when the new
                // adapter is set.
                refreshableView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                refreshableView.getLastVisiblePosition();
                // The first visible row is saved before setAdapter, which resets the scroll
                // position, and is restored by setSelection below, so the user stays where they
                // were.
                int currentPosition = refreshableView.getFirstVisiblePosition();
                //重新适配listview
                final MyOrderListAdapter myOrderListAdapter = new MyOrderListAdapter(context, listsAll);
                // A new adapter needs its cancel, confirm and comment listeners attached again;
                // the refresh listener belongs to ptrlv_myorder and carries over.
                refreshableView.setAdapter(myOrderListAdapter);
                myOrderListAdapter.notifyDataSetChanged();
                myOrderListAdapter.setCancleOrderListener(new MyOrderListAdapter.CancleOrderListener() {
                    @Override
                    public void cancleOrder(int position) {
                        requestDataByGet(Url.BASEURL + Url.CANCELORDER + listsAll.get(position).getOrderInfoGk().getOrderId()+"&memberId="+userId + "&" + "token=" + token, FAIL);

                    }
                });
                myOrderListAdapter.setConfirmOrderListener(new MyOrderListAdapter.ConfirmOrderListener() {
                    @Override
                    public void confirmOrder(int position) {
                        requestDataByGet(Url.BASEURL + Url.CONFRIMRECEIPT + listsAll.get(position).getOrderInfoGk().getOrderId() + "&memberId=" + userId + "&" + "token=" + token, SUCCESS_CONFIRMORDER);
                    }
                });
                myOrderListAdapter.setCommentOrderListener(new MyOrderListAdapter.CommentOrderListener() {
                    @Override
                    public void commentOrder(int position) {
                        Intent intent = new Intent(context, CommentActivity.class);
                        intent.putExtra("myOrderGk",(Serializable)listsAll.get(position));
                            intent.putExtra("orderType", "2");
                        context.startActivity(intent);
                    }
                });
                refreshableView.setSelection(currentPosition);
                }
                // Ends the pull in both outcomes, including an empty page.
                ptrlv_myorder.onRefreshComplete();
            }else if (msg.what==FAIL_REFRESH){
                // FAIL_REFRESH comes from a load-more reply with success false or from any
                // parser's JSONException; msg.obj holds the text for the toast.
                String resultMessage= (String) msg.obj;
                T.showLong(context,resultMessage);
                ptrlv_myorder.onRefreshComplete();
            }
        }
    };

}
