/*
 * Sets a new password entered twice and, once the server accepts it, stores the returned member
 * profile and opens LoginActivity. A finish click trims both fields and runs them through a chain
 * of checks: non-empty, length 6 to 16, not numeric, not made only of characters isCharacter
 * accepts, equal to each other, and matching a letters-and-digits pattern. A pair that passes
 * triggers a GET with the userId from the "identity.xml" preferences. processData parses the reply
 * into a LoginMember or the server's message and posts it to the handler, which applies it on the
 * main thread.
 */
package com.welnono.mtha_app_android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseApplication;
import com.welnono.mtha_app_android.bean.LoginMember;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.utils.T;

import org.json.JSONException;
import org.json.JSONObject;

public class SetNewPwActivity extends Activity implements View.OnClickListener {
	private static final int SUCCESS = 1;
	private static final int FAIL = 2;
	private EditText et_newPw;
	private EditText et_reNewPw;
	private Button btn_finish;
	private LinearLayout ll_setnewpw_activity;
	private String newPw;
	private String reNewPw;
	private boolean isPw;
	private SharedPreferences sp;
	/**
	 * Kept from onCreate so the handler can call delete on it after a successful change.
	 */
	private BaseApplication myApplication;
	private TextView tv_phoneBuy;

	/**
	 * Built on the main thread during construction, so messages posted from processData are
	 * handled on the main looper.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SUCCESS) {
				// For SUCCESS, obj is the LoginMember that GsonUtil built in processData.
				LoginMember loginMember = (LoginMember) msg.obj;
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("levelDiscount", loginMember.getLevelDiscount());
				edit.putInt("loginCount", loginMember.getLoginCount());
				edit.putString("memberConsumeAccount", loginMember.getMemberConsumeAccount());
				edit.putString("memberIntegral", loginMember.getMemberIntegral());
				edit.putString("userAccount", loginMember.getUserAccount());
				edit.putString("userClubAge", loginMember.getUserClubAge());
				edit.putString("userId", loginMember.getUserId());
				edit.putString("userLevel", loginMember.getUserLevel());
				edit.putString("token", loginMember.getToken());
				// The stored password is set to an empty string, not to the new value.
				edit.putString("pw", "");
				edit.commit();
				// Runs after the profile is committed and before LoginActivity is started.
				myApplication.delete();
				Intent intent = new Intent(SetNewPwActivity.this, LoginActivity.class);
				startActivity(intent);
			} else if (msg.what == FAIL) {
				String resultMessage = (String) msg.obj;
				T.showLong(SetNewPwActivity.this, resultMessage);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_new_pw);
		myApplication = BaseApplication.getInstance();
		myApplication.addActivity(this);
		initViews();
		sp = getSharedPreferences("identity.xml", MODE_PRIVATE);
		btn_finish.setOnClickListener(this);
		ll_setnewpw_activity.setOnClickListener(this);
		tv_phoneBuy.setOnClickListener(this);
	}

	private void initViews() {
		et_newPw = (EditText) findViewById(R.id.et_newPw);
		et_reNewPw = (EditText) findViewById(R.id.et_reNewPw);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		ll_setnewpw_activity = (LinearLayout) findViewById(R.id.ll_setnewpw_activity);
		tv_phoneBuy = (TextView) findViewById(R.id.tv_phoneBuy);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_phoneBuy:
			DiolagUtil.showConfirmDiolag(this, "010-55500000");
			break;
		case R.id.ll_setnewpw_activity:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_newPw.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
			break;
		case R.id.btn_finish:
			newPw = et_newPw.getText().toString().trim();
			reNewPw = et_reNewPw.getText().toString().trim();
			// Both fields are checked; either one empty or holding the literal text null stops the
			// submission.
			if (TextUtils.isEmpty(newPw) || TextUtils.isEmpty(reNewPw) || "null".equals(newPw) || "null".equals(reNewPw)) {
				Toast.makeText(this, "密码不能为空，请重新设置！", Toast.LENGTH_LONG).show();
			} else if (newPw.length() < 6 || reNewPw.length() < 6) {// 2.密码是否大于6位数判断
				Toast.makeText(this, "您设置的密码不足6位，请重新设置！", Toast.LENGTH_LONG).show();
			} else if (newPw.length() > 16 || reNewPw.length() > 16) {// 3.密码是否大于16位
				Toast.makeText(this, "您设置的密码超过16位，请重新设置！", Toast.LENGTH_LONG).show();
			} else {
				// Each rule is applied to both entries, so whichever field breaks it gets the same
				// message.
				if (StringUtil.isNumeric(newPw) || StringUtil.isNumeric(reNewPw)) {// 4.密码是否包含字符
					Toast.makeText(this, "您设置的密码不包含字母，请重新设置！", Toast.LENGTH_LONG).show();
				} else {
					// Each flag ends true only if isCharacter accepts every character of its
					// field; the first rejected character breaks out with false.
					boolean character1 = true;
					boolean character2 = true;
					for (int i = 0; i < newPw.length(); i++) {
						char c = newPw.charAt(i);
						character1 = StringUtil.isCharacter("" + c);
						if (character1) {
							continue;
						} else {
							break;
						}
					}
					for (int i = 0; i < reNewPw.length(); i++) {
						char c = reNewPw.charAt(i);
						character2 = StringUtil.isCharacter("" + c);
						if (character2) {
							continue;
						} else {
							break;
						}
					}
					// If either field is made only of accepted characters, submission stops. For
					// example, "abcdef" and "abc123" leave character1 true and show this toast;
					// the equality and pattern checks follow only when both flags are false.
					if (character1 || character2) {
						Toast.makeText(this, "您设置的密码不包含数字，请重新设置！", Toast.LENGTH_LONG).show();
					} else {
						// 6.两次输入的密码是否一致判断
						if (newPw.equals(reNewPw)) {
							// 7.密码至少包含数字和字母的6~16位数密码
							if (newPw.matches("(?!^[0-9]*$)(?!^[a-zA-Z]*$)^([a-zA-Z0-9]{6,})$")) {
								// An empty default userId is used when none is stored; only newPw
								// goes into the request, since both entries are equal at this
								// point.
								String userId = sp.getString("userId", "");
								String params = "memberId=" + userId + "&password=" + newPw + "&userId=" + userId;
								// The literal 1 equals SUCCESS and is the only code that onSuccess
								// routes to processData.
								requestDataByGet(Url.BASEURL + Url.SETNEWPWURL + params, 1);
							} else {
								// Reached when a character outside ASCII letters and digits is
								// present, for example "abc12!".
								T.showLong(this, "密码必须包含数字和字母！");
							}
						} else {
							Toast.makeText(this, "两次密码不一致，请重新设置！", Toast.LENGTH_LONG).show();
						}
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Sends an asynchronous GET; a transport failure shows a fixed toast and posts nothing to the
	 * handler.
	 */
	public void requestDataByGet(String url, final int requestCode) {
		HttpUtils httpUtils = new HttpUtils();

		httpUtils.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				T.showLong(SetNewPwActivity.this, "后台数据解析失败！");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.i(responseInfo.result);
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
	 * Needs success, resultCode and resultMessage at the top level, and a result object when
	 * success is true. A JSONException is only printed, so no message is posted and the screen
	 * stays unchanged.
	 */
	private void processData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean isSuccess = jsonObject.getBoolean("success");
			// The value is discarded, but the key must be present or parsing stops here.
			jsonObject.getString("resultCode");
			String resultMessage = jsonObject.getString("resultMessage");
			Message message = Message.obtain();
			if (isSuccess) {
				message.what = SUCCESS;
				JSONObject jsonObj = jsonObject.getJSONObject("result");
				// The whole result object is mapped to LoginMember; its getters supply the
				// preference values written in the handler.
				LoginMember loginMember = GsonUtil.json2Bean(jsonObj.toString(), LoginMember.class);
				message.obj = loginMember;
			} else {
				message.what = FAIL;
				message.obj = resultMessage;
			}
			handler.sendMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
