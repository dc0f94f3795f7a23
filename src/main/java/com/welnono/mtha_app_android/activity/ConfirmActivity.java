/*
 * Builds the order-confirmation screen from the cart items passed in the launching intent. It
 * works out the payable amount, service fee, points deduction and points earned, then submits the
 * order to the server. setupView must call initView, defaultSet, putResult and setListener in that
 * order, because putResult already writes totals into the views and starts two background
 * requests, one for the default address and one for the default airport. Those worker threads post
 * results to mHandler by message code, and handleMessage updates the views and the shared fee
 * fields on the main thread. Delivery-mode clicks, the points checkbox and picker results all
 * re-run showHint, which recomputes toPayMoney from the shared fields; submitting packs those
 * fields through addInfo into the request that postData sends.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.shopcar.ui.OrderSuccessActivity;
import com.welnono.mtha_app_android.adpter.ComfirmAdapter;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.bean.AddressGK;
import com.welnono.mtha_app_android.bean.AirPortNewGCD;
import com.welnono.mtha_app_android.bean.MemberWine;
import com.welnono.mtha_app_android.bean.confirm.ConfirmConsignee;
import com.welnono.mtha_app_android.bean.confirm.ConfirmResult;
import com.welnono.mtha_app_android.bean.confirmorder.InsertOrderInfoDto;
import com.welnono.mtha_app_android.bean.confirmorder.OrderProductDto;
import com.welnono.mtha_app_android.bean.confirmorder.OrderResult;
import com.welnono.mtha_app_android.bean.confirmorder.OrderToPayParams;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.util.ActivityUtil;
import com.welnono.mtha_app_android.util.DateUtil;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.utils.T;
import com.welnono.mtha_app_android.view.NoScrollListView;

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
 * Acts as its own click, checked-change and touch listener, dispatching on the view that fired.
 * Most state lives in fields shared between those callbacks and showHint, so each callback updates
 * the relevant fields before it calls showHint.
 */
public class ConfirmActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,View.OnTouchListener {
    private ImageView left_img;
    private TextView middle;
    private ScrollView confirm_scroll;
    private NoScrollListView confirm_product_list;
    private TextView confirm_sum_price,tv_servermoney,tv_jifen_use,tv_jifen_shengyu,confirm_price_hint,confirm_price_huiyuan,
                tv_select_giftcard,order_paystate,tv_name,tv_phone,tv_address,confirm_get_integra;
    private EditText et_beizhu,et_gongsiname;
    private CheckBox jifen_isuse;
    private LinearLayout linear_xuan_fapiao,linear_fapiao_xuan,confirm_xuan_adress,linear_xuan_songhuo,linear_state_songhuo,
            linear_state_jichang,linear_xuan_shangmen,linear_xuan_jichang,linear_state_shangmen,linear_order_payby
            ,linear_giftcard_xuan,confirm_adress_info,linear_koujifen;
    private ImageView iv_isshangmen,iv_isshangmen_select,iv_state_songhuo_select,iv_state_songhuo,iv_issonghuo,iv_issonghuo_select,
            iv_isjichang,iv_isjichang_select,iv_state_jichang,iv_state_jichang_select,iv_state_shangmen,iv_state_shangmen_select,iv_select_fapiao;
    private RadioGroup rg_type;
    private ImageView iv_select_adress;
    private Spinner spinner;
    private Button btn_confirm_submit;
    private List<MemberWine> shopCarWines;
    private List<MemberWine> memberWines;
    /**
     * sumMoney is the undiscounted cart total computed in putResult. toPayMoney is the amount
     * after level discount, gift card and service fee; every showHint call rewrites it, and it is
     * sent with the order.
     */
    private double sumMoney,toPayMoney;
    /**
     * Fee for the default airport, filled by processAirData on a worker thread. It is used when
     * airport pickup is chosen before any airport has been picked.
     */
    private double serviceCharge;
    private int allCount;//所有数量
    private int giftCard;//礼品卡优惠
    private double levelPrice;//等级打折金额
    /**
     * Holds whichever fee applies to the current delivery mode; onCheckedChanged passes it back to
     * showHint, so toggling points keeps the same fee.
     */
    private double disFee =0;//远程距离服务费，后期赋值
    /**
     * Set by showHint to the service money it showed, and sent as the packing cost of the order;
     * addInfo zeroes it for store pickup and when points pay the fee.
     */
    private double packingCost =0;//包装费
    private String songhuo_time;

    private int integral_deduction;//抵扣的积分
    /**
     * Recomputed from memberIntegral on every showHint call, so deductions never pile up across
     * repeated calls.
     */
    private int integral_sheng;//现在剩余的
    private String  levelDiscount,memberIntegral;
    /**
     * Summed once in putResult from the eligible lines; showHint only displays it.
     */
    private  int integra;//订单完成后获得的积分
    private TextView tv_jichangziti_item_airport,tv_jichangziti_item_name,tv_jichangziti_item_code;

    private RelativeLayout rl_jichangziti_item,rl_jichangziti_item_airport,rl_jichangziti_item_name,rl_jichangziti_item_code;
    /**
     * Identity values loaded from the identity.xml preferences in putResult; useId is sent as
     * memberId in every request.
     */
    private String useId,memberId,userNameNew,token,userLevel,productId;
    private SharedPreferences sp;
    private boolean use_jifen;//是否使用积分
    private String  invoiceType;//0代表不开，1代表开。
    private int peisong_Flag=0;//1代表上门，2代表机场，5代表送货上门
    /**
     * Expanded or collapsed state of the invoice section and of each delivery-mode panel; each
     * click toggles only its own flag.
     */
    boolean fapiao_flag;//不开，开
    boolean shangmen_flag,jichang_flag,songhuo_flag;
    private OrderToPayParams otpParams;
    private int num;//包含商品的个数

    //设置地址
    private AddressGK agk;
    /**
     * isGetBack and isAirGetBack record that the user picked an address or an airport, so that
     * choice's fee overrides the default. isSonghuo and isJichang record that home delivery or
     * airport pickup was ever chosen, and they steer isflag in onCheckedChanged.
     */
    private boolean isGetBack,isSonghuo,isAirGetBack,isJichang;
    /**
     * airport is the picker's choice and airPortNewGCD is the server default; submitting with
     * airport pickup needs at least one of them.
     */
    private AirPortNewGCD airport;
    private AirPortNewGCD  airPortNewGCD;
    /**
     * Per-source fees: ServicedisFee comes from the default-address response, airportdisFee from a
     * picked airport, and agkdisFee from a picked address.
     */
    private double ServicedisFee,airportdisFee,agkdisFee;
    /**
     * Flag passed to showHint when the points checkbox changes; it stays 0 until home delivery or
     * airport pickup has been chosen.
     */
    private int isflag;



    @Override
    public void setContent() {
        setContentView(R.layout.activity_confirm);
    }

