/*
 * Shows the product tab of a shop detail screen. It registers with the shared ShopDetailManager,
 * and each shopDetailChange call fills in the image, name, prices, return-policy badge, coupon
 * previews, package tiles and stock status from the received ShopDetailBean, then requests the
 * first comment page and shows up to three comments. Two popups are inflated once in initView and
 * reused on every opening: a WebView holding the return-policy page, and a coupon list. Clicks
 * from the page and both popups all go through doClick. curPos is shared by shopDetailChange,
 * updateFlow, setCurPos and the package click handlers, and marks which package tile belongs to
 * the SKU being shown.
 */
package com.welnono.mtha_app_android.youpin.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.welnono.mtha_app_android.MaoTaiApplication;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.base.BaseFragment;
import com.welnono.mtha_app_android.mine.adapter.MyCouponAdapter;
import com.welnono.mtha_app_android.mine.bean.CouponMembersBean;
import com.welnono.mtha_app_android.shopcar.util.ShopDetailManager;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.view.MyFullListView;
import com.welnono.mtha_app_android.view.MyScrollView;
import com.welnono.mtha_app_android.youpin.adapter.YouPinCommentAdapter;
import com.welnono.mtha_app_android.youpin.bean.ShopCommentBean;
import com.welnono.mtha_app_android.youpin.bean.ShopDetailBean;
import com.welnono.mtha_app_android.youpin.view.TagFlowLayout;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * Listens for detail changes from ShopDetailManager, and is the item listener for both the comment
 * adapter and the coupon adapter, so doPassActionListener receives actions from both lists.
 */
@NBSInstrumented
public class ShopDetailShopFragment extends BaseFragment implements ShopDetailManager.IShopDetailListener,ListViewItemListener{

    private ImageView img;
    private ImageView imgBottom;
    private ImageView imgVip;
    private TextView tvName,tvDes,tvPrice,tvPriceGolden,tvPriceWG,tvPriceWGBottom,tvPriceOld,tvSeven,tvStatus;
    private int imgHeight;
    private LinearLayout llMain;
    private LinearLayout llPrice;
    private RelativeLayout rlAgree;
    private LinearLayout llDes;
    private LinearLayout llEmpty;
    private LinearLayout llToComment;
    /**
     * Latest detail pushed by the manager; updateFlow and the comment request read it, so both
     * need a detail that has already arrived.
     */
    private ShopDetailBean detailBean;
    private ShopCommentBean shopCommentBean;
    private LinearLayout llPraise;
    private TextView tvNumber;
    private TextView tvPraise;
    private MyFullListView commentList;
    /**
     * Comments shown in commentList; the comment adapter holds this same list, so it is changed in
     * place and never replaced.
     */
    private List<ShopCommentBean.ProductCommentListBean> mDatas;
    /**
     * Comment page from the most recent response; only its first three entries are copied into
     * mDatas.
     */
    private List<ShopCommentBean.ProductCommentListBean> requestList;
    private YouPinCommentAdapter commentAdapter;
    private ShopDetailActivity shopDetailActivity;
    private PopupWindow desPop;
    private View popDesView;
    private View viewPopEmpty;
    private WebView popWebView;
    private ImageView popCloseView;
    private TextView popSureView;
    /**
     * Page number sent with the comment request; a value of 1 makes the response replace mDatas
     * instead of adding to it.
     */
    private int pageNow = 1;
    private MyScrollView scrollView;

    private TagFlowLayout flow_pack;
    private LinearLayout llPack;
    private List<ShopDetailBean.SpuProductListBean> glist;

    private LinearLayout llCoupon;
    private TextView tvCoupon,tvCoupona,tvCouponb,tvCouponc;

    private RelativeLayout rlayout;
    private static final int UP = 0;
    private static final int DOWN = 1;
    private int downX,downY,upX,upY,lastY,direction;

    private PopupWindow couponPop;
    private View popCouponView;
    private View couponEmpty;
    private ImageView couponCloseView;
    private MyFullListView couponList;
    private ScrollView couponScroll;
    /**
     * Coupons shown in the popup; the coupon adapter wraps this list, so shopDetailChange refills
     * it rather than assigning a new one.
     */
    private List<CouponMembersBean> couponData;
    private MyCouponAdapter adapter;

