/*
 * Confirms a gift order and turns it into a shareable link: the order passed in the intent fills a
 * row of product thumbnails, and the user sets a blessing message, a signature, a recipient count
 * and an end time. Preview and share both check the count and time, then build the same share DTO
 * from those fields, the order id and the member id read from the identity preferences. Sharing
 * posts the DTO as JSON on a background thread, and the parsed reply goes to the main-thread
 * handler, which either opens the one-key share sheet with the returned link or shows an error.
 * The message field is limited to 80 characters by a text watcher that also updates a
 * remaining-count label.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseApplication;
import com.welnono.mtha_app_android.bean.giftorder.GiftOrderInfo;
import com.welnono.mtha_app_android.bean.giftorder.OrderProductDtos;
import com.welnono.mtha_app_android.bean.giftordershare.GiftOrderShareDto;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;
import com.welnono.mtha_app_android.view.LineEditText;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赠送礼品的订单确认
 * 
 */
public class GiftOrderActivity extends BaseActivity implements View.OnClickListener {

	private ImageView left_img;
	private TextView right, middle;
	private TextView tv_gift_fontcount;// 输入文字的个数
	private TextView tv_gift_time;// 时间
	private LineEditText et_gift_message;// 输入赠送祝福(可以为空)
	private EditText et_gift_user;// 输入赠送人的姓名(可以为空)
	private EditText et_gift_count;// 选择数量
	private LinearLayout linear_products;
	private TextView tv_gift_share;
	private ImageView iv_gift_time;
	/**
	 * Set in setData from the order passed in; orderId is copied into every share DTO.
	 */
	private String orderTime;
	private int orderId;
	/**
	 * Read from preferences; shown as the signature hint and used by getSign when the field is
	 * left empty.
	 */
	private String userNameNew;
	private GiftOrderInfo giftOrderInfo;
	private SharedPreferences sp;
	/**
	 * Image of the first ordered product, used as the picture of the share sheet.
	 */
	private String shareImg;
	private String memberId;

	// 0礼品分享失败
	private static final int FAIL = 0;
	// 1礼品分享成功，去分享
	private static final int SHAREINFO = 1;
	public static final String TAG = "GiftOrderActivity";

