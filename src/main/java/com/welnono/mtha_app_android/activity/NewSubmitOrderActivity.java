package com.welnono.mtha_app_android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.welnono.mtha_app_android.bean.giftorder.GiftOrderInfo;
import com.welnono.mtha_app_android.bean.giftorder.SubmitGiftOrderDto;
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

public class NewSubmitOrderActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener {
    public static final String TAG = "NewSubmitOrderActivity";
    /**
     * Cart lines read from the intent extra "shopCarWines" in putResult; they feed the product
     * list adapter, the totals, and the product DTOs of both order kinds, which read entries 0 up
     * to allCount.
     */
    private List<MemberWine> shopCarWines;
    private Spinner spinner;
    private LinearLayout linear_xuan_fapiao, linear_giftcard_xuan, linear_order_payby, confirm_xuan_adress, linear_fapiao_xuan, confirm_adress_info;
    private NoScrollListView confirm_product_list;
    private LinearLayout linear_koujifen, linear_service_fee, linear_beizhu, linear_zhanshi;
    private TextView order_paystate, tv_servermoney, tv_jifen_use, tv_jifen_shengyu, tv_select_giftcard, tv_name, tv_phone, tv_address, confirm_sum_price, confirm_price_hint, confirm_price_huiyuan, confirm_get_integra;
    private ScrollView confirm_scroll;
    private ImageView left_img, iv_select_adress, iv_select_fapiao;
    private TextView middle;
    private EditText et_beizhu, et_gongsiname;
    /**
     * Member profile values copied from the "identity.xml" preferences in putResult. levelDiscount
     * has to parse as a number because showHint, putResult and both DTO builders pass it to
     * Double.valueOf; memberIntegral is parsed with Integer.valueOf unless it is empty, and
     * songhuo_time holds the spinner choice as "1" to "3".
     */
    private String memberIntegral, levelDiscount, useId, memberId, userNameNew, token, userLevel, songhuo_time;
    /**
     * Payment parameters built on the request thread in postData after a successful submit and
     * handed to the success screen by mHandler.
     */
    private OrderToPayParams otpParams;
    private CheckBox jifen_isuse, is_song_friend;
    private RadioGroup rg_type;
    /**
     * Invoice type sent with normal orders: "0" or "1" by the index of the checked radio button,
     * and "0" from defaultSet until the group changes.
     */
    private String invoiceType;
    private String productId;
    /**
     * Number of cart lines, fixed in putResult; addInfo and getInfo loop over this many entries of
     * shopCarWines.
     */
    private int allCount;
    /**
     * Mirrors the points checkbox; while true, showHint deducts the service fee from the remaining
     * points instead of adding it to the amount to pay, and showHint or a delivery row tap can set
     * it back to false.
     */
    private boolean use_jifen;
    private SharedPreferences sp;
    /**
     * Gift card amount chosen in SelectGiftCardActivity; showHint subtracts it one to one from the
     * amount to pay whenever it is above zero, and it stays 0 until a card is picked.
     */
    private int giftCard;
    private RelativeLayout rl_jichangziti_item, rl_jichangziti_item_airport, rl_jichangziti_item_name, rl_jichangziti_item_code;
    private TextView tv_jichangziti_item_airport, tv_jichangziti_item_name, tv_jichangziti_item_code;//选择机场自提的时候用
    private LinearLayout linear_xuan_shangmen, linear_xuan_jichang, linear_xuan_songhuo, linear_state_shangmen, linear_state_jichang, linear_state_songhuo;
    private ImageView iv_isshangmen, iv_isshangmen_select, iv_state_shangmen, iv_state_shangmen_select, iv_isjichang, iv_isjichang_select, iv_state_jichang, iv_state_jichang_select, iv_issonghuo, iv_issonghuo_select, iv_state_songhuo, iv_state_songhuo_select;

    //判断是否回退的标记
    private boolean isAirGetBack, isGetBack;
    //获取到的添加地址传递过来的
    private AirPortNewGCD airport;//自己选择的机场自提信息
    /**
     * airPortNewGCD holds the default airport pickup record loaded by processAirData, while
     * airport holds one the member picked through AirportManagerActivity; on submit either of them
     * satisfies the airport check.
     */
    private AirPortNewGCD airPortNewGCD;//默认的机场自提信息
    private AddressGK agk;//收获人地址选择的
    /**
     * Fee sources for showHint: ServicedisFee is the default address charge from the mHandler code
     * 3 reply, agkdisFee comes with an address picked in AdressMangerActvity and airportdisFee
     * with a picked airport. disFee is the fee in effect; it is rebuilt from these when a delivery
     * row is tapped, and a picked value wins only after isGetBack or isAirGetBack has been set by
     * onActivityResult.
     */
    private double agkdisFee, disFee = 0, ServicedisFee, airportdisFee;//获得收获人的地址返回的运费
    /**
     * Last service fee computed by showHint, sent as the packing cost; addInfo resets it to 0 for
     * self pickup and, for the other two modes, when points are used.
     */
    private double packingCost = 0;
    /**
     * serviceCharge is the fee returned with the default airport; levelPrice is the discount
     * amount and toPayMoney the amount to pay, both rounded to two places by showHint; sumMoney is
     * the cart total from putResult.
     */
    private double serviceCharge, toPayMoney, levelPrice, sumMoney;

    /**
     * showHint reads this field directly, so the click handlers set it before recomputing;
     * getModeDistribution turns it into the string sent with the order and returns null while it
     * is 0.
     */
    private int peisong_Flag = 0;//0-默认 1-上门自提 2-机场自提 5-送货上门
    /**
     * Delivery code handed to showHint when the points checkbox changes; onCheckedChanged sets it
     * to 2 or 5 from isJichang and isSonghuo and leaves it 0 before any paid delivery mode has
     * been chosen.
     */
    private int isflag;
    private Button btn_confirm_submit;

