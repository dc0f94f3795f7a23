/*
 * Shows the user's gift orders that await payment as a paged pull-to-refresh list, with actions to
 * cancel, confirm, comment on or pay each order. initView reads userId and token from shared
 * preferences and requests the first page. Every request goes through requestDataByGet, which
 * shows a loading dialog and passes the reply, chosen by request code, to one parser. Each parser
 * stores its result in shared fields (myOrderGks, payGiftOrder) and posts one message code to
 * handler, which updates the list or opens another screen. startIndex tracks the offset of the
 * next page: pulling up appends a page, while pulling down, cancelling or confirming reloads from
 * offset 0.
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
import com.welnono.mtha_app_android.activity.NewSubmitGiftOrderActivity;
import com.welnono.mtha_app_android.shopcar.ui.OrderSuccessActivity;
import com.welnono.mtha_app_android.adpter.MyGiftOrderListAdapter;
import com.welnono.mtha_app_android.base.BaseApplication;
import com.welnono.mtha_app_android.base.BasePager;
import com.welnono.mtha_app_android.bean.NewGift;
import com.welnono.mtha_app_android.bean.NewOrderDetail;
import com.welnono.mtha_app_android.bean.PayGiftOrder;
import com.welnono.mtha_app_android.bean.confirmorder.OrderToPayParams;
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
 * 待付款的界面
 */
public class DaiFuKuanPager extends BasePager {

	/**
	 * Message codes posted to handler: the parsers choose one from the reply, and handler branches
	 * on it.
	 */
	private static final int SUCCESS = 1;
	private static final int FAIL = 2;
	private static final int SUCCESS_CONFIRMORDER = 3;
	private static final int FAIL_CONFIRMORDER = 4;
	private static final int SUCCESS_CANCLEORDER = 5;
	private static final int FAIL_CANCLEORDER = 6;
	private static final int SUCCESS_REFRESH = 7;
	private static final int FAIL_REFRESH = 8;
	/**
	 * TIME makes handler count every shown order's endTime down by one and redraw the list.
	 */
	private static final int TIME = 9;
	private static final int SUCCESS_PAYINFO = 10;
	private static final int FAIL_PAYINFO = 11;
	/**
	 * The empty-state layout; it replaces the list when the first page has no orders or fails.
	 */
	private RelativeLayout  order_relative;
	private TextView  order_togo;
	// 待付款的展示
	private PullToRefreshListView ptrlv_myorder;
	/**
	 * The ListView inside ptrlv_myorder; adapters, item clicks and scroll position are set on it
	 * directly.
	 */
	private ListView refreshableView;
	private TextView tv_newMyOrder_empty;
	private MyGiftOrderListAdapter myGiftOrderListAdapter;

	private String token;
	private String userId;

	private ArrayList<ProductGK> lists;
	private OrderInfoGK orderInfoGK;
	/**
	 * Offset sent as limitStart on pull-up. It starts at 10 because the first page covers offsets
	 * 0 to 9. Each reload sets it back to 10, and each non-empty appended page raises it by 10.
	 * For example, two pages added by pulling up give 30.
	 */
	private int startIndex = 10;
	/**
	 * The page parsed from the latest reply; every parser except cancel and confirm replaces it
	 * with a new list, and handler reads it.
	 */
	private ArrayList<MyOrderGk> myOrderGks;
	/**
	 * Every order shown. The adapters are built over this list, so positions passed to the
	 * listeners index into it.
	 */
	private ArrayList<MyOrderGk> listsAll;

	/**
	 * Set by processPayInfo before it posts SUCCESS_PAYINFO, and read in that branch.
	 */
	private PayGiftOrder  payGiftOrder;

