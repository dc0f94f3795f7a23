/*
 * Shows the detail page for one product passed in through the intent, then lets the user follow or
 * unfollow it, read its comments, and pick a standard and count in a bottom popup. Choosing "add
 * to shop" writes the pick to the local cart database, while "right to buy" moves on to the
 * confirm screen. Every network callback wraps its parsed result in a Message whose what code
 * picks a branch in one Handler, and only that Handler touches the views. The member id and token
 * come from the "identity.xml" preferences, and the popup's chosen standard is held in
 * justBuyProinfo. Okflag decides what the popup's submit button does.
 */
package com.welnono.mtha_app_android.activity;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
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
import com.welnono.mtha_app_android.bean.member.Product;
import com.welnono.mtha_app_android.constants.GKUrl;
import com.welnono.mtha_app_android.database.DBManager;
import com.welnono.mtha_app_android.util.ActivityUtil;
import com.welnono.mtha_app_android.util.BitmapUtil;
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

public class CommodityDetailActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "CommodityDetailActivity";
    /**
     * Handler message codes. They are separate from the request codes 1, 2 and 5 that
     * requestDataByGet uses to choose a response parser.
     */
    private static final int SUCCESS_ATTENTION = 1;
    private static final int FAIL_ATTENTION = 2;
    private static final int SUCCESS_DELETE = 3;
    private static final int FAIL_DELETE = 4;
    private static final int SUCCESS_COMMENT = 5;
    private static final int FAIL_COMMENT = 6;
    private static final int LIJIGOUMAI = 7;
    private static final int QUEREN = 8;
    private static final int QINGQIUPIC = 9;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageView left, right, iv_commoditydetail_collect, iv_commoditydetail_kefu, iv_userpic_comment, iv_commoditydetail_pic1, iv_commoditydetail_bigpic, iv_reduce, iv_add, iv_commoditydetail_collect_select;
    private ScrollView sv_commodity_detail;
    private LinearLayout ll_morecomment, ll_commodity, ll_comment;
    private TextView tv_commoditydetail_name, tv_commoditydetail_price, tv_commodity_count, tv_comment_name, tv_comment, tv_commentcount, tv_addtoshop, tv_righttobuy;
    private String productId;         //产品id
    private String standardCode;      //规格编号
    /**
     * Set from the detail response. A value of 1 shows the selected collect icon, and any other
     * value shows the unselected one.
     */
    private int attentionFlag;      //关注的标志
    private String memberId;
    private String token;
    /**
     * First set from the intent's product price, then replaced by the first standard's price once
     * the detail response arrives.
     */
    private BigDecimal preProductPrice;
    /**
     * Replaced by a new list on every comment response, even a failed one, so it is null only
     * until the first response is parsed.
     */
    private ArrayList<ExchangeComment> exchangeComments;
    private String detailImgUrl;         //接收详情图片链接
    private String detailName;         //接收详情名字
    private View v_commodity_detail;
    private Handler handler;
    private RatingBar ratingBar_exchange;
    private PopupWindow popupWindow;
    private View view_pop;
    /**
     * The standard tapped in the popup. It stays null until a row is tapped and is cleared
     * whenever either buy button is pressed, so a new popup never reuses an old pick.
     */
    private JustBuyProinfo justBuyProinfo;
    /**
     * Set to 1 by the right-to-buy button and to 2 by the add-to-shop button. The submit handler
     * reads it to choose between the confirm request and the cart insert.
     */
    private int Okflag;
    private ListView popu_listview;
    /**
     * The standards from the latest LIJIGOUMAI response. They back the popup list and carry the
     * selection flag that the row click sets.
     */
    private List<JustBuyProinfo> productStandards;
    private PopupListAdapter popupListAdapter;
    private Button btn_commdity_submit;
    /**
     * The selected standard's price times the count, sent to the confirm endpoint.
     */
    private BigDecimal sumProduct;
    private String productStandardName = null;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_commodity_detail);
    }


    @Override
    public void setupView() {
        // Created before anything else in setupView because getData starts a request whose
        // callback posts to this handler. A Handler built with no arguments runs its messages on
        // the thread that created it, so all view changes below happen there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A fresh popup is built for every response, so the count text and the list
                // adapter start over each time a buy button is pressed.
                if (msg.what == LIJIGOUMAI) {
                    //展示Popuwindow
                    JustBuyResult justBuyResult = (JustBuyResult) msg.obj;
                    productStandards = justBuyResult.getProductStandards();
                    initPopuplWindow();
                    // The popup is anchored at the bottom of the window, using ll_commodity only
                    // to reach the window.
                    popupWindow.showAtLocation(ll_commodity, Gravity.BOTTOM, 0, 0);
                } else if (msg.what == QUEREN) {
                    //消除popuwindow
                    if (popupWindow == null) {
                        return;
                    }
                    popupWindow.dismiss();
                    popupWindow = null;
                    ConfirmResult obj = (ConfirmResult) msg.obj;
                    // Builds a one-item list from the chosen standard. The count is read from the
                    // popup's counter view, which stays referenced after dismiss.
                    List<MemberWine> mmList = new ArrayList<MemberWine>();
                    MemberWine memberWine = new MemberWine();
                    memberWine.setMw_name(justBuyProinfo.getProdcutName());
                    memberWine.setProductId(justBuyProinfo.getProductId());
                    memberWine.setStandard(justBuyProinfo.getProductStandard());
                    memberWine.setStandardCode(justBuyProinfo.getProductStandardCode());
                    memberWine.setMw_price(justBuyProinfo.getProductStandardPrice());
                    memberWine.setNw_count(Integer.valueOf(tv_commodity_count.getText().toString()));
                    memberWine.setMw_imgurl(detailImgUrl);
                    mmList.add(memberWine);

                    Intent intent = new Intent(CommodityDetailActivity.this, ConfirmActivity.class);
                    // List is not Serializable as a type, so the cast picks the putExtra overload
                    // that takes a Serializable. The list object itself is an ArrayList.
                    intent.putExtra("shopCarWines", (Serializable) mmList);
                    startActivity(intent);
                } else if (msg.what == QINGQIUPIC) {
                    MemberObj mm = (MemberObj) msg.obj;
                    LogUtil.i(TAG, "详情页面请求的=====" + mm);
                    // The first standard's price replaces the list price. The format drops the
                    // decimals and groups thousands, so 12345.6 shows as "12,346" under
                    // DecimalFormat's default half-even rounding.
                    preProductPrice = new BigDecimal(Double.valueOf(mm.getResult().getProductStandards().get(0).getProductStandardPrice()).doubleValue());
                    DecimalFormat nf = new DecimalFormat("#,###");
                    String s = nf.format(preProductPrice);
                    // Keeps the first standard's code, which the follow request sends.
                    standardCode = mm.getResult().getProductStandards().get(0).getProductStandardCode();
                    attentionFlag = mm.getResult().getAttentionFlag();
                    tv_commoditydetail_price.setText("￥" + s);
                    if (attentionFlag == 1) {
                        iv_commoditydetail_collect.setVisibility(View.GONE);
                        iv_commoditydetail_collect_select.setVisibility(View.VISIBLE);
                    } else {
                        iv_commoditydetail_collect.setVisibility(View.VISIBLE);
                        iv_commoditydetail_collect_select.setVisibility(View.GONE);
                    }
                    // Reads entries 0 and 1 of the picture list, so the detail response has to
                    // carry at least two pictures.
                    final String imgType1 = mm.getResult().getProPics().get(0).getPicType();
                    final String imgType2 = mm.getResult().getProPics().get(1).getPicType();
                    String imgURL1 = mm.getResult().getProPics().get(0).getPicUrl();
                    String imgURL2 = mm.getResult().getProPics().get(1).getPicUrl();
                    int screenWidth = ActivityUtil.getScreenWidth(CommodityDetailActivity.this);
                    // The first picture view is stretched to the screen width and may grow up to
                    // twice that height, for example 2160 for a 1080 px screen.
                    ViewGroup.LayoutParams lp = iv_commoditydetail_pic1.getLayoutParams();
                    lp.width = screenWidth;
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    iv_commoditydetail_pic1.setLayoutParams(lp);
                    iv_commoditydetail_pic1.setMaxWidth(screenWidth);
                    iv_commoditydetail_pic1.setMaxHeight(screenWidth * 2);
                    //大图
                    ViewGroup.LayoutParams lp1 = iv_commoditydetail_bigpic.getLayoutParams();
                    lp1.width = screenWidth;
                    lp1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // The type label picks the path. A "中图" picture is shown directly in the first
                    // view, while a "大图" picture is loaded as a bitmap first so the big view can
                    // be sized from its aspect ratio.
                    if (imgType1.equals("中图")) {
                        imageLoader.displayImage(imgURL1, iv_commoditydetail_pic1, ImageLoaderOptions.options);
                    } else if (imgType1.equals("大图")) {
                        ImageLoader.getInstance().loadImage(imgURL1, ImageLoaderOptions.options_bitmap, new SimpleImageLoadingListener() {
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                int screenWidth = ActivityUtil.getScreenWidth(CommodityDetailActivity.this);
                                ViewGroup.LayoutParams lp = iv_commoditydetail_bigpic.getLayoutParams();
                                lp.width = screenWidth;
                                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                iv_commoditydetail_bigpic.setLayoutParams(lp);
                                iv_commoditydetail_bigpic.setMaxWidth(screenWidth);
                                int width = loadedImage.getWidth();
                                int height = loadedImage.getHeight();
                                // Scales the height to keep the image's aspect ratio at full
                                // screen width. An 800 x 1200 image on a 1080 px screen gives 1080
                                // * 1200 / 800 = 1620.
                                int i = screenWidth * height / width;
                                iv_commoditydetail_bigpic.setMaxHeight(i);
                                iv_commoditydetail_bigpic.setImageBitmap(loadedImage);
                            }
                        });
                    }
                    // The second picture goes through the same type dispatch, so a "中图" second
                    // picture is drawn into the same first view as a "中图" first picture.
                    if (imgType2.equals("中图")) {
                        imageLoader.displayImage(imgURL2, iv_commoditydetail_pic1, ImageLoaderOptions.options);
                    } else if (imgType2.equals("大图")) {
                        ImageLoader.getInstance().loadImage(imgURL2, ImageLoaderOptions.options_bitmap, new SimpleImageLoadingListener() {
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                int screenWidth = ActivityUtil.getScreenWidth(CommodityDetailActivity.this);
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
                    T.showLong(context, "稍后再试!");
                } else if (msg.what == SUCCESS_COMMENT) {
                    // An empty list comes from a successful response with no comments. It hides
                    // the comment block and the more link.
                    if (exchangeComments.size() == 0) {
                        ll_comment.setVisibility(View.GONE);
                        ll_morecomment.setVisibility(View.GONE);
                        tv_comment.setText("暂无评论!");
                    } else {
                        ll_comment.setVisibility(View.VISIBLE);
                        // Only the first comment is shown. Its member level picks the avatar icon,
                        // and a level matching none of the four keeps whatever icon the view
                        // already had.
                        String userLevel = exchangeComments.get(0).getUserLevel();
                        if ("普通会员".equals(userLevel)) {
                            Bitmap bitmap = BitmapUtil.readBitMap(context, R.mipmap.img_comment_nomal);
                            iv_userpic_comment.setImageBitmap(bitmap);
                        } else if ("金卡会员".equals(userLevel)) {
                            Bitmap bitmap = BitmapUtil.readBitMap(context, R.mipmap.img_comment_jinka);
                            iv_userpic_comment.setImageBitmap(bitmap);
                        } else if ("白金卡会员".equals(userLevel)) {
                            Bitmap bitmap = BitmapUtil.readBitMap(context, R.mipmap.img_comment_baijin);
                            iv_userpic_comment.setImageBitmap(bitmap);
                        } else if ("VIP会员".equals(userLevel)) {
                            Bitmap bitmap = BitmapUtil.readBitMap(context, R.mipmap.img_comment_vip);
                            iv_userpic_comment.setImageBitmap(bitmap);
                        }
                        tv_comment_name.setText(exchangeComments.get(0).getProductUserName());
                        String productCommentRecord = exchangeComments.get(0).getProductCommentRecord();
                        // An empty or missing score becomes "0", so the rating bar shows 0 instead
                        // of Float.valueOf throwing on the empty string.
                        if ("".equals(productCommentRecord) || productCommentRecord == null) {
                            productCommentRecord = "0";
                        }
                        Float aFloat = Float.valueOf(productCommentRecord);
                        ratingBar_exchange.setRating(aFloat);
                        tv_comment.setText(exchangeComments.get(0).getProductCommentContent());
                        // Shows the total number of parsed comments, for example "(3条)" for three.
                        tv_commentcount.setText("(" + exchangeComments.size() + "条)");
                    }
                } else if (msg.what == FAIL_COMMENT) {
                    String message = (String) msg.obj;
                    ll_comment.setVisibility(View.GONE);
                    ll_morecomment.setVisibility(View.GONE);
                    tv_comment.setText("暂无评论!");
                }
            }
        };
        // Views must be found before getData sets their images and text, and before setListener
        // attaches to them.
        initViews();
        getData();
        setListener();
        //请求评论
        SharedPreferences sp = getSharedPreferences("identity.xml", MODE_PRIVATE);
        String userId = sp.getString("userId", "");
        String token = sp.getString("token", "");
        String params = "commentproductId=" + productId + "&memberId=" + userId + "&token=" + token;
        requestDataByGet(GKUrl.BASEURL + GKUrl.DUIHUANCOMMENT + params, 2);
    }

    /**
     * Sets the title bar icons and makes right-to-buy the selected button by default. The intent
     * must carry a Product under "allproduct", since its price is read without a null check.
     */
    private void getData() {
        left.setImageResource(R.mipmap.img_gk_right_black);
        right.setImageResource(R.mipmap.img_gk_shop);
        tv_righttobuy.setSelected(true);
        tv_addtoshop.setSelected(false);
        SharedPreferences sp = getSharedPreferences("identity.xml", MODE_PRIVATE);
        memberId = sp.getString("userId", ""); //读取用户id
        token = sp.getString("token", "");
        Product product = (Product) getIntent().getSerializableExtra("allproduct");
        LogUtil.i(TAG, "product" + product);
        // The list price goes through a double, so a price string such as "19.9" becomes the
        // double's exact binary value rather than exactly 19.9.
        preProductPrice = new BigDecimal(Double.valueOf(product.getProductPrice()).doubleValue());
        detailImgUrl = product.getProductPic();
        detailName = product.getProductName();
        productId = product.getProductId();
        // Starts the detail request before the name is shown. Its result comes back later as
        // QINGQIUPIC.
        postOldProductPic(productId);
        tv_commoditydetail_name.setText(product.getProductName());
    }

    /**
     * Sends the member id, product id and token as query parameters. A null result is only logged,
     * so the price, pictures and follow icon keep their layout defaults.
     */
    private void postOldProductPic(final String productId) {
        String productURL = GKUrl.BASEURL + GKUrl.PRODUCTINFOURL + "memberId=" + memberId + "&productId=" + productId + "&token=" + token;
        // the token is left out of the log
        LogUtil.i(TAG, "详情的productURL=====" + GKUrl.BASEURL + GKUrl.PRODUCTINFOURL + "memberId=" + memberId + "&productId=" + productId);
        HttpUtilsLocal.doGetAsyn(productURL, new HttpUtilsLocal.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                LogUtil.i(TAG, "详情页面请求的result=====" + result);
                if (result != null) {
                    // The parsed object is posted without a null check, so the QINGQIUPIC branch
                    // assumes it parsed.
                    MemberObj mo = GsonUtil.json2Bean(result, MemberObj.class);
                    Message message = new Message();
                    message.what = QINGQIUPIC;
                    message.obj = mo;
                    handler.sendMessage(message);
                } else {
                    LogUtil.i(TAG, "详情页面请求数据失败===" + result);
                }
            }
        });
    }


    /**
     * Both collect icons share this listener. The layout shows only one of them at a time, which
     * decides whether a tap follows or unfollows.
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

    /**
     * Each field is bound once here. The popup's views are bound separately in initPopuplWindow
     * each time a popup is built.
     */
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
        iv_commoditydetail_kefu = getImageView(R.id.iv_commoditydetail_kefu);
        left = getImageView(R.id.left);
        right = getImageView(R.id.right);
        tv_comment_name = getTextView(R.id.tv_comment_name);
        tv_comment = getTextView(R.id.tv_comment);
        ll_morecomment = getLinearLayout(R.id.ll_morecomment);
        tv_commentcount = getTextView(R.id.tv_commentcount);
        tv_addtoshop = getTextView(R.id.tv_addtoshop);
        tv_righttobuy = getTextView(R.id.tv_righttobuy);
        ll_commodity = getLinearLayout(R.id.ll_commodity);
        ll_comment = getLinearLayout(R.id.ll_comment);
        ratingBar_exchange = (RatingBar) findViewById(R.id.ratingBar_exchange); //等级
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
        // Dispatches by view id. The two buy buttons differ only in the selection state and the
        // Okflag they set before asking for the standards.
        switch (view.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.iv_commoditydetail_kefu:
                DiolagUtil.showConfirmDiolag(this, "010-00000000");
                break;
            // Sends the cancel-follow request with productFlag=2 and the product id in productIds.
            // Request code 5 routes the answer to processDeleteData.
            case R.id.iv_commoditydetail_collect_select:
                //取消关注
                requestDataByGet(GKUrl.BASEURL + GKUrl.PINJIANDELETE + "memberId=" + memberId + "&productFlag=2&productIds=" + productId + "&token=" + token, 5);
                break;
            case R.id.iv_commoditydetail_collect:
                // The follow request includes standardCode, which is null until the detail
                // response has arrived.
                String params = "memberId=" + memberId + "&productId=" + productId + "&standardCode=" + standardCode + "&token=" + token;
                requestDataByGet(GKUrl.BASEURL + GKUrl.DUIHUANATTENTION + params, 1);
                break;
            case R.id.right:
                Intent intent3 = new Intent(this, ShopCartActivity.class);
                startActivity(intent3);
                break;
            case R.id.ll_morecomment:
                // Does nothing until a comment response has been parsed. After that even an empty
                // list opens the more-comments screen.
                if (exchangeComments == null) {
                    break;
                }
                Intent intent = new Intent(this, MoreCommentActivity.class);
                intent.putExtra("lists", exchangeComments);
                startActivity(intent);
                break;
            case R.id.tv_addtoshop:
                tv_righttobuy.setSelected(false);
                tv_addtoshop.setSelected(true);
                Okflag = 2;
                // Either branch requests the standards again, so a new popup is built even when a
                // standard was already chosen.
                if (justBuyProinfo != null) {
                    justBuyProinfo = null;
                    postShuju(productId);
                } else {
                    postShuju(productId);
                }
                break;
            case R.id.tv_righttobuy:
                tv_righttobuy.setSelected(true);
                tv_addtoshop.setSelected(false);
                Okflag = 1;
                if (justBuyProinfo != null) {
                    justBuyProinfo = null;
                    postShuju(productId);
                } else {
                    postShuju(productId);
                }
                break;
        }
    }

    /**
     * Each call builds its own HttpUtils with a one-second cache expiry. Any transport failure
     * shows the same toast whatever the request was. On success the request code picks the parser:
     * 1 for follow, 2 for comments and 5 for cancel-follow, and other codes are ignored.
     */
    public void requestDataByGet(String url, final int requestCode) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(1000L);
        httpUtils.send(HttpRequest.HttpMethod.GET,
                url,
                null,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        T.showLong(CommodityDetailActivity.this, "后台数据解析失败！");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtil.i(responseInfo.result);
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
     * Requires the keys success, resultCode and resultMessage. A missing key or malformed JSON
     * ends in the catch block, and then no message is sent and the comment area keeps its layout
     * state.
     */
    private void processCommentData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultCode = jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            // Reset before the success check so the Handler never reads comments from an earlier
            // response.
            exchangeComments = new ArrayList<ExchangeComment>();
            if (isSuccess) {
                JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                JSONArray productComments = jsonObject1.getJSONArray("productComments");
                for (int i = 0; i < productComments.length(); i++) {
                    JSONObject jsonObject2 = productComments.getJSONObject(i);
                    // Each array entry is turned back into a string and mapped by Gson to one
                    // comment bean, in server order.
                    ExchangeComment exchangeComment = GsonUtil.json2Bean(jsonObject2.toString(), ExchangeComment.class);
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

    //处理取消关注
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
     * Unlike the cancel path, this attaches the server message to both outcomes because both
     * follow branches show it.
     */
    public void processAttentionData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            if (isSuccess) {
                message.what = SUCCESS_ATTENTION;
            } else {
                message.what = FAIL_ATTENTION;
            }
            message.obj = resultMessage;
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A row counts as already in the cart when the product id, user id and standard code all
     * match. A match only shows a toast, so the stored count is not raised.
     */
    private void addShopCar(String userid, String id, BigDecimal preProductPrice, int newcount, String imgurl, final String detailName, String standard, String standardCode) {
        DBManager dbManager = new DBManager(this, userid);
        Boolean aBoolean = dbManager.queryByProductId(new String[]{id, userid, standardCode});
        if (aBoolean) {
            T.showLong(context, "已加入购物车");
        } else {
            ArrayList<Shop> lists = new ArrayList<Shop>();
            Shop shop = new Shop();
            shop.setMw_emp("");
            shop.setMw_name(detailName);
            shop.setMw_imgurl(imgurl);
            // The price is stored as the double's string form, so 128 becomes "128.0".
            shop.setMw_price(preProductPrice.doubleValue() + "");
            shop.setNw_count(newcount);
            // New rows start with the edit and selection flags at 0.
            shop.setIsedit(0);
            shop.setCb_xuan(0);
            shop.setUserid(userid);
            shop.setProductId(id);
            shop.setStandard(standard);
            shop.setStandardCode(standardCode);
            lists.add(shop);
            dbManager.add(lists);
            T.showShort(context, "已加入购物车");
        }
    }

    /**
     * Rebuilds the popup and rebinds its views and listeners on every call. The window fills the
     * width and the screen height minus the status bar, for example 1920 - 63 = 1857.
     */
    private void initPopuplWindow() {
        View view = View.inflate(context, R.layout.item_popuview, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, getScreenHeight() - getStatusBarHeight(), true);
        //设置不自动消除PopuWindow
        popupWindow.setFocusable(false);
        popupWindow.setAnimationStyle(R.style.AnimationPreview);
        view_pop = view.findViewById(R.id.btn_top);
        popu_listview = (ListView) view.findViewById(R.id.popu_listview);
        iv_reduce = (ImageView) view.findViewById(R.id.iv_reduce);
        iv_add = (ImageView) view.findViewById(R.id.iv_add);
        tv_commodity_count = (TextView) view.findViewById(R.id.tv_commodity_count);
        btn_commdity_submit = (Button) view.findViewById(R.id.btn_commdity_submit);
        popupWindow.setFocusable(true);
        // A background drawable is set so the focusable popup can be dismissed by touches outside
        // it and the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupListAdapter = new PopupListAdapter(productStandards, CommodityDetailActivity.this);
        popu_listview.setAdapter(popupListAdapter);
        popu_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Marks only the tapped standard as chosen and clears the flag on all others. The
                // adapter is then refreshed to redraw the rows.
                justBuyProinfo = productStandards.get(i);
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
            public void onClick(View view) {
                String count = tv_commodity_count.getText().toString();
                // The count never goes below 1. "1" stays "1", and "3" becomes "2".
                if ("1".equals(count)) {
                    tv_commodity_count.setText("1");
                } else {
                    Integer integer = Integer.valueOf(count);
                    tv_commodity_count.setText((integer - 1) + "");
                }

            }
        });

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String count = tv_commodity_count.getText().toString();
                // Adds one with no upper limit. The stock check runs only on submit.
                Integer integer = Integer.valueOf(count);
                tv_commodity_count.setText((integer + 1) + "");
            }
        });

        btn_commdity_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.setFocusable(true);
                //提交数据
                if (Okflag == 1) {
                    if (justBuyProinfo == null) {
                        LogUtil.i(TAG, "justBuyProinfo+++++++" + String.valueOf(justBuyProinfo));
                        T.showShort(CommodityDetailActivity.this, "请选择规格");
                    } else {
                        int num = Integer.valueOf(tv_commodity_count.getText().toString());
                        // Total is price times count, for example 99.5 and 3 give 298.5. The popup
                        // stays open until the QUEREN message dismisses it.
                        sumProduct = new BigDecimal(justBuyProinfo.getProductStandardPrice()).multiply(new BigDecimal(num));
                        int acount = Integer.valueOf(justBuyProinfo.getAmount());
                        // The count is compared with the standard's stock, so a count of 3 against
                        // an amount of "2" is refused.
                        if (num > acount) {
                            T.showShort(CommodityDetailActivity.this, "库存不足");
                        } else {
                            postData(memberId, sumProduct);
                        }
                    }
                } else if (Okflag == 2) {
                    if (justBuyProinfo == null) {
                        LogUtil.i(TAG, "justBuyProinfo+++++++" + String.valueOf(justBuyProinfo));
                        T.showShort(CommodityDetailActivity.this, "请选择规格");
                    } else {
                        String standard = justBuyProinfo.getProductStandard();
                        String standardCode = justBuyProinfo.getProductStandardCode();
                        // The price again goes through a double before becoming the BigDecimal
                        // that addShopCar stores.
                        BigDecimal price = new BigDecimal(Double.valueOf(justBuyProinfo.getProductStandardPrice()).doubleValue());
                        int num = Integer.valueOf(tv_commodity_count.getText().toString());
                        int acount = Integer.valueOf(justBuyProinfo.getAmount());
                        if (num > acount) {
                            T.showShort(CommodityDetailActivity.this, "库存不足");
                        } else {
                            // Unlike the buy path, the popup closes right away because the cart
                            // insert is local.
                            addShopCar(memberId, productId, price, num, detailImgUrl, detailName, standard, standardCode);
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                    }
                }
            }
        });

        // Tapping the area above the sheet closes the popup, and the field is cleared so QUEREN
        // and the back key see it as closed.
        view_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
    }

    /**
     * Looks up the platform's status bar height resource by name and returns 0 when it is not
     * found, so the popup then uses the full screen height.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Requests the standards for the product. A null result or one Gson cannot parse only logs, so
     * no popup appears.
     */
    private void postShuju(String productId) {
        String productURL = GKUrl.BASEURL + GKUrl.JUSTBUYURL + "productId=" + productId + "&memberId=" + memberId + "&token=" + token;
        HttpUtilsLocal.doGetAsyn(productURL, new HttpUtilsLocal.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                if (result == null) {
                    LogUtil.i(TAG, "立即购买请求数据失败===" + result);
                    return;
                }
                JustBuyObj justBuyObj = GsonUtil.json2Bean(result, JustBuyObj.class);
                if (justBuyObj == null) {
                    LogUtil.i(TAG, "立即购买请求数据失败===" + result);
                    return;
                }
                JustBuyResult justBuyResult = justBuyObj.getResult();
                Message message = new Message();
                message.what = LIJIGOUMAI;
                message.obj = justBuyResult;
                handler.sendMessage(message);
                LogUtil.i(TAG, "立即购买的结果++++" + result);
            }
        });
    }

    /**
     * Sends the member id, the total in BigDecimal's string form, and the token. A null or
     * unparseable result is dropped, which leaves the popup open.
     */
    private void postData(String memberId, BigDecimal sumProduct) {
        String productURL = GKUrl.BASEURL + GKUrl.CONFIRMURL + "memberId=" + memberId + "&sumProduct=" + sumProduct + "&token=" + token;
        HttpUtilsLocal.doGetAsyn(productURL, new HttpUtilsLocal.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                LogUtil.i(TAG, "确认接口的结果++++" + result);
                if (result == null) {
                    return;
                }
                ConfirmObj co = GsonUtil.json2Bean(result, ConfirmObj.class);
                if (co == null) {
                    return;
                }
                ConfirmResult cr = co.getResult();
                Message message = new Message();
                message.what = QUEREN;
                message.obj = cr;
                handler.sendMessage(message);
            }
        });
    }

    //Popwindow消减
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // While a popup is open, back only closes it and returns false, so the activity stays
        // open. Otherwise the base class handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null) {
            popupWindow.setFocusable(true);
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    private int getScreenHeight() {
        // Uses the deprecated Display height in pixels as the base for the popup's height.
        return getWindowManager().getDefaultDisplay().getHeight();
    }
}