    /**
     * Delivery time choices; the spinner listener in setupView maps positions 0, 1 and 2 to
     * songhuo_time "1", "2" and "3", which only the home delivery order carries.
     */
    String[] items = new String[]{"不限", "仅工作日", "仅双休日、节假日"};
    //判断选择配送方式的状态
    boolean shangmen_flag = false;
    /**
     * Each of these flags flips on every tap of its delivery row in onClick: true expands that
     * mode's detail panel, false collapses it again without clearing peisong_Flag.
     */
    boolean jichang_flag = false;
    boolean songhuo_flag = false;
    boolean fapiao_flag;
    /**
     * Total bottle count over all cart lines, summed in putResult and sent as the quantity of a
     * normal order.
     */
    private int num;
    /**
     * Points left after any deduction, recomputed from memberIntegral on every showHint call and
     * written back to the preferences by addInfo.
     */
    private int integral_sheng;
    /**
     * Points the order will earn, accumulated once in putResult from the discounted subtotals of
     * lines whose integral flag is 1.
     */
    private int integra;//获得的积分
    /**
     * Points spent on the service fee, set by showHint; airport and home delivery orders send it
     * as a string.
     */
    private int integral_deduction;
    //判断是否使用某种配送方式
    private boolean isSong, isJichang, isSonghuo;//默认false
    /**
     * Created while the activity is constructed, on the main thread, so messages posted from the
     * request threads are handled where views can be touched. Codes: 1 order placed, 2 no default
     * address, 3 default address reply, 4 order failure, 5 default airport loaded, 7 gift order
     * placed; code 6 from the failure paths matches no branch, so it only dismisses the dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every message, so a reply of any code ends the progress dialog opened
            // before a submit.
            DiolagUtil.diolagDismiss();
            if (msg.what == 1) {
                otpParams = (OrderToPayParams) msg.obj;
                if (otpParams != null) {
                    // The payment text and delivery code are read from the screen when the reply
                    // arrives and passed on together with the payment parameters built by
                    // postData.
                    Intent intent = new Intent(context, OrderSuccessActivity.class);
                    intent.putExtra("otpParams", otpParams);
                    intent.putExtra("productId", productId);
                    intent.putExtra("fangshi", order_paystate.getText().toString());
                    intent.putExtra("peisong", getModeDistribution());
                    startActivity(intent);
                } else {
                    T.showLong(context, "您的网络较忙，请耐心等待！");
                }

            } else if (msg.what == 2) {
                T.showLong(context, "您还没有默认收获地址，请添加默认收货地址");
            } else if (msg.what == 3) {
                ConfirmResult cr = (ConfirmResult) msg.obj;
                if (cr != null) {
                    ConfirmConsignee c = cr.getConsignee();
                    if (c != null) {
                        // Copies the server's default consignee into agk so that home delivery can
                        // be submitted without opening the address list.
                        agk = new AddressGK(c.getCsgId(), c.getCsgName(), c.getCsgProvince(), c.getCsgCity(), c.getCsgArea(), c.getCsgAddress(), c.getCsgTel(), c.getCsgEmail(), c.getCsgZipCode(), c.getIsCommon(), c.getUserName(), c.getCsgProvinceCode(), c.getCsgCityCode(), c.getCsgAreaCode());
                        confirm_adress_info.setVisibility(View.VISIBLE);
                        tv_name.setText(c.getCsgName());
                        tv_phone.setText(c.getCsgTel());
                        tv_address.setText(c.getCsgProvince() + c.getCsgCity() + c.getCsgArea() + c.getCsgAddress());
                        // The charge comes from postDefault's reply, which was computed for the
                        // cart total sent as sumProduct; it becomes both the active fee and the
                        // fallback that a home delivery tap restores.
                        disFee = ServicedisFee = cr.getServiceCharge();
                        LogUtil.i(TAG, "disFee========" + disFee);
                    }
                } else {
                    //选择地址,添加默认收货地址
                    confirm_adress_info.setVisibility(View.GONE);
                    // With no consignee data the member is sent to the address manager; this uses
                    // startActivity, so the address chosen there does not come back through
                    // onActivityResult.
                    Intent intent = new Intent(context, AdressMangerActvity.class);
                    intent.putExtra("findAdress", 1001);
                    startActivity(intent);
                }

            } else if (msg.what == 4) {
                DiolagUtil.diolagDismiss();
                T.showLong(context, "订单提交失败！");
            } else if (msg.what == 5) {
                // airPortNewGCD was filled by processAirData on the request thread before this
                // message was posted. The name row stores name and phone separated by spaces
                // because addInfo splits that text on whitespace to get them back.
                rl_jichangziti_item_airport.setVisibility(View.VISIBLE);
                rl_jichangziti_item_name.setVisibility(View.VISIBLE);
                rl_jichangziti_item_code.setVisibility(View.VISIBLE);
                tv_jichangziti_item_airport.setText(airPortNewGCD.getAirplaneportName());
                tv_jichangziti_item_name.setText(airPortNewGCD.getConsigneeName() + "      " + airPortNewGCD.getConsigneePhone());
                tv_jichangziti_item_code.setText(airPortNewGCD.getConsigneeCard());

            } else if (msg.what == 7) {
                // Gift order reply parsed by json2Bean; it is handed unchanged to
                // GiftOrderActivity.
                GiftOrderInfo giftOrderInfo = (GiftOrderInfo) msg.obj;
                Intent intent = new Intent(context, GiftOrderActivity.class);
                intent.putExtra("giftOrderInfo", giftOrderInfo);
                startActivity(intent);
            }
        }
    };

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void setContent() {
        setContentView(R.layout.activity_confirm);
    }

    @Override
    public void setModel() {

    }

    /**
     * initView has to run first because defaultSet, putResult and setListener all use the bound
     * view fields; putResult also needs the views since it calls showHint and starts the
     * background lookups.
     */
    @Override
    public void setupView() {
        initView();
        defaultSet();
        putResult();
        setListener();
        // The product list shows the same cart lines that putResult totalled.
        ComfirmAdapter comfirmAdapter = new ComfirmAdapter(context, shopCarWines);
        confirm_product_list.setAdapter(comfirmAdapter);
        SpinnerAdapter adapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, items);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions match the items array; the value is sent only with a home delivery
                // order by addInfo.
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

                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Routes the row clicks to onClick, the two checkboxes to onCheckedChanged and scroll touches
     * to onTouch; the invoice radio group gets its own listener below.
     */
    protected void setListener() {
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
        //这个是机场自提中选择信息
        rl_jichangziti_item.setOnClickListener(this);
        //选择积分
        jifen_isuse.setOnCheckedChangeListener(this);
        is_song_friend.setOnCheckedChangeListener(this);
        //发票
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button is located by its index inside the group, so the invoice type
                // follows layout order: first child "0", second "1", and any other child leaves
                // the previous value.
                switch (group.indexOfChild(group.findViewById(checkedId))) {
                    case 0:
                        invoiceType = "0";
                        break;
                    case 1:
                        invoiceType = "1";
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /*******************************************************************************************
     * 选择配送方式
     *****************************************************************************************/
    @Override
    public void onClick(View v) {
        // Delivery rows act as toggles: each tap sets the mode code, recomputes prices through
        // showHint and flips the matching expand flag, hiding the other two panels when expanding.
        switch (v.getId()) {
            //上门自提
            case R.id.linear_state_shangmen:
                // Self pickup: showHint gets a fee of 0, and because it also checks peisong_Flag
                // == 1 the service fee stays 0 whatever fee were passed.
                peisong_Flag = 1;
                showHint(0, 1);
                shangmen_flag = !shangmen_flag;
                if (shangmen_flag) {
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
                } else {
                    iv_state_shangmen.setVisibility(View.VISIBLE);
                    iv_state_shangmen_select.setVisibility(View.GONE);
                    linear_xuan_shangmen.setVisibility(View.GONE);
                }
                break;
            //机场自提
            case R.id.linear_state_jichang:
                LogUtil.i(TAG, "jichang disFee1========" + disFee);
                // Airport pickup. Unchecking the points box can re-enter onCheckedChanged and
                // recompute with the previous disFee; the showHint call below then replaces that
                // result with the airport fee.
                peisong_Flag = 2;
                jifen_isuse.setChecked(false);
                // Fee priority: 0, then the default airport's serviceCharge once processAirData
                // has loaded it, then the fee of an airport the member picked. Example:
                // serviceCharge 50 and a picked airport with fee 30 give disFee 30.
                disFee = 0;
                if (airPortNewGCD != null) {
                    disFee = serviceCharge;
                }
                if (airport != null && isAirGetBack) {
                    disFee = airportdisFee;
                }
                LogUtil.i(TAG, "jichang disFee2========" + disFee + "airportdisFee" + airportdisFee);
                use_jifen = false;
                isJichang = true;
                showHint(disFee, 2);
                jichang_flag = !jichang_flag;
                if (jichang_flag) {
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

                } else {
                    iv_state_jichang.setVisibility(View.VISIBLE);
                    iv_state_jichang_select.setVisibility(View.GONE);
                    linear_xuan_jichang.setVisibility(View.GONE);
                }
                break;
            // Opens the airport list with request code 6; onActivityResult accepts its answer only
            // with result code 4.
            case R.id.rl_jichangziti_item:
                Intent airIntent = new Intent(context, AirportManagerActivity.class);
                airIntent.putExtra("flag", "0");
                startActivityForResult(airIntent, 6);
                break;
            //送货上门
            case R.id.linear_state_songhuo:
                //当不选择送礼朋友的时候才计算订单收价格
                if (!isSong) {
                    // Home delivery is ignored while the gift-to-friend box is ticked, since the
                    // gift path fixes the mode itself. The fee is the default address charge
                    // unless an address was picked, in which case that address's own fee wins.
                    LogUtil.i(TAG, "disFee22========" + disFee);
                    peisong_Flag = 5;
                    jifen_isuse.setChecked(false);
                    disFee = ServicedisFee;
                    if (agk != null && isGetBack) {
                        disFee = agkdisFee;
                    }
                    LogUtil.i(TAG, "songhuo disFee========" + disFee);
                    use_jifen = false;
                    isSonghuo = true;
                    showHint(disFee, 5);
                    songhuo_flag = !songhuo_flag;
                    if (songhuo_flag) {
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
                    } else {
                        iv_state_songhuo.setVisibility(View.VISIBLE);
                        iv_state_songhuo_select.setVisibility(View.GONE);
                        linear_xuan_songhuo.setVisibility(View.GONE);
                    }
                }
                break;
            //收货地址重选
            case R.id.confirm_xuan_adress:
                // Request code 3 pairs with result code 3 in onActivityResult, which replaces agk
                // and its fee.
                Intent intent2 = new Intent(context, AdressMangerActvity.class);
                intent2.putExtra("findAdress", 1001);
                startActivityForResult(intent2, 3);
                break;
            case R.id.linear_giftcard_xuan:
                // Request code 2; onActivityResult expects result code 2 and an integer string in
                // the extra "name".
                Intent intent1 = new Intent(this,
                        SelectGiftCardActivity.class);
                startActivityForResult(intent1, 2);
                break;
            case R.id.linear_order_payby:// 选择支付方式
                // Request code 1; the chosen payment name comes back as "paystr" with result code
                // 2 and is later mapped to a code by getPayBy.
                Intent intent = new Intent(this, OrderPayByActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.linear_fapiao_xuan:
                // Toggles the invoice section and its arrow icon; the invoice title and type are
                // sent whether or not the section is open.
                fapiao_flag = !fapiao_flag;
                if (fapiao_flag) {
                    iv_select_fapiao.setImageResource(R.mipmap.img_gk_up_white);
                    linear_xuan_fapiao.setVisibility(View.VISIBLE);
                } else {
                    iv_select_fapiao.setImageResource(R.mipmap.img_gk_right_white);
                    linear_xuan_fapiao.setVisibility(View.GONE);
                }
                break;
            case R.id.et_gongsiname:
                // Makes the invoice title editable on tap; onTouch makes it read-only again when
                // the scroll area is touched.
                setEditTextEditable(et_gongsiname, true);
                break;
            case R.id.btn_confirm_submit:
                LogUtil.i(TAG, "礼品订单isSong==" + isSong);
                // Drops taps that ActivityUtil.isFastClick reports as too quick, so one press does
                // not send two orders.
                if (ActivityUtil.isFastClick()) {
                    return;
                }
                // A gift order skips the payment and address checks and sends its own DTO; no
                // progress dialog is shown on this path.
                if (isSong) {
                    peisong_Flag = 5;
                    goToGiftOrder();
                    return;
                }
                LogUtil.i(TAG, "peisongFlag==========" + peisong_Flag);
                // Checks in order: a payment name is set, a delivery mode is chosen, then an
                // address for home delivery or airport data for airport pickup; self pickup posts
                // without further checks. The dialog is shown before the request thread starts and
                // is closed by mHandler.
                String paystate = order_paystate.getText().toString();
                if (TextUtils.isEmpty(paystate)) {
                    T.showLong(context, "请选择支付方式！");
                } else {
                    if (peisong_Flag == 0) {
                        T.showLong(context, "请选择配送方式！");
                    } else if (peisong_Flag == 5) {
                        if (agk == null) {
                            T.showLong(context, "请选择配送地址！");
                        } else {
                            DiolagUtil.diolagShow(context);
                            postData();
                        }
                    } else if (peisong_Flag == 2) {
                        if (airport == null && airPortNewGCD == null) {
                            T.showLong(context, "请选择配送机场信息！");
                        } else {
                            DiolagUtil.diolagShow(context);
                            postData();
                        }
                    } else {
                        DiolagUtil.diolagShow(context);
                        postData();
                    }
                }
                break;
            case R.id.left_img:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch checks the request code together with the result code the child screen sets,
        // so a screen closed with the cancel result changes nothing here.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 2) {
            String str = data.getStringExtra("paystr");
            order_paystate.setText(str);
        } else if (requestCode == 2 && resultCode == 2) {
            String name = data.getStringExtra("name");
            // Integer.valueOf throws NumberFormatException if the extra is not an integer string.
            // The recompute uses flag 0, so the not-enough-points toast in showHint is not shown
            // here.
            giftCard = Integer.valueOf(name);
            if (giftCard > 0) {
                tv_select_giftcard.setText("使用" + giftCard + "积分");
            }
            showHint(disFee, 0);
        } else if (requestCode == 3 && resultCode == 3) {
            if (data != null) {
                // Sets isGetBack so later home delivery taps use this address's fee. The recompute
                // passes agkdisFee directly but leaves disFee unchanged until the home delivery
                // row is tapped again.
                agk = (AddressGK) data.getSerializableExtra("ad");
                isGetBack = true;
                confirm_adress_info.setVisibility(View.VISIBLE);
                LogUtil.i(TAG, "订单带回来===" + agk.toString());
                tv_name.setText(agk.getCsgName());
                tv_phone.setText(agk.getCsgTel());
                tv_address.setText(agk.getCsgProvince() + agk.getCsgCity() + agk.getCsgArea() + agk.getCsgAddress());
                agkdisFee = agk.getDisFee();
                showHint(agkdisFee, 5);
            }
        } else if (requestCode == 6 && resultCode == 4) {
            if (data != null) {
                // Same pattern for a picked airport: isAirGetBack makes airportdisFee the fee on
                // later airport taps, and the name row keeps the spaced name and phone form that
                // addInfo splits.
                airport = (AirPortNewGCD) data.getSerializableExtra("airPortNewGCD");
                isAirGetBack = true;
                rl_jichangziti_item_airport.setVisibility(View.VISIBLE);
                rl_jichangziti_item_name.setVisibility(View.VISIBLE);
                rl_jichangziti_item_code.setVisibility(View.VISIBLE);
                tv_jichangziti_item_airport.setText(airport.getAirplaneportName());
                tv_jichangziti_item_name.setText(airport.getConsigneeName() + "      " + airport.getConsigneePhone());
                tv_jichangziti_item_code.setText(airport.getConsigneeCard());
                airportdisFee = airport.getDisFee();
                LogUtil.i(TAG, "得到了" + airport.getConsigneeName() + airport.getConsigneePhone() + airportdisFee);
                showHint(airportdisFee, 2);
            }
        }
    }

    //送货上门超出额的时候
    private void showHint(double serFee, int flag) {
        // Service fee: charged only to members whose level text is "普通会员", and waived for self
        // pickup or when the integer part of the cart total exceeds 60000; the passed fee is
        // truncated to an int, so 25.8 becomes 25. Other levels get 0.
        int serviceMoney = 0;
        boolean lowJifen = false;
        if (userLevel.equals("普通会员")) {
            if ((int) sumMoney > 60000 || peisong_Flag == 1) {
                serviceMoney = 0;
            } else {
                serviceMoney = (int) serFee;
            }
        }
        integral_sheng = 0;
        // Remaining points start again from the stored balance on each call, so repeated calls do
        // not deduct twice; an empty balance counts as 0, while non-numeric text makes
        // Integer.valueOf throw.
        if (memberIntegral == null || memberIntegral.equals("")) {
            integral_sheng = 0;
        } else {
            integral_sheng = Integer.valueOf(String.valueOf(memberIntegral));
        }
        LogUtil.i(TAG, "serviceMoney========" + serviceMoney + integral_sheng);
        integral_deduction = 0;
        // Points cover the whole fee or nothing: a balance of 100 and a fee of 25 leave 75 and
        // deduct 25; a fee of 0 or a balance below the fee unchecks the box instead. That
        // setChecked call re-enters onCheckedChanged when the box was checked, which clears
        // use_jifen and runs showHint again, and for airport or home delivery a toast explains the
        // refusal.
        if (use_jifen) { //使用积分
            if (serviceMoney > 0 && serviceMoney <= integral_sheng) {
                integral_sheng = integral_sheng - serviceMoney;
                integral_deduction = serviceMoney;
            } else {
                lowJifen = true;
                jifen_isuse.setChecked(false);
                if (flag == 2 || flag == 5) {
                    use_jifen = false;
                    T.showShort(this, "您没有足够的积分");
                }
            }
        }
        LogUtil.i(TAG, "integral积分====" + use_jifen + memberIntegral + "=" + integral_deduction + "=" + integral_sheng + "=" + flag);
        LogUtil.i(TAG, "levelDiscount========" + levelDiscount);
        // levelDiscount acts as the percentage of the price that is kept, and levelPrice is the
        // discount amount: a total of 1000 with "95" gives 1000 - 950 = 50, and "100" gives 0.
        levelPrice = sumMoney - sumMoney * Double.valueOf(levelDiscount) / 100.0;
        levelPrice = StringUtil.round(levelPrice, 2);
        LogUtil.i(TAG, "levelPrice2========" + levelPrice);
        // Amount to pay = total - discount - gift card + service fee. With points in use the fee
        // is added and taken off again, so it drops out: total 1000, discount 0, no card and a fee
        // of 25 give 1025 without points and 1000 with them.
        if (giftCard > 0) {
            if (use_jifen) {
                toPayMoney = sumMoney - levelPrice - (giftCard) + serviceMoney - serviceMoney;
            } else {
                toPayMoney = sumMoney - levelPrice - (giftCard) + serviceMoney;
            }
        } else {
            if (use_jifen) {
                toPayMoney = sumMoney - levelPrice + serviceMoney - serviceMoney;
            } else {
                toPayMoney = sumMoney - levelPrice + serviceMoney;
            }
        }
        toPayMoney = StringUtil.round(toPayMoney, 2);
        // The fee and points rows and the price hint are shown only when a fee applies; the branch
        // for other member levels below turns the hint on again.
        if (serviceMoney == 0) {
            linear_koujifen.setVisibility(View.GONE);
            tv_jifen_shengyu.setVisibility(View.GONE);
            confirm_price_hint.setVisibility(View.GONE);
        } else {
            linear_koujifen.setVisibility(View.VISIBLE);
            tv_jifen_shengyu.setVisibility(View.VISIBLE);
            confirm_price_hint.setVisibility(View.VISIBLE);
        }
        // The displayed fee is also what addInfo sends as packing cost unless it zeroes it.
        packingCost = serviceMoney;
        tv_servermoney.setText("" + serviceMoney);
        tv_jifen_use.setText("" + serviceMoney);
        tv_jifen_shengyu.setText("您的剩余积分为" + integral_sheng + "分");
        confirm_sum_price.setText(toPayMoney + "元");
        // integra is fixed in putResult, so the earned points text does not change with later
        // choices.
        confirm_get_integra.setText("订单完成后将获得" + integra + "积分");
        LogUtil.i(TAG, "hint========" + userLevel + "=" + peisong_Flag + "=" + use_jifen + "=" + giftCard + "=" + serviceMoney);
        // Hint text: members at "普通会员" see the fee and any gift card or points use for airport and
        // home delivery, or only the gift card for self pickup; other levels see their discount
        // rate and the discount amount.
        if (userLevel.equals("普通会员")) {
            confirm_price_huiyuan.setText(userLevel + "无专享折扣！");//会员等级
            if (peisong_Flag == 5 || peisong_Flag == 2) {
                if (use_jifen) {
                    if (lowJifen) {
                        confirm_price_hint.setText("(原价" + sumMoney + "元,服务费" + serviceMoney + "元)");//提示
                    } else {
                        if (giftCard > 0) {
                            confirm_price_hint.setText("(原价" + sumMoney + "元,服务费" + serviceMoney + "元,使用" + (giftCard) + "元礼品卡,使用" + serviceMoney + "积分抵扣,服务费" + serviceMoney + "元)");//提示
                        } else {
                            confirm_price_hint.setText("(原价" + sumMoney + "元,服务费" + serviceMoney + "元,使用" + serviceMoney + "积分抵扣,服务费" + serviceMoney + "元)");//提示
                        }
                    }
                } else {
                    if (giftCard > 0) {
                        confirm_price_hint.setText("(原价" + sumMoney + "元,服务费" + serviceMoney + "元,使用" + (giftCard) + "元礼品卡)");//提示
                    } else {
                        confirm_price_hint.setText("(原价" + sumMoney + "元,服务费" + serviceMoney + "元)");//提示
                    }
                }
            } else if (peisong_Flag == 1) {
                if (giftCard > 0) {
                    confirm_price_hint.setText("(原价" + sumMoney + "元,使用" + (giftCard) + "元礼品卡)");//提示
                }
            }
        } else {
            confirm_price_hint.setVisibility(View.VISIBLE);
            confirm_price_huiyuan.setText(userLevel + "专享折扣" + levelDiscount + "折");//会员等级
            if (giftCard > 0) {
                confirm_price_hint.setText("(原价" + sumMoney + "元,使用" + (giftCard) + "元礼品卡,优惠" + levelPrice + "元)");//提示
            } else {
                confirm_price_hint.setText("(原价" + sumMoney + "元,优惠" + levelPrice + "元)");//提示
            }
        }
    }

    private int getServiceMoney(String userLevel, double sumMoney) {
        if (userLevel.equals("普通会员") && (int) sumMoney <= 60000) {
            double disFee = this.disFee;
        }
        return 0;
    }

    /**
     * Points earned for an amount by member level: one point per 30, 28, 25 or 20 units. The cast
     * applies before the division, so it is integer division on whole units: 950.5 at the first
     * level gives 950 / 30 = 31. Any other level text earns 0.
     */
    private int getIntegra(String userLevel, double sumMoney) {
        int integra = 0;
        if (userLevel.equals("普通会员")) {
            integra = (int) sumMoney / 30;
        } else if (userLevel.equals("金卡会员")) {
            integra = (int) sumMoney / 28;
        } else if (userLevel.equals("白金卡会员")) {
            integra = (int) sumMoney / 25;
        } else if (userLevel.equals("VIP会员")) {
            integra = (int) sumMoney / 20;
        }
        return integra;
    }

    /**
     * Restores the sections hidden for a gift order when the gift-to-friend box is cleared; the
     * delivery detail panels stay collapsed until a row is tapped.
     */
    private void showPeisong() {
        linear_state_shangmen.setVisibility(View.VISIBLE);
        linear_state_jichang.setVisibility(View.VISIBLE);
        linear_service_fee.setVisibility(View.VISIBLE);
        linear_giftcard_xuan.setVisibility(View.VISIBLE);
        linear_order_payby.setVisibility(View.VISIBLE);
        linear_fapiao_xuan.setVisibility(View.VISIBLE);
        linear_xuan_fapiao.setVisibility(View.VISIBLE);
        linear_beizhu.setVisibility(View.VISIBLE);
        linear_zhanshi.setVisibility(View.VISIBLE);
        confirm_get_integra.setVisibility(View.VISIBLE);
        //送货上门
        iv_state_songhuo.setVisibility(View.VISIBLE);
        iv_issonghuo.setVisibility(View.VISIBLE);
        iv_issonghuo_select.setVisibility(View.GONE);
    }

    //禁用控件
    private void hintPeisong() {
        // Hides the delivery, payment, gift card, invoice, remark and earned points sections for a
        // gift order, and shows the home delivery icon as selected because getInfo sends the gift
        // order with mode "5".
        linear_state_shangmen.setVisibility(View.GONE);
        linear_state_jichang.setVisibility(View.GONE);
        linear_service_fee.setVisibility(View.GONE);
        linear_xuan_shangmen.setVisibility(View.GONE);
        linear_xuan_jichang.setVisibility(View.GONE);
        linear_xuan_songhuo.setVisibility(View.GONE);
        linear_giftcard_xuan.setVisibility(View.GONE);
        linear_order_payby.setVisibility(View.GONE);
        linear_fapiao_xuan.setVisibility(View.GONE);
        linear_xuan_fapiao.setVisibility(View.GONE);
        linear_beizhu.setVisibility(View.GONE);
        linear_zhanshi.setVisibility(View.GONE);
        confirm_get_integra.setVisibility(View.GONE);
        //送货上门
        iv_state_songhuo.setVisibility(View.GONE);
        iv_issonghuo.setVisibility(View.GONE);
        iv_issonghuo_select.setVisibility(View.VISIBLE);
    }

    private void defaultSet() {
        // Sets the title bar and collapses the address and airport detail rows until data arrives.
        // invoiceType "0" and songhuo_time "1" match the first radio button and the first spinner
        // item, so an order sent without touching them carries those values.
        left_img.setVisibility(View.VISIBLE);
        left_img.setImageResource(R.mipmap.img_gk_right_black);
        middle.setText("确认订单");
        //默认隐藏减少布局
        confirm_adress_info.setVisibility(View.GONE);
        rl_jichangziti_item_airport.setVisibility(View.GONE);
        rl_jichangziti_item_name.setVisibility(View.GONE);
        rl_jichangziti_item_code.setVisibility(View.GONE);
        iv_state_shangmen.setImageResource(R.mipmap.img_gk_right_white);
        iv_state_songhuo.setImageResource(R.mipmap.img_gk_right_white);
        iv_select_fapiao.setImageResource(R.mipmap.img_gk_right_white);
        invoiceType = "0";
        songhuo_time = "1";
        integral_deduction = 0;
    }

    /**
     * Spinner adapter that renders both the closed item and the drop-down rows from
     * simple_spinner_item with the same text color and size 14; itemss keeps the array for direct
     * indexing by position.
     */
    private class SpinnerAdapter extends ArrayAdapter<String> {
        Context context;
        String[] itemss = new String[]{};

        public SpinnerAdapter(final Context context,
                              final int textViewResourceId, final String[] objects) {
            super(context, textViewResourceId, objects);
            this.itemss = objects;
            this.context = context;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the spinner hands one in and inflates a new one
            // otherwise.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(
                        android.R.layout.simple_spinner_item, parent, false);
            }
            TextView tv = (TextView) convertView
                    .findViewById(android.R.id.text1);
            tv.setText(itemss[position]);
            tv.setTextColor(getResources().getColor(R.color.spinner));
            tv.setTextSize(14);
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Same rendering as getDropDownView, so the closed spinner matches its list.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(
                        android.R.layout.simple_spinner_item, parent, false);
            }
            TextView tv = (TextView) convertView
                    .findViewById(android.R.id.text1);
            tv.setText(itemss[position]);
            tv.setTextColor(getResources().getColor(R.color.spinner));
            tv.setTextSize(14);
            return convertView;
        }
    }

