/*
 * Shows the detail page of an exchange product. It loads the product's info and pictures, shows
 * its first comment, and lets the user follow or unfollow the product, add it to the local cart,
 * or buy it at once. setupView builds the handler, finds the views, reads the product passed in
 * the intent and starts the requests. Each network callback parses the reply and posts a Message
 * whose what code picks a handler branch that updates the views on the handler's thread. memberId
 * and token come from the "identity.xml" preferences; the standard code and integralFlag come from
 * the product-info reply; justBuyProinfo and the quantity come from the specification popup. A buy
 * or cart tap requests the standards, LIJIGOUMAI opens the popup, and its submit button either
 * asks for confirmation (QUEREN opens order submission) or writes the cart row locally.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.youpin.ui.ShowPicActivity;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.adpter.PopupListAdapter;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.ImageLoaderOptions;
import com.welnono.mtha_app_android.bean.ExchangeComment;
import com.welnono.mtha_app_android.bean.MemberWine;
import com.welnono.mtha_app_android.bean.Shop;
import com.welnono.mtha_app_android.bean.confirm.ConfirmObj;
import com.welnono.mtha_app_android.bean.confirm.ConfirmResult;
import com.welnono.mtha_app_android.bean.justpay.JustBuyObj;
import com.welnono.mtha_app_android.bean.justpay.JustBuyProinfo;
import com.welnono.mtha_app_android.bean.justpay.JustBuyResult;
import com.welnono.mtha_app_android.bean.member.MemberObj;
import com.welnono.mtha_app_android.bean.member.ProPic;
import com.welnono.mtha_app_android.bean.member.ProductStandard;
import com.welnono.mtha_app_android.bean.newtasting.NewProductEntity;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.database.DBManager;
import com.welnono.mtha_app_android.util.ActivityUtil;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.utils.HttpUtilsLocal;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分兑换商品详情页面
 */
