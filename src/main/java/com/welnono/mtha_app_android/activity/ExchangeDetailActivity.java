/*
 * Shows one exchangeable product, lets the member follow or unfollow it, and starts the exchange
 * of a chosen specification and quantity. setupView sends three GET requests at once: product
 * detail, the member's balance and the comments. Each JSON response is parsed into fields by a
 * process method, which then posts a Message whose what code picks a branch in handler, where the
 * views are updated. The buy button checks jifen against the first specification's price and asks
 * for the specifications. Their arrival opens a popup in which a specification and a count are
 * chosen. On submit, the total and the stock are checked, the choice is written to
 * productStandard.xml and ExchangeConfirmActivity is started.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.welnono.mtha_app_android.youpin.ui.ShowPicActivity;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.adpter.ExchangeStandardAdapter;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.ImageLoaderOptions;
import com.welnono.mtha_app_android.bean.ExchangeComment;
import com.welnono.mtha_app_android.bean.ProductStandardGK;
import com.welnono.mtha_app_android.bean.exchange.ProductGCD;
import com.welnono.mtha_app_android.bean.exchange.ProductStandardGCD;
import com.welnono.mtha_app_android.bean.member.ProPic;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.util.ActivityUtil;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.utils.T;
import com.welnono.mtha_app_android.view.NoScrollListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: ExchangeDetailActivity.java
 * @Package com.welnono.mtha_app_android.activity
 * @categery 兑换商品详情
 */
