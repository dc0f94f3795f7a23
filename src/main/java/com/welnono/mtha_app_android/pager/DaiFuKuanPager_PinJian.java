/*
 * Shows the signed-in member's orders fetched with payFlag=1 and orderStatus=2 as a
 * pull-to-refresh list, ten rows per page, with cancel, confirm-receipt, comment and detail
 * actions on each row. initView reads userId and token from the identity.xml preferences and asks
 * for the first page. requestDataByGet sends every GET, and its requestCode picks which parser
 * reads the JSON reply. Each parser turns the reply into a Message for handler, which swaps views,
 * rebuilds the adapter and its row listeners, and starts follow-up requests. myOrderGks carries
 * the latest parsed page from parser to handler, while listsAll holds the rows on screen that
 * every row and item listener indexes into.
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
 * 待付款子类 拼兼
 */
public class DaiFuKuanPager_PinJian extends BasePager{

	/**
	 * Message codes for handler. Values 1 to 4 double as requestDataByGet request codes: 1 parses
	 * an order page, 2 a cancel reply, 3 a confirm reply, and 4 an appended page.
	 */
	private static final int SUCCESS = 1;
	private static final int FAIL = 2;
	private static final int SUCCESS_CONFIRMORDER = 3;
	private static final int FAIL_CONFIRMORDER = 4;
	private static final int SUCCESS_CANCLEORDER = 5;
	private static final int FAIL_CANCLEORDER = 6;
	private static final int SUCCESS_REFRESH = 7;
	private static final int FAIL_REFRESH = 8;

	public DaiFuKuanPager_PinJian(Context context) {
		super(context);
	}
	/**
	 * ListView inside ptrlv_myorder; adapters are set on it directly, and its first visible
	 * position is kept across appended pages.
	 */
	private ListView refreshableView;
	/**
	 * Read once in initView from identity.xml, defaulting to an empty string, and concatenated as
	 * they are into every request URL.
	 */
	private String userId;
	private String token;
	private TextView tv_newMyOrder_empty;
	private RelativeLayout order_relative;
	private TextView order_togo;
	/**
	 * Page parsed by the last processOrderData or processOrderDataRefresh call; each call replaces
	 * it with a new list before posting, and handler reads its size to choose between the empty
	 * and filled states.
	 */
	private ArrayList<MyOrderGk> myOrderGks;
	/**
	 * Scratch fields filled per order while parsing; lists is a new list for each order, so the
	 * next iteration reassigning these fields leaves earlier orders untouched.
	 */
	private OrderInfoGK orderInfoGK;
	private ArrayList<ProductGK> lists;

	/**
	 * Rows currently shown. A first-page result replaces it with a fresh copy, and an appended
	 * page adds to it; the cancel, confirm, comment and item-click listeners all look rows up here
	 * by position.
	 */
	private ArrayList<MyOrderGk> listsAll;