    /**
     * Index in the package list of the SKU being shown, or -1 when no tile should be marked; a tap
     * on that tile is ignored.
     */
    private int curPos = -1;
    /**
     * Same activity instance as shopDetailActivity; the package click handlers call setProductSku
     * through this field.
     */
    ShopDetailActivity activity;

    @Override
    protected View setView(LayoutInflater inflater) {
        hidenTop();
        // Inflated with no parent, so layout parameters in the root element of the layout do not
        // apply until the base class attaches the view.
        return inflater.inflate(R.layout.fragment_shop_detail_shop,null);
    }

    @Override
    protected void initView() {
        img = (ImageView) _rootView.findViewById(R.id.fg_shop_img);
        imgBottom = (ImageView) _rootView.findViewById(R.id.fg_shop_img_bottom);
        imgVip = (ImageView) _rootView.findViewById(R.id.fg_shop_img_vip);
        tvName = (TextView) _rootView.findViewById(R.id.fg_shop_tv_name);
        tvDes = (TextView) _rootView.findViewById(R.id.fg_shop_tv_des);
        tvPrice = (TextView) _rootView.findViewById(R.id.fg_shop_tv_price);
        tvPriceGolden = (TextView) _rootView.findViewById(R.id.fg_shop_tv_price_golden);
        tvPriceWG = (TextView) _rootView.findViewById(R.id.fg_shop_tv_price_white_golden);
        tvPriceWGBottom = (TextView) _rootView.findViewById(R.id.fg_shop_tv_price_white_golden_buttom);
        tvPriceOld = (TextView) _rootView.findViewById(R.id.fg_shop_tv_price_old);
        tvSeven = (TextView) _rootView.findViewById(R.id.fg_shop_tv_seven);
        tvStatus = (TextView) _rootView.findViewById(R.id.fg_shop_tv_status);
        llMain = (LinearLayout) _rootView.findViewById(R.id.fg_shop_scroll_ll);
        llPrice = (LinearLayout) _rootView.findViewById(R.id.fg_shop_ll_price);
        llDes = (LinearLayout) _rootView.findViewById(R.id.fg_shop_linear_des);
        llEmpty = (LinearLayout) _rootView.findViewById(R.id.fg_shop_ll_empty);
        llToComment = (LinearLayout) _rootView.findViewById(R.id.fg_shop_to_comment);
        rlAgree = (RelativeLayout) _rootView.findViewById(R.id.fg_shop_rl_agree);
        llPraise = (LinearLayout) _rootView.findViewById(R.id.fg_shop_ll_praise);
        tvNumber = (TextView) _rootView.findViewById(R.id.fg_shop_tv_number);
        tvPraise = (TextView) _rootView.findViewById(R.id.fg_shop_tv_praise);
        commentList = (MyFullListView) _rootView.findViewById(R.id.fg_shop_comment_list);
        scrollView = (MyScrollView) _rootView.findViewById(R.id.fg_shop_myscroll);
        //弹出
        popDesView = View.inflate(mContext, R.layout.pop_shop_des, null);
        viewPopEmpty = popDesView.findViewById(R.id.pop_shop_des_empty);
        popWebView = (WebView) popDesView.findViewById(R.id.pop_shop_des_webView);
        popCloseView = (ImageView) popDesView.findViewById(R.id.pop_shop_des_img_close);
        popSureView = (TextView) popDesView.findViewById(R.id.pop_shop_des_tv_sure);
        flow_pack = (TagFlowLayout) _rootView.findViewById(R.id.fg_shop_pack);
        llPack = (LinearLayout) _rootView.findViewById(R.id.fg_shop_ll_pack);
        llCoupon = (LinearLayout) _rootView.findViewById(R.id.fg_shop_ll_coupon);
        tvCoupon = (TextView) _rootView.findViewById(R.id.fg_shop_tv_coupon);
        tvCoupona = (TextView) _rootView.findViewById(R.id.fg_shop_tv_coupona);
        tvCouponb = (TextView) _rootView.findViewById(R.id.fg_shop_tv_couponb);
        tvCouponc = (TextView) _rootView.findViewById(R.id.fg_shop_tv_couponc);
        rlayout = (RelativeLayout) _rootView.findViewById(R.id.layout);
        //优惠券
        popCouponView = View.inflate(mContext, R.layout.pop_shop_coupon, null);
        couponEmpty = popCouponView.findViewById(R.id.pop_shop_coupon_empty);
        couponCloseView = (ImageView) popCouponView.findViewById(R.id.pop_shop_coupon_img_close);
        couponList = (MyFullListView) popCouponView.findViewById(R.id.pop_shop_coupon_list);
        couponScroll = (ScrollView) popCouponView.findViewById(R.id.pop_shop_coupon_scroll);
    }

