/*
 * Shows one product's detail screen: three pages (product, detail, comments) in a ViewPager whose
 * title highlight follows the current page, a bottom bar for support call, favourite, share, cart,
 * add-to-cart and buy-now, and a bottom popup for choosing quantity and variant. Product data
 * comes from requestDetail, which runs on every onResume and after each variant pick, and
 * setDetail then fills the popup, favourite icon, cart badge and button colours from detailBean.
 * The add-to-cart and buy handlers set isAddCar just before opening the popup, and the popup's
 * confirm button uses it to choose between addShopcar and buyNow. Cart counts go through
 * ShopCarManager: this activity notifies it after a change and, as a registered listener, redraws
 * its own badge from the shared count.
 */
package com.welnono.mtha_app_android.youpin.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welnono.mtha_app_android.MaoTaiApplication;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.hailiao.view.ShareContentPopupWindow;
import com.welnono.mtha_app_android.mine.ui.login.LoginActivity;
import com.welnono.mtha_app_android.mine.util.SaveManager;
import com.welnono.mtha_app_android.mine.util.UserManager;
import com.welnono.mtha_app_android.shopcar.bean.ShopCarCalculationBean;
import com.welnono.mtha_app_android.shopcar.ui.SubmitOrderActivity;
import com.welnono.mtha_app_android.shopcar.util.ShopCarManager;
import com.welnono.mtha_app_android.shopcar.util.ShopDetailManager;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DataCleanManager;
import com.welnono.mtha_app_android.util.DataCollection;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.FragmentAdapter;
import com.welnono.mtha_app_android.util.KeyBoard;
import com.welnono.mtha_app_android.util.PermissionUtil;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.StringConstants;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.view.BadgeView;
import com.welnono.mtha_app_android.youpin.bean.ShopDetailBean;
import com.welnono.mtha_app_android.youpin.view.BackEditText;
import com.welnono.mtha_app_android.youpin.view.TagFlowLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * Registered with ShopCarManager in setListener and removed in onDestroy, so shopcarUpdate only
 * reaches this screen while it is alive.
 */
public class ShopDetailActivity extends BaseActivity implements ShopCarManager.ShopCarChangeListener {

    /**
     * tvTitles and viewTitles are parallel lists indexed by page position 0 to 2, in the same
     * order as fragments. setTitleSelect depends on all three lists lining up.
     */
    private List<TextView> tvTitles = new ArrayList<>();
    private List<View> viewTitles = new ArrayList<>();
    /**
     * Position 0 is the product page, 1 the detail page and 2 the comment page, matching the
     * positions the three title taps pass to setCurrentItem.
     */
    private List<Fragment> fragments = new ArrayList<>();// 用来装载Fragment

    private RelativeLayout rlShop;
    private RelativeLayout rlDetail;
    private RelativeLayout rlComment;
    private ImageView imgBack;
    private ImageView imgCar;
    private ImageView imgSave;
    private LinearLayout llService;
    private LinearLayout llSave;
    private LinearLayout llShare;
    private ViewPager viewPage;

