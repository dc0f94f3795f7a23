/*
 * Contacts screen that fetches the member's friend data with one POST and shows it. setupView
 * reads the token, user id and user name from the "identity.xml" preferences. requestDataByPost
 * shows a progress dialog and sends those values; processData parses the reply into the
 * newMyFriend field and posts SUCCESS or FAIL to the handler, which closes the dialog and fills
 * the inviter row and the friend list. The invitation icon opens a VIP or an ordinary invitation
 * screen depending on the stored member level, and initData with filledData builds a
 * letter-indexed list from a fixed array of names.
 */
package com.welnono.mtha_app_android.activity;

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
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.adpter.NewMyFriendAdapter;
import com.welnono.mtha_app_android.alphabeticalindex.CharacterParser;
import com.welnono.mtha_app_android.alphabeticalindex.PinyinComparator;
import com.welnono.mtha_app_android.alphabeticalindex.SideBar;
import com.welnono.mtha_app_android.alphabeticalindex.SortAdapter;
import com.welnono.mtha_app_android.alphabeticalindex.SortModel;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.ImageLoaderOptions;
import com.welnono.mtha_app_android.bean.InviteMyFriend;
import com.welnono.mtha_app_android.bean.NewMyFriend;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录页面
 */
public class NewMyFriendsActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_newmyfriend_back;

	private ImageView ll_newmyfriend_invitation;

	private ImageView ll_newmyfriend_friendship;

	private String userId;

	private CharacterParser characterParser;

	private List<SortModel> SourceDateList;

	/** 右侧字母导航条 */
	private SideBar sideBar;

	/** 按拼音排序联系人 */
	private PinyinComparator pinyinComparator;

	private SortAdapter adapter;

	private ListView lv_newmyfriend;

	/**
	 * Written by processData before it posts SUCCESS, and read by the handler, so the handler must
	 * only see SUCCESS after this field has been assigned.
	 */
	private NewMyFriend newMyFriend;

	private ImageView iv_newmyfriend_pic;

	private TextView tv_newmyfriend_name;

	/**
	 * Message codes for the handler; any code other than SUCCESS takes its error branch, which
	 * shows msg.obj.
	 */
	private static final int SUCCESS = 1;

	private static final int FAIL = 2;

	private String token;

	private String userName;

	private LinearLayout ll_whoinvitationme;

	private TextView tv_whoinvitationme;

	@Override
	public void setContent() {
		setContentView(R.layout.activity_new_my_friends);
	}

	@Override
	public void setupView() {
		initViews();
		initListener();

		SharedPreferences sp = context.getSharedPreferences("identity.xml", MODE_PRIVATE);
		// Missing keys come back as empty strings, so the request is still sent, with blank
		// parameters, rather than failing here.
		token = sp.getString("token", "");
		userId = sp.getString("userId", "");
		userName = sp.getString("userName", "");
		requestDataByPost(Url.BASEURL + Url.NEWMyFriend);

		LogUtil.i(Url.BASEURL + Url.NEWMyFriend + "...........");
	}

	protected void initData() {

		// The parser and comparator must exist before filledData and the sort below run, because
		// both depend on them.
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// getPositionForSection returns -1 when no row has that letter; in that case the
				// list keeps its current scroll position.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					lv_newmyfriend.setSelection(position);
				}
			}
		});
		String[] date = { "阿妹", "阿郎", "陈奕迅", "周杰伦", "曾一鸣", "成龙", "王力宏", "汪峰", "王菲", "那英", "张伟", "张学友", "李德华", "郑源", "白水水", "白天不亮", "陈龙", "陈丽丽", "哈林",
				"高进", "高雷", "阮今天", "龚琳娜", "苏醒", "苏永康", "陶喆", "沙宝亮", "宋冬野", "宋伟", "袁成杰", "戚薇", "齐大友", "齐天大圣", "品冠", "吴克群", "BOBO", "Jobs", "动力火车",
				"伍佰", "#蔡依林", "$123456789$", "Jack", "~夏先生" };
		SourceDateList = filledData(date);

		// The sort has to happen before the adapter is built so that the section positions match
		// the row order.
		Collections.sort(SourceDateList, pinyinComparator);

		adapter = new SortAdapter(NewMyFriendsActivity.this, SourceDateList);
		lv_newmyfriend.setAdapter(adapter);
	}

	private void initListener() {
		iv_newmyfriend_back.setOnClickListener(this);
		ll_newmyfriend_invitation.setOnClickListener(this);
		ll_newmyfriend_friendship.setOnClickListener(this);

	}

	private void initViews() {
		iv_newmyfriend_back = getImageView(R.id.iv_newmyfriend_back);
		ll_newmyfriend_invitation = getImageView(R.id.ll_newmyfriend_invitation);
		ll_newmyfriend_friendship = getImageView(R.id.ll_newmyfriend_friendship);
		lv_newmyfriend = getListView(R.id.lv_newmyfriend);
		iv_newmyfriend_pic = getImageView(R.id.iv_newmyfriend_pic);
		tv_newmyfriend_name = getTextView(R.id.tv_newmyfriend_name);
		tv_whoinvitationme = getTextView(R.id.tv_whoinvitationme);
		ll_whoinvitationme = getLinearLayout(R.id.ll_whoinvitationme);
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
		case R.id.iv_newmyfriend_back:
			finish();
			break;
		case R.id.ll_newmyfriend_invitation:

			SharedPreferences sp = getSharedPreferences("identity.xml", MODE_PRIVATE);
			// Only the exact string "VIP会员" leads to the VIP screen; any other level, including a
			// missing key that defaults to "普通会员", opens the ordinary invitation screen.
			String userLevel = sp.getString("userLevel", "普通会员");

			if ("VIP会员".equals(userLevel)) {
				Intent mintent = new Intent(this, InvitationVIPActivity.class);
				startActivity(mintent);
			} else {
				Intent mmintent = new Intent(this, InvitationActivity.class);
				startActivity(mmintent);
			}
			break;
		case R.id.ll_newmyfriend_friendship:
			Intent idintent = new Intent(this, FriendShipActivity.class);
			startActivity(idintent);
			break;
		default:
			break;
		}
	}

	/**
	 * Wraps each name in a SortModel whose section letter is the first letter of its pinyin
	 * spelling in upper case, or "#" when that character is not A to Z.
	 */
	private List<SortModel> filledData(String[] date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date[i]);
			String pinyin = characterParser.getSelling(date[i]);
			// The spelling must be non-empty, because substring(0, 1) throws on an empty string.
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// For example, a spelling starting with "z" gives "Z", while one starting with "~" or
			// a digit fails the match and gets "#".
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	public void requestDataByPost(String url) {
		DiolagUtil.diolagShow(context);
		// The constructor argument is a 100000 ms connection timeout; the next line sets this
		// instance's cache expiry to 1000 ms.
		HttpUtils http = new HttpUtils(100000);
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams();// 请求参数
		// All three values are sent as query-string parameters, even though the method is POST.
		params.addQueryStringParameter("memberId", userId);
		params.addQueryStringParameter("applyPhone", userName);// 用户电话号码
		params.addQueryStringParameter("token", token);

		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// Network failure shows the same text as a parse failure, so the user cannot tell
				// the two apart.
				DiolagUtil.diolagDismiss();
				T.showLong(context, "后台数据解析失败！");
			}

			/**
			 * 数据交互成功
			 * 
			 * @param responseInfo
			 */
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.i(responseInfo.result);

				// The dialog stays open on this path; the handler dismisses it once processData
				// has posted its message.
				processData(responseInfo.result);
			}
		});
	}

	private void processData(String result) { // 解析服务端数据

		try {
			JSONObject jsonObject = new JSONObject(result);
			// getBoolean and getString throw if their key is missing, which lands in the catch
			// block as FAIL with the generic text, so resultMessage must be present even on
			// success.
			boolean isSuccess = jsonObject.getBoolean("success");
			String resultMessage = jsonObject.getString("resultMessage");
			Message message = Message.obtain();
			if (isSuccess) {
				message.what = SUCCESS;
				JSONObject jsonObj = jsonObject.getJSONObject("result");
				// The bean is stored in the field rather than in message.obj; the SUCCESS branch
				// of the handler reads it from there.
				newMyFriend = GsonUtil.json2Bean(jsonObj.toString(), NewMyFriend.class);

			} else {
				message.what = FAIL;
				message.obj = resultMessage;
			}
			handler.sendMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
			Message message = Message.obtain();
			message.what = FAIL;
			message.obj = "后台数据解析失败！";
			handler.sendMessage(message);
		}
	}

	/**
	 * 处理服务端数据匹配
	 */
	private Handler handler = new Handler() {
		// Bound to the looper of the thread that built the activity. The dialog is dismissed
		// first, so it closes on every branch.
		@Override
		public void handleMessage(Message msg) {
			DiolagUtil.diolagDismiss();
			switch (msg.what) {
			case SUCCESS:
				ArrayList<InviteMyFriend> inviteMyFriend = newMyFriend.getInviteMyFriend();
				// Only the first inviter is shown; an empty list hides both the label and the row.
				if (inviteMyFriend.size() != 0) {
					tv_whoinvitationme.setVisibility(View.VISIBLE);
					ll_whoinvitationme.setVisibility(View.VISIBLE);
					String userHeadPhoto = newMyFriend.getInviteMyFriend().get(0).getUserHeadPhoto();
					// A null or empty photo URL falls back to the bundled drawable URI.
					if (!"".equals(userHeadPhoto) && userHeadPhoto != null) {
						ImageLoader.getInstance().displayImage(userHeadPhoto, iv_newmyfriend_pic, ImageLoaderOptions.options_circle);
					} else {// 设置默认图片
						ImageLoader.getInstance().displayImage("drawable://2130903137", iv_newmyfriend_pic, ImageLoaderOptions.options_circle);
					}
					tv_newmyfriend_name.setText(newMyFriend.getInviteMyFriend().get(0).getUserName());
				} else {
					tv_whoinvitationme.setVisibility(View.GONE);
					ll_whoinvitationme.setVisibility(View.GONE);
				}
				// The server's friend list replaces whatever adapter the list view had before.
				NewMyFriendAdapter newMyFriendAdapter = new NewMyFriendAdapter(context, newMyFriend.getMyFriend());
				lv_newmyfriend.setAdapter(newMyFriendAdapter);
				break;
			default:
				// obj holds either the server's resultMessage or the generic parse-failure text
				// set in processData.
				String resultMessage = (String) msg.obj;
				T.showLong(context, resultMessage);
				break;
			}
		}
	};
}
