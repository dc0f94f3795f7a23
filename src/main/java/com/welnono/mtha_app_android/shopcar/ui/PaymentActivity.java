/*
 * Shows the checkout screen for a submitted order, lets the user pick Alipay, WeChat Pay or
 * offline payment, and starts the chosen flow. The order arrives as an intent extra and fillData
 * shows it. fillData also picks the first selection from the intent or a saved preference, and
 * setSelcet keeps paySelect in step with the check marks until the confirm button hands it to
 * toPaySelect. Each online channel first posts the order to a server for payment parameters, then
 * passes them to that channel's SDK. Alipay results come back on a worker thread and reach the
 * main thread through mHandler, while WeChat results arrive as a broadcast caught by the
 * registered receiver. Success opens OrderSuccessActivity and notifies OrderManager; leaving or
 * server error codes lead to order list screens through confirm dialogs.
 */
package com.welnono.mtha_app_android.shopcar.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.welnono.mtha_app_android.MaoTaiApplication;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.mine.ui.order.MyAllOrderActivity;
import com.welnono.mtha_app_android.mine.ui.order.MyOrderActivity;
import com.welnono.mtha_app_android.mine.util.OrderManager;
import com.welnono.mtha_app_android.shopcar.bean.AlipayData;
import com.welnono.mtha_app_android.shopcar.bean.SubmitSuccessBean;
import com.welnono.mtha_app_android.shopcar.bean.WXData;
import com.welnono.mtha_app_android.shopcar.ui.alipay.AuthResult;
import com.welnono.mtha_app_android.shopcar.ui.alipay.PayResult;
import com.welnono.mtha_app_android.shopcar.ui.alipay.SignUtils;
import com.welnono.mtha_app_android.util.ActivityUtil;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DataCollection;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.PermissionUtil;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.SharedPrefUtil;
import com.welnono.mtha_app_android.util.StringUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * fillData reads views bound in initView and values read in initData, so it only works if the base
 * class calls it after both.
 */
public class PaymentActivity extends BaseActivity {
  private RelativeLayout rlAlipay;
  private RelativeLayout rlWX;
  private RelativeLayout rlCard;
  private TextView tvAlipay;
  private TextView tvWX;
  private TextView tvCard;
  private ImageView imgAlipay;
  private ImageView imgWX;
  private ImageView imgCard;
  /**
   * Holds the order number, amount and the isFlash and isOnlyOffline flags. Every payment request,
   * dialog condition and success screen reads from it, so it must be set before any click is
   * handled.
   */
  private SubmitSuccessBean submitSuccessBean;
  private TextView tvPrice;
  private TextView tvConfig;
  private TextView tvAcount;
  private TextView tvPhone;
  private TextView tvCompany;
  /**
   * Code of the checked row: 2 Alipay, 3 WeChat, 4 offline. The payChannel extra and the stored
   * "paySelect" preference use another numbering (3 Alipay, 2 WeChat, 4 offline), which fillData
   * and onClick translate. Starts at 2, so Alipay is the target until fillData selects a row.
   */
  private int paySelect = 2;
  /**
   * Channel in the preference numbering; 0 means the intent carried no "payChannel" extra.
   */
  private int payChannel;
  private boolean wxSuccess = false;
  private LinearLayout llOutLine;
  /**
   * Chooses where the leave dialogs go: 0 or 2 open MyAllOrderActivity, 3 opens MyOrderActivity
   * with flag 3, and any other value only closes this screen.
   */
  private int intoFlag;
  /**
   * Passed unchanged to OrderSuccessActivity on every success path.
   */
  private int payFrom;

  /**
   * Binds every view field; setListener and fillData dereference these fields, so this must run
   * first.
   */
  @Override protected void initView() {
    setContentViewRes(R.layout.activity_payment);
    setTitleMsg("收银台");

    rlAlipay = (RelativeLayout) findView(R.id.activity_payment_rl_alipay);
    rlWX = (RelativeLayout) findView(R.id.activity_payment_rl_wx);
    rlCard = (RelativeLayout) findView(R.id.activity_payment_rl_card);
    tvAlipay = (TextView) findView(R.id.activity_payment_tv_alipay);
    tvWX = (TextView) findView(R.id.activity_payment_tv_wx);
    tvCard = (TextView) findView(R.id.activity_payment_tv_card);
    imgAlipay = (ImageView) findView(R.id.activity_payment_img_alipay_check);
    imgWX = (ImageView) findView(R.id.activity_payment_img_wx_check);
    imgCard = (ImageView) findView(R.id.activity_payment_img_card_check);

    tvPrice = (TextView) findView(R.id.activity_payment_tv_price);
    tvConfig = (TextView) findView(R.id.activity_payment_tv_config);
    tvAcount = (TextView) findView(R.id.activity_payment_tv_acount);
    tvPhone = (TextView) findView(R.id.activity_payment_tv_phone);
    tvCompany = (TextView) findView(R.id.activity_payment_tv_company);
    llOutLine = (LinearLayout) findView(R.id.activity_payment_ll_outline);
  }

