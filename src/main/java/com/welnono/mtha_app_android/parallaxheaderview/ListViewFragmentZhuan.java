/*
 * Shows a member's points trade history in a pull-to-refresh list that sits under a parallax
 * header in a tabbed screen. onCreateView builds the list with a placeholder header row, then
 * setAdapter reads the stored credentials and requests the first page. requestDataByGet picks a
 * parser by request code; each parser refills the shared lists and dictionaries fields and posts a
 * message to the handler, which rebuilds the adapter on the handler's thread. Pulls from the end
 * fetch 10 more rows at startIndex and append them to listsAll and dictionariesAll, while scroll
 * events go to mScrollTabHolder tagged with this tab's position.
 */
package com.welnono.mtha_app_android.parallaxheaderview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.adpter.IntegralDetailAdapter;
import com.welnono.mtha_app_android.bean.Dictionary;
import com.welnono.mtha_app_android.bean.IntegralTrade;
import com.welnono.mtha_app_android.constants.Url;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分明细fragment
 */

public class ListViewFragmentZhuan extends ScrollTabHolderFragment  {
    public static final String TAG = ListViewFragmentZhuan.class.getSimpleName();
    private static final String ARG_POSITION = "position";
    private IntegralDetailAdapter integralDetailAdapter;
    private String userId;
    private String token;
    /**
     * The first request asks for limitStart=0 with pageSize 10, so the first load-more starts at
     * row 10; each load-more then adds 10.
     */
    private int startIndex = 10;//查询起始索引;


	private PullToRefreshListView mPullToRefreshListView;
	private ListView actualListView;

	/**
	 * The SUCCESS, SUCCESS_REFRESH and SUCCESS_NEW values also serve as request codes that tell
	 * onSuccess which parser to run.
	 */
	private static final int SUCCESS = 0x01;
	private static final int FAIL = 0x02;
	private static final int SUCCESS_REFRESH = 0x03;
	private static final int FAIL_REFRESH = 0x04;
	private static final int SUCCESS_NEW = 0x05;
	private static final int FAIL_NEW = 0x06;

	/**
	 * lists and dictionaries hold only the page parsed last; listsAll and dictionariesAll collect
	 * every page shown so far.
	 */
	private ArrayList<IntegralTrade> lists;
	private ArrayList<IntegralTrade> listsAll;
	private ArrayList<Dictionary> dictionaries;
	private ArrayList<Dictionary> dictionariesAll;
	/**
	 * Static, so every instance shares it; each newInstance call overwrites the header height read
	 * in onCreateView.
	 */
	private static int myHeight;
	private static int myPosition;

	private int mPosition;
	private LinearLayout ll_integration1;

