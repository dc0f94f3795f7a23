/*
 * Lists the current user's identification requests: on setup it reads userId and token from the
 * "identity.xml" preferences, builds a GET URL and sends it through requestIdentify. processData
 * parses the response into two parallel lists, picture URLs and IdentityEvaluate beans, and hands
 * them to the handler by message. Both lists are filled index by index from the same
 * evaluateMapList entry. The handler's SUCCESS branch binds both lists to the list view, and a tap
 * on a row opens IdentifySearchResultActivity with that row's serialId.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.adpter.IdentifySearchAdapter;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.bean.IdentityEvaluate;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdentifySearchActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Message codes shared by processData, which sends them, and the handler, which receives them.
	 */
	private static final int SUCCESS = 1;
	private static final int FAIL = 2;
	private ImageView iv_identitysearch_back;
	private ListView lv_identifysearch;
	/**
	 * urls and lists are parallel: position i in one belongs to position i in the other, so the
	 * adapter and the click handler rely on both having the same length.
	 */
	private ArrayList<String> urls;
	private ArrayList<IdentityEvaluate> lists;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SUCCESS) {
				IdentifySearchAdapter identifySearchAdapter = new IdentifySearchAdapter(
						context, urls, lists);
				lv_identifysearch.setAdapter(identifySearchAdapter);
				identifySearchAdapter
						.setSearchResultListener(new IdentifySearchAdapter.SearchResultListener() {

							@Override
							public void searchResult(int position) {
								Intent intent = new Intent(
										IdentifySearchActivity.this,
										IdentifySearchResultActivity.class);
								// The adapter reports a row position, which indexes straight into
								// lists; a missing serialId or the literal text "null" becomes an
								// empty string before it is put in the extra.
								String serialId = lists.get(position)
										.getSerialId();
								if (TextUtils.isEmpty(serialId)
										|| serialId.equals("null")) {
									serialId = "";
								}
								intent.putExtra("serialId", serialId);
								startActivity(intent);
							}
						});
			}else if(msg.what == FAIL){
				T.showLong(context, "数据解析失败!");
			}
		};
	};

	@Override
	public void setContent() {
		setContentView(R.layout.activity_identify_search);
	}

	@Override
	public void setupView() {
		initViews();
		initListener();
		//获取数据
		SharedPreferences sp = getSharedPreferences(
				"identity.xml", Context.MODE_PRIVATE);
		sp.getString("memberCode", "");
		String userId = sp.getString("userId", "");
		String token = sp.getString("token", "");
		// userId fills both the value appended after Url.SEARCHIDENTIFY and the memberId
		// parameter; the logged URL below leaves out the token.
		String url = Url.BASEURL + Url.SEARCHIDENTIFY + userId + "&memberId="
				+ userId + "&token=" + token;
		requestIdentify(url, 1);
		LogUtil.i(Url.BASEURL + Url.SEARCHIDENTIFY + userId + "&memberId=" + userId);
	}

	private void initListener() {
		iv_identitysearch_back.setOnClickListener(this);
	}

	private void initViews() {
		iv_identitysearch_back = getImageView(R.id.iv_identitysearch_back);
		lv_identifysearch = getListView(R.id.lv_identifysearch);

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
		switch (v.getId()) {
		case R.id.iv_identitysearch_back:
			finish();
			break;
		default:
			break;
		}
	}

	public void requestIdentify(String url, final int requestCode) {
		HttpUtils httpUtils = new HttpUtils();
		// Sets the response cache expiry of this HttpUtils instance to 1000 ms.
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				T.showLong(IdentifySearchActivity.this, "后台数据解析失败！");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.i(responseInfo.result);
				// Only request code 1 is routed to processData; any other code leaves the response
				// unused.
				switch (requestCode) {
				case 1:
					processData(responseInfo.result);
					break;

				default:
					break;
				}
			}

		});

	}

	private void processData(String result) {
		// Fresh lists are created on every parse, so a repeated request does not append to the
		// previous results.
		urls = new ArrayList<String>();
		lists = new ArrayList<IdentityEvaluate>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean isSuccess = jsonObject.getBoolean("success");
			jsonObject.getString("resultCode");
			String resultMessage = jsonObject.getString("resultMessage");
			Message message = Message.obtain();
			if (isSuccess) {
				message.what = SUCCESS;
				JSONObject myObject = jsonObject.getJSONObject("result");
				JSONArray evaluateMapList = myObject.getJSONArray("evaluateMapList");
				// For each entry, firstPicUrl goes to urls, and the nested evaluate object is
				// converted through its JSON text into an IdentityEvaluate; a missing key throws
				// and ends the loop.
				for (int i = 0; i < evaluateMapList.length(); i++) {
					String firstPicUrl = evaluateMapList.getJSONObject(i).getString("firstPicUrl");
					urls.add(firstPicUrl);
					JSONObject evaluate = evaluateMapList.getJSONObject(i).getJSONObject("evaluate");
					IdentityEvaluate identityEvaluate = GsonUtil.json2Bean(evaluate.toString(), IdentityEvaluate.class);
					lists.add(identityEvaluate);
				}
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