  @Override protected void initData() {
    submitSuccessBean = new SubmitSuccessBean();

    // Reads the order from the Serializable "submit_success" extra; a missing extra gives null
    // here.
    submitSuccessBean = (SubmitSuccessBean) getIntent().getSerializableExtra("submit_success");
    //支付渠道
    payChannel = getIntent().getIntExtra("payChannel", 0);
    intoFlag = getIntent().getIntExtra("intoFlag", 0);
    payFrom = getIntent().getIntExtra("payFrom", 0);

    // With no channel extra, the last saved choice is used, defaulting to 3 (Alipay in preference
    // numbering) on first use.
    if (payChannel == 0) {
      payChannel = SharedPrefUtil.get("paySelect", 3);
    }


    // onDestroy unregisters this receiver, so the two calls must stay paired; unregistering a
    // receiver that was never registered throws IllegalArgumentException.
    IntentFilter mFilter2 = new IntentFilter();
    mFilter2.addAction("wx_receive_price");
    registerReceiver(receiver, mFilter2);
  }

  /**
   * Routes the three payment rows, the confirm button and the account, company and phone texts to
   * onClick.
   */
  @Override protected void setListener() {
    super.setListener();

    rlAlipay.setOnClickListener(this);
    rlWX.setOnClickListener(this);
    rlCard.setOnClickListener(this);

    tvConfig.setOnClickListener(this);

    tvAcount.setOnClickListener(this);
    tvCompany.setOnClickListener(this);
    tvPhone.setOnClickListener(this);
  }

  @Override protected void fillData() {
    super.fillData();
    if (submitSuccessBean != null) {
      tvPrice.setText("￥ " + StringUtil.formatFlot(submitSuccessBean.orderMoney));
    }

    // Flash orders hide the offline row and its details, leaving only Alipay and WeChat.
    if (submitSuccessBean.isFlash == 1) {
      rlCard.setVisibility(View.GONE);
      llOutLine.setVisibility(View.GONE);
    } else {
      rlCard.setVisibility(View.VISIBLE);
      llOutLine.setVisibility(View.VISIBLE);
    }
    // Translates the channel into a row code: channel 1 gives code 1, which checks no row, 2 gives
    // WeChat (3), 3 gives Alipay (2), and 4 gives offline (4), or Alipay when the card row was
    // hidden for a flash order.
    if (payChannel == 1) {
      setSelcet(1);
    } else if (payChannel == 2) {
      setSelcet(3);
    } else if (payChannel == 3) {
      setSelcet(2);
    } else if (payChannel == 4) {
      setSelcet(submitSuccessBean.isFlash == 1 ? 2 : 4);
    }
    // Runs after the channel mapping so it overrides it: offline-only orders, or amounts above
    // 50000, lose both online rows and are forced to offline. An amount of exactly 50000 keeps
    // them.
    if (submitSuccessBean.isOnlyOffline == 1 || submitSuccessBean.orderMoney > 50000) {
      rlAlipay.setVisibility(View.GONE);
      rlWX.setVisibility(View.GONE);
      setSelcet(4);
    }
  }