	/**
	 * Each message first closes the loading dialog, whichever branch then runs.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DiolagUtil.diolagDismiss();
			if (msg.what == SUCCESS) {

				// 然后显示出来订单的数据
				if (myOrderGks.size() == 0) {

					order_relative.setVisibility(View.VISIBLE);
					ptrlv_myorder.setVisibility(View.GONE);
				} else {
					// A new list is built here, so a first-page load replaces the shown orders and
					// does not add to them.
					listsAll = new ArrayList<MyOrderGk>();
					listsAll.addAll(myOrderGks);
					order_relative.setVisibility(View.GONE);
					ptrlv_myorder.setVisibility(View.VISIBLE);
					// The field keeps this adapter, and the TIME branch calls notifyDataSetChanged
					// on it.
					myGiftOrderListAdapter = new MyGiftOrderListAdapter(context, listsAll);
					// 准备数据
					myGiftOrderListAdapter.notifyDataSetChanged();
					// 设置adapter
					refreshableView.setAdapter(myGiftOrderListAdapter);
					ptrlv_myorder.onRefreshComplete();
					// The refresh listener and all adapter listeners are attached only here, once
					// a first page with orders has arrived.
					ptrlv_myorder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

						@Override
						public void onRefresh(PullToRefreshBase<ListView> refreshView) {
							// A pull-down (header shown) reloads from offset 0 with code 1. A
							// pull-up (footer shown) asks for the page at startIndex with code 4,
							// which appends.
							if (refreshView.isHeaderShown()) {

								startIndex = 10;
								String label = DateUtils.formatDateTime(context.getApplicationContext(),
										System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
												| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
								// Update the LastUpdatedLabel
								refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
								String params = "memberId=" + userId + "&token=" + token
										+ "&limitStart=0&pageSize=10&payFlag=3&orderBy=order_time";
								requestDataByGet(Url.BASEURL + Url.GIFTDAIFUKUAN + params, 1);
							} else if (refreshView.isFooterShown()) {
								// 上拉加载的时候
								String label = DateUtils.formatDateTime(context.getApplicationContext(),
										System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
												| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
								// Update the LastUpdatedLabel
								refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
								String params = "memberId=" + userId + "&token=" + token + "&limitStart=" + startIndex
										+ "&pageSize=10&payFlag=3&orderBy=order_time";
								requestDataByGet(Url.BASEURL + Url.GIFTDAIFUKUAN + params, 4);

								LogUtil.i("22:" + Url.BASEURL + Url.GIFTDAIFUKUAN + "memberId=" + userId + "&limitStart="
										+ startIndex + "&pageSize=10&payFlag=3&orderBy=order_time");

								// The offset grows only when a page arrives, so a failed page is
								// asked for again by the next pull-up.
							}
						}

					});

					// Each action callback gets an adapter position and looks up the order in
					// listsAll; a cancel is sent with code 2 and a confirm with code 3, and a
					// success reloads the first page.
					myGiftOrderListAdapter.setCancleOrderListener(new MyGiftOrderListAdapter.CancleOrderListener() {
						// 取消订单
						@Override
						public void cancleOrder(int position) {
							requestDataByGet(
									Url.BASEURL + Url.CANCELORDER + listsAll.get(position).getOrderInfoGk().getOrderId()
											+ "&memberId=" + userId + "&token=" + token,
									2);
						}
					});
					myGiftOrderListAdapter.setConfirmOrderListener(new MyGiftOrderListAdapter.ConfirmOrderListener() {
						// 确认订单
						@Override
						public void confirmOrder(int position) {
							requestDataByGet(Url.BASEURL + Url.CONFRIMRECEIPT
									+ listsAll.get(position).getOrderInfoGk().getOrderId() + "&memberId=" + userId
									+ "&token=" + token, 3);
						}
					});
					// 评论的监听
					myGiftOrderListAdapter.setCommentOrderListener(new MyGiftOrderListAdapter.CommentOrderListener() {

						// 评论
						@Override
						public void commentOrder(int position) {
							// 跳转到评论页面
							Intent intent = new Intent(context, CommentActivity.class);
							// The order is put into the intent through the Serializable overload;
							// the cast throws ClassCastException if MyOrderGk does not implement
							// Serializable.
							intent.putExtra("myOrderGk", (Serializable) listsAll.get(position));
							context.startActivity(intent);

						}
					});

					myGiftOrderListAdapter.setPayListener(new MyGiftOrderListAdapter.PayListener() {

						@Override
						public void pay(int position) {

							String orderStatus = listsAll.get(position).getOrderInfoGk().getOrderStatus();
							// An order with status "9" goes straight to OrderSuccessActivity with
							// pay parameters built here. Any other status first fetches fresh pay
							// data with code 5, which leads to SUCCESS_PAYINFO.
							if ("9".equals(orderStatus)) {
								String orderId = listsAll.get(position).getOrderInfoGk().getOrderId();
								Double paySum1 = listsAll.get(position).getOrderInfoGk().getPaySum();
								// A boxed Double goes through String.valueOf(Object): a paySum of
								// 128.0 gives "128.0", and a null paySum gives "null".
								String s = String.valueOf(paySum1);
								OrderToPayParams otpParams = new OrderToPayParams("000000", "000000", "茅台会会员专享商品", orderId,
										s, "茅台会商城交易订单");
								Intent intent = new Intent(context, OrderSuccessActivity.class);
								intent.putExtra("otpParams", otpParams);
								// Only the first product's item id is passed; an order with an
								// empty product list throws IndexOutOfBoundsException here.
								intent.putExtra("productId", listsAll.get(position).getProductGKList().get(0).getItemId());
								intent.putExtra("fangshi",
										toPayBy(listsAll.get(position).getOrderInfoGk().getPayFlag()));
								intent.putExtra("peisong", "送货上门");
								context.startActivity(intent);

							} else {
								// 重新获取支付信息
								String params = listsAll.get(position).getOrderInfoGk().getOrderId() + "&memberId="
										+ userId + "&token=" + token;
								requestDataByGet(Url.BASEURL + Url.GETPAYINFO + params, 5);
								LogUtil.i(Url.BASEURL + Url.GETPAYINFO + listsAll.get(position).getOrderInfoGk().getOrderId()
										+ "&memberId=" + userId + "....");
							}

						}
					});

				}

			} else if (msg.what == FAIL) {
				// Stops any pull spinner before hiding the list, so a later successful load does
				// not show a refresh still running.
				ptrlv_myorder.onRefreshComplete();

				// On failure the empty-state layout is shown and, as in the SUCCESS branch, the
				// pull-to-refresh wrapper is hidden.
				order_relative.setVisibility(View.VISIBLE);
				ptrlv_myorder.setVisibility(View.GONE);
				String resultMessage = (String) msg.obj;
				// msg.obj carries the server's resultMessage, set by processOrderData when success
				// is false.
				T.showLong(context, resultMessage);

			} else if (msg.what == SUCCESS_CANCLEORDER) {
				// 取消成功
				DiolagUtil.diolagDismiss();
				T.showLong(context, "订单取消成功!");
				// After a cancel, the offset is reset and the first page is requested with code 1,
				// so the SUCCESS branch rebuilds listsAll without the cancelled order.
				startIndex = 10;
				// 再次请求服务器
				String params = "memberId=" + userId + "&token=" + token
						+ "&limitStart=0&pageSize=10&payFlag=3&orderBy=order_time";
				requestDataByGet(Url.BASEURL + Url.GIFTDAIFUKUAN + params, 1);

			} else if (msg.what == FAIL_CANCLEORDER) {
				T.showLong(context, "订单取消异常!");
			} else if (msg.what == SUCCESS_CONFIRMORDER) {
				DiolagUtil.diolagDismiss();

				T.showLong(context, "确认收货成功!");
				// Confirming receipt reloads in the same way as a cancel: reset the offset, then
				// request offset 0 with code 1.
				startIndex = 10;

				// 再次请求服务器

				String params = "memberId=" + userId + "&token=" + token
						+ "&limitStart=0&pageSize=10&payFlag=3&orderBy=order_time";
				requestDataByGet(Url.BASEURL + Url.GIFTDAIFUKUAN + params, 1);

			} else if (msg.what == FAIL_CONFIRMORDER) {
				T.showLong(context, "确认收货异常!");

			} else if (msg.what == SUCCESS_REFRESH) {

				// An empty page means no more data; startIndex stays where it is.
				if (myOrderGks.size() == 0) {
					T.showLong(context, "已经没有更多内容了!");

				} else {
					// Appends the page and moves the offset. For example, 10 orders shown and a
					// page of 10 gives 20 in listsAll and startIndex 20.
					listsAll.addAll(myOrderGks);
					startIndex += 10;
					// 保存当前页面的位置
					refreshableView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
					refreshableView.getLastVisiblePosition();
					// The first visible row is read before the adapter is replaced, since
					// setAdapter scrolls the list back to the top; setSelection at the end puts
					// the user back at that row.
					int firstVisiblePosition = refreshableView.getFirstVisiblePosition();

					// A local adapter is built over the grown listsAll. The field
					// myGiftOrderListAdapter still refers to the adapter made in the SUCCESS
					// branch.
					MyGiftOrderListAdapter myGiftOrderListAdapter = new MyGiftOrderListAdapter(context, listsAll);
					refreshableView.setAdapter(myGiftOrderListAdapter);
					myGiftOrderListAdapter.notifyDataSetChanged();
					// The new adapter has no listeners, so cancel, confirm, comment and pay are
					// attached again with the same request codes as in the SUCCESS branch.
					myGiftOrderListAdapter.setCancleOrderListener(new MyGiftOrderListAdapter.CancleOrderListener() {
						// 取消订单
						@Override
						public void cancleOrder(int position) {
							requestDataByGet(
									Url.BASEURL + Url.CANCELORDER + listsAll.get(position).getOrderInfoGk().getOrderId()
											+ "&memberId=" + userId + "&token=" + token,
									2);
							LogUtil.i(Url.BASEURL + Url.CANCELORDER + listsAll.get(position).getOrderInfoGk().getOrderId()
									+ "&memberId=" + userId);

						}
					});
					myGiftOrderListAdapter.setConfirmOrderListener(new MyGiftOrderListAdapter.ConfirmOrderListener() {
						// 确认订单
						@Override
						public void confirmOrder(int position) {
							requestDataByGet(Url.BASEURL + Url.CONFRIMRECEIPT
									+ listsAll.get(position).getOrderInfoGk().getOrderId() + "&memberId=" + userId
									+ "&token=" + token, 3);
						}
					});
					myGiftOrderListAdapter.setCommentOrderListener(new MyGiftOrderListAdapter.CommentOrderListener() {

						// 评论
						@Override
						public void commentOrder(int position) {

							// 跳转到评论页面
							Intent intent = new Intent(context, CommentActivity.class);
							intent.putExtra("myOrderGk", (Serializable) listsAll.get(position));
							context.startActivity(intent);
						}
					});
					myGiftOrderListAdapter.setPayListener(new MyGiftOrderListAdapter.PayListener() {

						@Override
						public void pay(int position) {
							String orderStatus = listsAll.get(position).getOrderInfoGk().getOrderStatus();
							if ("9".equals(orderStatus)) {
								String orderId = listsAll.get(position).getOrderInfoGk().getOrderId();
								Double paySum1 = listsAll.get(position).getOrderInfoGk().getPaySum();
								String s = String.valueOf(paySum1);
								OrderToPayParams otpParams = new OrderToPayParams("000000", "000000", "茅台会会员专享商品", orderId,
										s, "茅台会商城交易订单");
								Intent intent = new Intent(context, OrderSuccessActivity.class);
								intent.putExtra("otpParams", otpParams);
								intent.putExtra("productId", listsAll.get(position).getProductGKList().get(0).getItemId());
								intent.putExtra("fangshi",
										toPayBy(listsAll.get(position).getOrderInfoGk().getPayFlag()));
								intent.putExtra("peisong", "送货上门");
								context.startActivity(intent);

							} else {
								// 重新获取支付信息
								String params = listsAll.get(position).getOrderInfoGk().getOrderId() + "&memberId="
										+ userId + "&token=" + token;
								requestDataByGet(Url.BASEURL + Url.GETPAYINFO + params, 5);
								LogUtil.i(Url.BASEURL + Url.GETPAYINFO + listsAll.get(position).getOrderInfoGk().getOrderId()
										+ "&memberId=" + userId + "....");
							}

						}
					});
					refreshableView.setSelection(firstVisiblePosition);
				}

				// Runs whether the page was empty or not, so the footer spinner always stops.
				ptrlv_myorder.onRefreshComplete();

			} else if (msg.what == FAIL_REFRESH) {
				String message = (String) msg.obj;
				T.showLong(context, message);
				ptrlv_myorder.onRefreshComplete();

			} else if (msg.what == TIME) {

				// 对倒计时的东西进行修改
				for (int i = 0; i < listsAll.size(); i++) {
					long endTime = listsAll.get(i).getOrderInfoGk().getEndTime();
					listsAll.get(i).getOrderInfoGk().setEndTime(endTime - 1);
				}

				myGiftOrderListAdapter.notifyDataSetChanged();

			}else if(msg.what==SUCCESS_PAYINFO){
				// 跳转到支付页面
				Intent intent= new Intent(context,NewSubmitGiftOrderActivity.class);
				NewGift newGift= new NewGift();
				newGift.setCount(payGiftOrder.getCount());
				newGift.setCountServiceCharge(payGiftOrder.getCountServiceCharge());
				newGift.setOrderId(payGiftOrder.getOrderId());
				ArrayList<NewOrderDetail> giftOrderDetailDtos = payGiftOrder.getGiftOrderDetailDtos();
				newGift.setGiftOrderDetailDtos(giftOrderDetailDtos);
				intent.putExtra("newGift", newGift);
				context.startActivity(intent);
				
			}else if(msg.what==FAIL_PAYINFO){
				// Shows the server's resultMessage when the pay data request reports success
				// false.
				String message = (String) msg.obj;
				T.showLong(context, message);
			}

		};

	};

	/**
	 * Only passes the context on; the views and the first request are set up in initView.
	 */
	public DaiFuKuanPager(Context context) {
		super(context);

	}