	/**
	 * Runs on the main thread. The dialog is dismissed for every result, and a failed share ends
	 * with a short message to the user.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			DiolagUtil.diolagDismiss();
			switch (msg.what) {
			case SHAREINFO:
				// The share link that json2Bean extracted from the server reply.
				String ss = (String) msg.obj;
				LogUtil.i(TAG, "礼品String=====" + ss);
				shareGift(ss);
				break;
			case FAIL:
				// sendEmptyMessage(FAIL) leaves obj null, so the generic text is shown; a
				// server-side failure carries its resultMessage instead.
				T.showShort(context, msg.obj != null ? (String) msg.obj : "分享失败");
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void setContent() {
		setContentView(R.layout.activity_gift_order);

	}

	@Override
	public void setupView() {
		findView();
		setData();
		setListener();
	}

	private void findView() {
		middle = getTextView(R.id.middle);
		right = getTextView(R.id.right);
		et_gift_message = (LineEditText) this.findViewById(R.id.et_gift_message);
		tv_gift_fontcount = getTextView(R.id.tv_gift_fontcount);
		linear_products = getLinearLayout(R.id.linear_products);
		et_gift_user = getEditText(R.id.et_gift_user);
		et_gift_count = getEditText(R.id.et_gift_count);
		tv_gift_time = getTextView(R.id.tv_gift_time);
		tv_gift_share = getTextView(R.id.tv_gift_share);
		iv_gift_time = getImageView(R.id.iv_gift_time);
		left_img = getImageView(R.id.left_img);
	}

	private void setData() {
		left_img.setVisibility(View.VISIBLE);
		left_img.setImageResource(R.mipmap.img_gk_right_black);
		middle.setText("礼品订单");
		right.setText("预览");
		// The caller must put a GiftOrderInfo under "giftOrderInfo"; its products, time and id are
		// read below.
		giftOrderInfo = (GiftOrderInfo) getIntent().getSerializableExtra("giftOrderInfo");
		LogUtil.i("aaaa", "giftOrderInfo3333========Product Model: " + Build.MODEL + "," + Build.VERSION.SDK + "," + Build.VERSION.RELEASE);
		// identity.xml holds userNameNew, userId and token; the token is read again only when
		// sharing.
		sp = getSharedPreferences("identity.xml", MODE_PRIVATE);
		userNameNew = sp.getString("userNameNew", "");
		memberId = sp.getString("userId", "");
		List<OrderProductDtos> ops = giftOrderInfo.getOrderProductDtos();
		orderTime = giftOrderInfo.getOrderTime();
		orderId = giftOrderInfo.getOrderId();
		add(ops);
		et_gift_user.setHint(userNameNew);
	}

	protected void setListener() {
		et_gift_message.addTextChangedListener(tvMessChange);
		left_img.setOnClickListener(this);
		right.setOnClickListener(this);
		iv_gift_time.setOnClickListener(this);
		tv_gift_share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_gift_time:// 选择时间
			// The dialog writes the chosen time into tv_gift_time, which preview and share read as
			// the end time.
			DiolagUtil.selectTimeDiolag(tv_gift_time, context);
			break;

		case R.id.tv_gift_share:// 点击分享
			postData();
			break;

		case R.id.left_img:// 关闭最近打开的两个页面
			// Finishes the two most recently recorded activities in the application's list,
			// closing this page and the one before it.
			int size = BaseApplication.getInstance().unDestroyActivityList.size();
			BaseApplication.getInstance().unDestroyActivityList.get(size - 1).finish();
			BaseApplication.getInstance().unDestroyActivityList.get(size - 2).finish();
			break;
		case R.id.right:// 预览
			String time = tv_gift_time.getText().toString();
			// getCount returns 500 for an empty field, so this branch is reached only when the
			// user typed 0.
			int count = getCount();
			if (count == 0) {
				T.showShort(context, "数量不能为空");

			} else {
				if (TextUtils.isEmpty(time)) {
					T.showShort(context, "截止时间不能为空");

				} else {
					// Preview builds the same DTO as sharing but only hands it and the order to
					// PreviewActivity, with no network call.
					GiftOrderShareDto infoDto = getInfo(time, count);
					Intent intent = new Intent(this, PreviewActivity.class);
					intent.putExtra("lookinfoDto", infoDto);
					intent.putExtra("lookpro", giftOrderInfo);
					startActivity(intent);
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 循环添加礼品图片
	 * 
	 * @param ops
	 */
	private void add(List<OrderProductDtos> ops) {
		if (ops != null) {
			shareImg = ops.get(0).getProductImage();
			int size = ops.size();
			for (int i = 0; i < size; i++) {
				final OrderProductDtos opd = ops.get(i);
				// Each product gets one inflated row showing its image stretched to fill and its
				// quantity.
				View showProItem = LayoutInflater.from(this).inflate(R.layout.item_show_product, null);
				ImageView iv_show_pro = (ImageView) showProItem.findViewById(R.id.iv_show_pro);
				TextView tv_show_pro_num = (TextView) showProItem.findViewById(R.id.tv_show_pro_num);
				ImageLoader.getInstance().displayImage(opd.getProductImage(), iv_show_pro);
				iv_show_pro.setScaleType(ImageView.ScaleType.FIT_XY);
				tv_show_pro_num.setText("" + opd.getProductAccount());
				linear_products.addView(showProItem);
			}
		}

	}

	/**
	 * 链接网络,获取分享(发送请求)
	 */
	private void postData() {
		// Same count and time checks as the preview button.
		int count = getCount();
		if (count == 0) {
			T.showShort(context, "数量不能为空");

		} else {
			String time = tv_gift_time.getText().toString();
			if (TextUtils.isEmpty(time)) {
				T.showShort(context, "截止时间不能为空");

			} else {
				LogUtil.i(TAG, "礼品time=====" + time);
				// Local memberId shadows the field; both come from the same userId preference.
				String memberId = sp.getString("userId", "");
				String token = sp.getString("token", "");
				final GiftOrderShareDto infoDto = getInfo(time, count);
				// The DTO is serialized on the main thread so the worker thread only captures
				// final strings.
				String giftOrderShareDto = new Gson().toJson(infoDto);
				final String giftOrderShareDto1 = giftOrderShareDto;
				// The handler dismisses this dialog when it receives any message.
				DiolagUtil.diolagShow(context);
				new Thread() {
					public void run() {
						super.run();
						String productURL = Url.BASEURL + Url.GIFTORDERSHARE;
						HttpPost httpPost = new HttpPost(productURL);
						LogUtil.i(TAG, "礼品分享的giftOrderShareDto==" + giftOrderShareDto1);
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						// Form fields sent as UTF-8: the JSON DTO under giftOrderShareString, plus
						// memberId and token.
						params.add(new BasicNameValuePair("giftOrderShareString", giftOrderShareDto1));
						params.add(new BasicNameValuePair("memberId", memberId));
						params.add(new BasicNameValuePair("token", token));
						LogUtil.i(TAG, "礼品分享的请求参数==" + productURL);
						try {
							httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
							HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
							// A non-200 reply or an IO error sends FAIL, so the dialog is
							// dismissed.
							if (httpResponse.getStatusLine().getStatusCode() == 200) {
								String result = EntityUtils.toString(httpResponse.getEntity());
								LogUtil.i(TAG, "礼品分享的请求结果==" + result);
								// Parsing runs on the worker thread; json2Bean only hands the
								// outcome to the handler.
								json2Bean(result);
							} else {
								handler.sendEmptyMessage(FAIL);
							}
						} catch (ClientProtocolException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(FAIL);
						} catch (IOException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(FAIL);
						}

					}
				}.start();
			}

		}
	}

