/*
 * Shows a paged, pull-to-refresh list of GiftFriend rows for one order, lets the user select rows,
 * and submits the selected rows' logistics order ids to create a gift order. setupView posts the
 * first page request; each network callback parses the JSON and posts a Message to the handler,
 * which updates the views on the thread that created the handler. listsAll holds every row
 * currently shown and is the list read by the adapter listeners, the select-all box and the finish
 * button. After the submission succeeds, the handler opens NewSubmitGiftOrderActivity with the
 * returned NewGift.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.adpter.GiftFriendAdapter;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseApplication;
import com.welnono.mtha_app_android.bean.GiftFriend;
import com.welnono.mtha_app_android.bean.NewGift;
import com.welnono.mtha_app_android.constants.Url;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectGiftFriendActivity extends BaseActivity implements View.OnClickListener, DiolagUtil.SubmitGift {

	/**
	 * Message codes for the handler; the first-page success uses the literal 1 rather than a named
	 * constant.
	 */
	private static final int FAIL = 2;
	private static final int SUCCESS_REFRESH = 3;
	private static final int FAIL_REFRESH = 4;
	private static final int SUCCESS_GIFT = 5;
	private static final int FAIL_GIFT = 6;
	private ImageView iv_selectgiftfriend_back;
	private TextView tv_selectgiftfriend_finish;
	private PullToRefreshListView ptrlv_selectgiftfriend;
	private ArrayList<GiftFriend> giftFriends;
	private GiftFriendAdapter giftFriendAdapter;
	private TextView tv_selectgiftfriend_empty;
	private LinearLayout ll_select_gift_friend;
	/**
	 * Starts at 10 because the first page already covers rows 0 to 9; a pull-down reset sets it
	 * back to 10.
	 */
	private int startIndex = 10;
	private ArrayList<GiftFriend> listsAll = new ArrayList<GiftFriend>();
	private String token;
	private String userId;
	private String orderId;
	private CheckBox cb_select_gift_friend;
	private TextView tv_select_gift_friend_count;
	private ListView refreshableView;
	/**
	 * Number of selected rows, written by the adapter's select-all callback and by the finish
	 * click, and copied into the NewGift on success.
	 */
	private int count;
	private NewGift newGift;
	/**
	 * Cap on how many rows may be submitted; 0, the default when the extra is absent, means no
	 * cap.
	 */
	private int receiverAmount;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Every message first closes the loading dialog opened in requestDataByGet.
			DiolagUtil.diolagDismiss();
			if (msg.what == 1) {
				tv_selectgiftfriend_empty.setVisibility(View.GONE);
				ll_select_gift_friend.setVisibility(View.VISIBLE);
				ptrlv_selectgiftfriend.setVisibility(View.VISIBLE);
				// The first page replaces listsAll with a fresh copy of giftFriends, so earlier
				// appended pages are dropped.
				listsAll = new ArrayList<GiftFriend>();
				listsAll.addAll(giftFriends);

				if (listsAll.size() == 0) {
					tv_selectgiftfriend_empty.setVisibility(View.VISIBLE);
					ll_select_gift_friend.setVisibility(View.GONE);
					ptrlv_selectgiftfriend.setVisibility(View.GONE);
				} else {
					tv_selectgiftfriend_empty.setVisibility(View.GONE);
					ll_select_gift_friend.setVisibility(View.VISIBLE);
					ptrlv_selectgiftfriend.setVisibility(View.VISIBLE);
					giftFriendAdapter = new GiftFriendAdapter(context, listsAll);
					refreshableView.setAdapter(giftFriendAdapter);

					ptrlv_selectgiftfriend.onRefreshComplete();
					// The refresh listener is attached only when the first page has rows, so an
					// empty first load has no pull handling.
					ptrlv_selectgiftfriend.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
						@Override
						public void onRefresh(PullToRefreshBase<ListView> refreshView) {
							if (refreshView.isHeaderShown()) {
								// 下拉刷新
								startIndex = 10;
								String label = DateUtils.formatDateTime(context.getApplicationContext(), System.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
								refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
								String params = "memberId=" + userId + "&token=" + token + "&limitStart=0&pageSize=" + 10
										+ "&orderId=" + orderId;
								// Request code 1 sends the reply back through
								// processFriendListData, which rebuilds the list from scratch.
								requestDataByGet(Url.BASEURL + Url.SELECTGIFTFRIEND + params, 1);
								// Earlier selections are cleared because the reloaded rows replace
								// the old ones.
								cb_select_gift_friend.setChecked(false);
								tv_select_gift_friend_count.setText("0");
							} else if (refreshView.isFooterShown()) {
								// 上拉加载更多
								String label = DateUtils.formatDateTime(context.getApplicationContext(), System.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
								refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
								// Example: after the first load, startIndex is 10, so this asks
								// for rows 10-19; an appended page moves startIndex to 20 for the
								// next pull.
								String params = "memberId=" + userId + "&token=" + token + "&limitStart=" + startIndex
										+ "&pageSize=10&orderId=" + orderId;
								// Request code 2 routes the reply to processFriendListDataRefresh,
								// which appends rows instead of replacing them.
								requestDataByGet(Url.BASEURL + Url.SELECTGIFTFRIEND + params, 2);
								LogUtil.i("22:" + Url.BASEURL + Url.NEWMYORDERLIST + "limitStart=" + startIndex + "&orderId=" + orderId);
							}
						}
					});

					giftFriendAdapter.setIsShowListener(new GiftFriendAdapter.IsShowListener() {
						@Override
						public void isShow(int position) {
							boolean show = listsAll.get(position).isShow();
							if (!show) {
								show = true;
							} else {
								show = false;
							}
							listsAll.get(position).setIsShow(show);// 点击一次取反一次
							giftFriendAdapter.notifyDataSetChanged();
						}

					});

					giftFriendAdapter.setIsSelectAllListener(new GiftFriendAdapter.IsSelectAllListener() {

						@Override
						public void isSelectAll(int position) {
							// The value passed in is used as the selected count: with 10 rows
							// loaded, 10 checks the box and 9 unchecks it.
							if (position == listsAll.size()) {
								cb_select_gift_friend.setChecked(true);
							} else {
								cb_select_gift_friend.setChecked(false);
							}
							count = position;
							LogUtil.i("1:position===" + count);
							tv_select_gift_friend_count.setText("" + position);
						}
					});

				}

			} else if (msg.what == SUCCESS_REFRESH) {
				if (giftFriends.size() == 0) {
					T.showLong(context, "已经没有更多内容了!");
				} else {
					// An empty page leaves startIndex unchanged, so the next pull asks for the
					// same offset again.
					listsAll.addAll(giftFriends);
					startIndex = startIndex + 10;
					// The first visible position is saved before the new adapter is set and
					// restored afterwards, so the list stays where the user was instead of jumping
					// to the top.
					refreshableView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);

					refreshableView.getLastVisiblePosition();
					int firstPosition = refreshableView.getFirstVisiblePosition();

					giftFriendAdapter = new GiftFriendAdapter(context, listsAll);
					refreshableView.setAdapter(giftFriendAdapter);
					giftFriendAdapter.notifyDataSetChanged();
					refreshableView.setSelection(firstPosition);
					// The show and select-all listeners are attached again to this new adapter.
					giftFriendAdapter.setIsShowListener(new GiftFriendAdapter.IsShowListener() {

						@Override
						public void isShow(int position) {
							boolean show = listsAll.get(position).isShow();
							if (!show) {
								show = true;
							} else {
								show = false;
							}
							listsAll.get(position).setIsShow(show);// 点击一次取反一次
							giftFriendAdapter.notifyDataSetChanged();
						}
					});
					giftFriendAdapter.setIsSelectAllListener(new GiftFriendAdapter.IsSelectAllListener() {

						@Override
						public void isSelectAll(int position) {
							cb_select_gift_friend.setChecked(position == listsAll.size());
							count = position;
							tv_select_gift_friend_count.setText("" + position);
						}
					});

				}
				// Runs for both an empty and a non-empty page so the footer spinner always stops.
				ptrlv_selectgiftfriend.onRefreshComplete();

			} else if (msg.what == FAIL_REFRESH) {
				String message = (String) msg.obj;
				T.showLong(context, message);
				ptrlv_selectgiftfriend.onRefreshComplete();
			} else if (msg.what == SUCCESS_GIFT) {
				newGift.setCount(count);
				Intent intent = new Intent(SelectGiftFriendActivity.this, NewSubmitGiftOrderActivity.class);
				intent.putExtra("newGift", newGift);
				startActivity(intent);
			} else if (msg.what == FAIL_GIFT) {
				String message = (String) msg.obj;
				T.showLong(context, message);
			} else if (msg.what == FAIL) {
				// message.obj carries the server's message here but is not shown; the screen just
				// switches to the empty view.
				tv_selectgiftfriend_empty.setVisibility(View.VISIBLE);
				ll_select_gift_friend.setVisibility(View.GONE);
				ptrlv_selectgiftfriend.setVisibility(View.GONE);
			}
		}

	};

	@Override
	public void setContent() {
		setContentView(R.layout.activity_select_gift_friend);
	}

	@Override
	public void setupView() {
		initViews();
		initListener();
		// Intent extras must be read before the first request below, which sends orderId.
		orderId = getIntent().getStringExtra("orderId");
		receiverAmount = getIntent().getIntExtra("receiverAmount", 0);
		ptrlv_selectgiftfriend.setMode(PullToRefreshBase.Mode.BOTH);
		refreshableView = ptrlv_selectgiftfriend.getRefreshableView();

		// 设置上拉刷新文本
		ptrlv_selectgiftfriend.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
		ptrlv_selectgiftfriend.getLoadingLayoutProxy(false, true).setReleaseLabel("放开刷新...");
		ptrlv_selectgiftfriend.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		// 设置下拉刷新文本
		ptrlv_selectgiftfriend.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
		ptrlv_selectgiftfriend.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新...");
		ptrlv_selectgiftfriend.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
		// userId and token come from the "identity.xml" preferences and default to empty strings
		// when absent.
		SharedPreferences sp = context.getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
		userId = sp.getString("userId", "");
		token = sp.getString("token", "");
		// First page: offset 0, 10 rows; the reply is handled as request code 1.
		String params = "memberId=" + userId + "&token=" + token + "&limitStart=0&pageSize=10&orderId=" + orderId;
		requestDataByGet(Url.BASEURL + Url.SELECTGIFTFRIEND + params, 1);
		LogUtil.i("1:" + Url.BASEURL + Url.SELECTGIFTFRIEND + "memberId=" + userId + "&orderId=" + orderId);
	}

	private void initListener() {
		iv_selectgiftfriend_back.setOnClickListener(this);
		tv_selectgiftfriend_finish.setOnClickListener(this);
		cb_select_gift_friend.setOnClickListener(this);
	}

	private void initViews() {
		iv_selectgiftfriend_back = getImageView(R.id.iv_selectgiftfriend_back);
		tv_selectgiftfriend_finish = getTextView(R.id.tv_selectgiftfriend_finish);
		ptrlv_selectgiftfriend = (PullToRefreshListView) findViewById(R.id.ptrlv_selectgiftfriend);
		cb_select_gift_friend = (CheckBox) findViewById(R.id.cb_select_gift_friend);
		tv_select_gift_friend_count = (TextView) findViewById(R.id.tv_select_gift_friend_count);
		tv_selectgiftfriend_empty = getTextView(R.id.tv_selectgiftfriend_empty);
		ll_select_gift_friend = getLinearLayout(R.id.ll_select_gift_friend);
	}

	@Override
	public void setModel() {

	}

	@Override
	public boolean getIntentValue() {
		return true;
	}

	/**
	 * Any open loading dialog is closed before a new one is shown, so repeated calls keep at most
	 * one showing.
	 */
	public void requestDataByGet(String url, final int requestCode) {
		DiolagUtil.diolagDismiss();
		DiolagUtil.diolagShow(context);
		HttpUtils httpUtils = new HttpUtils();
		// Sets this HttpUtils instance's cache expiry to 1000 so a repeated GET URL can be served
		// from cache only very briefly.
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// The loading dialog and any refresh spinner are ended here.
				DiolagUtil.diolagDismiss();
				ptrlv_selectgiftfriend.onRefreshComplete();
				T.showLong(context, "后台数据解析失败！");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.i(responseInfo.result + ".............");
				// Request codes other than 1 and 2 are ignored and post no message.
				switch (requestCode) {
				case 1:
					processFriendListData(responseInfo.result);
					break;
				case 2:
					processFriendListDataRefresh(responseInfo.result);
					break;
				}
			}

		});
	}

	/**
	 * Parses the first-page reply; "success", "resultCode" and "resultMessage" must all be present
	 * or a JSONException is caught and no message is posted.
	 */
	private void processFriendListData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean isSuccess = jsonObject.getBoolean("success");
			// The value is discarded; the call only requires the key to exist.
			jsonObject.getString("resultCode");
			String resultMessage = jsonObject.getString("resultMessage");
			// giftFriends is rebuilt on every reply and only read later by the handler, which
			// copies or appends it into listsAll.
			giftFriends = new ArrayList<GiftFriend>();
			Message message = Message.obtain();
			if (isSuccess) {
				message.what = 1;
				JSONArray resultArray = jsonObject.getJSONArray("result");
				for (int i = 0; i < resultArray.length(); i++) {
					GiftFriend giftFriend = GsonUtil.json2Bean(resultArray.getJSONObject(i).toString(), GiftFriend.class);
					giftFriends.add(giftFriend);
				}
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
	 * Same parsing as processFriendListData, but posts SUCCESS_REFRESH or FAIL_REFRESH so the
	 * handler appends the rows rather than replacing the list.
	 */
	private void processFriendListDataRefresh(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean isSuccess = jsonObject.getBoolean("success");
			jsonObject.getString("resultCode");
			String resultMessage = jsonObject.getString("resultMessage");
			giftFriends = new ArrayList<GiftFriend>();
			Message message = Message.obtain();
			if (isSuccess) {
				message.what = SUCCESS_REFRESH;
				JSONArray resultArray = jsonObject.getJSONArray("result");
				for (int i = 0; i < resultArray.length(); i++) {
					GiftFriend giftFriend = GsonUtil.json2Bean(resultArray.getJSONObject(i).toString(), GiftFriend.class);
					giftFriends.add(giftFriend);
				}
			} else {
				message.what = FAIL_REFRESH;
				message.obj = resultMessage;
			}
			handler.sendMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_selectgiftfriend_back:
			BaseApplication.getInstance();
			// Needs at least two entries in unDestroyActivityList; it finishes the entry just
			// below the top before opening the order list with orderType "1" and finishing this
			// screen.
			BaseApplication.unDestroyActivityList.get(BaseApplication.unDestroyActivityList.size() - 2).finish();
			Intent intent = new Intent(this, NewMyOrderActivity.class);
			intent.putExtra("orderType", "1");
			startActivity(intent);
			finish();
			break;
		case R.id.cb_select_gift_friend:
			// Selection is stored on each row object, so the adapter picks it up after
			// notifyDataSetChanged.
			if (cb_select_gift_friend.isChecked()) {
				for (int i = 0; i < listsAll.size(); i++) {
					listsAll.get(i).setIsSelect(true);
				}
			} else {
				for (int i = 0; i < listsAll.size(); i++) {
					listsAll.get(i).setIsSelect(false);
				}
			}
			giftFriendAdapter.notifyDataSetChanged();
			break;
		case R.id.tv_selectgiftfriend_finish:
			final ArrayList<Integer> ids = new ArrayList<Integer>();
			for (int i = 0; i < listsAll.size(); i++) {
				boolean select = listsAll.get(i).isSelect();
				if (select) {
					// Only rows in listsAll are considered, so rows on pages not yet loaded can't
					// be submitted.
					ids.add(Integer.valueOf(listsAll.get(i).getLogisticeOrderId()));
					LogUtil.i(listsAll.get(i).getLogisticeOrderId() + ".....");
				}
			}

			if (ids.size() == 0) {
				T.showLong(context, "请选择好友!");
			} else {
				count = ids.size();
				LogUtil.i("1:size===" + count);
				// Example: with receiverAmount 3, selecting 4 rows shows the warning and breaks
				// out of the switch without opening the dialog; 0 skips the check.
				if (receiverAmount != 0) {
					if (count > receiverAmount) {
						T.showLong(context, "抱歉，您选择的好友数量不能超过" + receiverAmount + "个！礼品不够送，稍后再下一单吧～");
						break;
					}
				}

				tv_select_gift_friend_count.setText("" + ids.size());
				// Passes this activity as the DiolagUtil.SubmitGift implementation together with
				// the ids and the submit URL.
				DiolagUtil.showSubmitDiolag(context, this, ids, Url.BASEURL + Url.SUBMITGIFT);

			}
			break;
		}

	}

	/**
	 * Builds one JSON object holding orderId, memberId, token and the ids array, and sends it as
	 * the single query-string parameter giftOrderJsDtoString of a POST.
	 */
	public void submitGiftOrder(String url, List<Integer> ids) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams();

		JSONObject giftOrderJsDtoString = new JSONObject();
		JSONArray giftFriendId = new JSONArray();
		for (int i = 0; i < ids.size(); i++) {
			giftFriendId.put(ids.get(i));
		}

		try {
			// orderId is converted to an Integer, so a non-numeric order id throws here rather
			// than inside the try's JSON handling.
			giftOrderJsDtoString.put("orderId", Integer.valueOf(orderId));
			giftOrderJsDtoString.put("memberId", userId);
			giftOrderJsDtoString.put("token", token);
			giftOrderJsDtoString.put("giftFriendId", giftFriendId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.i(orderId + "..." + userId + "...." + giftFriendId.length());
		params.addQueryStringParameter("giftOrderJsDtoString", giftOrderJsDtoString.toString());
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure is only logged; no message reaches the handler, so no dialog
				// is closed and no toast is shown.
				LogUtil.i("数据解析失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.i(responseInfo.result);
				processData(responseInfo.result);
			}
		});

	}

	/**
	 * On success the "result" object becomes the NewGift that the handler forwards with the
	 * selected count; otherwise the server message is posted for a toast.
	 */
	public void processData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean isSuccess = jsonObject.getBoolean("success");
			jsonObject.getString("resultCode");
			String resultMessage = jsonObject.getString("resultMessage");
			Message message = Message.obtain();
			if (isSuccess) {
				JSONObject resultObject = jsonObject.getJSONObject("result");
				message.what = SUCCESS_GIFT;
				// newGift is assigned before sendMessage, so it is ready when the handler reads it
				// for SUCCESS_GIFT.
				newGift = GsonUtil.json2Bean(resultObject.toString(), NewGift.class);
			} else {
				message.what = FAIL_GIFT;
				message.obj = resultMessage;
			}
			handler.sendMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Does the same navigation as the back icon, then still passes the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BaseApplication.getInstance();
			BaseApplication.unDestroyActivityList.get(BaseApplication.unDestroyActivityList.size() - 2).finish();
			Intent intent = new Intent(this, NewMyOrderActivity.class);
			intent.putExtra("orderType", "1");
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);

	}
}
