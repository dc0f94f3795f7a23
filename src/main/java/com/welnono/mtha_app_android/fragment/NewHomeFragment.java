/*
 * Builds the home screen and fills it from a server request. initData reads the member id and
 * token from the "identity.xml" preferences, binds views, posts the home request on a worker
 * thread, and wires click handling. The JSON reply is parsed off the main thread and passed as a
 * Message to handler, which fills the banner, the theme-shop image rows and the topic list. The
 * banner is either one static image or an auto-advancing ViewPager driven by handler2. The sign-in
 * quick action posts a second request whose reply either animates the sign icon or opens a sign
 * dialog. initView must run before initData, because findView reads from the inflated view, and
 * every view is found before any handler message can touch it.
 */
package com.welnono.mtha_app_android.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.activity.GiftMoveActivity;
import com.welnono.mtha_app_android.activity.HuoDongDetailActivity;
import com.welnono.mtha_app_android.activity.InvitationActivity;
import com.welnono.mtha_app_android.activity.InvitationVIPActivity;
import com.welnono.mtha_app_android.activity.JingxuanDetailActivity;
import com.welnono.mtha_app_android.activity.NewProductDetailActivity;
import com.welnono.mtha_app_android.activity.NewSearchActivity;
import com.welnono.mtha_app_android.activity.ShopCartActivity;
import com.welnono.mtha_app_android.activity.ZhuanTiActivity;
import com.welnono.mtha_app_android.adpter.BannerAdapter;
import com.welnono.mtha_app_android.adpter.NewHomeListAdapter;
import com.welnono.mtha_app_android.base.BaseApplication;
import com.welnono.mtha_app_android.bean.jingxaun.Jingxuan;
import com.welnono.mtha_app_android.bean.newhome.NewHomeEntity;
import com.welnono.mtha_app_android.bean.newhome.Special;
import com.welnono.mtha_app_android.bean.newhome.SpecialShop;
import com.welnono.mtha_app_android.bean.newhome.ZhutiName;
import com.welnono.mtha_app_android.bean.newtasting.NewProductEntity;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.util.ActivityUtil;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.NewHomeImageLoader;
import com.welnono.mtha_app_android.view.NoScrollListView;
import com.welnono.mtha_app_android.zxing.MipcaActivityCapture;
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
 * Home fragment whose message handlers, click listeners and banner timer all share its view
 * fields; zhuTis is kept after the first load so the expand and collapse actions can rebuild the
 * image rows without a new request.
 */
