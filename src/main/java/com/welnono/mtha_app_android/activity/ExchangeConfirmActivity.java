/*
 * Shows a confirmation screen where one product is exchanged for points, and submits that exchange
 * as an order. setupView reads the product extras, computes the total points and sends three GET
 * requests: the member's points balance, the default delivery address and the default airport
 * pickup. Each reply callback parses JSON into fields and posts a Message; its what code tells
 * handler which views to fill. The user picks one of three delivery modes through expandable
 * sections, whose click handlers keep flag_shangmen, flag_jichang and flag_songhuo mutually
 * exclusive. On submit the chosen mode is checked, requestOrderData builds an InsertOrderInfoDto
 * from those fields and the on-screen text and POSTs it, and a successful reply opens
 * ExchangeConfirmSuccessActivity.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.adpter.ExchangeConfirmAdapter;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.bean.AddressGK;
import com.welnono.mtha_app_android.bean.AirPortNewGCD;
import com.welnono.mtha_app_android.bean.DefaultAddress;
import com.welnono.mtha_app_android.bean.ExchangeConfirm;
import com.welnono.mtha_app_android.bean.confirmorder.InsertOrderInfoDto;
import com.welnono.mtha_app_android.bean.confirmorder.OrderProductDto;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.util.DateUtil;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results reach the views only through handler. Network callbacks store parsed beans or strings in
 * fields before sending a Message, so handler always reads fields that were set for that same
 * reply.
 */