	@Override
	public View initView() {
		// Inflates the layout, wires the empty-state button and the list, reads the credentials,
		// then starts the first request. The view is returned before any reply arrives.
		View view = View.inflate(context, R.layout.item_vp_gift, null);
		// 要展示的东西
		order_relative = (RelativeLayout) view.findViewById(R.id.order_relative);
		order_togo = (TextView) view.findViewById(R.id.order_togo);
		order_togo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//清空集合
				BaseApplication instance = BaseApplication.getInstance();
				// Calls delete on the application instance before opening the home screen.
				instance.delete();
				//跳转到首页
				Intent intent = new Intent(context,NewHomeActivity.class);
				context.startActivity(intent);
				
			}
		});
		tv_newMyOrder_empty = (TextView) view.findViewById(R.id.tv_newMyOrder_empty);

		ptrlv_myorder = (PullToRefreshListView) view.findViewById(R.id.ptrlv_myorder);
		// BOTH enables both pull-down and pull-up; the onRefresh listener in handler tells them
		// apart by which loading layout is shown.
		ptrlv_myorder.setMode(PullToRefreshBase.Mode.BOTH);
		refreshableView = ptrlv_myorder.getRefreshableView();

		// getLoadingLayoutProxy(false, true) changes only the footer (pull-up) texts; the (true,
		// false) calls below change only the header.
		ptrlv_myorder.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
		ptrlv_myorder.getLoadingLayoutProxy(false, true).setReleaseLabel("放开刷新...");
		ptrlv_myorder.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");

		ptrlv_myorder.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
		ptrlv_myorder.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新...");// 松开手时的显示文字
		ptrlv_myorder.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");// 刷新时的显示文字

		// A missing userId or token becomes an empty string and is still sent as an empty query
		// value.
		SharedPreferences sp = context.getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
		userId = sp.getString("userId", "");
		token = sp.getString("token", "");

		// 进行数据的请求
		String params = "memberId=" + userId + "&token=" + token
				+ "&limitStart=0&pageSize=10&payFlag=3&orderBy=order_time";
		requestDataByGet(Url.BASEURL + Url.GIFTDAIFUKUAN + params, 1);

		LogUtil.i("1:" + Url.BASEURL + Url.GIFTDAIFUKUAN + "memberId=" + userId
				+ "&limitStart=0&pageSize=10&payFlag=3&orderBy=order_time");

		// 对listview条目设置监听
		refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The click position is reduced by one before indexing listsAll, matching one
				// leading header row in the list view; a click before any page has loaded throws
				// NullPointerException, since listsAll is still null.
				String orderId = listsAll.get(i - 1).getOrderInfoGk().getOrderId();
				Intent intent = new Intent(context, MyOrderDetailActivity.class);
				String payFlag = listsAll.get(i - 1).getOrderInfoGk().getPayFlag();
				intent.putExtra("orderId", orderId);
				String modeDistribution = listsAll.get(i - 1).getOrderInfoGk().getModeDistribution();
				// An empty or literal "null" distribution mode is sent to the detail screen as
				// "1".
				if (TextUtils.isEmpty(modeDistribution) || modeDistribution.equals("null")) {
					modeDistribution = "1";
				}
				intent.putExtra("modeDistribution", modeDistribution);
				intent.putExtra("payFlag", payFlag);
				intent.putExtra("gift", "gift");

				context.startActivity(intent);
			}
		});

		return view;
	}

	@Override
	public void initData() {

	}

	/**
	 * Sends a GET and passes the body to a parser by requestCode: 1 first page, 2 cancel, 3
	 * confirm, 4 appended page, 5 pay data. Any other code is logged and dropped.
	 */
	public void requestDataByGet(String url, final int requestCode) {

		// Any open dialog is closed before a new one is shown, so requests that overlap leave just
		// one dialog.
		DiolagUtil.diolagDismiss();
		DiolagUtil.diolagShow(context);
		HttpUtils httpUtils = new HttpUtils();
		// A new HttpUtils is made per call, with cached GET replies kept for only 1000 ms.
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// The request code is not checked here, so every kind of request fails the same
				// way, with a fixed toast.
				DiolagUtil.diolagDismiss();
				ptrlv_myorder.onRefreshComplete();
				// On a network failure no handler message is posted; the loading dialog and any
				// pull spinner are closed here.
				T.showLong(context, "后台数据解析失败！");

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 获取数据成功
				LogUtil.i(responseInfo.result);
				switch (requestCode) {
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
				case 5:
					processPayInfo(responseInfo.result);
					break;
				default:
					break;
				}

			}

		});
	}

	/**
	 * Expects success, resultCode and resultMessage at the top level; a missing key throws
	 * JSONException. On success the "result" object is mapped into payGiftOrder before the message
	 * is sent.
	 */
	private void processPayInfo(String result) {
		try {

			// 解析json数据
			JSONObject jsonObject = new JSONObject(result);
			boolean success = jsonObject.getBoolean("success");
			jsonObject.getString("resultCode");
			String resultMessage = jsonObject.getString("resultMessage");
			// Also replaces myOrderGks with an empty list, which later handler branches do not
			// read for this code.
			myOrderGks = new ArrayList<MyOrderGk>();
			Message message = Message.obtain();
			if (success) {
				message.what = SUCCESS_PAYINFO;
				JSONObject jsonObj = jsonObject.getJSONObject("result");
				payGiftOrder = GsonUtil.json2Bean(jsonObj.toString(), PayGiftOrder.class);

			} else {
				message.what = FAIL_PAYINFO;
				message.obj = resultMessage;

			}
			handler.sendMessage(message);
		} catch (JSONException e) {

			// A malformed reply is logged and posted as FAIL_REFRESH, so the dialog and pull
			// spinner are closed.
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "后台数据解析失败！"));
		}

	}

	/**
	 * Parses an appended page. result.size gives the order count, and order i sits in array
	 * "<i>orderInfo", whose first element holds orderInfo, productSize, count and product objects
	 * "<j>product". For example, size 2 reads "0orderInfo" and "1orderInfo", and productSize 3
	 * reads "0product" to "2product".
	 */
	private void processOrderDataRefresh(String result) {
		try {

			// 解析json数据
			JSONObject jsonObject = new JSONObject(result);
			boolean success = jsonObject.getBoolean("success");
			jsonObject.getString("resultCode");
			String resultMessage = jsonObject.getString("resultMessage");
			myOrderGks = new ArrayList<MyOrderGk>();
			Message message = Message.obtain();
			if (success) {
				message.what = SUCCESS_REFRESH;
				JSONObject jsonObj = jsonObject.getJSONObject("result");
				int size = jsonObj.getInt("size");
				for (int i = 0; i < size; i++) {
					// A new product list is made for each order, so orders never share one list
					// even though the field is reused.
					lists = new ArrayList<ProductGK>();
					JSONArray jsonArray = jsonObj.getJSONArray(i + "orderInfo");
					JSONObject orderInfo = jsonArray.getJSONObject(0).getJSONObject("orderInfo");
					orderInfoGK = GsonUtil.json2Bean(orderInfo.toString(), OrderInfoGK.class);
					int productSize = jsonArray.getJSONObject(0).getInt("productSize");
					// 集合数据
					for (int j = 0; j < productSize; j++) {
						// 每个商品的内容
						JSONObject jsonObject1 = jsonArray.getJSONObject(0).getJSONObject(j + "product");
						ProductGK productGK = GsonUtil.json2Bean(jsonObject1.toString(), ProductGK.class);

						lists.add(productGK);
					}

					MyOrderGk myOrderGk = new MyOrderGk();
					myOrderGk.setOrderInfoGk(orderInfoGK);
					myOrderGk.setProductGKList(lists);
					int count = jsonArray.getJSONObject(0).getInt("count");
					myOrderGk.setCount(count);

					// Orders are added in reply order, so with a size of 0 the list stays empty
					// and handler shows the no-more-content toast.
					myOrderGks.add(myOrderGk);

				}

			} else {
				message.what = FAIL_REFRESH;
				message.obj = resultMessage;

			}
			handler.sendMessage(message);
		} catch (JSONException e) {

			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "后台数据解析失败！"));
		}

	}

	/**
	 * Parses the first page in the same layout as processOrderDataRefresh but posts SUCCESS or
	 * FAIL. A JSON error still posts FAIL_REFRESH, which only shows the text and stops the
	 * spinner.
	 */
	private void processOrderData(String result) {
		try {

			// 解析json数据
			JSONObject jsonObject = new JSONObject(result);
			boolean success = jsonObject.getBoolean("success");
			jsonObject.getString("resultCode");
			String resultMessage = jsonObject.getString("resultMessage");
			// Replaced before the success check, so a failed reply leaves handler reading an empty
			// list.
			myOrderGks = new ArrayList<MyOrderGk>();
			Message message = Message.obtain();
			if (success) {
				message.what = SUCCESS;
				JSONObject jsonObj = jsonObject.getJSONObject("result");
				int size = jsonObj.getInt("size");
				for (int i = 0; i < size; i++) {
					lists = new ArrayList<ProductGK>();
					JSONArray jsonArray = jsonObj.getJSONArray(i + "orderInfo");
					JSONObject orderInfo = jsonArray.getJSONObject(0).getJSONObject("orderInfo");
					orderInfoGK = GsonUtil.json2Bean(orderInfo.toString(), OrderInfoGK.class);
					int productSize = jsonArray.getJSONObject(0).getInt("productSize");
					// 集合数据
					for (int j = 0; j < productSize; j++) {
						// 每个商品的内容
						JSONObject jsonObject1 = jsonArray.getJSONObject(0).getJSONObject(j + "product");
						ProductGK productGK = GsonUtil.json2Bean(jsonObject1.toString(), ProductGK.class);

						lists.add(productGK);
					}

					MyOrderGk myOrderGk = new MyOrderGk();
					myOrderGk.setOrderInfoGk(orderInfoGK);
					myOrderGk.setProductGKList(lists);
					int count = jsonArray.getJSONObject(0).getInt("count");
					myOrderGk.setCount(count);

					myOrderGks.add(myOrderGk);

				}

			} else {
				message.what = FAIL;
				message.obj = resultMessage;

			}
			handler.sendMessage(message);
		} catch (JSONException e) {

			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "后台数据解析失败！"));
		}

	}

	/**
	 * Reads only success and resultMessage; resultMessage must be present even on success, or the
	 * JSON error path runs.
	 */
	private void processConfrimOrderata(String result) {
		try {

			// 解析json数据
			JSONObject jsonObject = new JSONObject(result);
			boolean success = jsonObject.getBoolean("success");
			String resultMessage = jsonObject.getString("resultMessage");
			Message message = Message.obtain();
			if (success) {
				message.what = SUCCESS_CONFIRMORDER;

			} else {
				message.what = FAIL_CONFIRMORDER;
				message.obj = resultMessage;

			}
			handler.sendMessage(message);
		} catch (JSONException e) {

			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "后台数据解析失败！"));
		}

	}

	/**
	 * Same shape as the confirm parser, but posts the cancel message codes.
	 */
	private void processCancleOrderata(String result) {
		try {

			// 解析json数据
			JSONObject jsonObject = new JSONObject(result);
			boolean success = jsonObject.getBoolean("success");
			String resultMessage = jsonObject.getString("resultMessage");
			Message message = Message.obtain();
			if (success) {
				message.what = SUCCESS_CANCLEORDER;

			} else {
				message.what = FAIL_CANCLEORDER;
				message.obj = resultMessage;

			}
			handler.sendMessage(message);
		} catch (JSONException e) {

			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "后台数据解析失败！"));
		}

	}
	/**
	 * Maps payFlag "2" to "6" to the label shown on the pay screen; any other value returns null.
	 * A null flag throws NullPointerException, since equals is called on it.
	 */
	private String toPayBy(String s){
		String sb= null;
		if(s.equals("2")){
			sb="支付宝支付";
		}else if(s.equals("3")){
			sb="微信支付";
		}else if(s.equals("4")){
			sb="支票支付";
		}else if(s.equals("5")){
			sb="转账/汇款支付";
		}else if(s.equals("6")){
			sb="线下刷卡支付";
		}
		return sb;
		
	}

}