    /**
     * putResult calls showHint, which writes to views found by initView, so initView must run
     * first. memberWines, which the product list adapter shows, exists only after putResult has
     * run.
     */
    @Override
    public void setupView() {
        initView();
        defaultSet();
        putResult();
        setListener();
        ComfirmAdapter comfirmAdapter = new ComfirmAdapter(context, memberWines);
        confirm_product_list.setAdapter(comfirmAdapter);

        // The spinner offers the three delivery-time labels in items. Positions 0, 1 and 2 become
        // songhuo_time codes "1", "2" and "3"; the "1" set in defaultSet matches the first entry.
        SpinnerAdapter stringArrayAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, items );
        spinner.setAdapter(stringArrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                switch (position) {
                    case 0:
                        songhuo_time = "1";
                        break;
                    case 1:
                        songhuo_time = "2";
                        break;
                    case 2:
                        songhuo_time = "3";
                        break;
                }
            }

            // With nothing selected, songhuo_time keeps its previous code.
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void setModel() {

    }

    /**
     * Returns true unconditionally; the cart extra is read later in putResult.
     */
    @Override
    public boolean getIntentValue() {
        return true;
    }


    /**
     * Fires for touches on the scroll view. If the company-name field has focus, it is made
     * non-editable again and the keyboard is hidden. Returning false leaves the event unconsumed,
     * so the scroll view still scrolls.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (et_gongsiname.isFocused()){
            setEditTextEditable(et_gongsiname,false);
            InputMethodManager imm  = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_gongsiname.getWindowToken(
            ),0);
        }
        return false;
    }

    /**
     * Keeps the item array so that both the closed spinner and its dropdown rows can set text,
     * colour and a 14sp size on the platform's simple spinner row.
     */
    private class SpinnerAdapter extends ArrayAdapter<String> {
        Context context;
        String[] itemss = new String[] {};

        public SpinnerAdapter(final Context context,
                              final int textViewResourceId, final String[] objects) {
            super(context, textViewResourceId, objects);
            itemss = objects;
            this.context = context;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {

            // Inflates a row only when none is passed in for reuse; a reused row is restyled in
            // place.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(
                        android.R.layout.simple_spinner_item, parent, false);
            }

            TextView tv = (TextView) convertView
                    .findViewById(android.R.id.text1);
            tv.setText(itemss[position]);
            tv.setTextColor(getResources().getColor(R.color.spinner));
            tv.setTextSize(14.0f);

            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Same styling as the dropdown rows, so the selected item looks like them.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(
                        android.R.layout.simple_spinner_item, parent, false);
            }