	/**
	 * The position goes into the arguments Bundle, where onCreateView reads it as mPosition; the
	 * header height goes through the static field instead.
	 */
	public static Fragment newInstance(int position,int mMinHeaderHeight) {
		ListViewFragmentZhuan f = new ListViewFragmentZhuan();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		myHeight = mMinHeaderHeight;
		myPosition = position;
		return f;
	}



	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SUCCESS) {
				// First page: the accumulators start fresh with copies of it, and the refresh
				// listener is installed only here, so load-more works only after a first page has
				// parsed successfully.
				listsAll = new ArrayList<IntegralTrade>();
				dictionariesAll = new ArrayList<Dictionary>();
				listsAll.addAll(lists);
				dictionariesAll.addAll(dictionaries);
				integralDetailAdapter = new IntegralDetailAdapter(getActivity(), lists,dictionaries);
				actualListView.setAdapter(integralDetailAdapter);
				integralDetailAdapter.notifyDataSetChanged();

				mPullToRefreshListView.onRefreshComplete();
				mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						//下拉刷新
						if (refreshView.isHeaderShown()) {
							// The mode set in onCreateView is PULL_FROM_END, so this header branch
							// only resets the offset and sends no request.
							startIndex = 10;
						}else if (refreshView.isFooterShown()) {
							String label = DateUtils.formatDateTime(
									getActivity().getApplicationContext(), System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(label);
							// Example: after the first page startIndex is 10, so this asks for
							// rows 10 to 19, and startIndex becomes 20 as soon as the request is
							// sent, before any reply arrives.
							String params = "memberId="+userId+"&token="+token+"&type=2&limitStart="+startIndex+"&pageSize=10&orderBy=convert_time";
							requestDataByGet(Url.BASEURL + Url.JIFENMINGXI + params, SUCCESS_REFRESH);
							startIndex += 10;
						}
					}
				});
			}else if (msg.what == FAIL) {
				T.showLong(getActivity(), "数据解析失败!");
			}else if (msg.what == SUCCESS_REFRESH) {
				// An empty page means the server has no more rows; the pull is still completed
				// below.
				if (lists.size()==0) {
					T.showLong(getActivity(), "已经没有更多内容了!");
				}else {
					listsAll.addAll(lists);
					dictionariesAll.addAll(dictionaries);
					// The adapter is replaced with one over all accumulated rows, and setAdapter
					// moves the list back to the top. The first visible position is saved first
					// and restored with setSelection so the view stays where the user was.
					actualListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
					int myIndex = actualListView.getLastVisiblePosition();
					int myTop = actualListView.getFirstVisiblePosition();
					integralDetailAdapter = new IntegralDetailAdapter(getActivity(), listsAll,dictionariesAll);
					actualListView.setAdapter(integralDetailAdapter);
					integralDetailAdapter.notifyDataSetChanged();

					actualListView.setSelection(myTop);
				}
				mPullToRefreshListView.onRefreshComplete();
			}else if (msg.what == FAIL_REFRESH) {
				// Unlike FAIL, this branch also ends the pull so the footer stops showing its
				// loading state.
				T.showLong(getActivity(), "刷新数据解析失败!");
				mPullToRefreshListView.onRefreshComplete();
			}else if (msg.what == SUCCESS_NEW){
			}else if (msg.what == FAIL_NEW){
				T.showLong(getActivity(), "刷新数据解析失败!");
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.activity_integral_detail_new, container, false);
		mPullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.pull_to_refresh_listview);
		// Only pulling up from the bottom triggers a refresh, and that pull is used as load-more.
		mPullToRefreshListView.setMode(Mode.PULL_FROM_END);
		actualListView = mPullToRefreshListView.getRefreshableView();
		actualListView.setDividerHeight(0);

		// The placeholder is added as header view 0 and sized to the minimum header height, so
		// data rows start at list position 1 and are not hidden under the header; adjustScroll
		// relies on that position.
		View placeHolderView = inflater.inflate(R.layout.header_placeholder, actualListView, false);
		//          这个占位view的高度需要动态调整
		AbsListView.LayoutParams linearParams =(AbsListView.LayoutParams) placeHolderView.getLayoutParams();

		linearParams.height = myHeight;
		placeHolderView.setLayoutParams(linearParams);
		actualListView.addHeaderView(placeHolderView);

		// Sent with each scroll event so the holder can tell which tab's list moved.
		mPosition = getArguments().getInt(ARG_POSITION);
		setAdapter();
		actualListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// mScrollTabHolder comes from the superclass and may be unset, so scroll events
				// are dropped until it is set.
				if(mScrollTabHolder!=null){
					mScrollTabHolder.onListViewScroll(view, firstVisibleItem, visibleItemCount, totalItemCount,mPosition);

				}

			}
		});


		return v;
	}


	/**
	 * Does nothing if the fragment is not attached to an activity. Otherwise it reads userId and
	 * token from the "identity.xml" preferences (both default to ""), requests rows 0 to 9 of type
	 * 2 ordered by convert_time, and sets the labels of the bottom loading view only.
	 */
	private void setAdapter() {


		if (getActivity()!=null) {
			SharedPreferences sp = getActivity().getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
			userId = sp.getString("userId","");
			token = sp.getString("token","");
			String params = "memberId=" +
					userId + "&token="
					+ token
					+ "&type="
					+ 2
					+ "&limitStart="
					+ 0
					+ "&pageSize=10&orderBy=convert_time";
			requestDataByGet(Url.BASEURL + Url.JIFENMINGXI + params,
					SUCCESS);
			LogUtil.i(Url.BASEURL + Url.JIFENMINGXI);

			mPullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
			mPullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开刷新...");
			mPullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		}

	}



	/**
	 * Keeps this list in line with the shared header. A null list, before onCreateView has run, is
	 * skipped.
	 */
	@Override
	public void adjustScroll(int scrollHeight, int headerHeight) {
		if (actualListView == null) {
			return;
		}

		// When scrollHeight is 0 and the placeholder is already scrolled off, the list is left as
		// it is.
		if (scrollHeight == 0 && actualListView.getFirstVisiblePosition() >= 1) {
			return;
		}

		// Puts row 1, the first data row, scrollHeight pixels from the top; for example, 120
		// leaves 120 px of the placeholder showing above it.
		actualListView.setSelectionFromTop(1, scrollHeight);
	}

	public void requestDataByGet(String url ,final int requestCode) {  //请求数据

		// A new HttpUtils per call, with a 1000 ms cache expiry, so a repeat of the same URL
		// within about a second may be served from cache.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(1000 * 1);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, null,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Network failure shows a message and completes a load-more pull in
						// progress; no handler message is sent.
						T.showLong(getActivity(), "后台数据解析失败！");
						// No handler message is sent on failure, so only a load-more pull needs
						// its refresh state ended here.
						if (requestCode == SUCCESS_REFRESH) {
							mPullToRefreshListView.onRefreshComplete();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogUtil.i(arg0.result);

						// Only the three SUCCESS codes have parsers; any other request code leaves
						// the response unused.
						switch (requestCode) {

							case SUCCESS:
								processMingXiData(arg0.result);
								break;
							case SUCCESS_REFRESH:
								processMingXiDataRefresh(arg0.result);
								break;
							case SUCCESS_NEW:
								processMingXiDataNew(arg0.result);

								break;
						}
					}
				});

	}
	/**
	 * Same parsing as processMingXiData, but it reports SUCCESS_REFRESH or FAIL_REFRESH so the
	 * handler appends the page.
	 */
	private void processMingXiDataRefresh(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// The shared fields are replaced before parsing; the handler reads them later, when it
			// handles the message.
			lists = new ArrayList<IntegralTrade>();
			dictionaries = new ArrayList<Dictionary>();
			boolean isSuccess = jsonObject.getBoolean("success");
			// getBoolean and getString throw JSONException when the key is missing, which ends
			// parsing before any message is sent.
			String resultCode = jsonObject.getString("resultCode");
			String resultMessage = jsonObject.getString("resultMessage");
			Message message = Message.obtain();
			if (isSuccess) {
				JSONObject jobject = jsonObject.getJSONObject("result");
				JSONArray integralTrades = jobject.getJSONArray("integralTrades");
				for(int i=0;i<integralTrades.length();i++){
					String objectStr = integralTrades.getJSONObject(i).toString();
					// Each array element is turned back into text and mapped to a bean by Gson,
					// one element at a time.
					IntegralTrade integralTrade = GsonUtil.json2Bean(objectStr, IntegralTrade.class);
					lists.add(integralTrade);
				}

				JSONArray dictionarys = jobject.getJSONArray("dictionarys");
				for(int j=0;j<dictionarys.length();j++){
					String objectStr1 = dictionarys.getJSONObject(j).toString();
					Dictionary dictionary = GsonUtil.json2Bean(objectStr1, Dictionary.class);
					dictionaries.add(dictionary);
				}
				message.what = SUCCESS_REFRESH;
			}else {
				message.what = FAIL_REFRESH;
				// The handler shows fixed text and does not read message.obj.
				message.obj = resultMessage;
			}
			handler.sendMessage(message);
		} catch (JSONException e) {
			// On malformed JSON only a stack trace is printed; no message reaches the handler.
			e.printStackTrace();
		}

	}
	/**
	 * Parses the first page: on "success" true it fills lists from result.integralTrades and
	 * dictionaries from result.dictionarys and posts SUCCESS, otherwise it posts FAIL.
	 */
	private void processMingXiData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			lists = new ArrayList<IntegralTrade>();
			dictionaries = new ArrayList<Dictionary>();
			boolean isSuccess = jsonObject.getBoolean("success");
			String resultCode = jsonObject.getString("resultCode");
			String resultMessage = jsonObject.getString("resultMessage");
			Message message = Message.obtain();
			if (isSuccess) {
				JSONObject jobject = jsonObject.getJSONObject("result");
				JSONArray integralTrades = jobject.getJSONArray("integralTrades");
				for(int i=0;i<integralTrades.length();i++){
					String objectStr = integralTrades.getJSONObject(i).toString();
					IntegralTrade integralTrade = GsonUtil.json2Bean(objectStr, IntegralTrade.class);
					lists.add(integralTrade);
				}

				JSONArray dictionarys = jobject.getJSONArray("dictionarys");
				for(int j=0;j<dictionarys.length();j++){
					String objectStr1 = dictionarys.getJSONObject(j).toString();
					Dictionary dictionary = GsonUtil.json2Bean(objectStr1, Dictionary.class);
					dictionaries.add(dictionary);
				}
				message.what = SUCCESS;
			}else {
				message.what = FAIL;
				message.obj = resultMessage;
			}
			handler.sendMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Same parsing again, reporting SUCCESS_NEW or FAIL_NEW; the handler does nothing on
	 * SUCCESS_NEW and only shows a toast on FAIL_NEW.
	 */
	private void processMingXiDataNew(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			lists = new ArrayList<IntegralTrade>();
			dictionaries = new ArrayList<Dictionary>();
			boolean isSuccess = jsonObject.getBoolean("success");
			String resultCode = jsonObject.getString("resultCode");
			String resultMessage = jsonObject.getString("resultMessage");
			Message message = Message.obtain();
			if (isSuccess) {
				JSONObject jobject = jsonObject.getJSONObject("result");
				JSONArray integralTrades = jobject.getJSONArray("integralTrades");
				for(int i=0;i<integralTrades.length();i++){
					String objectStr = integralTrades.getJSONObject(i).toString();
					IntegralTrade integralTrade = GsonUtil.json2Bean(objectStr, IntegralTrade.class);
					lists.add(integralTrade);
				}

				JSONArray dictionarys= jobject.getJSONArray("dictionarys");
				for(int j=0;j<dictionarys.length();j++){
					String objectStr1 = dictionarys.getJSONObject(j).toString();
					Dictionary dictionary = GsonUtil.json2Bean(objectStr1, Dictionary.class);
					dictionaries.add(dictionary);
				}
				message.what = SUCCESS_NEW;
			}else {
				message.what = FAIL_NEW;
				message.obj = resultMessage;
			}
			handler.sendMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