public class NewProductDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Handler message codes. Each network callback puts one of them in Message.what, and the
	 * if-chain in the handler dispatches on it.
	 */
	private static final int SUCCESS_ATTENTION = 1;
	private static final int FAIL_ATTENTION = 2;
	private static final int SUCCESS_DELETE = 3;
	private static final int FAIL_DELETE = 4;
	private static final int SUCCESS_COMMENT = 5;
	private static final int FAIL_COMMENT = 6;
	/**
	 * LIJIGOUMAI carries the standards reply used to open the popup, QUEREN carries the
	 * confirmation reply, and QINGQIUPIC carries the product-info reply with prices and pictures.
	 */
	private static final int LIJIGOUMAI = 7;
	private static final int QUEREN = 8;
	private static final int QINGQIUPIC = 9;
	public static final String TAG = "NewProductDetailActivity";
	private ImageView iv_userpic_comment;
	private View v_commodity_detail;
	private ScrollView sv_commodity_detail;
	private ImageView iv_commoditydetail_collect;
	private ImageView iv_commoditydetail_collect_select;
	private TextView tv_commoditydetail_name;
	private TextView tv_commoditydetail_price;
	private ImageView iv_commoditydetail_pic1;
	private ImageView iv_commoditydetail_bigpic;
	private ListView list_commoditydetail_bigpic;
	private ImageView iv_commoditydetail_kefu;
	private ImageView left;
	private ImageView right;
	private TextView tv_comment_name;
	private TextView tv_comment_content;
	private LinearLayout ll_morecomment;
	private TextView tv_commentcount;
	private TextView tv_addtoshop;
	private TextView tv_righttobuy;
	private LinearLayout ll_commodity;
	private RelativeLayout ll_comment;
	private RatingBar ratingBar_exchange;

	/**
	 * Singleton loader that ImageAdapter.getView uses to fill the picture list rows.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Handler handler;
	/**
	 * Taken from the first product standard in the QINGQIUPIC reply, then copied onto both the
	 * order item and the cart row.
	 */
	private int integralFlag;
	/**
	 * URLs of every picture whose type is not the header type. The QINGQIUPIC branch fills it, and
	 * both ImageAdapter and the picture viewer read it.
	 */
	List<String> imgURL2;

	@Override
	public void setContent() {
		setContentView(R.layout.activity_product_detail);
	}

	@Override
	public void setModel() {
	}

	@Override
	public void setupView() {
		// Built before initViews and getData so it exists when the first request's callback posts
		// to it. The no-argument Handler binds to the looper of the constructing thread, so every
		// branch below runs there and may touch views.
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);

				// The standards list is kept in productStandards so the popup adapter and its item
				// clicks work on the same objects.
				if (msg.what == LIJIGOUMAI) {
					JustBuyResult justBuyResult = (JustBuyResult) msg.obj;
					productStandards = justBuyResult.getProductStandards();
					initPopuplWindow();
					popupWindow.showAtLocation(ll_commodity, Gravity.BOTTOM, 0,0);

				} else if (msg.what == QUEREN) {
					// The popup is dismissed and set to null so that onKeyDown no longer treats
					// the back key as closing it.
					// A popup already closed (back, outside tap, or the reply to an earlier tap of a
					// double tap) leaves nothing to confirm.
					if (popupWindow == null) {
						return;
					}
					popupWindow.dismiss();
					popupWindow = null;

					ConfirmResult obj = (ConfirmResult) msg.obj;
					// The order screen gets a one-item list describing the chosen standard. Its
					// count is read from the popup's quantity field, which is why the popup must
					// still have existed above.
					List<MemberWine> mmList = new ArrayList<MemberWine>();
					MemberWine memberWine = new MemberWine();
					memberWine.setMw_name(justBuyProinfo.getProdcutName());
					memberWine.setProductId(justBuyProinfo.getProductId());
					memberWine.setStandard(justBuyProinfo.getProductStandard());
					memberWine.setStandardCode(justBuyProinfo.getProductStandardCode());
					memberWine.setMw_price(justBuyProinfo.getProductStandardPrice());
					memberWine.setNw_count(Integer.valueOf(tv_commodity_count.getText().toString()));
					memberWine.setMw_imgurl(detailImgUrl);
					memberWine.setIntegralFlag(integralFlag);
					mmList.add(memberWine);

					LogUtil.i(TAG, "详情页面mmList=====" + mmList+"222="+integralFlag);
					Intent intent = new Intent(context, NewSubmitOrderActivity.class);
					intent.putExtra("shopCarWines", (Serializable) mmList);
					startActivity(intent);

				} else if (msg.what == QINGQIUPIC) {
					MemberObj mm = (MemberObj) msg.obj;
					LogUtil.i(TAG, "详情页面请求的123=====" + mm+"22="+integralFlag);
					detailImgUrl = mm.getResult().getProduct().getProductPicUrl();
					// Replaces the price read from the intent with the first standard's price, so
					// the shown price comes from the server reply.
					preProductPrice = new BigDecimal(Double.valueOf(mm.getResult().getProductStandards().get(0).getProductStandardPrice()).doubleValue());

					// The pattern groups thousands and drops decimals, for example 12345 becomes
					// "12,345".
					DecimalFormat nf = new DecimalFormat("#,###");
					String s1 = nf.format(preProductPrice);

					// Kept for the follow request, which sends this first standard's code.
					standardCode = mm.getResult().getProductStandards().get(0).getProductStandardCode();
					attentionFlag = mm.getResult().getAttentionFlag();
					tv_commoditydetail_price.setText("￥" + s1);

					integralFlag = mm.getResult().getProductStandards().get(0).getIntegralFlag();
					// A flag of 1 means the product is already followed, so the filled icon is
					// shown and tapping it unfollows.
					if (attentionFlag == 1) {
						iv_commoditydetail_collect.setVisibility(View.GONE);
						iv_commoditydetail_collect_select.setVisibility(View.VISIBLE);
					} else {
						iv_commoditydetail_collect.setVisibility(View.VISIBLE);
						iv_commoditydetail_collect_select.setVisibility(View.GONE);
					}

					// The picture typed "中图" becomes the header image imgURL1. If several carry
					// that type, the last one wins.
					String imgURL1 = null;
					List<ProPic> proPics = mm.getResult().getProPics();
					List<ProPic> proPicsNew = mm.getResult().getProPicsNew();
					if (imgURL2 != null) {
						imgURL2.clear();
						imgURL2 = null;
					} else {
						imgURL2 = new ArrayList<String>();
					}

					// With two or more new-style pictures, the page shows them all in a scrolling
					// list; otherwise it falls back to the older picture list and one large image.
					if (proPicsNew.size() >= 2) {
						list_commoditydetail_bigpic.setVisibility(View.VISIBLE);
						iv_commoditydetail_bigpic.setVisibility(View.GONE);
						for (ProPic p : proPicsNew) {
							if ("中图".equals(p.getPicType())) {
								imgURL1 = p.getPicUrl();
							} else {
								imgURL2.add(p.getPicUrl());
							}
						}
						ImageLoader.getInstance().loadImage(imgURL1, ImageLoaderOptions.options_bitmap, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
								int screenWidth = ActivityUtil.getScreenWidth(context);
								int width = loadedImage.getWidth();
								int height = loadedImage.getHeight();
								int i = screenWidth * height / width;

								// The header view is sized to the bitmap's own pixel size, for
								// example 800 by 600, not scaled to the screen.
								ViewGroup.LayoutParams lp = iv_commoditydetail_pic1.getLayoutParams();
								lp.width = width;
								lp.height = height;
								iv_commoditydetail_pic1.setLayoutParams(lp);
								iv_commoditydetail_pic1.setMaxWidth(width);
								iv_commoditydetail_pic1.setMaxHeight(height);
								iv_commoditydetail_pic1.setImageBitmap(loadedImage);
							}
						});
						LogUtil.i("data_result", "兑换详情页面请求picUrls的=====" + imgURL2.toString());

						// The adapter reads imgURL2 live, so the list shows whatever that list
						// holds when rows are drawn.
						list_commoditydetail_bigpic.setAdapter(new ImageAdapter());

						list_commoditydetail_bigpic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Intent intent = new Intent(context, ShowPicActivity.class);
								// The viewer receives the whole list plus the tapped index, so it
								// can start on that picture.
								intent.putExtra("picUrls", (Serializable) imgURL2);
								intent.putExtra("position", position);
								startActivity(intent);
							}
						});
					} else {
						list_commoditydetail_bigpic.setVisibility(View.GONE);
						iv_commoditydetail_bigpic.setVisibility(View.VISIBLE);
						// Same split as above, but over the older picture list, with one large
						// image in place of the list.
						for (ProPic p : proPics) {
							if ("中图".equals(p.getPicType())) {
								imgURL1 = p.getPicUrl();
							} else {
								imgURL2.add(p.getPicUrl());
							}
						}
						ImageLoader.getInstance().loadImage(imgURL1, ImageLoaderOptions.options_bitmap, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
								int screenWidth = ActivityUtil.getScreenWidth(context);
								int width = loadedImage.getWidth();
								int height = loadedImage.getHeight();
								int i = screenWidth * height / width;

								ViewGroup.LayoutParams lp = iv_commoditydetail_pic1.getLayoutParams();
								lp.width = width;
								lp.height = height;
								iv_commoditydetail_pic1.setLayoutParams(lp);
								iv_commoditydetail_pic1.setMaxWidth(width);
								iv_commoditydetail_pic1.setMaxHeight(height);
								iv_commoditydetail_pic1.setImageBitmap(loadedImage);
							}
						});

						// The large image shows the first non-header picture, when imgURL2 has
						// at least one entry at this point.
						if (!imgURL2.isEmpty())
						ImageLoader.getInstance().loadImage(imgURL2.get(0), ImageLoaderOptions.options_bitmap, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
								int screenWidth = ActivityUtil.getScreenWidth(context);
								// The large image is made screen wide, and its maximum height
								// keeps the aspect ratio: on a 1080-pixel screen an 800 by 600
								// picture gives 1080 * 600 / 800 = 810.
								ViewGroup.LayoutParams lp = iv_commoditydetail_bigpic.getLayoutParams();
								lp.width = screenWidth;
								lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
								iv_commoditydetail_bigpic.setLayoutParams(lp);
								iv_commoditydetail_bigpic.setMaxWidth(screenWidth);
								int width = loadedImage.getWidth();
								int height = loadedImage.getHeight();
								int i = screenWidth * height / width;
								iv_commoditydetail_bigpic.setMaxHeight(i);
								iv_commoditydetail_bigpic.setImageBitmap(loadedImage);
							}
						});
					}
				} else if (msg.what == SUCCESS_ATTENTION) {
					// The server's message is shown either way. Only the icons differ between
					// success and failure.
					String resultMessage = (String) msg.obj;
					T.showLong(context, resultMessage);
					iv_commoditydetail_collect.setVisibility(View.GONE);
					iv_commoditydetail_collect_select.setVisibility(View.VISIBLE);
				} else if (msg.what == FAIL_ATTENTION) {
					String resultMessage = (String) msg.obj;
					T.showLong(context, resultMessage);
					iv_commoditydetail_collect.setVisibility(View.VISIBLE);
					iv_commoditydetail_collect_select.setVisibility(View.GONE);
				} else if (msg.what == SUCCESS_DELETE) {
					iv_commoditydetail_collect.setVisibility(View.VISIBLE);
					iv_commoditydetail_collect_select.setVisibility(View.GONE);
					T.showLong(context, "取消关注!");
				} else if (msg.what == FAIL_DELETE) {
					// A failed unfollow shows a fixed retry hint instead of the server message
					// that processDeleteData puts in msg.obj.
					T.showLong(context, "稍后再试!");
				} else if (msg.what == SUCCESS_COMMENT) {
					// Only the first comment is shown in full. An empty list hides the comment
					// block and shows the no-comment text instead.
					if (exchangeComments.size() == 0) {
						ll_comment.setVisibility(View.GONE);
						ll_morecomment.setVisibility(View.GONE);
						tv_nomommnet.setVisibility(View.VISIBLE);
						tv_comment_content.setVisibility(View.GONE);
					} else {
						ll_comment.setVisibility(View.VISIBLE);
						tv_nomommnet.setVisibility(View.GONE);
						tv_comment_content.setVisibility(View.VISIBLE);
						String userHeadPhoto = exchangeComments.get(0).getUserHeadPhoto();

						// Without an avatar URL the bundled default head is loaded through the
						// loader's drawable scheme.
						if (!"".equals(userHeadPhoto) && userHeadPhoto!=null) {
							ImageLoader.getInstance().displayImage(userHeadPhoto, iv_userpic_comment, ImageLoaderOptions.options_circle);
						} else {
							ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.default_person_head, iv_userpic_comment, ImageLoaderOptions.options_circle);
						}
						tv_comment_name.setText(exchangeComments.get(0).getProductUserName());
						String productCommentRecord = exchangeComments.get(0).getProductCommentRecord();
						// An empty or missing score becomes "0", so the rating bar shows zero
						// stars instead of failing in Float.valueOf.
						if ("".equals(productCommentRecord) || productCommentRecord==null) {
							productCommentRecord = "0";
						}
						Float f = Float.valueOf(productCommentRecord);
						ratingBar_exchange.setRating(f);
						tv_comment_content.setText(exchangeComments.get(0).getProductCommentContent());
						// The label shows the total comment count, for example "(3条)" for three
						// comments.
						tv_commentcount.setText("(" + exchangeComments.size() + "条)");
					}

				} else if (msg.what == FAIL_COMMENT) {
					// On failure the server message is read but not shown; the comment block is
					// hidden as in the empty case.
					String obj = (String) msg.obj;
					ll_comment.setVisibility(View.GONE);
					ll_morecomment.setVisibility(View.GONE);
					tv_nomommnet.setVisibility(View.VISIBLE);
					tv_comment_content.setVisibility(View.GONE);
				}

			}
		};
		// initViews must run before getData, which writes the product name into a view and starts
		// the product-info request.
		initViews();
		getData();
		setListener();
		SharedPreferences sp = getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
		String userId = sp.getString("userId", "");
		String token = sp.getString("token", "");
		// The comment list uses its own parameter name for the product id.
		String params = "commentproductId=" + productId + "&memberId=" + userId + "&token=" + token;
		// request code 2: comment list
		requestDataByGet(Url.BASEURL + Url.DUIHUANCOMMENT + params, 2);
	}

	/**
	 * 获取信息
	 */
	private void getData() {
		// Right-to-buy starts selected. Either buy button changes this selection and sets Okflag.
		left.setImageResource(R.mipmap.img_gk_right_black);
		right.setImageResource(R.mipmap.img_gk_shop);
		tv_righttobuy.setSelected(true);
		tv_addtoshop.setSelected(false);

		SharedPreferences sp = getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
		// Empty strings are used when no login is stored, and they are sent as is in every request
		// URL.
		memberId = sp.getString("userId", "");
		token = sp.getString("token", "");
		Intent intent = getIntent();

		NewProductEntity product = (NewProductEntity) intent.getSerializableExtra("allproduct");
		LogUtil.i(TAG, "product" + product);
		// Intent price shown until the QINGQIUPIC reply replaces it with the first standard's
		// price.
		preProductPrice = new BigDecimal(Double.valueOf(product.getProductPrice()).doubleValue());
		detailName = product.getProductName();
		productId = product.getProductId();
		// productId must be set first, because the product-info, standards, follow and comment
		// URLs all use it.
		postOldProductPic(productId);

		tv_commoditydetail_name.setText(product.getProductName());
	}

	private void postOldProductPic(String productId) {
		// The query string is appended straight to the base and path constants, so those constants
		// must end where parameters can begin.
		String productURL = Url.BASEURL + Url.PRODUCTINFOURL + "memberId=" + memberId + "&productId=" + productId + "&token=" + token;
		LogUtil.i(TAG, "详情的productURL=====" + productURL);
		HttpUtils httpUtils = new HttpUtils();
		// Cache expiry is set to 1000 for this request so repeated visits get close to fresh data.
		httpUtils.configCurrentHttpCacheExpiry(1000);

		httpUtils.send(HttpRequest.HttpMethod.GET, productURL, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 获取json字串
				MemberObj mo = GsonUtil.json2Bean(responseInfo.result, MemberObj.class);
				// Logging mo.toString() needs a non-null bean; the parsed object is handed to the
				// handler unchecked.
				LogUtil.i(TAG, "详情页面请求的MemberObj===" + mo.toString());
				Message msg = new Message();
				msg.what = NewProductDetailActivity.QINGQIUPIC;
				msg.obj = mo;
				handler.sendMessage(msg);

			}

			@Override
			public void onFailure(HttpException e, String s) {
				// Any transport failure shows the same parse-failure toast, and the page keeps the
				// intent data.
				T.showLong(context, "后台数据解析失败！");
			}
		});
	}


	/**
	 * Popup widgets, created afresh in each initPopuplWindow call.
	 */
	private Button btn_commdity_submit;
	private ImageView iv_reduce;
	private ImageView iv_add;
	private TextView tv_commodity_count;
	private ListView popu_listview;
	private View view_pop;
	private PopupListAdapter popupListAdapter;
	private List<JustBuyProinfo> productStandards;
	private PopupWindow popupWindow;
	private String productId;
	private String memberId;
	private String token;
	/**
	 * Unit price, first from the intent, then from the first standard.
	 */
	private BigDecimal preProductPrice;
	private String standardCode;
	/**
	 * Total for the chosen standard and quantity; it is sent to the confirm endpoint.
	 */
	private BigDecimal sumProduct;
	private int Okflag;//1.立即购买2.加入购物车
	/**
	 * Standard chosen in the popup. It is reset to null on each buy or cart tap so a new popup
	 * starts with nothing chosen.
	 */
	private JustBuyProinfo justBuyProinfo;
	private int attentionFlag;
	/**
	 * Replaced on every comment reply, and stays null until the first reply is parsed.
	 */
	private ArrayList<ExchangeComment> exchangeComments;
	private String productStandardName = null;
	private String detailImgUrl;
	private String detailName;

	/**
	 * The single onClick below dispatches all these views by id.
	 */
	protected void setListener() {

		left.setOnClickListener(this);
		right.setOnClickListener(this);
		iv_commoditydetail_collect.setOnClickListener(this);
		iv_commoditydetail_collect_select.setOnClickListener(this);
		ll_morecomment.setOnClickListener(this);
		tv_addtoshop.setOnClickListener(this);
		tv_righttobuy.setOnClickListener(this);
		ll_comment.setOnClickListener(this);
		iv_commoditydetail_kefu.setOnClickListener(this);
	}

	private TextView tv_nomommnet;

	private void initViews() {
		iv_userpic_comment = getImageView(R.id.iv_userpic_comment);
		v_commodity_detail = findViewById(R.id.v_commodity_detail);
		sv_commodity_detail = (ScrollView) findViewById(R.id.sv_commodity_detail);
		iv_commoditydetail_collect = getImageView(R.id.iv_commoditydetail_collect);
		iv_commoditydetail_collect_select = getImageView(R.id.iv_commoditydetail_collect_select);
		tv_commoditydetail_name = getTextView(R.id.tv_commoditydetail_name);
		tv_commoditydetail_price = getTextView(R.id.tv_commoditydetail_price);
		iv_commoditydetail_pic1 = getImageView(R.id.iv_commoditydetail_pic1);
		iv_commoditydetail_bigpic = getImageView(R.id.iv_commoditydetail_bigpic);
		list_commoditydetail_bigpic = getListView(R.id.list_commoditydetail_bigpic);
		iv_commoditydetail_kefu = getImageView(R.id.iv_commoditydetail_kefu);
		left = getImageView(R.id.left);
		right = getImageView(R.id.right);
		tv_comment_name = getTextView(R.id.tv_comment_name);
		tv_comment_content = getTextView(R.id.tv_comment_content);
		ll_morecomment = getLinearLayout(R.id.ll_morecomment);
		tv_commentcount = getTextView(R.id.tv_commentcount);
		tv_addtoshop = getTextView(R.id.tv_addtoshop);
		tv_righttobuy = getTextView(R.id.tv_righttobuy);
		ll_commodity = getLinearLayout(R.id.ll_commodity);
		ll_comment = getRelativeLayout(R.id.ll_comment);
		ratingBar_exchange = (RatingBar) findViewById(R.id.ratingBar_exchange);
		tv_nomommnet = getTextView(R.id.tv_nomommnet);
	}

	@Override
	public boolean getIntentValue() {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_commoditydetail_kefu:
				DiolagUtil.showConfirmDiolag(context,"000-0000000");
				break;
			case R.id.left:
				finish();
				break;
			case R.id.iv_commoditydetail_collect_select:
				// request code 5: remove attention
				requestDataByGet(Url.BASEURL + Url.PINJIANDELETE + "memberId=" + memberId + "&productFlag=2&productIds=" + productId + "&token=" + token, 5);
				break;
			case R.id.iv_commoditydetail_collect:
				// SUCCESS_ATTENTION equals 1, which is the request code that routes the reply to
				// processAttentionData.
				String params = "memberId=" + memberId + "&productId=" + productId + "&standardCode=" + standardCode + "&token=" + token;
				requestDataByGet(Url.BASEURL + Url.DUIHUANATTENTION + params, SUCCESS_ATTENTION);
				break;
			case R.id.right:
				Intent intent3 = new Intent(context, ShopCartActivity.class);
				startActivity(intent3);
				break;
			case R.id.tv_addtoshop:
				tv_righttobuy.setSelected(false);
				tv_addtoshop.setSelected(true);
				// Okflag 2 makes the popup's submit button add to the cart rather than buy.
				Okflag = 2;
				// Clearing the choice forces the user to pick a standard in the new popup before
				// submitting.
				if (justBuyProinfo != null) {
					justBuyProinfo = null;
				}
				postShuju(productId);
				break;
			case R.id.tv_righttobuy:
				tv_righttobuy.setSelected(true);
				tv_addtoshop.setSelected(false);
				// Okflag 1 makes the submit button go through the confirm request to order
				// submission.
				Okflag = 1;
				if (justBuyProinfo != null) {
					justBuyProinfo = null;
				}
				postShuju(productId);
				break;
			case R.id.ll_morecomment:
				// Taps before the comment reply has arrived do nothing.
				if (exchangeComments == null) {
					break;
				}
				Intent intent = new Intent(context, MoreCommentActivity.class);
				intent.putExtra("lists", exchangeComments);
				startActivity(intent);
				break;
		}
	}

	/**
	 * The requestCode only picks the parser for the reply: 1 is follow, 2 is comments, 5 is
	 * unfollow. Any other code is logged and dropped.
	 */
	public void requestDataByGet(String url, final int requestCode) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				T.showLong(context, "后台数据解析失败！");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.i(responseInfo.result);
				// These cases are request codes and are separate from the handler's message codes.
				switch (requestCode) {
					case 1:
						processAttentionData(responseInfo.result);
						break;
					case 2:
						processCommentData(responseInfo.result);
						break;
					case 5:
						processDeleteData(responseInfo.result);
						break;
				}
			}
		});
	}

	/**
	 * The reply must hold success, resultCode and resultMessage; a missing key throws
	 * JSONException, which is printed, and no message is posted.
	 */
	private void processCommentData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean isSuccess = jsonObject.getBoolean("success");
			String resultCode = jsonObject.getString("resultCode");
			String resultMessage = jsonObject.getString("resultMessage");
			Message message = Message.obtain();
			// The list is replaced before the success check, so a failed reply leaves an empty
			// list, not the previous comments.
			exchangeComments = new ArrayList<ExchangeComment>();
			if (isSuccess) {
				JSONObject result1 = jsonObject.getJSONObject("result");
				JSONArray productComments = result1.getJSONArray("productComments");
				// Each comment object is converted back to text and mapped to ExchangeComment
				// through Gson.
				for (int i = 0; i < productComments.length(); i++) {
					JSONObject json = productComments.getJSONObject(i);
					ExchangeComment exchangeComment = GsonUtil.json2Bean(json.toString(), ExchangeComment.class);
					exchangeComments.add(exchangeComment);
				}
				message.what = SUCCESS_COMMENT;
			} else {
				message.what = FAIL_COMMENT;
				message.obj = resultMessage;
			}
			// Sent on both outcomes so the handler always updates the comment section after a
			// parsed reply.
			handler.sendMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps the unfollow reply to SUCCESS_DELETE or FAIL_DELETE; a JSON error posts nothing.
	 */
	private void processDeleteData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean isSuccess = jsonObject.getBoolean("success");
			String resultMessage = jsonObject.getString("resultMessage");
			Message message = Message.obtain();
			if (isSuccess) {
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
	 * Maps the follow reply to SUCCESS_ATTENTION or FAIL_ATTENTION.
	 */
	public void processAttentionData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean isSuccess = jsonObject.getBoolean("success");
			String resultMessage = jsonObject.getString("resultMessage");
			Message message = Message.obtain();

			if (isSuccess) {
				message.what = SUCCESS_ATTENTION;
			} else {
				message.what = FAIL_ATTENTION;
			}
			// Both outcomes carry the server message, which the handler shows as a toast.
			message.obj = resultMessage;
			handler.sendMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes one cart row into the local database opened for this user. A row that already exists
	 * is left as it is, and its count is not raised.
	 */
	private void addShopCar(String userid, String id, BigDecimal price, int num, String picurl, String pname, String standard, String standardCode, int isIntegralGive) {
		List<Shop> list = null;
		DBManager dbManager = new DBManager(context, userid);
		// A row matches on product id, user id and standard code together, so another standard of
		// the same product gets its own row.
		Boolean queryByMwIdMwEmp = dbManager.queryByProductId(new String[]{id, userid, standardCode});
		if (queryByMwIdMwEmp) {
			T.showLong(context, "已加入购物车");
		} else {
			Shop shop = new Shop();
			shop.setMw_emp("");
			shop.setMw_name(pname);
			shop.setMw_imgurl(picurl);
			// The price is stored as the double's text, for example 500 becomes "500.0".
			shop.setMw_price("" + price.doubleValue());
			shop.setNw_count(num);
			shop.setIsedit(0);
			shop.setCb_xuan(0);
			shop.setUserid(userid);
			shop.setProductId(id);
			shop.setStandard(standard);
			shop.setStandardCode(standardCode);
			shop.setIntegralFlag(isIntegralGive);
			list = new ArrayList<Shop>();
			list.add(shop);
			dbManager.add(list);
			T.showShort(context, "已加入购物车");
		}
	}

	@SuppressWarnings("deprecation")
	private void initPopuplWindow() {
		View view = View.inflate(context, R.layout.item_popuview, null);
        /* 创建popupwindow实例 */
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, getScreenHeight() - getStatusBarHeight(), true);
		popupWindow.setFocusable(false);
		popupWindow.setAnimationStyle(R.style.AnimationPreview);

		view_pop = view.findViewById(R.id.btn_top);// 弹出框的上半部分

		popu_listview = (ListView) view.findViewById(R.id.popu_listview);// 选择商品规格的列表

		iv_reduce = (ImageView) view.findViewById(R.id.iv_reduce);// 减少数量
		iv_add = (ImageView) view.findViewById(R.id.iv_add);// 增加数量
		tv_commodity_count = (TextView) view.findViewById(R.id.tv_commodity_count);// 数量
		btn_commdity_submit = (Button) view.findViewById(R.id.btn_commdity_submit);// 确定

		popupWindow.setFocusable(true);
		// Focus together with a background drawable lets the popup receive key events and close on
		// outside taps.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The adapter and the item-click loop below share productStandards, so the isXuan flags
		// set there are what the list draws.
		popupListAdapter = new PopupListAdapter(productStandards,context);
		popu_listview.setAdapter(popupListAdapter);

		popu_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the tapped standard is marked chosen; every other standard is unmarked, so
				// one row shows as selected.
				justBuyProinfo = productStandards.get(position);
				for (JustBuyProinfo jj : productStandards) {
					if (jj.equals(justBuyProinfo)) {
						jj.setIsXuan(true);
					} else {
						jj.setIsXuan(false);
					}
				}
				popupListAdapter.notifyDataSetChanged();
			}
		});

		iv_reduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String count = tv_commodity_count.getText().toString();
				// The count never drops below 1: "1" stays 1 and "3" becomes 2.
				if ("1".equals(count)) {
					tv_commodity_count.setText(1 + "");
				} else {
					Integer integer = Integer.valueOf(count);
					tv_commodity_count.setText((integer - 1) + "");
				}
			}
		});

		iv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String count = tv_commodity_count.getText().toString();
				// Increases have no upper bound here; stock is checked only on submit.
				Integer integer = Integer.valueOf(count);
				tv_commodity_count.setText((integer + 1) + "");
			}
		});
		btn_commdity_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both modes need a chosen standard and a count no larger than its stock.
				popupWindow.setFocusable(true);
				if (Okflag == 1) {
					if (justBuyProinfo == null) {
						LogUtil.i(TAG, "justBuyProinfo+++++++" + String.valueOf(justBuyProinfo));
						T.showShort(context, "请选择规格");
					} else {
						int num = Integer.valueOf(tv_commodity_count.getText().toString());
						// The total is the unit price times the quantity, for example 500 * 3 =
						// 1500 or 500.5 * 3 = 1501.5.
						sumProduct = new BigDecimal(justBuyProinfo.getProductStandardPrice()).multiply(new BigDecimal(num));
						int acount = Integer.valueOf(justBuyProinfo.getAmount());
						// The stock comes from the standard's amount text, for example an amount
						// of "5" with a count of 6 shows the out-of-stock toast and sends nothing.
						if (num > acount) {
							T.showShort(context, "库存不足");
						} else {
							postData(memberId, sumProduct);
						}
					}
				} else if (Okflag == 2) {
					if (justBuyProinfo == null) {
						LogUtil.i(TAG, "justBuyProinfo+++++++" + String.valueOf(justBuyProinfo));
						T.showShort(context, "请选择规格");
					} else {
						String standard = justBuyProinfo.getProductStandard();
						String standardCode2 = justBuyProinfo.getProductStandardCode();
						BigDecimal price = new BigDecimal(Double.valueOf(justBuyProinfo.getProductStandardPrice()).doubleValue());
						// The cart path works out its price and stock from the chosen standard,
						// like the buy path, then closes the popup itself after writing the row.
						int num = Integer.valueOf(tv_commodity_count.getText().toString());
						int acount = Integer.valueOf(justBuyProinfo.getAmount());
						if (num > acount) {
							T.showShort(context, "库存不足");
						} else {
							addShopCar(memberId, productId, price, num, detailImgUrl, detailName, standard, standardCode2, integralFlag);
							popupWindow.dismiss();
							popupWindow = null;
						}
					}
				}
			}
		});
		view_pop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup's upper area acts as a close button. Clearing the field tells
				// onKeyDown and the QUEREN branch that no popup is open.
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}

	public int getStatusBarHeight() {
		// Looks up the platform's status bar dimension and returns 0 if it is not defined.
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	private void postShuju(String productId) {
		// Fetches the product's standards. A reply that Gson cannot map to an object is dropped,
		// so no popup opens.
		String productURL = Url.BASEURL + Url.JUSTBUYURL + "productId=" + productId+ "&memberId=" + memberId+"&token="+token;
		HttpUtilsLocal.doGetAsyn(productURL, new HttpUtilsLocal.CallBack() {
			@Override
			public void onRequestComplete(String result) {
				// 获取json字串
				JustBuyObj justBuyObj = GsonUtil.json2Bean(result, JustBuyObj.class);
				if (justBuyObj == null) {
					return;
				}
				JustBuyResult justBuyResult = justBuyObj.getResult();
				Message message = new Message();
				message.what = NewProductDetailActivity.LIJIGOUMAI;
				message.obj = justBuyResult;
				handler.sendMessage(message);
				LogUtil.i(TAG, "立即购买的结果++++" + result);
			}
		});
	}

	/**
	 * sumProduct is sent as a plain number in the query string. The result triggers the QUEREN
	 * branch, which opens order submission.
	 */
	private void postData(String memberId, BigDecimal sumProduct) {
		String productURL = Url.BASEURL + Url.CONFIRMURL + "memberId=" + memberId + "&sumProduct=" + sumProduct+"&token="+token;
		HttpUtilsLocal.doGetAsyn(productURL, new HttpUtilsLocal.CallBack() {
			@Override
			public void onRequestComplete(String result) {
				LogUtil.i(TAG, "确认接口的结果++++" + result);
				// 获取json字串
				ConfirmObj co = GsonUtil.json2Bean(result, ConfirmObj.class);
				// A reply that does not map to ConfirmObj is dropped, so no order screen opens and
				// the popup stays open.
				if (co == null) {
					return;
				}
				ConfirmResult cr = co.getResult();
				Message message = new Message();
				message.what = NewProductDetailActivity.QUEREN;
				message.obj = cr;
				handler.sendMessage(message);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null) {
			popupWindow.setFocusable(true);
			popupWindow.dismiss();
			popupWindow = null;
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressWarnings("deprecation")
	private int getScreenHeight() {
		// Full display height in pixels, taken from the deprecated Display call.
		return getWindowManager().getDefaultDisplay().getHeight();
	}

	/**
	 * Picture list adapter backed by imgURL2. Rows carry no item objects or ids.
	 */
	class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imgURL2.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// Rows are reused through a ViewHolder in the tag, so only the image URL changes per
			// position.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.image_item, null);
				holder.photoView = (ImageView) convertView.findViewById(R.id.item_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			imageLoader.displayImage(imgURL2.get(position), holder.photoView, ImageLoaderOptions.options);
			return convertView;
		}

		class ViewHolder {
			ImageView photoView;
		}
	}

}
