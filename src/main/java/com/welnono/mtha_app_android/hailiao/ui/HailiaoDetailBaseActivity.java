/*
 * Abstract base screen for a topic detail page. It reads the content kind and topic id from the
 * launching intent, picks the matching Gson type for the detail payload, and fetches the detail
 * from onResume. A successful fetch sets up the bottom bar (like, collect and comment states),
 * hands the topic id to the comment fragment, preloads share bitmaps with Glide, and finally
 * passes the bean to the subclass's setData. The comment fragment reports back through
 * doPassActionListener, which opens the shared input popup. The popup's send button then goes to
 * commentTopic or replyComment, depending on whether commentBean was set. Pull-to-refresh and
 * scroll events decide between refetching the detail and refreshing or paging comments.
 */
package com.welnono.mtha_app_android.hailiao.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welnono.mtha_app_android.MaoTaiApplication;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.hailiao.bean.CatalogBean;
import com.welnono.mtha_app_android.hailiao.bean.CommentBean;
import com.welnono.mtha_app_android.hailiao.bean.CommentReplyBean;
import com.welnono.mtha_app_android.hailiao.bean.DetailBean;
import com.welnono.mtha_app_android.hailiao.bean.PhotoBean;
import com.welnono.mtha_app_android.hailiao.bean.UpInfo;
import com.welnono.mtha_app_android.hailiao.utils.HailiaoStatusManager;
import com.welnono.mtha_app_android.hailiao.view.SendIdeaPopupWindow;
import com.welnono.mtha_app_android.hailiao.view.ShareContentPopupWindow;
import com.welnono.mtha_app_android.mine.ui.login.LoginActivity;
import com.welnono.mtha_app_android.mine.util.SaveManager;
import com.welnono.mtha_app_android.mine.util.UserManager;
import com.welnono.mtha_app_android.util.ActivityUtil;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.SharedPrefUtil;
import com.welnono.mtha_app_android.util.StringUtil;
import com.umeng.socialize.UMShareAPI;

