/*
 * Receives the WeChat SDK's callbacks and turns a payment result into app actions. initData
 * creates the API object and hands it the launching intent, and onNewIntent does the same when
 * this instance is reused, so both paths end in onResp. For response type 5, code 0 broadcasts
 * success and closes the screen. Codes -1 and -2 show a toast, broadcast failure, open the order
 * list and close. Any other code shows a dialog with the error text and code, and the screen stays
 * open.
 */
package com.welnono.mtha_app_android.wxapi;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Toast;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.mine.ui.order.MyAllOrderActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

//微信支付界面
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";
    private IWXAPI api; 
	
	@Override
	protected void initView() {
		setContentViewRes(R.layout.activity_pay_result);
	}

	@Override
	protected void initData() {
		setTitleMsg("支付结果");
		_baseRight_text.setText("返回首页");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // handleIntent parses the intent and dispatches to this handler's onReq or onResp.
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Replacing the stored intent makes later getIntent calls return this new intent rather
		// than the one that first launched the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		
		// 5: pay-by-WeChat command
		if(resp.getType()==5){
			System.out.println("resp.errCode的结果："+resp.errCode);
			if(resp.errCode == 0){
				Intent intent = new Intent("wx_receive_price");
				// Setting the package limits delivery of the broadcast to receivers inside this
				// app.
				intent.setPackage(mContext.getPackageName());
				intent.putExtra("wx_success", true);
				mContext.sendBroadcast(intent);
				finish();
			}else if(resp.errCode == -1){
				Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent("wx_receive_price");
				intent.setPackage(mContext.getPackageName());
				intent.putExtra("wx_success", false);
				mContext.sendBroadcast(intent);
				Intent intent1 = new Intent(mContext, MyAllOrderActivity.class);
				mContext.startActivity(intent1);
				finish();
			}else if(resp.errCode == -2){
				Toast.makeText(mContext, "支付取消", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent("wx_receive_price");
				intent.setPackage(mContext.getPackageName());
				intent.putExtra("wx_success", false);
				mContext.sendBroadcast(intent);
				Intent intent1 = new Intent(mContext, MyAllOrderActivity.class);
				mContext.startActivity(intent1);
				finish();
			}else{
				// No finish here, so the result screen stays behind the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.app_tip);
				builder.setMessage(getString(R.string.pay_result_callback_msg, resp.errStr +";code=" + String.valueOf(resp.errCode)));
				AlertDialog alert = builder.create();
				alert.setCanceledOnTouchOutside(true);
				alert.show();
			}
		}
	}

}
