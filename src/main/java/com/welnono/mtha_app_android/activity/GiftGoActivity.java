/*
 * Loads the signed-in member's gift-giving records and shows them in a list, or shows an
 * empty-state layout when there are none. setupView binds the views, then resData reads the member
 * id and token, shows a loading dialog and posts a form request on a worker thread. On an HTTP 200
 * reply, json2Bean fills giftRecordResults and posts SONGLI or FAIL to the handler. The handler
 * runs on the main thread: it closes the dialog and then shows a toast or builds the adapter.
 * giftRecordResults is shared state: it is written on the worker thread before the message is sent
 * and read on the main thread after it arrives.
 */
package com.welnono.mtha_app_android.activity;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.adpter.GiftGoAndComeAdapter;
import com.welnono.mtha_app_android.adpter.GiftMoveAdapter;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.bean.MemberWine;
import com.welnono.mtha_app_android.bean.MyFriend;
import com.welnono.mtha_app_android.bean.giftorder.GiftRecordResult;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 送礼记录
 */
public class GiftGoActivity extends BaseActivity {

	public static final String TAG = "GiftGoActivity";
	/**
	 * Message codes for the handler; a FAIL message always carries a String in obj for the toast.
	 */
	private static final int FAIL = 0;
	private static final int SONGLI = 1;

	private ImageView left_img;
	private TextView middle;
	private ListView lv_gift_go;
	private GiftMoveAdapter giftMoveAdapter;
	private List<MyFriend> myFriends;
	private GiftGoAndComeAdapter giftGoAndComeAdapter;
	/**
	 * Replaced on each call to json2Bean; the expand toggle in the handler later changes isShow on
	 * its items in place.
	 */
	private List<GiftRecordResult> giftRecordResults;

	private RelativeLayout rl_gift_go;
	@Override
	public void setContent() {
		setContentView(R.layout.activity_gift_go);
	}

	@Override
	public boolean getIntentValue() {
		return true;
	}

	@Override
	public void setupView() {
		findView();
		// The request is started before init, which is harmless because results only arrive later
		// through the handler; findView must run first because the handler uses lv_gift_go and
		// rl_gift_go.
		resData(); // 获取网络数据

		init();

	}