	/**
	 * 解析分享结果并发送给handler
	 * 
	 */
	private void json2Bean(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// The reply must carry success and resultMessage; on success result.shareUrl must be
			// present too.
			boolean isSuccess = jsonObject.getBoolean("success");
			String resultMessage = jsonObject.getString("resultMessage");
			Message message = Message.obtain();

			if (isSuccess) {
				message.what = SHAREINFO;
				JSONObject jo = jsonObject.getJSONObject("result");
				String share = jo.getString("shareUrl");
				LogUtil.i(TAG, "礼品分享=====" + share);
				message.obj = share;

			} else {
				message.what = FAIL;
				// The server's own message becomes the toast text.
				message.obj = resultMessage;
			}

			handler.sendMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void setModel() {

	}

	@Override
	public boolean getIntentValue() {
		return true;
	}

	/**
	 * 分享
	 * 
	 * @param shareUrl
	 */
	public void shareGift(String shareUrl) {
		// The sheet uses the app name as title and site, a fixed invitation text, the first
		// product's image and the link returned by the server.
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 标题
		oks.setTitle(getString(R.string.app_name));
		// 分享文本
		oks.setText("您的好友送出一份神秘大礼，快来看看是什么？");
		// 图片的网络路径
		oks.setImageUrl(shareImg);
		// 分享链接
		oks.setUrl(shareUrl);
		// 分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));

		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * 获得用户输入的文字(为空时使用默认文字)
	 */
	public String getMessage() {
		String mess = et_gift_message.getText().toString();
		if (TextUtils.isEmpty(mess)) {
			// Default blessing used when the user typed nothing.
			mess = "我通过茅台會APP送你一份礼物,赶快填写地址领取礼物吧!";
		}
		return mess;
	}

	/**
	 * 获得用户输入的签名(为空时使用用户名)
	 */
	public String getSign() {
		String sign = et_gift_user.getText().toString();
		if (TextUtils.isEmpty(sign)) {
			sign = userNameNew;
		}
		return sign;
	}

	/**
	 * 用户输入的分享个数(为空时为500)
	 */
	public int getCount() {
		// Example: an empty field gives 500, "12" gives 12.
		int count;
		String c = et_gift_count.getText().toString();
		if (TextUtils.isEmpty(c)) {
			count = 500;
		} else {
			count = Integer.valueOf(c);
		}
		return count;
	}

	/**
	 * 获得分享礼品信息
	 */
	public GiftOrderShareDto getInfo(String time, int count) {
		// getMessage and getSign substitute their defaults, so blank fields still produce text in
		// the DTO.
		GiftOrderShareDto giftOrderShareDto = new GiftOrderShareDto();
		giftOrderShareDto.setOrderId(orderId);
		giftOrderShareDto.setMemberId(memberId);
		giftOrderShareDto.setGiftMessage(getMessage());
		giftOrderShareDto.setGiftSign(getSign());
		giftOrderShareDto.setReceiverAmount(count);
		giftOrderShareDto.setEndTime(time);
		return giftOrderShareDto;
	}

	/**
	 * 
	 * 用户输入内容改变时
	 */

	int num = 80;// 允许输入的字数
	/**
	 * Keeps the message at most num characters and shows the remaining count as "left/num".
	 */
	TextWatcher tvMessChange = new TextWatcher() {

		private CharSequence temp;
		private int selectionStart;
		private int selectionEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Keeps the latest text so afterTextChanged can check its length.
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Example: 30 characters typed gives the label "50/80".
			int number = num - s.length();
			tv_gift_fontcount.setText(number + "/" + num);
			selectionStart = et_gift_message.getSelectionStart();
			selectionEnd = et_gift_message.getSelectionEnd();
			// Over the limit, the character before the cursor is removed and the text is set
			// again, which runs this watcher once more on the shortened text.
			if (temp.length() > num) {
				s.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionStart;
				et_gift_message.setText(s);
				et_gift_message.setSelection(tempSelection);
			}
		}

	};

}
