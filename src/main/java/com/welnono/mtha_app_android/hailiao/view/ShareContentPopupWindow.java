/*
 * Full-screen share sheet built from pop_share_content_layout. The constructor inflates the panel
 * and wires the four share buttons and cancel to this class. For type 2 it also shows an extra row
 * whose collect and report buttons go straight to the caller's listener. Callers show the window,
 * call startAnim, then set the title, content and URL. These values are read only when a share
 * button is pressed, where they become one plain-text message for the system chooser. Tapping
 * above the panel closes the window.
 */
package com.welnono.mtha_app_android.hailiao.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.hailiao.bean.WXSmallBean;

/**
 * 分享弹窗：微信好友、朋友圈、微博、QQ 交给系统分享；type 2（列表里的更多）另有收藏和举报两项，
 * 点击交给调用方的 itemsOnClick 按 id 区分（tv_share_collect / tv_share_report）。
 */
@SuppressWarnings("deprecation")
public class ShareContentPopupWindow extends PopupWindow implements OnClickListener {

	private Activity mContext;
	private View mView;
	private LinearLayout llMain;
	private LinearLayout llMore;
	private TextView tvCollect;

	private String shareTitle;
	private String shareContent;
	private String shareUrl;
	private String shareImgUrl;
	private Bitmap shareBitmap;
	// 小程序
	private WXSmallBean miniData;
	private Bitmap miniBitmap;
	private int miniType;
	// 朋友圈图片
	private String momentCode;
	private String momentName;
	private String momentDate;
	private String momentTitle;
	private Bitmap momentBitmap;

	/**
	 * itemsOnClick is used only for type 2, so callers of other types may pass null.
	 */
	public ShareContentPopupWindow(Activity context, int type, OnClickListener itemsOnClick) {
		mContext = context;
		mView = context.getLayoutInflater().inflate(R.layout.pop_share_content_layout, null);
		llMain = (LinearLayout) mView.findViewById(R.id.pop_share_ll_main);
		llMore = (LinearLayout) mView.findViewById(R.id.pop_share_ll_more);
		tvCollect = (TextView) mView.findViewById(R.id.tv_share_collect);
		TextView tvReport = (TextView) mView.findViewById(R.id.tv_share_report);

		mView.findViewById(R.id.tv_share_wechat).setOnClickListener(this);
		mView.findViewById(R.id.tv_share_moment).setOnClickListener(this);
		mView.findViewById(R.id.tv_share_weibo).setOnClickListener(this);
		mView.findViewById(R.id.tv_share_qq).setOnClickListener(this);
		mView.findViewById(R.id.tv_share_cancel).setOnClickListener(this);

		// 只有列表的更多（type 2）有收藏和举报
		if (type == 2) {
			llMore.setVisibility(View.VISIBLE);
			// These clicks bypass onClick, so the popup does not dismiss itself; what happens next
			// is left to the caller's listener.
			tvCollect.setOnClickListener(itemsOnClick);
			tvReport.setOnClickListener(itemsOnClick);
		} else {
			llMore.setVisibility(View.GONE);
		}

		this.setContentView(mView);
		// Filling the screen lets the translucent background dim everything behind the panel, and
		// lets the touch listener catch taps above the panel.
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		// Focusable so that, while shown, the window takes key and touch focus from the activity
		// behind it.
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		// 点面板以上的区域关闭
		mView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Touches are compared with the main panel's top edge; only an up event above it
				// closes the window.
				int height = llMain.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the background, so none reach the
				// activity behind.
				return true;
			}
		});
	}

	public void startAnim() {
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.pop_in);
		llMain.startAnimation(animation);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_share_cancel) {
			dismiss();
			return;
		}
		// All four buttons run the same share; the system chooser, not the button pressed, picks
		// the target app.
		if (id == R.id.tv_share_wechat || id == R.id.tv_share_moment
				|| id == R.id.tv_share_weibo || id == R.id.tv_share_qq) {
			share();
			dismiss();
		}
	}

	/**
	 * 标题、内容和链接拼成文字交给系统分享
	 */
	private void share() {
		StringBuilder text = new StringBuilder();
		if (!TextUtils.isEmpty(shareTitle)) {
			text.append(shareTitle);
		}
		// Content that is only whitespace is skipped, and other content is trimmed. Title "T",
		// content " hi " and URL "u" give "T\nhi\nu"; with no title, the text starts with a
		// newline.
		if (!TextUtils.isEmpty(shareContent) && !TextUtils.isEmpty(shareContent.trim())) {
			text.append("\n").append(shareContent.trim());
		}
		if (!TextUtils.isEmpty(shareUrl)) {
			text.append("\n").append(shareUrl);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The subject is the raw title and may be null.
		intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		mContext.startActivity(Intent.createChooser(intent, "分享到"));
	}

	/**
	 * The collect button sits in the type-2 row, so new text shows only for that type.
	 */
	public void setCollectText(String text) {
		tvCollect.setText(text);
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setShareImgUrl(String shareImgUrl) {
		this.shareImgUrl = shareImgUrl;
	}

	public void setShareBitmap(Bitmap shareBitmap) {
		this.shareBitmap = shareBitmap;
	}

	public void setMiniData(WXSmallBean miniData, Bitmap miniBitmap) {
		this.miniData = miniData;
		this.miniBitmap = miniBitmap;
	}

	public void setShareMiniType(int miniType) {
		this.miniType = miniType;
	}

	public void setShareImageToMoment(String code, String name, String date, String title, Bitmap bitmap) {
		this.momentCode = code;
		this.momentName = name;
		this.momentDate = date;
		this.momentTitle = title;
		this.momentBitmap = bitmap;
	}
}
