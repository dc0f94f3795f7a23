/*
 * Shows an activity detail page: the Special passed under "huodong" supplies HTML content rendered
 * in a JavaScript-enabled WebView, plus a name, an image and a share link. The left title image
 * closes the page and the right one opens the one-key share sheet with those three values, and
 * ShareSDK is initialised in setupView before any share can start.
 */
package com.welnono.mtha_app_android.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.bean.newhome.Special;

public class HuoDongDetailActivity extends BaseActivity implements View.OnClickListener {

	private WebView wv_huodong;

	private TextView middle;
	private ImageView right_img;
	private ImageView left_img;

	private String shareUrl;

	private String name;

	private String img;

	private ImageView jxd_img;

	public static final String TAG = "HuoDongDetailActivity";

	@Override
	public void setupView() {
		// Initialised before the views so the share button can use it.
		ShareSDK.initSDK(this);
		findView();
		init();
	}

	private void findView() {
		middle = getTextView(R.id.middle);
		right_img = getImageView(R.id.right_img);
		left_img = getImageView(R.id.left_img);
		wv_huodong = (WebView) this.findViewById(R.id.wv_huodong);
	}

	/**
	 * Loads each clicked link in the same WebView and returns true, keeping navigation inside this
	 * page.
	 */
	private static class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	private void init() {
		right_img.setVisibility(View.VISIBLE);
		left_img.setVisibility(View.VISIBLE);
		middle.setText("活动详情");
		left_img.setImageResource(R.mipmap.img_gk_right_black);
		right_img.setImageResource(R.mipmap.home_share);
		// The caller must put a Special under "huodong"; its content, name, share link and image
		// are read here.
		Special special = (Special) getIntent().getSerializableExtra("huodong");
		String content = special.getShareContent();
		name = special.getName();
		shareUrl = special.getShareUrl();
		img = special.getUrl();
		WebSettings webSettings = wv_huodong.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Drops cached resources, disk files included, before the content loads.
		wv_huodong.clearCache(true);
		// The HTML comes from the Special itself, with no base URL, rather than being fetched from
		// a page address.
		wv_huodong.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		wv_huodong.setWebViewClient(new webViewClient());
		left_img.setOnClickListener(this);
		right_img.setOnClickListener(this);
	}

	@Override
	public void setContent() {
		setContentView(R.layout.activity_huodong_detail);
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
		int id = view.getId();
		switch (id) {
		case R.id.left_img:
			finish();
			break;
		case R.id.right_img:
			// Shares the activity name as title, its image and its share link, with the app name
			// as site.
			OnekeyShare oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();
			// 标题
			oks.setTitle(name);
			// 图片的网络路径
			oks.setImageUrl(img);
			// 分享链接
			oks.setUrl(shareUrl);
			// 分享此内容的网站名称
			oks.setSite(getString(R.string.app_name));
			// 启动分享GUI
			oks.show(this);
			break;
		}
	}

}
