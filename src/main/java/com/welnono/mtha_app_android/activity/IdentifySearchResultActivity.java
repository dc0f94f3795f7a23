/*
 * Shows the detail of one identification request named by the "serialId" intent extra: setupView
 * builds a GET URL from it plus the userId and token in "identity.xml" and sends it through
 * requestDataByGet. processData parses the response into the identityEvaluate field and a list of
 * EDetail entries, then posts SUCCESS or FAIL to the handler. The handler reads those two fields,
 * switches between the result layout and the waiting layout by the evaluation status, and fills in
 * the pictures, code, description and submit time. processData must therefore assign both fields
 * before it sends the message.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.adpter.IdentifySearchDetailAdapter;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.ImageLoaderOptions;
import com.welnono.mtha_app_android.bean.EDetail;
import com.welnono.mtha_app_android.bean.IdentityEvaluate;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;
import com.welnono.mtha_app_android.view.NoScrollListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdentifySearchResultActivity extends BaseActivity {

	private static final int SUCCESS = 1;
	private static final int FAIL = 2;
	private ImageView iv_identifysearchresult_back;
	/**
	 * Detail entries from eDetailList, in response order; they feed both the detail adapter and
	 * the five picture slots.
	 */
	private ArrayList<EDetail> lists;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SUCCESS) {
				// Status 2 shows the result block with level, price range and detail list and
				// hides the waiting views; any other status does the opposite. The picture and
				// text fields below are filled in both cases.
				int status = identityEvaluate.getStatus();
				if (2 == status) {
					ll_identify_search_one.setVisibility(View.VISIBLE);
					ll_result.setVisibility(View.VISIBLE);
					nslv_identifysearchresult.setVisibility(View.VISIBLE);
					tv_identifysearchresult_loading.setVisibility(View.GONE);
					ll_identify_search.setVisibility(View.GONE);
					tv_identify_value.setText(identityEvaluate.getLevel() + "");
					// The price is shown as min and max joined by a hyphen, e.g. minPrice 100 and
					// maxPrice 300 give "100-300".
					tv_identify_price.setText(identityEvaluate.getMinPrice()
							+ "-" + identityEvaluate.getMaxPrice());
					IdentifySearchDetailAdapter identifySearchDetailAdapter = new IdentifySearchDetailAdapter(
							context, lists);
					nslv_identifysearchresult
							.setAdapter(identifySearchDetailAdapter);
				} else {
					tv_identifysearchresult_loading.setVisibility(View.VISIBLE);
					ll_identify_search.setVisibility(View.VISIBLE);
					ll_result.setVisibility(View.GONE);
					nslv_identifysearchresult.setVisibility(View.GONE);
					ll_identify_search_one.setVisibility(View.GONE);
				}
				// eDetailList may hold fewer than five entries; a missing entry gives an
				// empty URL.
				String picUrl0 = lists.size() > 0 ? lists.get(0).getPicUrl() : "";
				String picUrl1 = lists.size() > 1 ? lists.get(1).getPicUrl() : "";
				String picUrl2 = lists.size() > 2 ? lists.get(2).getPicUrl() : "";
				String picUrl3 = lists.size() > 3 ? lists.get(3).getPicUrl() : "";
				String picUrl4 = lists.size() > 4 ? lists.get(4).getPicUrl() : "";
				// Each URL that is empty or the literal text "null" is cleared, so the image
				// loader gets an empty string instead.
				if (TextUtils.isEmpty(picUrl0) || picUrl0.equals("null")) {
					picUrl0 = "";
				}
				if (TextUtils.isEmpty(picUrl1) || picUrl1.equals("null")) {
					picUrl1 = "";
				}
				if (TextUtils.isEmpty(picUrl2) || picUrl2.equals("null")) {
					picUrl2 = "";
				}
				if (TextUtils.isEmpty(picUrl3) || picUrl3.equals("null")) {
					picUrl3 = "";
				}
				if (TextUtils.isEmpty(picUrl4) || picUrl4.equals("null")) {
					picUrl4 = "";
				}
				// Slots map by index, entry 0 to iv_pic1 through entry 4 to iv_pic5, and entries
				// past the fifth are not shown; with three entries, iv_pic4 and iv_pic5 get empty
				// URLs.
				ImageLoader.getInstance().displayImage(picUrl0, iv_pic1,
						ImageLoaderOptions.options);
				ImageLoader.getInstance().displayImage(picUrl1, iv_pic2,
						ImageLoaderOptions.options);
				ImageLoader.getInstance().displayImage(picUrl2, iv_pic3,
						ImageLoaderOptions.options);
				ImageLoader.getInstance().displayImage(picUrl3, iv_pic4,
						ImageLoaderOptions.options);
				ImageLoader.getInstance().displayImage(picUrl4, iv_pic5,
						ImageLoaderOptions.options);
				// Appending "" turns the id into its text form before setText.
				tv_identify_code.setText(identityEvaluate.getId() + "");
				// Description and create time get the same "null" cleanup as the picture URLs.
				String comment = identityEvaluate.getDescription();
				if (TextUtils.isEmpty(comment) || comment.equals("null")) {
					comment = "";
				}
				tv_des_result.setText(comment + "");
				String createTimeStr = identityEvaluate.getCreateTimeStr();
				if (TextUtils.isEmpty(createTimeStr)
						|| createTimeStr.equals("null")) {
					createTimeStr = "";
				}
				tv_submit_time.setText(createTimeStr + "");
			} else if (msg.what == FAIL) {
				T.showLong(context, "数据解析失败!");
			}
		}
	};
	private ImageView iv_pic1, iv_pic2, iv_pic3, iv_pic4, iv_pic5;
	private TextView tv_identify_code, tv_identify_value, tv_des_result,
			tv_identify_price, tv_identifysearchresult_loading,
			tv_submit_time;
	/**
	 * The handler shows ll_result and ll_identify_search_one only for status 2, and
	 * ll_identify_search only otherwise, so the three are always toggled together.
	 */
	private LinearLayout ll_result, ll_identify_search,ll_identify_search_one;
	/**
	 * Set by processData before the SUCCESS message is sent and read only by the handler.
	 */
	private IdentityEvaluate identityEvaluate;
	private NoScrollListView nslv_identifysearchresult;

	@Override
	public void setContent() {
		setContentView(R.layout.activity_identify_search_result);
	}

	@Override
	public void setupView() {
		initViews();
		SharedPreferences sp = getSharedPreferences(
				"identity.xml", Context.MODE_PRIVATE);
		String userId = sp.getString("userId", "");
		String token = sp.getString("token", "");
		// serialId is appended unencoded after Url.IDENTITYDETAIL; the list screen passes an empty
		// string when its entry had none.
		String serialId = getIntent().getStringExtra("serialId");
		String url = Url.BASEURL + Url.IDENTITYDETAIL + serialId + "&memberId="
				+ userId + "&token=" + token;
		requestDataByGet(url, 1);
		// The logged URL leaves out the token.
		LogUtil.i(Url.BASEURL + Url.IDENTITYDETAIL + serialId + "&memberId=" + userId);
		iv_identifysearchresult_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initViews() {
		iv_identifysearchresult_back = getImageView(R.id.iv_identifysearchresult_back);
		ll_result = getLinearLayout(R.id.ll_result);
		tv_identify_value = getTextView(R.id.tv_identify_value);
		tv_identify_price = getTextView(R.id.tv_identify_price);
		nslv_identifysearchresult = (NoScrollListView) findViewById(R.id.nslv_identifysearchresult);
		tv_identify_code = getTextView(R.id.tv_identify_code);
		iv_pic1 = getImageView(R.id.iv_pic1);
		iv_pic2 = getImageView(R.id.iv_pic2);
		iv_pic3 = getImageView(R.id.iv_pic3);
		iv_pic4 = getImageView(R.id.iv_pic4);
		iv_pic5 = getImageView(R.id.iv_pic5);
		tv_des_result = getTextView(R.id.tv_des_result);
		tv_submit_time = getTextView(R.id.tv_submit_time);
		tv_identifysearchresult_loading = getTextView(R.id.tv_identifysearchresult_loading);
		ll_identify_search = getLinearLayout(R.id.ll_identify_search);
		ll_identify_search_one = getLinearLayout(R.id.ll_identify_search_one);
	}

	@Override
	public void setModel() {

	}

	@Override
	public boolean getIntentValue() {
		return true;
	}

	public void requestDataByGet(String url, final int requestCode) {
		HttpUtils httpUtils = new HttpUtils();
		// Response cache expiry for this HttpUtils instance is 1000 ms.
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				T.showLong(IdentifySearchResultActivity.this, "后台数据解析失败！");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.i(responseInfo.result);
				// Only request code 1 leads to processData; other codes drop the response.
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
		// A new list per parse keeps a second response from appending to the first.
		lists = new ArrayList<EDetail>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean isSuccess = jsonObject.getBoolean("success");
			String resultMessage = jsonObject.getString("resultMessage");
			Message message = Message.obtain();
			if (isSuccess) {
				message.what = SUCCESS;
				JSONObject jsonObj = jsonObject.getJSONObject("result");
				JSONObject evaluate = jsonObj.getJSONObject("evaluate");
				identityEvaluate = GsonUtil.json2Bean(evaluate.toString(),
						IdentityEvaluate.class);
				JSONArray eDetailList = jsonObj.getJSONArray("eDetailList");
				// Each array element is turned back into JSON text and converted to an EDetail
				// with GsonUtil, keeping the server's order.
				for (int i = 0; i < eDetailList.length(); i++) {
					EDetail eDetail = GsonUtil.json2Bean(eDetailList.get(i)
							.toString(), EDetail.class);
					lists.add(eDetail);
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

}