import java.lang.reflect.Type;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public abstract class HailiaoDetailBaseActivity extends BaseActivity implements
		ListViewItemListener {

	/**
	 * Bottom action bar for like, collect, share and comment; fillData shows it for every kind
	 * except the photo wall (typicType 8).
	 */
	private RelativeLayout _rlButtom;
	private TextView _tvComment;
	private TextView _tvGood;
	private ImageView _imgShare;
	private ImageView _imgSave;
	private ImageView imgBack;
	private TextView tvTitle;

	// 如果是音频 视频 类型 显示的布局容器
	private FrameLayout _scrollLayout;
	private LinearLayout llScrollMain;

	private RelativeLayout _rlButtomComment;// 蜂聊详情评论
	private TextView _EmptyComment;// 抢沙发

	/**
	 * Outer pull-to-refresh container; requestDetail ends its refresh state on both success and
	 * error, and action 0 from the comment fragment ends it too.
	 */
	public PullToRefreshScrollView scrollView;
	/**
	 * Replaced wholesale by each successful requestDetail; before the first response it holds the
	 * empty instance built in initIntent.
	 */
	public DetailBean detailBean;
	private CommentFragment commentFragment;

	/**
	 * Topic id from the "titleId" extra, 0 if absent; sent as titleId, refId and topicId in the
	 * detail, like, collect and comment requests.
	 */
	public int titleId;
	public String type;
	private int typeHeight;

	/**
	 * Content kind from the "flag" extra. It selects the Gson target in initIntent, the bottom bar
	 * in fillData, and what refresh and scrolling do.
	 */
	public int typicType;

	/**
	 * Full generic type including the element type, which Gson needs because it cannot recover
	 * DetailBean's type argument from the raw class; left unchanged when flag matches none of the
	 * branches in initIntent.
	 */
	private Type gsonType;

	private SendIdeaPopupWindow sendIdeaPopupWindow;
	private ShareContentPopupWindow shareContentPopupWindow;

	// 首次进入界面都会获取一次焦点 导致需要刷新数据，但是在正常 显示与隐藏 调用onResume 做完跳转无需刷新
	private boolean isStop = false;

	/**
	 * Target of a reply: set by the fragment's reply action and cleared before a new top-level
	 * comment; the send button uses null versus non-null to choose commentTopic or replyComment.
	 */
	private CommentBean commentBean;
	private Intent intent;
	/**
	 * Index into commentBean.replyBoList of the reply being answered, or -1 when answering the
	 * main comment itself; replyComment reads it to fill replyId and replyMemberId.
	 */
	private int replayFlag = -1;

	private int comment_flag = 0; // 评论跳转标志 （非相册时忽略 1为评论ID）

	/**
	 * Binds views from the base layout. The comment fragment is found by tag, so the layout must
	 * declare it with that tag, because setListener dereferences it right away.
	 */
	@Override
	protected void initView() {
		setContentViewRes(R.layout.activity_hailiao_detail_base);
		hidenTop();
		scrollView = (PullToRefreshScrollView) findViewById(R.id.activity_hailiao_base_scrollview);
		llScrollMain = (LinearLayout) findViewById(R.id.activity_hailiao_base_ll_scroll_main);
		_scrollLayout = (FrameLayout) findViewById(R.id.activity_hailiao_base_layout_scroll);
		_rlButtom = (RelativeLayout) findViewById(R.id.activity_hailiao_base_rl_buttom);

		_tvComment = (TextView) findViewById(R.id.hailiao_base_buttom_tv_comment);
		_tvGood = (TextView) findViewById(R.id.hailiao_base_buttom_tv_good);
		_imgSave = (ImageView) findViewById(R.id.hailiao_base_buttom_img_save);
		_imgShare = (ImageView) findViewById(R.id.hailiao_base_buttom_img_share);
		_rlButtomComment = (RelativeLayout) findViewById(R.id.activity_hailiao_base_rl_buttom_comment);
		_EmptyComment = (TextView) findViewById(R.id.activity_hailiao_base_tv_buttom_comment);

		commentFragment = (CommentFragment) getSupportFragmentManager()
				.findFragmentByTag("detailcommentfragmenttag");

		imgBack = (ImageView) findViewById(R.id.activity_hailiao_base_img_back);
		tvTitle = (TextView) findViewById(R.id.activity_hailiao_base_tv_title);
	}

	@Override
	protected void initData() {
		// 取出列表传递过来的值
		initIntent(getIntent());
	}

	/**
	 * Re-reads the extras when this activity is reused with a new intent; no request is made here,
	 * so the next fetch follows onResume's rules.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initIntent(intent);
	}

	/**
	 * Maps flag to an empty DetailBean and the matching Gson type: 2 and 8 use PhotoBean, 7 uses
	 * CatalogBean, and 0, 1, 3 and 6 use a String element. Example: flag 7 yields
	 * DetailBean<CatalogBean>, so requestDetail parses the data into catalog entries.
	 */
	private void initIntent(Intent intent) {
		typicType = intent.getIntExtra("flag", 0);
		titleId = intent.getIntExtra("titleId", 0);
		type = intent.getStringExtra("type");

		comment_flag = intent.getIntExtra("comment_flag", 0);

		if (typicType == 3) {// 品鉴
			detailBean = new DetailBean<String>();
			gsonType = new TypeToken<DetailBean<String>>() {
			}.getType();
		} else if (typicType == 2) {// 图片
			detailBean = new DetailBean<PhotoBean>();
			gsonType = new TypeToken<DetailBean<PhotoBean>>() {
			}.getType();
		} else if (typicType == 7) {// 类型7 价格目录（和图片统一类型 跳转页面一样）
			detailBean = new DetailBean<CatalogBean>();
			gsonType = new TypeToken<DetailBean<CatalogBean>>() {
			}.getType();
		} else if (typicType == 0) {// 视频
			detailBean = new DetailBean<String>();
			gsonType = new TypeToken<DetailBean<String>>() {
			}.getType();
		} else if (typicType == 1) {// 音频
			detailBean = new DetailBean<String>();
			gsonType = new TypeToken<DetailBean<String>>() {
			}.getType();
		} else if (typicType == 8) {// 照片墙

			detailBean = new DetailBean<PhotoBean>();
			gsonType = new TypeToken<DetailBean<PhotoBean>>() {
			}.getType();
		} else if (typicType == 6) {// GIF 蜂聊
			detailBean = new DetailBean<String>();
			gsonType = new TypeToken<DetailBean<String>>() {
			}.getType();
		}

	}

	/**
	 * Must run after initView, since it wires the views and fragment found there; the activity
	 * itself is the click listener, and clicks are routed through doClick.
	 */
	@Override
	protected void setListener() {
		super.setListener();
		_tvGood.setOnClickListener(this);
		_imgShare.setOnClickListener(this);
		_tvComment.setOnClickListener(this);
		_imgSave.setOnClickListener(this);
		_rlButtomComment.setOnClickListener(this);// 评论模块
		commentFragment.setMyListener(this);
		imgBack.setOnClickListener(this);
		scrollView
				.setListener(new PullToRefreshScrollView.PullScrollChangeListener() {
					@Override
					public void onPullScrollChanged(int l, int t, int oldl,
							int oldt) {
						// Loads the next comment page once screen height plus scroll offset passes
						// the content height. Example: with a 1920 px screen and 3000 px of
						// content, paging starts when t exceeds 1080. It is called again on every
						// scroll event past that point.
						if ((MaoTaiApplication.screenHeight + t) > llScrollMain
								.getMeasuredHeight()) {
							commentFragment.loadNextList();
						}

						// Only while the media container is visible: the title appears after
						// scrolling past the header, which is 50dp for tasting (3) and 250dp
						// otherwise. At 3x density, 250dp is 750 px.
						if (_scrollLayout.getVisibility() == View.VISIBLE) {
							int imgHeight;
							if (typicType == 3)
								imgHeight = ActivityUtil.dip2px(mContext, 50);
							else
								imgHeight = ActivityUtil.dip2px(mContext, 250);
							typeHeight = _scrollLayout.getBottom();
							if (t > imgHeight) {
								tvTitle.setVisibility(View.VISIBLE);
							} else {
								tvTitle.setVisibility(View.GONE);
							}
						}
					}
				});

		scrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						refreshView
								.getLoadingLayoutProxy()
								.setLastUpdatedLabel(
										"最后更新时间:" + StringUtil.getLastDate());

						comment_flag = 0; // 刷新时取消评论弹出功能

						// The photo wall only refreshes comments. Other kinds refetch the whole
						// detail while the media container is visible, and otherwise refresh
						// comments only; in that path, action 0 in doPassActionListener completes
						// the refresh state.
						if (typicType == 8) {// 照片墙
							commentFragment.refreshComment();
						} else {
							if (_scrollLayout.getVisibility() == View.VISIBLE) {
								// 视频/音频/GIF详情需要刷新
								requestDetail();
							} else {
								// 图片和目录需要刷新 详情在别的fragment
								commentFragment.refreshComment();
							}

						}
					}
				});

	}

	/**
	 * The photo wall (8) swaps the full bottom bar for the single comment bar; INVISIBLE rather
	 * than GONE keeps the hidden bar's space in the layout.
	 */
	@Override
	protected void fillData() {
		super.fillData();
		if (typicType == 8) {
			_rlButtomComment.setVisibility(View.VISIBLE);
			_rlButtom.setVisibility(View.INVISIBLE);
		} else {
			_rlButtomComment.setVisibility(View.INVISIBLE);
			_rlButtom.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * On a resume with no onStop before it, such as the first one, it shows loading style 1 and
	 * fetches. After an onStop, it refetches with style 0 only when detailBean.isUser is 1.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 取消分享dialog
		if (shareContentPopupWindow != null) {
			shareContentPopupWindow.dismiss();
		}

		// 登录返回刷新信息
		if (isStop) {
			isStop = false;
			if (detailBean.isUser == 1) {
				showLoadDialog(0);
				requestDetail();
			}

		} else {
			showLoadDialog(1);
			requestDetail();
		}
	}

	/**
	 * Marks that the screen left the foreground, so the next onResume skips the unconditional
	 * fetch.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		isStop = true;
	}

	/**
	 * Public entry for a full reload with the style 1 loading dialog, the same as a first resume.
	 */
	public void requestData() {
		showLoadDialog(1);
		requestDetail();
	}

	/**
	 * Central click handler for the bottom bar, the back button and the popup's send button; the
	 * popup is built with this activity as its listener, so the id of its send view arrives here
	 * too.
	 */
	@Override
	public void doClick(View v) {
		super.doClick(v);
		switch (v.getId()) {
		// --------------评论模块--------------
		case R.id.activity_hailiao_base_rl_buttom_comment:
		case R.id.hailiao_base_buttom_tv_comment:
			// The comment popup opens only when offComment is 0; a logged-out user is sent to
			// login instead, and the popup is not built.
			if (detailBean.offComment == 0) {
				if (!UserManager.getInstance().getLogin()) {
					intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
					AnimUtil.pushLeftInAndOut(this);
					break;
				}
				// Clearing commentBean makes the next send a new top-level comment rather than a
				// reply.
				commentBean = null;

				sendIdeaPopupWindow = new SendIdeaPopupWindow(this, this);
				sendIdeaPopupWindow.setEditHint("这一刻的想法...");
				sendIdeaPopupWindow.showAtLocation(getWindow().getDecorView(),
						Gravity.CENTER, 0, 0);
				// The keyboard is requested 100 ms after the popup is shown; the null check covers
				// onDestroy clearing the field within that delay.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (sendIdeaPopupWindow != null) {
							sendIdeaPopupWindow.showKeyBoard();
						}
					}
				}, 100);
			}
			break;
		case R.id.activity_hailiao_base_img_back:
			finish();
			break;
		case R.id.hailiao_base_buttom_tv_good:
			// Toggles the like on the server; type 0 targets the topic itself. This path has no
			// login check, and the request carries the stored device id.
			requestGood(0);
			break;
		case R.id.hailiao_base_buttom_img_save:
			if (UserManager.getInstance().getLogin()) {
				requestSave();
			} else {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				AnimUtil.pushLeftInAndOut(this);
			}
			break;
		case R.id.hailiao_base_buttom_img_share:
			String abstractContent;
			shareContentPopupWindow = new ShareContentPopupWindow(this, 0, null);
			shareContentPopupWindow.showAtLocation(getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
			shareContentPopupWindow.startAnim();

			if (detailBean == null)
				break;
			// Share text by kind: tasting (3) uses musicWriter, video (0) and catalog (7) send an
			// empty string, and every other kind sends abstractContent.
			if (detailBean.tType == 2) {// 图片的转发内容
				abstractContent = detailBean.abstractContent;
			} else if (detailBean.tType == 1 || 6 == detailBean.tType) {
				abstractContent = detailBean.abstractContent;
			} else if (0 == detailBean.tType) {// 分享文案 不需要
				abstractContent = "";
			} else if (7 == detailBean.tType) {// 目录
				abstractContent = "";
			} else if (3 == detailBean.tType) {// 品鉴
				abstractContent = detailBean.musicWriter;
			} else {
				abstractContent = detailBean.abstractContent;
			}
			// Catalog shares use shareImgUrl as the image; every other kind uses the cover
			// thumbnailUrl.
			String url = null;
			if (7 == detailBean.tType)
				url = detailBean.shareImgUrl;
			else
				url = detailBean.thumbnailUrl;

			if (detailBean != null) {
				shareContentPopupWindow.setShareTitle(detailBean.topicTitle + "");
				shareContentPopupWindow.setShareContent(abstractContent);
				shareContentPopupWindow.setShareUrl(detailBean.shareUrl);
				shareContentPopupWindow.setShareImgUrl(url);// 分享打开图片的URL（类型为图片时为图集 为其他时为封面图）
				// thumb, smallBitmap and scanBitmap are filled asynchronously by Glide after
				// requestDetail, so if a load has not finished the popup receives null.
				shareContentPopupWindow.setShareBitmap(thumb);
				if (detailBean.wxSmallApp != null) {// 分享到微信小程序
					shareContentPopupWindow.setMiniData(
							detailBean.wxSmallApp, smallBitmap);
				}

				// Audio (1) and GIF (6) also get a poster image built from the QR content, author,
				// date and title; <br/> tags in qrContent, in any letter case, become line breaks.
				if (1 == detailBean.tType || 6 == detailBean.tType) {
					{
						String name = detailBean.memberName;// 头像下面那行字
						String title = detailBean.topicTitle;// 第二行
						String date = detailBean.addTimes;// 文章发布时间

						String code = detailBean.qrContent;// 二维码生成的内容
						if (!TextUtils.isEmpty(code)) {
							Pattern p_html = Pattern.compile("<br/>",
									Pattern.CASE_INSENSITIVE);
							code = p_html.matcher(code).replaceAll("\n");
						}
						shareContentPopupWindow.setShareImageToMoment(code,
								name, date, title, scanBitmap);
					}

				}
			}

			break;
		// -------------输入框-----------------
		case R.id.tv_pop_idea_send:
			// Empty text does nothing and keeps the popup open; otherwise commentBean decides
			// between a reply and a new comment.
			String editText = sendIdeaPopupWindow.getEditText();
			if (!TextUtils.isEmpty(editText)) {
				sendIdeaPopupWindow.clearEditText();
				sendIdeaPopupWindow.dismiss();
				if (commentBean != null) {
					replyComment(editText);
				} else {
					commentTopic(editText);
				}

			}
			break;
		}
	}

	// 微信分享缩略图 比较小 数据
	private Bitmap thumb;
	/**
	 * 120x120 scaled image for the boost share dialog, filled by getUpBitmap.
	 */
	private Bitmap upBitmap;
	// 微信小程序分享封面图 比较小 数据
	private Bitmap smallBitmap;
	// 微信扫描图
	private Bitmap scanBitmap;

	/**
	 * Loads the share thumbnail asynchronously and stores a 120x120 scaled copy in thumb; a blank
	 * url returns early and leaves the previous thumb in place.
	 */
	private void getShareBitmap(String url) {
		if (TextUtils.isEmpty(url))
			return;
		Glide.with(getApplicationContext()).load(url).asBitmap()
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap bitmap,
							GlideAnimation<? super Bitmap> glideAnimation) {
						thumb = Bitmap.createScaledBitmap(bitmap, 120, 120,
								true);
					}
				});
	}

	/**
	 * Stores an immutable ARGB_8888 copy in smallBitmap rather than keeping the bitmap Glide
	 * delivered.
	 */
	private void getShareMiniBitmap(String url) {
		if (TextUtils.isEmpty(url))
			return;
		Glide.with(getApplicationContext()).load(url).asBitmap()
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap bitmap,
							GlideAnimation<? super Bitmap> glideAnimation) {
						smallBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
					}
				});
	}

	/**
	 * Has no empty-url check, since requestDetail only calls it when qrcodeUrl is non-empty; it
	 * keeps Glide's bitmap as delivered.
	 */
	private void getShareScanBitmap(String url) {
		Glide.with(getApplicationContext()).load(url).asBitmap()
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap bitmap,
							GlideAnimation<? super Bitmap> glideAnimation) {
						scanBitmap = bitmap;
					}
				});
	}

	/**
	 * Same pattern as getShareBitmap, but it fills upBitmap for the boost hint's share button.
	 */
	private void getUpBitmap(String url) {
		if (TextUtils.isEmpty(url))
			return;
		Glide.with(getApplicationContext()).load(url).asBitmap()
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap bitmap,
							GlideAnimation<? super Bitmap> glideAnimation) {
						upBitmap = Bitmap.createScaledBitmap(bitmap, 120, 120,
								true);
					}
				});
	}

	/**
	 * Used by kinds whose content is not in the scroll container. Hiding the container also turns
	 * off the scroll listener's title toggling and sends pull-to-refresh to the comments.
	 */
	public void setHailiaoContentView(int layoutRes) {
		_scrollLayout.setVisibility(View.GONE);
	}

	/**
	 * Replaces the media container's content with the inflated layout at full size; visibility is
	 * not changed, so refresh keeps calling requestDetail while the container stays visible.
	 */
	public void setHailiaoScrollContentView(int layoutRes) {
		if (_scrollLayout != null) {
			_scrollLayout.removeAllViews();
			View curContent = View.inflate(this, layoutRes, null);
			_scrollLayout.addView(curContent, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		}
	}

	/**
	 * 图录详情：顶部标题一直显示
	 */
	public void showCatalogTitle() {
		tvTitle.setVisibility(View.VISIBLE);
	}

	/**
	 * Called at the end of each successful detail fetch with the freshly parsed bean, after the
	 * bottom bar and share images have been set up.
	 */
	public abstract void setData(DetailBean bean);

	/**
	 * Callbacks from the comment fragment, keyed by action: 0 ends the pull refresh, 2 and 5 open
	 * a reply, 6 auto-opens the comment popup for a photo wall entry opened with comment_flag 1,
	 * and 7 opens a new top-level comment.
	 */
	@Override
	public void doPassActionListener(Object object, int action, int position,
			String returnClass) {
		switch (action) {
		case 0:
			scrollView.onRefreshComplete();
			break;
		case 2:
		case 5:

			if (detailBean.offReply == 0) {// 管理员是否允许回复 0允许，1不允许
				if (!UserManager.getInstance().getLogin()) {
					intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
					AnimUtil.pushLeftInAndOut(this);
					break;
				}
				// Position -1 means replying to the main comment; otherwise it indexes
				// replyBoList, so 2 answers the third reply under that comment.
				replayFlag = position;// 点击评论下的回复的下标

				commentBean = (CommentBean) object;
				sendIdeaPopupWindow = new SendIdeaPopupWindow(this, this);
				if (position == -1)  {
					// 主评论时
					sendIdeaPopupWindow.setEditHint("回复 "
							+ commentBean.memberName);
				} else {
					// 针对别人的回复
					sendIdeaPopupWindow.setEditHint("回复 "
							+ commentBean.replyBoList.get(position).memberName);
				}

				sendIdeaPopupWindow.showAtLocation(
						getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				// The keyboard is requested immediately here, without the 100 ms delay used when
				// opening a new comment.
				sendIdeaPopupWindow.showKeyBoard();
			}
			break;
		case 6:
			// 照片墙评论跳转 评论弹出
			if (typicType == 8) {
				if (comment_flag == 1) {
					commentBean = null;

					sendIdeaPopupWindow = new SendIdeaPopupWindow(this, this);
					sendIdeaPopupWindow.setEditHint("这一刻的想法...");
					sendIdeaPopupWindow.showAtLocation(
							getWindow().getDecorView(), Gravity.CENTER, 0, 0);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (sendIdeaPopupWindow != null) {
								sendIdeaPopupWindow.showKeyBoard();
							}
						}
					}, 100);

				}
			}
			break;
		case 7:// 最近评论点击谈主评论
			if (detailBean.offComment == 0) {
				if (!UserManager.getInstance().getLogin()) {
					intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
					AnimUtil.pushLeftInAndOut(this);
					break;
				}
				commentBean = null;

				sendIdeaPopupWindow = new SendIdeaPopupWindow(this, this);
				sendIdeaPopupWindow.setEditHint("这一刻的想法...");
				sendIdeaPopupWindow.showAtLocation(getWindow().getDecorView(),
						Gravity.CENTER, 0, 0);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (sendIdeaPopupWindow != null) {
							sendIdeaPopupWindow.showKeyBoard();
						}
					}
				}, 100);

			}
			break;
		}
	}

	// ------------------------联网请求
	// -----------------------------------------------

	// 视频，音频，GIF图片详情
	public void requestDetail() {
		// GET request with titleId, type and the stored device id; the response data is parsed
		// with the gsonType chosen in initIntent.
		RequestParams param = new RequestParams("hiliao/hiLiaotopictContent");
		param.addQueryStringParameter("titleId", titleId + "");
		param.addQueryStringParameter("type", type + "");
		param.addQueryStringParameter("emtCode", SharedPrefUtil.get("phoneImei", ""));
		getRequest(param, new RequestResultListener() {
			@Override
			public boolean onSuccess(BaseBean result) {
				// The refresh state is stopped before success is checked, so it ends even when the
				// result reports failure.
				scrollView.onRefreshComplete();
				if (result.success) {

					// Replaces the bean, so locally changed values such as commentNum are
					// overwritten by the server's.
					detailBean = gson.fromJson(result.data, gsonType);

					if (detailBean != null) {

						// 图片单独判断（单独接口 没有评论内容 不需要刷新）
						if (typicType != 2) {
							commentFragment.setTopicId(detailBean.id);
							if (typicType == 6) { // GIF同照片墙 需要根据指定的评论弹出列表
								commentFragment.setCommentType(1);
							}
							
						}
						setViews();
						// The boost hint dialog appears only when upInfo.upType is "1".
						setBoostHint(detailBean.upInfo);
						tvTitle.setText(detailBean.topicTitle + "");


						if (7 == detailBean.tType){
							// Preloads the share images in the background so they are ready by the
							// time the share button is pressed.
							getShareBitmap(detailBean.shareImgUrl);
						}else
							getShareBitmap(detailBean.thumbnailUrl);
						if (detailBean.wxSmallApp != null)
							getShareMiniBitmap(detailBean.wxSmallApp.thumbData);
						if (!TextUtils.isEmpty(detailBean.qrcodeUrl))
							getShareScanBitmap(detailBean.qrcodeUrl);
						setData(detailBean);
					}

				}
				return false;
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				scrollView.onRefreshComplete();
			}
		});
	}

	// 点赞
	public void requestGood(int type) {
		showLoadDialog();
		RequestParams param = new RequestParams("community/like/do");
		param.addParameter("type", type + ""); // 1是评论 0是topic
		param.addParameter("refId", titleId + "");
		param.addParameter("imei", SharedPrefUtil.get("phoneImei", ""));
		postRequest(param, new RequestResultListener() {
			@Override
			public boolean onSuccess(BaseBean result) {
				if (result.success) {
					try {
						JSONObject obj = new JSONObject(result.data);
						int id = obj.optInt("id");
						int likeNum = obj.optInt("likeNum");
						_tvGood.setText(likeNum + "");
						if (id == 0) { // 取消点赞
							HailiaoStatusManager.getInstnce().notifyListener(2,
									0, likeNum);
							Drawable drawable = mContext
									.getResources()
									.getDrawable(
											R.mipmap.ic_hailiao_good_normal);
							drawable.setBounds(0, 0,
									drawable.getMinimumWidth(),
									drawable.getMinimumHeight());
							_tvGood.setCompoundDrawables(drawable, null, null,
									null);
							_tvGood.setTextColor(mContext.getResources()
									.getColor(R.color.color_888888));
						} else {
							HailiaoStatusManager.getInstnce().notifyListener(2,
									1, likeNum);
							Drawable drawable = mContext.getResources()
									.getDrawable(R.mipmap.ic_hailiao_good_select);
							drawable.setBounds(0, 0,
									drawable.getMinimumWidth(),
									drawable.getMinimumHeight());
							_tvGood.setCompoundDrawables(drawable, null, null,
									null);
							_tvGood.setTextColor(mContext.getResources()
									.getColor(R.color.color_f32c31));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return false;
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}
		});
	}

	// 收藏
	public void requestSave() {
		showLoadDialog();
		RequestParams param = new RequestParams("community/collect/do");
		param.addParameter("topicId", titleId + "");
		param.addParameter("fromTopicLabel", "");
		postRequest(param, new RequestResultListener() {
			@Override
			public boolean onSuccess(BaseBean result) {
				if (result.success) {
					try {
						JSONObject obj = new JSONObject(result.data);
						int id = obj.optInt("id");
						int collectNum = obj.optInt("collectNum");
						if (id == 0) { // 取消收藏
							DialogUtil.showSignDiolag(
									HailiaoDetailBaseActivity.this, "取消收藏成功");
							HailiaoStatusManager.getInstnce().notifyListener(1,
									0, collectNum);
							_imgSave.setImageResource(R.mipmap.ic_shop_detail_save);
                        } else {
							DialogUtil.showSignDiolag(
									HailiaoDetailBaseActivity.this, "添加收藏成功");
							HailiaoStatusManager.getInstnce().notifyListener(1,
									1, collectNum);
							_imgSave.setImageResource(R.mipmap.ic_shop_detail_save_select);
						}
						SaveManager
								.getInstance()
								.notifyListener(
										SaveManager.getInstance().SAVE_TOPIC);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return false;
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}
		});
	}

	// 评论
	public void commentTopic(final String content) {
		showLoadDialog();
		RequestParams param = new RequestParams("community/comment/add");
		param.addParameter("sectionId", detailBean.sectionId + "");
		param.addParameter("topicId", titleId + "");
		param.addParameter("content", content + "");
		postRequest(param, new RequestResultListener() {
			@Override
			public boolean onSuccess(BaseBean result) {
				if (result.success) {
					final CommentBean commentBean = gson.fromJson(result.data,
							CommentBean.class);
					if (commentBean.status == 0) {
						DialogUtil.showSignDiolag(
								HailiaoDetailBaseActivity.this, "评论成功");
						commentFragment.addComment(commentBean);
						++detailBean.commentNum;
						HailiaoStatusManager.getInstnce().notifyListener(3, 0,
								detailBean.commentNum);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								setBoostHint(commentBean.upInfo);
							}
						}, 1500);
					} else {// 敏感词
						DialogUtil.showSignFailDiolag(
								HailiaoDetailBaseActivity.this, "内容涉及敏感词，已删除");
					}
				}
				return false;
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}
		});
	}

	// 回复
	public void replyComment(String content) {
		showLoadDialog();
		RequestParams param = new RequestParams("community/reply/add");
		param.addParameter("sectionId", commentBean.sectionId + "");
		param.addParameter("topicId", commentBean.topicId + "");
		param.addParameter("commentId", commentBean.id + "");
		param.addParameter("content", content + "");
		if (replayFlag == -1) {
			param.addParameter("replyId", "");
			param.addParameter("replyMemberId", commentBean.memberId + "");
		} else {
			param.addParameter("replyId", commentBean.replyBoList
					.get(replayFlag).id
					+ "");
			param.addParameter("replyMemberId",
					commentBean.replyBoList.get(replayFlag).memberId + "");
		}
		postRequest(param, new RequestResultListener() {
			@Override
			public boolean onSuccess(BaseBean result) {
				if (result.success) {
					CommentReplyBean replyBean = gson.fromJson(result.data,
							CommentReplyBean.class);
					// Status 0 adds the reply to the fragment; any other status shows the
					// sensitive-word message instead.
					if (replyBean.status == 0) {
						DialogUtil.showSignDiolag(
								HailiaoDetailBaseActivity.this, "回复成功");
						commentFragment.addReply(replyBean);
					} else {
						DialogUtil.showSignFailDiolag(
								HailiaoDetailBaseActivity.this, "内容涉及敏感词，已删除");
					}
				}
				return false;
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}
		});
	}

	/**
	 * Starts loading the boost image before the dialog is shown, so the share button passes
	 * whatever upBitmap holds at click time, which may still be null.
	 */
	private void setBoostHint(final UpInfo upInfo) {
		if (upInfo == null || !"1".equals(upInfo.upType)) {
			return;
		}
		getUpBitmap(upInfo.upImgUrl);
		DialogUtil.showBoostHint(this, new View.OnClickListener() {
			@Override
			// 分享
			public void onClick(View v) {
				shareContentPopupWindow = new ShareContentPopupWindow(
						HailiaoDetailBaseActivity.this, 0, null);
				shareContentPopupWindow.showAtLocation(getWindow()
						.getDecorView(), Gravity.CENTER, 0, 0);
				shareContentPopupWindow.startAnim();
				shareContentPopupWindow.setShareTitle(upInfo.upDesc + "");
				shareContentPopupWindow.setShareContent(upInfo.upContent);
				shareContentPopupWindow.setShareUrl(upInfo.upShareUrl);
				shareContentPopupWindow.setShareImgUrl(upInfo.upImgUrl);
				shareContentPopupWindow.setShareBitmap(upBitmap);
			}
		});
	}

	/**
	 * cid and mid are read as 0/1 flags for collected and liked, and any other value leaves that
	 * icon unchanged. When offComment is 1, both comment labels turn grey and the bottom label
	 * stops taking clicks.
	 */
	private void setViews() {
		if (detailBean.cid == 0) {
			_imgSave.setImageResource(R.mipmap.ic_shop_detail_save);
		} else if (detailBean.cid == 1) {
			_imgSave.setImageResource(R.mipmap.ic_shop_detail_save_select);
		}

		if (detailBean.mid == 0) { // 没赞
			Drawable drawable = mContext.getResources().getDrawable(
					R.mipmap.ic_hailiao_good_normal);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			_tvGood.setCompoundDrawables(drawable, null, null, null);
			_tvGood.setTextColor(mContext.getResources().getColor(
					R.color.color_cacaca));
		} else if (detailBean.mid == 1) { // 有赞
			Drawable drawable = mContext.getResources().getDrawable(
					R.mipmap.ic_hailiao_good_select);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			_tvGood.setCompoundDrawables(drawable, null, null, null);
			_tvGood.setTextColor(mContext.getResources().getColor(
					R.color.color_f32c31));
		}

		if (detailBean.offComment == 1) {//管理员是否允许评论 0允许，1不允许
			_tvComment.setTextColor(getResources().getColor(
					R.color.color_d1d1d1));
			_EmptyComment.setTextColor(getResources().getColor(
					R.color.color_d1d1d1));
			_tvComment.setText("管理员已禁言");
			_EmptyComment.setText("管理员已禁言");
			_tvComment.setClickable(false);
		} else {
			_tvComment.setClickable(true);
			_tvComment.setText("抢沙发，说两句");
			_EmptyComment.setText("抢沙发，说两句");
		}

		_tvGood.setText(detailBean.likeNum + "");
		// Sends the current comment count under key 3 on every detail load, even when it has not
		// changed.
		HailiaoStatusManager.getInstnce().notifyListener(3, 0,
				detailBean.commentNum);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to the share SDK so it can complete callbacks for shares
		// started from the popup.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Recycles thumb, upBitmap and smallBitmap, and dismisses both popups so they do not outlive
	 * the window; detailBean is cleared last.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (thumb != null) {
			thumb.recycle();
			thumb = null;
		}
		if (upBitmap != null) {
			upBitmap.recycle();
			upBitmap = null;
		}
		if (smallBitmap != null) {
			smallBitmap.recycle();
			smallBitmap = null;
		}
		if (shareContentPopupWindow != null) {
			shareContentPopupWindow.dismiss();
			shareContentPopupWindow = null;
		}
		if (sendIdeaPopupWindow != null) {
			sendIdeaPopupWindow.dismiss();
			sendIdeaPopupWindow = null;
		}
		detailBean = null;
		System.gc();
	}
}