    private FragmentAdapter fragmentAdapter;
    private ShopDetailShopFragment shopDetailShopFragment;
    private ShopDetailDetailFragment shopDetailDetailFragment;
    private ShopDetailCommentFragment shopDetailCommentFragment;
    private TextView tvAddCar;
    private TextView tvBuy;
    private BadgeView tvShopCarNumber;
    /**
     * Inflated once in initView and reused by every PopupWindow that showPopupAddWindow creates,
     * so the popup's views keep their state between openings except the quantity, which is reset
     * to "1".
     */
    private View popView;
    private TextView tvPopAdd;//加
    private TextView tvPopMinus;//减
    private BackEditText etPopNumber;//数量
    private TextView tvPopSure;//确定
    private TextView tvPopPrice;
    private ImageView imgPopShop;
    private ImageView imgPopClose;
    private TextView tvPopTitle;
    private TagFlowLayout flPopPack;
    private LinearLayout llPopPack;
    private View viewPopEmpty;
    private RelativeLayout rlPopMain;
    private ScrollView scrollPop;
    /**
     * Null until the popup is first opened. Each opening replaces it with a new PopupWindow around
     * the same popView.
     */
    private PopupWindow addPop;
    /**
     * Decides what the popup's confirm button does: true adds to the cart, false buys at once.
     */
    private boolean isAddCar;
    private ShareContentPopupWindow shareContentPopupWindow;
    /**
     * Filled asynchronously by getShareBitmap, so it can still be null, or hold the previous
     * product's image, when share is tapped. Recycled in onDestroy.
     */
    private Bitmap thumb;
    /**
     * Starts as an empty bean in initData and is replaced by each successful detail response. The
     * click handlers check both it and mtclubProductDo for null before use.
     */
    public ShopDetailBean detailBean;
    private List<ShopDetailBean.SpuProductListBean> glist;
    /**
     * Comes from the launching intent's "productSku" extra and changes only through setProductSku.
     * Every request this screen sends carries it.
     */
    public String productSku;//商品id
    /**
     * True only right after a variant is picked. In that state requestDetail shows the delisted
     * dialog instead of running setDetail when the new variant has status 2. onResume and both
     * failure reloads reset it to false.
     */
    private boolean isSelect;//是否点击过
    /**
     * Index in spuProductList of the variant whose sku matches the shown product. It is -1 when no
     * variant matches.
     */
    private int curPos;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_shop_detail);
        hidenTop();
        _rlTitle.setBackgroundColor(getResources().getColor(R.color.white));

        rlShop = (RelativeLayout) findViewById(R.id.activity_shop_detail_rl_shop);
        rlDetail = (RelativeLayout) findViewById(R.id.activity_shop_detail_rl_detail);
        rlComment = (RelativeLayout) findViewById(R.id.activity_shop_detail_rl_comment);
        llService = (LinearLayout) findViewById(R.id.activity_shop_detail_ll_im);
        llSave = (LinearLayout) findViewById(R.id.activity_shop_detail_ll_save);
        llShare = (LinearLayout) findViewById(R.id.activity_shop_detail_ll_share);
        imgBack = (ImageView) findViewById(R.id.activity_shop_detail_img_back);
        imgCar = (ImageView) findViewById(R.id.activity_shop_detail_img_car);
        imgSave = (ImageView) findViewById(R.id.activity_shop_detail_img_save);
        tvAddCar = (TextView) findViewById(R.id.activity_shop_detail_tv_add_car);
        tvBuy = (TextView) findViewById(R.id.activity_shop_detail_tv_buy);

        tvShopCarNumber = (BadgeView) findViewById(R.id.activity_shop_detail_tv_number);
        viewPage = (ViewPager) findViewById(R.id.activity_shop_detail_ll_viewpager);

        // Added in page order: product, detail, comment.
        tvTitles.add((TextView) findViewById(R.id.activity_shop_detail_tv_shop));
        tvTitles.add((TextView) findViewById(R.id.activity_shop_detail_tv_detail));
        tvTitles.add((TextView) findViewById(R.id.activity_shop_detail_tv_comment));

        viewTitles.add(findViewById(R.id.activity_shop_detail_line_shop));
        viewTitles.add(findViewById(R.id.activity_shop_detail_line_detail));
        viewTitles.add(findViewById(R.id.activity_shop_detail_line_comment));

        // The popup's views are looked up in popView rather than the activity, because that layout
        // is never part of the content view.
        popView = View.inflate(mContext, R.layout.pop_add_shopcar, null);
        viewPopEmpty = popView.findViewById(R.id.pop_add_shopcar_empty);
        rlPopMain = (RelativeLayout) popView.findViewById(R.id.pop_add_shopcar_rl_main);
        imgPopShop = (ImageView) popView.findViewById(R.id.pop_add_shopcar_img_shop);
        imgPopClose = (ImageView) popView.findViewById(R.id.pop_add_shopcar_img_close);
        tvPopTitle = (TextView) popView.findViewById(R.id.pop_add_shopcar_tv_title);
        tvPopPrice = (TextView) popView.findViewById(R.id.pop_add_shopcar_tv_price);
        tvPopMinus = (TextView) popView.findViewById(R.id.pop_add_shopcar_tv_minus);
        tvPopAdd = (TextView) popView.findViewById(R.id.pop_add_shopcar_tv_add);
        etPopNumber = (BackEditText) popView.findViewById(R.id.pop_add_shopcar_et_number);
        tvPopSure = (TextView) popView.findViewById(R.id.pop_add_shopcar_tv_sure);
        flPopPack = (TagFlowLayout) popView.findViewById(R.id.adapter_youpin_flow_pack);
        llPopPack = (LinearLayout) popView.findViewById(R.id.adapter_youpin_ll_pack);//规格
        scrollPop = (ScrollView) popView.findViewById(R.id.pop_add_shopcar_scroll);
    }

    @Override
    protected void initData() {

        // An empty bean keeps detailBean non-null before the first response arrives. The handlers
        // still test mtclubProductDo, which the response fills.
        detailBean = new ShopDetailBean();
        glist = new ArrayList<>();
        productSku = getIntent().getStringExtra("productSku");

        // The three pages are built here but only reach the screen in fillData, when the adapter
        // is attached.
        shopDetailShopFragment = new ShopDetailShopFragment();
        shopDetailDetailFragment = new ShopDetailDetailFragment();
        shopDetailCommentFragment = new ShopDetailCommentFragment();

        fragments.add(shopDetailShopFragment);
        fragments.add(shopDetailDetailFragment);
        fragments.add(shopDetailCommentFragment);

        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);


        // The memory cache is cleared on the calling thread. Disk clearing runs on a new thread
        // because Glide requires clearDiskCache to run off the main thread.
        Glide.get(mContext.getApplicationContext()).clearMemory();
        new Thread() {
            public void run() {
                super.run();
                Glide.get(mContext.getApplicationContext()).clearDiskCache();
            }
        }.start();
    }

    @Override
    protected void setListener() {
        super.setListener();
        rlShop.setOnClickListener(this);
        rlDetail.setOnClickListener(this);
        rlComment.setOnClickListener(this);
        llService.setOnClickListener(this);
        llSave.setOnClickListener(this);
        llShare.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        imgCar.setOnClickListener(this);
        tvAddCar.setOnClickListener(this);
        tvBuy.setOnClickListener(this);
        imgPopClose.setOnClickListener(this);
        etPopNumber.setOnClickListener(this);
        tvPopSure.setOnClickListener(this);
        viewPopEmpty.setOnClickListener(this);
        // Paired with removeListener in onDestroy. Without the removal the manager would keep
        // calling into a destroyed activity.
        ShopCarManager.getInstance().addListener(this);
        tvPopMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Parses the field as typed. An empty or non-numeric entry changes nothing here and
                // in the add button; the confirm handler shows a hint. The quantity never goes
                // below 1 through this button, and the button greys out at 1.
                Integer numM = popNumber();
                if (numM == null) {
                    return;
                }
                if (numM > 1) {
                    numM--;
                    etPopNumber.setText("" + numM);
                    etPopNumber.setSelection(etPopNumber.getText().toString().trim().length());
                    if (numM <= 1) {
                        tvPopMinus.setBackgroundResource(R.mipmap.ic_shopcar_less_gray);
                    }
                } else {
                    tvPopMinus.setBackgroundResource(R.mipmap.ic_shopcar_less_gray);
                }
            }
        });

        tvPopAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same parsing as the minus button. For example "3" becomes 4. There is no upper
                // limit here, and any value at or above 1 re-enables the minus button's normal
                // background.
                Integer numA = popNumber();
                if (numA == null) {
                    return;
                }
                numA++;
                etPopNumber.setText(numA + "");
                etPopNumber.setSelection(etPopNumber.getText().toString().trim().length());
                tvPopMinus.setBackgroundResource(R.mipmap.ic_shopcar_less);
            }
        });

        // Keeps the title highlight in step when the user swipes between pages. The title taps set
        // the highlight themselves as well.
        viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setTitleSelect(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Consumes Enter for both key down and key up, so the field never receives it. The
        // keyboard is hidden 200 ms later through editHandler.
        etPopNumber.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    editHandler.sendEmptyMessageDelayed(0, 200);
                    ret = true;
                }
                return ret;
            }
        });
    }

    /**
     * Every message, whatever its content, hides the keyboard for the quantity field. Both the
     * Enter key and dismissAddPop post message 0 here with a 200 ms delay.
     */
    private Handler editHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            KeyBoard.dismissKeyBoard(mContext, etPopNumber);
        }
    };

    @Override
    protected void fillData() {
        super.fillData();
        // Gives the cart badge a white outline.
        tvShopCarNumber.setStrokeColor(Color.parseColor("#ffffff"));
        // The adapter built in initData is attached here, which creates the three pages.
        viewPage.setAdapter(fragmentAdapter);
    }

    /** The quantity typed in the popup, or null when the field holds no number. */
    private Integer popNumber() {
        try {
            return Integer.valueOf(etPopNumber.getText().toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public void doClick(View v) {
        // The base class handles the click first, then the switch below handles this screen's own
        // ids.
        super.doClick(v);
        // Shared by the login and cart branches, each of which creates its own intent.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.activity_shop_detail_img_back:
                // The transition animation is applied right after finish, so the screen slides out
                // to the right.
                finish();
                AnimUtil.pushRightInAndOut(this);
                //添加统计
                DataCollection.onEvent(mContext, "shop_detail_back");
                break;
            case R.id.activity_shop_detail_ll_share:
                // Sharing needs a loaded product. Until the first response fills mtclubProductDo,
                // the tap does nothing.
                if (detailBean != null && detailBean.mtclubProductDo != null) {
                    //商品价格
                    double productPrice = 0;
                    // A promotion price of 0 means no promotion. For example, price 59.0 and
                    // promotion 0 give 59.0, while promotion 49.0 gives 49.0. The value is joined
                    // into the text as a Java double, so 49 prints as "49.0".
                    if (detailBean.mtclubProductDo.productPromotionPrice == 0) {
                        productPrice = detailBean.mtclubProductDo.productPrice;
                    } else {
                        productPrice = detailBean.mtclubProductDo.productPromotionPrice;
                    }
                    //商品名字
                    String topic = detailBean.mtclubProductDo.productName;
                    String productShareUrl = detailBean.mtclubProductDo.productShareUrl;

                    String content = "我在优品小铺发现了仅售￥" + productPrice + "元的" + topic + "，赶快来看看吧。";

                    // A new share popup is created on each tap. onResume dismisses whichever one
                    // was last shown.
                    shareContentPopupWindow = new ShareContentPopupWindow(ShopDetailActivity.this, 0, null);
                    shareContentPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,
                            0, 0);
                    shareContentPopupWindow.startAnim();
                    //主题
                    shareContentPopupWindow.setShareTitle("" + topic);
                    //内容文本
                    shareContentPopupWindow.setShareContent("" + content);
                    //链接地址
                    shareContentPopupWindow.setShareUrl(productShareUrl + "");
                    //图片地址
                    shareContentPopupWindow.setShareImgUrl("" + detailBean.mtclubProductDo.productPic);
                    //图片
                    shareContentPopupWindow.setShareBitmap(thumb);
                }
                break;
            // Title taps set the highlight and move the pager directly. onPageSelected may then
            // apply the same highlight again.
            case R.id.activity_shop_detail_rl_shop:
                setTitleSelect(0);
                viewPage.setCurrentItem(0);
                //添加统计
                DataCollection.onEvent(mContext, "shop_detail_shop");
                break;
            case R.id.activity_shop_detail_rl_detail:
                setTitleSelect(1);
                viewPage.setCurrentItem(1);
                //添加统计
                DataCollection.onEvent(mContext, "shop_detail_detail");
                break;
            case R.id.activity_shop_detail_rl_comment:
                setTitleSelect(2);
                viewPage.setCurrentItem(2);
                //添加统计
                DataCollection.onEvent(mContext, "shop_detail_comment");
                break;
            case R.id.activity_shop_detail_ll_im:
                // Cancel only logs the choice. Confirm asks for CALL_PHONE with request code 3,
                // and mPermission.onGranted dials once the permission is held.
                DialogUtil.showConfirmDiolag(ShopDetailActivity.this, getResources().getString(R.string.phone), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> map = new HashMap<>();
                        switch (v.getId()) {
                            case R.id.tv_cancle_call:
                                map.put("打电话", "取消");
                                DataCollection.onEvent(mContext, "shop_detail_call", map);
                                break;
                            case R.id.tv_confirm_call:
                                //动态权限申请，请求码3为拨打电话
                                PermissionUtil.checkPermissions(ShopDetailActivity.this, 3, mPermission, Manifest.permission.CALL_PHONE);
                                map.put("打电话", "呼叫");
                                DataCollection.onEvent(mContext, "shop_detail_call", map);
                                break;
                        }
                    }
                });
                break;
            // Favourite needs a login. Otherwise the tap opens LoginActivity, and nothing is
            // toggled when the user returns.
            case R.id.activity_shop_detail_ll_save://收藏点击
                if (UserManager.getInstance().getLogin()) {
                    saveShop();
                    //添加统计
                    DataCollection.onEvent(mContext, "shop_detail_save");
                } else {
                    intent = new Intent(ShopDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(ShopDetailActivity.this);
                }
                break;
            // Leaving for the cart also closes the quantity popup if it was ever created. dismiss
            // on a popup that is not showing changes nothing.
            case R.id.activity_shop_detail_img_car://购物车
                intent = new Intent(ShopDetailActivity.this, ShopCarActivity.class);
                startActivity(intent);
                AnimUtil.pushLeftInAndOut(ShopDetailActivity.this);
                //添加统计
                DataCollection.onEvent(mContext, "shop_detail_shop_car");
                if (addPop != null) {
                    dismissAddPop();
                }
                break;
            // The popup opens only when the status is not 2 and stock is not 0. Otherwise the tap
            // just leaves isAddCar false. Unlike buy-now, this branch does not check for a login.
            case R.id.activity_shop_detail_tv_add_car://添加到购物车
                if (detailBean != null && detailBean.mtclubProductDo != null) {
                    isAddCar = false;
                    if (detailBean.mtclubProductDo.productStatus != 2 &&
                            detailBean.mtclubProductDo.productAmount != 0) {
                        showPopupAddWindow();
                        tvPopSure.setBackgroundColor(Color.parseColor("#f6c275"));
                        isAddCar = true;

                    }
                }
                break;
            // Same status and stock gate as add-to-cart, but the popup opens only for a logged-in
            // user. Other users are sent to LoginActivity.
            case R.id.activity_shop_detail_tv_buy://立即购买
                if (detailBean != null && detailBean.mtclubProductDo != null) {
                    isAddCar = false;
                    if (detailBean.mtclubProductDo.productStatus != 2 &&
                            detailBean.mtclubProductDo.productAmount != 0) {
                        if (UserManager.getInstance().getLogin()) {
                            showPopupAddWindow();
                            tvPopSure.setBackgroundColor(Color.parseColor("#fa5e5f"));
                            isAddCar = false;
                        } else {
                            intent = new Intent(ShopDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                            AnimUtil.pushLeftInAndOut(ShopDetailActivity.this);
                        }
                    }
                }
                break;
            // The empty area above the popup's content and the close icon both dismiss the popup
            // and log a cancel event.
            case R.id.pop_add_shopcar_empty:
            case R.id.pop_add_shopcar_img_close:
                dismissAddPop();
                Map<String, String> map = new HashMap<>();
                map.put("操作", "取消");
                DataCollection.onEvent(mContext, "shop_detail_buy_now", map);
                break;
            // An empty or non-numeric quantity shows a hint and keeps the popup open. The add path
            // closes the popup before the server answers, while buyNow closes it only after a
            // successful order response.
            case R.id.pop_add_shopcar_tv_sure:
                Integer num = popNumber();
                if (num == null) {
                    showFailToast("数量不能为空");
                    break;
                }
                if (isAddCar) {//添加到购物车
                    addShopcar(num);
                    dismissAddPop();
                    isAddCar = false;
                    //添加统计
                    DataCollection.onEvent(mContext, "shop_detail_add_car");
                } else {//立即购买
                    buyNow(num);
                    Map<String, String> maps = new HashMap<>();
                    maps.put("操作", "确定");
                    DataCollection.onEvent(mContext, "shop_detail_buy_now", maps);
                }
                break;
            // Shows the cursor, then scrolls the popup to its bottom 100 ms later, after the
            // window has resized for the keyboard under SOFT_INPUT_ADJUST_RESIZE.
            case R.id.pop_add_shopcar_et_number:
                etPopNumber.setCursorVisible(true);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        scrollPop.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 100);

                break;
            default:
                break;
        }
    }

    /**
     * Public way to jump to the comment page, with the same highlight, page change and event log
     * as tapping the comment title.
     */
    public void changeFragment() {
        setTitleSelect(2);
        viewPage.setCurrentItem(2);
        //添加统计
        DataCollection.onEvent(mContext, "shop_detail_comment");
    }

    /**
     * Forwards the result to PermissionUtil, which calls back into mPermission. A grant for
     * request code 3 dials the number.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionsResult(ShopDetailActivity.this, requestCode, permissions, grantResults, mPermission);
    }

    //动态权限申请回调
    public PermissionUtil.IPermission mPermission = new PermissionUtil.IPermission() {
        @Override
        public void onGranted(int requestCode) {
            switch (requestCode) {
                case 3:
                    DialogUtil.toPhone(mContext);
                    break;
                default:
                    break;
            }
        }

        @Override
        public boolean showRational(int requestCode) {
            boolean tag = false;
            switch (requestCode) {
                case 9:
                    tag = true;
                    break;
                default:
                    break;
            }
            return tag;
        }
    };

    /**
     * An empty URL leaves thumb unchanged. Only a completed load replaces it, so a failed or
     * cancelled load keeps the previous bitmap.
     */
    private void getShareBitmap(String thumbnailUrl) {
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            ImageLoader.getInstance().loadImage(thumbnailUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    thumb = bitmap;
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
    }

    //当页面由后台返回到前台时调用
    @Override
    public void onResume() {
        // Each return to the foreground reloads the product, so the status, stock, favourite and
        // cart count shown are current. isSelect is cleared first so the reload does not show the
        // delisted dialog.
        super.onResume();
        isSelect = false;
        requestDetail();

        // Closes a share popup left open when the user went to another app to share.
        if (shareContentPopupWindow != null) {
            shareContentPopupWindow.dismiss();
        }
    }

    /**
     * Posts the sku and quantity. It returns true in both branches because the failure message is
     * already shown here.
     */
    private void addShopcar(int num) {
        showLoadDialog();
        RequestParams params = new RequestParams("https://api.shop.example/v1/v2/shopcart/addProSku?");

        params.addParameter("productSku", "" + productSku);
        params.addParameter("amount", "" + num);
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                closeLoadDialog();
                if (result.success) {
                    DialogUtil.showSignDiolag(mContext, "加入购物车成功");
                    // The default "0" is overwritten by optString, which returns "" when the key
                    // is missing, and setShopCar hides the badge for "".
                    String sumCount = "0";
                    try {
                        JSONObject jsonObject = new JSONObject(result.data);
                        sumCount = jsonObject.optString("sumCount");
                        tvShopCarNumber.setVisibility(View.VISIBLE);
                        // setShopCar stores the new count in the shared SHOPCAR field before the
                        // notifications below, so SHOPCAR_MAIN listeners, including this screen's
                        // shopcarUpdate, read the new value. For example, sumCount "5" makes the
                        // badge show 5.
                        setShopCar(sumCount);
                        ShopCarManager.getInstance().notifyShopCar(StringConstants.SHOPCAR_UPDATE);
                        ShopCarManager.getInstance().notifyShopCar(StringConstants.SHOPCAR_MAIN);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // After a failure all caches are cleared and the product reloaded with
                    // isSelect false, so the status, stock and buttons reflect the server's
                    // current state.
                    DialogUtil.showSignFailDiolag(mContext, result.errMsg);
                    Glide.get(mContext.getApplicationContext()).clearMemory();
                    DataCleanManager.clearAllCache(ShopDetailActivity.this);
                    new Thread() {
                        public void run() {
                            super.run();
                            Glide.get(mContext.getApplicationContext()).clearDiskCache();
                        }
                    }.start();
                    System.gc();
                    isSelect = false;
                    requestDetail();
                }
                return true;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                closeLoadDialog();
            }

        });

    }

    /**
     * Toggles the favourite on the server. Flag 1 means added and flag 2 means removed. Any other
     * flag leaves the icon as is but still notifies SaveManager's listeners. It returns false so
     * the base request handles failures.
     */
    private void saveShop() {
        showLoadDialog();
        RequestParams params = new RequestParams("https://api.shop.example/v1/memberCollect/collectOrCancel");
        params.addParameter("productSku", productSku);
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.data);
                        int flag = jsonObject.optInt("flag");
                        jsonObject.optString("message");
                        if (flag == 1) {
                            showSignToast("添加收藏成功!");
                            imgSave.setImageResource(R.mipmap.ic_shop_detail_save_select);
                        } else if (flag == 2) {
                            showSignToast("取消收藏成功!");
                            imgSave.setImageResource(R.mipmap.ic_shop_detail_save);
                        }
                        SaveManager.getInstance().notifyListener(SaveManager.getInstance().SAVE_SHOP);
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

    /**
     * Switches the screen to another variant. It clears image caches so the new variant's pictures
     * are fetched again, resets the quantity to 1 with a grey minus button, and reloads. The
     * response arrives later, so isSelect is already true when requestDetail's onSuccess reads it.
     */
    public void setProductSku(String sku) {
        productSku = sku;
        Glide.get(mContext.getApplicationContext()).clearMemory();
        DataCleanManager.clearAllCache(ShopDetailActivity.this);
        new Thread() {
            public void run() {
                super.run();
                Glide.get(mContext.getApplicationContext()).clearDiskCache();
            }
        }.start();
        System.gc();
        etPopNumber.setText("1");
        etPopNumber.setSelection(etPopNumber.getText().toString().trim().length());
        tvPopMinus.setBackgroundResource(R.mipmap.ic_shopcar_less_gray);
        requestDetail();
        isSelect = true;
    }

    /**
     * Clears the image loader's memory and disk caches before each reload, then sends a GET with
     * the sku as a query parameter. When isSelect is set and the new status is 2, only the variant
     * tags are refreshed: ShopDetailManager listeners and setDetail are skipped, so the header,
     * favourite and button colours keep their earlier values.
     */
    private void requestDetail() {
        //添加此代码为了让规格图片不加载之前的缓存
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        showLoadDialog();
        RequestParams params = new RequestParams("https://api.shop.example/v1/product/productDetail?");
        params.addQueryStringParameter("productSku", "" + productSku);
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                // On failure (false returned) the base request closes the load dialog and shows
                // errMsg; it closes the dialog in onError too.
                if (result.success) {
                    closeLoadDialog();
                    detailBean = null;
                    // Replaces the whole bean. The share, add-to-cart and buy handlers read
                    // mtclubProductDo from it, so they see the newest response. The select-status
                    // check below skips a missing mtclubProductDo.
                    detailBean = gson.fromJson(result.data, ShopDetailBean.class);
                    // Reset before the variant lists are rebuilt, so a sku that matches no variant
                    // leaves -1 here and in the product page's copy.
                    curPos = -1;
                    shopDetailShopFragment.setCurPos(-1);
                    //如果是点击状态，商品已下架，显示弹框
                    if (isSelect && detailBean.mtclubProductDo != null
                            && 2 == detailBean.mtclubProductDo.productStatus) {
                        DialogUtil.showDialog(ShopDetailActivity.this, "该商品已下架");
                        //把spuProductList解析的数据传回商品详情
                        shopDetailShopFragment.updateFlow(detailBean.spuProductList);
                        updateFlow(detailBean.spuProductList);
                    } else {
                        ShopDetailManager.getInstance().notifyListener(detailBean);
                        setDetail();
                    }

                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showFailToast("网络异常，请稍后重试");
            }

        });
    }

    /**
     * Posts the sku and quantity for a buy-now settlement. On success the returned calculation
     * goes to SubmitOrderActivity under "carCalculationBean", with "intoSubmit" set to 1, and the
     * popup closes. It returns true because every failure is shown in a dialog here.
     */
    private void buyNow(int amount) {
        showLoadDialog();
        RequestParams params = new RequestParams("https://api.shop.example/v1/shopcart/goBuyNowSettle");
        params.addParameter("productSku", productSku);
        params.addParameter("amount", amount + "");
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                closeLoadDialog();
                if (result.success) {
                    ShopCarCalculationBean carCalculationBean =
                            gson.fromJson(result.data, ShopCarCalculationBean.class);
                    if (carCalculationBean != null) {
                        Intent intent = new Intent(mContext, SubmitOrderActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("carCalculationBean", carCalculationBean);
                        bundle.putInt("intoSubmit", 1);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        AnimUtil.pushLeftInAndOut(ShopDetailActivity.this);
                        if (addPop != null) {
                            dismissAddPop();
                        }
                    } else {
                        showFailToast("购买异常，请稍后重试");
                    }
                } else {
                    // For errCode 0030018, the first run of digits in errMsg goes into the
                    // quantity field when the dialog is confirmed. For example, "only 3 left" puts
                    // "3" there. A message with no digits puts "".
                    if ("0030018".equals(result.errCode)) {
                        String num = getNumbers(result.errMsg);
                        DialogUtil.showDialog(mContext, result.errMsg, "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (addPop != null) {
                                    etPopNumber.setText("" + num);
                                    etPopNumber.setSelection(etPopNumber.getText().toString().trim().length());
                                }
                            }
                        });
                    } else {
                        // For any other error, confirming closes the popup, clears the caches and
                        // reloads the product with isSelect false.
                        DialogUtil.showDialog(mContext, result.errMsg, "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissAddPop();
                                Glide.get(mContext.getApplicationContext()).clearMemory();
                                DataCleanManager.clearAllCache(ShopDetailActivity.this);
                                new Thread() {
                                    public void run() {
                                        super.run();
                                        Glide.get(mContext.getApplicationContext()).clearDiskCache();
                                    }
                                }.start();
                                System.gc();
                                isSelect = false;
                                requestDetail();
                            }
                        });

                    }
                }
                return true;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showFailToast("购买异常，请稍后重试");
            }

        });

    }

    /**
     * Returns the first run of decimal digits in content, or "" when there is none. For example,
     * "limit 5, have 12" gives "5". The loop returns on its first match, so it never repeats.
     */
    public String getNumbers(String content) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            return matcher.group(0);
        }
        return "";
    }

    /**
     * Fills the popup header, favourite icon, cart badge, share image and variant tags from
     * detailBean, then colours the two bottom buttons. The image is decoded as RGB_565, with a
     * placeholder shown while loading.
     */
    private void setDetail() {
        if (detailBean.mtclubProductDo != null) {
            if (!TextUtils.isEmpty(detailBean.mtclubProductDo.productPic)) {
                DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .showImageOnLoading(R.mipmap.ic_normal_youpin)
                        .build();
                ImageLoader.
                        getInstance().
                        displayImage(detailBean.mtclubProductDo.productPic, imgPopShop, imageOptions);
            }
            tvPopTitle.setText("" + detailBean.mtclubProductDo.productName);
            tvPopPrice.setText("¥ " + StringUtil.formatFlot(detailBean.mtclubProductDo.productPurchasePrice));

            // Only the exact string "0" shows the selected favourite icon. Any other value,
            // including null, shows the plain one.
            if ("0".equals(detailBean.mtclubProductDo.productCollect)) {
                imgSave.setImageResource(R.mipmap.ic_shop_detail_save_select);
            } else {
                imgSave.setImageResource(R.mipmap.ic_shop_detail_save);
            }

            // An empty cart count leaves the badge and the shared count unchanged.
            if (!TextUtils.isEmpty(detailBean.mtclubProductDo.shopCart)) {
                tvShopCarNumber.setVisibility(View.VISIBLE);
                setShopCar(detailBean.mtclubProductDo.shopCart);
                ShopCarManager.getInstance().notifyShopCar(StringConstants.SHOPCAR_UPDATE);
                ShopCarManager.getInstance().notifyShopCar(StringConstants.SHOPCAR_MAIN);
            }
            getShareBitmap(detailBean.mtclubProductDo.productPic);

            // An empty or missing variant list hides the whole variant row.
            if (detailBean.spuProductList != null && detailBean.spuProductList.size() > 0) {
                llPopPack.setVisibility(View.VISIBLE);
                int size = detailBean.spuProductList.size();
                glist.clear();
                glist.addAll(detailBean.spuProductList);
                for (int i = 0; i < size; i++) {
                    // Scans the whole list, so if several variants share the product's sku, the
                    // last one wins. With no match curPos stays -1 from requestDetail.
                    if (detailBean.spuProductList.get(i).productSku.equals(detailBean.mtclubProductDo.productSku)) {
                        curPos = i;
                    }
                }
                flPopPack.
                        setFlowLayout(glist, curPos, new TagFlowLayout.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // Tapping the variant already shown does nothing. Any other tag,
                                // or any tag when curPos is -1, switches the screen through
                                // setProductSku.
                                if (curPos != position) {
                                    setProductSku(detailBean.spuProductList.get(position).productSku);

                                }
                            }
                        });
            } else {
                llPopPack.setVisibility(View.GONE);
            }
        }
        // Runs outside the block above and returns early when mtclubProductDo is missing.
        // Status 2 (the code's delisted case) and stock 0 both grey out the two buttons.
        // Only status 2 also closes an open quantity popup.
        if (detailBean.mtclubProductDo == null) {
            return;
        }
        if (detailBean.mtclubProductDo.productStatus == 2) {
            if (addPop != null) {
                dismissAddPop();
            }
            tvAddCar.setBackgroundColor(getResources().getColor(R.color.shop_detail_addcar_gray));
            tvBuy.setBackgroundColor(getResources().getColor(R.color.shop_detail_buy_gray));
            tvAddCar.setTextColor(getResources().getColor(R.color.shop_detail_text_gray));
            tvBuy.setTextColor(getResources().getColor(R.color.shop_detail_text_gray));
        } else if (detailBean.mtclubProductDo.productAmount == 0) {
            tvAddCar.setBackgroundColor(getResources().getColor(R.color.shop_detail_addcar_gray));
            tvBuy.setBackgroundColor(getResources().getColor(R.color.shop_detail_buy_gray));
            tvAddCar.setTextColor(getResources().getColor(R.color.shop_detail_text_gray));
            tvBuy.setTextColor(getResources().getColor(R.color.shop_detail_text_gray));
        } else {
            // Only an on-sale product with stock gets the active colours. The click handlers apply
            // the same status and stock test before opening the popup.
            tvAddCar.setBackgroundColor(getResources().getColor(R.color.shop_detail_addcar_sel));
            tvBuy.setBackgroundColor(getResources().getColor(R.color.shop_detail_buy_sel));
            tvAddCar.setTextColor(getResources().getColor(R.color.shop_detail_texta_sel));
            tvBuy.setTextColor(getResources().getColor(R.color.shop_detail_textb_sel));
        }

    }

    /**
     * Colours the title at position red and the others in the default title colour, and shows the
     * red underline only under that title. A position outside 0 to 2 leaves every title
     * unselected. The second loop is bounded by tvTitles but indexes viewTitles, which holds the
     * same three entries.
     */
    private void setTitleSelect(int position) {
        for (int i = 0; i < tvTitles.size(); i++) {
            if (i == position) {
                tvTitles.get(i).setTextColor(getResources().getColor(R.color.grab_red));
            } else {
                tvTitles.get(i).setTextColor(getResources().getColor(R.color.shop_detail_title));
            }
        }
        for (int i = 0; i < tvTitles.size(); i++) {
            if (i == position) {
                viewTitles.get(i).setBackgroundColor(getResources().getColor(R.color.grab_red));
            } else {
                viewTitles.get(i).setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Builds a new full-screen PopupWindow around the shared popView, so the empty view covers the
     * area above the content. The quantity restarts at "1", with the cursor hidden until the field
     * is tapped.
     */
    private void showPopupAddWindow() {
        addPop = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        etPopNumber.setText("1");
        etPopNumber.setCursorVisible(false);
        // 使其聚集
        addPop.setFocusable(true);
        // 设置允许在外点击消失
        ColorDrawable dw = new ColorDrawable(0x90000000);
        // A semi-transparent black background (alpha 0x90) dims the screen behind the popup's
        // content.
        addPop.setBackgroundDrawable(dw);
        //解决弹出软键盘时候挡住EditTest框问题
        addPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Shown at the bottom of the decor view, so it opens over the whole window.
        addPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * addPop must be non-null: the cart, buy and destroy paths check it, and the close paths are
     * only reachable from an open popup. The keyboard is hidden 200 ms later through editHandler.
     */
    private void dismissAddPop() {
        editHandler.sendEmptyMessageDelayed(0, 200);
        addPop.dismiss();
    }

    /**
     * An empty string or a count of 0 or less hides the badge. Counts above 99 show "99+", others
     * show the number, so "120" shows "99+" and "7" shows "7". Only positive counts are stored in
     * the shared SHOPCAR field.
     */
    private void setShopCar(String number) {
        if (TextUtils.isEmpty(number)) {//无商品
            tvShopCarNumber.setVisibility(View.GONE);
        } else {
            int amount = Integer.valueOf(number);
            if (amount > 0) {
                tvShopCarNumber.setVisibility(View.VISIBLE);
                if (amount > 99) {
                    tvShopCarNumber.setText("99+");
                } else if (amount >= 10) {
                    tvShopCarNumber.setText(amount + "");
                } else {
                    tvShopCarNumber.setText(amount + "");
                }
                MaoTaiApplication.SHOPCAR = number;
            } else {
                tvShopCarNumber.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Releases what this screen holds before the base class runs: the page and title lists, the
     * pages, the shared bitmap and the cart listener. It also clears Glide's memory cache and the
     * app caches and swaps in an empty layout. The popup is dismissed only if it was ever created.
     */
    @Override
    protected void onDestroy() {
        fragments.clear();
        tvTitles.clear();
        viewTitles.clear();
        shopDetailShopFragment = null;
        shopDetailDetailFragment = null;
        shopDetailCommentFragment = null;
        fragmentAdapter = null;
        if (thumb != null) {
            thumb.recycle();
            thumb = null;
        }
        detailBean = null;
        productSku = null;
        shareContentPopupWindow = null;
        ShopCarManager.getInstance().removeListener(this);
        Glide.get(mContext.getApplicationContext()).clearMemory();
        DataCleanManager.clearAllCache(ShopDetailActivity.this);
        System.gc();
        setContentViewRes(R.layout.view_emptys);
        viewPage = null;
        if (addPop != null) {
            dismissAddPop();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the share SDK, which needs them to complete share callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void shopcarUpdate(int flag) {
        // Only SHOPCAR_MAIN redraws the badge, from the shared count. addShopcar and setDetail
        // send this flag, so they also update this screen's own badge.
        if (flag == StringConstants.SHOPCAR_MAIN) {//右下角数据显示,包含商品详情等
            setShopCar(MaoTaiApplication.SHOPCAR);
        }
    }

    //显示规格
    public void updateFlow(final List<ShopDetailBean.SpuProductListBean> spuProductList) {
        if (spuProductList != null && spuProductList.size() > 0) {
            llPopPack.setVisibility(View.VISIBLE);
            int size = spuProductList.size();
            glist.clear();
            glist.addAll(spuProductList);
            for (int i = 0; i < size; i++) {
                if (spuProductList.get(i).productSku.equals(detailBean.mtclubProductDo.productSku)) {
                    curPos = i;
                }
            }
            flPopPack.
                    setFlowLayout(glist, curPos, new TagFlowLayout.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            if (curPos != position) {
                                setProductSku(spuProductList.get(position).productSku);
                            }
                        }
                    });
        } else {
            llPopPack.setVisibility(View.GONE);
        }
    }

}