	// 上傳滑動到最底部行數
	private int startIndex = 10;
	private PullToRefreshListView ptrlv_myorder;
	/**
	 * Runs every UI change after a reply, and dismisses the loading dialog first whichever code
	 * arrives.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DiolagUtil.diolagDismiss();
			if (msg.what == SUCCESS) {
				// An empty first page hides the list and shows order_relative, the empty view
				// whose order_togo link leads home.
				if (myOrderGks.size() == 0) {
					order_relative.setVisibility(View.VISIBLE);
					ptrlv_myorder.setVisibility(View.GONE);
				} else {
					// A full reload replaces every row: after a header refresh the list holds only
					// the ten rows from limitStart=0, and any appended pages are dropped.
					listsAll = new ArrayList<MyOrderGk>();
					listsAll.addAll(myOrderGks);
					order_relative.setVisibility(View.GONE);
					ptrlv_myorder.setVisibility(View.VISIBLE);
					MyOrderListAdapter mAdapter_2 = new MyOrderListAdapter(
							context, listsAll);
					mAdapter_2.notifyDataSetChanged();
					refreshableView.setAdapter(mAdapter_2);

					ptrlv_myorder.onRefreshComplete();

					// The pull listener is set here, after a non-empty page arrives. Header pulls
					// reload from the start with code 1, and footer pulls fetch the next page with
					// code 4 at the current startIndex.
					ptrlv_myorder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
						@Override
						public void onRefresh(PullToRefreshBase<ListView> refreshView) {
							if (refreshView.isHeaderShown()) {
								// 刷新的时候，初始化请求的下标
								startIndex = 10;
								String label = DateUtils.formatDateTime(
										context.getApplicationContext(),
										System.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME
												| DateUtils.FORMAT_SHOW_DATE
												| DateUtils.FORMAT_ABBREV_ALL);
								refreshView.getLoadingLayoutProxy()
										.setLastUpdatedLabel(label);
								String requestOrder = "memberId=" + userId
										+ "&token=" + token
										+ "&limitStart=0&pageSize=10"
										+ "&payFlag=1"
										+ "&orderBy=order_time&orderStatus=2";

								requestDataByGet(
										Url.BASEURL + Url.NEWMYORDERLIST
												+ requestOrder, 1);
							}
							else if (refreshView.isFooterShown()) {
								String label = DateUtils.formatDateTime(
										context.getApplicationContext(),
										System.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME
												| DateUtils.FORMAT_SHOW_DATE
												| DateUtils.FORMAT_ABBREV_ALL);
								refreshView.getLoadingLayoutProxy()
										.setLastUpdatedLabel(label);
								String requestOrder = "memberId=" + userId
										+ "&token=" + token + "&limitStart="
										+ startIndex + "&pageSize=10"
										+ "&payFlag=1&orderBy=order_time"
										+ "&orderStatus=2";
								requestDataByGet(
										Url.BASEURL + Url.NEWMYORDERLIST
												+ requestOrder, 4);
								LogUtil.i("22:"
										+ (Url.BASEURL + Url.NEWMYORDERLIST
												+ "limitStart=" + startIndex));
								// startIndex grows only when a page arrives. The first footer
								// load asks for limitStart=10, the next for 20, then 30, because
								// each page holds pageSize=10 rows.
							}

						}
					});
					// The request code FAIL has value 2, which requestDataByGet routes to
					// processCancleOrderata.
					mAdapter_2.setCancleOrderListener(new MyOrderListAdapter.CancleOrderListener() {
						@Override
						public void cancleOrder(int position) {
							// Url.CANCELORDER is followed directly by the order id, then memberId
							// and token as query parameters.
							String cancleOrder = Url.CANCELORDER
									+ listsAll.get(position).getOrderInfoGk()
											.getOrderId() + "&memberId="
									+ userId + "&token=" + token;
							requestDataByGet(Url.BASEURL + cancleOrder, FAIL);
						}
					});
					mAdapter_2
							.setConfirmOrderListener(new MyOrderListAdapter.ConfirmOrderListener() {
								@Override
								public void confirmOrder(int position) {
									String androidConfrimReceipt = Url.CONFRIMRECEIPT
											+ listsAll.get(position)
													.getOrderInfoGk()
													.getOrderId()
											+ "&memberId="
											+ userId
											+ "&token=" + token;
									// SUCCESS_CONFIRMORDER has value 3, which routes the reply to
									// processConfrimOrderata.
									requestDataByGet(Url.BASEURL
											+ androidConfrimReceipt, SUCCESS_CONFIRMORDER);
								}
							});
					// 评论
					mAdapter_2.setCommentOrderListener(new MyOrderListAdapter.CommentOrderListener() {
						@Override
						public void commentOrder(int position) {

							// 跳转到 评论 界面
							Intent intent = new Intent(context,
									CommentActivity.class);
							// The cast requires MyOrderGk to implement Serializable; otherwise it
							// throws ClassCastException when the comment button is tapped.
							intent.putExtra("myOrderGk", (Serializable) listsAll.get(position));
							intent.putExtra("orderType", "2");
							context.startActivity(intent);
						}
					});
				}
			} else if (msg.what == FAIL) {
				// Reached when the server reports success=false for a first-page load: the list is
				// hidden behind the empty view and resultMessage is shown.
				ptrlv_myorder.onRefreshComplete();
				order_relative.setVisibility(View.VISIBLE);
				ptrlv_myorder.setVisibility(View.GONE);
				String resultMessage = (String) msg.obj;
				T.showLong(context, resultMessage);
			} else if (msg.what == SUCCESS_CANCLEORDER) {
				DiolagUtil.diolagDismiss();
				T.showLong(context, "订单取消成功!");
				// After a cancel, the list reloads from limitStart=0 with code SUCCESS, which is
				// 1, so the reply goes through processOrderData and rebuilds listsAll.
				startIndex = 10;
				String requestOrder = "memberId=" + userId + "&token=" + token
						+ "&limitStart=0&pageSize=10" + "&payFlag=1"
						+ "&orderBy=order_time&orderStatus=2";
				requestDataByGet(Url.BASEURL + Url.NEWMYORDERLIST + requestOrder, SUCCESS);
			} else if (msg.what == FAIL_CANCLEORDER) {
				// 订单取消失败
				T.showLong(context, "订单取消异常!");
			} else if (msg.what == SUCCESS_CONFIRMORDER) {// 确认收货成功
				DiolagUtil.diolagDismiss();
				T.showLong(context, "确认收货成功!");
				// Same reload as after a cancel: startIndex goes back to 10 and the first page is
				// requested with code 1.
				startIndex = 10;
				String requestOrder = "memberId=" + userId + "&token=" + token
						+ "&limitStart=0&pageSize=10" + "&payFlag=1"
						+ "&orderBy=order_time&orderStatus=2";
				requestDataByGet(Url.BASEURL + Url.NEWMYORDERLIST
						+ requestOrder, 1);
			} else if (msg.what == FAIL_CONFIRMORDER) {
				// The server's resultMessage in msg.obj is not shown; the toast text is fixed.
				T.showLong(context, "确认收货异常!");
			}
			// 进入刷新状态的时候
			else if (msg.what == SUCCESS_REFRESH) {
				// An empty appended page leaves listsAll and startIndex unchanged, so the next
				// footer pull asks for the same offset again.
				if (myOrderGks.size() == 0) {
					T.showLong(context, "已经没有更多内容了!");
				} else {
					listsAll.addAll(myOrderGks);
					startIndex += 10;
					// 对控件进行刷新的时候，保持当前的位置不变
					refreshableView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
					refreshableView.getLastVisiblePosition();
					// The first visible row is captured before the adapter swap and restored by
					// setSelection, so the appended rows show up below without the list jumping
					// back to the top.
					int firstVisiblePosition = refreshableView.getFirstVisiblePosition();
					final MyOrderListAdapter mAdapter_3 = new MyOrderListAdapter(context, listsAll);
					refreshableView.setAdapter(mAdapter_3);
					mAdapter_3.notifyDataSetChanged();

					// Row listeners belong to the adapter, so each new adapter needs them set
					// again; these mirror the ones set on a first page.
					mAdapter_3.setCancleOrderListener(new MyOrderListAdapter.CancleOrderListener() {
						@Override
						public void cancleOrder(int position) {
							String cancleOrder = Url.CANCELORDER
									+ listsAll.get(position).getOrderInfoGk()
											.getOrderId() + "&memberId="
									+ userId + "&token=" + token;
							requestDataByGet(Url.BASEURL + cancleOrder, FAIL);
							LogUtil.i(Url.BASEURL + Url.CANCELORDER
									+ listsAll.get(position).getOrderInfoGk()
											.getOrderId() + "&memberId="
									+ userId);
						}
					});
					mAdapter_3.setConfirmOrderListener(new MyOrderListAdapter.ConfirmOrderListener() {
						@Override
						public void confirmOrder(int position) {
							String androidConfrimReceipt = Url.CONFRIMRECEIPT
									+ listsAll.get(position).getOrderInfoGk()
											.getOrderId() + "&memberId="
									+ userId + "&token=" + token;
							requestDataByGet(Url.BASEURL + androidConfrimReceipt, SUCCESS_CONFIRMORDER);
						}
					});
					// 评论
					mAdapter_3.setCommentOrderListener(new MyOrderListAdapter.CommentOrderListener() {
						@Override
						public void commentOrder(int position) {

							// 跳转到 评论 界面
							Intent intent = new Intent(context,CommentActivity.class);
							intent.putExtra("myOrderGk", (Serializable) listsAll.get(position));
							intent.putExtra("orderType", "2");
							context.startActivity(intent);
						}
					});
					refreshableView.setSelection(firstVisiblePosition);
				}
				ptrlv_myorder.onRefreshComplete();
			} else if (msg.what == FAIL_REFRESH) {
				String resultMessage = (String) msg.obj;
				T.showLong(context, resultMessage);
				ptrlv_myorder.onRefreshComplete();
			}
		}
	};

	@Override
	public View initView() {
		// Views come from the item_vp_gift layout; order_relative and ptrlv_myorder are toggled as
		// the empty and filled states.
		View view = View.inflate(context, R.layout.item_vp_gift, null);
		order_relative = (RelativeLayout) view.findViewById(R.id.order_relative);
		order_togo = (TextView) view.findViewById(R.id.order_togo);
		order_togo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 静态方法
				BaseApplication instance = BaseApplication.getInstance();
				// 清空历史记录
				instance.delete();

				Intent intent = new Intent(context,NewHomeActivity.class);
				context.startActivity(intent);

			}
		});
		ptrlv_myorder = (PullToRefreshListView) view .findViewById(R.id.ptrlv_myorder);
		// Mode BOTH enables both header and footer pulls, which the refresh listener tells apart
		// with isHeaderShown and isFooterShown.
		ptrlv_myorder.setMode(PullToRefreshBase.Mode.BOTH);
		refreshableView = ptrlv_myorder.getRefreshableView();

		// 这里设置了上拉、下拉刷新时的Label
		ptrlv_myorder.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉刷新...");
		ptrlv_myorder.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"放开刷新...");
		ptrlv_myorder.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");

		ptrlv_myorder.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉刷新...");
		ptrlv_myorder.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"放开刷新...");
		ptrlv_myorder.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在加载...");

		// Missing keys yield empty strings, and the request is still sent with memberId and token
		// left blank.
		SharedPreferences sp = context.getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
		userId = sp.getString("userId", "");
		token = sp.getString("token", "");
		String requestOrder = "memberId=" + userId + "&token=" + token
				+ "&limitStart=0&pageSize=10" + "&payFlag=1"
				+ "&orderBy=order_time&orderStatus=2";
		// The first page is requested while the view is built; code 1 sends it through
		// processOrderData to the SUCCESS branch.
		requestDataByGet(Url.BASEURL + Url.NEWMYORDERLIST + requestOrder, 1);
		LogUtil.i("1:" + (Url.BASEURL + Url.NEWMYORDERLIST));
		refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表带有刷新头部，位置需减一
				String orderId = listsAll.get(position-1).getOrderInfoGk().getOrderId();
				Intent intent = new Intent(context, MyOrderDetailActivity.class);
				String payFlag = listsAll.get(position-1).getOrderInfoGk().getPayFlag();
				intent.putExtra("orderId", orderId);
				String modeDistribution = listsAll.get(position-1).getOrderInfoGk().getModeDistribution();
				// Both an empty value and the literal text "null" fall back to "1" before being
				// passed to the detail screen.
				if (TextUtils.isEmpty(modeDistribution)||modeDistribution.equals("null")) {
					modeDistribution ="1";
				}
				intent.putExtra("modeDistribution", modeDistribution);
				intent.putExtra("payFlag", payFlag);
				context.startActivity(intent);
			}
		});

		return view;
	}

	/**
	 * Every request goes through here. requestCode, not the URL, decides which parser reads the
	 * reply; codes outside 1 to 4 are still sent, but their reply is ignored.
	 */
	public void requestDataByGet(String url, final int requestCode) {
		DiolagUtil.diolagDismiss();
		DiolagUtil.diolagShow(context);
		HttpUtils httpUtils = new HttpUtils();
		// xUtils keeps cached GET replies for 1000 ms here, so an identical URL requested within a
		// second may be served from cache.
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, null,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						DiolagUtil.diolagDismiss();
						ptrlv_myorder.onRefreshComplete();
						// A transport failure closes the dialog and the refresh indicator and shows
						// a toast. The handler gets no message.
						T.showLong(context, "后台数据解析失败！");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// onSuccess only parses; UI changes wait for the message that the parser
						// posts to handler.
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

						default:
							break;
						}
					}
				});
	}

	/**
	 * Parses an appended page in the same layout as processOrderData but posts SUCCESS_REFRESH, so
	 * handler adds to listsAll instead of replacing it.
	 */
	private void processOrderDataRefresh(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// success, resultCode and resultMessage must all be present; a missing key makes
			// getBoolean or getString throw, which ends in FAIL_REFRESH.
			boolean isSuccess = jsonObject.getBoolean("success");
			jsonObject.getString("resultCode");
			String resultMessage = jsonObject.getString("resultMessage");
			myOrderGks = new ArrayList<MyOrderGk>();
			Message message = Message.obtain();
			if (isSuccess) {
				message.what = SUCCESS_REFRESH;
				JSONObject jsonObj = jsonObject.getJSONObject("result");
				int size = jsonObj.getInt("size");
				for (int i = 0; i < size; i++) {
					lists = new ArrayList<ProductGK>();
					// Orders sit under numbered keys: with size 2 the keys are "0orderInfo" and
					// "1orderInfo". Only element 0 of each array is read; it holds an orderInfo
					// object, a productSize count, and products keyed "0product", "1product" and
					// so on.
					JSONArray jsonArray = jsonObj.getJSONArray(i+ "orderInfo");
					JSONObject orderInfo = jsonArray.getJSONObject(0).getJSONObject("orderInfo");
					orderInfoGK = GsonUtil.json2Bean(orderInfo.toString(),OrderInfoGK.class);
					int productSize = jsonArray.getJSONObject(0).getInt("productSize");
					for (int j = 0; j < productSize; j++) {
						JSONObject jsonObject1 = jsonArray.getJSONObject(0).getJSONObject(j+ "product");
						ProductGK productGK = GsonUtil.json2Bean(jsonObject1.toString(), ProductGK.class);
						lists.add(productGK);
					}
					MyOrderGk myOrderGk = new MyOrderGk();
					myOrderGk.setOrderInfoGk(orderInfoGK);
					myOrderGk.setProductGKList(lists);
					myOrderGks.add(myOrderGk);
				}
			} else {
				message.what = FAIL_REFRESH;
				message.obj = resultMessage;
			}
			// If parsing throws, this line is never reached; the catch posts FAIL_REFRESH instead.
			handler.sendMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "后台数据解析失败！"));
		}
	}

	/**
	 * Parses a first-page reply into myOrderGks and posts SUCCESS, or posts FAIL with the server
	 * message when success is false.
	 */
	private void processOrderData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean isSuccess = jsonObject.getBoolean("success");
			jsonObject.getString("resultCode");
			String resultMessage = jsonObject.getString("resultMessage");
			myOrderGks = new ArrayList<MyOrderGk>();
			Message message = Message.obtain();
			if (isSuccess) {
				message.what = SUCCESS;
				JSONObject jsonObj = jsonObject.getJSONObject("result");
				int size = jsonObj.getInt("size");
				for (int i = 0; i < size; i++) {
					lists = new ArrayList<ProductGK>();
					JSONArray jsonArray = jsonObj.getJSONArray(i+ "orderInfo");
					JSONObject orderInfo = jsonArray.getJSONObject(0).getJSONObject("orderInfo");
					orderInfoGK = GsonUtil.json2Bean(orderInfo.toString(),OrderInfoGK.class);
					int productSize = jsonArray.getJSONObject(0).getInt("productSize");
					for (int j = 0; j < productSize; j++) {
						JSONObject jsonObject1 = jsonArray.getJSONObject(0).getJSONObject(j+ "product");
						ProductGK productGK = GsonUtil.json2Bean(jsonObject1.toString(), ProductGK.class);
						lists.add(productGK);
					}
					MyOrderGk myOrderGk = new MyOrderGk();
					myOrderGk.setOrderInfoGk(orderInfoGK);
					myOrderGk.setProductGKList(lists);
					myOrderGks.add(myOrderGk);
				}
			} else {
				message.what = FAIL;
				message.obj = resultMessage;
			}
			handler.sendMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse error here posts FAIL_REFRESH, not FAIL, so handler shows the message and
			// stops the refresh indicator but leaves the current views as they are.
			handler.sendMessage(handler.obtainMessage(FAIL_REFRESH, "后台数据解析失败！"));
		}
	}

	/**
	 * Only success and resultMessage are required here; success=true posts SUCCESS_CONFIRMORDER,
	 * which triggers a reload of the first page.
	 */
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

	/**
	 * Mirrors the confirm parser: success=true posts SUCCESS_CANCLEORDER and a first-page reload
	 * follows, while false posts FAIL_CANCLEORDER.
	 */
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
	 * Loading starts in initView, so nothing is done here.
	 */
	@Override
	public void initData() {
	}

}
