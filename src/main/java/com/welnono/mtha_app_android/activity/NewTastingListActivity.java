/*
 * Shows a grid of products for one category chosen by the "toflag" intent extra, loaded from the
 * server and re-ordered through a sort popup. The first load posts form fields on a plain worker
 * thread and parses through json2Bean; later sort choices go through requestDataByPost and
 * processData. Both paths end in a Message to handler, which installs the new list, a fresh
 * adapter and the item click listener. For the "老酒" category, a row of decade labels (nians) with
 * marker images works as an index: tapping a label scrolls the grid to that decade, and scrolling
 * lights the label of a product just ahead of view. productLists, defaultFlag and flag1 to flag5
 * are the state shared by the handler, the popup and the index.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.adpter.NewTastingAdapter;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.bean.newtasting.NewProductEntity;
import com.welnono.mtha_app_android.bean.newtasting.NewTastResult;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.util.ActivityUtil;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
 * Handles clicks on the title bar's back image and its sort label; the decade labels use
 * MyListener instead.
 */
public class NewTastingListActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Message codes used by both load paths; handler is the only reader.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    /**
     * Assigned in setupView before addData starts the worker thread, so the thread always finds it
     * set.
     */
    private Handler handler;

    public static final String TAG="NewTastingListActivity";
    private LinearLayout oldwine_times;
    private LinearLayout linear_nians;
    private LinearLayout linear_imgs;
    private TextView right;
    private TextView middle;
    private ImageView left_img;
    private GridView gv_tastinglist;
    /**
     * Entry i labels child i of both linear_nians and linear_imgs, built by addIndex; newest
     * decade comes first, in step with the descending year sort.
     */
    private String[] nians={"10s-","00s-","90s-","80s-","70s-","60s-","50s-"};

    /**
     * At most one of these five is true at a time; they record which sort option the popup
     * highlights when it is rebuilt, with flag1 (default order) as the start.
     */
    private boolean flag1=true;
    private boolean flag2=false;
    private boolean flag3=false;
    private boolean flag4=false;
    private boolean flag5=false;

    private TextView tv_newexchangelist_jifen;
    private TextView tv_newexchangelist_pinjian;
    private TextView tv_newexchangelist_default;
    private TextView tv_newexchangelist_sale_toptolow;
    private TextView tv_newexchangelist_comment_toptolow;
    private TextView tv_newexchangelist_jifen_toptolow;
    private TextView tv_newexchangelist_jifen_lowtotop;
    private LinearLayout ll_newexchangelist_leimu;
    private TextView tv_newexchangelist_all;
    private PopupWindow popupWindow;
    private View view;
    private List<NewProductEntity> productLists;
    private String productTypeName;
    private String userId;
    private String token;
    private SharedPreferences sp;
    /**
     * Index into nians of the decade label last tapped.
     */
    private int curIndex;
    /**
     * False means the handler re-sorts each received list by year, newest first; the four
     * non-default sort options set it true so the server's order is kept. It starts false, so the
     * first load is sorted.
     */
    private boolean defaultFlag;
    @Override
    public void setContent() {
        setContentView(R.layout.activity_new_tasting_list);
    }

    @Override
    public void setupView() {
        //数据处理
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The loading dialog is closed on both SUCCESS and FAIL. FAIL carries the server's
                // resultMessage in obj; a FAIL with no obj comes from a failed first load and shows
                // a toast.
                DiolagUtil.diolagDismiss();
                if(msg.what==SUCCESS){
                    //成功
                    NewTastResult newTastResult= (NewTastResult) msg.obj;
                    // The field is replaced on every success; the click and scroll listeners read
                    // it at event time, so they always see the newest list.
                    productLists=newTastResult.getProduct();
                    // Only the default order and the first load reach setDefault; a list fetched
                    // for a sales, praise or price sort keeps the order the server gave.
                    if(!defaultFlag){
                        setDefault();   //设置默认顺序，默认为年份逆序

                    }
                    LogUtil.i(TAG,"productLists==="+productLists.toString()+"===="+productLists.size());
                    // A new adapter is built for each load rather than refreshing the old one.
                    NewTastingAdapter newHomeGridAdapter=new NewTastingAdapter(context,productLists);
                    gv_tastinglist.setAdapter(newHomeGridAdapter);
                    gv_tastinglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // i is the grid position, which lines up with productLists because the
                            // adapter was built from that same list.
                            NewProductEntity product=productLists.get(i);
                            Intent intent=new Intent(context,NewProductDetailActivity.class);
                            intent.putExtra("allproduct",product);
                            startActivity(intent);
                            
                        }
                    });

                    // Only the 老酒 list gets the scroll-driven decade highlight; each success
                    // installs a fresh listener, replacing the one before.
                    if("老酒".equals(productTypeName)){
                        gv_tastinglist.setOnScrollListener(new AbsListView.OnScrollListener() {
                            private int position;
                            // frag gates the highlight update: true after the grid goes idle or
                            // flings, false while the finger drags, and forced false near the end
                            // of the list.
                            private boolean frag=false;
                            @Override
                            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                                switch (scrollState){
                                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                                        frag=true;
                                        break;
                                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                                        frag=false;
                                        break;
                                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                                        frag=true;
                                        break;
                                }
                            }

                            @Override
                            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                // Keeps firstVisibleItem + 6 below totalItemCount whenever frag
                                // stays true. Example with totalItemCount 20: firstVisibleItem 14
                                // gives 14 + 6 = 20 >= 20, so no update; firstVisibleItem 13 gives
                                // 19, which passes this test if 13 + 1 + visibleItemCount stays
                                // within 20.
                                if((firstVisibleItem + 1 + visibleItemCount)>totalItemCount || (firstVisibleItem + 6)>=totalItemCount){
                                    frag=false;
                                }
                                if(frag){
                                    LogUtil.i(TAG, "firstVisibleItem===" + firstVisibleItem + ",visibleItemCount===" + visibleItemCount + ",totalItemCount===" + totalItemCount);
                                    // The product six places past the first visible one decides
                                    // which decade label is lit.
                                    position=firstVisibleItem+6;    //查找position
                                    LogUtil.i(TAG,"position==="+position);
                                    NewProductEntity product=productLists.get(position);
                                    // Same highlight pattern as MyListener.onClick: the matching
                                    // label turns red with its marker shown, every other label
                                    // turns grey with its marker hidden.
                                    for (int i = 0; i <linear_nians.getChildCount() ; i++) {
                                        TextView tv= (TextView) linear_nians.getChildAt(i);
                                        ImageView img= (ImageView) linear_imgs.getChildAt(i);
                                        if(match(product.getProductYear(), nians[i])){
                                            LogUtil.i(TAG, "match==iii=" + i);
                                            tv.setTextColor(Color.parseColor("#ea333c"));
                                            tv.setTextSize(8);
                                            img.setVisibility(View.VISIBLE);
                                        }else {
                                            tv.setTextColor(Color.parseColor("#999999"));
                                            tv.setTextSize(8);
                                            img.setVisibility(View.INVISIBLE);
                                        }
                                    }

                                }

                            }
                        });
                    }



                }else if(msg.what==FAIL){
                    // A FAIL carrying the server's resultMessage only closes the dialog; the
                    // message text is not shown.
                    if(msg.obj==null){
                        T.showLong(context, "后台数据解析失败！");
                    }
                }

            }
        };
        // Views must be found first because addData writes to left_img, right, middle and the
        // index layouts, and initListener attaches to left_img and right.
        intiViews();
        addData();
        initListener();
    }

    /**
     * Sorts the 老酒 list in place, newest year first; lists of other categories are left in the
     * server's order.
     */
    private void setDefault() {
        if("老酒".equals(productTypeName)){
            Collections.sort(productLists,new Comparator<NewProductEntity>(){
                @Override
                public int compare(NewProductEntity pro1, NewProductEntity pro2) {
                    // Returns 1 when pro1's year is smaller, so later years sort earlier; for
                    // example 1985 against 1992 gives 1, placing 1992 first. Equality compares the
                    // unboxed ints from intValue, not the Integer objects.
                    return (Integer.valueOf(pro1.getProductYear()) < Integer.valueOf(pro2.getProductYear())) ? 1 :((Integer.valueOf(pro1.getProductYear()).intValue() == Integer.valueOf(pro2.getProductYear()).intValue())? 0 :-1);
                }
            } );
        }

    }


    /**
     * True when productYear falls in the decade named by decadeLabel, e.g. "1987"
     * with "80s-" gives 1980 == 1980. Years outside 1950 to 2019 keep their own value and only
     * match by chance. Either argument null gives false; a non-numeric year throws.
     */
    private boolean match(String productYear, String decadeLabel) {
        boolean result=false;
        if(productYear!=null && decadeLabel!=null){
            // Rounds the year down to the start of its decade, so 1987 becomes 1980.
            int year1=Integer.valueOf(productYear);
            int year2=0;
            if(year1>=1950 && year1<1960){
                year1=1950;
            }else if(year1>=1960 && year1<1970){
                year1=1960;
            }else if(year1>=1970 && year1<1980){
                year1=1970;
            }else if(year1>=1980 && year1<1990){
                year1=1980;
            }else if(year1>=1990 && year1<2000){
                year1=1990;
            }else if(year1>=2000 && year1<2010){
                year1=2000;
            }else if(year1>=2010 && year1<2020){
                year1=2010;
            }
            // An unrecognised label leaves year2 at 0.
            if("10s-".equals(decadeLabel)){
                year2=2010;
            }else if("00s-".equals(decadeLabel)){
                year2=2000;
            }else if("90s-".equals(decadeLabel)){
                year2=1990;
            }else if("80s-".equals(decadeLabel)){
                year2=1980;
            }else if("70s-".equals(decadeLabel)){
                year2=1970;
            }else if("60s-".equals(decadeLabel)){
                year2=1960;
            }else if("50s-".equals(decadeLabel)){
                year2=1950;
            }

            if(year1==year2){
                result=true;
            }
        }

        return result;
    }

    /**
     * Builds one marker image and one label per nians entry, in the same order, each with weight 1
     * so marker i sits above label i; entry 0 (10s-) starts highlighted to match a list sorted
     * newest first.
     */
    private void addIndex() {
        for (int ii = 0; ii < nians.length; ii++) {
            ImageView img=new ImageView(context);
            int img_size= ActivityUtil.dip2px(context, 12);
            LinearLayout.LayoutParams layoutParams2=new LinearLayout.LayoutParams(img_size,img_size);
            layoutParams2.weight=1;
            img.setLayoutParams(layoutParams2);
            img.setImageResource(R.mipmap.shijiandian);
            img.setVisibility(View.INVISIBLE);
            if(ii==0)img.setVisibility(View.VISIBLE);
            linear_imgs.addView(img);
        }
        for (int i = 0; i <nians.length ; i++) {
            TextView tv=new TextView(context);
            LinearLayout.LayoutParams layoutParams3=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams3.weight=1;
            tv.setLayoutParams(layoutParams3);
            tv.setGravity(Gravity.CENTER);
            tv.setText(nians[i]);
            tv.setTextSize(8);
            tv.setTextColor(Color.parseColor("#999999"));
            if(i==0){
                tv.setTextColor(Color.parseColor("#ea333c"));
                tv.setTextSize(8);
            }
            // Each label gets its own listener holding its index, so a tap knows which decade was
            // picked without looking the view up.
            tv.setOnClickListener(new MyListener(i));
            LogUtil.i(TAG, "match==iii=" + i);
            linear_nians.addView(tv);
        }
    }
    /**
     * Click handler for one decade label; index is fixed at creation and equals the label's
     * position in nians and in linear_nians.
     */
    class MyListener implements View.OnClickListener{
        private int index;

        public MyListener(int i) {
            index=i;
        }
        @Override
        public void onClick(View v) {
            LogUtil.i(TAG,"match==aaaa="+index);
            // curIndex is set before the loop because both the highlight and getPositionForSection
            // read it.
            curIndex=index;
            for (int i1 = 0; i1 <linear_nians.getChildCount() ; i1++) {
                TextView tv= (TextView) linear_nians.getChildAt(i1);
                ImageView img= (ImageView) linear_imgs.getChildAt(i1);
                if(curIndex==i1){
                    LogUtil.i(TAG,"match==iii="+i1);
                    tv.setTextColor(Color.parseColor("#ea333c"));
                    tv.setTextSize(8);
                    img.setVisibility(View.VISIBLE);
                }else {
                    tv.setTextColor(Color.parseColor("#999999"));
                    tv.setTextSize(8);
                    img.setVisibility(View.INVISIBLE);
                }
            }
            // Scrolls the grid so the first product of the chosen decade, or of a newer one, is at
            // the top.
            int pp=getPositionForSection(curIndex);
            LogUtil.i(TAG, "match==pp=" + pp + "curIndex==" + curIndex);
            gv_tastinglist.setSelection(pp);
        }
    }

     /**
      * Tries decade section first, then each newer decade down to index 0, and returns the list
      * position of the first product matching the first decade that has one. Example: section 3
      * (80s-) with no 1980s products falls back to 90s-, then 00s-, then 10s-. With the list
      * sorted newest first, that first match is the top of the decade's block. Returns 0 when
      * nothing matches or the list is empty.
      */
     public int getPositionForSection(int section) {
        int len=productLists.size();
        for (int i2 =section; i2>=0 ; i2--) {
            for (int j = 0; j <len ; j++) {
                NewProductEntity product=productLists.get(j);
                String productYear=product.getProductYear();
                if(match(productYear, nians[i2])){
                    return j;
                }
            }

        }
         return 0;
    }

    private void addData() {
        left_img.setVisibility(View.VISIBLE);
        left_img.setImageResource(R.mipmap.img_gk_right_black);
        right.setTextColor(getResources().getColor(R.color.black));
        right.setText("排序");
        // Member id and token come from the private identity.xml preferences, defaulting to empty
        // strings when absent.
        sp=getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
        userId=sp.getString("userId","");
        token=sp.getString("token","");
        // toflag picks the category; a missing or unknown flag yields "", which leaves the title
        // unset and adds no decade index.
        final String comeFlag=getIntent().getStringExtra("toflag");
        productTypeName=getType(comeFlag);
        view=new View(context);
        int width=ActivityUtil.getScreenWidth(context);
        int height=ActivityUtil.getScreenHeight(context);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(width,height*2/3);
        view.setLayoutParams(layoutParams);
        // Starts empty so a decade tap before the first load scrolls to position 0.
        productLists=new ArrayList<>();
        DiolagUtil.diolagShow(context);
        // The first load posts form fields over DefaultHttpClient on a worker thread; results
        // reach the UI only through handler. A non-200 status or an IO error sends an empty FAIL
        // message, which closes the dialog shown above.
        new Thread(){
            @Override
            public void run() {
                super.run();
                String productURL= Url.BASEURL+Url.SELECTPRODUCT;
                HttpPost httpPost=new HttpPost(productURL);
                List<NameValuePair> params=new ArrayList<>();
                params.add(new BasicNameValuePair("productTypeName",productTypeName));
                // The first load always asks for onSorting 1 and the 品鉴 identification; the
                // popup's requests send an empty identification.
                params.add(new BasicNameValuePair("onSorting","1"));
                params.add(new BasicNameValuePair("productIdentification","品鉴"));
                params.add(new BasicNameValuePair("memberId",userId));
                params.add(new BasicNameValuePair("token",token));
                LogUtil.i(TAG, "老酒的url === " + productURL + "==productTypeName=" + productTypeName + "&onSorting=1&productIdentification=品鉴&memberId=" + userId);
                try {
                    httpPost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
                    HttpResponse httpResponse=new DefaultHttpClient().execute(httpPost);
                    if(httpResponse.getStatusLine().getStatusCode()==200){
                        //成功
                        String result = EntityUtils.toString(httpResponse.getEntity());
                        LogUtil.i(TAG, "会员专享的请求结果==" + result);
                        // Parses and posts on this worker thread; the grid itself is only touched
                        // in handler.
                        json2Bean(result);

                    }else{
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

        // Runs right after the thread starts, without waiting for the data, so the title and the
        // decade index appear while loading.
        if("会员专享".equals(productTypeName)){
            middle.setText("会员专享");
        }else if("老酒".equals(productTypeName)){
            middle.setText("老酒");
            oldwine_times.setVisibility(View.VISIBLE);
            //添加时间index
            addIndex();
        }else if("酒杯".equals(productTypeName)){
            middle.setText("酒杯");
        }

    }

    /**
     * Reads success and resultMessage; on success the "result" object goes through Gson into a
     * NewTastResult sent as a SUCCESS message, otherwise the message string goes out as FAIL.
     * resultMessage is read on both branches, so a response missing it throws. A JSONException
     * only prints the trace and sends no message, so handler never runs for that response.
     */
    private void json2Bean(String result) {
        try {
            JSONObject jsonObject=new JSONObject(result);
            boolean isSuccess=jsonObject.getBoolean("success");
            String resultMessage=jsonObject.getString("resultMessage");
            Message message=Message.obtain();
            if(isSuccess){
                //成功
                message.what=SUCCESS;
                JSONObject jsonObj=jsonObject.getJSONObject("result");
                NewTastResult newTastResult=GsonUtil.json2Bean(jsonObj.toString(), NewTastResult.class);
                LogUtil.i(TAG,"newTastResult====="+newTastResult);
                message.obj=newTastResult;
            }else{
                message.what=FAIL;
                message.obj=resultMessage;
            }

            handler.sendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps the intent flag to the category name sent to the server and compared in the handler,
     * setDefault and addData.
     */
    private String getType(String comeFlag) {
        String s="";
        if("huiyuan".equals(comeFlag)){
            s="会员专享";
        }else if("laojiu".equals(comeFlag)){
            s="老酒";
        }else if("qimin".equals(comeFlag)){
            s="酒杯";
        }
        return s;
    }

    private void initListener() {
        left_img.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    private void intiViews() {
        right = getTextView(R.id.right);
        middle = getTextView(R.id.middle);
        left_img = getImageView(R.id.left_img);
        gv_tastinglist = getGridView(R.id.gv_tastinglist);
        oldwine_times = getLinearLayout(R.id.oldwine_times);
        linear_imgs= getLinearLayout(R.id.linear_imgs);
        linear_nians=getLinearLayout(R.id.linear_nians);
    }

    @Override
    public void setModel() {

    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    /**
     * Opening the sort popup hides the decade index; only the default option shows it again.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right:
                oldwine_times.setVisibility(View.GONE);
                initPopuplWindow();
                popupWindow.showAtLocation(left_img, Gravity.RIGHT,0,0);
                break;
            case R.id.left_img:
                finish();
                break;
        }
    }
    /**
     * Rebuilds the popup on every open, highlighting the option whose flag is set and hiding the
     * category row, so the popup always mirrors the current flags.
     */
    private void initPopuplWindow() {
        View view=View.inflate(context,R.layout.item_newtastinglist_popuwindow,null);
        // Full width and full screen height, focusable so it takes input while shown.
        popupWindow=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,getScreenHeight(),true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.RightAnimationPreview);
        //设置popupwindow的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //初始化控件
        View newexchange_popuwindow = view.findViewById(R.id.newexchange_popuwindow);
        tv_newexchangelist_default = (TextView)view.findViewById(R.id.tv_newexchangelist_default);
        tv_newexchangelist_sale_toptolow = (TextView)view.findViewById(R.id.tv_newexchangelist_sale_toptolow);
        tv_newexchangelist_comment_toptolow = (TextView)view.findViewById(R.id.tv_newexchangelist_comment_toptolow);
        tv_newexchangelist_jifen_toptolow = (TextView)view.findViewById(R.id.tv_newexchangelist_jifen_toptolow);
        tv_newexchangelist_jifen_lowtotop = (TextView)view.findViewById(R.id.tv_newexchangelist_jifen_lowtotop);
        ll_newexchangelist_leimu = (LinearLayout)view.findViewById(R.id.ll_newexchangelist_leimu);
        tv_newexchangelist_all = (TextView)view.findViewById(R.id.tv_newexchangelist_all);
        tv_newexchangelist_pinjian = (TextView)view.findViewById(R.id.tv_newexchangelist_pinjian);
        tv_newexchangelist_jifen = (TextView)view.findViewById(R.id.tv_newexchangelist_jifen);
        if(flag1){
            tv_newexchangelist_default.setSelected(true);
        }else if(flag2){
            tv_newexchangelist_sale_toptolow.setSelected(true);
        }else if(flag3){
            tv_newexchangelist_comment_toptolow.setSelected(true);
        }else if(flag4){
            tv_newexchangelist_jifen_toptolow.setSelected(true);
        }else if(flag5){
            tv_newexchangelist_jifen_lowtotop.setSelected(true);
        }
        ll_newexchangelist_leimu.setVisibility(View.GONE);

        // Restores the default order: shows the index again, clears defaultFlag so the handler
        // re-sorts by year, and requests with every sort criterion empty.
        tv_newexchangelist_default.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                flag1=true;flag2=false;flag3=false;flag4=false;flag5=false;
                oldwine_times.setVisibility(View.VISIBLE);
                defaultFlag=false;
                popupWindow.dismiss();
                // The popup is discarded after each choice; the next open of the sort label builds
                // a new one.
                popupWindow=null;
                requestDataByPost(Url.BASEURL+Url.SELECTPRODUCT,"", productTypeName, "","","","","","");
            }
        });
        tv_newexchangelist_sale_toptolow.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                flag1=false;flag2=true;flag3=false;flag4=false;flag5=false;
                defaultFlag=true;
                popupWindow.dismiss();
                popupWindow=null;
                // Each non-default option sends one marker in its own slot: XL for sales, HP for
                // praise, LOW and HIGH for the two price orders. It keeps the index hidden and
                // sets defaultFlag so the server's order stands.
                requestDataByPost(Url.BASEURL+Url.SELECTPRODUCT,"", productTypeName, "","","XL","","","");
            }
        });
        tv_newexchangelist_comment_toptolow.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                flag1=false;flag2=false;flag3=true;flag4=false;flag5=false;
                defaultFlag=true;
                popupWindow.dismiss();
                popupWindow=null;
                requestDataByPost(Url.BASEURL+Url.SELECTPRODUCT,"", productTypeName, "","","","HP","","");
            }
        });
        tv_newexchangelist_jifen_toptolow.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                flag1=false;flag2=false;flag3=false;flag4=true;flag5=false;
                defaultFlag=true;
                popupWindow.dismiss();
                popupWindow=null;
                requestDataByPost(Url.BASEURL+Url.SELECTPRODUCT,"", productTypeName, "","","","","LOW","");
            }
        });
        tv_newexchangelist_jifen_lowtotop.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                flag1=false;flag2=false;flag3=false;flag4=false;flag5=true;
                defaultFlag=true;
                popupWindow.dismiss();
                popupWindow=null;
                requestDataByPost(Url.BASEURL+Url.SELECTPRODUCT,"", productTypeName, "","","","","","HIGH");
            }
        });

        // Tapping the popup's root view closes it without changing the sort or the flags.
        newexchange_popuwindow.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                popupWindow=null;
            }
        });
    }
    private int getScreenHeight() {
        return getWindowManager().getDefaultDisplay().getHeight();
    }
    /**
     * Packs every criterion plus memberId and token into one JSON object and sends it as the
     * single productQuerys query-string parameter of a POST through xUtils' HttpUtils. The loading
     * dialog shown here is closed by onFailure or, after a parsed response, by handler.
     */
    public void requestDataByPost(String url,String productName, String productTypeName, String productIdentification, String ProductSmallSerName, String productSalesVolume, String productGoodPraise,String productPriceLow,String productPriceHigh) {
        DiolagUtil.diolagShow(context);
        HttpUtils httpUtils = new HttpUtils(100000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        RequestParams params = new RequestParams();
        JSONObject productQuerys=new JSONObject();
        try {
            productQuerys.put("productName",productName);
            productQuerys.put("productTypeName",productTypeName);
            productQuerys.put("productIdentification",productIdentification);
            productQuerys.put("productSmallSerName",ProductSmallSerName);
            productQuerys.put("productSalesVolume",productSalesVolume);
            productQuerys.put("productGoodPraise", productGoodPraise);
            productQuerys.put("productPriceLow",productPriceLow);
            productQuerys.put("productPriceHigh",productPriceHigh);
            productQuerys.put("memberId",userId);
            productQuerys.put("token",token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addQueryStringParameter("productQuerys", productQuerys.toString());
        LogUtil.i("请求参数" + url + "==" + params + "==" + productTypeName);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                DiolagUtil.diolagDismiss();
                T.showLong(context, "后台数据解析失败！");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.i(responseInfo.result);
                // A parsed response goes through processData into handler, the same path as the
                // first load.
                processData(responseInfo.result);
            }
        });
    }
    /**
     * Same parsing as json2Bean, used for popup-triggered loads. A JSONException sends no message
     * to handler.
     */
    private void processData(String result) {
        try {
            JSONObject jsonObject=new JSONObject(result);
            boolean isSuccess=jsonObject.getBoolean("success");
            String resultMessage=jsonObject.getString("resultMessage");
            Message message=Message.obtain();
            if(isSuccess){
                //成功
                message.what=SUCCESS;
                JSONObject jsonObj=jsonObject.getJSONObject("result");
                NewTastResult newTastResult=GsonUtil.json2Bean(jsonObj.toString(), NewTastResult.class);
                LogUtil.i(TAG,"newTastResult====="+newTastResult);
                message.obj=newTastResult;
            }else{
                message.what=FAIL;
                message.obj=resultMessage;
            }
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
