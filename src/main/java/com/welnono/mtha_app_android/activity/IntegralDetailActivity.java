/*
 * Shows a member's points transactions in a pull-to-refresh list, ten rows per page. The rows are
 * fetched by GET with the member id and token stored in the identity preferences. requestDataByGet
 * sends each reply, by request code, to one of two parsers; these fill the shared lists and
 * dictionaries fields and post a result code to the handler. The handler builds the adapters,
 * moves the paging offset forward and ends the refresh animation. A first page (code 2) replaces
 * the data gathered so far, a footer pull (code 3) appends the next page, and the pull listener is
 * attached only after a first page has succeeded.
 */
package com.welnono.mtha_app_android.activity;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.adpter.IntegralDetailAdapter;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.bean.Dictionary;
import com.welnono.mtha_app_android.bean.IntegralTrade;
import com.welnono.mtha_app_android.constants.GKUrl;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralDetailActivity extends BaseActivity implements View.OnClickListener{
	private PullToRefreshListView mPullToRefreshListView;
	private ListView actualListView;

	/**
	 * These are the codes posted to the handler. SUCCESS and FAIL answer a first or reloaded page,
	 * while SUCCESS_REFRESH and FAIL_REFRESH answer a load-more request.
	 */
	private static final int SUCCESS = 1;
	private static final int FAIL = 2;

	private static final int SUCCESS_REFRESH = 3;
	private static final int FAIL_REFRESH = 4;


	private ImageView iv_jifen_empty;
	private ImageView iv_myintegration_back;

	/**
	 * These hold the last parsed page. They are replaced on every reply and read afterwards by the
	 * handler.
	 */
	private ArrayList<IntegralTrade> lists;
	private ArrayList<Dictionary> dictionaries;
	
	/**
	 * These hold every row shown so far. They are rebuilt from the first page on SUCCESS and
	 * extended on each non-empty SUCCESS_REFRESH.
	 */
	private ArrayList<IntegralTrade> listsAll;
	private ArrayList<Dictionary> dictionariesAll;
	
	private IntegralDetailAdapter integralDetailAdapter;
	
	/**
	 * startIndex is the limitStart for the next load-more request. It starts at 10 because the
	 * first request already fetched offsets 0 to 9 with pageSize 10.
	 */
	private int startIndex = 10;
	
	private String userId;
	private String token;

	@Override
	public void setContent() {
		setContentView(R.layout.activity_integral_detail);

	}

	@Override
	public void setupView() {

		// 初始化控件
		initViews();
		
		SharedPreferences sp = getSharedPreferences("identity.xml", MODE_PRIVATE);
		// If no login data is stored, empty strings are used, and the request still goes out with
		// an empty memberId and token.
		userId = sp.getString("userId", "");
		token = sp.getString("token", "");
		
		// The first page uses offset 0 and ten rows, with Type and OrderBy sent empty.
		String params = "memberId=" + userId + "&token=" + token + "&Type=&limitStart=0&pageSize=10&OrderBy=";
		requestDataByGet(GKUrl.BASEURL + GKUrl.JIFENMINGXI + params, 2);
		iv_myintegration_back.setOnClickListener(this);
		// BOTH turns on pull-down and pull-up. In the label calls below,
		// getLoadingLayoutProxy(false, true) sets the footer labels and (true, false) sets the
		// header labels.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		actualListView = mPullToRefreshListView.getRefreshableView();
		actualListView.setDividerHeight(0);

		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉刷新...");
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("放开刷新...");
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载...");

		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉刷新...");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("放开刷新...");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在加载...");
	}
	
	private void initViews() {
		mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.pull_to_refresh_listview);
		
		iv_myintegration_back = getImageView(R.id.iv_myintegration_back);
		
		iv_jifen_empty = getImageView(R.id.iv_jifen_empty);
	}

	@Override
	public void setModel() {

	}

	@Override
	public boolean getIntentValue() {
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_myintegration_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 以GET方式请求数据
	 * @param url
	 * @param requestCode 2为首次加载，3为加载更多
	 */
	public void requestDataByGet(String url, final int requestCode) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(1000); // 设置缓存过期时间
		// For either request code, onFailure shows a toast and stops the refresh animation.
		// onSuccess logs the raw body and then dispatches on the code; any other code is ignored.
		httpUtils.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException exception, String msg) {
				T.showLong(IntegralDetailActivity.this, "后台数据解析失败！");
				mPullToRefreshListView.onRefreshComplete();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.i(responseInfo.result);
				switch (requestCode) {
				case 2:
					processMingXiData(responseInfo.result);
					break;
					
				case 3:
					processMingXiDataRefresh(responseInfo.result);
					break;

				default:
					break;
				}
			}
		});
	}
	
	
	// 解析刷新数据
	private void processMingXiDataRefresh(String result) {
		// This parser matches processMingXiData but posts the _REFRESH codes. It expects success,
		// resultCode and resultMessage at the top level, with integralTrades and dictionarys
		// arrays under result. A missing key throws JSONException, and then only the stack trace
		// is printed and no message reaches the handler.
		try {
			JSONObject jsonObject = new JSONObject(result);
			// The page fields are replaced before success is checked, so a reply with success
			// false leaves them empty.
			lists = new ArrayList<IntegralTrade>();
			dictionaries = new ArrayList<Dictionary>();
			boolean isSuccess = jsonObject.getBoolean("success");
			jsonObject.getString("resultCode");
			String resultMessage = jsonObject.getString("resultMessage");

			// obj carries the server's resultMessage only when success is false.
			Message message = Message.obtain();
			if (isSuccess) {

				JSONObject jobject = jsonObject.getJSONObject("result");
				
				JSONArray integralTrades = jobject.getJSONArray("integralTrades");
				
				for (int i = 0; i < integralTrades.length(); i++) {
					// Each array element is turned back into JSON text and mapped to the bean
					// class through GsonUtil.
					IntegralTrade integralTrade = GsonUtil.json2Bean(integralTrades.getJSONObject(i).toString(),
							IntegralTrade.class);
					lists.add(integralTrade);
				}
				
				JSONArray dictionarys = jobject.getJSONArray("dictionarys");
				
				for (int i = 0; i < dictionarys.length(); i++) {
					Dictionary dictionary = GsonUtil.json2Bean(dictionarys.getJSONObject(i).toString(),
							Dictionary.class);
					dictionaries.add(dictionary);
				}
			
				message.what = SUCCESS_REFRESH;
			} else {
				message.what = FAIL_REFRESH;
				message.obj = resultMessage;
			}
			handler.sendMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 解析数据
	private void processMingXiData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			lists = new ArrayList<IntegralTrade>();
			dictionaries = new ArrayList<Dictionary>();
			boolean isSuccess = jsonObject.getBoolean("success");
			jsonObject.getString("resultCode");
			String resultMessage = jsonObject.getString("resultMessage");

			Message message = Message.obtain();
			if (isSuccess) {

				JSONObject jobject = jsonObject.getJSONObject("result");
				
				JSONArray integralTrades = jobject.getJSONArray("integralTrades");
				
				for (int i = 0; i < integralTrades.length(); i++) {
					IntegralTrade integralTrade = GsonUtil.json2Bean(integralTrades.getJSONObject(i).toString(),
							IntegralTrade.class);
					lists.add(integralTrade);
				}
				
				JSONArray dictionarys = jobject.getJSONArray("dictionarys");
				
				for (int i = 0; i < dictionarys.length(); i++) {
					Dictionary dictionary = GsonUtil.json2Bean(dictionarys.getJSONObject(i).toString(),
							Dictionary.class);
					dictionaries.add(dictionary);
				}

				message.what = SUCCESS;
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
	 * The handler is created while the activity is being constructed on the main thread, so
	 * handleMessage runs there and may touch the views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SUCCESS) {
				
				// A fresh first page resets the gathered lists, so a header pull drops every page
				// loaded earlier.
				listsAll = new ArrayList<IntegralTrade>();
				dictionariesAll = new ArrayList<Dictionary>();
				
				listsAll.addAll(lists);
				dictionariesAll.addAll(dictionaries);
				
				// This adapter is given lists itself, which at this point holds the same rows as
				// listsAll; later pages swap in a new adapter built over listsAll.
				integralDetailAdapter = new IntegralDetailAdapter(context, lists, dictionaries);
				actualListView.setAdapter(integralDetailAdapter);
				integralDetailAdapter.notifyDataSetChanged();
				
				// Call onRefreshComplete when the list has been refreshed.
				mPullToRefreshListView.onRefreshComplete();
				
				// 设置下拉刷新和上拉加载的监听
				mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// A header pull resets the offset to 10 and reloads page one with code 2.
						// A footer pull asks for ten rows from startIndex with code 3. Both stamp
						// the last-updated label with the current date and time.
						if (refreshView.isHeaderShown()) {
							startIndex = 10;
							String label = DateUtils.formatDateTime(
									getApplicationContext(),
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);

							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(label);
							String params = "memberId=" + userId + "&token=" + token + "&Type=&limitStart=" + 0 + "&pageSize=10&OrderBy=";
							requestDataByGet(GKUrl.BASEURL + GKUrl.JIFENMINGXI + params, 2);
						} else if (refreshView.isFooterShown()) {
							
							String label = DateUtils.formatDateTime(
									getApplicationContext(),
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);

							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(label);
							String params = "memberId=" + userId + "&token=" + token + "&Type=&limitStart=" + startIndex + "&pageSize=10&OrderBy=";
							requestDataByGet(GKUrl.BASEURL + GKUrl.JIFENMINGXI + params, 3);
							// The offset advances only once a page has arrived, e.g. 10 becomes
							// 20.
						}
					}
				});
			} else if (msg.what == FAIL) {
				T.showLong(context, "数据解析失败!");
				mPullToRefreshListView.onRefreshComplete();
			} else if (msg.what == SUCCESS_REFRESH) {
				
				// An empty page means there is nothing more to load. Only a toast is shown, and
				// startIndex stays the same, so the next pull asks for the same offset.
				if (lists.size() == 0) {
					T.showLong(context, "已经没有更多内容了!");
				} else {
					listsAll.addAll(lists);
					dictionariesAll.addAll(dictionaries);
					// The offset moves by the page size, not by the number of rows received: a
					// page of 4 rows fetched from offset 10 still moves it to 20.
					startIndex = startIndex + 10;
					
					// With transcript mode disabled, the list does not jump to the bottom when its
					// data changes.
					actualListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);

					actualListView.getLastVisiblePosition();
					// setAdapter sends the list back to the top, so the first visible row is saved
					// here and restored with setSelection to keep the user's place.
					int firstVisiblePosition = actualListView
							.getFirstVisiblePosition();// ListView可视区域内的第一个list项目的位置
					
					integralDetailAdapter = new IntegralDetailAdapter(context, listsAll, dictionariesAll);
					actualListView.setAdapter(integralDetailAdapter);
					
					integralDetailAdapter.notifyDataSetChanged();
					actualListView.setSelection(firstVisiblePosition);
				}
				// The refresh animation ends whether or not any rows were added.
				mPullToRefreshListView.onRefreshComplete();
			} else if (msg.what == FAIL_REFRESH) {
				T.showLong(context, "刷新数据解析失败!");
				mPullToRefreshListView.onRefreshComplete();
			}
		}

	};
}