    protected void initView() {
        // Binds every view field from activity_confirm; a field left out here would be null when
        // defaultSet, putResult or setListener touches it.
        left_img = getImageView(R.id.left_img);
        middle = getTextView(R.id.middle);
        spinner = (Spinner) findViewById(R.id.spinner);
        confirm_product_list = (NoScrollListView) findViewById(R.id.confirm_product_list);
        tv_servermoney = getTextView(R.id.tv_servermoney);
        tv_jifen_use = getTextView(R.id.tv_jifen_use);
        tv_jifen_shengyu = getTextView(R.id.tv_jifen_shengyu);
        tv_select_giftcard = getTextView(R.id.tv_select_giftcard);
        order_paystate = getTextView(R.id.order_paystate);
        tv_name = getTextView(R.id.tv_name);
        tv_phone = getTextView(R.id.tv_phone);
        tv_address = getTextView(R.id.tv_address);
        confirm_sum_price = getTextView(R.id.confirm_sum_price);
        confirm_price_hint = getTextView(R.id.confirm_price_hint);
        confirm_price_huiyuan = getTextView(R.id.confirm_price_huiyuan);
        confirm_get_integra = getTextView(R.id.confirm_get_integra);
        jifen_isuse = getCheckBox(R.id.jifen_isuse);
        linear_xuan_fapiao = getLinearLayout(R.id.linear_xuan_fapiao);
        linear_fapiao_xuan = getLinearLayout(R.id.linear_fapiao_xuan);
        confirm_xuan_adress = getLinearLayout(R.id.confirm_xuan_adress);

        linear_xuan_songhuo = getLinearLayout(R.id.linear_xuan_songhuo);
        linear_state_songhuo = getLinearLayout(R.id.linear_state_songhuo);

        linear_state_jichang = getLinearLayout(R.id.linear_state_jichang);
        linear_xuan_shangmen = getLinearLayout(R.id.linear_xuan_shangmen);
        linear_xuan_jichang = getLinearLayout(R.id.linear_xuan_jichang);
        linear_state_shangmen = getLinearLayout(R.id.linear_state_shangmen);
        linear_order_payby = getLinearLayout(R.id.linear_order_payby);
        linear_giftcard_xuan = getLinearLayout(R.id.linear_giftcard_xuan);
        confirm_adress_info = getLinearLayout(R.id.confirm_adress_info);
        linear_koujifen = getLinearLayout(R.id.linear_koujifen);
        iv_select_adress = getImageView(R.id.iv_select_adress);
        iv_select_fapiao = getImageView(R.id.iv_select_fapiao);
        iv_isshangmen = getImageView(R.id.iv_isshangmen);
        iv_isshangmen_select = getImageView(R.id.iv_isshangmen_select);
        iv_state_shangmen = getImageView(R.id.iv_state_shangmen);
        iv_state_shangmen_select = getImageView(R.id.iv_state_shangmen_select);

        iv_isjichang = getImageView(R.id.iv_isjichang);
        iv_isjichang_select = getImageView(R.id.iv_isjichang_select);
        iv_state_jichang = getImageView(R.id.iv_state_jichang);
        iv_state_jichang_select = getImageView(R.id.iv_state_jichang_select);

        iv_issonghuo = getImageView(R.id.iv_issonghuo);
        iv_issonghuo_select = getImageView(R.id.iv_issonghuo_select);
        iv_state_songhuo = getImageView(R.id.iv_state_songhuo);
        iv_state_songhuo_select = getImageView(R.id.iv_state_songhuo_select);

        et_beizhu = getEditText(R.id.et_beizhu);
        et_gongsiname = getEditText(R.id.et_gongsiname);
        rg_type = (RadioGroup) findViewById(R.id.rg_type);
        confirm_scroll = (ScrollView) findViewById(R.id.confirm_scroll);
        btn_confirm_submit = getButton(R.id.btn_confirm_submit);
        rl_jichangziti_item = getRelativeLayout(R.id.rl_jichangziti_item);
        rl_jichangziti_item_airport = getRelativeLayout(R.id.rl_jichangziti_item_airport);
        tv_jichangziti_item_airport = getTextView(R.id.tv_jichangziti_item_airport);
        rl_jichangziti_item_name = getRelativeLayout(R.id.rl_jichangziti_item_name);
        tv_jichangziti_item_name = getTextView(R.id.tv_jichangziti_item_name);
        rl_jichangziti_item_code = getRelativeLayout(R.id.rl_jichangziti_item_code);
        tv_jichangziti_item_code = getTextView(R.id.tv_jichangziti_item_code);
        is_song_friend = getCheckBox(R.id.is_song_friend);

        linear_service_fee = getLinearLayout(R.id.linear_service_fee);
        linear_beizhu = getLinearLayout(R.id.linear_beizhu);
        linear_zhanshi = getLinearLayout(R.id.linear_zhanshi);
    }