public class ExchangeDetailActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * @Title: ExchangeDetailActivity.java
	 * @Description: 成功标识
	 */
	private static final int SUCCESS_ATTENTION = 1;
	/**
	 * All success and failure codes in this class are distinct, because handler tells responses
	 * apart by message.what alone; handler has no branch for FAIL_SUMJIFEN, so a failed balance
	 * response leaves jifen unchanged.
	 */
	private static final int SUCCESS_STANDARD = 5;
	private static final int SUCCESS_DELETE = 8;
	private static final int SUCCESS_COMMENT = 3;
	private static final int SUCCESS_DUIHUAN = 7;
	private static final int SUCCESS_SUMJIFN = 11;
	/**
	 * @Title: ExchangeDetailActivity.java
	 * @Description: 失败标识
	 */
	private static final int FAIL_ATTENTION = 2;
	private static final int FAIL_COMMENT = 4;
	private static final int FAIL_STANDARD = 6;
	private static final int FAIL_DELETE = 9;
	private static final int FAIL_SUMJIFEN = 10;

	/**
	 * Read from the launching intent in setupView and put into every request URL built here.
	 */
	private String productId;

	/**
	 * Read with userId from identity.xml in setupView and appended to every request as the token
	 * parameter.
	 */
	private String token;

	private String userId;
	private ImageView iv_commoditydetail_collect;
	private ImageView iv_commoditydetail_pic1;
	private ImageView iv_comoditydetail_back;
	private ImageView iv_commoditydetail_collect_select;
	private ImageView iv_add1;
	private ImageView iv_reduce1;
	private ImageView iv_commoditydetail_bigpic;
	private ImageView iv_commoditydetail_kefu;
	private ImageView iv_userpic_comment;
	private TextView tv_commoditydetail_name;
	private TextView tv_commoditydetail_price;
	private TextView tv_comment_count;
	private TextView tv_comment_name;
	private TextView tv_comment;
	private TextView tv_righttobuy;
	private Button btn_duihuan_submit;
	private LinearLayout ll_morecomment;
	private LinearLayout ll_commodity;
	private RelativeLayout ll_comment;
	private RatingBar ratingBar_exchange;

	private TextView tv_commodity_count1;
	private View view_pop1;
	/**
	 * Filled by processDuihuanDate; which list supplies the pictures depends on whether the second
	 * one holds at least two entries.
	 */
	List<ProPic> proPicUrls;
	List<ProPic> proPicsNewUrls;
	/**
	 * Holds every picture URL except the header picture; ImageAdapter reads it directly and it is
	 * passed whole to ShowPicActivity.
	 */
	List<String> imgURL2;
	/**
	 * Product from the detail response; its name and picture URL go into the confirm intent.
	 */
	private ProductGCD productGCD;
	/**
	 * Only the first specification of the detail response; it supplies the displayed price and the
	 * price checked when the buy button is tapped.
	 */
	private ProductStandardGCD productStandardGCD;
	/**
	 * Set from the detail response; 1 shows the followed icon, any other value shows the follow
	 * icon.
	 */
	private int attentionFlag;
	private PopupWindow popupWindow;
	/**
	 * Specifications from the latest specification response; the popup adapter shares this list,
	 * and the selection is held in each item's isSelect.
	 */
	private ArrayList<ProductStandardGK> lists;
	private ListView list_commoditydetail_bigpic;

	private SharedPreferences spstandrad;
	/**
	 * Null until the comment response is parsed, then replaced by a fresh list on each response;
	 * the more-comments click does nothing while it is null or empty.
	 */
	private ArrayList<ExchangeComment> exchangeComments;

	private ExchangeStandardAdapter exchangeStandardAdapter;
	private NoScrollListView nslv_duihuanstandard;
	/**
	 * Becomes true once a specification row is tapped in the popup; submit is refused while it is
	 * false, and it is reset whenever the popup closes.
	 */
	private Boolean flag = false;
	private TextView tv_nomommnet;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Balance used for both checks; it stays null until handler processes SUCCESS_SUMJIFN, which
	 * copies it from memberIntegral.
	 */
	private String jifen;
	/**
	 * Written by processData off the response, ahead of the handler copying it into jifen.
	 */
	private String memberIntegral;

	@Override
	public void setContent() {
		setContentView(R.layout.activity_exchange_detail);
	}

	@Override
	public void setupView() {
		// initViews has to run first, since setListener attaches listeners to the fields that it
		// assigns.
		initViews();
		setListener();
		/**
		 * @Fields proPicUrls : 商品图片集合
		 */

		proPicUrls = new ArrayList<ProPic>();
		/**
		 * @Fields proPicsNewUrls : 新版商品图片集合
		 */

		proPicsNewUrls = new ArrayList<ProPic>();
		// The picture lists are created above before any request is sent, because
		// processDuihuanDate appends to them.
		SharedPreferences sp = getSharedPreferences("identity.xml", MODE_PRIVATE);
		userId = sp.getString("userId", "");
		token = sp.getString("token", "");
		productId = getIntent().getStringExtra("productId");
		LogUtil.i("......detail......." + productId);
		// Request code 4 routes the detail response to processDuihuanDate.
		String params1 = "memberId=" + userId + "&productId=" + productId
				+ "&token=" + token;
		requestDataByGet(Url.BASEURL + Url.DUIHUAN + params1, 4);
		LogUtil.i("aaa123", "URL=====" + Url.BASEURL + Url.DUIHUAN + "productId=" + productId);
		tv_righttobuy.setText("立即兑换");
		
		// The balance goes through its own method; code 1 there reaches processData, not
		// processAttentionData, because each method has its own switch.
		requestJiFenDataByGet(Url.BASEURL + Url.SUMJINFEN + userId + "&token="
				+ token, 1);
		// Request code 2 routes the comment response to processCommentData.
		String params = "commentproductId=" + productId + "&memberId=" + userId
				+ "&token=" + token;
		requestDataByGet(Url.BASEURL + Url.DUIHUANCOMMENT + params, 2);
		LogUtil.i(Url.BASEURL + Url.DUIHUANCOMMENT + "commentproductId=" + productId + "....");

	}

	/**
	 * 测量屏宽
	 * 
	 * @param context
	 * @return
	 */
	public int getScreenWidth(Context context) {
		// Returns the default display's width in pixels through the WindowManager service of the
		// given context.
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		return display.getWidth();
	}

	/**
	 * The activity itself handles these six views, and onClick dispatches on the view id; popup
	 * views get their own listeners in initPopuplWindow.
	 */
	protected void setListener() {
		iv_commoditydetail_collect.setOnClickListener(this);
		ll_morecomment.setOnClickListener(this);
		tv_righttobuy.setOnClickListener(this);
		iv_commoditydetail_kefu.setOnClickListener(this);
		iv_commoditydetail_collect_select.setOnClickListener(this);
		iv_comoditydetail_back.setOnClickListener(this);
	}

	@Override
	public boolean getIntentValue() {
		return true;
	}

	@Override
	public void setModel() {

	}

	/**
	 * Views are found in the activity layout; the popup views are looked up separately, each time
	 * the popup is built.
	 */
	private void initViews() {
		iv_userpic_comment = getImageView(R.id.iv_userpic_comment);
		iv_commoditydetail_collect_select = getImageView(R.id.iv_commoditydetail_collect_select);
		iv_commoditydetail_kefu = getImageView(R.id.iv_commoditydetail_kefu);
		iv_commoditydetail_bigpic = (ImageView) findViewById(R.id.iv_commoditydetail_bigpic);

		iv_commoditydetail_collect = getImageView(R.id.iv_commoditydetail_collect);
		tv_commoditydetail_name = getTextView(R.id.tv_commoditydetail_name);
		tv_commoditydetail_price = getTextView(R.id.tv_commoditydetail_price);
		iv_commoditydetail_pic1 = getImageView(R.id.iv_commoditydetail_pic1);
		list_commoditydetail_bigpic = getListView(R.id.list_commoditydetail_bigpic);
		tv_comment_name = getTextView(R.id.tv_comment_name);
		tv_comment = getTextView(R.id.tv_comment);

		ll_morecomment = getLinearLayout(R.id.ll_morecomment);

		tv_righttobuy = getTextView(R.id.tv_righttobuy);
		ll_commodity = getLinearLayout(R.id.ll_commodity);
		ll_comment = getRelativeLayout(R.id.ll_comment);
		ratingBar_exchange = (RatingBar) findViewById(R.id.ratingBar_exchange);
		iv_comoditydetail_back = getImageView(R.id.iv_comoditydetail_back);
		tv_nomommnet = getTextView(R.id.tv_nomommnet);
		tv_comment_count = getTextView(R.id.tv_comment_count);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_commoditydetail_kefu:
			// Opens a confirmation dialog through DiolagUtil with a fixed string; no request is
			// made.
			DiolagUtil.showConfirmDiolag(context, "010-55550100");
			break;
		case R.id.iv_commoditydetail_collect_select:
			// Unfollow: request code 5 reaches processDeleteData, and SUCCESS_DELETE swaps the
			// icons back.
			String params2 = "memberId=" + userId + "&productFlag=2"
					+ "&productIds=" + productId + "&token=" + token;
			requestDataByGet(Url.BASEURL + Url.PINJIANDELETE + params2, 5);
			break;
		case R.id.iv_commoditydetail_collect:
			// Follow: request code 1 reaches processAttentionData, and SUCCESS_ATTENTION shows the
			// followed icon.
			String params = "memberId=" + userId + "&productId=" + productId
					+ "&token=" + token;
			requestDataByGet(Url.BASEURL + Url.DUIHUANATTENTION + params, 1);
			break;
		case R.id.tv_righttobuy:
			// The progress dialog opens first; each early return below dismisses it, and otherwise
			// handleMessage or onFailure closes it when the response arrives.
			DiolagUtil.diolagShow(context);
			LogUtil.i(jifen + ".................");
			// jifen is null until the balance response has been handled, so an early tap only
			// shows a retry message.
			if (jifen == null) {
				DiolagUtil.diolagDismiss();
				T.showLong(context, "稍后再试!");
				return;
			}
			// This check uses the first specification from the detail response; an empty price or
			// the text "null" counts as 0, so every balance passes.
			String productStandardIntegral = productStandardGCD
					.getProductStandardIntegral();
			if (TextUtils.isEmpty(productStandardIntegral)
					|| productStandardIntegral.equals("null")) {
				productStandardIntegral="0";
			}
			// Both strings must parse as integers or Integer.valueOf throws NumberFormatException.
			// Example: jifen "300" against a price of "500" is refused, and the specification
			// request is never sent.
			if (Integer.valueOf(jifen) < Integer
					.valueOf(productStandardIntegral)) {
				T.showLong(context, "积分不足!");
				DiolagUtil.diolagDismiss();
				return;
			}
			// Unlike the other requests, productId goes straight after the URL constant with no
			// key before it.
			String params3 = productId
					+ "&memberId=" + userId + "&token=" + token;
			// Request code 3 reaches processStandardData, whose SUCCESS_STANDARD branch builds and
			// shows the popup.
			requestDataByGet(Url.BASEURL + Url.DUIHUANSTANDARD + params3, 3);
			break;
		case R.id.iv_comoditydetail_back:
			// Back returns RESULT_OK with an empty intent, the same result onKeyDown sets.
			Intent back = new Intent();
			setResult(RESULT_OK, back);
			finish();
			break;
		case R.id.ll_morecomment:
			// The whole list goes to MoreCommentActivity as an ArrayList extra under the key
			// "lists".
			if (exchangeComments == null || exchangeComments.size() == 0) {
				return;
			} else {
				Intent intent = new Intent(this, MoreCommentActivity.class);
				intent.putExtra("lists", exchangeComments);
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 初始化popupWindow
	 */
	private void initPopuplWindow() {
		// A new view and a new popup are built on each specification response, so the count and
		// selection views start fresh each time. The height is the screen minus the status bar.
		View view = View.inflate(context, R.layout.item_duihuanstandard, null);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				getScreenHeight() - getStatusBarHeight(), true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view_pop1 = view.findViewById(R.id.btn_top1);
		iv_reduce1 = (ImageView) view.findViewById(R.id.iv_reduce1);
		iv_add1 = (ImageView) view.findViewById(R.id.iv_add1);
		tv_commodity_count1 = (TextView) view
				.findViewById(R.id.tv_commodity_count1);
		btn_duihuan_submit = (Button) view
				.findViewById(R.id.btn_duihuan_submit);
		nslv_duihuanstandard = (NoScrollListView) view
				.findViewById(R.id.nslv_duihuanstandard);
		// The adapter gets the same list object, so the setIsSelect calls below show up after
		// notifyDataSetChanged.
		exchangeStandardAdapter = new ExchangeStandardAdapter(context, lists);
		nslv_duihuanstandard.setAdapter(exchangeStandardAdapter);

		nslv_duihuanstandard
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							final int position, final long id) {

						// Keeps exactly one item selected. Example: tapping position 2 of 4 sets
						// items 0, 1 and 3 to false and item 2 to true.
						for (int i = 0; i < lists.size(); i++) {
							if (i != position) {
								lists.get(i).setIsSelect(false);
							} else {
								lists.get(position).setIsSelect(true);
							}
						}
						exchangeStandardAdapter.notifyDataSetChanged();
						// Unlocks the submit button for this popup.
						flag = true;
					}
				});
		view.findViewById(R.id.iv_reduce1).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The count never drops below 1: "1" is written back unchanged, while "3"
						// becomes "2". Parsing needs the count text to be numeric.
						String numText1 = tv_commodity_count1.getText()
								.toString();
						if ("1".equals(numText1)) {
							tv_commodity_count1.setText("1");
						} else {
							Integer number = Integer.valueOf(numText1);
							tv_commodity_count1.setText(number - 1 + "");
						}

					}
				});
		view.findViewById(R.id.iv_add1).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						String numText1 = tv_commodity_count1.getText()
								.toString();
						// No upper bound here; the stock limit is only checked on submit.
						Integer number = Integer.valueOf(numText1);
						tv_commodity_count1.setText(number + 1 + "");

					}
				});

		view.findViewById(R.id.btn_duihuan_submit).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (flag) {
							String count = tv_commodity_count1.getText()
									.toString();
							int amount = 0;
							ProductStandardGK selected = null;
							// Because onItemClick keeps a single item selected, this loop finds
							// that item, and its amount is the stock limit.
							for (ProductStandardGK psg : lists) {
								if (psg.isSelect()) {
									amount = psg.getAmount();
									selected = psg;
								}
							}
							// If no item is selected, the price falls back to the first
							// specification from the detail response.
							String productStandardIntegral = selected != null ? selected
									.getProductStandardIntegral() : productStandardGCD
									.getProductStandardIntegral();
							// An empty price or the literal "null" counts as 0, so the total below
							// is then 0.
							if ("null".equals(productStandardIntegral)
									|| "".equals(productStandardIntegral)) {
								productStandardIntegral = "0";
							}
							// Total cost is quantity times the price of the selected
							// specification. Example: 3 units at 500 need 1500 points, so
							// 1200 points is refused.
							int sum = Integer.valueOf(count)
									* Integer.valueOf(productStandardIntegral);
							// Example: a total of 1500 against a jifen of "1200" is refused before
							// stock is looked at.
							if (sum > Integer.valueOf(jifen)) {
								T.showLong(context, "积分不足!");
							} else {
								// Example: a count of 3 against a selected amount of 2 is refused;
								// a count equal to the amount passes.
								if (Integer.valueOf(count) > amount) {
									T.showLong(context, "库存不足!");
								} else {
									// The extra keys, including "prodcutName" as spelled, must
									// match what ExchangeConfirmActivity reads.
									Intent intent = new Intent(
											ExchangeDetailActivity.this,
											ExchangeConfirmActivity.class);
									intent.putExtra("prodcutName",
											productGCD.getProductName());
									intent.putExtra("productStandardIntegral",
											productStandardIntegral);
									intent.putExtra("picUrl",
											productGCD.getProductPicUrl());
									intent.putExtra("productId",
											productId);
									intent.putExtra("count", count);
									// Overwrites the first-specification values that
									// SUCCESS_STANDARD wrote to productStandard.xml with the
									// chosen one.
									saveStandard(selected);
									startActivity(intent);
									// Clearing flag and nulling popupWindow makes the next popup
									// need a new selection and sends onKeyDown back to normal back
									// handling.
									flag = false;
									popupWindow.dismiss();
									popupWindow = null;
								}
							}

						} else {
							T.showLong(context, "请先选择规格!");
						}
					}
				});
		// The area above the popup content closes it and drops the selection, like the back key.
		view_pop1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = false;
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}

	/**
	 * Each call makes a new HttpUtils whose cache expiry is set to 1000 ms for the request; the
	 * callback only parses and routes by requestCode.
	 */
	public void requestDataByGet(String url, final int requestCode) {

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(1000L);
		httpUtils.send(HttpMethod.GET, url, null, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failure only closes the dialog and shows a message; every field and view keeps
				// its previous state.
				DiolagUtil.diolagDismiss();
				T.showLong(ExchangeDetailActivity.this, "后台数据解析失败！");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.i(responseInfo.result);
				// Codes must match the callers: 1 follow, 2 comments, 3 specifications, 4 detail,
				// 5 unfollow.
				switch (requestCode) {
				case 1:
					processAttentionData(responseInfo.result);
					break;
				case 2:
					processCommentData(responseInfo.result);
					break;
				case 3:
					processStandardData(responseInfo.result);
					break;
				case 4:
					processDuihuanDate(responseInfo.result);
					break;
				case 5:
					processDeleteData(responseInfo.result);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 处理删除
	 * 
	 * @param result
	 */
	private void processDeleteData(String result) {
		// On a JSONException the stack trace is printed and no message is posted, so handler never
		// runs for this response; the same holds for every process method here.
		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean success = jsonObject.getBoolean("success");
			String resultMessage = jsonObject.getString("resultMessage");
			Message message = Message.obtain();
			if (success) {
				message.what = SUCCESS_DELETE;
			} else {
				message.what = FAIL_DELETE;
				message.obj = resultMessage;
			}
			handler.sendMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理商品规格数据
	 * 
	 * @param result
	 */
	private void processStandardData(String result) {
		// Expects success, resultCode and resultMessage at the top level, and
		// result.productStandards when success is true.
		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean success = jsonObject.getBoolean("success");
			String resultCode = jsonObject.getString("resultCode");
			String resultMessage = jsonObject.getString("resultMessage");
			Message message = Message.obtain();
			// lists is replaced before success is checked, so a failed response leaves it empty.
			lists = new ArrayList<ProductStandardGK>();
			if (success) {
				JSONObject jobject = jsonObject.getJSONObject("result");

				JSONArray productStandards = jobject
						.getJSONArray("productStandards");
				// Each array element is turned back into a string and mapped by Gson onto
				// ProductStandardGK.
				for (int i = 0; i < productStandards.length(); i++) {
					ProductStandardGK productStandardGK = GsonUtil.json2Bean(
							productStandards.getJSONObject(i).toString(),
							ProductStandardGK.class);
					lists.add(productStandardGK);
				}
				message.what = SUCCESS_STANDARD;
			} else {
				message.what = FAIL_STANDARD;
				message.obj = resultMessage;
			}
			// handler was created in the field initializer on the activity's thread, so the views
			// are updated in handleMessage rather than here.
			handler.sendMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理商品评论
	 * 
	 * @param result
	 */
	private void processCommentData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean success = jsonObject.getBoolean("success");
			String resultCode = jsonObject.getString("resultCode");
			String resultMessage = jsonObject.getString("resultMessage");
			Message message = Message.obtain();
			// A fresh list on each response, so MoreCommentActivity always gets the latest
			// comments; it stays empty on failure.
			exchangeComments = new ArrayList<ExchangeComment>();
			if (success) {
				JSONObject jobject = jsonObject.getJSONObject("result");

				JSONArray productComments = jobject
						.getJSONArray("productComments");
				for (int i = 0; i < productComments.length(); i++) {
					ExchangeComment exchangeComment = GsonUtil.json2Bean(
							productComments.getJSONObject(i).toString(),
							ExchangeComment.class);
					exchangeComments.add(exchangeComment);
				}
				message.what = SUCCESS_COMMENT;
			} else {
				message.what = FAIL_COMMENT;
				message.obj = resultMessage;
			}
			handler.sendMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理关注数据
	 * 
	 * @param result
	 */
	public void processAttentionData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean success = jsonObject.getBoolean("success");
			String resultMessage = jsonObject.getString("resultMessage");
			Message message = Message.obtain();
			if (success) {
				message.what = SUCCESS_ATTENTION;
			} else {
				message.what = FAIL_ATTENTION;

			}
			// resultMessage is attached for both outcomes, because handler shows it in both
			// branches.
			message.obj = resultMessage;
			handler.sendMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理兑换详情数据
	 * 
	 * @param result
	 */
	public void processDuihuanDate(String result) {
		// There is no success check: result with product, productStandards, proPics, proPicsNew
		// and attentionFlag must all be present, or JSONException ends the parse with no message
		// posted.
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject jobject = jsonObject.getJSONObject("result");
			JSONObject product = jobject.getJSONObject("product");
			JSONArray productStandards = jobject
					.getJSONArray("productStandards");
			JSONArray proPics = jobject.getJSONArray("proPics");
			JSONArray proPicsNew = jobject.getJSONArray("proPicsNew");
			attentionFlag = jobject.getInt("attentionFlag");

			if (product != null) {
				productGCD = GsonUtil.json2Bean(product.toString(),
						ProductGCD.class);
			}
			// Only the first specification is used for the displayed price and the first points check.
			if (productStandards != null && productStandards.length() != 0) {
				productStandardGCD = GsonUtil.json2Bean(productStandards
						.getJSONObject(0).toString(),
						ProductStandardGCD.class);
			}
			// Pictures are appended in response order to the lists created in setupView.
			for (int i = 0; i < proPics.length(); i++) {
				ProPic proPic = GsonUtil.json2Bean(
						proPics.getJSONObject(i).toString(), ProPic.class);
				proPicUrls.add(proPic);
			}
			for (int i = 0; i < proPicsNew.length(); i++) {
				ProPic proPic = GsonUtil.json2Bean(
						proPicsNew.getJSONObject(i).toString(), ProPic.class);
				proPicsNewUrls.add(proPic);
			}
			// SUCCESS_DUIHUAN carries no payload; handler reads the fields set above.
			Message message = Message.obtain();
			message.what = SUCCESS_DUIHUAN;
			handler.sendMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理请求响应数据
	 */
	private Handler handler = new Handler() {
		// The progress dialog is dismissed for every message, including those from requests that
		// never opened it.
		public void handleMessage(Message msg) {
			DiolagUtil.diolagDismiss();
			if (msg.what == SUCCESS_ATTENTION) {
				String resultMessage = (String) msg.obj;
				T.showLong(context, resultMessage);
				// After a successful follow the followed icon replaces the follow icon, so the
				// next tap sends an unfollow.
				iv_commoditydetail_collect.setVisibility(View.GONE);
				iv_commoditydetail_collect_select.setVisibility(View.VISIBLE);
			} else if (msg.what == FAIL_ATTENTION) {
				String resultMessage = (String) msg.obj;
				T.showLong(context, resultMessage);
			} else if (msg.what == SUCCESS_COMMENT) {
				// An empty but successful comment list is shown the same way as FAIL_COMMENT: a
				// placeholder and a count of 0.
				if (exchangeComments.size() == 0) {
					ll_comment.setVisibility(View.GONE);
					tv_nomommnet.setVisibility(View.VISIBLE);
					tv_comment.setVisibility(View.GONE);
					tv_comment_count.setText("0");
				} else {
					ll_comment.setVisibility(View.VISIBLE);
					tv_nomommnet.setVisibility(View.GONE);
					tv_comment.setVisibility(View.VISIBLE);
					// Only the first comment is previewed; the rest are reached through
					// ll_morecomment.
					String userHeadPhoto = exchangeComments.get(0).getUserHeadPhoto();
					// The "".equals test comes first and is safe on null; a missing photo falls
					// back to the bundled drawable.
					if(!"".equals(userHeadPhoto)&&userHeadPhoto!=null){
						 ImageLoader.getInstance().displayImage( userHeadPhoto, iv_userpic_comment, ImageLoaderOptions.options_circle);
					 }else{
						 ImageLoader.getInstance().displayImage("drawable://" + R.drawable. iconusergray , iv_userpic_comment, ImageLoaderOptions.options_circle);
					 }
					tv_comment_name.setText(exchangeComments.get(0)
							.getProductUserName());
					String productCommentRecord = exchangeComments.get(0).getProductCommentRecord();
					// A missing rating counts as 0; a non-numeric value makes Float.valueOf throw.
					if("".equals(productCommentRecord)||productCommentRecord==null){
						productCommentRecord="0";
					}
					Float aFloat = Float.valueOf(productCommentRecord);
					ratingBar_exchange.setRating(aFloat);
					tv_comment.setText(exchangeComments.get(0)
							.getProductCommentContent());
					tv_comment_count.setText(exchangeComments.size() + "");
				}
			} else if (msg.what == FAIL_COMMENT) {
				ll_comment.setVisibility(View.GONE);
				tv_nomommnet.setVisibility(View.VISIBLE);
				tv_comment.setVisibility(View.GONE);
				tv_comment_count.setText("0");
			} else if (msg.what == SUCCESS_STANDARD) {
				// The popup is rebuilt from the lists just parsed and anchored at the bottom of
				// ll_commodity.
				initPopuplWindow();
			
				popupWindow.showAtLocation(ll_commodity, Gravity.BOTTOM, 0, 0);
				// The first specification is saved as the default choice; lists.get(0) needs at
				// least one specification in the response.
				spstandrad = getSharedPreferences("productStandard.xml",
						MODE_PRIVATE);
				Editor edit = spstandrad.edit();
				edit.putInt("amount", lists.get(0).getAmount());
				edit.putString("prodcutName", lists.get(0).getProdcutName());
				edit.putString("productId", lists.get(0).getProductId());
				edit.putString("productStandard", lists.get(0)
						.getProductStandard());
				edit.putString("productStandardCode", lists.get(0)
						.getProductStandardCode());
				edit.putString("productStandardIntegral", lists.get(0)
						.getProductStandardIntegral());
				edit.putString("productStandardPrice", lists.get(0)
						.getProductStandardPrice());
				edit.commit();
			} else if (msg.what == FAIL_STANDARD) {
				String resultMessage = (String) msg.obj;
				T.showLong(context, resultMessage);
			} else if (msg.what == SUCCESS_DUIHUAN) {
				// attentionFlag comes from the detail response, so the icon matches the server
				// state on each load.
				if (1 == attentionFlag) {
					iv_commoditydetail_collect.setVisibility(View.GONE);
					iv_commoditydetail_collect_select
							.setVisibility(View.VISIBLE);
				} else {
					iv_commoditydetail_collect.setVisibility(View.VISIBLE);
					iv_commoditydetail_collect_select.setVisibility(View.GONE);
				}
				tv_commoditydetail_name.setText(productGCD.getProductName());
				// Same empty-or-"null" to 0 rule as the buy check; StringUtil.addComma formats the
				// number before the suffix is added.
				String productStandardIntegral = productStandardGCD
						.getProductStandardIntegral();
				if (TextUtils.isEmpty(productStandardIntegral)
						|| productStandardIntegral.equals("null")) {
					productStandardIntegral = "0";

				}
				String addComma = StringUtil.addComma(productStandardIntegral);
				tv_commoditydetail_price.setText(addComma+"积分");
				/**
				 * @Fields imgURL2 : 创建一个是图片集合的容器
				 */

				String imgURL1 = null;
				// On the first SUCCESS_DUIHUAN imgURL2 is null, so a new list is created here.
				if (imgURL2 != null) {
					imgURL2.clear();
					imgURL2 = null;
				} else {
					imgURL2 = new ArrayList<String>();
				}
				// Sets the header view to the full screen width until the header bitmap has loaded
				// and resized it.
				int screenWidth = ActivityUtil.getScreenWidth(ExchangeDetailActivity.this);
				LayoutParams lp = iv_commoditydetail_pic1.getLayoutParams();
				lp.width = screenWidth;
				lp.height = LayoutParams.WRAP_CONTENT;
				iv_commoditydetail_pic1.setLayoutParams(lp);
				LogUtil.i("data_result", "兑换详情proPicsNewUrls.size====="
						+ proPicsNewUrls.size() + "proPicUrls.size===="
						+ proPicUrls.size());
				// The new picture set is used when it has at least two entries; otherwise the old
				// set is used. In both branches the picture whose type equals the literal is the
				// header (the last match wins), and every other URL goes to imgURL2.
				if (proPicsNewUrls.size() >= 2) {
					list_commoditydetail_bigpic.setVisibility(View.VISIBLE);
					iv_commoditydetail_bigpic.setVisibility(View.GONE);

					for (ProPic p : proPicsNewUrls) {
						if ("中图".equals(p.getPicType())) {
							imgURL1 = p.getPicUrl();
						} else {
							imgURL2.add(p.getPicUrl());
						}
					}
					ImageLoader.getInstance().loadImage(imgURL1,
							ImageLoaderOptions.options_bitmap,
							new SimpleImageLoadingListener() {

								@Override
								public void onLoadingComplete(
										String imageUri,
										View view,
										android.graphics.Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view,
											loadedImage);

									int screenWidth = ActivityUtil
											.getScreenWidth(context);
									int w = loadedImage.getWidth();
									int h = loadedImage.getHeight();

									// Keeps the aspect ratio at two thirds of the screen width.
									// Example: screenWidth 1080 and a 600x400 bitmap give width
									// 720 and height 720*400/600 = 480. Dividing before
									// multiplying drops the remainder of screenWidth/3.
									int type = (screenWidth / 3 * 2 * h) / w;
									LayoutParams lp = iv_commoditydetail_pic1
											.getLayoutParams();
									lp.width = screenWidth / 3 * 2;
									lp.height = type;
									iv_commoditydetail_pic1
											.setLayoutParams(lp);
									iv_commoditydetail_pic1
											.setMaxWidth(screenWidth);
									iv_commoditydetail_pic1.setMaxHeight(type);

									iv_commoditydetail_pic1
											.setImageBitmap(loadedImage);

								}
							});

					LogUtil.i("data_result", "兑换详情页面请求picUrls的=====" + imgURL2.toString());
					// A new adapter over imgURL2, whose getCount is read when the list lays out.
					list_commoditydetail_bigpic.setAdapter(new ImageAdapter());
					list_commoditydetail_bigpic
							.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// The full URL list and the tapped position go to
									// ShowPicActivity, so the viewer can open at that picture.
									Intent intent = new Intent(
											ExchangeDetailActivity.this,
											ShowPicActivity.class);
									intent.putExtra("picUrls",
											(Serializable) imgURL2);
									intent.putExtra("position", position);
									startActivity(intent);
								}
							});
				} else {
					// With fewer than two new pictures the old set is used, and the first
					// non-header picture fills the single big image instead of the list.
					list_commoditydetail_bigpic.setVisibility(View.GONE);
					iv_commoditydetail_bigpic.setVisibility(View.VISIBLE);
					for (ProPic p : proPicUrls) {
						if ("中图".equals(p.getPicType())) {
							imgURL1 = p.getPicUrl();
						} else {
							imgURL2.add(p.getPicUrl());
						}
					}
					ImageLoader.getInstance().loadImage(imgURL1,
							ImageLoaderOptions.options_bitmap,
							new SimpleImageLoadingListener() {

								@Override
								public void onLoadingComplete(
										String imageUri,
										View view,
										android.graphics.Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view,
											loadedImage);

									int screenWidth = ActivityUtil
											.getScreenWidth(context);
									int w = loadedImage.getWidth();
									int h = loadedImage.getHeight();

									int type = (screenWidth / 3 * 2 * h) / w;
									LayoutParams lp = iv_commoditydetail_pic1
											.getLayoutParams();
									lp.width = screenWidth / 3 * 2;
									lp.height = type;
									iv_commoditydetail_pic1
											.setLayoutParams(lp);
									iv_commoditydetail_pic1
											.setMaxWidth(screenWidth);
									iv_commoditydetail_pic1.setMaxHeight(type);

									iv_commoditydetail_pic1
											.setImageBitmap(loadedImage);

								}
							});
					// The first non-header old picture fills the big image. It is skipped when
					// there is none.
					if (!imgURL2.isEmpty())
					ImageLoader.getInstance().loadImage(imgURL2.get(0),
							ImageLoaderOptions.options_bitmap,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(
										String imageUri,
										View view,
										android.graphics.Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view,
											loadedImage);

									int screenWidth = ActivityUtil
											.getScreenWidth(ExchangeDetailActivity.this);
									LayoutParams lp = iv_commoditydetail_bigpic
											.getLayoutParams();
									lp.width = screenWidth;
									lp.height = LayoutParams.WRAP_CONTENT;
									iv_commoditydetail_bigpic
											.setLayoutParams(lp);
									iv_commoditydetail_bigpic
											.setMaxWidth(screenWidth);

									int w = loadedImage.getWidth();
									int h = loadedImage.getHeight();

									// Maximum height for full screen width at the same aspect
									// ratio. Example: screenWidth 1080 and an 800x1200 bitmap give
									// 1080*1200/800 = 1620.
									int type = (screenWidth * h) / w;

									iv_commoditydetail_bigpic
											.setMaxHeight(type);
									iv_commoditydetail_bigpic
											.setImageBitmap(loadedImage);

								}
							});
				}
			} else if (msg.what == SUCCESS_DELETE) {
				// After a successful unfollow the follow icon returns, so the next tap sends a
				// follow again.
				iv_commoditydetail_collect.setVisibility(View.VISIBLE);
				iv_commoditydetail_collect_select.setVisibility(View.GONE);
				T.showLong(context, "取消关注!");
			} else if (msg.what == FAIL_DELETE) {
				T.showLong(context, "稍后再试!");
			}else if(msg.what == SUCCESS_SUMJIFN) {
				// Takes the field that processData set rather than msg.obj; the two hold the same
				// string.
				jifen=memberIntegral;
			}
		};
	};

	/**
	 * 图片适配器(查看大图功能)
	 */
	class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the shared imgURL2, so the list follows that field's current contents.
			return imgURL2.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId are not used; the click listener works by position alone.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their ImageView in a Holder tag, so findViewById runs once for
			// each inflated row.
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = getLayoutInflater().inflate(R.layout.image_item,
						null);
				holder.photoView = (ImageView) convertView
						.findViewById(R.id.item_image);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			imageLoader.displayImage(imgURL2.get(position), holder.photoView,
					ImageLoaderOptions.options);
			return convertView;
		}

		class Holder {
			ImageView photoView;
		}
	}

	/**
	 * 监听返回键，收起popupWindow
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// RESULT_OK is set for every key press, before the key is checked.
		Intent back = new Intent();
		setResult(RESULT_OK, back);
		// Back with the popup open only closes the popup and clears the selection; returning false
		// means the activity is not finished.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
			flag = false;
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取屏幕的高度
	 * 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private int getScreenHeight() {
		// Full display height in pixels; together with the status bar height it sizes the popup.
		return getWindowManager().getDefaultDisplay().getHeight();
	}

	/**
	 * 获取状态栏高度
	 * 
	 * @return
	 */
	public int getStatusBarHeight() {
		// The system status_bar_height dimension is looked up by name; 0 is returned when the
		// identifier is not found.
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Writes the same keys as the SUCCESS_STANDARD branch, so a reader of productStandard.xml sees
	 * the chosen specification; psg must not be null.
	 */
	private void saveStandard(ProductStandardGK psg) {
		Editor edit = getSharedPreferences("productStandard.xml",
				MODE_PRIVATE).edit();
		edit.putInt("amount", psg.getAmount());
		edit.putString("prodcutName", psg.getProdcutName());
		edit.putString("productId", psg.getProductId());
		edit.putString("productStandard", psg.getProductStandard());
		edit.putString("productStandardCode", psg.getProductStandardCode());
		edit.putString("productStandardIntegral", psg.getProductStandardIntegral());
		edit.putString("productStandardPrice", psg.getProductStandardPrice());
		edit.commit();
	}

	public void requestJiFenDataByGet(String url, final int requestCode) {
		// The constructor argument sets a 10000 ms timeout; the cache expiry matches
		// requestDataByGet.
		HttpUtils httpUtils = new HttpUtils(10000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpMethod.GET, url, null, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// Unlike requestDataByGet this does not dismiss the dialog; jifen stays null, so a
				// buy tap shows the retry message.
				T.showLong(ExchangeDetailActivity.this, "后台数据解析失败！");

			}

			@Override
			public void onSuccess(final ResponseInfo<String> responseInfo) {
				LogUtil.i("gk:::::" + responseInfo.result);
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
		try {
			JSONObject jsonObject;
			jsonObject = new JSONObject(result);
			boolean success = jsonObject.getBoolean("success");
			String resultMessage = jsonObject.getString("resultMessage");
			Message message = Message.obtain();
			if (success) {
				JSONObject jobject = jsonObject.getJSONObject("result");
				message.what = SUCCESS_SUMJIFN;
				// memberIntegral is set here when the response is parsed; jifen only changes when
				// handler processes SUCCESS_SUMJIFN.
				memberIntegral = jobject.getString("memberIntegral");
				message.obj = memberIntegral;
			} else {
				message.what = FAIL_SUMJIFEN;
				message.obj = resultMessage;
			}
			handler.sendMessage(message);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

}