    @Override
    protected void initData() {
        // Casts without a check, so the fragment only works when it is hosted by
        // ShopDetailActivity.
        shopDetailActivity = (ShopDetailActivity) getActivity();
        // From here on, shopDetailChange can arrive at any time. onDestroy removes this listener
        // again.
        ShopDetailManager.getInstance().addListener(this);
        activity = (ShopDetailActivity) getActivity();

        mDatas = new ArrayList<>();
        requestList = new ArrayList<>();
        glist = new ArrayList<>();
        couponData = new ArrayList<>();
        // The adapter wraps mDatas directly; changes made by requestComments show up only after
        // notifyDataSetChanged.
        commentAdapter = new YouPinCommentAdapter(mContext,mDatas, 1);
        // Comment taps come back through doPassActionListener.
        commentAdapter.setListener(this);

        // Coupon rows report to the same doPassActionListener as comment rows.
        adapter = new MyCouponAdapter(mContext, couponData, 2);
        adapter.setListener(this);
        couponList.setFocusable(false);
    }

    @Override
    protected void fillData() {
        super.fillData();
        RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(MaoTaiApplication.screenWidth,MaoTaiApplication.screenWidth);
        commentList.setAdapter(commentAdapter);
        couponList.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        super.setListener();
        rlAgree.setOnClickListener(this);
        llPraise.setOnClickListener(this);
        llToComment.setOnClickListener(this);
        viewPopEmpty.setOnClickListener(this);
        popCloseView.setOnClickListener(this);
        popSureView.setOnClickListener(this);
        tvCoupon.setOnClickListener(this);
        couponEmpty.setOnClickListener(this);
        couponCloseView.setOnClickListener(this);
        tvCoupona.setOnClickListener(this);
        tvCouponb.setOnClickListener(this);
        tvCouponc.setOnClickListener(this);

        // Parallax effect: the header layout moves a third of the page's vertical scroll. For
        // example, t = 300 scrolls rlayout to y = 100, while horizontal scroll passes through
        // unchanged.
        scrollView.setListener(new MyScrollView.PullScrollChangeListener() {
            @Override
            public void onPullScrollChanged(int l, int t, int oldl, int oldt) {
                rlayout.scrollTo(l,t/3);
            }
        });

        // Settings are applied before the client is set and before shopDetailChange loads any page
        // into the popup WebView.
        initWebView();
        // Gives popWebView a default WebViewClient through the instrumentation helper, so pages
        // open inside the popup and not in another app.
        NBSWebLoadInstrument.setWebViewClient(popWebView, new WebViewClient());

        //拦截长按
        popWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true marks the event as handled, so WebView does not act on it.
                return true;
            }
        });
    }

    /**
     * 初始化WebView
     */
    private void initWebView(){
        // JavaScript and DOM storage are on so the policy page can run its scripts. LOAD_NO_CACHE
        // fetches the page from the network each time. Wide viewport plus overview mode fit the
        // page to the popup width.
        WebSettings webSetting = popWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(true);
        webSetting.setBlockNetworkLoads(false);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setBlockNetworkImage(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    }

    private void showDesPopupWindow() {
        //设置contentView
        desPop = new PopupWindow(popDesView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus lets the popup take touch and back-key input ahead of the activity.
        desPop.setFocusable(true);
        // Alpha 0x90 over black gives the translucent dim behind the sheet. Setting a background
        // drawable also lets outside touches dismiss a focusable PopupWindow.
        ColorDrawable dw = new ColorDrawable(0x90000000);
        desPop.setBackgroundDrawable(dw);
        View decorView = getActivity().getWindow().getDecorView();
        // Anchored to the decor view at the bottom, so it opens as a full-width sheet over the
        // whole window.
        desPop.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
        // Repeats the show call with the same arguments for the instrumentation agent.
        VdsAgent.showAtLocation(desPop, decorView, Gravity.BOTTOM, 0, 0);
    }

    private void showCouponPopupWindow() {
        //设置contentView
        couponPop = new PopupWindow(popCouponView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        couponPop.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x90000000);
        couponPop.setBackgroundDrawable(dw);
        View decorView = getActivity().getWindow().getDecorView();
        couponPop.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
        VdsAgent.showAtLocation(couponPop, decorView, Gravity.BOTTOM, 0, 0);

        // The 200 ms delay lets the popup lay out its list before the scroll is reset, so each
        // opening starts at the first coupon.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                couponScroll.scrollTo(0,0);
            }
        }, 200);
    }

    @Override
    public void doClick(View v) {
        // The base class handles its own views first; ids not listed below fall through with no
        // action.
        super.doClick(v);
        switch (v.getId()){
            case R.id.fg_shop_to_comment:
            case R.id.fg_shop_ll_praise://切换至评价页
                // Both the comment link and the praise row switch the activity to its comment tab.
                shopDetailActivity.changeFragment();
                break;
            case R.id.pop_shop_des_empty:
            case R.id.pop_shop_des_img_close:
            case R.id.pop_shop_des_tv_sure://关闭
                // desPop is the instance from the last showDesPopupWindow call; these ids sit
                // inside its content, so they can only be tapped while it is shown.
                desPop.dismiss();
                break;
            case R.id.pop_shop_coupon_empty:
            case R.id.pop_shop_coupon_img_close:
                couponPop.dismiss();
                break;
            case R.id.fg_shop_rl_agree:
                showDesPopupWindow();
                break;
            case R.id.fg_shop_tv_coupon:
            case R.id.fg_shop_tv_coupona:
            case R.id.fg_shop_tv_couponb:
            case R.id.fg_shop_tv_couponc:
                // The coupon header and each of the three preview labels all open the same full
                // list.
                showCouponPopupWindow();
                break;
        }
    }

    @Override
    public void shopDetailChange(ShopDetailBean detailBeans) {
        // Stored before anything else, because requestComments and later updateFlow calls read
        // this field.
        this.detailBean = detailBeans;

        // The product section, including the comment request, is skipped when no product object
        // came back. The level-price block below still runs.
        if (detailBean.mtclubProductDo != null){
            // Comments are fetched for the SKU of this detail, so switching SKU reloads them.
            requestComments();

            // An empty picture URL leaves the previous image in place. Otherwise the placeholder
            // shows while the new image loads.
            if (!TextUtils.isEmpty(detailBean.mtclubProductDo.productPic)) {
                DisplayImageOptions optionsAdv = new DisplayImageOptions.Builder()
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .showImageOnLoading(R.mipmap.ic_normal_shop_detail)
                        .build();
                ImageLoader.getInstance().displayImage(detailBean.mtclubProductDo.productPic, img, optionsAdv);
            }

            tvName.setText(detailBean.mtclubProductDo.productName + "");

            if(TextUtils.isEmpty(detailBean.mtclubProductDo.productRemarks)){
                tvDes.setVisibility(View.GONE);
            }else{
                tvDes.setVisibility(View.VISIBLE);
                tvDes.setText(detailBean.mtclubProductDo.productRemarks + "");
            }

            // A promotion price of 0 means there is no promotion. For example, price 100 with
            // promotion 0 shows only ￥100, while promotion 80 shows ￥80 next to a struck-through
            // ￥100.
            if (detailBean.mtclubProductDo.productPromotionPrice == 0){
                tvPrice.setText("￥"+ StringUtil.formatFlot(detailBean.mtclubProductDo.productPrice));
                tvPriceOld.setVisibility(View.GONE);
            }else{
                tvPriceOld.setVisibility(View.VISIBLE);
                tvPrice.setText("￥"+ StringUtil.formatFlot(detailBean.mtclubProductDo.productPromotionPrice));
                tvPriceOld.setText("￥"+StringUtil.formatFlot(detailBean.mtclubProductDo.productPrice));
                tvPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            }


            // Any "1" in the string counts, so "1", "0,1" and "12" all select the returnable badge
            // and the first policy page.
            if (!TextUtils.isEmpty(detailBean.mtclubProductDo.afterSaleServer) && detailBean.mtclubProductDo.afterSaleServer.contains("1")) {
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_shop_detail_select);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvSeven.setCompoundDrawables(drawable, null, null, null);
                tvSeven.setText("七天退货");
                // The policy page is loaded now, so the popup already has its content when the
                // agree row opens it.
                popWebView.setFocusable(true);
                String url = "http://s.service.example/doc/serviceNote/2017071301/#/";
                popWebView.loadUrl(url);
                VdsAgent.loadUrl(popWebView, url);
            } else {
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_shop_no_seven);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvSeven.setCompoundDrawables(drawable, null, null, null);
                tvSeven.setText("不可七天退货");
                popWebView.setFocusable(true);
                String url = "http://s.service.example/doc/serviceNote/2017071302/#/";
                popWebView.loadUrl(url);
                VdsAgent.loadUrl(popWebView, url);
            }

            //判断是否有优惠券
            if (detailBean.couponMembers != null && detailBean.couponMembers.size()>0) {
                llCoupon.setVisibility(View.VISIBLE);
                int size = detailBean.couponMembers.size();
                // Preview labels beyond the current coupon count are hidden, so a later detail
                // with fewer coupons does not keep the earlier labels showing with their old text.
                if(size == 1){
                    tvCoupona.setVisibility(View.VISIBLE);
                    tvCouponb.setVisibility(View.GONE);
                    tvCouponc.setVisibility(View.GONE);
                    tvCoupona.setText(detailBean.couponMembers.get(0).couponMoney+"元优惠券");
                }else if(size == 2){
                    tvCoupona.setVisibility(View.VISIBLE);
                    tvCouponb.setVisibility(View.VISIBLE);
                    tvCouponc.setVisibility(View.GONE);
                    tvCoupona.setText(detailBean.couponMembers.get(0).couponMoney+"元优惠券");
                    tvCouponb.setText(detailBean.couponMembers.get(1).couponMoney+"元优惠券");
                }else if(size >= 3){
                    tvCoupona.setVisibility(View.VISIBLE);
                    tvCouponb.setVisibility(View.VISIBLE);
                    tvCouponc.setVisibility(View.VISIBLE);
                    tvCoupona.setText(detailBean.couponMembers.get(0).couponMoney+"元优惠券");
                    tvCouponb.setText(detailBean.couponMembers.get(1).couponMoney+"元优惠券");
                    tvCouponc.setText(detailBean.couponMembers.get(2).couponMoney+"元优惠券");
                }
                // Every coupon goes into the list, not just the three previewed.
                couponData.clear();
                couponData.addAll(detailBean.couponMembers);
                adapter.notifyDataSetChanged();

            } else {
                llCoupon.setVisibility(View.GONE);
            }

            //判断是否有套组
            if (detailBean.spuProductList != null && detailBean.spuProductList.size()>0) {
                llPack.setVisibility(View.VISIBLE);
                int size = detailBean.spuProductList.size();
                glist.clear();
                glist.addAll(detailBean.spuProductList);

                // If several entries match, the last one wins. If none matches, curPos keeps its
                // earlier value.
                for(int i=0;i<size;i++){
                    if(detailBean.spuProductList.get(i).productSku.equals(detailBean.mtclubProductDo.productSku)){
                        curPos = i;
                    }
                }

                // The click handler reads detailBean at tap time, so it follows whichever detail
                // was stored last.
                flow_pack.setFlowLayout(glist,curPos,new TagFlowLayout.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // A tap on the marked tile does nothing; any other tile asks the activity
                        // to load that SKU.
                        if(curPos != position)
                        activity.setProductSku(detailBean.spuProductList.get(position).productSku);
                    }
                });
            } else {
                llPack.setVisibility(View.GONE);
            }

            // Status 2 is checked first, so an off-shelf product with stock 0 shows the off-shelf
            // message and not the out-of-stock one.
            if (detailBean.mtclubProductDo.productStatus == 2) {
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText("抱歉，商品已经下架了");
            }else{
                // Zero stock on a product that is not status 2 shows the out-of-stock notice; any
                // other amount hides the status line.
                if (detailBean.mtclubProductDo.productAmount == 0){
                    tvStatus.setVisibility(View.VISIBLE);
                    tvStatus.setText("非常抱歉，暂时缺货");
                }else{
                    tvStatus.setVisibility(View.GONE);
                }
            }
        }

        //商品分级
        if(detailBean.productLevelPrices != null && detailBean.productLevelPrices.size()>0){
            llPrice.setVisibility(View.VISIBLE);
            // A zero first price hides the whole row, even when a second level exists.
            if(detailBean.productLevelPrices.get(0).proPrice==0){
                llPrice.setVisibility(View.GONE);
            }else{
                // Label text is the level name, two spaces, then the formatted price.
                String strPriceGolden = detailBean.productLevelPrices.get(0).name + "  ￥" + StringUtil.formatFlot(detailBean.productLevelPrices.get(0).proPrice);
                tvPriceGolden.setText(strPriceGolden);
                if(detailBean.productLevelPrices.size()>1){
                    // 40dp of spacing converted to pixels, e.g. 80px at density 2.0.
                    int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, mContext.getResources().getDisplayMetrics());
                    String strPriceWG = detailBean.productLevelPrices.get(1).name + "  ￥" + StringUtil.formatFlot(detailBean.productLevelPrices.get(1).proPrice);
                    // Text widths are measured with each label's own paint, so the fit test uses
                    // the fonts actually drawn.
                    float golden = tvPriceGolden.getPaint().measureText(strPriceGolden);
                    float wg = tvPriceWG.getPaint().measureText(strPriceWG);
                    // Uses the widths from the last layout pass. For example, 300 + 280 + vip 40 +
                    // spacing 80 = 700 px in a 680 px row moves the second price to the bottom
                    // label.
                    if(golden+wg+imgVip.getMeasuredWidth()+spacing > llPrice.getMeasuredWidth()){
                        tvPriceWGBottom.setText(strPriceWG);
                        tvPriceWG.setVisibility(View.GONE);
                        tvPriceWGBottom.setVisibility(View.VISIBLE);
                    }else{
                        tvPriceWG.setText(strPriceWG);
                        tvPriceWG.setVisibility(View.VISIBLE);
                        tvPriceWGBottom.setVisibility(View.GONE);
                    }
                }
            }
        }else{
            llPrice.setVisibility(View.GONE);
        }
    }

    /**
     * 查询评论列表
     */
    private void requestComments() {
        // Relative endpoint; the base URL and the transport come from getRequest in the base
        // fragment.
        RequestParams params = new RequestParams("productComment/productCommentList");
        params.addQueryStringParameter("productSku",""+detailBean.mtclubProductDo.productSku);
        params.addQueryStringParameter("pageNow",""+pageNow);
        // Asks for 10 comments per page, although only the first three are displayed.
        params.addQueryStringParameter("pageSize",""+10);//10条数据
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                // Responses with success false leave the list, counts and empty state as they
                // were.
                if(result.success){
                    // The data payload is parsed into the page bean with the fragment's shared
                    // gson instance.
                    shopCommentBean = NBSGsonInstrumentation.fromJson(gson, result.data, ShopCommentBean.class);//本页数据
                    requestList = shopCommentBean.productCommentList;
                    // Page 1 replaces the shown comments; any other page appends to them.
                    if(pageNow==1){
                        mDatas.clear();
                    }
                    // Copies at most the first three entries, e.g. a page of 10 adds entries 0, 1
                    // and 2.
                    for (int i = 0; i < requestList.size(); i++) {
                        if (i < 3) {
                            mDatas.add(requestList.get(i));
                        }
                    }
                    commentAdapter.notifyDataSetChanged();

                    //对评论内容进行处理
                    tvNumber.setText("商品评价("+shopCommentBean.productCommentsize+")");
                    // An empty good-comment rate shows as 0%.
                    if(TextUtils.isEmpty(shopCommentBean.productGoodComment))
                        tvPraise.setText("0%");
                    else
                        tvPraise.setText(shopCommentBean.productGoodComment+"");

                    // The empty state appears only when both this page and the shown list are
                    // empty; INVISIBLE keeps the comment link's space in the layout.
                    if(requestList.size()==0 && mDatas.size()==0){
                        llEmpty.setVisibility(View.VISIBLE);
                        commentList.setVisibility(View.GONE);
                        llToComment.setVisibility(View.INVISIBLE);
                    }else{
                        llEmpty.setVisibility(View.GONE);
                        commentList.setVisibility(View.VISIBLE);
                        llToComment.setVisibility(View.VISIBLE);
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
    public void onDestroy() {
        super.onDestroy();
        // References from the last detail and comment page are dropped so they are not kept after
        // the fragment goes.
        detailBean = null;
        shopCommentBean = null;
        if(mDatas!=null)
            mDatas.clear();
        if(requestList!=null)
            requestList.clear();
        // Removing the listener stops the singleton manager from calling shopDetailChange on a
        // fragment that has been destroyed.
        ShopDetailManager.getInstance().removeListener(this);

        img.refreshDrawableState();
        imgBottom.refreshDrawableState();
        // Resource 0 clears the product image from its view.
        img.setImageResource(0);

        System.gc();

        // ImageLoader is a process-wide singleton, so this clears cached images for every screen,
        // not only this one.
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    public void doPassActionListener(Object item, int action, int index, String tag) {

        // Taps within 800 ms of the last recorded click are ignored. The timestamp is a static on
        // StringUtil, so clicks recorded elsewhere in the app also count.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if ((currentTime - StringUtil.lastClickTime) > 800L) {
            StringUtil.lastClickTime = currentTime;
            // The comment is looked up by index in mDatas, the list the comment adapter shows.
            ShopCommentBean.ProductCommentListBean bean = mDatas.get(index);
            // The action value is passed on as the position extra (0, 1 or 2); other actions do
            // nothing beyond updating the click timestamp.
            switch (action) {
                case 0: {
                    Intent intent = new Intent(mContext, ShowComDetailActivity.class);//查看评论详情
                    intent.putExtra("commentBean", bean);
                    // comeFlag 1 is sent with every case here.
                    intent.putExtra("comeFlag", 1);//来自youpin 式样
                    intent.putExtra("position", 0);
                    mContext.startActivity(intent);
                    break;
                }
                case 1: {
                    Intent intent = new Intent(mContext, ShowComDetailActivity.class);//查看评论详情
                    intent.putExtra("commentBean", bean);
                    intent.putExtra("comeFlag", 1);//来自youpin 式样
                    intent.putExtra("position", 1);
                    mContext.startActivity(intent);
                    break;
                }
                case 2: {
                    Intent intent = new Intent(mContext, ShowComDetailActivity.class);//查看评论详情
                    intent.putExtra("commentBean", bean);
                    intent.putExtra("comeFlag", 1);//来自youpin 式样
                    intent.putExtra("position", 2);
                    mContext.startActivity(intent);
                    break;
                }
            }
        }
    }


    /**
     * Rebuilds the package tiles from a fresh list, using the SKU of the detail stored last. This
     * needs a detail with a product object to have arrived first.
     */
    public void updateFlow(final List<ShopDetailBean.SpuProductListBean> spuProductList) {
        //判断是否有套组
        if (spuProductList != null && spuProductList.size()>0) {
            llPack.setVisibility(View.VISIBLE);
            int size = spuProductList.size();
            glist.clear();
            glist.addAll(spuProductList);

            for(int i=0;i<size;i++){
                // The last matching entry sets curPos; with no match, the earlier value stays.
                if(spuProductList.get(i).productSku.equals(detailBean.mtclubProductDo.productSku)){
                    curPos = i;
                }
            }
            // A single-entry package clears the mark, so its only tile is shown unselected and a
            // tap on it loads that SKU.
            if(size == 1)
                curPos = -1;

            flow_pack.setFlowLayout(glist,curPos,new TagFlowLayout.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The handler captures spuProductList, so taps resolve against the list passed
                    // to this call.
                    if(curPos != position)
                    activity.setProductSku(spuProductList.get(position).productSku);
                }
            });
        } else {
            llPack.setVisibility(View.GONE);
        }
    }

    /**
     * Lets the activity set the marked index after switching SKU, so a tap on the new tile is
     * ignored.
     */
    public void setCurPos(int position) {
        curPos = position;
    }
}