    /**
     * 用于传值，动态解析，收货地址判断
     */
    private void putResult() {
        // Reads the member session from "identity.xml"; missing keys fall back to empty strings,
        // and showHint counts an empty points balance as 0. useId, read from "userId", is what
        // every request sends as memberId.
        sp = getSharedPreferences("identity.xml", MODE_PRIVATE);
        useId = sp.getString("userId", "");
        memberId = sp.getString("memberCode", "");///mtcode
        userNameNew = sp.getString("userNameNew", "");
        token = sp.getString("token", "");
        userLevel = sp.getString("userLevel", "");
        memberIntegral = sp.getString("memberIntegral", "");
        levelDiscount = sp.getString("levelDiscount", "");
        LogUtil.i(TAG, "sp========" + useId + "==" + memberId + "==" + userNameNew + "==" + userLevel + "==" + memberIntegral + "==" + levelDiscount);
        // The cart list is required: its toString, size and loop run immediately after this read.
        shopCarWines = (List<MemberWine>) getIntent()
                .getSerializableExtra("shopCarWines");
        LogUtil.i(TAG, "shopCarWines========" + shopCarWines.toString());
        allCount = shopCarWines.size();
        sumMoney = 0;
        num = 0;
        // Builds the cart total, bottle count and earned points in one pass. Points use the
        // discounted subtotal of lines flagged 1: price "500", count 2 and discount "95" give 950,
        // which earns 31 points at the "普通会员" level. The sumMoney > 0 test looks at the running
        // total, not the current line.
        for (MemberWine ns : shopCarWines) {
            sumMoney += Double.valueOf(ns.getMw_price()) * (ns.getNw_count());
            num = num + ns.getNw_count();
            if (sumMoney > 0) {
                if (ns.getIntegralFlag() == 1) {
                    toPayMoney = Double.valueOf(ns.getMw_price()) * (ns.getNw_count()) * Double.valueOf(levelDiscount) / 100.0;
                    integra = integra + getIntegra(userLevel, toPayMoney);
                    LogUtil.i(TAG, "qqqtoPayMoney==========" + sumMoney + "==" + toPayMoney + "==" + integra + "==" + ns.getIntegralFlag());
                }
            }
        }
        // First price display, with disFee still 0 and no delivery mode, before the two lookups
        // start; their replies arrive later through mHandler in either order.
        showHint(disFee, 0);
        postDefault(sumMoney);
        postDefaultAir();
    }

