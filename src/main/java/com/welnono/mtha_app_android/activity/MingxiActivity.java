/*
 * Fetches gift card records for the member whose id and token are stored in the identity.xml
 * preferences. It shows them in a list, or shows an empty-state layout when there are none.
 * setupView sends an xUtils GET and opens a loading dialog. The response body goes to
 * processPersonData, which parses the JSON into the lists field and posts SUCCESS or FAIL to the
 * handler. The handler dismisses the dialog and updates the views. A network failure dismisses the
 * dialog in onFailure instead.
 */
package com.welnono.mtha_app_android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.adpter.MingXiAdapter;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.bean.GiftCardValid;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MingxiActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_mingxi_back;
	private ListView lv_gc;
	/**
	 * Message codes sent from processPersonData to the handler.
	 */
	private static final int SUCCESS = 1;
	private static final int FAIL = 2;
	private LinearLayout tv_giftcard_empty;
	private TextView tv_userule;
	/**
	 * Rebuilt by processPersonData before SUCCESS is posted; the handler reads it only on SUCCESS.
	 */
	private ArrayList<GiftCardValid> lists;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == SUCCESS) {
				DiolagUtil.diolagDismiss();
				if (lists.size() == 0) {
					lv_gc.setVisibility(View.GONE);
					tv_giftcard_empty.setVisibility(View.VISIBLE);
				}else {
					// Reverses in place, so the adapter shows the server's last item first; cards
					// A, B, C appear as C, B, A.
					Collections.reverse(lists);// 反转列表顺序
					// 填充数据
					MingXiAdapter mingXiAdapter = new MingXiAdapter(context,lists);
					lv_gc.setAdapter(mingXiAdapter);
				}
			} else if (msg.what == FAIL) {
				DiolagUtil.diolagDismiss();
				// Shows the same fixed text whether the server reported failure or the JSON failed
				// to parse.
				T.showLong(context, "数据解析失败！");
			}
		};
	};
	@Override
	public void setContent() {
		setContentView(R.layout.activity_mingxi);
	}

	@Override
	public void setupView() {
		initViews();
		initListener();
		SharedPreferences sp = getSharedPreferences("identity.xml", MODE_PRIVATE);
		// Missing keys default to empty strings, which are still placed in the query.
		String userId = sp.getString("userId", "");
		String token = sp.getString("token", "");
		// 请求礼品卡服务器数据
		requestDataByGet(Url.BASEURL + Url.GIFECARDALL + "memberId=" + userId
				+ "&" + "token=" + token, 1);
		// 打开加载框
		DiolagUtil.diolagShow(context);
	}

	private void initListener() {
		iv_mingxi_back.setOnClickListener(this);
		tv_userule.setOnClickListener(this);
	}

	private void initViews() {
		iv_mingxi_back = getImageView(R.id.iv_mingxi_back);
		lv_gc = getListView(R.id.lv_gc);
		tv_giftcard_empty = getLinearLayout(R.id.tv_giftcard_empty);
		tv_userule = getTextView(R.id.tv_userule);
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
		case R.id.iv_mingxi_back:
			finish();
			break;
		case R.id.tv_userule:
			Intent intent = new Intent(MingxiActivity.this,GiftCardUseRuleActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Get方式请求网络数据
	 * 
	 * @param url
	 * @param requestCode
	 */
	public void requestDataByGet(String url, final int requestCode) {
		// 准备http
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, null,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 日志
						LogUtil.i(responseInfo.result);
						// Only requestCode 1 is handled; a response for any other code is ignored.
						switch (requestCode) {
						case 1:
							
							processPersonData(responseInfo.result);
							break;
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						DiolagUtil.diolagDismiss();
						// 提示后台异常
						T.showLong(MingxiActivity.this,"后台数据解析失败！");
					}
				});
	}
	/**
	 * 解析礼品卡明细数据
	 * @param result
	 */
	private void processPersonData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// A new list on each call replaces any earlier results.
			lists = new ArrayList<GiftCardValid>();
			boolean isSuccess = jsonObject.getBoolean("success");
			// getString throws when the key is absent, so a response without resultCode ends in
			// FAIL through the catch block.
			jsonObject.getString("resultCode");
			String resultMessage = jsonObject.getString("resultMessage");
			Message message = Message.obtain();
			if (isSuccess) {
				message.what = SUCCESS;
				JSONObject resultObject = jsonObject.getJSONObject("result");
				JSONArray giftCards = resultObject.getJSONArray("giftCards");
				for (int i = 0; i < giftCards.length(); i++) {
					// Each array element is turned back into JSON text and mapped onto a
					// GiftCardValid by GsonUtil.json2Bean.
					GiftCardValid giftCardValid = GsonUtil.json2Bean(giftCards.get(i).toString(),GiftCardValid.class);
					lists.add(giftCardValid);
				}
			}else{
				message.what = FAIL;
				message.obj = resultMessage;
			}
			handler.sendMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(FAIL);
		}
	}
}