public class NewHomeFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "NewHomeFragment";
    private View view;
    private ImageView left_img, right_img, middle_img;
    private ViewPager vp_newhome;
    private LinearLayout dot_newhome;
    /**
     * Index of the banner dot that is currently enabled; it starts at 0 to match the dot that
     * adDots enables first.
     */
    protected int lastPosition;
    private RelativeLayout rl_banner;
    private String memberId;
    private NewHomeListAdapter newHomeListAdapter;
    private String str;
    private SharedPreferences my_rmb_data;
    private ImageView iv_banner_pic;
    private SharedPreferences sp;
    private TextView tv_newhome_more;
    /**
     * Keeps the handler2 auto-advance loop running: it is set true when a multi-image banner is
     * built and false in onDestroyView.
     */
    private boolean isRunning;

    /**
     * What codes for handler; workers set them as msg.what and handleMessage switches on them.
     */
    private static final int ALLDATA = 1;
    private static final int FAIL = 0;
    private static final int LOADDATA = 2;
    private static final int SIGNDAY = 3;
    private static final int TWSIGNDAY = 4;
    private LinearLayout ll_newExchange;
    private LinearLayout ll_newExchange_liu;
    private LinearLayout ll_newExchange_jiu;
    List<SpecialShop> specialShops;
    private LinearLayout quick_invite_friend, quick_lishangwanglai, quick_aizhenpin, quick_sign_day;
    private TextView all_grid_newhome;
    private NoScrollListView listView_newhome;
    /**
     * Expand/collapse state of the theme-shop grid. It starts false (one row) and flips on each
     * tap of all_grid_newhome.
     */
    private boolean isShow;
    /**
     * Theme shops from the last ALLDATA reply, reused by setShouLinear and setZhanLinear; null
     * until the first successful load.
     */
    private List<SpecialShop> zhuTis;
    private HorizontalScrollView hScrollView_newhome;
    private ImageView iv_sign_day;
    private String nowtime;
    private String token;
    private TextView tv_newhome_zhuti;

    @Override
    public View initView() {
        // Inflated with no parent, so the root's own layout params come from whatever container
        // the base class later places it in.
        view = LayoutInflater.from(context).inflate(R.layout.fragment_newhome, null);
        /* 关闭不使用的页面；*/
        BaseApplication.getInstance();
        // Finishes every tracked activity except the last one in the list. With three entries,
        // indexes 0 and 1 are finished and index 2 is kept. With an empty list the bound is -1, so
        // the loop does nothing.
        for (int i = 0; i < BaseApplication.unDestroyActivityList.size() - 1; i++) {
            BaseApplication.unDestroyActivityList.get(i).finish();
        }
        return view;
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment; the
     * worker threads post here so that all view updates run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message closes the progress dialog first. Codes with no case below, such as
            // FAIL and LOADDATA, do nothing else.
            DiolagUtil.diolagDismiss();
            switch (msg.what) {
                case ALLDATA:
                    NewHomeEntity newJingXuan = (NewHomeEntity) msg.obj;
                    zhuTis = newJingXuan.getSpecialShop();
                    List<Special> zhuangTis = newJingXuan.getSpecial();
                    List<Special> banners = newJingXuan.getBanner();
                    // specialSize comes from the server separately from the list length and
                    // decides whether the "more" link shows.
                    int specialSize = newJingXuan.getSpecialSize();
                    List<ZhutiName> zhutiNames = newJingXuan.getSpecialShopList();
                    // The first theme-shop name is used as the title. A missing or empty list
                    // falls back to the default title.
                    String name = (zhutiNames == null || zhutiNames.isEmpty()) ? null : zhutiNames.get(0).getName();
                    if(TextUtils.isEmpty(name)){
                        tv_newhome_zhuti.setText("主题商店");
                    }else{
                        tv_newhome_zhuti.setText(name);
                    }

                    // The banner, the theme-shop row and the topic list are filled in that order
                    // from the same reply; each method ignores a null list on its own.
                    setBanner(banners);
                    /* 设置主题内容 ，名称、图片*/
                    setZhuTi(zhuTis);
                    setZhuanTi(zhuangTis,specialSize);
                    break;
                case SIGNDAY:
                    String  m = (String) msg.obj;
                    // Scales the sign icon from 0 to 20 times its size around a pivot at its
                    // horizontal centre and bottom edge, over one second; with fillAfter false the
                    // icon returns to its normal size afterwards.
                    ScaleAnimation mScaleAnimation = new ScaleAnimation(0, 20, 0, 20,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
                    mScaleAnimation.setDuration(1000);
                    mScaleAnimation.setFillAfter(false);
                    iv_sign_day.startAnimation(mScaleAnimation);
                    break;
                case TWSIGNDAY:
                    String message = (String) msg.obj;
                    // An empty server message falls back to a fixed text, so the sign dialog
                    // always has something to show.
                    if(!TextUtils.isEmpty(message)){
                        DiolagUtil.showSignDiolag(context,message);
                    }else{
                        DiolagUtil.showSignDiolag(context,"今日已签到");
                    }
                    break;
            }
        }
    };
    /**
     * Binds the topic list. A null list leaves the list and the "more" link untouched. The link is
     * hidden when specialSize is 4 or less: 4 hides it and 5 shows it.
     */
    private void setZhuanTi(final List<Special> zhuangTis, int specialSize) {
        if(zhuangTis != null) {
            if(specialSize <= 4){
                tv_newhome_more.setVisibility(View.GONE);
            }else{
                tv_newhome_more.setVisibility(View.VISIBLE);
            }
            // The adapter gets both the list and specialSize; row clicks below index zhuangTis by
            // position, so adapter rows must follow list order.
            newHomeListAdapter = new NewHomeListAdapter(context, zhuangTis,specialSize);
            listView_newhome.setAdapter(newHomeListAdapter);
            listView_newhome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Special special = zhuangTis.get(position);
                    // Entries typed "活动" open the activity-detail screen with the Special itself;
                    // every other type is copied field by field into a Jingxuan for the detail
                    // screen.
                    if("活动".equals(special.getType())){
                        Intent intent = new Intent(context, HuoDongDetailActivity.class);
                        intent.putExtra("huodong",special);
                        startActivity(intent);
                    }else{
                        final Jingxuan jingxuan = new Jingxuan();
                        jingxuan.setId(special.getId());
                        jingxuan.setTopurl(special.getTopurl());
                        jingxuan.setType(special.getType());
                        jingxuan.setName(special.getName());
                        jingxuan.setUrl(special.getUrl());
                        Intent intent = new Intent(context, JingxuanDetailActivity.class);
                        intent.putExtra("jingxuan",jingxuan);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Null guard only; the first-row images are built by addLinear.
     */
    private void setZhuTi(final List<SpecialShop> zhuTis) {
        if (zhuTis != null) {
            addLinear(zhuTis);
        }
    }

    /**
     * 添加九宫格
     *
     * @param zhuTis
     */
    private void addLinear(final List<SpecialShop> zhuTis) {
        // Adds one image to ll_newExchange for every shop, not only the first three; setShouLinear
        // later trims this row to three and setZhanLinear appends the rest back.
        int size = zhuTis.size();
        for(int i = 0;i<size;i++){
            ImageView imageView = creatImageView();
            final SpecialShop ss = zhuTis.get(i);
            // A new loader is made for each image, and each image's picture URL is given to it.
            NewHomeImageLoader imageLoader = new NewHomeImageLoader(context,true);
            imageLoader.DisplayImage(ss.getProductPicture(),imageView);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The loop index is copied into a final local so that each listener opens the shop at
            // its own position.
            final int finalI = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpecialShop ss = zhuTis.get(finalI);
                    intentTo(ss);
                }
            });
            ll_newExchange.addView(imageView);
        }
    }

    /**
     * 设置banner图片
     *
     * @param banners
     */
    private void setBanner(final List<Special> banners) {
        // A null list leaves both banner views as they are. A list of exactly one shows a static
        // image and hides the pager; any other size uses the pager.
        if (banners != null) {
            final int size = banners.size();
            LogUtil.i(TAG,"首页的size2222=="+size);
            if(size == 1){
                iv_banner_pic.setVisibility(View.VISIBLE);
                rl_banner.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(banners.get(0).getUrl(), iv_banner_pic);
                iv_banner_pic.setScaleType(ImageView.ScaleType.FIT_XY);
                // The single banner routes taps like the topic list: "活动" types open the
                // activity-detail screen, others become a Jingxuan.
                final Special special = banners.get(0);
                iv_banner_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if("活动".equals(special.getType())){
                            Intent intent = new Intent(context, HuoDongDetailActivity.class);
                            intent.putExtra("huodong",special);
                            context.startActivity(intent);
                        }else{
                            final Jingxuan jingxuan = new Jingxuan();
                            jingxuan.setId(special.getId());
                            jingxuan.setTopurl(special.getTopurl());
                            jingxuan.setType(special.getType());
                            jingxuan.setName(special.getName());
                            jingxuan.setUrl(special.getUrl());
                            Intent intent = new Intent(context, JingxuanDetailActivity.class);
                            intent.putExtra("jingxuan",jingxuan);
                            context.startActivity(intent);
                        }
                    }
                });
            }else{
                iv_banner_pic.setVisibility(View.GONE);
                rl_banner.setVisibility(View.VISIBLE);
                // One ImageView per banner, plus one dot per ImageView, so num equals the banner
                // count.
                List<ImageView> mImageViews = addImages(size, banners);
                final int num = mImageViews.size();
                adDots(num);
                BannerAdapter bannerAdapter = new BannerAdapter(getActivity(), mImageViews, banners);
                vp_newhome.setAdapter(bannerAdapter);
                vp_newhome.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        // Maps the page position onto a dot index. With 3 banners, page 7 gives
                        // dot 1. The new dot is enabled before the previous one is disabled.
                        int r = position % num;
                        dot_newhome.getChildAt(r).setEnabled(true);
                        dot_newhome.getChildAt(lastPosition).setEnabled(false);
                        lastPosition = r;
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
                // Starts the auto-advance loop; the first page change comes 2 seconds after the
                // banner is built.
                isRunning = true;
                handler2.sendEmptyMessageDelayed(0, 2000);
            }
        }
    }

    /**
     * Creates one full-bleed ImageView per banner URL in list order; the list's size must be at
     * least size2 or get(i) throws.
     */
    private List<ImageView> addImages(int size2, List<Special> banners) {
        List<ImageView> mImages = new ArrayList<ImageView>();
        for(int i = 0;i<size2;i++){
                ImageView imageView = new ImageView(getActivity());
                ImageLoader.getInstance().displayImage(banners.get(i).getUrl(),imageView);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                mImages.add(imageView);
        }
        return mImages;
    }

    /**
     * 添加一定数量的小圆点
     *
     * @param num 加多少个圆点
     */
    private void adDots(int num) {
        // Dots are 10 by 10 pixels with 4 px side and 10 px top/bottom margins. Their look comes
        // from the selector background, which follows each dot's enabled state.
        for (int i = 0; i < num; i++) {
            View dotView = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
            params.setMargins(4, 10, 4, 10);
            dotView.setLayoutParams(params);
            dotView.setBackgroundResource(R.drawable.dot_newhome_selector);
            // Only the first dot starts enabled, which matches lastPosition starting at 0.
            if (i == 0) {
                dotView.setEnabled(true);
            } else {
                dotView.setEnabled(false);
            }

            dot_newhome.addView(dotView);
        }
    }

    /**
     * Moves the banner pager one page forward every 2 seconds. Each tick schedules the next only
     * while isRunning is true, so clearing the flag stops the loop after the tick already queued.
     */
    private Handler handler2 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            vp_newhome.setCurrentItem(vp_newhome.getCurrentItem() + 1);
            if (isRunning) {
                handler2.sendEmptyMessageDelayed(0, 2000);
            }
        }

        ;
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops handler2 from scheduling further page changes once the view is gone.
        isRunning = false;
    }

    @Override
    public void initData() {
        // Missing userId or token read as empty strings and are still sent with the requests.
        sp = context.getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
        memberId = sp.getString("userId", "");
        token = sp.getString("token","");
        // findView must run first: setData, setListener and the handler cases all use the fields
        // it assigns.
        findView();
        resData();
        setData();
        setListener();
    }

    /**
     * Shows the progress dialog and posts memberId and token on a worker thread. Only a 200
     * response is parsed; any other status sends nothing to the handler, and an I/O error sends
     * FAIL.
     */
    private void resData() {
        // The shop list is reset before each load; the handler works from zhuTis instead.
        specialShops = new ArrayList<SpecialShop>();
        DiolagUtil.diolagShow(context);
        new Thread() {
            public void run() {
                super.run();
                String productURL = Url.BASEURL + Url.NEWHOMELIST;
                HttpPost httpPost = new HttpPost(productURL);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("memberId", memberId));
                params.add(new BasicNameValuePair("token", token));
                LogUtil.i(TAG, "首页的请求参数==" + productURL);
                try {
                    // The member id and token go as a UTF-8 form-encoded body.
                    httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                    HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        String result = EntityUtils.toString(httpResponse.getEntity());
                        LogUtil.i(TAG, "首页的请求结果==" + result);
                        // Parsing happens on this worker thread; json2Bean only hands the result
                        // to handler and touches no views.
                        json2Bean(result);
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

    /**
     * Parses the home reply, expected to look like
     * {"success":true,"resultMessage":"...","result":{...}}. On success the "result" object is
     * turned into a NewHomeEntity and sent as ALLDATA; otherwise resultMessage is sent as FAIL.
     */
    private void json2Bean(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // getBoolean and getString throw JSONException if the key is missing, and then no
            // message is sent.
            boolean isSuccess = jsonObject.getBoolean("success");
            final String resultMessage = jsonObject.getString("resultMessage");
            // Message.obtain reuses a pooled Message rather than allocating a new one.
            Message message = Message.obtain();
            LogUtil.i(TAG, "NewJingXuan=====" + isSuccess + "=====" + resultMessage);
            if (isSuccess) {
                message.what = ALLDATA;
                JSONObject jsonObj = jsonObject.getJSONObject("result");
                NewHomeEntity newJingXuan = GsonUtil.json2Bean(jsonObj.toString(), NewHomeEntity.class);
                LogUtil.i(TAG, "NewJingXuan=====" + newJingXuan);
                message.obj = newJingXuan;
            } else {
                message.what = FAIL;
                message.obj = resultMessage;
            }
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setData() {
        // Header: search icon on the left, logo in the middle, shop-cart icon on the right; only
        // the left and right icons get click listeners.
        left_img.setVisibility(View.VISIBLE);
        middle_img.setVisibility(View.VISIBLE);
        right_img.setVisibility(View.VISIBLE);
        left_img.setImageResource(R.mipmap.home_search);
        middle_img.setImageResource(R.mipmap.moutai);
        right_img.setImageResource(R.mipmap.img_gk_shop);
        // Being focusable in touch mode lets the middle logo take focus when requestFocus is
        // called.
        middle_img.setFocusable(true);
        middle_img.setFocusableInTouchMode(true);
        middle_img.requestFocus();
        my_rmb_data = context.getSharedPreferences("MY_RMBCost", Context.MODE_PRIVATE);

    }

    /**
     * Sends the same request as resData but shows no progress dialog, and I/O errors are only
     * logged; the reply goes to json2Bean2.
     */
    private void loadData() {
        new Thread() {
            public void run() {
                super.run();
                String productURL = Url.BASEURL + Url.NEWHOMELIST;
                HttpPost httpPost = new HttpPost(productURL);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("memberId", memberId));
                params.add(new BasicNameValuePair("token", token));
                LogUtil.i(TAG, "首页的请求参数==" + productURL);
                try {
                    httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                    HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        String result = EntityUtils.toString(httpResponse.getEntity());
                        LogUtil.i(TAG, "首页的请求结果==" + result);
                        json2Bean2(result);
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Same parsing as json2Bean, except that a successful reply is sent as LOADDATA, which
     * handleMessage does not switch on.
     */
    private void json2Bean2(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            final String resultMessage = jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            LogUtil.i(TAG, "NewJingXuan=====" + isSuccess + "=====" + resultMessage);
            if (isSuccess) {
                message.what = LOADDATA;
                JSONObject jsonObj = jsonObject.getJSONObject("result");
                NewHomeEntity newJingXuan = GsonUtil.json2Bean(jsonObj.toString(), NewHomeEntity.class);
                LogUtil.i(TAG, "NewJingXuan=====" + newJingXuan);
                message.obj = newJingXuan;
            } else {
                message.what = FAIL;
                message.obj = resultMessage;
            }
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * All eight clickable views share this fragment as listener; onClick tells them apart by view
     * id.
     */
    private void setListener() {
        left_img.setOnClickListener(this);
        right_img.setOnClickListener(this);
        quick_invite_friend.setOnClickListener(this);
        quick_lishangwanglai.setOnClickListener(this);
        quick_aizhenpin.setOnClickListener(this);
        quick_sign_day.setOnClickListener(this);
        all_grid_newhome.setOnClickListener(this);
        tv_newhome_more.setOnClickListener(this);
    }

    private void findView() {
        left_img = (ImageView) view.findViewById(R.id.left_img);
        middle_img = (ImageView) view.findViewById(R.id.middle_img);
        right_img = (ImageView) view.findViewById(R.id.right_img);
        iv_banner_pic = (ImageView) view.findViewById(R.id.iv_banner_pic);
        vp_newhome = (ViewPager) view.findViewById(R.id.vp_newhome);
        dot_newhome = (LinearLayout) view.findViewById(R.id.dot_newhome);
        rl_banner = (RelativeLayout) view.findViewById(R.id.rl_banner);
        quick_invite_friend = (LinearLayout) view.findViewById(R.id.quick_invite_friend);
        quick_lishangwanglai = (LinearLayout) view.findViewById(R.id.quick_lishangwanglai);
        quick_aizhenpin = (LinearLayout) view.findViewById(R.id.quick_aizhenpin);
        quick_sign_day = (LinearLayout) view.findViewById(R.id.quick_sign_day);
        iv_sign_day = (ImageView) view.findViewById(R.id.iv_sign_day);
        ll_newExchange = (LinearLayout) view.findViewById(R.id.ll_newExchange);
        ll_newExchange_liu = (LinearLayout) view.findViewById(R.id.ll_newExchange_liu);
        ll_newExchange_jiu = (LinearLayout) view.findViewById(R.id.ll_newExchange_jiu);
        all_grid_newhome = (TextView) view.findViewById(R.id.all_grid_newhome);
        listView_newhome = (NoScrollListView) view.findViewById(R.id.listView_newhome);
        hScrollView_newhome = (HorizontalScrollView) view.findViewById(R.id.hScrollView_newhome);
        tv_newhome_more = (TextView) view.findViewById(R.id.tv_newhome_more);
        tv_newhome_zhuti = (TextView) view.findViewById(R.id.tv_newhome_zhuti);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_grid_newhome:
                // Flips isShow: false becomes true and true becomes false.
                isShow = !isShow?true:false;
                if(isShow){
                    all_grid_newhome.setText("收起");
                    all_grid_newhome.setTextColor(Color.parseColor("#999999"));
                    // After the flip, true means the grid is now expanded into rows and the label
                    // offers to collapse it; false restores the single scrolling row.
                    setShouLinear(zhuTis);
                }else{
                    all_grid_newhome.setText("展开");
                    all_grid_newhome.setTextColor(Color.parseColor("#2b2b2b"));
                    setZhanLinear(zhuTis);
                }
                break;

            case R.id.tv_newhome_more:
                Intent zhuantiIntent = new Intent(context, ZhuanTiActivity.class);
                startActivity(zhuantiIntent);
                break;
            case R.id.quick_invite_friend:
                // A missing level defaults to the ordinary-member value, so only a stored "VIP会员"
                // opens the VIP invitation screen.
                String userLevel = context.getSharedPreferences("identity.xml",
                        Context.MODE_PRIVATE).getString("userLevel", "普通会员");
                if("VIP会员".equals(userLevel)){
                    Intent invitationIntent = new Intent(context, InvitationVIPActivity.class);
                    startActivity(invitationIntent);
                }else{
                    Intent invitationIntent = new Intent(context, InvitationActivity.class);
                    startActivity(invitationIntent);
                }
                break;
            case R.id.quick_lishangwanglai:
                Intent giftIntent = new Intent(context, GiftMoveActivity.class);
                startActivity(giftIntent);
                break;
            case R.id.quick_aizhenpin:
                Intent intent = new Intent();
                intent.setClass(context, MipcaActivityCapture.class);
                // With CLEAR_TOP, if the scanner activity is already in the task, the activities
                // above it are closed instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.quick_sign_day:
                postSignDay();
                break;
            case R.id.left_img:
                Intent searchIntent = new Intent(context, NewSearchActivity.class);
                // The "1" flag tells the search screen how it was opened; that screen reads it.
                searchIntent.putExtra("flag","1");
                startActivity(searchIntent);
                break;
            case R.id.right_img:
                Intent shopcarIntent = new Intent(context, ShopCartActivity.class);
                startActivity(shopcarIntent);
                break;
        }
    }

    /**
     * Expands the theme-shop grid into up to three rows of three. The first row is cut back to its
     * first three images; shops 3-5 go into the second row and shops 6-8 into the third. For 8
     * shops that gives 0-2, 3-5 and 6-7. Shops past index 8 are not shown, and with 3 or fewer
     * shops only the two empty rows become visible.
     */
    private void setShouLinear(final List<SpecialShop> shops) {
        if (shops != null) {
            final int size = shops.size();
            LogUtil.i(TAG, "size+++++"+size);
            ll_newExchange_liu.setVisibility(View.VISIBLE);
            ll_newExchange_jiu.setVisibility(View.VISIBLE);
             // Both extra rows are emptied before refilling, so repeated expands do not duplicate
             // images.
             if(ll_newExchange_liu.getChildCount()>0){
                ll_newExchange_liu.removeAllViews();
            }
            if(ll_newExchange_jiu.getChildCount()>0){
                ll_newExchange_jiu.removeAllViews();
            }
            int count;
            if(size >3 && size <= 6){
                count = ll_newExchange.getChildCount();
                // Removes children from the end down to index 3, so exactly the first three
                // first-row images stay. For 5 children, indexes 4 and 3 are removed.
                for(int j = count ;j>3;j--){
                    ll_newExchange.removeViewAt(j-1);
                }
                // The i<size bound stops early when there are 4 or 5 shops.
                for(int i =  3;i<6 && i<size;i++){
                    ImageView imageView = creatImageView();
                    final SpecialShop ss = shops.get(i);
                    NewHomeImageLoader imageLoader = new NewHomeImageLoader(context,true);
                    imageLoader.DisplayImage(ss.getProductPicture(),imageView);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    final int finalI = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpecialShop ss = shops.get(finalI);
                            intentTo(ss);
                        }
                    });
                    ll_newExchange_liu.addView(imageView);
                }
            }else if(size > 6){
                count = ll_newExchange.getChildCount();
                for(int j = count ;j>3;j--){
                    ll_newExchange.removeViewAt(j-1);
                }
                // More than six shops means the second row is always full, so no size check is
                // needed here.
                for(int i =  3;i<6 ;i++){
                    ImageView imageView = creatImageView();
                    final SpecialShop ss = shops.get(i);
                    NewHomeImageLoader imageLoader = new NewHomeImageLoader(context,true);
                    imageLoader.DisplayImage(ss.getProductPicture(),imageView);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    final int finalI = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpecialShop ss = shops.get(finalI);
                            intentTo(ss);
                        }
                    });
                    ll_newExchange_liu.addView(imageView);
                }
                // The third row takes at most three shops; with 7 shops only index 6 is added.
                for(int i = 6;i<9 && i<size;i++){
                    ImageView imageView = creatImageView();
                    final SpecialShop ss = shops.get(i);
                    NewHomeImageLoader imageLoader = new NewHomeImageLoader(context,true);
                    imageLoader.DisplayImage(ss.getProductPicture(),imageView);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    final int finalI = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpecialShop ss = shops.get(finalI);
                            intentTo(ss);
                        }
                    });
                    ll_newExchange_jiu.addView(imageView);
                }
            }
        }
    }

    /**
     * Copies the shop's product fields into a NewProductEntity and opens the product detail screen
     * with it as the "allproduct" extra.
     */
    private void intentTo(SpecialShop ss) {
        NewProductEntity product = new NewProductEntity();
        product.setProductId(ss.getProductid());
        product.setProductName(ss.getProductname());
        product.setProductPicUrl(ss.getProductPicture());
        product.setProductPrice(ss.getProductPrice());
        product.setProductTypeName(ss.getProductTypeName());
        Intent intent = new Intent(context, NewProductDetailActivity.class);
        intent.putExtra("allproduct",product);
        startActivity(intent);
    }

    /**
     * 创建 imageView
     * @return
     */
    private ImageView creatImageView() {
        // Each tile is a third of the screen width in pixels and 185 dp tall. On a 1080 px wide
        // screen each tile is 360 px wide.
        ImageView imageView = new ImageView(context);
        int width = ActivityUtil.getScreenWidth(context);
        int height = ActivityUtil.dip2px(context, 185);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width / 3, height);
        imageView.setLayoutParams(lp);
        imageView.setBackgroundResource(R.drawable.new_home_grid_shape);
        return imageView;
    }

    /**
     * Collapses the grid back to one row: it hides and empties the two extra rows, then appends
     * shops from the first row's current child count up to the end. After an expand with 8 shops,
     * count is 3, so shops 3-7 are appended again.
     */
    private void setZhanLinear(final List<SpecialShop> shops) {
        if (shops != null) {
            ll_newExchange_liu.setVisibility(View.GONE);
            ll_newExchange_jiu.setVisibility(View.GONE);
            if(ll_newExchange_liu.getChildCount()>0){
                ll_newExchange_liu.removeAllViews();
            }
            if(ll_newExchange_jiu.getChildCount()>0){
                ll_newExchange_jiu.removeAllViews();
            }
            int size = shops.size();
            int count;
            // With 3 or fewer shops the first row already holds every shop, so nothing is added.
            if(size >3){
                count = ll_newExchange.getChildCount();
                for(int i =  count;i<size ;i++){
                    // Builds the tile the same way creatImageView does, with the same width,
                    // height and background.
                    ImageView imageView = new ImageView(context);
                    int width = ActivityUtil.getScreenWidth(context);
                    int height = ActivityUtil.dip2px(context, 185);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width / 3, height);
                    imageView.setLayoutParams(lp);
                    imageView.setBackgroundResource(R.drawable.new_home_grid_shape);
                    final SpecialShop ss = shops.get(i);
                    NewHomeImageLoader imageLoader = new NewHomeImageLoader(context,true);
                    imageLoader.DisplayImage(ss.getProductPicture(),imageView);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    final int finalI = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpecialShop ss = shops.get(finalI);
                            intentTo(ss);
                        }
                    });
                    ll_newExchange.addView(imageView);
                }
            }

        }
    }
    /**
     * Posts the sign-in request on a worker thread behind the progress dialog. A non-200 response
     * or an I/O error shows a failure message in the sign dialog.
     */
    private void postSignDay() {
        // The dialog is shown before the thread starts; handleMessage closes it when any reply
        // message arrives.
        DiolagUtil.diolagShow(context);
        new Thread(){
            @Override
            public void run() {
                super.run();
                String productURL = Url.BASEURL + Url.NEWSIGNDAY;
                HttpPost httpPost = new HttpPost(productURL);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("memberId",memberId));
                params.add(new BasicNameValuePair("token", token));
                LogUtil.i(TAG, "签到请求参数==" + productURL);
                try {
                    httpPost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
                    HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
                    if(httpResponse.getStatusLine().getStatusCode() ==200){
                        String result = EntityUtils.toString(httpResponse.getEntity());
                        LogUtil.i(TAG, "签到的请求结果=="+result);
                        json2Bean3(result);
                    }else{
                        handler.sendMessage(handler.obtainMessage(TWSIGNDAY, "签到失败"));
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(TWSIGNDAY, "签到失败"));
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(TWSIGNDAY, "签到失败"));
                }
            }
        }.start();
    }
    /**
     * Parses the sign-in reply. A successful reply is sent as SIGNDAY, which plays the icon
     * animation. Otherwise resultMessage is sent as TWSIGNDAY, which shows it in the sign dialog.
     */
    private void json2Bean3(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            final String resultMessage = jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            if(isSuccess){
                message.what = SIGNDAY;
                message.obj = resultMessage;
            }else{
                message.what = TWSIGNDAY;
                message.obj = resultMessage;
            }
            // A JSONException from missing "success" or "resultMessage" keys skips this send, so
            // no sign message is delivered.
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