    /********************************************************
     * 默认获取机场地址信息
     **********************************************************/
    private void postDefaultAir() {
        // Looks up the default airport pickup on a new thread. Only a 200 reply is parsed; other
        // statuses and I/O errors are printed and post no message, so the airport rows stay
        // hidden.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String productURL = Url.BASEURL + Url.FINDDEFAULTAIRPORTT;
                HttpPost httpPost = new HttpPost(productURL);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("memberId", useId));
                params.add(new BasicNameValuePair("token", token));
                try {
                    httpPost.setEntity(new UrlEncodedFormEntity(params,
                            "UTF-8"));
                    HttpResponse httpResponse = new DefaultHttpClient()
                            .execute(httpPost);
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        String result = EntityUtils.toString(httpResponse
                                .getEntity());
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

    // 获取默认收货地址
    private void postDefault(final double sumMoney) {
        // Looks up the default address on a new thread, sending the cart total truncated to whole
        // units as sumProduct (1025.6 goes as "1025"); only a 200 reply reaches processData.
        new Thread() {
            public void run() {
                super.run();
                String productURL = Url.BASEURL + Url.FINDDEFAULTADDRESSURL;
                String sum = "" + (int) sumMoney;
                HttpPost httpPost = new HttpPost(productURL);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("memberId", useId));
                params.add(new BasicNameValuePair("sumProduct", sum));
                params.add(new BasicNameValuePair("token", token));
                try {
                    httpPost.setEntity(new UrlEncodedFormEntity(params,
                            "UTF-8"));
                    HttpResponse httpResponse = new DefaultHttpClient()
                            .execute(httpPost);
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        String result = EntityUtils.toString(httpResponse
                                .getEntity());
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
     * Posts code 3 with the parsed ConfirmResult on success, or code 2 on failure; mHandler shows
     * a fixed text for code 2 rather than resultMessage. A reply without the expected keys ends in
     * the JSONException catch and posts nothing.
     */
    private void processData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            if (isSuccess) {
                message.what = 3;
                JSONObject jsonObj = jsonObject.getJSONObject("result");
                ConfirmResult cr = GsonUtil.json2Bean(jsonObj.toString(), ConfirmResult.class);
                message.obj = cr;
            } else {
                message.what = 2;
                message.obj = resultMessage;
            }
            mHandler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //解析机场地址的返回值
    private void processAirData(String result) {
        // Runs on the request thread: it stores airPortNewGCD and serviceCharge before posting
        // code 5, so the handler finds both set. A failure posts code 6, and missing keys post
        // nothing.
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            if (isSuccess) {
                JSONObject result1 = jsonObject.getJSONObject("result");
                JSONObject airConsignee = result1.getJSONObject("airConsignee");
                message.what = 5;
                airPortNewGCD = GsonUtil.json2Bean(airConsignee.toString(), AirPortNewGCD.class);
                serviceCharge = result1.getDouble("serviceCharge");
            } else {
                message.what = 6;
                message.obj = message;
            }
            mHandler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /********************************************************
     * 添加即将下单请求
     ***********************************************************/
    private void postData() {
        // Submits a normal order. addInfo runs here on the request thread and reads the fields and
        // view texts as they are at that moment; the order JSON goes in "inOrderDto" next to an
        // empty "infoDto". Success posts code 1 with payment parameters built from the returned
        // order id and pay sum; a failed result, a non-200 status or an I/O error each post code
        // 4, which closes the dialog and shows the failure toast.
        new Thread() {
            public void run() {
                super.run();
                String url = Url.BASEURL + Url.SUBMITORDER;
                HttpPost httpPost = new HttpPost(url);
                InsertOrderInfoDto infoDto = addInfo();
                String inOrderDto = new Gson().toJson(infoDto);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("infoDto", ""));
                params.add(new BasicNameValuePair("inOrderDto", inOrderDto));
                params.add(new BasicNameValuePair("memberId", useId));
                params.add(new BasicNameValuePair("token", token));
                try {
                    httpPost.setEntity(new UrlEncodedFormEntity(params,
                            "UTF-8"));
                    HttpResponse httpResponse = new DefaultHttpClient()
                            .execute(httpPost);
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        String result = EntityUtils.toString(httpResponse
                                .getEntity());
                        LogUtil.i(TAG, "解析结果" + result);
                        OrderResult or = GsonUtil.json2Bean(result, OrderResult.class);
                        if (or.isSuccess()) {
                            String paySum = String.valueOf(or.getResult().getPaySum());
                            String order_id = String.valueOf(or.getResult().getOrderId());
                            otpParams = new OrderToPayParams("000000", "000000", "茅台会会员专享商品", order_id, paySum, "茅台会商城交易订单");
                            Message mess = new Message();
                            mess.obj = otpParams;
                            mess.what = 1;
                            mHandler.sendMessage(mess);
                        } else {
                            Message mess = new Message();
                            mess.what = 4;
                            mHandler.sendMessage(mess);
                        }
                    } else {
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

    // * 添加数据
    private InsertOrderInfoDto addInfo() {
        // Builds the order DTO for the current delivery mode from the cart, the totals last
        // computed by showHint and the chosen options, then stores the remaining points back into
        // the preferences.
        List<OrderProductDto> orderDtos = new ArrayList<>();
        String levelDiscount = sp.getString("levelDiscount", "");
        LogUtil.i(TAG, "levelDiscount++========" + levelDiscount);
        for (int i = 0; i < allCount; i++) {
            MemberWine mm = shopCarWines.get(i);
            LogUtil.i(TAG, "MemberWine++========" + mm);
            //商品原价格
            double presumMoney = (Double.valueOf(mm.getMw_price())) * (mm.getNw_count());
            // Per line, presumMoney is the subtotal and prelevelPrice the discount on it, by the
            // same formula as levelPrice: price 500, count 2 and discount "95" give 1000 and 50.
            // The DTO gets the discount right after the unit price and the subtotal minus discount
            // (950) right after the subtotal.
            double prelevelPrice = presumMoney - (Double.valueOf(levelDiscount) * presumMoney / 100.0);
            presumMoney = StringUtil.round(presumMoney, 2);
            prelevelPrice = StringUtil.round(prelevelPrice, 2);

            OrderProductDto orderDto = new OrderProductDto(null, null, mm.getProductId(), //商品ID
                    mm.getMw_name(), //商品名称
                    mm.getStandardCode(), //商品规格编号
                    mm.getStandard(), //商品规格
                    getproductFlag(), //积分抵扣标志0不能积分1能积10 只能积分
                    mm.getNw_count(), //商品数量
                    Double.valueOf(mm.getMw_price()), //商品单价
                    prelevelPrice,//享受等级折扣后的价格
                    presumMoney,//商品总价值
                    presumMoney - prelevelPrice,//优惠价格
                    null,//积分抵扣后价格
                    null,//积分抵扣金额
                    mm.getMw_imgurl());//商品图片路径
            orderDtos.add(orderDto);
        }
        LogUtil.i(TAG, "OrderProductDtos========" + orderDtos);
        InsertOrderInfoDto oInfo;
        LogUtil.i(TAG, "添加结果====" + getPayBy(order_paystate.getText().toString()));
        //准备参数,上门自提
        if ("1".equals(getModeDistribution())) {
            packingCost = 0;
            oInfo = new InsertOrderInfoDto(null,//订单ID
                    "",//订单编号，*
                    getOrderType(), //订单类型0-自提（缺省）1-快递，*
                    useId,//会员ID，*
                    userNameNew,//会员姓名
                    sp.getString("userAccount", ""),//会员账号，*
                    "",//收货人姓名*
                    "",//收货人省份
                    "",//收货人城市
                    "",//收货人区域
                    "",//收货人省份编码
                    "",//收货人城市编码
                    "",//收货人区域编码
                    "",//收货人地址
                    "",
                    getBeizhu(),//订单备注
                    getIsSys(),//是否系统订单(由于系统原因无法提交库存订单)1是o否（缺省）
                    DateUtil.getCurrentDateTimeyyyyMMddHHmmss(),//订单日期，*
                    getOrderStatus(),//订单状态1-待付款（默认）2-待发货3-待收货4-待评价5-交易成功6-交易关闭，*
                    sumMoney,//六项总和或商品总和*
                    levelPrice,//折扣金额*
                    getPayType(), //支付类型
                    packingCost,//打包成本
                    0.0,//其他费用
                    toPayMoney,//实付金额*
                    getHuiYUanIntegra(),//会员送出积分
                    getPayBy(order_paystate.getText().toString()),// 支付方式1-银联支付，2-支付宝支付，3-微信支付，4-支票支付5-转账/汇款支付6-线下刷卡支付7-储值卡支付8-积分抵扣(缺省)*
                    getConvertType(),//转换类型0-潜在订单1-礼品订单2-积分订单3-储值订单缺省0
                    null,//转换ID
                    getPayFlag(), //付款标志0-待付款1-已支付2-已退款3-退款中缺省为1
                    getPayStatus(),//购买方式0-直接购买（缺省）1-预购，*
                    getModeDistribution(),//配送方式上门自提1-机场自提2-普通快递5-送货上门*
                    null,
                    null,
                    "" + integra, //积分
                    num,
                    orderDtos);// 订单商品列表
            oInfo.setInvoiceTitle(et_gongsiname.getText().toString());
            oInfo.setInvoiceType(invoiceType);
        } else if ("2".equals(getModeDistribution())) {//机场自提
            // Airport pickup: the name row text is split on whitespace into name and phone, which
            // needs the spaced "name phone" form written by mHandler or onActivityResult, and
            // split[1] must exist, so the row has to have been filled. The pickup person's name
            // doubles as the consignee name.
            String consigneeName = "";
            String raisePeopleName = "";
            String raisePeoplePhone = "";
            String raisePeopleCard = "";
            String companyName = tv_jichangziti_item_name.getText().toString();
            String[] split = companyName.split("\\s+");
            raisePeopleName = split[0];
            raisePeoplePhone = split[1];
            raisePeopleCard = tv_jichangziti_item_code.getText().toString().trim();
            consigneeName = split[0];
            // When points paid the fee, no packing cost is reported.
            if (use_jifen) {
                packingCost = 0;
            }
            oInfo = new InsertOrderInfoDto(null,//订单ID
                    "",//订单编号，*
                    getOrderType(), //订单类型0-自提（缺省）1-快递，*
                    useId,//会员ID，*
                    userNameNew,//会员姓名
                    sp.getString("userAccount", ""),//会员账号，*
                    consigneeName,//收货人姓名*
                    "",//收货人省份
                    "",//收货人城市
                    "",//收货人区域
                    "",//收货人省份编码
                    "",//收货人城市编码
                    "",//收货人区域编码
                    "",//收货人地址
                    "",
                    getBeizhu(),//订单备注
                    getIsSys(),//是否系统订单(由于系统原因无法提交库存订单)1是o否（缺省）
                    DateUtil.getCurrentDateTimeyyyyMMddHHmmss(),//订单日期，*
                    getOrderStatus(),//订单状态1-待付款（默认）2-待发货3-待收货4-待评价5-交易成功6-交易关闭，*
                    sumMoney,//六项总和或商品总和*
                    levelPrice,//折扣金额*
                    getPayType(), //支付类型
                    packingCost,//打包成本
                    0.0,//其他费用
                    toPayMoney,//实付金额*
                    getHuiYUanIntegra(),//会员送出积分
                    getPayBy(order_paystate.getText().toString()),// 支付方式1-银联支付，2-支付宝支付，3-微信支付，4-支票支付5-转账/汇款支付6-线下刷卡支付7-储值卡支付8-积分抵扣(缺省)*
                    getConvertType(),//转换类型0-潜在订单1-礼品订单2-积分订单3-储值订单缺省0
                    null,//转换ID
                    getPayFlag(), //付款标志0-待付款1-已支付2-已退款3-退款中缺省为1
                    getPayStatus(),//购买方式0-直接购买（缺省）1-预购，*
                    getModeDistribution(),//配送方式上门自提1-机场自提2-普通快递5-送货上门*
                    null,
                    "" + integral_deduction,
                    "" + integra, //积分
                    num,
                    orderDtos);// 订单商品列表
            oInfo.setInvoiceTitle(et_gongsiname.getText().toString());
            oInfo.setInvoiceType(invoiceType);
            // The airport fields are set through setters from the texts shown on screen, not read
            // from airport or airPortNewGCD.
            oInfo.setRaiseAirport(tv_jichangziti_item_airport.getText().toString());
            oInfo.setRaisePeopleName(raisePeopleName);
            oInfo.setRaisePeoplePhone(raisePeoplePhone);
            oInfo.setRaisePeopleCard(raisePeopleCard);
            LogUtil.i(TAG, "jichang tijiao 555====" + tv_jichangziti_item_airport.getText().toString() + raisePeopleName + raisePeoplePhone + raisePeopleCard);

        } else {//送货上门

            // Home delivery: the submit handler has already required agk, so the consignee name,
            // address, area codes and phone come from it, and the delivery time from songhuo_time.
            LogUtil.i(TAG, "agk========" + agk.toString());
            if (use_jifen) {
                packingCost = 0;
            }
            oInfo = new InsertOrderInfoDto(null,//订单ID
                    "",//订单编号，*
                    getOrderType(), //订单类型0-自提（缺省）1-快递，*
                    useId,//会员ID，*
                    userNameNew,//会员姓名
                    sp.getString("userAccount", ""),//会员账号，*
                    agk.getCsgName(),//收货人姓名*
                    agk.getCsgProvince(),//收货人省份
                    agk.getCsgCity(),//收货人城市
                    agk.getCsgArea(),//收货人区域
                    agk.getCsgProvinceCode(),//收货人省份编码
                    agk.getCsgCityCode(),//收货人城市编码
                    agk.getCsgAreaCode(),//收货人区域编码
                    agk.getCsgAddress(),//收货人地址
                    agk.getCsgTel(),
                    getBeizhu(),//订单备注
                    getIsSys(),//是否系统订单(由于系统原因无法提交库存订单)1是o否（缺省）
                    DateUtil.getCurrentDateTimeyyyyMMddHHmmss(),//订单日期，*
                    getOrderStatus(),//订单状态1-待付款（默认）2-待发货3-待收货4-待评价5-交易成功6-交易关闭，*
                    sumMoney,//六项总和或商品总和*
                    levelPrice,//折扣金额*
                    getPayType(), //支付类型
                    packingCost,//打包成本
                    0.0,//其他费用
                    toPayMoney,//实付金额*
                    getHuiYUanIntegra(),//会员送出积分
                    getPayBy(order_paystate.getText().toString()),// 支付方式1-银联支付，2-支付宝支付，3-微信支付，4-支票支付5-转账/汇款支付6-线下刷卡支付7-储值卡支付8-积分抵扣(缺省)*
                    getConvertType(),//转换类型0-潜在订单1-礼品订单2-积分订单3-储值订单缺省0
                    null,//转换ID
                    getPayFlag(), //付款标志0-待付款1-已支付2-已退款3-退款中缺省为1
                    getPayStatus(),//购买方式0-直接购买（缺省）1-预购，*
                    getModeDistribution(),//配送方式上门自提1-机场自提2-普通快递5-送货上门*
                    songhuo_time,
                    "" + integral_deduction,
                    "" + integra, //积分
                    num,
                    orderDtos);// 订单商品列表
            oInfo.setInvoiceTitle(et_gongsiname.getText().toString());
            oInfo.setInvoiceType(invoiceType);
        }
        // The balance after the deduction is committed to the preferences before the request is
        // sent, so it is stored regardless of the server's answer.
        SharedPreferences sp = getSharedPreferences("identity.xml", MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("memberIntegral", "" + integral_sheng);
        edit.commit();
        LogUtil.i(TAG, "InsertOrderInfoDto========" + oInfo);
        return oInfo;
    }

    // 订单备注
    private String getBeizhu() {
        return et_beizhu.getText().toString();
    }

    // 是否积分抵扣0不能积分1能积0 只能积分
    private int getproductFlag() {
        // Every product line is sent with flag 1.
        return 1;
    }

    // 订单类型0-自提（缺省）1-快递，*
    private String getOrderType() {
        return "1";
    }

    // 是否系统订单(由于系统原因无法提交库存订单)1是o否（缺省）
    private String getIsSys() {
        return "1";
    }

    // 订单状态1-待付款（默认）2-待发货(缺省)3-待收货4-待评价5-交易成功6-交易关闭
    private String getOrderStatus() {
        return "2";
    }

    // 获取支付类型：银联、支付宝、微信为1，其余为3
    private String getPayType() {
        // Codes 1 to 3 from getPayBy give "1"; every other result, including null for an unknown
        // payment name, gives "3".
        String payBy = getPayBy(order_paystate.getText().toString());
        if ("1".equals(payBy) || "2".equals(payBy) || "3".equals(payBy)) {
            return "1";
        } else {
            return "3";
        }
    }

    // 获取会员积分,需接口
    private String getHuiYUanIntegra() {
        return null;
    }

    // 支付方式
    private String getPayBy(String payName) {
        // Maps the payment name shown on screen to its code; any text other than these six names
        // returns null, which the order then carries.
        String result = null;
        if (payName.equals("银联支付")) {
            result = "1";
        } else if (payName.equals("支付宝支付")) {
            result = "2";
        } else if (payName.equals("微信支付")) {
            result = "3";
        } else if (payName.equals("线下刷卡支付")) {
            result = "6";
        } else if (payName.equals("转账/汇款支付")) {
            result = "5";
        } else if (payName.equals("支票支付")) {
            result = "4";
        }
        return result;
    }

    /**
     * Reverse of getPayBy for codes 2 to 6; "1" and any other code return null.
     */
    private String toPayBy(String payBy) {
        String result = null;
        if (payBy.equals("2")) {
            result = "支付宝支付";
        } else if (payBy.equals("3")) {
            result = "微信支付";
        } else if (payBy.equals("4")) {
            result = "支票支付";
        } else if (payBy.equals("5")) {
            result = "转账/汇款支付";
        } else if (payBy.equals("6")) {
            result = "线下刷卡支付";
        }
        return result;
    }

    // 获取转换类型: 0-潜在订单1-礼品订单2-积分订单3-储值订单
    private String getConvertType() {
        return "";
    }

    // 获取付款标志
    private String getPayFlag() {
        return "1";
    }

    // 获取购买方式0-直接购买（缺省）1-预购
    private int getPayStatus() {
        return 1;
    }

    // getModeDistribution 配送方式上门自提1-机场自提2-普通快递5-送货上门
    private String getModeDistribution() {
        // Returns null while no mode is chosen, a state the submit checks turn away for normal
        // orders; mHandler also passes this value as the "peisong" extra.
        if (peisong_Flag == 1) {
            return "1";
        } else if (peisong_Flag == 2) {
            return "2";
        } else if (peisong_Flag == 5) {
            return "5";
        }
        return null;
    }

    // 配送方式名称
    private String getPeisong() {
        // Display name for the same three codes, null otherwise.
        if (peisong_Flag == 1) {
            return "上门自提";
        } else if (peisong_Flag == 2) {
            return "机场自提";
        } else if (peisong_Flag == 5) {
            return "送货上门";
        }
        return null;
    }

    /**
     * 设置edittext
     */
    private void setEditTextEditable(EditText editText, boolean value) {
        // Editing mode takes focus and aligns the text left; read-only mode drops focus and
        // centers it.
        if (value) {
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            editText.setGravity(Gravity.LEFT);
        } else {
            editText.setFocusableInTouchMode(false);
            editText.clearFocus();
            editText.setGravity(Gravity.CENTER);
        }
    }

    /****************************************
     * 礼品订单提交
     *****************************************/
    private void goToGiftOrder() {
        // Submits a gift order on a new thread with the DTO from getInfo as
        // "submitGiftOrderDtoString". A 200 reply goes to json2Bean; other statuses and I/O errors
        // are only printed, so nothing reaches mHandler.
        new Thread() {
            public void run() {
                super.run();
                String url = Url.BASEURL + Url.SUBMITGIFTORDER;
                HttpPost httpPost = new HttpPost(url);
                SubmitGiftOrderDto infoDto = getInfo();
                String submitGiftOrderDtoString = new Gson().toJson(infoDto);
                LogUtil.i(TAG, "礼品订单SubmitGiftOrderDto" + submitGiftOrderDtoString);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("submitGiftOrderDtoString", submitGiftOrderDtoString));
                params.add(new BasicNameValuePair("memberId", useId));
                params.add(new BasicNameValuePair("token", token));
                try {
                    httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                    LogUtil.i(TAG, "礼品订单参数+++" + url);
                    HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        String result = EntityUtils.toString(httpResponse.getEntity());
                        LogUtil.i(TAG, "礼品订单解析结果===" + result);
                        json2Bean(result);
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
     * Success posts code 7 with the parsed GiftOrderInfo; failure posts code 6 with resultMessage,
     * which mHandler does not display. Missing keys end in the catch and post nothing.
     */
    private void json2Bean(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            if (isSuccess) {
                message.what = 7;
                JSONObject jsonObj = jsonObject.getJSONObject("result");
                GiftOrderInfo giftOrderInfo = GsonUtil.json2Bean(jsonObj.toString(), GiftOrderInfo.class);
                LogUtil.i(TAG, "giftOrderInfo=====" + giftOrderInfo);
                message.obj = giftOrderInfo;
            } else {
                message.what = 6;
                message.obj = resultMessage;
            }
            mHandler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gift order DTO: fixed system, status, payment flag, home delivery mode and order type values
     * plus the member from the preferences and the remark; no address, payment or fee fields are
     * set. Products are priced per line the same way as in addInfo.
     */
    private SubmitGiftOrderDto getInfo() {
        SubmitGiftOrderDto submitGiftOrderDto = new SubmitGiftOrderDto();
        List<OrderProductDto> OrderProductDtos = new ArrayList<>();
        submitGiftOrderDto.setOrderId(null);//*
        submitGiftOrderDto.setOrderSerial("");//订单编号,*
        submitGiftOrderDto.setMemberId(useId);//会员ID,*
        submitGiftOrderDto.setMemberName(userNameNew);//会员姓名
        String userAccount = sp.getString("userAccount", "");
        submitGiftOrderDto.setMemberAccount(userAccount);//会员账号,*
        submitGiftOrderDto.setIsSys("1");//是否系统订单
        submitGiftOrderDto.setOrderStatus("2");//订单状态
        submitGiftOrderDto.setPayFlag("3");//付款标识
        submitGiftOrderDto.setModeDistribution("5");//配送方式,*
        submitGiftOrderDto.setOrderTime(DateUtil.getCurrentDateTimeyyyyMMddHHmmss());//订单日期,*
        submitGiftOrderDto.setRemark(getBeizhu());//订单备注
        submitGiftOrderDto.setConfigId(0);//配置ID
        submitGiftOrderDto.setPayStatus(1);//购买方式
        submitGiftOrderDto.setOrderProduct("");//商品列表
        submitGiftOrderDto.setOrderType("1");//订单类型
        List<OrderProductDto> orderProductDtos = new ArrayList<>();
        String levelDiscount = sp.getString("levelDiscount", "");
        for (int i = 0; i < allCount; i++) {
            MemberWine mm = shopCarWines.get(i);
            LogUtil.i(TAG, "MemberWine++========" + mm);
            double presumMoney = (Double.valueOf(mm.getMw_price())) * (mm.getNw_count());
            double prelevelPrice = presumMoney - (Double.valueOf(levelDiscount) * presumMoney / 100.0);
            presumMoney = StringUtil.round(presumMoney, 2);
            prelevelPrice = StringUtil.round(prelevelPrice, 2);
            OrderProductDto orderDto = new OrderProductDto(null,//订单商品表ID
                    null,//*订单ID
                    mm.getProductId(),//商品ID*
                    mm.getMw_name(),//商品名称
                    mm.getStandardCode(),//商品规格编号
                    mm.getStandard(),//商品规格
                    getproductFlag(),
                    mm.getNw_count(),//商品数量*
                    Double.valueOf(mm.getMw_price()),//商品单价*
                    prelevelPrice,
                    presumMoney,
                    presumMoney - prelevelPrice,
                    null,
                    null,
                    mm.getMw_imgurl()//图片路径*
            );
            orderProductDtos.add(orderDto);
        }
        LogUtil.i(TAG, "OrderProductDtos========" + orderProductDtos);
        submitGiftOrderDto.setOrderProductDtos(orderProductDtos);
        return submitGiftOrderDto;
    }

    // 选择
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The gift box swaps the normal order sections out or in and sets isSong, which makes
        // onClick ignore home delivery taps and route submit to goToGiftOrder.
        int id = buttonView.getId();
        switch (id) {
            //礼品和礼物
            case R.id.is_song_friend:
                if (isChecked) {
                    //禁用
                    hintPeisong();
                    isSong = true;
                } else {
                    showPeisong();
                    isSong = false;
                }
                break;
            //使用积分抵扣
            case R.id.jifen_isuse:
                // After updating use_jifen the price is recomputed with the active disFee. isflag
                // becomes 2 once airport pickup has been chosen and 5 once home delivery has;
                // neither flag is cleared, so 5 wins after both were tapped, and before either it
                // stays 0, so showHint shows no toast.
                if (isChecked) {//是
                    use_jifen = true;
                } else {
                    use_jifen = false;
                }
                LogUtil.i(TAG, "得到了disFee+++++++" + disFee);
                if (isJichang) {
                    isflag = 2;
                }
                if (isSonghuo) {
                    isflag = 5;
                }
                showHint(disFee, isflag);
                break;
            default:
                break;
        }
    }

    // 触摸滚动区域时收起发票抬头输入
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Leaves edit mode and hides the keyboard when the scroll area is touched while the
        // invoice title has focus; returning false lets the ScrollView still handle the touch and
        // scroll.
        if (et_gongsiname.isFocused()) {
            setEditTextEditable(et_gongsiname, false);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_gongsiname.getWindowToken(), 0);
        }
        return false;
    }
}