public class ExchangeConfirmActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_exchangeconfirm_remark;
    private TextView tv_zitiphone;
    private TextView gk_name;
    private TextView gk_phone;
    private TextView gk_address;
    private LinearLayout ll_address_gk;
    private TextView tv_exchange_sum;
    private TextView tv_exchangeconfirm_jifen;
    private ImageView iv_confirmactivity_back;
    private ListView nslv_confirmactivity;
    private Spinner spinner;
    private String[] items;
    private TextView tv_left_jifen;
    private ImageView iv_givetypeselect;
    private ImageView iv_givetypeunselect;
    private ImageView iv_select_down;
    private ImageView iv_select_up;
    private LinearLayout ll_shangmenziting;
    private ImageView iv_jichangzitiselect;
    private ImageView iv_jichangzitiunselect;
    private LinearLayout ll_jichangziti;
    private LinearLayout ll_songhuoshangmen;
    private ImageView iv_songhuoshangmenselect;
    private ImageView iv_songhuoshangmenunselect;
    private ImageView iv_songhuo_select_down;
    private ImageView iv_songhuo_select_up;
    private ImageView iv_jifenselect;
    private ImageView iv_jifenunselect;
    private Button btn_confirmactivity_submit;
    private LinearLayout ll_item_shangmenziti;
    private ImageView iv_jichangziti_right;
    private ImageView iv_jichangziti_up;
    private LinearLayout ll_jichangziti_item;
    /**
     * flag1, flag2 and flag3 are the expand toggles of the three delivery sections. True means the
     * next header click expands that section and false means it collapses it. The arrow-icon
     * handlers set them as well, so a later header click matches what is currently shown.
     */
    private boolean flag1 = true;
    private boolean flag2 = true;
    private boolean flag3 = true;
    private LinearLayout ll_item_songhuoshangmen;
    private String prodcutName;
    private String productStandardIntegral;
    private String picUrl;
    private String productId;
    private String count;
    private SharedPreferences sp;
    private String userId;
    private String token;
    /**
     * Total points the exchange costs: count times unit points, computed once in setupView and
     * sent as payIntegra. For example, count "3" and unit "200" give 600.
     */
    private int sum;
    private RelativeLayout rl_jichangziti_item;

    private String memberId;
    private String memberName;
    private String memberAccount;
    private String consigneeProvince;
    private String consigneeCity;
    private String consigneeCounty;
    private String csgProvinceCode;
    private String csgCityCode;
    private String csgAreaCode;
    private String consigneeAddress;
    private String consigneeMobile;
    private String remark;
    private String orderTime; //兑换订单生成的准确时间
    private String paySum;//支付总额
    private String payType;//支付方式 0 现金支付,1 礼卡支付,2 积分支付
    private String payIntegra;//所需积分数
    private String convertTime; //兑换时间
    private String payFlag;//支付状态
    private String modeDistribution;//配送方式 1 上门自提,2 机场自提,5 送货上门
    /**
     * These start as empty strings because the decode steps in requestOrderData compare against ""
     * before decoding.
     */
    private String raiseAirport = "";//取货机场
    private String raisePeopleName = "";//取货人姓名
    private String raisePeoplePhone;//取货人联系方式
    private String raisePeopleCard;//身份证号
    private String dateDistributon;//配送时间 1：不限，2工作日，3非工作日
    private String payChannel;
    private String orderId;
    private String consigneeName;
    private boolean flag4 = true;
    /**
     * Cleared in handler when the balance minus sum is negative. It stays true if the balance
     * reply never arrives.
     */
    private boolean flag_jifen = true;
    private Integer productSumCount;
    /**
     * Balance remaining after the exchange, computed in the SUCCESS branch of handler and passed
     * on as the "jifen" extra. It stays 0 until the balance reply arrives.
     */
    private int left;
    private TextView tv_jichangziti_item_airport;
    private TextView tv_jichangziti_item_name;
    private TextView tv_jichangziti_item_code;
    private RelativeLayout rl_jichangziti_item_airport;
    private RelativeLayout rl_jichangziti_item_name;
    private RelativeLayout rl_jichangziti_item_code;

    /**
     * After any click on a delivery section or its icons, exactly one of these three is true. All
     * three start false, and the submit button rejects that state. requestOrderData tests them in
     * the order shangmen, jichang, songhuo.
     */
    private boolean flag_shangmen = false;
    private boolean flag_jichang = false;
    private boolean flag_songhuo = false;
    /**
     * Text of the selected spinner item, which requestOrderData maps to the codes 1, 2 or 3. It
     * starts as the first item, so a spinner the user never touches maps to 1.
     */
    private String songhuoshangmentime = "不限";
    /**
     * Region parts of the chosen delivery address. They are filled from the default-address reply
     * or from the address picker result, and copied into the consignee fields in songhuo mode.
     */
    private String csgProvince;
    private String csgCity;
    private String csgArea;
    private String csgAddress;
    /**
     * Set only by the address picker result in onActivityResult.
     */
    private AddressGK ad;
    /**
     * Written by processaddressData on the network callback and read by the SUCCESS_ADDRESS branch
     * of handler.
     */
    private DefaultAddress defaultAddress;
    /**
     * airport holds the airport picker result; airPortNewGCD holds the default airport reply. Both
     * fill the same three rows.
     */
    private AirPortNewGCD airport;
    private AirPortNewGCD airPortNewGCD;
    /**
     * Message.what codes shared by the response parsers and handler. Each odd value is a success
     * and the next even value is the matching failure. FAIL_ADDRESS and FAIL_AIR have no branch in
     * handleMessage, so those messages change nothing on screen.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    private static final int SUCCESS_ORDER = 3;
    private static final int FAIL_ORDER = 4;
    private static final int SUCCESS_ADDRESS = 5;
    private static final int FAIL_ADDRESS = 6;
    private static final int SUCCESS_AIR = 7;
    private static final int FAIL_AIR = 8;

    @Override
    public void setContent() {
        // Must run before setupView, because the view lookups in initViews search this layout.
        setContentView(R.layout.activity_exchange_confirm);
    }

    @Override
    public void setupView() {
        // initViews must run before setListener, which registers this activity as the click
        // listener on the views it looked up. Both must run before any setText below.
        initViews();
        setListener();
        //获取传递的值
        prodcutName = getIntent().getStringExtra("prodcutName");
        productStandardIntegral = getIntent().getStringExtra("productStandardIntegral");
        picUrl = getIntent().getStringExtra("picUrl");
        productId = getIntent().getStringExtra("productId");
        count = getIntent().getStringExtra("count");

        //赋值
        ArrayList<ExchangeConfirm> lists = new ArrayList<>();
        // The list shows a single row built from the same extras that later fill the order's
        // product line.
        ExchangeConfirm exchangeConfirm = new ExchangeConfirm();
        exchangeConfirm.setProdcutName(prodcutName);
        exchangeConfirm.setProductStandardIntegral(productStandardIntegral);
        exchangeConfirm.setPicUrl(picUrl);
        exchangeConfirm.setProductId(productId);
        exchangeConfirm.setCount(count);
        lists.add(exchangeConfirm);
        ExchangeConfirmAdapter exchangeConfirmAdapter = new ExchangeConfirmAdapter(context, lists);
        nslv_confirmactivity.setAdapter(exchangeConfirmAdapter);
        //得到兑换所需的总积分
        Integer count1 = 1;
        if (!("").equals(count)) {
            count1 = Integer.valueOf(count);
        }
        Integer productStandardIntegral1 = 1;
        if (!("").equals(productStandardIntegral)) {
            productStandardIntegral1 = Integer.valueOf(productStandardIntegral);
        }
        sum = count1 * productStandardIntegral1;
        tv_exchangeconfirm_jifen.setText(sum + "积分");
        //用户所持有的积分
        sp = getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
        userId = sp.getString("userId", "");
        token = sp.getString("token", "");
        // Request code 1 routes the reply to processData, which posts SUCCESS or FAIL. The
        // remaining balance appears only when that reply arrives.
        requestDataByGet(Url.BASEURL + Url.MYJIFEN + userId + "&token=" + token, 1);
        tv_exchange_sum.setText("总计：" + sum + "积分");

        //送货上门的时间点
        items = new String[]{"不限", "仅工作日", "仅双休日、节假日"};
        // Uses the inner SpinnerAdapter so both the closed and the open spinner use the same text
        // color and size.
        SpinnerAdapter stringArrayAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, items);
        spinner.setAdapter(stringArrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the text, not the index. position indexes the same items array that was
                // handed to the adapter.
                songhuoshangmentime = items[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //默认地址
        DiolagUtil.diolagShow(context);
        String params = userId + "&token=" + token;
        // Position 1 routes the default-address reply to processaddressData and position 2 routes
        // the default-airport reply to processairportData. The replies may arrive in either order
        // because each fills its own views.
        postDefault(Url.BASEURL + Url.DEFAULTADDRESS + params, 1);
        postDefault(Url.BASEURL + Url.FINDDEFAULTAIRPORT + params, 2);
        LogUtil.i(Url.BASEURL + Url.FINDDEFAULTAIRPORT + params + ".....");
    }

    /**
     * Sends a GET through xUtils and dispatches the raw body by position. A network failure is
     * only logged, so the address or airport views keep whatever they show.
     */
    private void postDefault(String url, final int position) {
        HttpUtils httpUtils = new HttpUtils();
        // Sets how long, in milliseconds, xUtils may serve a cached reply for this GET.
        httpUtils.configCurrentHttpCacheExpiry(5000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.i("数据解析失败");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        LogUtil.i(response.result);
                        switch (position) {
                            case 1:
                                processaddressData(response.result);
                                break;
                            case 2:
                                processairportData(response.result);
                                break;
                        }
                    }
                });
    }

    /**
     * Parses {success, result} from the default-address reply. result is read as a string before
     * success is checked, so a reply without it throws JSONException; the exception is caught and
     * no message is sent. On success the bean is stored in defaultAddress before sendMessage, so
     * handler reads a filled field.
     */
    private void processaddressData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            String results = jsonObject.getString("result");
            // Message.obtain takes a recycled Message from the global pool instead of allocating a
            // new one.
            Message message = Message.obtain();
            if (isSuccess) {
                message.what = SUCCESS_ADDRESS;
                defaultAddress = GsonUtil.json2Bean(results, DefaultAddress.class);
            } else {
                message.what = FAIL_ADDRESS;
                message.obj = message;
            }
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the default-airport reply, whose result object holds an airConsignee object and a
     * serviceCharge number.
     */
    private void processairportData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            Message message = Message.obtain();
            if (isSuccess) {
                // On success both result and airConsignee must be objects, or getJSONObject throws
                // and no message is sent.
                JSONObject result1 = jsonObject.getJSONObject("result");
                JSONObject airConsignee = result1.getJSONObject("airConsignee");
                message.what = SUCCESS_AIR;
                // The nested object is converted back to text so GsonUtil can map it onto
                // AirPortNewGCD.
                airPortNewGCD = GsonUtil.json2Bean(airConsignee.toString(), AirPortNewGCD.class);
                // The value is not kept, but getDouble throws when the key is missing or not
                // numeric. The catch then skips sending any message, so the airport rows stay as
                // they are.
                result1.getDouble("serviceCharge");
            } else {
                message.what = FAIL_AIR;
                message.obj = message;
            }
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the order from SharedPreferences, the remark box, the mode flags and the views filled
     * by handler or the picker results, then POSTs it as JSON.
     */
    private void requestOrderData(String orderUrls) {
        // Member data comes from identity.xml. consigneeName and consigneeMobile both default to
        // the stored userName, and the chosen mode below may replace them.
        memberId = userId;
        memberName = sp.getString("userNameNew", "");
        LogUtil.i(memberName + "...........");
        memberAccount = sp.getString("userAccount", "");
        consigneeName = sp.getString("userName", "");
        // The region codes are always sent empty; only the region names are filled, and only in
        // songhuo mode.
        csgProvinceCode = "";
        csgCityCode = "";
        csgAreaCode = "";
        consigneeMobile = sp.getString("userName", "");
        remark = et_exchangeconfirm_remark.getText().toString().trim();
        // orderTime and convertTime come from two separate calls.
        orderTime = DateUtil.getCurrentTime();
        // Fixed values for a points exchange: payType "2" (points, per the field note) and payFlag
        // "2". payIntegra is sum as text, so 600 becomes "600".
        payType = "2";
        payIntegra = sum + "";
        convertTime = DateUtil.getCurrentTime();
        payFlag = "2";
        productSumCount = 1;
        // Cleared so that, when no mode flag is set, the check after decoding shows a toast
        // instead of posting.
        modeDistribution = "";
        // Example: choosing the second spinner item maps to "2". Any other text, including the
        // third item, maps to "3".
        dateDistributon=songhuoshangmentime;
        if ("不限".equals(dateDistributon)){
            dateDistributon="1";
        }else if("仅工作日".equals(dateDistributon)){
            dateDistributon="2";
        }else{
            dateDistributon="3";
        }
        LogUtil.i(songhuoshangmentime+"...."+remark+"...");
        // The branches are exclusive and tested in this order. Each branch sets every
        // consignee-region and pickup field, so values from another mode never reach the order.
        if (flag_shangmen) {
            // This mode sends a fixed contact number and pickup address and no delivery time. The
            // number is the same one the tv_zitiphone dialog offers.
            consigneeMobile="010-55501234";
            consigneeName="";
            modeDistribution = "1";
            consigneeProvince = "";
            consigneeCity = "";
            consigneeCounty = "";
            consigneeAddress = "示例市示例区样板路1号示例大厦101";
            dateDistributon="";
            raiseAirport="";
            raisePeopleName = "";
            raisePeoplePhone = "";
            raisePeopleCard = "";
        } else if (flag_jichang) {
            dateDistributon="";
            modeDistribution = "2";
            consigneeProvince = "";
            consigneeCity = "";
            consigneeCounty = "";
            consigneeAddress = "";
            raiseAirport=tv_jichangziti_item_airport.getText().toString();
            // The name row holds the name and the phone joined by six spaces, so splitting on runs
            // of whitespace separates them: "abc      123" gives ["abc", "123"]. At least two
            // tokens are needed, which holds when the row was written by handler or
            // onActivityResult.
            String[] split = tv_jichangziti_item_name.getText().toString().split("\\s+");
            raisePeopleName = split[0];
            raisePeoplePhone = split[1];
            // The card row is trimmed here, but the airport name above is taken as displayed.
            raisePeopleCard = tv_jichangziti_item_code.getText().toString().trim();
            consigneeName=split[0];
        } else if (flag_songhuo) {
            modeDistribution = "5";
            consigneeName = gk_name.getText().toString().trim();
            consigneeMobile = gk_phone.getText().toString().trim();
            consigneeProvince = csgProvince;
            consigneeCity = csgCity;
            consigneeCounty = csgArea;
            // consigneeAddress is the whole displayed line with the region parts included:
            // province P, city C, area A and street S give "PCAS".
            consigneeAddress = gk_address.getText().toString().trim();
            raiseAirport="";
            raisePeopleName = "";
            raisePeoplePhone = "";
            raisePeopleCard = "";
        }

        // URLDecoder turns '+' into a space and throws IllegalArgumentException on a malformed '%'
        // sequence. That exception is not caught by these UnsupportedEncodingException handlers.
        // The typed remark is escaped first, so it comes back unchanged.
        try {
            // Each field is decoded only when it is not the empty string. Text with no '%' or '+'
            // decodes to itself.
            if (!("").equals(memberName)) {
                memberName = URLDecoder.decode(memberName, "UTF-8").toString();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            if (!("").equals(raiseAirport)) {
                raiseAirport = URLDecoder.decode(raiseAirport, "UTF-8").toString();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            if (!("").equals(raisePeopleName)) {
                raisePeopleName = URLDecoder.decode(raisePeopleName, "UTF-8").toString();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            if (!("").equals(consigneeName)) {
                consigneeName = URLDecoder.decode(consigneeName, "UTF-8").toString();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            if (!("").equals(remark)) {
                // Example: remark "50%+" becomes "50%25%2B" and decodes back to "50%+".
                remark = URLDecoder.decode(remark.replace("%", "%25").replace("+", "%2B"), "UTF-8").toString();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            if (!("").equals(consigneeProvince)) {
                consigneeProvince = URLDecoder.decode(consigneeProvince, "UTF-8").toString();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            if (!("").equals(consigneeCity)) {
                consigneeCity = URLDecoder.decode(consigneeCity, "UTF-8").toString();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            if (!("").equals(consigneeCounty)) {
                consigneeCounty = URLDecoder.decode(consigneeCounty, "UTF-8").toString();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            if (!("").equals(consigneeAddress)) {
                consigneeAddress = URLDecoder.decode(consigneeAddress, "UTF-8").toString();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            if (!("").equals(consigneeAddress)) {
                consigneeAddress = URLDecoder.decode(consigneeAddress, "UTF-8").toString();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The submit button already rejects the case with no mode, so this branch is a second
        // guard for calls that reach here without a flag set.
        if ("".equals(modeDistribution)) {
            T.showLong(context, "请先选择配送方式!");
        } else {
            // The constructor argument is the connection timeout in milliseconds, so a slow server
            // gets up to 100 seconds.
            HttpUtils httpUtils = new HttpUtils(100000);
            httpUtils.configCurrentHttpCacheExpiry(1000);
            RequestParams params = new RequestParams();
            InsertOrderInfoDto inOrderDto = new InsertOrderInfoDto();
            // Status fields are fixed for this flow: payStatus 2, orderStatus "2" and, below,
            // convertType "1".
            inOrderDto.setPayStatus(2);
            inOrderDto.setOrderStatus("2");
            inOrderDto.setModeDistribution(modeDistribution);
            inOrderDto.setToken(token);
            inOrderDto.setMemberId(memberId);//用户id
            inOrderDto.setMemberName(memberName);//用户姓名
            LogUtil.i(memberName+".........................");
            inOrderDto.setMemberAccount(memberAccount);//用户帐号
            inOrderDto.setConsigneeName(consigneeName);//收货人
            inOrderDto.setConsigneeProvince(consigneeProvince);//收货地址省
            inOrderDto.setConsigneeCity(consigneeCity);//收货地址市
            inOrderDto.setConsigneeCounty(consigneeCounty);//收货地址区
            inOrderDto.setCsgProvinceCode(csgProvinceCode);//收货地址省编码
            inOrderDto.setCsgCityCode(csgCityCode);//收货地址市编码
            inOrderDto.setCsgAreaCode(csgAreaCode);//收货地址区编码
            inOrderDto.setConsigneeAddress(consigneeAddress);//收货地址详细地址
            inOrderDto.setConsigneeMobile(consigneeMobile);//收货人电话
            inOrderDto.setRemark(remark);//备注
            inOrderDto.setOrderTime(orderTime);//生成订单时间
            inOrderDto.setPayType(payType);//支付方式0—现金 1—礼金 2—积分
            inOrderDto.setPayIntegra(payIntegra);//所需积分数
            inOrderDto.setConvertType("1");//兑换方式
            inOrderDto.setConvertTime(convertTime);//兑换时间
            inOrderDto.setPayFlag(payFlag);//支付状态
            inOrderDto.setRaiseAirport(raiseAirport);//取货机场
            inOrderDto.setRaisePeopleName(raisePeopleName);//取货人姓名
            inOrderDto.setRaisePeoplePhone(raisePeoplePhone);//取货人电话
            inOrderDto.setRaisePeopleCard(raisePeopleCard);//取货人身份证号
            inOrderDto.setDateDistributon(dateDistributon);//配送时间 1：不限，2工作日，3非工作日
            // The order carries exactly one product line, matching the single row shown in the
            // list.
            List<OrderProductDto> orderProductDtos = new ArrayList<>();
            OrderProductDto odo = new OrderProductDto();
            odo.setProductIntegral(productStandardIntegral);//积分
            odo.setProductId(productId);//产品编码
            odo.setProductName(prodcutName);//产品名称
            odo.setProductImage(picUrl);//产品图片地址
            // The product standard name is read from productStandard.xml; a missing value is sent
            // as "".
            SharedPreferences productSpf = getSharedPreferences("productStandard.xml", Context.MODE_PRIVATE);
            String productStandard = productSpf.getString("productStandard", "");
            odo.setProductStandardName(productStandard);//产品规格
            odo.setProductFlag(2);//状态
            // An empty count gives 0 here, so productSumCount and productAccount are both 0 in
            // that case.
            Integer in = 0;
            if (!("").equals(count)) {
                in = Integer.valueOf(count);
            }
            inOrderDto.setProductSumCount(in);//产品累计数量
            odo.setProductAccount(in);//总件数
            orderProductDtos.add(odo);
            inOrderDto.setOrderProductDtos(orderProductDtos);
            try {
                Gson gson = new Gson();
                // The whole DTO travels as one form body field named inOrderDto that holds its
                // Gson JSON.
                params.addBodyParameter(new BasicNameValuePair("inOrderDto", gson.toJson(inOrderDto)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil.i(Url.BASEURL + Url.DUIHUANORDER + "////");
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    Url.BASEURL + Url.DUIHUANORDER,
                    params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            LogUtil.i("数据解析失败");
                            // A network failure goes through FAIL_ORDER with a fixed message, so
                            // handler closes the dialog and shows that text.
                            handler.obtainMessage(FAIL_ORDER, "数据解析失败").sendToTarget();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> response) {
                            LogUtil.i(response.result);
                            processOrderData(response.result);
                        }
                    });
        }
    }

    /**
     * Parses the order reply. resultMessage is required even on success and becomes message.obj in
     * both cases. On success paySum, payChannel and orderId are stored in fields before sending,
     * and handler forwards them as extras.
     */
    private void processOrderData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            if (isSuccess) {
                message.what = SUCCESS_ORDER;
                JSONObject josobj = jsonObject.getJSONObject("result");
                // Each of the three keys must be present in result, or getString throws and no
                // message is sent.
                paySum = josobj.getString("paySum");
                payChannel = josobj.getString("payChannel");
                orderId = josobj.getString("orderId");
            } else {
                message.what = FAIL_ORDER;
            }
            message.obj = resultMessage;
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * A Handler built with the no-argument constructor binds to the looper of the thread that
     * creates the activity, the main thread, so its branches may update views. The response
     * parsers talk to it only through what and obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == SUCCESS) {
                // The loading dialog is dismissed only by SUCCESS, SUCCESS_ORDER, FAIL_ORDER and a
                // failed points request. Other outcomes leave it as they found it.
                DiolagUtil.diolagDismiss();
                // obj is the memberIntegral text. org.json getString turns a JSON null into the
                // text "null", which is why that text is checked. Example: balance "1000" and sum
                // 600 leave 400; "null" or an empty string leaves 0.
                String memberIntegral = (String) msg.obj;
                left = 0;
                if (!memberIntegral.equals("null") && !TextUtils.isEmpty(memberIntegral)) {
                    Integer integral = Integer.valueOf(memberIntegral);
                    left = integral - sum;
                }
                if (left < 0) {
                    flag_jifen = false;
                }
                // The shown balance can be negative, e.g. balance 100 and sum 600 show -500.
                tv_left_jifen.setText("您的剩余积分为" + left + "分");
            } else if(msg.what == FAIL){
                // The server's resultMessage in obj is not shown; only a fixed toast is.
                T.showLong(context, "数据解析失败!");
            }else if (msg.what == SUCCESS_ORDER) {
                DiolagUtil.diolagDismiss();
                // left goes as an int extra named jifen. It is 0 if the balance reply has not
                // arrived.
                Intent intent = new Intent(ExchangeConfirmActivity.this, ExchangeConfirmSuccessActivity.class);
                //   paySum(支付总额),payChannel(支付渠道),orderId
                intent.putExtra("paySum", paySum);
                intent.putExtra("payChannel", payChannel);
                intent.putExtra("orderId", orderId);
                intent.putExtra("jifen", left);
                startActivity(intent);
            } else if (msg.what == FAIL_ORDER) {
                DiolagUtil.diolagDismiss();
                // obj is either the server's resultMessage or the fixed failure text from the POST
                // onFailure.
                String resultMessage = (String) msg.obj;
                T.showLong(context, resultMessage);
            } else if (msg.what == SUCCESS_ADDRESS) {
                // Shows the default consignee and keeps the region parts for requestOrderData. The
                // address picker fills the same views, so whichever result arrives last is what
                // gets sent.
                gk_name.setText(defaultAddress.getCsgName());
                gk_phone.setText(defaultAddress.getCsgTel());
                gk_address.setText(defaultAddress.getCsgProvince() + defaultAddress.getCsgCity() + defaultAddress.getCsgArea() + defaultAddress.getCsgAddress());
                csgProvince = defaultAddress.getCsgProvince();
                csgCity = defaultAddress.getCsgCity();
                csgArea = defaultAddress.getCsgArea();
                csgAddress = defaultAddress.getCsgAddress();
            } else if (msg.what == SUCCESS_AIR) {
                // Reveals the three airport rows and writes the name row in the name, six spaces,
                // phone form that requestOrderData splits.
                rl_jichangziti_item_airport.setVisibility(View.VISIBLE);
                rl_jichangziti_item_name.setVisibility(View.VISIBLE);
                rl_jichangziti_item_code.setVisibility(View.VISIBLE);
                tv_jichangziti_item_airport.setText(airPortNewGCD.getAirplaneportName());
                tv_jichangziti_item_name.setText(airPortNewGCD.getConsigneeName() + "      " + airPortNewGCD.getConsigneePhone());
                tv_jichangziti_item_code.setText(airPortNewGCD.getConsigneeCard());
            }
        }
    };

    @Override
    public void setModel() {
    }

    /**
     * Every view listed here reports to onClick, which dispatches by view id; a view left out of
     * this list would not react to taps. ll_address_gk and rl_jichangziti_item open pickers, and
     * the others drive the delivery sections, the phone dialog, back and submit.
     */
    protected void setListener() {
        ll_address_gk.setOnClickListener(this);
        iv_confirmactivity_back.setOnClickListener(this);
        iv_givetypeselect.setOnClickListener(this);
        iv_givetypeunselect.setOnClickListener(this);

        iv_select_down.setOnClickListener(this);
        iv_select_up.setOnClickListener(this);
        ll_item_shangmenziti.setOnClickListener(this);

        iv_jichangziti_right.setOnClickListener(this);
        iv_jichangzitiunselect.setOnClickListener(this);
        iv_jichangzitiselect.setOnClickListener(this);
        ll_jichangziti.setOnClickListener(this);

        ll_item_songhuoshangmen.setOnClickListener(this);
        iv_songhuoshangmenselect.setOnClickListener(this);
        iv_songhuoshangmenunselect.setOnClickListener(this);

        iv_songhuo_select_down.setOnClickListener(this);
        iv_songhuo_select_up.setOnClickListener(this);
        btn_confirmactivity_submit.setOnClickListener(this);
        tv_zitiphone.setOnClickListener(this);
        iv_jichangziti_up.setOnClickListener(this);

        rl_jichangziti_item.setOnClickListener(this);
    }

    /**
     * Looks up every view through the inherited typed finders, except the spinner, which uses
     * findViewById with a cast. Each id must exist in activity_exchange_confirm.
     */
    private void initViews() {
        et_exchangeconfirm_remark = getEditText(R.id.et_exchangeconfirm_remark);
        tv_zitiphone = getTextView(R.id.tv_zitiphone);
        gk_name = getTextView(R.id.gk_name);
        gk_phone = getTextView(R.id.gk_phone);
        gk_address = getTextView(R.id.gk_address);
        ll_address_gk = getLinearLayout(R.id.ll_address_gk);
        tv_exchange_sum = getTextView(R.id.tv_exchange_sum);
        tv_exchangeconfirm_jifen = getTextView(R.id.tv_exchangeconfirm_jifen);
        iv_confirmactivity_back = getImageView(R.id.iv_confirmactivity_back);
        nslv_confirmactivity = getListView(R.id.nslv_confirmactivity);
        spinner = (Spinner) findViewById(R.id.spinner);
        tv_left_jifen = getTextView(R.id.tv_left_jifen);
        iv_givetypeselect = getImageView(R.id.iv_givetypeselect);
        iv_givetypeunselect = getImageView(R.id.iv_givetypeunselect);
        iv_select_down = getImageView(R.id.iv_select_down);
        iv_select_up = getImageView(R.id.iv_select_up);
        ll_shangmenziting = getLinearLayout(R.id.ll_shangmenziting);

        ll_item_shangmenziti = getLinearLayout(R.id.ll_item_shangmenziti);
        iv_jichangzitiselect = getImageView(R.id.iv_jichangzitiselect);
        iv_jichangzitiunselect = getImageView(R.id.iv_jichangzitiunselect);
        iv_jichangziti_right = getImageView(R.id.iv_jichangziti_right);
        ll_jichangziti = getLinearLayout(R.id.ll_jichangziti);

        ll_item_songhuoshangmen = getLinearLayout(R.id.ll_item_songhuoshangmen);
        iv_songhuoshangmenselect = getImageView(R.id.iv_songhuoshangmenselect);
        iv_songhuoshangmenunselect = getImageView(R.id.iv_songhuoshangmenunselect);
        iv_songhuo_select_down = getImageView(R.id.iv_songhuo_select_down);
        iv_songhuo_select_up = getImageView(R.id.iv_songhuo_select_up);
        ll_songhuoshangmen = getLinearLayout(R.id.ll_songhuoshangmen);
        btn_confirmactivity_submit = getButton(R.id.btn_confirmactivity_submit);
        ll_jichangziti_item = getLinearLayout(R.id.ll_jichangziti_item);

        rl_jichangziti_item = getRelativeLayout(R.id.rl_jichangziti_item);
        rl_jichangziti_item_airport = getRelativeLayout(R.id.rl_jichangziti_item_airport);
        tv_jichangziti_item_airport = getTextView(R.id.tv_jichangziti_item_airport);
        rl_jichangziti_item_name = getRelativeLayout(R.id.rl_jichangziti_item_name);
        tv_jichangziti_item_name = getTextView(R.id.tv_jichangziti_item_name);
        rl_jichangziti_item_code = getRelativeLayout(R.id.rl_jichangziti_item_code);
        tv_jichangziti_item_code = getTextView(R.id.tv_jichangziti_item_code);
        iv_jichangziti_up = getImageView(R.id.iv_jichangziti_up);
    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    /**
     * Each click that touches a delivery section sets exactly one of the three mode flags. Back,
     * the phone text and the two picker rows leave the flags unchanged.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the airport picker with flag "0" under request code 2. onActivityResult
            // applies its reply only when the result code is 4.
            case R.id.rl_jichangziti_item://机场自提修改（增加或修改）
                Intent airIntent = new Intent(this, AirportManagerActivity.class);
                airIntent.putExtra("flag", "0");
                startActivityForResult(airIntent, 2);
                break;
            case R.id.iv_confirmactivity_back://返回
                finish();
                break;
            // Header click: it selects this mode. If flag1 is true, it expands this section and
            // collapses the other two, resetting their icons; otherwise it only collapses this
            // section. flag1 then flips for the next click.
            case R.id.ll_item_shangmenziti://条目,上门自提
                flag_shangmen = true;
                flag_jichang = false;
                flag_songhuo = false;
                if (flag1) {
                    iv_givetypeselect.setVisibility(View.VISIBLE);
                    iv_givetypeunselect.setVisibility(View.GONE);

                    ll_shangmenziting.setVisibility(View.VISIBLE);
                    iv_select_up.setVisibility(View.VISIBLE);
                    iv_select_down.setVisibility(View.GONE);

                    iv_jichangzitiunselect.setVisibility(View.VISIBLE);
                    iv_jichangzitiselect.setVisibility(View.GONE);
                    ll_jichangziti_item.setVisibility(View.GONE);
                    iv_jichangziti_right.setVisibility(View.VISIBLE);
                    iv_jichangziti_up.setVisibility(View.GONE);

                    iv_songhuoshangmenselect.setVisibility(View.GONE);
                    iv_songhuoshangmenunselect.setVisibility(View.VISIBLE);
                    ll_songhuoshangmen.setVisibility(View.GONE);
                    iv_songhuo_select_down.setVisibility(View.VISIBLE);
                    iv_songhuo_select_up.setVisibility(View.GONE);
                } else {
                    ll_shangmenziting.setVisibility(View.GONE);
                    iv_select_up.setVisibility(View.GONE);
                    iv_select_down.setVisibility(View.VISIBLE);
                }
                flag1 = !flag1;
                break;
            // Tapping the selected icon collapses the panel but keeps this mode selected. flag1 is
            // not changed here.
            case R.id.iv_givetypeselect://选中
                ll_shangmenziting.setVisibility(View.GONE);
                iv_select_down.setVisibility(View.VISIBLE);
                iv_select_up.setVisibility(View.GONE);
                flag_shangmen = true;
                flag_jichang = false;
                flag_songhuo = false;
                break;
            // Same visual result as an expanding header click, but flag1 is not changed.
            case R.id.iv_givetypeunselect://未选中
                flag_shangmen = true;
                flag_jichang = false;
                flag_songhuo = false;
                iv_givetypeunselect.setVisibility(View.GONE);
                iv_givetypeselect.setVisibility(View.VISIBLE);
                ll_shangmenziting.setVisibility(View.VISIBLE);
                iv_select_up.setVisibility(View.VISIBLE);
                iv_select_down.setVisibility(View.GONE);

                iv_jichangzitiunselect.setVisibility(View.VISIBLE);
                iv_jichangzitiselect.setVisibility(View.GONE);
                ll_jichangziti_item.setVisibility(View.GONE);
                iv_jichangziti_right.setVisibility(View.VISIBLE);
                iv_jichangziti_up.setVisibility(View.GONE);

                iv_songhuoshangmenselect.setVisibility(View.GONE);
                iv_songhuoshangmenunselect.setVisibility(View.VISIBLE);
                ll_songhuoshangmen.setVisibility(View.GONE);
                iv_songhuo_select_down.setVisibility(View.VISIBLE);
                iv_songhuo_select_up.setVisibility(View.GONE);
                break;
            // The down arrow expands like the header does and sets flag1 to false, so the next
            // header click collapses the section.
            case R.id.iv_select_down://下拉图标
                flag_shangmen = true;
                flag_jichang = false;
                flag_songhuo = false;
                flag1 = false;
                iv_givetypeselect.setVisibility(View.VISIBLE);
                iv_givetypeunselect.setVisibility(View.GONE);

                iv_select_down.setVisibility(View.GONE);
                iv_select_up.setVisibility(View.VISIBLE);
                ll_shangmenziting.setVisibility(View.VISIBLE);

                iv_jichangzitiunselect.setVisibility(View.VISIBLE);
                iv_jichangzitiselect.setVisibility(View.GONE);
                ll_jichangziti_item.setVisibility(View.GONE);
                iv_jichangziti_right.setVisibility(View.VISIBLE);
                iv_jichangziti_up.setVisibility(View.GONE);

                iv_songhuoshangmenselect.setVisibility(View.GONE);
                iv_songhuoshangmenunselect.setVisibility(View.VISIBLE);
                ll_songhuoshangmen.setVisibility(View.GONE);
                iv_songhuo_select_down.setVisibility(View.VISIBLE);
                iv_songhuo_select_up.setVisibility(View.GONE);
                break;
            // The up arrow collapses the section and sets flag1 to true, so the next header click
            // expands it again.
            case R.id.iv_select_up://上拉图标
                flag_shangmen = true;
                flag_jichang = false;
                flag_songhuo = false;
                flag1 = true;
                iv_select_up.setVisibility(View.GONE);
                iv_select_down.setVisibility(View.VISIBLE);
                ll_shangmenziting.setVisibility(View.GONE);
                break;
            case R.id.tv_zitiphone://上门自提电话联系
                // Offers the same fixed number that requestOrderData sends as the contact phone
                // for this mode.
                DiolagUtil.showConfirmDiolag(context, "010-55501234");
                break;
            // Mirrors the ll_item_shangmenziti case for the airport section, using flag2.
            // Expanding also collapses the other two sections.
            case R.id.ll_jichangziti://条目,机场自提，扩展
                flag_shangmen = false;
                flag_jichang = true;
                flag_songhuo = false;
                if (flag2) {
                    iv_givetypeselect.setVisibility(View.GONE);
                    iv_givetypeunselect.setVisibility(View.VISIBLE);
                    ll_shangmenziting.setVisibility(View.GONE);
                    iv_select_down.setVisibility(View.VISIBLE);
                    iv_select_up.setVisibility(View.GONE);

                    iv_songhuoshangmenselect.setVisibility(View.GONE);
                    iv_songhuoshangmenunselect.setVisibility(View.VISIBLE);
                    ll_songhuoshangmen.setVisibility(View.GONE);
                    iv_songhuo_select_down.setVisibility(View.VISIBLE);
                    iv_songhuo_select_up.setVisibility(View.GONE);

                    iv_jichangzitiselect.setVisibility(View.VISIBLE);
                    iv_jichangzitiunselect.setVisibility(View.GONE);
                    iv_jichangziti_right.setVisibility(View.GONE);
                    iv_jichangziti_up.setVisibility(View.VISIBLE);
                    ll_jichangziti_item.setVisibility(View.VISIBLE);
                    LogUtil.i("ll_jichangziti...........1");
                } else {
                    iv_jichangziti_right.setVisibility(View.VISIBLE);
                    iv_jichangziti_up.setVisibility(View.GONE);
                    ll_jichangziti_item.setVisibility(View.GONE);
                    LogUtil.i("ll_jichangziti...........2");
                }
                flag2 = !flag2;
                break;
            // Collapses the airport panel while keeping airport mode selected; flag2 is not
            // changed.
            case R.id.iv_jichangzitiselect://选中
                flag_shangmen = false;
                flag_jichang = true;
                flag_songhuo = false;
                iv_jichangziti_right.setVisibility(View.VISIBLE);
                iv_jichangziti_up.setVisibility(View.GONE);
                ll_jichangziti_item.setVisibility(View.GONE);
                LogUtil.i("iv_jichangzitiselect...........");
                break;
            // Expands the airport section and collapses the other two, without changing flag2.
            case R.id.iv_jichangzitiunselect://未选中
                flag_shangmen = false;
                flag_jichang = true;
                flag_songhuo = false;
                iv_givetypeselect.setVisibility(View.GONE);
                iv_givetypeunselect.setVisibility(View.VISIBLE);
                ll_shangmenziting.setVisibility(View.GONE);
                iv_select_down.setVisibility(View.VISIBLE);
                iv_select_up.setVisibility(View.GONE);
                iv_songhuoshangmenselect.setVisibility(View.GONE);
                iv_songhuoshangmenunselect.setVisibility(View.VISIBLE);
                ll_songhuoshangmen.setVisibility(View.GONE);
                iv_songhuo_select_down.setVisibility(View.VISIBLE);
                iv_songhuo_select_up.setVisibility(View.GONE);

                iv_jichangzitiselect.setVisibility(View.VISIBLE);
                iv_jichangzitiunselect.setVisibility(View.GONE);
                iv_jichangziti_right.setVisibility(View.GONE);
                iv_jichangziti_up.setVisibility(View.VISIBLE);
                ll_jichangziti_item.setVisibility(View.VISIBLE);
                LogUtil.i("iv_jichangzitiunselect...........");
                break;
            // Expands like the airport header and sets flag2 to false, so the next header click
            // collapses the section.
            case R.id.iv_jichangziti_right://右
                flag_shangmen = false;
                flag_jichang = true;
                flag_songhuo = false;
                flag2 = false;
                iv_givetypeselect.setVisibility(View.GONE);
                iv_givetypeunselect.setVisibility(View.VISIBLE);
                ll_shangmenziting.setVisibility(View.GONE);
                iv_select_down.setVisibility(View.VISIBLE);
                iv_select_up.setVisibility(View.GONE);
                iv_songhuoshangmenselect.setVisibility(View.GONE);
                iv_songhuoshangmenunselect.setVisibility(View.VISIBLE);
                ll_songhuoshangmen.setVisibility(View.GONE);
                iv_songhuo_select_down.setVisibility(View.VISIBLE);
                iv_songhuo_select_up.setVisibility(View.GONE);

                iv_jichangzitiselect.setVisibility(View.VISIBLE);
                iv_jichangzitiunselect.setVisibility(View.GONE);
                iv_jichangziti_right.setVisibility(View.GONE);
                iv_jichangziti_up.setVisibility(View.VISIBLE);
                ll_jichangziti_item.setVisibility(View.VISIBLE);
                LogUtil.i("iv_jichangziti_right...........");
                break;
            // Collapses the airport panel and sets flag2 to true, so the next header click expands
            // it again.
            case R.id.iv_jichangziti_up://上
                flag_shangmen = false;
                flag_jichang = true;
                flag_songhuo = false;
                flag2 = true;
                iv_jichangziti_right.setVisibility(View.VISIBLE);
                iv_jichangziti_up.setVisibility(View.GONE);
                ll_jichangziti_item.setVisibility(View.GONE);
                LogUtil.i("iv_jichangziti_up...........");
                break;

            // Mirrors the other two headers for the delivery section, using flag3.
            case R.id.ll_item_songhuoshangmen://条目,送货上门，扩展
                flag_shangmen = false;

                flag_jichang = false;
                flag_songhuo = true;

                if (flag3) { // 展开
                    iv_songhuoshangmenselect.setVisibility(View.VISIBLE);
                    iv_songhuoshangmenunselect.setVisibility(View.GONE);
                    ll_songhuoshangmen.setVisibility(View.VISIBLE);
                    iv_songhuo_select_down.setVisibility(View.GONE);
                    iv_songhuo_select_up.setVisibility(View.VISIBLE);

                    iv_jichangzitiunselect.setVisibility(View.VISIBLE);
                    iv_jichangzitiselect.setVisibility(View.GONE);
                    ll_jichangziti_item.setVisibility(View.GONE);
                    iv_jichangziti_right.setVisibility(View.VISIBLE);
                    iv_jichangziti_up.setVisibility(View.GONE);

                    iv_givetypeselect.setVisibility(View.GONE);
                    iv_givetypeunselect.setVisibility(View.VISIBLE);
                    ll_shangmenziting.setVisibility(View.GONE);
                    iv_select_down.setVisibility(View.VISIBLE);
                    iv_select_up.setVisibility(View.GONE);
                } else {// 收缩
                    ll_songhuoshangmen.setVisibility(View.GONE);
                    iv_songhuo_select_down.setVisibility(View.VISIBLE);
                    iv_songhuo_select_up.setVisibility(View.GONE);
                }
                flag3 = !flag3;
                break;
            // Collapses the delivery panel and keeps delivery mode selected; flag3 is not changed.
            case R.id.iv_songhuoshangmenselect://送货上门，扩展，选中
                flag_shangmen = false;
                flag_jichang = false;
                flag_songhuo = true;
                ll_songhuoshangmen.setVisibility(View.GONE);
                iv_songhuo_select_down.setVisibility(View.VISIBLE);
                iv_songhuo_select_up.setVisibility(View.GONE);
                break;
            // Expands the delivery section and collapses the others, without changing flag3.
            case R.id.iv_songhuoshangmenunselect://送货上门，扩展，未选中
                flag_shangmen = false;
                flag_jichang = false;
                flag_songhuo = true;
                iv_songhuoshangmenselect.setVisibility(View.VISIBLE);
                iv_songhuoshangmenunselect.setVisibility(View.GONE);
                ll_songhuoshangmen.setVisibility(View.VISIBLE);
                iv_songhuo_select_down.setVisibility(View.GONE);
                iv_songhuo_select_up.setVisibility(View.VISIBLE);

                iv_jichangzitiunselect.setVisibility(View.VISIBLE);
                iv_jichangzitiselect.setVisibility(View.GONE);
                ll_jichangziti_item.setVisibility(View.GONE);
                iv_jichangziti_right.setVisibility(View.VISIBLE);
                iv_jichangziti_up.setVisibility(View.GONE);
                iv_givetypeselect.setVisibility(View.GONE);
                iv_givetypeunselect.setVisibility(View.VISIBLE);
                ll_shangmenziting.setVisibility(View.GONE);
                iv_select_down.setVisibility(View.VISIBLE);
                iv_select_up.setVisibility(View.GONE);
                break;
            // Expands like the delivery header and sets flag3 to false, so the next header click
            // collapses the section.
            case R.id.iv_songhuo_select_down://送货上门，扩展，下拉图标
                flag_shangmen = false;
                flag_jichang = false;
                flag_songhuo = true;
                flag3 = false;
                iv_songhuoshangmenselect.setVisibility(View.VISIBLE);
                iv_songhuoshangmenunselect.setVisibility(View.GONE);
                ll_songhuoshangmen.setVisibility(View.VISIBLE);
                iv_songhuo_select_down.setVisibility(View.GONE);
                iv_songhuo_select_up.setVisibility(View.VISIBLE);

                iv_jichangzitiunselect.setVisibility(View.VISIBLE);
                iv_jichangzitiselect.setVisibility(View.GONE);
                ll_jichangziti_item.setVisibility(View.GONE);
                iv_jichangziti_right.setVisibility(View.VISIBLE);
                iv_jichangziti_up.setVisibility(View.GONE);
                iv_givetypeselect.setVisibility(View.GONE);
                iv_givetypeunselect.setVisibility(View.VISIBLE);
                ll_shangmenziting.setVisibility(View.GONE);
                iv_select_down.setVisibility(View.VISIBLE);
                iv_select_up.setVisibility(View.GONE);
                break;
            // Collapses the delivery panel and sets flag3 to true, so the next header click
            // expands it again.
            case R.id.iv_songhuo_select_up://送货上门，扩展，上拉图标
                flag_shangmen = false;
                flag_jichang = false;
                flag_songhuo = true;
                flag3 = true;
                ll_songhuoshangmen.setVisibility(View.GONE);
                iv_songhuo_select_down.setVisibility(View.VISIBLE);
                iv_songhuo_select_up.setVisibility(View.GONE);
                break;

            // Opens the address picker with findAdress 1001 under request code 1. Only result code
            // 3 is applied in onActivityResult, and the mode flags are not changed.
            case R.id.ll_address_gk://送货上门
                Intent intent = new Intent(this, AdressMangerActvity.class);
                intent.putExtra("findAdress", 1001);
                startActivityForResult(intent, 1);
                break;
            // Checks run in this order: a mode must be chosen, delivery mode needs a picked
            // address, and airport mode needs a non-empty airport name. Each failed check shows a
            // toast and breaks out before the dialog opens.
            case R.id.btn_confirmactivity_submit:
                if (!flag_shangmen && !flag_jichang && !flag_songhuo) {
                    T.showLong(context, "请选择配送方式!");
                    break;
                }
                if (flag_songhuo) {
                    String name = gk_name.getText().toString();
                    // A name equal to the literal 姓名 counts as no address chosen.
                    if ("姓名".equals(name)) {
                        T.showLong(context, "请选择地址!");
                        break;
                    }
                }
                if (flag_jichang) {
                    String string = tv_jichangziti_item_airport.getText().toString();
                    // Rejects both empty text and the literal text "null".
                    if (TextUtils.isEmpty(string) || "null".equals(string)) {
                        T.showLong(context, "请完善机场信息!");
                        break;
                    }
                }
                // The dialog is shown before the request. The SUCCESS_ORDER and FAIL_ORDER branches
                // dismiss it.
                DiolagUtil.diolagShow(context);
                requestOrderData("");
                break;
        }
    }

    /**
     * Applies picker results. Request 1 with result 3 carries an AddressGK under "ad", and request
     * 2 with result 4 carries an AirPortNewGCD under "airPortNewGCD". Any other combination, such
     * as a cancelled picker, changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 3) {
            if (data != null) {
                ad = (AddressGK) data.getSerializableExtra("ad");
                // Overwrites what the default-address reply showed and updates the region fields
                // that requestOrderData sends.
                gk_name.setText(ad.getCsgName());
                gk_phone.setText(ad.getCsgTel());
                gk_address.setText(ad.getCsgProvince() + ad.getCsgCity() + ad.getCsgArea() + ad.getCsgAddress());
                csgProvince = ad.getCsgProvince();
                csgCity = ad.getCsgCity();
                csgArea = ad.getCsgArea();
                csgAddress = ad.getCsgAddress();
            }
        } else if (requestCode == 2 && resultCode == 4) {
            if (data != null) {
                airport = (AirPortNewGCD) data.getSerializableExtra("airPortNewGCD");
                // Uses the same display format as the SUCCESS_AIR branch, so requestOrderData can
                // split the name row the same way.
                rl_jichangziti_item_airport.setVisibility(View.VISIBLE);
                rl_jichangziti_item_name.setVisibility(View.VISIBLE);
                rl_jichangziti_item_code.setVisibility(View.VISIBLE);
                tv_jichangziti_item_airport.setText(airport.getAirplaneportName());
                tv_jichangziti_item_name.setText(airport.getConsigneeName() + "      " + airport.getConsigneePhone());
                tv_jichangziti_item_code.setText(airport.getConsigneeCard());
                LogUtil.i(airport.getAirplaneportName() + "..." + airport.getDisFee() + "..." + airport.getConsigneePhone());
            }

        }
    }

    /**
     * GET helper for the balance request. requestCode 1 routes the reply to processData, and any
     * other code drops it. A network failure closes the loading dialog and shows a toast directly,
     * without going through handler.
     */
    public void requestDataByGet(String urls, final int requestCode) {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET,
                urls,
                null,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        DiolagUtil.diolagDismiss();
                        T.showLong(ExchangeConfirmActivity.this, "后台数据解析失败！");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        LogUtil.i(response.result);
                        switch (requestCode) {
                            case 1:
                                processData(response.result);
                                break;
                        }
                    }
                });
    }

    /**
     * Requires the success, resultCode and resultMessage keys. A missing key throws JSONException,
     * which is caught, and no message is sent. On success obj is result.memberIntegral as text; on
     * failure obj is the server's resultMessage.
     */
    private void processData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            // The value is not kept, but the call makes resultCode a required key.
            jsonObject.getString("resultCode");
            String resultMessage = jsonObject.getString("resultMessage");
            Message message = Message.obtain();
            if (isSuccess) {
                message.what = SUCCESS;
                JSONObject josobj = jsonObject.getJSONObject("result");
                String memberIntegral = josobj.getString("memberIntegral");
                message.obj = memberIntegral;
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
     * Draws the spinner items with the spinner color and a 14 size, both in the closed state and
     * in the drop-down list.
     */
    private class SpinnerAdapter extends ArrayAdapter<String> {
        String[] items = new String[]{};
        Context context;

        public SpinnerAdapter(final Context context,
                              final int textViewResourceId, final String[] objects) {
            super(context, textViewResourceId, objects);
            // Replaces the empty default with the array given to super, so positions here match
            // the adapter's own items.
            this.items = objects;
            this.context = context;
        }


        // 下拉状态
        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            // Reuses convertView when the spinner recycles a row. Otherwise it inflates the
            // platform simple_spinner_item layout, whose TextView has the id text1.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(
                        android.R.layout.simple_spinner_item, parent, false);
            }
            TextView tv = (TextView) convertView
                    .findViewById(android.R.id.text1);
            tv.setText(items[position]);
            tv.setTextColor(getResources().getColor(R.color.spinner));
            // setTextSize(float) takes scaled pixels, so 14 follows the user's font scale.
            tv.setTextSize(14);
            return convertView;
        }

        // 使用默认状态
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(
                        android.R.layout.simple_spinner_item, parent, false);
            }
            TextView tv = (TextView) convertView
                    .findViewById(android.R.id.text1);
            tv.setText(items[position]);
            tv.setTextColor(getResources().getColor(R.color.spinner));
            tv.setTextSize(14);
            return convertView;
        }
    }


}
