/*
 * Hosts the app's five-tab bottom navigation and routes deep links, push payloads and in-app
 * broadcasts to a tab or a detail screen. onCreate sets the content view, then initDatas registers
 * the broadcast receiver, builds the tabs from mainTabArray, starts the startup requests and
 * handles any push payload in the launch intent, and finally handlerIntent checks for a product
 * deep link. The launch path, onNewIntent and the receiver all write the shared pushFlag and
 * pushBean fields before calling pushTo. A deferred tab switch is parked in tabIndex and applied
 * on the next onResume. Back presses go through a two-press exit using isExit and exitHandler.
 */
package com.welnono.mtha_app_android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.base.WebViewActivity;
import com.welnono.mtha_app_android.hailiao.ui.AudioDetailActivity;
import com.welnono.mtha_app_android.hailiao.ui.CatalogDetailActivity;
import com.welnono.mtha_app_android.hailiao.ui.PhotoDetailActivity;
import com.welnono.mtha_app_android.hailiao.ui.TextDetailActivity;
import com.welnono.mtha_app_android.hailiao.ui.VideoDetailActivity;
import com.welnono.mtha_app_android.home.bean.UploadBean;
import com.welnono.mtha_app_android.home.ui.GluttonDetailActivity;
import com.welnono.mtha_app_android.home.ui.HomeFragment;
import com.welnono.mtha_app_android.live.ui.LivePlayerActivity;
import com.welnono.mtha_app_android.mine.ui.login.LoginActivity;
import com.welnono.mtha_app_android.mine.ui.order.OrderDetailActivity;
import com.welnono.mtha_app_android.mine.util.UserManager;
import com.welnono.mtha_app_android.push.bean.MyPushBean;
import com.welnono.mtha_app_android.shopcar.util.ShopCarManager;
import com.welnono.mtha_app_android.util.ActivityUtil;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.util.MainTabEnum;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.SharedPrefUtil;
import com.welnono.mtha_app_android.util.StringConstants;
import com.welnono.mtha_app_android.util.Urls;
import com.welnono.mtha_app_android.view.BadgeView;
import com.welnono.mtha_app_android.youpin.ui.ShopDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.socialize.UMShareAPI;

import java.io.File;

import org.xutils.http.RequestParams;

/**
 * 主页面
 *
 */
public class MainActivity extends BaseActivity {

	/**
	 * Assigned in initDatas before the tab loop, because getTabItemView inflates every indicator
	 * with it.
	 */
	private LayoutInflater layoutInflater;

	/**
	 * Set up in initDatas; the receiver, onNewIntent, onResume and updateShopcarBadge all assume
	 * it is already populated.
	 */
	private FragmentTabHost mTabHost;

