/*
 * Shows a paged, pull-to-refresh list of gift orders for the member stored in shared preferences,
 * with actions on each row to cancel, confirm receipt, comment or pay. Each action goes through
 * requestDataByGet, whose request code picks one of the process methods to parse the JSON reply.
 * The parser stores its result in fields (myOrderGks or payGiftOrder) and posts a message code to
 * the handler. The handler then updates the views, reloads the first page or opens another screen.
 * The handler also runs a one-second tick that counts down each order's end time. initView must
 * run before startRequest, because initView builds the first-page query.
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
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.welnono.mtha_app_android.adpter.MyGiftOrderListAdapter.CancleOrderListener;
import com.welnono.mtha_app_android.adpter.MyGiftOrderListAdapter.CommentOrderListener;
import com.welnono.mtha_app_android.adpter.MyGiftOrderListAdapter.ConfirmOrderListener;
import com.welnono.mtha_app_android.adpter.MyGiftOrderListAdapter.PayListener;
import com.welnono.mtha_app_android.base.BaseApplication;
import com.welnono.mtha_app_android.base.BasePager;
import com.welnono.mtha_app_android.bean.GiftMember;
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

public class DaiShouHuoPager extends BasePager {

	private RelativeLayout order_relative;
	private PullToRefreshListView ptrlv_myorder;
	private TextView tv_newMyOrder_empty;
	private ListView refreshableView;
	private TextView order_togo;
	/**
	 * Query string for the first page (limitStart=0, pageSize=10) with the member id and token.
	 * initView builds it and startRequest uses it.
	 */
	private String params;
	/**
	 * Rows the adapter shows and that every row listener indexes by position. A first-page load
	 * replaces it with a new list. A load-more appends to it.
	 */
	private ArrayList<MyOrderGk> listsAll;
	/**
	 * The adapter on screen. The TIME tick calls notifyDataSetChanged on it, so it must be
	 * reassigned whenever a new adapter is set on the list.
	 */
	private MyGiftOrderListAdapter myGiftOrderListAdapter;
	private String token;
	private String userId;
	/**
	 * Scratch fields the parsers reuse for each order. A new products list is made per order, so
	 * rows never share a product list.
	 */
	private OrderInfoGK orderInfoGK;
	/**
	 * Orders from the latest parsed reply. The parser replaces it before it posts its message, and
	 * the handler reads it on SUCCESS and SUCCESS_REFRESH.
	 */
	private ArrayList<MyOrderGk> myOrderGks;
	private ArrayList<ProductGK> lists;
	/**
	 * Offset of the next load-more page. Pull-down resets it to 10 because the first page already
	 * covers 0 to 9. Each appended pull-up page adds 10, giving 10, 20, 30 and so on.
	 */
	private int startIndex = 10;
	private GiftMember giftMember;
	/**
	 * These codes serve as handler message codes. Some also serve as request codes in
	 * requestDataByGet: FAIL picks the cancel parser, FAIL_CONFIRMORDER the load-more parser, and
	 * SUCCESS_CANCLEORDER the pay-info parser.
	 */
	private static final int SUCCESS = 1;
	private static final int FAIL = 2;
	private static final int SUCCESS_CONFIRMORDER = 3;
	private static final int FAIL_CONFIRMORDER = 4;
	private static final int SUCCESS_CANCLEORDER = 5;
	private static final int FAIL_CANCLEORDER = 6;
	private static final int SUCCESS_REFRESH = 7;
	private static final int FAIL_REFRESH = 8;
	private static final int TIME = 9;
	private static final int SUCCESS_PAYINFO = 10;
	private static final int FAIL_PAYINFO = 11;

	/**
	 * Built with no Looper argument, so it delivers on the thread that constructs the pager. Every
	 * view change in this class comes through here or through the request callbacks.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message closes the loading dialog first, whatever its code.
			DiolagUtil.diolagDismiss();

			// First-page result. An empty page shows the empty layout and hides the list.
			// Otherwise the list, a new adapter and all listeners are set up again.
			if (msg.what == SUCCESS) {
				if (myOrderGks.size() == 0) {
					order_relative.setVisibility(View.VISIBLE);
					ptrlv_myorder.setVisibility(View.GONE);
				} else {
					// A copy is made so that later appends to listsAll on load-more do not change
					// myOrderGks.
					listsAll = new ArrayList<MyOrderGk>();
					listsAll.addAll(myOrderGks);
					order_relative.setVisibility(View.GONE);
					ptrlv_myorder.setVisibility(View.VISIBLE);
					myGiftOrderListAdapter = new MyGiftOrderListAdapter(
							context, listsAll);
					myGiftOrderListAdapter.notifyDataSetChanged();
					refreshableView.setAdapter(myGiftOrderListAdapter);
					ptrlv_myorder.onRefreshComplete();
					// keep a single countdown tick running
					handler.removeMessages(TIME);
					Message msg1 = handler.obtainMessage();
					msg1.what = TIME;
					handler.sendMessageDelayed(msg1, 1000);
					// Registered again on each first-page load. The header pull reloads page one,
					// and the footer pull asks for the next page at startIndex.
					ptrlv_myorder
							.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

								@Override
								public void onRefresh(
										PullToRefreshBase<ListView> refreshView) {
									// Pull-down starts paging over. A reply from page one then
									// comes back as SUCCESS and rebuilds the list.
									if (refreshView.isHeaderShown()) {
										startIndex = 10;

										String label = DateUtils.formatDateTime(
												context.getApplicationContext(),
												System.currentTimeMillis(),
												DateUtils.FORMAT_SHOW_TIME
														| DateUtils.FORMAT_SHOW_DATE
														| DateUtils.FORMAT_ABBREV_ALL);
										refreshView.getLoadingLayoutProxy()
												.setLastUpdatedLabel(label);
										String params = "memberId=" + userId
										+ "&token="
										+ token
										+ "&limitStart=0&pageSize=10&payFlag=3&orderBy=order_time&orderStatus=3";
										requestDataByGet(
												Url.BASEURL + Url.GIFTORDER
														+ params, SUCCESS);
									} else if (refreshView.isFooterShown()) {
										String label = DateUtils.formatDateTime(
												context.getApplicationContext(),
												System.currentTimeMillis(),
												DateUtils.FORMAT_SHOW_TIME
														| DateUtils.FORMAT_SHOW_DATE
														| DateUtils.FORMAT_ABBREV_ALL);
										refreshView.getLoadingLayoutProxy()
												.setLastUpdatedLabel(label);
										String params = "memberId=" + userId
												+ "&token=" + token
												+ "&limitStart=" + startIndex
												+ "&pageSize=10&payFlag=3&orderBy=order_time&orderStatus=3";
										// The code FAIL_CONFIRMORDER sends the reply to
										// processOrderDataRefresh, which posts SUCCESS_REFRESH or
										// FAIL_REFRESH.
										requestDataByGet(Url.BASEURL
												+ Url.GIFTORDER + params,
												FAIL_CONFIRMORDER);
										// The token is cut out of the logged URL.
										LogUtil
												.i("22:" + Url.BASEURL
														+ Url.NEWMYORDERLIST
														+ params.replace("&token=" + token, ""));

										// The offset advances when a page arrives, so a failed
										// page is asked for again by the next pull-up.
									}
								}
							});
					myGiftOrderListAdapter
							.setCancleOrderListener(new CancleOrderListener() {

								@Override
								public void cancleOrder(int position) {
									// The code FAIL sends the reply to processCancleOrderata. On
									// success the handler gets SUCCESS_CANCLEORDER and reloads the
									// first page.
									requestDataByGet(
											Url.BASEURL
													+ Url.CANCELORDER
													+ listsAll
															.get(position)
															.getOrderInfoGk()
															.getOrderId()
													+ "&memberId=" + userId
													+ "&token=" + token,
											FAIL);
								}
							});
					myGiftOrderListAdapter
							.setConfirmOrderListener(new ConfirmOrderListener() {

								@Override
								public void confirmOrder(int position) {
									// processConfrimOrderata parses the reply. On success the
									// handler shows a toast and reloads page one from offset 0.
									requestDataByGet(
											Url.BASEURL
													+ Url.CONFRIMRECEIPT
													+ listsAll
															.get(position)
															.getOrderInfoGk()
															.getOrderId()
													+ "&memberId=" + userId
													+ "&token=" + token,
											SUCCESS_CONFIRMORDER);

								}
							});
					myGiftOrderListAdapter
							.setCommentOrderListener(new CommentOrderListener() {

								@Override
								public void commentOrder(int position) {
									Intent intent = new Intent(context,
											CommentActivity.class);
									// The whole row object goes in the intent, so MyOrderGk must
									// be Serializable or the cast throws.
									intent.putExtra("myOrderGk", (Serializable) listsAll
											.get(position));
									context.startActivity(intent);

								}
							});
					
					myGiftOrderListAdapter.setPayListener(new PayListener() {

						@Override
						public void pay(int position) {
							// Status "9" opens the payment screen directly from the row's data.
							// Any other status first fetches pay details from the server.
							String orderStatus = listsAll.get(position)
									.getOrderInfoGk().getOrderStatus();
							if ("9".equals(orderStatus)) {
								String orderId = listsAll.get(position)
										.getOrderInfoGk().getOrderId();
								Double paySum1 = listsAll.get(position)
										.getOrderInfoGk().getPaySum();
								// String.valueOf gives the Double's Java text, so a pay sum of
								// 128.0 is sent as "128.0".
								String s = String.valueOf(paySum1);
								OrderToPayParams otpParams = new OrderToPayParams(
										"000000", "000000", "茅台会会员专享商品", orderId,
										s, "茅台会商城交易订单");
								Intent intent = new Intent(context,
										OrderSuccessActivity.class);
								intent.putExtra("otpParams", otpParams);
								// Reads the first product, so the order must hold at least one
								// product.
								intent.putExtra("productId", listsAll.get(position)
										.getProductGKList().get(0).getItemId());
								// toPayBy turns the payFlag code into a label. A code outside 2 to
								// 6 puts a null extra.
								intent.putExtra("fangshi", toPayBy(listsAll.get(position).getOrderInfoGk().getPayFlag()));
								intent.putExtra("peisong", "送货上门");
								context.startActivity(intent);
							}else {
								String params = listsAll.get(position)
										.getOrderInfoGk().getOrderId()  + "&memberId=" + userId
										+ "&token=" + token;
								// The code SUCCESS_CANCLEORDER sends this reply to processPayInfo,
								// which stores payGiftOrder and posts SUCCESS_PAYINFO or
								// FAIL_PAYINFO.
								requestDataByGet(
										Url.BASEURL + Url.GETPAYINFO
												+ params, SUCCESS_CANCLEORDER);
								LogUtil.i(Url.BASEURL + Url.GETPAYINFO
												+ params.replace("&token=" + token, "")+"....");
							}
						}
					});

				}
			} else if (msg.what == FAIL) {
				// A first-page error hides the list and shows the empty layout with the server's
				// message.
				ptrlv_myorder.onRefreshComplete();
				order_relative.setVisibility(View.VISIBLE);
				ptrlv_myorder.setVisibility(View.GONE);
				String resultMessage = (String) msg.obj;
				T.showLong(context, resultMessage);
			} else if (msg.what == SUCCESS_CANCLEORDER) {
				DiolagUtil.diolagDismiss();
				T.showLong(context, "订单取消成功!");
				// After a cancel, paging restarts: startIndex goes back to 10 and page one is
				// loaded from offset 0.
				startIndex = 10;
				String params = "memberId=" + userId + "&token=" + token
						+ "&limitStart=0&pageSize=10&payFlag=3&orderBy=order_time&orderStatus=3";
				requestDataByGet(Url.BASEURL + Url.GIFTORDER + params, SUCCESS);
			} else if (msg.what == FAIL_CANCLEORDER) {
				T.showLong(context, "订单取消异常!");
			} else if (msg.what == SUCCESS_CONFIRMORDER) {
				DiolagUtil.diolagDismiss();
				T.showLong(context, "确认收货成功!");
				startIndex = 10;
				String params = "memberId=" + userId + "&token=" + token
						+ "&limitStart=0&pageSize=10&payFlag=3&orderBy=order_time&orderStatus=3";
				requestDataByGet(Url.BASEURL + Url.GIFTORDER + params, SUCCESS);
			} else if (msg.what == FAIL_CONFIRMORDER) {
				T.showLong(context, "确认收货异常!");
			} else if (msg.what == SUCCESS_REFRESH) {
				// An empty load-more page leaves listsAll and startIndex as they are, so the next
				// pull-up asks for the same offset.
				if (myOrderGks.size() == 0) {
					T.showLong(context, "已经没有更多内容了!");
				} else {
					listsAll.addAll(myOrderGks);
					startIndex += 10;
					// Turned off so that the new adapter does not snap the list to the bottom.
					refreshableView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
					int lastVisiblePosition = refreshableView.getLastVisiblePosition();
					// setAdapter scrolls back to the top. This position is kept so that
					// setSelection below returns the user to the same row.
					int firstVisiblePosition = refreshableView.getFirstVisiblePosition();
					// A new adapter over the same listsAll needs all four listeners again.
					// myGiftOrderListAdapter is pointed at it, so the TIME tick notifies the one
					// on screen.
					MyGiftOrderListAdapter bookingListAdapter = new MyGiftOrderListAdapter(
							context, listsAll);
					myGiftOrderListAdapter = bookingListAdapter;
					refreshableView.setAdapter(bookingListAdapter);
					bookingListAdapter.notifyDataSetChanged();
					// This block is the same as the first-page setup, so a change to one set of
					// listeners must be made in the other too.
					bookingListAdapter
					.setCancleOrderListener(new CancleOrderListener() {

						@Override
						public void cancleOrder(int position) {
							requestDataByGet(
									Url.BASEURL + Url.CANCELORDER
											+ listsAll.get(position).getOrderInfoGk()
											.getOrderId() + "&memberId="
											+ userId + "&token=" + token,
									FAIL);
							LogUtil.i(
									Url.BASEURL + Url.CANCELORDER
											+ listsAll.get(position).getOrderInfoGk()
											.getOrderId() + "&memberId="
											+ userId);
						}
					});
					bookingListAdapter
					.setConfirmOrderListener(new ConfirmOrderListener() {

						@Override
						public void confirmOrder(int position) {
							requestDataByGet(
									Url.BASEURL + Url.CONFRIMRECEIPT
											+ listsAll.get(position).getOrderInfoGk()
											.getOrderId() + "&memberId="
											+ userId + "&token=" + token,
									SUCCESS_CONFIRMORDER);

						}
					});
					bookingListAdapter
					.setCommentOrderListener(new CommentOrderListener() {

						@Override
						public void commentOrder(int position) {
							Intent intent = new Intent(context,
									CommentActivity.class);
							intent.putExtra("myOrderGk", (Serializable) listsAll.get(position));
							context.startActivity(intent);

						}
					});
					bookingListAdapter.setPayListener(new PayListener() {

						@Override
						public void pay(int position) {
							String orderStatus = listsAll.get(position)
									.getOrderInfoGk().getOrderStatus();
							if ("9".equals(orderStatus)) {
								String orderId = listsAll.get(position)
										.getOrderInfoGk().getOrderId();
								Double paySum1 = listsAll.get(position)
										.getOrderInfoGk().getPaySum();
								String s = String.valueOf(paySum1);
								OrderToPayParams otpParams = new OrderToPayParams(
										"000000", "000000", "茅台会会员专享商品", orderId,
										s, "茅台会商城交易订单");
								Intent intent = new Intent(context,
										OrderSuccessActivity.class);
								intent.putExtra("otpParams", otpParams);
								intent.putExtra("productId", listsAll.get(position)
										.getProductGKList().get(0).getItemId());
								intent.putExtra("fangshi", toPayBy(listsAll.get(position).getOrderInfoGk().getPayFlag()));
								intent.putExtra("peisong", "送货上门");
								context.startActivity(intent);
							}else {
								String params = listsAll.get(position)
										.getOrderInfoGk().getOrderId()  + "&memberId=" + userId
										+ "&token=" + token;
								requestDataByGet(
										Url.BASEURL + Url.GETPAYINFO
												+ params, SUCCESS_CANCLEORDER);
								LogUtil.i(Url.BASEURL + Url.GETPAYINFO
												+ params.replace("&token=" + token, "")+"....");
							}
						}
					});
					refreshableView.setSelection(firstVisiblePosition);
				}
				// Closes the footer spinner whether or not rows were added.
				ptrlv_myorder.onRefreshComplete();
			}else if (msg.what==FAIL_REFRESH) {
				
				// Parse errors from every parser arrive here too, so this also ends a pull that is
				// not active.
				String message = (String) msg.obj;
				T.showLong(context, message);
				
				ptrlv_myorder.onRefreshComplete();
				
			} else if (msg.what == TIME) {
				// Each tick takes 1 from every order's end time. An end time of 3600 reads 3599
				// one second later. The tick sends itself again while the list is in a window, so
				// it ends once the pager's view has left it (its screen closed).
				for (int i = 0; i < listsAll.size(); i++) {
					long endTime = listsAll.get(i).getOrderInfoGk()
							.getEndTime();
					listsAll.get(i).getOrderInfoGk().setEndTime(endTime - 1);
				}
				// End times count down in the data itself, so the adapter only has to redraw.
				myGiftOrderListAdapter.notifyDataSetChanged();
				Message msg1 = handler.obtainMessage();
				msg1.what = TIME;
				if (refreshableView.getWindowToken() != null) {
					handler.sendMessageDelayed(msg1, 1000);
				}
			} else if (msg.what == SUCCESS_PAYINFO) {

			
				// Reads payGiftOrder, which processPayInfo sets just before it posts this message.
				Intent intent = new Intent(context, NewSubmitGiftOrderActivity.class);
					NewGift newGift = new NewGift();
					newGift.setCount(payGiftOrder.getCount());
					newGift.setCountServiceCharge(payGiftOrder.getCountServiceCharge());
					newGift.setOrderId(payGiftOrder.getOrderId());
					ArrayList<NewOrderDetail> giftOrderDetailDtos = payGiftOrder.getGiftOrderDetailDtos();
					newGift.setGiftOrderDetailDtos(giftOrderDetailDtos);
					intent.putExtra("newGift", newGift);
					context.startActivity(intent);
				
				
			}
			else if (msg.what == FAIL_PAYINFO) {
				// Shows the server's message. No screen opens and the list stays as it is.
				String message = (String) msg.obj;
				T.showLong(context, message);
				
				
			}

		};
	};

	/**
	 * Views are not built here; the caller must call initView before startRequest.
	 */
	public DaiShouHuoPager(Context context) {
		super(context);
	}

	private PayGiftOrder payGiftOrder;
	@Override
	public View initView() {
		// Fills the view fields and the member id and token that every request and handler branch
		// uses.
		View view = View.inflate(context, R.layout.item_vp_gift, null);
		order_relative = (RelativeLayout) view
				.findViewById(R.id.order_relative);
		order_togo = (TextView) view.findViewById(R.id.order_togo);
		order_togo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseApplication instance = BaseApplication.getInstance();
				// Runs before the home screen opens; what delete does is defined in
				// BaseApplication.
				instance.delete();
				Intent intent = new Intent(context, NewHomeActivity.class);
				context.startActivity(intent);
			}
		});
		tv_newMyOrder_empty = (TextView) view
				.findViewById(R.id.tv_newMyOrder_empty);
		ptrlv_myorder = (PullToRefreshListView) view
				.findViewById(R.id.ptrlv_myorder);
		// BOTH turns on the header pull (reload) and the footer pull (next page).
		ptrlv_myorder.setMode(PullToRefreshBase.Mode.BOTH);
		refreshableView = ptrlv_myorder.getRefreshableView();

		ptrlv_myorder.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");// 刚拉动时，显示的提示
		ptrlv_myorder.getLoadingLayoutProxy(false, true).setReleaseLabel("放开刷新...");// 拉到一定距离时，显示的提示
		ptrlv_myorder.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");// 刷新时

		ptrlv_myorder.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		ptrlv_myorder.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示
		ptrlv_myorder.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");// 刷新时
		// A missing entry gives "", so the requests then carry an empty memberId and token.
		SharedPreferences sp = context.getSharedPreferences(
				"identity.xml", Context.MODE_PRIVATE);
		userId = sp.getString("userId", "");
		token = sp.getString("token", "");
		params = "memberId=" + userId + "&token=" + token
				+ "&limitStart=0&pageSize=10&payFlag=3&orderBy=order_time&orderStatus=3";
		refreshableView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// the list has a header row, so positions are shifted by one
				String orderId = listsAll.get(position - 1).getOrderInfoGk().getOrderId();
				Intent intent = new Intent(context,
						MyOrderDetailActivity.class);
				String payFlag = listsAll.get(position-1).getOrderInfoGk().getPayFlag();
				intent.putExtra("orderId", orderId);
				// 配送方式、支付方式
				String modeDistribution = listsAll.get(position-1).getOrderInfoGk().getModeDistribution();
				// Empty or the literal text "null" falls back to "1" before it goes in the intent.
				if (TextUtils.isEmpty(modeDistribution) || modeDistribution.equals("null")) {
					modeDistribution = "1";
				}
				intent.putExtra("modeDistribution",  modeDistribution);
				intent.putExtra("payFlag", payFlag);
				context.startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void initData() {

	}

	/**
	 * Loads the first page. The reply takes the SUCCESS path through processOrderData.
	 */
	public void startRequest() {
		requestDataByGet(Url.BASEURL + Url.GIFTORDER + params, SUCCESS);
		LogUtil.i("1:"+Url.BASEURL + Url.GIFTORDER + params.replace("&token=" + token, ""));
	}

	/**
	 * Sends a GET with a loading dialog shown. requestCode selects which parser reads the reply,
	 * and the parser then posts a message to the handler.
	 */
	public void requestDataByGet(String url, final int requestCode) {
		// Closing before showing leaves one dialog even when requests overlap.
		DiolagUtil.diolagDismiss();
		DiolagUtil.diolagShow(context);
		HttpUtils httpUtils = new HttpUtils();
		// Cached GET replies expire after 1000 ms, so a reload soon after an action fetches fresh
		// data.
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, null,
				new RequestCallBack<String>() {

					// On network failure the dialog and an active pull-to-refresh are closed and
					// a toast appears. The handler gets no message.
					@Override
					public void onFailure(HttpException error, String msg) {
						DiolagUtil.diolagDismiss();
						ptrlv_myorder.onRefreshComplete();
						T.showLong(context, "后台数据解析失败！");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.i(responseInfo.result);
						// A code with no case here gets a logged reply and nothing else, so the
						// dialog stays open.
						switch (requestCode) {
						case SUCCESS:
							processOrderData(responseInfo.result);
							break;
						case FAIL:
							processCancleOrderata(responseInfo.result);
							break;
						case SUCCESS_CONFIRMORDER:
							processConfrimOrderata(responseInfo.result);
							break;
						case FAIL_CONFIRMORDER:
							processOrderDataRefresh(responseInfo.result);
							break;
						case SUCCESS_CANCLEORDER:
							processPayInfo(responseInfo.result);
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * Pay-details reply: on success the result object is mapped to payGiftOrder and
	 * SUCCESS_PAYINFO is posted; otherwise the server message goes with FAIL_PAYINFO.
	 */
	private void processPayInfo(String result) {
		try {
		JSONObject jsonObject = new JSONObject(result);
		boolean isSuccess = jsonObject.getBoolean("success");
		String resultCode = jsonObject.getString("resultCode");
		String resultMessage = jsonObject.getString("resultMessage");
		// Clears the shared order list as well, although this reply carries no orders.
		myOrderGks = new ArrayList<MyOrderGk>();
		Message message = Message.obtain();
		if (isSuccess) {
			message.what = SUCCESS_PAYINFO;
			JSONObject jsonObj = jsonObject.getJSONObject("result");
			payGiftOrder = GsonUtil.json2Bean(jsonObj.toString(), PayGiftOrder.class);
		} else {
			message.what = FAIL_PAYINFO;
			message.obj = resultMessage;
		}
		// A JSONException prints its trace and posts FAIL_REFRESH, so the dialog is closed.
		handler.sendMessage(message);
	} catch (JSONException e) {
		e.printStackTrace();
		handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "后台数据解析失败！"));
	}
		
	}

	// process order data
	private void processOrderDataRefresh(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean isSuccess = jsonObject.getBoolean("success");
			String resultCode = jsonObject.getString("resultCode");
			String resultMessage = jsonObject.getString("resultMessage");
			myOrderGks = new ArrayList<MyOrderGk>();
			Message message = Message.obtain();
			if (isSuccess) {
				message.what = SUCCESS_REFRESH;
				JSONObject jsonObj = jsonObject.getJSONObject("result");
				// The reply layout: "size" gives the order count n, and the orders sit under keys
				// "0orderInfo" up to "(n-1)orderInfo". Each holds an array whose first element has
				// the order, "productSize" and keys "0product", "1product" and so on.
				int size = jsonObj.getInt("size");
				for (int i = 0; i < size; i++) {
					lists = new ArrayList<ProductGK>();
					JSONArray jsonArray = jsonObj.getJSONArray(i+"orderInfo");
					JSONObject orderInfo = jsonArray.getJSONObject(0)
							.getJSONObject("orderInfo");
					orderInfoGK = GsonUtil.json2Bean(orderInfo.toString(),
							OrderInfoGK.class);
					int productSize = jsonArray.getJSONObject(0).getInt(
							"productSize");
					for (int j = 0; j < productSize; j++) {
						JSONObject jsonObject1 = jsonArray.getJSONObject(0)
								.getJSONObject(j+"product");
						ProductGK productGK = GsonUtil.json2Bean(
								jsonObject1.toString(), ProductGK.class);
						lists.add(productGK);
					}
					MyOrderGk myOrderGk = new MyOrderGk();
					myOrderGk.setOrderInfoGk(orderInfoGK);
					myOrderGk.setProductGKList(lists);
					// Any missing key throws JSONException, so the whole page becomes FAIL_REFRESH
					// and none of its orders are kept.
					int count = jsonArray.getJSONObject(0).getInt("count");
					myOrderGk.setCount(count);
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

	// process order data
	private void processOrderData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean isSuccess = jsonObject.getBoolean("success");
			String resultCode = jsonObject.getString("resultCode");
			String resultMessage = jsonObject.getString("resultMessage");
			myOrderGks = new ArrayList<MyOrderGk>();
			Message message = Message.obtain();
			if (isSuccess) {
				message.what = SUCCESS;
				JSONObject jsonObj = jsonObject.getJSONObject("result");
				// With size 2 it reads "0orderInfo" and "1orderInfo", and within each it reads
				// products "0product" up to productSize - 1.
				int size = jsonObj.getInt("size");
				for (int i = 0; i < size; i++) {
					lists = new ArrayList<ProductGK>();
					JSONArray jsonArray = jsonObj.getJSONArray(i+"orderInfo");
					JSONObject orderInfo = jsonArray.getJSONObject(0)
							.getJSONObject("orderInfo");
					orderInfoGK = GsonUtil.json2Bean(orderInfo.toString(),
							OrderInfoGK.class);
					int productSize = jsonArray.getJSONObject(0).getInt(
							"productSize");
					for (int j = 0; j < productSize; j++) {
						JSONObject jsonObject1 = jsonArray.getJSONObject(0)
								.getJSONObject(j+"product");
						ProductGK productGK = GsonUtil.json2Bean(
								jsonObject1.toString(), ProductGK.class);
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
			// A parse error goes through FAIL_REFRESH rather than FAIL, so the empty layout is not
			// shown.
			handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "后台数据解析失败！"));
		}
	}

	// process confirm order data
	private void processConfrimOrderata(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean isSuccess = jsonObject.getBoolean("success");
			String resultMessage = jsonObject.getString("resultMessage");
			Message message = Message.obtain();
			if (isSuccess) {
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

	// process cancel order data
	private void processCancleOrderata(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean isSuccess = jsonObject.getBoolean("success");
			String resultMessage = jsonObject.getString("resultMessage");
			Message message = Message.obtain();
			if (isSuccess) {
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
	 * Maps a payFlag code to its pay-method label; "3" gives the WeChat label. s must not be null,
	 * and any code other than 2 to 6 gives null.
	 */
	private String toPayBy(String s) {
		if (s.equals("2")) {
			return "支付宝支付";
		}
		else if (s.equals("3")) {
			return "微信支付";
		}
		else if (s.equals("4")) {
			return "支票支付";
		}
		else if (s.equals("5")) {
			return "转账/汇款支付";
		}
		else if (s.equals("6")) {
			return "线下刷卡支付";
		}
		return null;
	}
}