            TextView tv = (TextView) convertView
                    .findViewById(android.R.id.text1);
            tv.setText(itemss[position]);
            tv.setTextColor(getResources().getColor(R.color.spinner));
            tv.setTextSize(14.0f);
            return convertView;
        }
    }

    /**
     * Labels for the delivery-time spinner; their order fixes the codes assigned in
     * onItemSelected.
     */
    String[] items = new String[] { "不限", "仅工作日", "仅双休日、节假日" };

    /**
     * Resets the form before any data arrives. The address and airport rows stay hidden until
     * handler codes 3 or 5, or a picker result, show them; no invoice is requested, and delivery
     * time code "1" matches the spinner's first entry.
     */
    private void defaultSet(){
        left_img.setVisibility(View.VISIBLE);
        left_img.setImageResource(R.mipmap.img_gk_right_black);
        middle.setText("确认订单");
        confirm_adress_info.setVisibility(View.GONE);
        rl_jichangziti_item_airport.setVisibility(View.GONE);
        rl_jichangziti_item_name.setVisibility(View.GONE);
        rl_jichangziti_item_code.setVisibility(View.GONE);
        iv_state_shangmen.setImageResource(R.mipmap.img_gk_right_white);
        iv_state_songhuo.setImageResource(R.mipmap.img_gk_right_white);
        iv_select_fapiao.setImageResource(R.mipmap.img_gk_right_white);
        invoiceType="0";
        songhuo_time="1";
        integral_deduction=0;//直接显示
    }
    /**
     * Looks up every view; it must run before anything that touches these fields, since they are
     * null until then.
     */
    protected void initView(){
        left_img=getImageView(R.id.left_img);
        middle=getTextView(R.id.middle);
        spinner=(Spinner)findViewById(R.id.spinner);
        confirm_product_list=(NoScrollListView)findViewById(R.id.confirm_product_list);
        tv_servermoney=getTextView(R.id.tv_servermoney);
        tv_jifen_use=getTextView(R.id.tv_jifen_use);
        tv_jifen_shengyu=getTextView(R.id.tv_jifen_shengyu);
        tv_select_giftcard=getTextView(R.id.tv_select_giftcard);
        order_paystate=getTextView(R.id.order_paystate);
        tv_name=getTextView(R.id.tv_name);
        tv_phone=getTextView(R.id.tv_phone);
        tv_address=getTextView(R.id.tv_address);
        confirm_sum_price=getTextView(R.id.confirm_sum_price);
        confirm_price_hint=getTextView(R.id.confirm_price_hint);
        confirm_price_huiyuan=getTextView(R.id.confirm_price_huiyuan);
        confirm_get_integra=getTextView(R.id.confirm_get_integra);
        jifen_isuse=getCheckBox(R.id.jifen_isuse);

        linear_xuan_fapiao=getLinearLayout(R.id.linear_xuan_fapiao);
        linear_fapiao_xuan=getLinearLayout(R.id.linear_fapiao_xuan);
        confirm_xuan_adress=getLinearLayout(R.id.confirm_xuan_adress);

        linear_xuan_songhuo=getLinearLayout(R.id.linear_xuan_songhuo);
        linear_state_songhuo=getLinearLayout(R.id.linear_state_songhuo);
        linear_state_jichang=getLinearLayout(R.id.linear_state_jichang);
        linear_xuan_shangmen=getLinearLayout(R.id.linear_xuan_shangmen);
        linear_xuan_jichang=getLinearLayout(R.id.linear_xuan_jichang);
        linear_state_shangmen=getLinearLayout(R.id.linear_state_shangmen);
        linear_order_payby=getLinearLayout(R.id.linear_order_payby);
        linear_giftcard_xuan=getLinearLayout(R.id.linear_giftcard_xuan);
        confirm_adress_info=getLinearLayout(R.id.confirm_adress_info);
        linear_koujifen=getLinearLayout(R.id.linear_koujifen);

        iv_select_adress=getImageView(R.id.iv_select_adress);
        iv_select_fapiao=getImageView(R.id.iv_select_fapiao);
        iv_isshangmen=getImageView(R.id.iv_isshangmen);
        iv_isshangmen_select=getImageView(R.id.iv_isshangmen_select);
        iv_state_shangmen=getImageView(R.id.iv_state_shangmen);
        iv_state_shangmen_select=getImageView(R.id.iv_state_shangmen_select);
        iv_isjichang=getImageView(R.id.iv_isjichang);
        iv_isjichang_select=getImageView(R.id.iv_isjichang_select);
        iv_state_jichang=getImageView(R.id.iv_state_jichang);
        iv_state_jichang_select=getImageView(R.id.iv_state_jichang_select);
        iv_issonghuo=getImageView(R.id.iv_issonghuo);
        iv_issonghuo_select=getImageView(R.id.iv_issonghuo_select);
        iv_state_songhuo=getImageView(R.id.iv_state_songhuo);
        iv_state_songhuo_select=getImageView(R.id.iv_state_songhuo_select);

        et_beizhu=getEditText(R.id.et_beizhu);
        et_gongsiname=getEditText(R.id.et_gongsiname);

        rg_type=(RadioGroup)findViewById(R.id.rg_type);
        confirm_scroll=(ScrollView)findViewById(R.id.confirm_scroll);

        btn_confirm_submit=getButton(R.id.btn_confirm_submit);
        rl_jichangziti_item=getRelativeLayout(R.id.rl_jichangziti_item);
        rl_jichangziti_item_airport=getRelativeLayout(R.id.rl_jichangziti_item_airport);
        tv_jichangziti_item_airport=getTextView(R.id.tv_jichangziti_item_airport);
        rl_jichangziti_item_name=getRelativeLayout(R.id.rl_jichangziti_item_name);
        tv_jichangziti_item_name=getTextView(R.id.tv_jichangziti_item_name);
        rl_jichangziti_item_code=getRelativeLayout(R.id.rl_jichangziti_item_code);
        tv_jichangziti_item_code=getTextView(R.id.tv_jichangziti_item_code);

    }
    public static final String TAG="ConfirmActivity";
    /**
     * Loads identity values, copies the cart into display items and computes the totals. It then
     * shows the first price summary and starts the two default lookups.
     */
    private void putResult(){
        sp = getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
        useId = sp.getString("userId", "");
        memberId = sp.getString("memberCode", "");
        userNameNew = sp.getString("userNameNew", "");
        token = sp.getString("token", "");
        userLevel = sp.getString("userLevel", "");
        memberIntegral=sp.getString("memberIntegral","");
        levelDiscount =sp.getString("levelDiscount","");

        LogUtil.i(TAG,"sp========"+useId+"=="+memberId+"=="+userNameNew+"=="+token+"=="+userLevel+"=="+memberIntegral+"=="+levelDiscount);

        // The cart must arrive as the serializable extra shopCarWines; the log line below
        // dereferences it, so a launch without this extra fails there.
        shopCarWines=(List<MemberWine>)getIntent().getSerializableExtra("shopCarWines");

        LogUtil.i(TAG,"shopCarWines========"+shopCarWines.toString());

        // memberWines holds display copies for the list adapter, with each count passed as a
        // string and read back below through getMw_emp. allCount counts cart lines, not units.
        memberWines = new ArrayList<>();
        allCount=shopCarWines.size();
        for (MemberWine nw : shopCarWines) {
            MemberWine mm = new MemberWine(nw.getMw_name(), nw.getNw_count() + "", nw.getMw_imgurl(), nw.getMw_price(), nw.getIntegralFlag());
            memberWines.add(mm);
        }
        //计算总额
        sumMoney = 0;
        num=0;
        // Totals are price times count for each line. Example: lines of 30.0 x 2 and 45.5 x 1 give
        // sumMoney 105.5 and num 3.
        for (MemberWine ns : memberWines) {
            sumMoney += Double.valueOf(ns.getMw_price()) * Integer.valueOf(ns.getMw_emp());

            num += Integer.valueOf(ns.getMw_emp());
            // Points are earned only on lines with integralFlag 1, and only once sumMoney is
            // positive. Each line is rated separately, so fractions are lost per line: at the 普通会员
            // level a 45.5 line gives 45/30 = 1 point.
            if(sumMoney>0&&ns.getIntegralFlag()==1){
                integra += getIntegra(userLevel, Double.valueOf(ns.getMw_price()) * Integer.valueOf(ns.getMw_emp()));
            }
        }
        // disFee is still 0 here, so the first summary carries no service fee; a fee appears once
        // a delivery mode is chosen.
        showHint(disFee,0);
        // The total goes along with the default-address request, and the response sets disFee in
        // handler code 3.
        postDefault(sumMoney);
        postDefaultAir();
    }

    //查找默认机场
    private void postDefaultAir() {
        // Runs the HTTP POST on a new thread, because Android does not allow network calls on the
        // main thread. Only a 200 reply is parsed; other statuses and IO errors are only logged,
        // which leaves the airport rows hidden.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String productURL = Url.BASEURL + Url.FINDDEFAULTAIRPORTT;
                HttpPost httpPost = new HttpPost(productURL);
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("memberId", useId));
                params.add(new BasicNameValuePair("token", token));
                try {
                    httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                    HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        String result = EntityUtils.toString(httpResponse.getEntity());
                        LogUtil.i(TAG, "查找默认机场的 ==解析结果" + result);
                        processAirData(result);
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

//一进来就显示
    private void showHint(double serFee,int flag){
        // Recomputes the whole price summary from the shared fields. flag names the caller's
        // context: 0 for the first summary or the gift card, 1 for store pickup, 2 for airport
        // pickup, 5 for home delivery. Only 2 and 5 produce the not-enough-points toast.
        int serviceMoney=0;
        // The service fee applies only at the 普通会员 level, only when the whole-yuan total is at
        // most 60000, and only when the mode is not store pickup. The fee is truncated, so 15.8
        // becomes 15; every other level pays 0.
        if(userLevel.equals("普通会员")){
            if((int) sumMoney<=60000&&peisong_Flag!=1){
                serviceMoney=(int)serFee;
            }else{
               serviceMoney=0;
            }
        }
        boolean lowJifen = false;

        // Remaining points are re-read from the saved string on each call, so a repeated call does
        // not deduct twice.
        if(memberIntegral!=null&&!memberIntegral.equals("")){
            integral_sheng = Integer.valueOf(String.valueOf(memberIntegral));
        }else{
            integral_sheng=0;
        }
        LogUtil.i(TAG,"serviceMoney========"+serviceMoney+integral_sheng);
        integral_deduction=0;
        // Points cover the fee only when there is a fee and enough points to pay it. With 120
        // points and a fee of 15, 105 points remain and integral_deduction is 15.
        if(use_jifen){
            if(serviceMoney>0&&serviceMoney<=integral_sheng){
                integral_sheng=integral_sheng-serviceMoney;
                integral_deduction =serviceMoney;
            }else{
                lowJifen=true;
                // Unchecking a checked box fires onCheckedChanged at once, which clears use_jifen
                // and re-enters showHint before this call continues; the rest of this call
                // therefore already sees use_jifen as false.
                jifen_isuse.setChecked(false);
                if(flag==2||flag==5){
                    use_jifen=false;
                    T.showShort(this, "您没有足够的积分");
                }
            }
        }

        LogUtil.i(TAG,"integral积分===="+use_jifen+memberIntegral+"="+integral_deduction+"="+integral_sheng+"="+flag);

        LogUtil.i(TAG,"levelDiscount========"+levelDiscount);
        // levelDiscount is the percentage kept and must parse as a number. With sumMoney 200 and
        // levelDiscount "90", levelPrice is 200 - 180 = 20, the amount taken off.
        levelPrice = sumMoney-sumMoney*Double.valueOf(levelDiscount)/100;
        levelPrice = StringUtil.round(levelPrice, 2);

        // Payable is total minus level discount minus gift card plus fee, with the fee cancelled
        // out when points cover it. Example: total 200, discount 20, gift card 50 and fee 15
        // without points give 145.0.
        if(giftCard>0){
            if(use_jifen){
                toPayMoney = sumMoney - levelPrice - giftCard+serviceMoney-serviceMoney;
            }else{
                toPayMoney = sumMoney - levelPrice - giftCard+serviceMoney;
            }
        }else{
            if(use_jifen){
                toPayMoney = sumMoney - levelPrice+serviceMoney-serviceMoney;
            }else{
                toPayMoney = sumMoney - levelPrice+serviceMoney;
            }
        }
        toPayMoney = StringUtil.round(toPayMoney, 2);//订单价格


        LogUtil.i(TAG,"levelPrice2========"+levelPrice);

        // With no fee, the points row, the remaining-points text and the breakdown line are
        // hidden; the non-普通会员 branch below makes the breakdown visible again.
        if(serviceMoney==0){
            linear_koujifen.setVisibility(View.GONE);
            tv_jifen_shengyu.setVisibility(View.GONE);
            confirm_price_hint.setVisibility(View.GONE);
        }else{
            linear_koujifen.setVisibility(View.VISIBLE);
            tv_jifen_shengyu.setVisibility(View.VISIBLE);
            confirm_price_hint.setVisibility(View.VISIBLE);
        }
        // packingCost carries the fee into the order, and addInfo may set it to zero.
        packingCost=serviceMoney;

        tv_servermoney.setText(""+serviceMoney);
        tv_jifen_use.setText(""+serviceMoney);
        tv_jifen_shengyu.setText("您的剩余积分为"+integral_sheng+"分");
        confirm_sum_price.setText(toPayMoney+"元");
        confirm_get_integra.setText("订单完成后将获得"+integra+"积分");

        LogUtil.i(TAG,"hint========"+userLevel+"="+peisong_Flag+"="+use_jifen+"="+giftCard+"="+serviceMoney);
        // At the 普通会员 level there is no discount, and the breakdown text depends on mode, points
        // and gift card; for store pickup without a gift card the previous text is left unchanged.
        // Other levels show the discount percentage and the amount saved.
        if(userLevel.equals("普通会员")){
            confirm_price_huiyuan.setText(userLevel+"无专享折扣！");
            if(peisong_Flag==5||peisong_Flag==2){
               if(use_jifen){
                    if(lowJifen){
                        confirm_price_hint.setText("(原价"+sumMoney+"元,服务费"+serviceMoney+"元)");
                    }else{
                        if(giftCard>0){
                            confirm_price_hint.setText("(原价"+sumMoney+"元,服务费"+serviceMoney+"元,使用"+giftCard+"元礼品卡,使用"+serviceMoney+"积分抵扣,服务费"+serviceMoney+"元)");
                        }else{
                            confirm_price_hint.setText("(原价"+sumMoney+"元,服务费"+serviceMoney+"元,使用"+serviceMoney+"积分抵扣,服务费"+serviceMoney+"元)");
                        }
                    }
                }else{
                    if(giftCard>0){
                        confirm_price_hint.setText("(原价"+sumMoney+"元,服务费"+serviceMoney+"元,使用"+giftCard+"元礼品卡)");
                    }else{
                        confirm_price_hint.setText("(原价"+sumMoney+"元,服务费"+serviceMoney+"元)");
                    }
                }
            }else if(peisong_Flag==1){
                if(giftCard>0){
                    confirm_price_hint.setText("(原价"+sumMoney+"元,使用"+giftCard+"元礼品卡)");
                }
            }
        }else{
            confirm_price_hint.setVisibility(View.VISIBLE);

            confirm_price_huiyuan.setText(userLevel+"专享折扣"+levelDiscount+"折");
            if(giftCard>0){
                confirm_price_hint.setText("(原价"+sumMoney+"元,使用"+giftCard+"元礼品卡,优惠"+levelPrice+"元)");
            }else{
                confirm_price_hint.setText("(原价"+sumMoney+"元,优惠"+levelPrice+"元)");
            }
        }
    }

    private int getServiceMoney(String userLevel,double sumMoney){
        if(userLevel.equals("普通会员")&&(int) sumMoney<=60000){
            double disFee = this.disFee;
        }
        return  0;
    }

    /**
     * Returns the points earned on one line, by level. The cast binds before the division, so the
     * amount is truncated to whole yuan and then divided as integers: 59.9 at 金卡会员 gives 59/28 =
     * 2. An unknown level earns 0.
     */
    private int getIntegra(String userLevel, double sumMoney) {
        if(userLevel.equals("普通会员")){
            return (int) sumMoney / 30;
        }else  if(userLevel.equals("金卡会员")){
            return (int) sumMoney / 28;
        }else  if(userLevel.equals("白金卡会员")){
            return (int) sumMoney / 25;
        }else  if(userLevel.equals("VIP会员")){
            return (int) sumMoney / 20;
        }
        return 0;
    }

    /**
     * Requests the default address and sends the total in whole yuan, so 105.5 is sent as "105".
     * processData passes the parsed reply on to mHandler.
     */
    private void postDefault(final double sumMoney) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String productURL = Url.BASEURL + Url.FINDDEFAULTADDRESSURL;
                String sum = (int) sumMoney + "";
                HttpPost httpPost = new HttpPost(productURL);
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("memberId", useId));
                params.add(new BasicNameValuePair("sumProduct", sum));
                params.add(new BasicNameValuePair("token", token));
                try {
                    httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                    HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        String result = EntityUtils.toString(httpResponse.getEntity());
                        LogUtil.i(TAG, "查找默认的 ==解析结果" + result);
                        processData(result);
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
     * Runs on the worker thread and only builds a message: code 3 with the parsed ConfirmResult on
     * success, code 2 with the server message otherwise. A malformed body is only logged, and then
     * no message is sent.
     */
    private void processData(String result){
        try {
            JSONObject jsonObject=new JSONObject(result);
            boolean isSuccess=jsonObject.getBoolean("success");//没有默认的不成功
            String resultMessage =jsonObject.getString("resultMessage");
            Message message=Message.obtain();
            if(isSuccess){
                message.what=3;
                JSONObject jsonObj=jsonObject.getJSONObject("result");
                ConfirmResult  cr= GsonUtil.json2Bean(jsonObj.toString(),ConfirmResult.class);
                message.obj=cr;

            }else{
                message.what=2;
                message.obj=resultMessage;
            }
            mHandler.sendMessage(message);

        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * Unlike processData, it writes airPortNewGCD and serviceCharge directly from the worker
     * thread before posting code 5, and the handler reads them when it handles that code. On
     * failure it posts code 6, which handleMessage does not act on.
     */
    private void processAirData(String result){
        try {
            JSONObject jsonObject=new JSONObject(result);
            boolean isSuccess=jsonObject.getBoolean("success");//没有默认的不成功
            String resultMessage =jsonObject.getString("resultMessage");

            Message message=Message.obtain();
            if(isSuccess){

                JSONObject result1=jsonObject.getJSONObject("result");
                JSONObject airConsignee=result1.getJSONObject("airConsignee");
                message.what=5;

                airPortNewGCD=GsonUtil.json2Bean(airConsignee.toString(),AirPortNewGCD.class);
                serviceCharge = result1.getDouble("serviceCharge");
            }else{
                message.what=6;
                message.obj=message;
            }
            mHandler.sendMessage(message);

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch
     * views. The codes are: 1 order placed, 2 no default address, 3 default-address result, 4
     * submit failed, 5 default airport ready.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                // A code 1 message carries the OrderToPayParams built in postData. The success
                // screen also receives the chosen payment label and the delivery code from
                // getModeDistribution.
                otpParams = (OrderToPayParams) msg.obj;
                if(otpParams!=null){
                    DiolagUtil.diolagDismiss();

                    Intent intent=new Intent(ConfirmActivity.this,OrderSuccessActivity.class);
                    intent.putExtra("otpParams", otpParams);
                    intent.putExtra("productId",productId);
                    intent.putExtra("fangshi",order_paystate.getText().toString());
                    intent.putExtra("peisong",getModeDistribution());
                    startActivity(intent);
                }else{
                    T.showLong(ConfirmActivity.this, "您的网络较忙，请耐心等待！");
                }
            }else if(msg.what==2){
                // Only a prompt: agk stays null, so home delivery cannot be submitted until an
                // address is picked.
                T.showLong(ConfirmActivity.this, "您还没有默认收获地址，请添加默认收货地址");
            }else if(msg.what==3){
                // For a result with a consignee, builds agk from it and sets both disFee and
                // ServicedisFee to the returned service charge, so home delivery starts with that
                // fee. If the result object itself is null, the address manager opens instead.
                ConfirmResult cr=(ConfirmResult)msg.obj;
                if(cr!=null){
                    ConfirmConsignee c=cr.getConsignee();
                    if(c!=null){
                        agk = new AddressGK(c.getCsgId(), c.getCsgName(), c.getCsgProvince(),
                                c.getCsgCity(), c.getCsgArea(), c.getCsgAddress(), c.getCsgTel(),
                                c.getCsgEmail(), c.getCsgZipCode(), c.getIsCommon(), c.getUserName(),
                                c.getCsgProvinceCode(), c.getCsgCityCode(), c.getCsgAreaCode());
                        confirm_adress_info.setVisibility(View.VISIBLE);
                        tv_name.setText(c.getCsgName());
                        tv_phone.setText(c.getCsgTel());
                        tv_address.setText(c.getCsgProvince()+c.getCsgCity()+c.getCsgArea()+c.getCsgAddress());
                        disFee=ServicedisFee=cr.getServiceCharge();
                        LogUtil.i(TAG,"disFee========"+disFee);
                    }
                }else{
                    confirm_adress_info.setVisibility(View.GONE);
                    Intent intent=new Intent(ConfirmActivity.this,AdressMangerActvity.class);
                    intent.putExtra("findAdress",1001);
                    startActivity(intent);
                }
            }else if(msg.what==4){
                DiolagUtil.diolagDismiss();
                T.showLong(ConfirmActivity.this, "订单提交失败！");
            }else if(msg.what==5){
                // Shows the default airport's name, contact and card from airPortNewGCD, which
                // processAirData set before posting this code.
                rl_jichangziti_item_airport.setVisibility(View.VISIBLE);
                rl_jichangziti_item_name.setVisibility(View.VISIBLE);
                rl_jichangziti_item_code.setVisibility(View.VISIBLE);
                tv_jichangziti_item_airport.setText(airPortNewGCD.getAirplaneportName());
                tv_jichangziti_item_name.setText(airPortNewGCD.getConsigneeName()+"      "+airPortNewGCD.getConsigneePhone());
                tv_jichangziti_item_code.setText(airPortNewGCD.getConsigneeCard());
            }
        }
    };
    /**
     * The scroll view's touch listener is what hides the keyboard for the company-name field. The
     * radio group maps its first child to invoiceType "0" and its second to "1" by child index, so
     * reordering the buttons in the layout swaps the codes.
     */
    protected void setListener(){
        left_img.setOnClickListener(this);
        linear_giftcard_xuan.setOnClickListener(this);
        linear_order_payby.setOnClickListener(this);
        linear_state_shangmen.setOnClickListener(this);
        linear_state_jichang.setOnClickListener(this);
        linear_state_songhuo.setOnClickListener(this);
        confirm_xuan_adress.setOnClickListener(this);
        linear_fapiao_xuan.setOnClickListener(this);
        btn_confirm_submit.setOnClickListener(this);
        et_gongsiname.setOnClickListener(this);
        confirm_scroll.setOnTouchListener(this);
        rl_jichangziti_item.setOnClickListener(this);
        jifen_isuse.setOnCheckedChangeListener(this);


        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (radioGroup.indexOfChild(radioGroup.findViewById(i))){
                    case 0:
                        invoiceType = "0";
                        break;
                    case 1:
                        invoiceType = "1";
                        break;
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.left_img://返回键
                finish();
                break;
            // Request codes 1, 2, 3 and 6 identify the picker in onActivityResult, each paired
            // there with the result code that picker returns.
            case R.id.linear_order_payby://订单支付状态修改
                intent =new Intent(this,OrderPayByActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.linear_giftcard_xuan://礼品卡
                intent=new Intent(this,SelectGiftCardActivity.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.confirm_xuan_adress:
                intent=new Intent(this,AdressMangerActvity.class);
                intent.putExtra("findAdress",1001);
                startActivityForResult(intent, 3);
                break;
            case R.id.rl_jichangziti_item://机场
                intent=new Intent(this,AirportManagerActivity.class);
                intent.putExtra("flag","0");
                startActivityForResult(intent, 6);
                break;
            case R.id.linear_fapiao_xuan://是否需要发票
                // This only expands or collapses the invoice section; invoiceType itself comes
                // from the radio group.
                fapiao_flag=!fapiao_flag;
                if(fapiao_flag){
                    iv_select_fapiao.setImageResource(R.mipmap.img_gk_up_white);
                    linear_xuan_fapiao.setVisibility(View.VISIBLE);
                }else{
                    iv_select_fapiao.setImageResource(R.mipmap.img_gk_right_white);
                    linear_xuan_fapiao.setVisibility(View.GONE);
                }
                break;
            case R.id.linear_state_shangmen:
                // peisong_Flag is set on every click, even when a second click collapses the
                // panel, so the mode stays selected after collapsing. Store pickup passes a fee of
                // 0 and flag 1, so it never shows the points toast.
                peisong_Flag=1;
                showHint(0,1);
                shangmen_flag=!shangmen_flag;
                if(shangmen_flag){
                    linear_xuan_shangmen.setVisibility(View.VISIBLE);
                    linear_xuan_jichang.setVisibility(View.GONE);
                    linear_xuan_songhuo.setVisibility(View.GONE);

                    iv_isshangmen.setVisibility(View.GONE);
                    iv_isshangmen_select.setVisibility(View.VISIBLE);
                    iv_state_shangmen.setVisibility(View.GONE);
                    iv_state_shangmen_select.setVisibility(View.VISIBLE);

                    iv_isjichang.setVisibility(View.VISIBLE);
                    iv_isjichang_select.setVisibility(View.GONE);
                    iv_state_jichang.setVisibility(View.VISIBLE);
                    iv_state_jichang_select.setVisibility(View.GONE);

                    iv_issonghuo.setVisibility(View.VISIBLE);
                    iv_issonghuo_select.setVisibility(View.GONE);
                    iv_state_songhuo.setVisibility(View.VISIBLE);
                    iv_state_songhuo_select.setVisibility(View.GONE);

                }else{
                    iv_state_shangmen.setVisibility(View.VISIBLE);
                    iv_state_shangmen_select.setVisibility(View.GONE);
                    linear_xuan_shangmen.setVisibility(View.GONE);
                }
                break;
            case R.id.linear_state_jichang://机场自提
                LogUtil.i(TAG,"jichang disFee1========"+disFee);
                peisong_Flag=2;
                // Unchecking the box may first re-enter showHint through onCheckedChanged with the
                // old disFee; the call below then recomputes with the airport fee.
                jifen_isuse.setChecked(false);//机场一定不能用积分
                // Fee precedence is 0, then the default airport's serviceCharge if one was loaded,
                // then the picked airport's fee. Example: a default of 20 and a picked airport of
                // 30 give 30.
                disFee=0;
                if(airPortNewGCD!=null){
                    disFee=serviceCharge;
                }
                if(airport!=null){
                    if(isAirGetBack){
                        disFee = airportdisFee;
                    }
                }
                LogUtil.i(TAG,"jichang disFee2========"+disFee+"airportdisFee"+airportdisFee);
                use_jifen = false;
                isJichang = true;
                showHint(disFee,2);
                jichang_flag=!jichang_flag;
                if(jichang_flag){
                    linear_xuan_jichang.setVisibility(View.VISIBLE);
                    linear_xuan_shangmen.setVisibility(View.GONE);
                    linear_xuan_songhuo.setVisibility(View.GONE);

                    iv_isjichang.setVisibility(View.GONE);
                    iv_isjichang_select.setVisibility(View.VISIBLE);
                    iv_state_jichang.setVisibility(View.GONE);
                    iv_state_jichang_select.setVisibility(View.VISIBLE);

                    iv_isshangmen.setVisibility(View.VISIBLE);
                    iv_isshangmen_select.setVisibility(View.GONE);
                    iv_state_shangmen.setVisibility(View.VISIBLE);
                    iv_state_shangmen_select.setVisibility(View.GONE);

                    iv_issonghuo.setVisibility(View.VISIBLE);
                    iv_issonghuo_select.setVisibility(View.GONE);
                    iv_state_songhuo.setVisibility(View.VISIBLE);
                    iv_state_songhuo_select.setVisibility(View.GONE);
                }else{
                    iv_state_jichang.setVisibility(View.VISIBLE);
                    iv_state_jichang_select.setVisibility(View.GONE);
                    linear_xuan_jichang.setVisibility(View.GONE);
                }
                break;
            case R.id.linear_state_songhuo://送货上门
                LogUtil.i(TAG,"disFee22========"+disFee);

                peisong_Flag=5;
                jifen_isuse.setChecked(false);
                // For home delivery, the default-address charge applies until the user has picked
                // an address; after that, the picked address's fee replaces it.
                disFee=ServicedisFee;
                if(agk!=null){
                    if(isGetBack){
                        disFee = agkdisFee;
                    }
                }
                LogUtil.i(TAG,"songhuo disFee========"+disFee);
                use_jifen = false;
                isSonghuo = true;
                showHint(disFee,5);
                songhuo_flag=!songhuo_flag;
                if(songhuo_flag){
                    linear_xuan_songhuo.setVisibility(View.VISIBLE);
                    linear_xuan_jichang.setVisibility(View.GONE);
                    linear_xuan_shangmen.setVisibility(View.GONE);

                    iv_issonghuo.setVisibility(View.GONE);
                    iv_issonghuo_select.setVisibility(View.VISIBLE);
                    iv_state_songhuo.setVisibility(View.GONE);
                    iv_state_songhuo_select.setVisibility(View.VISIBLE);

                    iv_isjichang.setVisibility(View.VISIBLE);
                    iv_isjichang_select.setVisibility(View.GONE);
                    iv_state_jichang.setVisibility(View.VISIBLE);
                    iv_state_jichang_select.setVisibility(View.GONE);

                    iv_isshangmen.setVisibility(View.VISIBLE);
                    iv_isshangmen_select.setVisibility(View.GONE);
                    iv_state_shangmen.setVisibility(View.VISIBLE);
                    iv_state_shangmen_select.setVisibility(View.GONE);
                }else{
                    iv_state_songhuo.setVisibility(View.VISIBLE);
                    iv_state_songhuo_select.setVisibility(View.GONE);
                    linear_xuan_songhuo.setVisibility(View.GONE);
                }
                break;
            case R.id.et_gongsiname:
                setEditTextEditable(et_gongsiname, true);
                break;
            case R.id.btn_confirm_submit:
                String paystate=order_paystate.getText().toString();
                LogUtil.i(TAG, "peisongFlag==========" + peisong_Flag);
                // isFastClick filters double taps so a second order is not posted. Checks run in
                // this order: payment method, delivery mode, then the address for home delivery or
                // the airport for airport pickup; each failure shows a toast and stops.
                if(!ActivityUtil.isFastClick()){
                    if(paystate!=null&&!paystate.equals("")){
                        if(peisong_Flag!=0){
                            if(peisong_Flag==5){
                                if(agk==null){
                                    T.showLong(context, "请选择配送地址！");
                                    return;
                                }
                            }
                            if(peisong_Flag==2){
                                if(airport==null&&airPortNewGCD==null){
                                    T.showLong(context, "请选择配送机场信息！");
                                    return;
                                }
                            }
                            // The progress dialog stays up until handler code 1 or 4 dismisses it.
                            DiolagUtil.diolagShow(this);
                            postData();
                        }else{
                            T.showLong(context, "请选择配送方式！");
                        }
                    }else{
                        T.showLong(context, "请选择支付方式！");
                    }
                    }
                break;
        }
    }
    /**
     * Toggles touch focus so the field takes input only after a tap; the text is left-aligned
     * while editing and centred otherwise.
     */
    private void setEditTextEditable(EditText editText, boolean value) {
        if (value) {
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();

            editText.setGravity(Gravity.LEFT);//选中时显示在左侧

        } else {
            editText.setFocusableInTouchMode(false);
            editText.clearFocus();
            editText.setGravity(Gravity.CENTER);//当没有选中时显示在中心
        }
    }

    /**
     * Builds the order on the worker thread through addInfo and sends it as JSON in the inOrderDto
     * field, with infoDto sent empty. On success it posts code 1 with payment parameters; on a
     * rejection, a non-200 status or an IO error it posts code 4.
     */
    private void postData() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String url = Url.BASEURL+Url.SUBMITORDER;
                HttpPost httpPost = new HttpPost(url);


                InsertOrderInfoDto infoDto = addInfo();
//                把infoDto这个对象变成json；
                String inOrderDto = new Gson().toJson(infoDto);

                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("infoDto", ""));
                params.add(new BasicNameValuePair("inOrderDto", inOrderDto));
                params.add(new BasicNameValuePair("memberId", useId));
                params.add(new BasicNameValuePair("token", token));

                try {
                    httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                    HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        String result = EntityUtils.toString(httpResponse.getEntity());
                        LogUtil.i(TAG,"解析结果"+result);

                        // The payable sum and order id from the reply are the values the payment
                        // parameters carry forward; the other arguments are fixed strings.
                        OrderResult  or= GsonUtil.json2Bean(result,OrderResult.class);
                        if(or.isSuccess()){
                            String paySum = or.getResult().getPaySum() + "";//总价
                            String order_id = or.getResult().getOrderId() + "";//订单编号
                            otpParams = new OrderToPayParams("000000", "000000", "星河会会员专享商品", order_id, paySum, "星河会商城交易订单");
                            Message mess = new Message();
                            mess.obj = otpParams;
                            mess.what = 1;
                            mHandler.sendMessage(mess);
                        }else{
                            Message mess = new Message();
                            mess.what=4;
                            mHandler.sendMessage(mess);
                        }
                    }else{
                        mHandler.sendEmptyMessage(4);
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(4);
                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(4);
                }
            }
        }.start();
    }

    /**
     * Builds one OrderProductDto per cart line and an order header whose address fields depend on
     * the delivery mode. It also saves integral_sheng as the new memberIntegral; because postData
     * calls it off the main thread, this save happens before the server has answered.
     */
    private InsertOrderInfoDto addInfo() {
        InsertOrderInfoDto oInfo;
        List<OrderProductDto> orderDtos = new ArrayList<>();
        String levelDiscount = sp.getString("levelDiscount","");
        LogUtil.i(TAG,"levelDiscount++========"+levelDiscount);
        // Uses the original cart list rather than the display copies, because only the original
        // holds the product id, standard code and standard.
        for (int i=0;i<allCount;i++) {//id+standardCode最重要
            MemberWine mm = shopCarWines.get(i);
            LogUtil.i(TAG,"MemberWine++========"+mm);
            // The per-line amounts use the same formula as showHint. Price 50, count 2 and
            // levelDiscount "90" give presumMoney 100 and prelevelPrice 10, and 90 is passed as
            // the difference field.
            double presumMoney = Double.valueOf(mm.getMw_price())*mm.getNw_count();
            double prelevelPrice = presumMoney - Double.valueOf(levelDiscount)*presumMoney/100;
            presumMoney = StringUtil.round(presumMoney,2);//每一个商品的原价
            prelevelPrice = StringUtil.round(prelevelPrice,2);//每个商品优惠后价格
            OrderProductDto orderDto = new OrderProductDto(null,null, mm.getProductId(), mm.getMw_name(),
                    mm.getStandardCode(), mm.getStandard(), getproductFlag(), mm.getNw_count(), Double.valueOf(mm.getMw_price()),Double.valueOf(prelevelPrice),
                    Double.valueOf(presumMoney), Double.valueOf(presumMoney - prelevelPrice), null, null,mm.getMw_imgurl());
            orderDtos.add(orderDto);
        }
        LogUtil.i(TAG,"OrderProductDtos========"+orderDtos);
        LogUtil.i(TAG,"添加结果===="+getPayBy(order_paystate.getText().toString()));
        // Store pickup sends blank address fields, no points deduction and a packing cost of zero.
        if("1".equals(getModeDistribution())){//上门自提
            packingCost=0;
            oInfo = new InsertOrderInfoDto(null, "", getOrderType(), useId, userNameNew, sp.getString("userAccount",""), "",
                    "", "", "", "", "", "", "", "", getBeizhu(), getIsSys(), DateUtil.getCurrentDateTimeyyyyMMddHHmmss(),
                    getOrderStatus(), sumMoney, levelPrice, getPayType(), packingCost, 0d, toPayMoney, getHuiYUanIntegra(),
                    getPayBy(order_paystate.getText().toString()), getConvertType(), null, getPayFlag(), getPayStatus(),
                    getModeDistribution(), null, null, integra + "", num, orderDtos);
            oInfo.setInvoiceTitle(et_gongsiname.getText().toString());
            oInfo.setInvoiceType(invoiceType);
        }else if("2".equals(getModeDistribution())){//机场自提
            // The airport row shows the name and phone joined by spaces, so splitting on
            // whitespace puts the name at index 0 and the phone at index 1.
            String airport =tv_jichangziti_item_name.getText().toString();
            String[] split = airport.split("\\s+");
            String  raisePeopleName=split[0];
            String raisePeoplePhone =split[1];
            String raisePeopleCard = tv_jichangziti_item_code.getText().toString().trim();
            String consigneeName=split[0];
            // When points pay the fee, the packing cost is sent as 0 and the deduction is reported
            // separately.
            if(use_jifen){
                packingCost=0;
            }
            oInfo = new InsertOrderInfoDto(null, "", getOrderType(), useId, userNameNew, sp.getString("userAccount",""), consigneeName,
                    "", "", "", "", "", "", "", "", getBeizhu(), getIsSys(), DateUtil.getCurrentDateTimeyyyyMMddHHmmss(),
                    getOrderStatus(), sumMoney, levelPrice, getPayType(), packingCost, 0d, toPayMoney, getHuiYUanIntegra(),
                    getPayBy(order_paystate.getText().toString()), getConvertType(), null, getPayFlag(), getPayStatus(),
                    getModeDistribution(), null, integral_deduction+"", integra+"", num, orderDtos);
            oInfo.setInvoiceTitle(et_gongsiname.getText().toString());
            oInfo.setInvoiceType(invoiceType);
            oInfo.setRaiseAirport(tv_jichangziti_item_airport.getText().toString());
            oInfo.setRaisePeopleName(raisePeopleName);
            oInfo.setRaisePeoplePhone(raisePeoplePhone);
            oInfo.setRaisePeopleCard(raisePeopleCard);
            LogUtil.i(TAG,"jichang tijiao 555===="+tv_jichangziti_item_airport.getText().toString()+raisePeopleName+
                    raisePeoplePhone+raisePeopleCard);
        }else{
            // Home delivery needs agk, which onClick checks before submitting; the address and
            // region codes come from it, and the delivery time comes from the spinner.
            LogUtil.i(TAG,"agk========"+agk.toString());
            if(use_jifen){
                packingCost=0;
            }
            oInfo = new InsertOrderInfoDto(null, "", getOrderType(), useId, userNameNew, sp.getString("userAccount",""), agk.getCsgName(),
                    agk.getCsgProvince(), agk.getCsgCity(), agk.getCsgArea(), agk.getCsgProvinceCode(), agk.getCsgCityCode(), agk.getCsgAreaCode(), agk.getCsgAddress(), agk.getCsgTel(), getBeizhu(), getIsSys(), DateUtil.getCurrentDateTimeyyyyMMddHHmmss(),
                    getOrderStatus(), sumMoney, levelPrice, getPayType(), packingCost, 0d, toPayMoney, getHuiYUanIntegra(),
                    getPayBy(order_paystate.getText().toString()), getConvertType(), null, getPayFlag(), getPayStatus(),
                    getModeDistribution(), songhuo_time, integral_deduction + "", integra+"", num, orderDtos);
            oInfo.setInvoiceTitle(et_gongsiname.getText().toString());
            oInfo.setInvoiceType(invoiceType);

        }
        // The balance after this order's deduction is saved now, so the next reader of
        // memberIntegral sees the reduced balance.
        SharedPreferences sp = getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("memberIntegral",integral_sheng+"");
        edit.commit();
        LogUtil.i(TAG,"InsertOrderInfoDto========"+oInfo);
        return oInfo;
    }

    private String getBeizhu(){
        return et_beizhu.getText().toString();
    }

    /**
     * These getters supply fixed values that go into every order.
     */
    private int getproductFlag() {
        return 1;
    }
    private String getOrderType() {
        return "1";
    }
    private String getIsSys() {
        return "1";
    }
    private String getOrderStatus() {//订单状态
        return "2";
    }
    private String getPayType() {
        return "1";
    }
    private String getHuiYUanIntegra() {//会员积分
        return null;
    }
    /**
     * Maps the payment label shown in order_paystate to its code: 银联支付 1, 支付宝支付 2, 微信支付 3, 支票支付 4,
     * 转账/汇款支付 5, 线下刷卡支付 6. Any other label gives null.
     */
    private String getPayBy(String pay_text) {//支付方式
        return pay_text.equals("银联支付")?"1":pay_text.equals("支付宝支付")?"2":pay_text.equals("微信支付")?"3":pay_text.equals("线下刷卡支付")?
                "6":pay_text.equals("转账/汇款支付")?"5":pay_text.equals("支票支付")?"4":null;
    }
    private String getConvertType() {
        return "";
    }
    private String getPayFlag() {
        return "1";
    }
    private int getPayStatus() {
        return 1;
    }
    /**
     * Returns null while no mode has been chosen; onClick refuses to submit in that state.
     */
    private String getModeDistribution(){
        //1为上门自提，2为机场自提，5送货上门
        return peisong_Flag==1?"1":peisong_Flag==2?"2":peisong_Flag==5?"5":null;
    }
    private String getPeisong(){
        return peisong_Flag==1?"上门自提":peisong_Flag==2?"机场自提":peisong_Flag==5?"送货上门":null;
    }
    /**
     * Reverses getPayBy for codes 2 to 6; code 1 and any other code give null.
     */
    private String toPayBy(String code){
        return code.equals("2")?"支付宝支付":code.equals("3")?"微信支付":code.equals("4")?"支票支付":code.equals("5")?
                "转账/汇款支付":code.equals("6")?"线下刷卡支付":null;
    }
    /**
     * Each branch matches a request code from onClick with the result code its picker returns; any
     * other pairing is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 2) {
            // The picker's label goes straight into order_paystate, and getPayBy later maps it to
            // a code.
            String str = data.getStringExtra("paystr");
                order_paystate.setText(str);
        }
        if(requestCode==2&&resultCode==2){
            String  name = data.getStringExtra("name");
            // The gift card value must be an integer string; the showHint call below applies it
            // with the current fee.
            giftCard=Integer.valueOf(name);
            if(giftCard>0){
                tv_select_giftcard.setText("使用"+giftCard+"积分");
            }
            showHint(disFee,0);
        }
        if(requestCode==3&&resultCode==3){
            if(data!=null){
                // A picked address sets isGetBack, so later home-delivery clicks use its fee.
                // showHint runs with flag 5 here whichever mode is currently active.
                agk =(AddressGK) data.getSerializableExtra("ad");
                isGetBack = true;
                confirm_adress_info.setVisibility(View.VISIBLE);
                LogUtil.i(TAG,"订单带回来==="+agk.toString());
                tv_name.setText(agk.getCsgName());
                tv_phone.setText(agk.getCsgTel());
                tv_address.setText(agk.getCsgProvince()+agk.getCsgCity()+agk.getCsgArea()+agk.getCsgAddress());
                agkdisFee = agk.getDisFee();
                showHint(agkdisFee,5);

            }
        }
        if(requestCode==6&&resultCode==4){
            if(data!=null){
                // A picked airport sets isAirGetBack, so later airport-pickup clicks use its fee
                // instead of the default serviceCharge.
                airport =(AirPortNewGCD) data.getSerializableExtra("airPortNewGCD");
                isAirGetBack = true;
                rl_jichangziti_item_airport.setVisibility(View.VISIBLE);
                rl_jichangziti_item_name.setVisibility(View.VISIBLE);
                rl_jichangziti_item_code.setVisibility(View.VISIBLE);
                tv_jichangziti_item_airport.setText(airport.getAirplaneportName());
                tv_jichangziti_item_name.setText(airport.getConsigneeName()+"      "+airport.getConsigneePhone());
                tv_jichangziti_item_code.setText(airport.getConsigneeCard());
                airportdisFee = airport.getDisFee();
                LogUtil.i(TAG,"得到了"+airport.getConsigneeName()+airport.getConsigneePhone()+airportdisFee);
                showHint(airportdisFee,2);
            }
        }
    }



    /**
     * Recomputes the summary with the current disFee. isflag becomes 5 if home delivery was ever
     * chosen, otherwise 2 if airport pickup was, and otherwise keeps its last value, so the
     * not-enough-points toast appears only after one of those modes has been chosen.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean ism_isworkday) {
        int id = compoundButton.getId();
        switch (id) {
            case R.id.jifen_isuse:
                if (ism_isworkday) {
                    use_jifen = true;
                } else {
                    use_jifen = false;
                }
                LogUtil.i(TAG,"得到了disFee+++++++"+disFee);
                if(isJichang){
                    isflag=2;
                }
                if(isSonghuo){
                    isflag=5;
                }
                showHint(disFee, isflag);
                break;
        }
    }
}