  /**
   * Dispatches every click registered in setListener, plus the title back button.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id._back:
        DataCollection.onEvent(mContext, "pay_back");
        // Same condition as fillData, so the leave warning matches whether the online rows were
        // hidden. The dialog handler reacts only to dialog_cancel; other buttons just dismiss
        // through DialogUtil.
        if (submitSuccessBean.isOnlyOffline == 1 || submitSuccessBean.orderMoney > 50000) {
          DialogUtil.showDialog(mContext, "确认要离开收银台？", "请在10天内完成线下付款并联系客服确认，否则订单将被取消，客服电话：010-55550100",
              "继续支付", "确认离开", 0, new View.OnClickListener() {
                @Override public void onClick(View v) {
                  switch (v.getId()) {
                    case R.id.dialog_cancel:
                      if (intoFlag == 0 || intoFlag == 2) {
                        Intent resultIntent =
                            new Intent(mContext, MyAllOrderActivity.class);
                        mContext.startActivity(resultIntent);
                        AnimUtil.pushLeftInAndOut(PaymentActivity.this);
                      }  else if (intoFlag == 3){
                        Intent intent = new Intent(mContext, MyOrderActivity.class);
                        intent.putExtra("flag", 3);
                        startActivity(intent);
                        AnimUtil.pushLeftInAndOut(PaymentActivity.this);
                      }
                      // finish runs for every intoFlag, so confirming always closes the checkout
                      // even when no order screen was opened.
                      finish();
                      break;
                  }
                }
              });

        } else {
          DialogUtil.showDialog(mContext, "确认要离开收银台？", "下单后15分钟内未支付成功，订单将被取消，请尽快完成支付。", "继续支付", "确认离开",
              0,
              new View.OnClickListener() {
                @Override public void onClick(View v) {
                  switch (v.getId()) {
                    case R.id.dialog_cancel:
                      if (intoFlag == 0 || intoFlag == 2) {
                        Intent resultIntent =
                            new Intent(mContext, MyAllOrderActivity.class);
                        mContext.startActivity(resultIntent);
                        AnimUtil.pushLeftInAndOut(PaymentActivity.this);
                      }  else if (intoFlag == 3){
                        Intent intent = new Intent(mContext, MyOrderActivity.class);
                        intent.putExtra("flag", 3);
                        startActivity(intent);
                        AnimUtil.pushLeftInAndOut(PaymentActivity.this);
                      }
                      finish();
                      break;
                  }
                }
              });
        }
        break;
      case R.id.activity_payment_tv_acount:
        // Copies fixed text to the clipboard and confirms with a toast; the company case below
        // works the same way.
        ClipboardManager cm11 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm11.setText("0000000000000000000");
        showToast("复制账号成功");
        break;
      case R.id.activity_payment_tv_company:
        ClipboardManager cm22 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm22.setText("示例商贸集团");
        showToast("复制公司成功");
        break;
      case R.id.activity_payment_tv_phone:

        // The call itself happens in mPermission.onGranted, after CALL_PHONE is granted under
        // request code 3.
        DialogUtil.showConfirmDiolag(this, getResources().getString(R.string.phone),
            new View.OnClickListener() {
              @Override public void onClick(View v) {
                PermissionUtil.checkPermissions(PaymentActivity.this, 3, mPermission,
                    Manifest.permission.CALL_PHONE);
              }
            });
        break;
      case R.id.activity_payment_rl_alipay:
        // Saves the choice in preference numbering (Alipay 3) and then checks the row in row
        // numbering (Alipay 2); the two WeChat and card cases follow the same split.
        SharedPrefUtil.put("paySelect", 3);

        setSelcet(2);
        break;
      case R.id.activity_payment_rl_wx:
        SharedPrefUtil.put("paySelect", 2);

        setSelcet(3);
        break;
      case R.id.activity_payment_rl_card:
        SharedPrefUtil.put("paySelect", 4);

        setSelcet(4);
        break;
      case R.id.activity_payment_tv_config:

        // A code outside 2 to 4, such as 1 from channel 1, matches no case in toPaySelect, so
        // nothing starts.
        toPaySelect(paySelect);

        break;
    }
  }

  /**
   * Values of Message.what that mHandler switches on; the pay thread sends SDK_PAY_FLAG.
   */
  private static final int SDK_PAY_FLAG = 1;
  private static final int SDK_AUTH_FLAG = 2;

  /**
   * Forwards the grant result to PermissionUtil, which calls back into mPermission.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults,
        mPermission);
  }

  /**
   * Receives permission outcomes by request code; code 3 is the one the phone text requests.
   */
  public PermissionUtil.IPermission mPermission = new PermissionUtil.IPermission() {
    @Override public void onGranted(int requestCode) {
      switch (requestCode) {

        case 3:
          DialogUtil.toPhone(mContext);
          break;
      }
    }

    // Returns true only for request code 9, so the phone request (code 3) gets false.
    @Override public boolean showRational(int requestCode) {
      boolean state = false;
      switch (requestCode) {
        case 9:
          state = true;
          break;
      }
      return state;
    }
  };

  /**
   * Starts the flow for a row code and saves the matching preference code, so the next visit
   * without a channel extra preselects the same row. The preference is written as soon as the
   * request starts, before any result is known.
   */
  private void toPaySelect(int paySelect) {
    switch (paySelect) {
      case 2:
        goAliPay();

        SharedPrefUtil.put("paySelect", 3);
        break;
      case 3:
        goWXPay();

        SharedPrefUtil.put("paySelect", 2);
        break;
      case 4:
        payTest();

        SharedPrefUtil.put("paySelect", 4);
        break;
    }
  }

