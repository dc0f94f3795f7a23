/*
 * Shows the details of one order fetched from the server by its id. setupView binds the views,
 * reads the stored userId and token and the payFlag, orderId and gift extras, then calls
 * requestDataByGet, which sends a GET while a loading dialog is shown. processData parses the JSON
 * into the gkOrderInfo, orderDetailGKs, orderDetailGK, giftCardGCD and integralTradeGK fields and
 * posts SUCCESS or FAIL to the handler. The handler fills the delivery block, the item list, the
 * amount lines, the status and the time from those fields, so all of them must be set before
 * SUCCESS is sent. payFlag chooses between a points-exchange layout ("2") and a cash-payment
 * layout (any other value), both when parsing and when rendering.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.adpter.OrderDetailAdapter;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.bean.GiftCardGCD;
import com.welnono.mtha_app_android.bean.IntegralTradeGK;
import com.welnono.mtha_app_android.bean.myorderdetail.GKOrderInfo;
import com.welnono.mtha_app_android.bean.myorderdetail.OrderDetailGK;
import com.welnono.mtha_app_android.bean.newtasting.NewProductEntity;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderDetailActivity extends BaseActivity {
    /**
     * Message codes posted by processData: SUCCESS after a full parse, and FAIL when the server's
     * success flag is false, with resultMessage carried in obj.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    private List<OrderDetailGK> orderDetailGKs;
    private ImageView iv_orderdetail_back;
    private LinearLayout ll_orderdetail;
    private NoScrollListView nscv_orderdetail;
    private TextView tv_orderdetail_address, tv_orderdetail_name, tv_orderdetail_phone,
            tv_orderdetail_sum, tv_orderdetail_des4, tv_orderdetail_des5,
            tv_orderdetail_ordercode, tv_orderdetail_orderstate, tv_orderdetail_ordertime,
            tv_orderdetail_address_new, tv_orderdetail_code;

    private GKOrderInfo gkOrderInfo;
    /**
     * Holds the last element parsed from orderDetails, not the first; the handler reads the order
     * id, quantity, points price, image and total price from it.
     */
    private OrderDetailGK orderDetailGK;
    private GiftCardGCD giftCardGCD;
    private IntegralTradeGK integralTradeGK;
    /**
     * Intent extra; "2" means the order was paid with points, which makes processData require an
     * integralTrade object and switches the handler to the single-item exchange layout.
     */
    private String payFlag;
    /**
     * Renders the parsed order. SUCCESS relies on processData having filled every field it reads,
     * and FAIL shows the server's resultMessage as a long toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SUCCESS) {
                // The loading dialog shown by requestDataByGet is closed here, and also on FAIL,
                // HTTP failure and JSON errors.
                DiolagUtil.diolagDismiss();
                // A missing or "null" delivery mode falls back to "1", so self-pickup is the
                // default case; "2" is airport pickup and any other value is home delivery.
                String modeDistribution = gkOrderInfo.getModeDistribution();
                if (TextUtils.isEmpty(modeDistribution) || "null".equals(modeDistribution)) {
                    modeDistribution = "1";
                }
                if ("1".equals(modeDistribution)) {
                    tv_orderdetail_address_new.setText("上门自提");
                    // Self-pickup shows fixed place, contact and phone text instead of order data,
                    // and hides the ID line.
                    tv_orderdetail_address.setText("示例市示例区示例大街1号");
                    tv_orderdetail_name.setText("茅台私人助理");
                    tv_orderdetail_phone.setText("010-00000000");
                    tv_orderdetail_code.setVisibility(View.GONE);
                } else if ("2".equals(modeDistribution)) {
                    tv_orderdetail_address_new.setText("机场自提");
                    tv_orderdetail_address.setText(gkOrderInfo.getRaiseAirport());
                    tv_orderdetail_name.setText(gkOrderInfo.getRaisePeopleName());
                    tv_orderdetail_phone.setText(gkOrderInfo.getRaisePeoplePhone());
                    if (TextUtils.isEmpty(gkOrderInfo.getRaisePeopleCard()) || "null".equals(gkOrderInfo.getRaisePeopleCard())) {
                        tv_orderdetail_code.setVisibility(View.GONE);
                    } else {
                        // mask the middle six characters of the ID card number
                        String raisePeopleCard = gkOrderInfo.getRaisePeopleCard();
                        // For an 18-character number, length / 2 is 9, so characters 6 to 11 are
                        // taken. replaceAll then swaps that run, and any other occurrence of the
                        // same text, for six asterisks, treating the taken text as a regular
                        // expression.
                        String substring = raisePeopleCard.substring(raisePeopleCard.length() / 2 - 3, raisePeopleCard.length() / 2 + 3);
                        raisePeopleCard = raisePeopleCard.replaceAll(substring, "******");
                        tv_orderdetail_code.setText(raisePeopleCard);
                    }
                } else {
                    tv_orderdetail_address_new.setText("送货上门");
                    tv_orderdetail_address.setText(gkOrderInfo.getConsigneeAddress());
                    tv_orderdetail_name.setText(gkOrderInfo.getConsigneeName());
                    tv_orderdetail_phone.setText(gkOrderInfo.getConsigneeMobile());
                    tv_orderdetail_code.setVisibility(View.GONE);
                }
                // Points branch: builds a one-item list from the last order detail plus the
                // exchanged product name from integralTradeGK, tagged with product type "duihuan"
                // for the adapter, and hides the cash breakdown row and the earned-points line.
                if ("2".equals(payFlag)) {
                    String num = orderDetailGK.getNum();
                    String productIntegral = orderDetailGK.getProductIntegral();
                    // Empty and "null" values default to "0" so that Double.valueOf below always
                    // gets a parsable number.
                    if (TextUtils.isEmpty(num) || num.equals("null")) {
                        num = "0";
                    }
                    if (TextUtils.isEmpty(productIntegral) || productIntegral.equals("null")) {
                        productIntegral = "0";
                    }
                    ArrayList<OrderDetailGK> ls = new ArrayList<>();
                    OrderDetailGK odgk = new OrderDetailGK();
                    odgk.setItemName(integralTradeGK.getConvertProduct());
                    odgk.setPrice(Double.valueOf(productIntegral));
                    odgk.setNum(num);
                    odgk.setItemImage(orderDetailGK.getItemImage());
                    odgk.setProductStandardName(orderDetailGK.getProductStandardName());
                    odgk.setProductType("duihuan");
                    ls.add(odgk);
                    OrderDetailAdapter orderDetailAdapter = new OrderDetailAdapter(context, ls);
                    nscv_orderdetail.setAdapter(orderDetailAdapter);
                    ll_orderdetail.setVisibility(View.GONE);
                    tv_orderdetail_des5.setVisibility(View.GONE);
                    String consumeIntegral = integralTradeGK.getConsumeIntegral();
                    if (TextUtils.isEmpty(consumeIntegral) || consumeIntegral.equals("null")) {
                        consumeIntegral = "0";
                    }
                    // In this branch the total is shown in points rather than in yuan.
                    tv_orderdetail_sum.setText(consumeIntegral + "分");
                    nscv_orderdetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent1 = new Intent(MyOrderDetailActivity.this, ExchangeDetailActivity.class);
                            // Reads the item id from orderDetailGKs at the clicked position and
                            // opens the exchange detail screen with it.
                            intent1.putExtra("productId", orderDetailGKs.get(position).getItemId());
                            startActivity(intent1);
                        }
                    });
                } else {
                    // Cash branch: lists every parsed item, and makes the breakdown row and
                    // earned-points line visible again because the points branch may have hidden
                    // them.
                    OrderDetailAdapter orderDetailAdapter = new OrderDetailAdapter(context, orderDetailGKs);
                    nscv_orderdetail.setAdapter(orderDetailAdapter);
                    nscv_orderdetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent1 = new Intent(MyOrderDetailActivity.this, NewProductDetailActivity.class);
                            NewProductEntity product = new NewProductEntity();
                            product.setProductId(orderDetailGKs.get(position).getItemId());
                            product.setProductName(orderDetailGKs.get(position).getItemName());
                            // A price of 0 passes an empty price string to the detail screen; for
                            // example 0.0 gives "" and 12.5 gives "12.5".
                            Double price = orderDetailGKs.get(position).getPrice();
                            String productPrice;
                            if (price == 0) {
                                productPrice = "";
                            } else {
                                productPrice = String.valueOf(price);
                            }
                            product.setProductPrice(productPrice);
                            intent1.putExtra("allproduct", product);
                            startActivity(intent1);
                        }
                    });
                    ll_orderdetail.setVisibility(View.VISIBLE);
                    tv_orderdetail_des5.setVisibility(View.VISIBLE);
                    // String.valueOf turns a null reference into the text "null", which this check
                    // and the similar ones below map to "0".
                    String paySumText = StringUtil.formatString(String.valueOf(gkOrderInfo.getPaySum()));
                    if (TextUtils.isEmpty(paySumText) || paySumText.equals("null")) {
                        paySumText = "0";
                    }
                    tv_orderdetail_sum.setText(paySumText + "元");
                    String cardValue = giftCardGCD.getCardValue();
                    if (TextUtils.isEmpty(cardValue) || cardValue.equals("null")) {
                        cardValue = "0";
                    }
                    String productSumPrice = StringUtil.formatString(String.valueOf(orderDetailGK.getProductSumPrice()));
                    String discountMoney = String.valueOf(gkOrderInfo.getDiscountMoney());
                    if (TextUtils.isEmpty(discountMoney) || discountMoney.equals("null")) {
                        discountMoney = "0";
                    }
                    String discountPrice = StringUtil.formatString(discountMoney);
                    String logisticsCostText = String.valueOf(gkOrderInfo.getLogisticscost());
                    if (TextUtils.isEmpty(logisticsCostText) || logisticsCostText.equals("null")) {
                        logisticsCostText = "0";
                    }
                    String logisticsCost = StringUtil.formatString(logisticsCostText);
                    String integralDeductionText = String.valueOf(gkOrderInfo.getIntegralDeduction());
                    if (TextUtils.isEmpty(integralDeductionText) || integralDeductionText.equals("null")) {
                        integralDeductionText = "0";
                    }
                    boolean hasLogisticsCost = true, hasCardValue = true, hasDiscount = true, hasIntegralDeduction = true;
                    // These checks compare formatted text with "0", so they depend on
                    // StringUtil.formatString producing exactly "0" for a zero amount; a form
                    // like "0.00" would still show the item.
                    if ("0".equals(logisticsCost)) {
                        hasLogisticsCost = false;
                    }
                    // cardValue and integralDeductionText are compared without formatting, so
                    // their zero test matches the server's own text.
                    if ("0".equals(cardValue)) {
                        hasCardValue = false;
                    }
                    if ("0".equals(discountPrice)) {
                        hasDiscount = false;
                    }
                    if ("0".equals(integralDeductionText)) {
                        hasIntegralDeduction = false;
                    }
                    // With productSumPrice "100", logisticsCost "10", discount "5" and zero card
                    // and deduction, the text becomes (原价100元,服务费10元,优惠5元). The gift-card part is
                    // joined with a semicolon, the other parts with commas.
                    String des = "(原价" + productSumPrice + "元";
                    if (hasLogisticsCost) {
                        des += (",服务费" + logisticsCost + "元");
                    }
                    if (hasCardValue) {
                        des += (";使用" + cardValue + "元礼品卡");
                    }
                    if (hasDiscount) {
                        des += (",优惠" + discountPrice + "元");
                    }
                    if (hasIntegralDeduction) {
                        // The same deduction value is printed both as the number of points and as
                        // the yuan amount.
                        des += (",使用" + integralDeductionText + "积分抵扣服务费" + integralDeductionText + "元");
                    }
                    tv_orderdetail_des4.setText(des + ")");
                    // Points the buyer earns when the order completes, defaulting to 0 when
                    // missing.
                    String obtainIntegralText = String.valueOf(gkOrderInfo.getObtainIntegral());
                    if (TextUtils.isEmpty(obtainIntegralText) || obtainIntegralText.equals("null"))
                        obtainIntegralText = "0";
                    tv_orderdetail_des5.setText("订单完成后将获得" + obtainIntegralText + "积分");
                }
                // The order code comes from the last detail element, not from gkOrderInfo.
                tv_orderdetail_ordercode.setText(orderDetailGK.getOrderId());
                String orderStatus = gkOrderInfo.getOrderStatus();
                // Codes 2 to 9 map to status labels; any other value, such as 1, is shown as
                // received.
                if ("2".equals(orderStatus)) {
                    orderStatus = "提交成功";
                } else if ("3".equals(orderStatus)) {
                    orderStatus = "处理订单";
                } else if ("4".equals(orderStatus)) {
                    orderStatus = "已发货";
                } else if ("5".equals(orderStatus)) {
                    orderStatus = "交易成功";
                } else if ("6".equals(orderStatus)) {
                    orderStatus = "交易失败";
                } else if ("7".equals(orderStatus)) {
                    orderStatus = "确认成功";
                } else if ("8".equals(orderStatus)) {
                    orderStatus = "待确认";
                } else if ("9".equals(orderStatus)) {
                    orderStatus = "待支付";
                }
                tv_orderdetail_orderstate.setText(orderStatus);
                String orderTime = gkOrderInfo.getOrderTime();
                // Appending "" shows a null time as the text "null".
                tv_orderdetail_ordertime.setText(orderTime + "");

            } else if (msg.what == FAIL) {
                DiolagUtil.diolagDismiss();
                String resultMessage = (String) msg.obj;
                com.welnono.mtha_app_android.utils.T.showLong(context, resultMessage);
            }
        }
    };

    @Override
    public void setContent() {
        setContentView(R.layout.activity_my_order_detail);
    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void setModel() {
    }

    @Override
    public void setupView() {
        // Views must be bound before the gift flag hides some of them and before any response can
        // reach the handler.
        initViews();
        iv_orderdetail_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // userId and token come from the identity preferences, default to empty strings when
        // absent, and are sent as query parameters.
        SharedPreferences sp = getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
        String userId = sp.getString("userId", "");
        String token = sp.getString("token", "");
        // payFlag must be set before the request is sent so that processData and the handler both
        // see it.
        payFlag = getIntent().getStringExtra("payFlag");
        String orderId = getIntent().getStringExtra("orderId");
        String gift = getIntent().getStringExtra("gift");
        // A "gift" extra hides the delivery block. The handler never makes those views visible
        // again, so they stay hidden after the data arrives.
        if ("gift".equals(gift)) {
            tv_orderdetail_address_new.setVisibility(View.GONE);
            tv_orderdetail_address.setVisibility(View.GONE);
            tv_orderdetail_name.setVisibility(View.GONE);
            tv_orderdetail_phone.setVisibility(View.GONE);
            tv_orderdetail_code.setVisibility(View.GONE);
        }
        // orderId is appended directly after Url.ORDERDETAIL; request code 1 routes the response
        // to processData.
        requestDataByGet(Url.BASEURL + Url.ORDERDETAIL + orderId + "&memberId=" + userId + "&token=" + token, 1);
        // Logs the same URL without the token.
        LogUtil.i(Url.BASEURL + Url.ORDERDETAIL + orderId + "&memberId=" + userId);
    }

    private void initViews() {
        ll_orderdetail = getLinearLayout(R.id.ll_orderdetail);
        nscv_orderdetail = (NoScrollListView) findViewById(R.id.nscv_orderdetail);
        iv_orderdetail_back = getImageView(R.id.iv_orderdetail_back);
        tv_orderdetail_address = getTextView(R.id.tv_orderdetail_address);
        tv_orderdetail_name = getTextView(R.id.tv_orderdetail_name);
        tv_orderdetail_phone = getTextView(R.id.tv_orderdetail_phone);
        tv_orderdetail_sum = getTextView(R.id.tv_orderdetail_sum);
        tv_orderdetail_des4 = getTextView(R.id.tv_orderdetail_des4);
        tv_orderdetail_des5 = getTextView(R.id.tv_orderdetail_des5);
        tv_orderdetail_ordercode = getTextView(R.id.tv_orderdetail_ordercode);
        tv_orderdetail_orderstate = getTextView(R.id.tv_orderdetail_orderstate);
        tv_orderdetail_ordertime = getTextView(R.id.tv_orderdetail_ordertime);
        tv_orderdetail_address_new = getTextView(R.id.tv_orderdetail_address_new);
        tv_orderdetail_code = getTextView(R.id.tv_orderdetail_code);
    }

    /**
     * Shows the loading dialog, then sends an asynchronous GET through a new HttpUtils. The dialog
     * is closed by the handler or by the error paths, not here.
     */
    public void requestDataByGet(String url, final int requestCode) {
        DiolagUtil.diolagShow(context);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET,
                url,
                null,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String errorMessage) {
                        // Any transport failure shows this parse-failure text and closes the
                        // loading dialog.
                        DiolagUtil.diolagDismiss();
                        com.welnono.mtha_app_android.utils.T.showLong(MyOrderDetailActivity.this, "后台数据解析失败！");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtil.i(responseInfo.result);
                        // Only request code 1 is parsed; for any other code the body is logged and
                        // nothing else happens.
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

    /**
     * Parses the response and posts one message to the handler. A JSONException from any missing
     * key or wrong type ends parsing, closes the dialog and posts nothing.
     */
    private void processData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // success and resultMessage are both required, even when the request succeeds.
            boolean isSuccess = jsonObject.getBoolean("success");
            String resultMessage = jsonObject.getString("resultMessage");
            // The list is replaced on each call, so a repeated response does not append to earlier
            // items.
            orderDetailGKs = new ArrayList<>();
            // Message.obtain takes a pooled message, which is sent once below.
            Message message = Message.obtain();
            if (isSuccess) {
                message.what = SUCCESS;
                JSONObject jsonObj = jsonObject.getJSONObject("result");
                JSONArray orderInfos = jsonObj.getJSONArray("orderInfo");
                // Only the first orderInfo element is used; an empty array throws JSONException,
                // which is caught below and sends no message; the dialog is closed there.
                gkOrderInfo = GsonUtil.json2Bean(orderInfos.getJSONObject(0).toString(), GKOrderInfo.class);
                JSONArray orderDetails = jsonObj.getJSONArray("orderDetails");
                // giftCard is required in every successful response; integralTrade is required
                // only when payFlag is "2".
                JSONObject giftCard = jsonObj.getJSONObject("giftCard");
                for (int i = 0; i < orderDetails.length(); i++) {
                    JSONObject jsonObj2 = orderDetails.getJSONObject(i);
                    // Each pass overwrites orderDetailGK, leaving the last element there after the
                    // loop; with an empty array it keeps whatever it held before.
                    orderDetailGK = GsonUtil.json2Bean(jsonObj2.toString(), OrderDetailGK.class);
                    orderDetailGKs.add(orderDetailGK);
                }
                giftCardGCD = GsonUtil.json2Bean(giftCard.toString(), GiftCardGCD.class);
                if ("2".equals(payFlag)) {
                    JSONObject integralTrade = jsonObj.getJSONObject("integralTrade");
                    integralTradeGK = GsonUtil.json2Bean(integralTrade.toString(), IntegralTradeGK.class);
                }
            } else {
                message.what = FAIL;
                message.obj = resultMessage;
            }
            // Sent only after all parsing has succeeded, so the handler never sees fields
            // half-filled from this response.
            handler.sendMessage(message);
        } catch (JSONException e) {
            DiolagUtil.diolagDismiss();
            e.printStackTrace();
        }
    }


}