	private void init() {

		middle.setText("送礼记录");

		left_img.setVisibility(View.VISIBLE);
		left_img.setImageResource(R.mipmap.img_gk_right_black);
		left_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	// 添加数据
	private void addData() {
		myFriends = new ArrayList<MyFriend>();
		MemberWine p;
		String imageUrl;
		List<MemberWine> products = new ArrayList<MemberWine>();
		p = new MemberWine();
		p.setMw_price("2900");
		imageUrl = "http://images.example:80/pics/uploadFiles/img/2015/201512/20151224/20151224094605079qjGiwq.png";
		p.setMw_imgurl(imageUrl);
		p.setMw_name("茅台会会员专用酒");
		p.setNw_count(2);
		products.add(p);
		p = new MemberWine();
		p.setMw_price("2299");
		imageUrl = "http://images.example:80/pics/uploadFiles/img/2015/201512/20151224/20151224102013677ceOawe.png";
		p.setMw_imgurl(imageUrl);
		p.setMw_name("中国体育代表团庆功酒");
		p.setNw_count(3);
		products.add(p);
		MyFriend mf = new MyFriend("", "张三", "+1045678", "2016-2-22",
				products, 2, true);
		myFriends.add(mf);

		mf = new MyFriend("", "李四", "+123456", "2016-1-12", products, 2, true);
		myFriends.add(mf);
		mf = new MyFriend("", "王五", "+25836", "2016-3-08", products, 2, true);
		myFriends.add(mf);
		giftMoveAdapter = new GiftMoveAdapter(context, myFriends);
		lv_gift_go.setAdapter(giftMoveAdapter);
	}

	// 接口地址
	private void resData() {
		// A missing entry yields an empty string, which is still sent as the memberId or token
		// value.
		SharedPreferences identity = context.getSharedPreferences("identity.xml", MODE_PRIVATE);
		final String memberId = identity.getString("userId", "");
		final String token = identity.getString("token", "");

		// The loading dialog is closed in handleMessage, which runs once a message is
		// posted.
		DiolagUtil.diolagShow(context);
		// 网络请求不能在主线程中  第一步：开启线程
		new Thread(){
			public void run() {
				super.run();
				//第二步：网络请求的步骤：类似于写书信
				String productURL = Url.BASEURL + Url.GIFTSONG;
				HttpPost httpPost = new HttpPost(productURL); // 封装到信封
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				// giftFlag "1" selects the giving side of the records and matches the giftFlag of
				// 1 passed to the adapter in the handler.
				params.add(new BasicNameValuePair("giftFlag", "1")); // 提交变量
				params.add(new BasicNameValuePair("memberId", memberId)); // 提交变量
				params.add(new BasicNameValuePair("token", token));

				LogUtil.i(TAG, "送礼的请求参数=="+productURL);
				try {
					httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
					HttpClient httpClient = new DefaultHttpClient(); // 在手机内部
					//第三步：用信使（httpClient）送信（HttpPost）;
					HttpResponse httpResponse = httpClient.execute(httpPost); // 把准备好的信给信使  // 发货
					// Only status 200 is parsed; any other status posts a FAIL message with fixed
					// text and never reads the body.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String result = EntityUtils.toString(httpResponse.getEntity());
						LogUtil.i(TAG, "送礼的请求结果==" + result);
						// Parsing stays on the worker thread, and json2Bean posts its own message,
						// so this branch sends nothing itself.
						json2Bean(result);

					
					} else {
						handler.obtainMessage(FAIL, "网络请求失败").sendToTarget();
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					handler.obtainMessage(FAIL, "网络请求失败").sendToTarget();
				} catch (IOException e) {
					e.printStackTrace();
					handler.obtainMessage(FAIL, "网络请求失败").sendToTarget();
				}
			}
			
		}.start();

	}


	/**
	 * 解析返回来的json数据
	 */
	private void json2Bean(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// getBoolean and getString throw JSONException if "success" or "resultMessage" is
			// missing. In that case a failure message is posted.
			boolean success = jsonObject.getBoolean("success");
			String resultMessage = jsonObject.getString("resultMessage");

			Message message = Message.obtain();
			// A fresh list is made even on failure, so a failed reply leaves an empty list rather
			// than stale records.
			giftRecordResults = new ArrayList<GiftRecordResult>();
			if (success) { // 判断是否成功返回

				// 添加数据
				message.what = SONGLI;
				// A missing "result" array throws JSONException, which the catch below turns into
				// a FAIL message.
				JSONArray giftRecords = jsonObject.getJSONArray("result");
				for (int i = 0; i < giftRecords.length(); i++) {
					JSONObject giftRecord = giftRecords.getJSONObject(i);
					// Each array element is turned back into a JSON string so GsonUtil can map it
					// onto GiftRecordResult.
					GiftRecordResult giftRecordResult = GsonUtil.json2Bean(
							giftRecord.toString(), GiftRecordResult.class);
					// 保存到集合
					giftRecordResults.add(giftRecordResult);
				}
				LogUtil.i(TAG, "giftRecords=====" + giftRecordResults.size());
			} else {
				message.what = FAIL;
				message.obj = resultMessage;
			}

			handler.sendMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
			handler.obtainMessage(FAIL, "数据解析失败").sendToTarget();
		}
	}

	@Override
	public void setModel() {

	}

	// 创建handler
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The dialog is closed before the switch, so it closes for every message code,
			// including ones no case handles.
			DiolagUtil.diolagDismiss();
			switch (msg.what) {
			case FAIL:
				String resultMessage = (String) msg.obj;
				T.showLong(context, resultMessage);
				break;
			case SONGLI:
				int giftFlag = 1;
				int size = giftRecordResults.size();
				// An empty reply, such as an empty "result" array, takes the else branch and shows
				// rl_gift_go instead of the list.
				if (size != 0) {
					lv_gift_go.setVisibility(View.VISIBLE);
					rl_gift_go.setVisibility(View.GONE);
					for (int i = 0; i < giftRecordResults.size(); i++) {
						LogUtil.i(giftRecordResults.get(i).isShow()+"....gkgogogog");
					}
						
					giftGoAndComeAdapter = new GiftGoAndComeAdapter(
							context, giftRecordResults, giftFlag);
					lv_gift_go.setAdapter(giftGoAndComeAdapter);
					
					// A click toggles the isShow flag of the record at that position, for example
					// false to true, and notifyDataSetChanged redraws the rows so the adapter can
					// expand or collapse them.
					giftGoAndComeAdapter.setIsShowListener(new GiftGoAndComeAdapter.IsShowListener() {
						
						@Override
						public void isShow(int position) {
							boolean show = giftRecordResults.get(position).isShow();
							if (show==false) {
								show=true;
							}else {
								show=false;
							}
							giftRecordResults.get(position).setIsShow(show);
							giftGoAndComeAdapter.notifyDataSetChanged();
						}
					});
				}else {//当集合为空的时候隐藏listview,显示无数据的页面
					lv_gift_go.setVisibility(View.GONE);
					rl_gift_go.setVisibility(View.VISIBLE);
				}

				break;
			}
		};
	};

	// 注册控件
	private void findView() {
		middle = getTextView(R.id.middle);
		left_img = getImageView(R.id.left_img);
		lv_gift_go = getListView(R.id.lv_gift_go);
		rl_gift_go = getRelativeLayout(R.id.rl_gift_go);
	}
}