  /**
   * Built during construction on the main thread, so handleMessage runs on the main thread. The
   * pay thread posts here because PayTask.pay blocks and the toasts and activity starts below need
   * the main thread.
   */
  @SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
    @SuppressWarnings("unused") public void handleMessage(Message msg) {
      Map<String, String> map;
      PayResult payResult;
      Intent resultIntent;
      String resultStatus;
      switch (msg.what) {
        case SDK_PAY_FLAG:
          // PayResult parses the raw SDK string; the status picks one of three branches, and each
          // branch ends by finishing this screen.
          payResult = new PayResult((String) msg.obj);
          // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
          String resultInfo = payResult.getResult();// 同步返回需要验证的信息
          resultStatus = payResult.getResultStatus();
          map = new HashMap<String, String>();
          // 判断resultStatus 为9000则代表支付成功
          if (TextUtils.equals(resultStatus, "9000")) {
            map.put("微信支付", "成功");
            DataCollection.onEvent(mContext, "pay_alipay");

            Toast.makeText(PaymentActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
            // Success opens OrderSuccessActivity with the order number, amount, payType 1 and
            // payFrom, then notifyOrderChange(1) runs before the transition and finish.
            resultIntent = new Intent(mContext, OrderSuccessActivity.class);

            resultIntent.putExtra("orderNumber", "" + submitSuccessBean.orderNumber);
            resultIntent.putExtra("price", "" + submitSuccessBean.orderMoney);
            resultIntent.putExtra("payType", 1);
            resultIntent.putExtra("payFrom", payFrom);
            mContext.startActivity(resultIntent);

            OrderManager.getInstance().notifyOrderChange(1);
            AnimUtil.pushLeftInAndOut(PaymentActivity.this);
            finish();
          } else {
            // 判断resultStatus 为非9000则代表可能支付失败，6001为支付取消
            if (TextUtils.equals(resultStatus, "6001")) {
              map.put("微信支付", "成功");
              DataCollection.onEvent(mContext, "pay_alipay");

              Toast.makeText(PaymentActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
              resultIntent = new Intent(mContext, MyAllOrderActivity.class);
              mContext.startActivity(resultIntent);
              AnimUtil.pushLeftInAndOut(PaymentActivity.this);
              finish();
            } else {
              // 其他值就可以判断为支付失败
              map.put("微信支付", "成功");
              DataCollection.onEvent(mContext, "pay_alipay");

              Toast.makeText(PaymentActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
              resultIntent = new Intent(mContext, MyAllOrderActivity.class);
              mContext.startActivity(resultIntent);
              AnimUtil.pushLeftInAndOut(PaymentActivity.this);
              finish();
            }
          }
          break;
        case SDK_AUTH_FLAG:
          // The auth result arrives as a map in msg.obj; success needs both status 9000 and result
          // code 200, and either way the outcome is only a toast.
          @SuppressWarnings("unchecked") AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
          resultStatus = authResult.getResultStatus();

          // 判断resultStatus 为“9000”且result_code
          // 为“200”则代表授权成功
          if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(
              authResult.getResultCode(), "200")) {
            Toast.makeText(PaymentActivity.this,
                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                .show();
          } else {
            // 其他状态值则为授权失败

            Toast.makeText(PaymentActivity.this,
                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                .show();
          }
          break;
        default:
          break;
      }
    }
  };

  /**
   * Posts the order number and amount with fixed app values; both callbacks are empty, so the
   * response is ignored.
   */
  private void goYLPay() {

    // 从服务器上获取支付参数

    RequestParams params =
        new RequestParams("http://192.168.110.229:8080/mao-friend-thirdparty/wxpay/add");

    params.addParameter("app_id", "000000");
    params.addParameter("appenv", "000000");
    params.addParameter("out_trade_no", submitSuccessBean.orderNumber + "");
    params.addParameter("total_fee", submitSuccessBean.orderMoney + "");

    postRequest(params, new RequestResultListener() {
      @Override public void onError(Throwable ex, boolean isOnCallback) {
      }

      @Override public boolean onSuccess(BaseBean result) {
        return false;
      }
    });
  }

  /**
   * Posts the device id, order number, Wi-Fi IP and amount to get WeChat parameters. On success
   * json2BeanWX hands them to the WeChat SDK, and the final payment result comes back later
   * through receiver, not through this callback.
   */
  private void goWXPay() {
    showLoadDialog();
    //请求支付信息

    RequestParams params =
        new RequestParams("https://pay.shop.example/v1/v2/wxpay/add");

    // getImieStatus and getIp run synchronously before the request is sent; getIp may switch Wi-Fi
    // on as a side effect.
    params.addParameter("device_info", getImieStatus());
    params.addParameter("out_trade_no", submitSuccessBean.orderNumber + "");
    params.addParameter("spbill_create_ip", getIp() + "");
    params.addParameter("total_fee", submitSuccessBean.orderMoney + "");
    postRequest(params, new RequestResultListener() {
      // A request failure leaves the checkout: toast, MyOrderActivity without a flag extra, then
      // finish.
      @Override public void onError(Throwable ex, boolean isOnCallback) {
        showToast("支付失败，请稍后重试");

        Intent intent = new Intent(PaymentActivity.this, MyOrderActivity.class);
        startActivity(intent);
        AnimUtil.pushLeftInAndOut(PaymentActivity.this);
        finish();
      }

      @Override public boolean onSuccess(BaseBean result) {
        closeLoadDialog();
        if (result.success) {
          json2BeanWX(result.data);
        } else {
          // For this code the dialog reports an expired order; confirming broadcasts
          // "main_tab_index" with tab_index 3 and clears the activity stack through
          // MaoTaiApplication.clearActivity.
          if ("0030011".equals(result.errCode)) {
            DialogUtil.showDialog(mContext, "您的订单已过期，请重新下单。", "返回购物车", new View.OnClickListener() {
              @Override public void onClick(View v) {
                if (v.getId() == R.id.dialog_sure) {
                  Intent intent = new Intent("main_tab_index");
                  intent.putExtra("tab_index", 3);
                  mContext.sendBroadcast(intent);
                  MaoTaiApplication.clearActivity();
                }
              }
            });
          } else if ("0030013".equals(result.errCode) || "0030012".equals(result.errCode)) {
            DialogUtil.showDialog(mContext, "您的订单状态已更新，请在我的订单中查看详情。", "确定", new View.OnClickListener() {
              @Override public void onClick(View v) {
                if (v.getId() == R.id.dialog_sure) {
                  Intent resultIntent =
                      new Intent(mContext, MyAllOrderActivity.class);
                  mContext.startActivity(resultIntent);
                  AnimUtil.pushLeftInAndOut(PaymentActivity.this);
                  finish();
                }
              }
            });
          } else {
            showToast(result.errMsg);
          }
        }

        return true;
      }
    });
  }

  /**
   * Same request and error handling as goWXPay, but with the Alipay endpoint and fixed app fields,
   * and success goes through json2Bean to the Alipay SDK.
   */
  private void goAliPay() {
    showLoadDialog();

    // 订单
    // 从服务器上获取支付参数
    RequestParams params =
        new RequestParams("https://pay.shop.example/v1/v2/alipay/add");

    params.addParameter("app_id", "000000");
    params.addParameter("appenv", "000000");
    params.addParameter("out_trade_no", submitSuccessBean.orderNumber + "");
    params.addParameter("total_fee", submitSuccessBean.orderMoney + "");
    postRequest(params, new RequestResultListener() {
      @Override public void onError(Throwable ex, boolean isOnCallback) {
        showToast("支付失败，请稍后重试");

        Intent intent = new Intent(PaymentActivity.this, MyOrderActivity.class);
        startActivity(intent);
        AnimUtil.pushLeftInAndOut(PaymentActivity.this);
        finish();
      }

      @Override public boolean onSuccess(BaseBean result) {
        closeLoadDialog();
        if (result.success) {
          json2Bean(result.data);
        } else {
          if ("0030011".equals(result.errCode)) {
            DialogUtil.showDialog(mContext, "您的订单已过期，请重新下单。", "返回购物车", new View.OnClickListener() {
              @Override public void onClick(View v) {
                if (v.getId() == R.id.dialog_sure) {
                  Intent intent = new Intent("main_tab_index");
                  intent.putExtra("tab_index", 3);
                  mContext.sendBroadcast(intent);
                  MaoTaiApplication.clearActivity();
                }
              }
            });
          } else if ("0030013".equals(result.errCode) || "0030012".equals(result.errCode)) {
            DialogUtil.showDialog(mContext, "您的订单状态已更新，请在我的订单中查看详情。", "确定", new View.OnClickListener() {
              @Override public void onClick(View v) {
                if (v.getId() == R.id.dialog_sure) {
                  Intent resultIntent =
                      new Intent(mContext, MyAllOrderActivity.class);
                  mContext.startActivity(resultIntent);
                  AnimUtil.pushLeftInAndOut(PaymentActivity.this);
                  finish();
                }
              }
            });
          } else {
            showToast(result.errMsg);
          }
        }
        return true;
      }
    });
  }

  /**
   * Expects data to be a JSON object with a "wxpay" member; optString also returns a nested object
   * as its JSON text. A missing member gives "", for which Gson returns null, so the method
   * returns without a message. Malformed data is only printed.
   */
  private void json2BeanWX(String data) {
    try {
      JSONObject jsonObject = new JSONObject(data);
      WXData wxData = gson.fromJson(jsonObject.optString("wxpay"), WXData.class);
      if (wxData == null) {
        return;
      } else {
        sendPayReq(wxData);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Same parsing as json2BeanWX, but for the "alipay" member; a non-null result goes straight to
   * pay.
   */
  private void json2Bean(String data) {
    try {
      JSONObject jsonObject = new JSONObject(data);
      AlipayData alipayData =
          gson.fromJson(jsonObject.optString("alipay"), AlipayData.class);
      if (alipayData == null) {
        return;
      } else {
        pay(alipayData);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * call alipay sdk pay. 调用SDK支付
   */
  public void pay(final AlipayData info) {
    if (ActivityUtil.isNetworkAvailable(mContext)) {
      // All three values are needed to build and sign the order; if any is empty, an alert closes
      // the checkout when confirmed.
      if (TextUtils.isEmpty(info.partner) || TextUtils.isEmpty(info.private_key) || TextUtils.isEmpty(
          info.seller_id)) {
        new AlertDialog.Builder(this).setTitle("警告").setMessage(
            "需要配置" + "PARTNER" + " | " + "RSA_PRIVATE" + "| SELLER")
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialoginterface, int i) {
                finish();
              }
            }).show();
        return;
      }

      String orderInfo =
          getOrderInfoNew(info.subject, info.body, info.total_fee, info.partner, info.seller_id,
              info.notify_url, info.out_trade_no, info.it_b_pay);

      /**
       * 特别注意，这里的签名逻辑需要放在服务端，切勿将私钥泄露在代码中！
       */

      String sign = sign(orderInfo, info.private_key);
      try {
        /**
         * 仅需对sign 做URL编码
         */
        sign = URLEncoder.encode(sign, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }

      /**
       * 完整的符合支付宝参数规范的订单信息
       */
      final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

      // One new thread is started per call; the raw result string goes into msg.obj for mHandler.
      Runnable payRunnable = new Runnable() {

        @Override public void run() {
          // 构造PayTask 对象
          PayTask alipay = new PayTask(PaymentActivity.this);
          // 调用支付接口，获取支付结果
          String result = alipay.pay(payInfo, true);

          Log.i("msp", result.toString());
          Message msg = new Message();
          msg.what = SDK_PAY_FLAG;
          msg.obj = result;
          mHandler.sendMessage(msg);
        }
      };
      // 必须异步调用
      Thread payThread = new Thread(payRunnable);
      payThread.start();
    }
  }

  /**
   * create the order info. 创建订单信息
   */
  public String getOrderInfoNew(String subject, String body, String price, String partner,
      String seller_id, String notify_url, String out_trade_no, String it_b_pay) {

    // 如果没有设置超时时间，默认30分钟过期
    if (TextUtils.isEmpty(it_b_pay)) {
      it_b_pay = "30m";
    }

    // 签约合作者身份ID
    String orderInfo = "partner=" + "\"" + partner + "\"";

    // 签约卖家支付宝账号
    orderInfo += "&seller_id=" + "\"" + seller_id + "\"";

    // 商户网站唯一订单号
    orderInfo += "&out_trade_no=" + "\"" + out_trade_no + "\"";

    // 商品名称
    orderInfo += "&subject=" + "\"" + subject + "\"";

    // 商品详情
    orderInfo += "&body=" + "\"" + body + "\"";

    // 商品金额
    orderInfo += "&total_fee=" + "\"" + price + "\"";

    // 服务器异步通知页面路径
    orderInfo += "&notify_url=" + "\"" + notify_url + "\"";

    // 服务接口名称， 固定值
    orderInfo += "&service=\"mobile.securitypay.pay\"";

    // 支付类型， 固定值
    orderInfo += "&payment_type=\"1\"";

    // 参数编码， 固定值
    orderInfo += "&_input_charset=\"utf-8\"";

    // 设置未付款交易的超时时间，默认30分钟
    orderInfo += "&it_b_pay=\"" + it_b_pay + "\"";

    // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
    orderInfo += "&return_url=\"m.alipay.com\"";

    return orderInfo;
  }

  /**
   * sign the order info. 对订单信息进行签名
   *
   * @param content 待签名订单信息
   */
  public String sign(String content, String private_key) {
    // Delegates to SignUtils with the key taken from the server data.
    return SignUtils.sign(content, private_key);
  }

  /**
   * get the sign type we use. 获取签名方式
   */
  public String getSignType() {
    // Appended after the signature by pay, so it is not part of the signed text.
    return "sign_type=\"RSA\"";
  }

  /**
   * Handles the "wx_receive_price" broadcast registered in initData and reports the WeChat
   * outcome.
   */
  private BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      //这里针对接收到的不同Action类型做不同的处理
      if ("wx_receive_price".equals(intent.getAction())) {
        // A missing "wx_success" extra reads as false and takes the failure branch.
        wxSuccess = intent.getBooleanExtra("wx_success", false);
        Map<String, String> map = new HashMap<String, String>();
        // Mirrors the Alipay success path: success screen with payType 1, order change notice,
        // then finish.
        if (wxSuccess) {

          map.put("微信支付", "成功");
          DataCollection.onEvent(mContext, "pay_wx");

          Toast.makeText(PaymentActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
          Intent resultIntent = new Intent(mContext, OrderSuccessActivity.class);

          resultIntent.putExtra("orderNumber", "" + submitSuccessBean.orderNumber);
          resultIntent.putExtra("price", "" + submitSuccessBean.orderMoney);
          resultIntent.putExtra("payType", 1);
          resultIntent.putExtra("payFrom", payFrom);
          mContext.startActivity(resultIntent);

          OrderManager.getInstance().notifyOrderChange(1);
          AnimUtil.pushLeftInAndOut(PaymentActivity.this);
          finish();
        } else {
          // Failure closes the checkout at once with no toast or navigation; the event is logged
          // after finish.
          finish();
          map.put("微信支付", "失败");
          DataCollection.onEvent(mContext, "pay_wx");

        }
      }
    }
  };

  /**
   * Resets all three check marks, then marks one row and stores its code in paySelect. The details
   * panel shows only for 4; any other code, such as 1, leaves no row checked and the panel
   * unchanged.
   */
  private void setSelcet(int i) {
    paySelect = i;
    imgAlipay.setImageResource(R.mipmap.ic_check_normal);
    imgWX.setImageResource(R.mipmap.ic_check_normal);
    imgCard.setImageResource(R.mipmap.ic_check_normal);
    switch (i) {
      case 2:
        imgAlipay.setImageResource(R.mipmap.ic_check_select);
        llOutLine.setVisibility(View.GONE);
        break;
      case 3:
        imgWX.setImageResource(R.mipmap.ic_check_select);
        llOutLine.setVisibility(View.GONE);
        break;
      case 4:
        imgCard.setImageResource(R.mipmap.ic_check_select);
        llOutLine.setVisibility(View.VISIBLE);
        break;
    }
  }

  /**
   * Creates and registers the API with the server's appid, and checks that WeChat is installed and
   * supports the API. If either check fails it shows a toast and stays on this screen; otherwise
   * it copies the seven server fields into a PayReq.
   */
  private void sendPayReq(WXData wd) {

    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, wd.appid, false);

    PayReq req = new PayReq();

    msgApi.registerApp(wd.appid);

    boolean isPaySupported = msgApi.isWXAppInstalled();
    if (!isPaySupported) {
      Toast.makeText(this, "没有安装微信", Toast.LENGTH_SHORT).show();
    } else {
      if (!msgApi.isWXAppSupportAPI()) {
        Toast.makeText(this, "当前版本不支持支付功能", Toast.LENGTH_SHORT).show();
      } else {
        req.appId = wd.appid;
        req.partnerId = wd.partnerid;
        req.prepayId = wd.prepayid;
        req.packageValue = wd.packageX;
        req.nonceStr = wd.noncestr;
        req.timeStamp = wd.timestamp;
        req.sign = wd.sign;

        // sendReq only reports whether the request was handed to WeChat; the value is printed and
        // the payment result arrives through receiver.
        boolean bsg = msgApi.sendReq(req);
        System.out.println("发送的结果：" + bsg);
      }
    }
  }

  /**
   * Releases the receiver registered in initData.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    unregisterReceiver(receiver);
  }

  /**
   * Records an offline payment for the order. When reached from toPaySelect, paySelect is 4, so
   * payType becomes 2. Success opens the success screen with that payType; server errors share the
   * dialogs of the online flows.
   */
  private void payTest() {
    showLoadDialog();
    DataCollection.onEvent(mContext, "pay_outline");
    RequestParams params =
        new RequestParams("https://api.shop.example/v1/v2/orderInfo/payMent");

    params.addParameter("orderNumber", submitSuccessBean.orderNumber + "");
    params.addParameter("orderMoney", submitSuccessBean.orderMoney + "");
    params.addParameter("payChannel", paySelect + "");
    int payType = 1;

    if (paySelect == 4) {
      payType = 2;
    }
    params.addParameter("payType", payType + "");
    // payType is reassigned above, so it cannot be captured by the anonymous listener; this copy
    // is effectively final.
    int finalPayType = payType;
    postRequest(params, new RequestResultListener() {
      @Override public void onError(Throwable ex, boolean isOnCallback) {
      }

      @Override public boolean onSuccess(BaseBean result) {
        closeLoadDialog();
        if (result.success) {
          Intent resultIntent = new Intent(mContext, OrderSuccessActivity.class);
          resultIntent.putExtra("orderNumber", "" + submitSuccessBean.orderNumber);
          resultIntent.putExtra("price", "" + submitSuccessBean.orderMoney);
          resultIntent.putExtra("payType", finalPayType);
          resultIntent.putExtra("payFrom", payFrom);
          mContext.startActivity(resultIntent);

          OrderManager.getInstance().notifyOrderChange(1);
          AnimUtil.pushLeftInAndOut(PaymentActivity.this);
          finish();
        } else {
          if ("0030011".equals(result.errCode)) {
            DialogUtil.showDialog(mContext, "您的订单已过期，请重新下单。", "返回购物车", new View.OnClickListener() {
              @Override public void onClick(View v) {
                if (v.getId() == R.id.dialog_sure) {
                  Intent intent = new Intent("main_tab_index");
                  intent.putExtra("tab_index", 3);
                  mContext.sendBroadcast(intent);
                  MaoTaiApplication.clearActivity();
                }
              }
            });
          } else if ("0030013".equals(result.errCode) || "0030012".equals(result.errCode)) {
            DialogUtil.showDialog(mContext, "您的订单状态已更新，请在我的订单中查看详情。", "确定", new View.OnClickListener() {
              @Override public void onClick(View v) {
                if (v.getId() == R.id.dialog_sure) {
                  Intent resultIntent =
                      new Intent(mContext, MyAllOrderActivity.class);
                  mContext.startActivity(resultIntent);
                  AnimUtil.pushLeftInAndOut(PaymentActivity.this);
                  finish();
                }
              }
            });
          } else {
            showToast(result.errMsg);
          }
        }
        return true;
      }
    });
  }

  private String getIp() {
    WifiManager wm =
        (WifiManager) getSystemService(Context.WIFI_SERVICE);
//检查wifi是否开启
    if (!wm.isWifiEnabled()) {
      wm.setWifiEnabled(true);
    }


    WifiInfo wi = wm.getConnectionInfo();
    int ipAdd = wi.getIpAddress();
    String ip = intToIp(ipAdd);
    return ip;
  }

  private String intToIp(int i) {

    return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
  }

  /**
   * Returns the telephony device id, which is null on devices where it is unavailable.
   */
  private String getImieStatus() {
    TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
    String deviceId = tm.getDeviceId();
    return deviceId;
  }

  /**
   * Only the first back-key event is taken over: it shows the same leave dialog as the title back
   * button, and returning true stops the default back from closing the screen. Held-key repeats
   * and all other keys go to the superclass.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean flag;
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

      if (submitSuccessBean.isOnlyOffline == 1 || submitSuccessBean.orderMoney > 50000) {
        DialogUtil.showDialog(mContext, "确认要离开收银台？", "请在10天内完成线下付款并联系客服确认，否则订单将被取消，客服电话：010-55550100",
            "留在此页", "确认离开", 0, new View.OnClickListener() {
              @Override public void onClick(View v) {
                switch (v.getId()) {
                  case R.id.dialog_cancel:
                    if (intoFlag == 0 || intoFlag == 2) {
                      Intent resultIntent =
                          new Intent(mContext, MyAllOrderActivity.class);
                      mContext.startActivity(resultIntent);
                      AnimUtil.pushLeftInAndOut(PaymentActivity.this);
                    }  else if (intoFlag == 3){
                      Intent intent = new Intent(mContext, MyOrderActivity.class);
                      intent.putExtra("flag", 3);
                      startActivity(intent);
                      AnimUtil.pushLeftInAndOut(PaymentActivity.this);
                    }
                    finish();
                    break;
                }
              }
            });
      } else {
        DialogUtil.showDialog(mContext, "确认要离开收银台？", "下单后15分钟未支付成功，订单将被取消，请尽快完成支付。", "继续支付", "确认离开",
            0,
            new View.OnClickListener() {
              @Override public void onClick(View v) {
                switch (v.getId()) {
                  case R.id.dialog_cancel:
                    if (intoFlag == 0 || intoFlag == 2) {
                      Intent resultIntent =
                          new Intent(mContext, MyAllOrderActivity.class);
                      mContext.startActivity(resultIntent);
                      AnimUtil.pushLeftInAndOut(PaymentActivity.this);
                    }  else if (intoFlag == 3){
                      Intent intent = new Intent(mContext, MyOrderActivity.class);
                      intent.putExtra("flag", 3);
                      startActivity(intent);
                      AnimUtil.pushLeftInAndOut(PaymentActivity.this);
                    }
                    finish();
                    break;
                }
              }
            });
      }
      flag = true;
    } else {
      flag = super.onKeyDown(keyCode, event);
    }
    return flag;
  }


}