	/**
	 * Array order fixes the tab indices: HOME 0, HAILIAO 1, YOUPIN 2, SHOPCAR 3, MINE 4.
	 * openForYouPin's index 2 and updateShopcarBadge's child 3 depend on it, and each entry's name
	 * becomes both the tab tag and its label.
	 */
	private MainTabEnum[] mainTabArray = { MainTabEnum.HOME, MainTabEnum.HAILIAO, MainTabEnum.YOUPIN,
			MainTabEnum.SHOPCAR, MainTabEnum.MINE };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initViews sets the layout that initDatas searches for the tab host, and
		// handlerIntent runs last, once the tabs exist.
		super.onCreate(savedInstanceState);
		initViews();
		initDatas();
		setListeners();
		handlerIntent();
	}

	/**
	 * Left empty; this activity's setup runs through initViews and initDatas, which onCreate calls
	 * directly.
	 */
	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	protected void initViews() {
		setContentViewRes(R.layout.activity_main);
		hidenTop();
	}

	protected void initDatas() {
		// 注册广播
		IntentFilter filter = new IntentFilter();
		// Each of these five actions is handled by its own branch in receiver below.
		filter.addAction("main_tab_change");
		filter.addAction("main_tab_index");
		filter.addAction("main_receive_push");
		filter.addAction("main_close");
		filter.addAction("main_tab_refresh_home");
		// 只收本应用（持有签名级权限）发出的广播
		registerReceiver(receiver, filter, getPackageName() + ".permission.MAIN_BROADCAST", null);

		layoutInflater = LayoutInflater.from(this);

		// 初始化底部导航栏
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must come before any addTab; R.id.realtabcontent is the container that holds the
		// tab fragments.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.getTabWidget().setDividerDrawable(R.color.white);

		int count = mainTabArray.length;
		// Tab widget child i lines up with mainTabArray[i], so child indices used elsewhere follow
		// the array order.
		for (int i = 0; i < count; i++) {
			// 给每个Tab按钮设置图标、文字和内容
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mainTabArray[i].name)
					.setIndicator(getTabItemView(i));
			// 将Tab按钮添加进Tab选项卡中
			mTabHost.addTab(tabSpec, mainTabArray[i].mClass, null);
			// 设置Tab按钮的背景
			mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.WHITE);
		}
		//发送消息推送id
		sendChannelId();

		// Both requests are asynchronous, and their results are handled only in their callbacks.
		checkUpdate();
		checkService();
		// The bundled payload is routed regardless of push_flag. The lines below then overwrite
		// pushBean from the top-level extra, which leaves it null when that extra is absent.
		Bundle launchBundle = getIntent().getBundleExtra("launchBundle");
		if(launchBundle!=null){
			pushBean = (MyPushBean) launchBundle.getSerializable("notifyString");
			pushTo();
		}
		pushFlag = getIntent().getIntExtra("push_flag", 0);
		pushBean = (MyPushBean) getIntent().getSerializableExtra("notifyString");
		// 12 marks a push delivered by intent (the receiver uses 11). The flag is reset so the
		// payload is not routed twice.
		if (pushFlag == 12) {
			pushTo();
			pushFlag = 0;
		}
	}
	private int pushFlag;
	private MyPushBean pushBean;//消息推送bean

	/**
	 * The listener is registered on the ShopCarManager singleton; only SHOPCAR_MAIN events refresh
	 * the badge.
	 */
	protected void setListeners() {
		super.setListener();
		//购物车添加到购物车监听
		ShopCarManager.getInstance().addListener(new ShopCarManager.ShopCarChangeListener() {
			@Override
			public void shopcarUpdate(int flag) {
				if(flag == StringConstants.SHOPCAR_MAIN){
					updateShopcarBadge();
				}
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A product deep link opens the detail screen and returns, so no tab switch happens. Other
		// deep-link paths fall through to the tab handling below.
		if(intent.getDataString() != null && intent.getDataString().startsWith("moutai://")) {
			String path = intent.getData().getPath();
			if (TextUtils.isEmpty(path)) {
				return;
			}
			if(path.contains("productDetail")) {
				Intent intent_toDetail = new Intent(this,ShopDetailActivity.class);
				intent_toDetail.putExtra("productSku", intent.getData().getQueryParameter("productSku"));
				startActivity(intent_toDetail);
				return;
			}
		}
		// tab_index defaults to 0, so a new intent without it switches to the HOME tab.
		int index = intent.getIntExtra("tab_index", 0);
		mTabHost.setCurrentTab(index);
		pushFlag = intent.getIntExtra("push_flag", 0);
		pushBean = (MyPushBean) intent.getSerializableExtra("notifyString");
		if (pushFlag == 12) {
			pushTo();
			pushFlag = 0;
		}
	}

	/**
	 * 回到主页面并切到"优品"Tab(mainTabArray 中的第 2 个), 例如购物车为空时的"去逛逛"
	 */
	public static void openForYouPin(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		// With CLEAR_TOP plus SINGLE_TOP, an existing instance in the task is reused and gets
		// onNewIntent, so tab_index 2 selects YOUPIN there.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("tab_index", 2);
		context.startActivity(intent);
	}

	/**
	 * Same deep-link check as onNewIntent, applied to the launch intent, but without any tab
	 * switching.
	 */
	private void handlerIntent() {
		if(getIntent().getDataString() != null && getIntent().getDataString().startsWith("moutai://")) {
			String path = getIntent().getData().getPath();
			if (TextUtils.isEmpty(path)) {
				return;
			}
			if(path.contains("productDetail")) {
				Intent intent = new Intent(this,ShopDetailActivity.class);
				intent.putExtra("productSku", getIntent().getData().getQueryParameter("productSku"));
				startActivity(intent);
			}
		}
	}

	/**
	 * -1 means no pending switch. The main_tab_index broadcast sets it, and onResume consumes it.
	 */
	private int tabIndex = -1;

	@Override
	protected void onResume() {
		super.onResume();
		System.gc();
		 // Posting defers the switch until the current resume pass finishes. Resetting to -1
		 // applies each request once.
		 new android.os.Handler().post(new Runnable() {
             @Override
             public void run() {
                 if (tabIndex != -1) {
                     mTabHost.setCurrentTab(tabIndex);
                     tabIndex = -1;
                 }
             }
         });
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * refTypes 10 (web page) and 11 (live stream) need neither refId nor login. Every other type
	 * needs a non-empty refId and a logged-in user, otherwise the login screen is opened with
	 * fromPush=1 and the payload. Example: refType 2 with refId "57" while logged in marks the
	 * news read, then opens PhotoDetailActivity with titleId 57.
	 */
	private void pushTo(){
		if(pushBean != null){
			LogUtil.i("pushFlag==" + pushFlag + "refId==" + pushBean.refId +
					"newsUrl==" + pushBean.newsUrl + "refType==" + pushBean.refType);
			//跳转到WebView
			if (pushBean.refType == 10) {
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "" + pushBean.newsUrl);
				startActivity(intent);
				AnimUtil.pushLeftInAndOut(this);
				return;
			}
			//直播详情
			if (pushBean.refType == 11) {
				Intent intent = new Intent(mContext, LivePlayerActivity.class);
				intent.putExtra("live_path", pushBean.newsUrl);
				intent.putExtra("live_title",pushBean.newsTitle);
				mContext.startActivity(intent);
				AnimUtil.pushLeftInAndOut(this);
				return;
			}
			if(pushBean.refId == null || "".equals(pushBean.refId)) {
				return;
			}
			if (UserManager.getInstance().getLogin()) {
				setClick(pushBean.newsId);
				toDetail(pushBean.refId, pushBean.refType);
			} else {
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("fromPush",1);
				intent.putExtra("notifyString",pushBean);
				startActivity(intent);
				AnimUtil.pushLeftInAndOut(this);
			}
		}
	}
	/**
	 * 推送内容设置为已读
	 */
	private void setClick(String newsId){
		// Marks the pushed news as read; the response is ignored. A null newsId is sent as the
		// text "null".
		RequestParams params = new RequestParams("https://api.shop.example/v1/memberNews/viewNews");
		params.addParameter("newsId", "" + newsId);
		getRequest(params, new RequestResultListener() {

			@Override
			public boolean onSuccess(BaseBean result) {
				if (result.success) {
				}
				return false;
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}
		});

	}
	/**
	 * For types 0 to 7, titleId must be numeric text because Integer.valueOf parses it, while
	 * types 8 and 9 pass it unchanged as orderNumber. Types 0 to 3 and 6 start with request code
	 * 1. Any unmatched type does nothing.
	 */
	private void toDetail(String titleId, int refType) {
		switch (refType) {
		case 0:// 视频
			Intent intent = new Intent(mContext, VideoDetailActivity.class);
			intent.putExtra("flag", 0);
			intent.putExtra("type", "");
			intent.putExtra("titleId", Integer.valueOf(titleId));
			startActivityForResult(intent,1);
			AnimUtil.pushLeftInAndOut(this);
			break;
		case 1:// 文章
		case 6:
			// Reuses the intent variable declared under case 0, since a switch body is a single
			// scope in Java.
			intent = new Intent(mContext, TextDetailActivity.class);
			intent.putExtra("flag", 3);
			intent.putExtra("type", "");
			intent.putExtra("titleId", Integer.valueOf(titleId));
			startActivityForResult(intent,1);
			AnimUtil.pushLeftInAndOut(this);
			break;
		case 2:// 图片
			intent = new Intent(mContext, PhotoDetailActivity.class);
			intent.putExtra("flag", 2);
			intent.putExtra("type", "0");
			intent.putExtra("titleId", Integer.valueOf(titleId));
			startActivityForResult(intent,1);
			AnimUtil.pushLeftInAndOut(this);
			break;
		case 3:// 声音
			intent = new Intent(mContext, AudioDetailActivity.class);
			intent.putExtra("flag", 1);
			intent.putExtra("type", "");
			intent.putExtra("titleId", Integer.valueOf(titleId));
			startActivityForResult(intent,1);
			AnimUtil.pushLeftInAndOut(this);
			break;
		case 4:// 帖子
		case 5:
			intent = new Intent(mContext, GluttonDetailActivity.class);
			intent.putExtra("flag", 7);
			intent.putExtra("type", "1");
			intent.putExtra("titleId", Integer.valueOf(titleId));
			startActivity(intent);
			AnimUtil.pushLeftInAndOut(this);
			break;
		case 7://目录详情
			intent = new Intent(mContext, CatalogDetailActivity.class);
			intent.putExtra("flag", 7);
			intent.putExtra("type", "1");
			intent.putExtra("titleId", Integer.valueOf(titleId));
			startActivity(intent);
			AnimUtil.pushLeftInAndOut(this);
			break;
		case 8:
		case 9:
			intent = new Intent(mContext, OrderDetailActivity.class);
			intent.putExtra("orderNumber", titleId);
			startActivity(intent);
			AnimUtil.pushLeftInAndOut(this);
			break;
		default:
			break;
		}
	}
	/**
	 * Sends the stored push channel id to the server, or an empty string if none was saved; the
	 * response is ignored.
	 */
	private void sendChannelId() {
		String channelId = SharedPrefUtil.get("channelId","");
		RequestParams params = new RequestParams("https://api.shop.example/v1/memberNews/check");
		params.addParameter("channelId", ""+channelId);
		getRequest(params, new RequestResultListener() {

			@Override
			public boolean onSuccess(BaseBean result) {
				if (result.success) {
				}
				return false;
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}
		});

	}

	private void refreshHome() {
		// Finds the fragment only if the HOME entry's name equals this tag, because tab tags come
		// from mainTabArray names.
		HomeFragment homeFragment=(HomeFragment) getSupportFragmentManager().findFragmentByTag("首页");
		homeFragment.refresh();
	}

	/**
	 * Builds one tab indicator with the icon and label of entry viewIndex. This layout also holds
	 * the main_tab_num_text badge that updateShopcarBadge looks up.
	 */
	private View getTabItemView(int viewIndex) {
		View view = layoutInflater.inflate(R.layout.tab_item_view, null);

		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(mainTabArray[viewIndex].imgId);

		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mainTabArray[viewIndex].name);

		return view;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	// 是否已按过一次返回键
	private boolean isExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every back press is consumed here and routed to ExitProgram; all other keys use the
		// default handling.
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ExitProgram();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	public void ExitProgram() {
		// The first press arms isExit and schedules a reset after 2000 ms. A second press inside
		// that window clears the image caches and ends the process. Example: presses at 0 s and
		// 1.5 s exit, while a second press at 2.5 s only shows the toast again.
		if (!isExit) {
			isExit = true;
			showToast("再按一次\"退出\"程序");
			exitHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			unregisterReceiver(receiver);
			ImageLoader.getInstance().clearDiskCache();
			ImageLoader.getInstance().clearMemoryCache();
			File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "imageloader/Cache");
			if (cacheDir.exists()) {
				cacheDir.delete();
			}
			finish();
			System.exit(0);
		}
	}

	/**
	 * Any message it receives disarms the exit guard; only the delayed message from ExitProgram is
	 * sent to it.
	 */
	public Handler exitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			isExit = false;
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// main_tab_change switches tabs immediately and can also refresh home, while
			// main_tab_index below only records the index for onResume.
			if ("main_tab_change".equals(intent.getAction())) {
				int index = intent.getIntExtra("tab_index", 0);
				String live_back_refresh = intent.getStringExtra("live_back_refresh");
				mTabHost.setCurrentTab(index);
				if("refresh".equals(live_back_refresh)){
					refreshHome();
				}
			} else if ("main_receive_push".equals(intent.getAction())) {
				pushFlag = intent.getIntExtra("push_flag", 0);
				pushBean = (MyPushBean) intent.getSerializableExtra("notifyString");
				// Only flag 11 routes the payload, but pushFlag and pushBean are overwritten
				// either way.
				if (pushFlag == 11) {
					pushTo();
					pushFlag = 0;
				}
			} else if ("main_close".equals(intent.getAction())) {
				finish();
			} else if ("main_tab_index".equals(intent.getAction())) {
				int index = intent.getIntExtra("tab_index", 0);
				tabIndex = index;
			}
			else if ("main_tab_refresh_home".equals(intent.getAction())) {
				refreshHome();
			}
		}
	};

	public void updateShopcarBadge() {
		// Child 3 is the SHOPCAR tab given mainTabArray's order.
		BadgeView shopcarBadge = (BadgeView) mTabHost.getTabWidget().getChildAt(3).findViewById(R.id.main_tab_num_text);
		shopcarBadge.setBadgeBackgroundColor(Color.parseColor("#f62827"));
		// The count is read as text. If empty or at most 0 the badge is hidden, above 99 it shows
		// "99+", and otherwise the number itself: "150" gives "99+", "7" gives "7". Non-empty text
		// must be numeric for Integer.valueOf.
		if(TextUtils.isEmpty(MaoTaiApplication.SHOPCAR)){
			shopcarBadge.setVisibility(View.GONE);
		}else{
			int countNum = Integer.valueOf(MaoTaiApplication.SHOPCAR);
			if (countNum > 0) {
				shopcarBadge.setVisibility(View.VISIBLE);
				if (countNum > 99) {
					shopcarBadge.setText("99+");
				} else if (countNum >= 10) {
					shopcarBadge.setText(countNum + "");
				} else {
					shopcarBadge.setText(countNum + "");
				}
			} else {
				shopcarBadge.setVisibility(View.GONE);
			}
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 客服方式, 我的页面读取
	 */
	private void checkService() {
		// Stores the returned service info under all_user_service, but only when the call succeeds
		// with non-empty data; the mine page reads it from there.
		RequestParams params = new RequestParams(Urls.url_check_service);
		getRequest(params, new RequestResultListener() {

			@Override
			public boolean onSuccess(BaseBean result) {
				if (result.success && !TextUtils.isEmpty(result.data)) {
					SharedPrefUtil.put("all_user_service", result.data);
				}
				return false;
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}
		});
	}

	private void checkUpdate() {
		// osType 1 and the installed version code are sent as query parameters.
		RequestParams params = new RequestParams("https://api.shop.example/v1/app/version/upd");
		params.addQueryStringParameter("osType","1");
		params.addQueryStringParameter("versionCode",""+ ActivityUtil.getVersionCode(this));
		getRequest(params, new RequestResultListener() {

			@Override
			public boolean onSuccess(BaseBean result) {
				// The success flag is not checked; any data other than empty or "{}" is parsed. An
				// UploadBean with isCanUpd of 0 opens UploadActivity with that bean.
				if (!TextUtils.isEmpty(result.data) && !"{}".equals(result.data)) {
					UploadBean bean = gson.fromJson(result.data, UploadBean.class);
					if (bean != null) {
						if (bean.isCanUpd == 0) {
							Intent intent = new Intent(MainActivity.this, UploadActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("uploadBean", bean);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				}
				return false;
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the share SDK so share flows started from this activity receive
		// their callbacks.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

}
