/*
 * Shows a friendship ranking list and offers buttons that open the gift-given and gift-received
 * record screens. Loading is a two-step chain. init reads token, userId and userName and calls
 * resData, which makes a GET request; processShipData parses the friendScoreValue array into
 * friendShipPaiHangs and posts SUCCESS. On SUCCESS the handler calls requestDataByPost, and
 * processData parses the friendship array into lists and posts SUCCESS_ONE. The handler then sorts
 * lists and builds FriendShipAdapterGCD from both lists, so the second request only runs after the
 * first has succeeded. A server-side failure posts code 0, which the handler shows as a toast.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.adpter.FriendShipAdapter;
import com.welnono.mtha_app_android.adpter.FriendShipAdapterGCD;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.bean.FriendShip;
import com.welnono.mtha_app_android.bean.FriendShipPaiHang;
import com.welnono.mtha_app_android.bean.FriendShipValue;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进行送礼，收礼的选择
 * 
 */
public class GiftMoveActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * SUCCESS starts the second request and SUCCESS_ONE shows the list; code 0 from the parsers
	 * falls to the handler's else branch, which expects a String in obj.
	 */
	private static final int SUCCESS = 1;
	private static final int SUCCESS_ONE = 2;
	private ImageView left_img;
	private TextView middle;
	private ListView lv_gift_friendship;
	private List<FriendShipValue> friendShipValues;
	private ArrayList<FriendShip>  lists;
	private ArrayList<FriendShipPaiHang> friendShipPaiHangs;
	private ImageView iv_gift_go;
	private ImageView iv_gift_come;
	private String userId;
	private String token;
	private String userName;
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The dialog is dismissed for every message, including SUCCESS, even though another
			// request follows it.
			DiolagUtil.diolagDismiss();
			if (msg.what==SUCCESS) {
				requestDataByPost(Url.BASEURL + Url.FRIENDSHIP);
			}else if (msg.what==SUCCESS_ONE) {
				// 将数据进行排序
				Collections.sort(lists, comparator);
				FriendShipAdapterGCD friendShipAdapterGCD = new FriendShipAdapterGCD(context, lists, friendShipPaiHangs);
				lv_gift_friendship.setAdapter(friendShipAdapterGCD);
			}
			else {
				String resultMessage = (String) msg.obj;
				T.showLong(context, resultMessage);
			}
		};
	};
	@Override
	public void setContent() {
		setContentView(R.layout.activity_gift_move);
	}

	@Override
	public boolean getIntentValue() {
		return true;
	}

	@Override
	public void setupView() {
		findView();
		init();
	}

	private void init() {
		//设置数据
		middle.setText("礼尚往来");  

		left_img.setVisibility(View.VISIBLE);
		left_img.setImageResource(R.mipmap.img_gk_right_black);
		SharedPreferences identity = context.getSharedPreferences("identity.xml", MODE_PRIVATE);
		token = identity.getString("token", "");
		userId = identity.getString("userId", "");
		userName = identity.getString("userName", "");

		// This must run after the preferences are read, because resData builds its URL from token
		// and userId.
		resData();
		  
		left_img.setOnClickListener(this);
		iv_gift_go.setOnClickListener(this);
		iv_gift_come.setOnClickListener(this);

	}

	
	private void resData() {
		//封装网页数据到本地listview
		HttpUtils httpUtils = new HttpUtils(1000*100);
		httpUtils.configCurrentHttpCacheExpiry(1000); //设置缓存时间
		// token and userId are joined into the URL as they are, with no encoding. requestDataByPost
		// uses RequestParams for the same values.
		String params = "?token=" + token+ "&memberId=" +userId;
		String url = Url.BASEURL + Url.FRIENDSHIPPAIHANG +params;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				DiolagUtil.diolagDismiss();
				T.showLong(context, "后台数据解析失败！");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.i(responseInfo.result);
				processShipData(responseInfo.result);
			}
		});
	}
	/**
	 * 模拟录入
	 */
	private void addData() {
		friendShipValues = new ArrayList<FriendShipValue>();
		
		// Math.random() is in [0,1), so each value is in [1,101) and truncates to an integer from
		// 1 to 100.
		int a1 = (int) (Math.random()*100+1);
		int a2 = (int) (Math.random()*100+1);
		int a3 = (int) (Math.random()*100+1);
		int a4 = (int) (Math.random()*100+1);
		int a5 = (int) (Math.random()*100+1);
		int a6 = (int) (Math.random()*100+1);
		
		friendShipValues.add(new FriendShipValue("周八","", getValue(100) , 100));
		friendShipValues.add(new FriendShipValue("张三","", getValue(a1) , a1));
		friendShipValues.add(new FriendShipValue("李四","", getValue(a2) , a2));
		friendShipValues.add(new FriendShipValue("王五","", getValue(a3) , a3));
		friendShipValues.add(new FriendShipValue("赵六","", getValue(a4) , a4));  
		friendShipValues.add(new FriendShipValue("孙七","", getValue(a5) , a5));
		friendShipValues.add(new FriendShipValue("助理","", getValue(a6) , a6));
		
		
		// The comparator returns 1 when p1's value is smaller, so higher values come first in the
		// list.
		Collections.sort(friendShipValues, new Comparator<FriendShipValue>() {  

			@Override
			public int compare(FriendShipValue p1, FriendShipValue p2) {
				// 排序从大到小将分数从大到小排序
				return Integer.valueOf(p1.getValue()) < Integer.valueOf(p2
						.getValue()) ? 1 : (Integer.valueOf(p1.getValue()) == Integer
						.valueOf(p2.getValue())) ? 0 : -1;
			}
		});
		  
		FriendShipAdapter friendShipAdapter = new FriendShipAdapter(context, friendShipValues);
		lv_gift_friendship.setAdapter(friendShipAdapter);
	}
	/**
	 * 根据分值显示中文
	 * @param value
	 * @return
	 */
	public String getValue(int value) {
		// Bands are exclusive at the bottom and inclusive at the top: 75 gives the second label,
		// 90 also the second, and 91 the first; anything up to 30, or above 100, gets the last
		// label.
		String result;
		if (value > 90 && value <= 100) {
			result = "铁杆好友";
		} else if (value > 70 && value <= 90) {
			result = "好朋友";
		} else if (value > 50 && value <= 70) {
			result = "不错哦";
		} else if (value > 30 && value <= 50) {
			result = "加把劲";
		} else {
			result = "不要忽视我";
		}
		return result;
	}

	// 注册控件
	private void findView() {
		middle = getTextView(R.id.middle);
		left_img = getImageView(R.id.left_img);
		iv_gift_go = getImageView(R.id.iv_gift_go);
		iv_gift_come = getImageView(R.id.iv_gift_come);
		lv_gift_friendship = getListView(R.id.lv_gift_friendship);

	}

	@Override
	public void setModel() {
	}
	/**
	 * 解析返回来的json数据
	 */
	private void processShipData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean success = jsonObject.getBoolean("success");
			String resultMessage = jsonObject.getString("resultMessage");
			
			// Replaced on every call, so the adapter built later always sees only the latest
			// ranking reply.
			friendShipPaiHangs = new ArrayList<FriendShipPaiHang>();
			
			Message message = Message.obtain();
			if (success) { // 判断是否成功返回
				message.what = SUCCESS; 
				// The array sits inside a nested "result" object; if either is missing, the
				// JSONException is only printed, no message is posted and the dialog stays open.
				JSONObject result2 = jsonObject.getJSONObject("result");
				JSONArray friendship = result2.getJSONArray("friendScoreValue");
				for (int i = 0; i < friendship.length(); i++) {
					JSONObject jsonObject2 = friendship.getJSONObject(i);
					FriendShipPaiHang friendship2 = GsonUtil.json2Bean(jsonObject2.toString(), FriendShipPaiHang.class);
					friendShipPaiHangs.add(friendship2);
				}
			} else {
				// Code 0 is neither SUCCESS nor SUCCESS_ONE, so the handler shows resultMessage as
				// a toast.
				message.what = 0;
				message.obj = resultMessage;
			}
			handler.sendMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	// 请求服务器JsonString
		public void requestDataByPost(String url) {
			HttpUtils httpUtils = new HttpUtils(1000 * 100);
			httpUtils.configCurrentHttpCacheExpiry(1000); // 设置缓存时间
			RequestParams params = new RequestParams();
			// All three values go on the query string even though the method is POST; applyPhone
			// is taken from the stored userName.
			params.addQueryStringParameter("token", token);
			params.addQueryStringParameter("memberId", userId); 
			params.addQueryStringParameter("applyPhone", userName);
				
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				@Override	
				public void onFailure(HttpException error, String msg) {
					DiolagUtil.diolagDismiss();
					T.showLong(context, "后台数据解析失败！");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtil.i(responseInfo.result);
					processData(responseInfo.result);
				}
			});
		}

		/**
		 * 解析返回来的json数据
		 */
		private void processData(String result) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				boolean success = jsonObject.getBoolean("success");
				String resultMessage = jsonObject.getString("resultMessage");

				lists = new ArrayList<FriendShip>();
				
				Message message = Message.obtain();
				if (success) { // 判断是否成功返回
					message.what = SUCCESS_ONE;
					JSONObject result2 = jsonObject.getJSONObject("result");
					// The friendship array sits inside the "result" object, while the ranking data
					// used the friendScoreValue array.
					JSONArray friendship = result2.getJSONArray("friendship");
					for (int i = 0; i < friendship.length(); i++) {
						JSONObject jsonObject2 = friendship.getJSONObject(i);
						FriendShip friendship2 = GsonUtil.json2Bean(jsonObject2.toString(), FriendShip.class);
						lists.add(friendship2);
					}
				} else {
					message.what = 0;
					message.obj = resultMessage;
				}
				handler.sendMessage(message);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


		/**
		 * The scores are subtracted: with s1 at 80 and s2 at 95 the result is 15, so s2 sorts
		 * first; on a tie the usernames are compared in reverse, treating null as "", so "b" sorts
		 * before "a".
		 */
		Comparator<FriendShip> comparator = new Comparator<FriendShip>() {

			@Override
			public int compare(FriendShip s1, FriendShip s2) {
				int compareResult;
				// 分数从大到小
				compareResult = s2.getFriendScore()-s1.getFriendScore();
				//如果相等的情况
				if (s1.getFriendScore()==s2.getFriendScore()) {
					String username1 = s1.getUserName();
					if (username1==null) {
						username1="";
					}
					String username2 = s2.getUserName();
					if (username2==null) {
						username2="";
					}
					compareResult = username2.compareTo(username1);
				}
				return compareResult;
			}
		}; 

	@Override
	public void onClick(View v) {
		Intent intent=null;
		// The two gift buttons open their record screens, and the back image closes this screen;
		// any other id does nothing.
		switch (v.getId()) {
		case R.id.iv_gift_go:
			intent = new Intent(context, GiftGoActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_gift_come:
			intent = new Intent(context, GiftComeActivity.class);
			startActivity(intent);
			break;
		case R.id.left_img:
			this.finish();
			break;

		default:
			break;
		}
	}
}
