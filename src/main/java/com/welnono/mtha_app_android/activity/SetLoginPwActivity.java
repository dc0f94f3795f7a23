/*
 * Lets a user set a login password for the account held in the "identity.xml" preferences and
 * sends it to the server. onCreate reads userId, userName and token from those preferences and
 * shows the name. A submit click checks the password field and, if every check passes, sends a GET
 * request built from those values. The xUtils callback hands the reply to progressSetPWData, which
 * parses it and posts a Message to the handler. The handler saves the login count, password and
 * token and opens LoginSuccessActivity, or it shows the server's message; the pw and newToken
 * fields carry values from the click and the parse step to the handler.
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
import android.widget.ImageView;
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
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.utils.T;

import org.json.JSONException;
import org.json.JSONObject;

public class SetLoginPwActivity extends Activity implements View.OnClickListener {
	/**
	 * Message codes for the handler; SUCCESS is also the request code passed to requestDataByGet.
	 */
	private static final int SUCCESS = 1;
	private static final int FAIL = 2;
	private ImageView tv_setLoginPwActivity_back;
	private EditText et_loginName;
	private EditText et_loginPw;
	private Button btn_submit;
	private String userId;
	private String userName;
	private String token;
	/**
	 * Password taken at submit time, kept so the handler can save the same value once the server
	 * accepts it.
	 */
	private String pw;
	/**
	 * Set by progressSetPWData just before it posts SUCCESS, so the handler reads the token from
	 * that response.
	 */
	private String newToken;
	private SharedPreferences sp;
	private LinearLayout ll_setloginpw;
	private TextView tv_phoneBuy;

	/**
	 * Built during construction on the main thread, so the no-argument Handler is bound to the
	 * main looper and handleMessage may start activities even though the reply comes through a
	 * network callback.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SUCCESS) {
				// For SUCCESS, obj holds the loginCount that progressSetPWData boxed from an int.
				Integer loginCount = (Integer) msg.obj;
				SharedPreferences.Editor edit = sp.edit();
				edit.putInt("loginCount", loginCount);
				edit.putString("pw", pw);
				edit.putString("token", newToken);
				// commit writes synchronously, so the count, password and token are stored before
				// the next screen starts.
				edit.commit();
				Intent intent = new Intent(SetLoginPwActivity.this,
						LoginSuccessActivity.class);
				startActivity(intent);
			} else {
				String resultMessage = (String) msg.obj;
				T.showLong(SetLoginPwActivity.this, resultMessage);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_login_pw);
		BaseApplication myApplication = BaseApplication.getInstance();
		myApplication.addActivity(this);
		initViews();
		sp = getSharedPreferences("identity.xml", MODE_PRIVATE);
		// With nothing stored, the defaults "0" and empty strings still go into the request built
		// on submit.
		userId = sp.getString("userId", "0");
		userName = sp.getString("userName", "");
		token = sp.getString("token", "");
		et_loginName.setText(userName);
		btn_submit.setOnClickListener(this);
		tv_setLoginPwActivity_back.setOnClickListener(this);
		ll_setloginpw.setOnClickListener(this);
		tv_phoneBuy.setOnClickListener(this);
	}

	private void initViews() {
		tv_setLoginPwActivity_back = (ImageView) findViewById(R.id.tv_back_setloginpw);
		et_loginName = (EditText) findViewById(R.id.et_loginName);
		et_loginPw = (EditText) findViewById(R.id.et_loginPw);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		ll_setloginpw = (LinearLayout) findViewById(R.id.ll_setloginpw);
		tv_phoneBuy = (TextView) findViewById(R.id.tv_phoneBuy);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_submit:
			// Trimmed, so surrounding spaces never count toward the 6 to 16 length range checked
			// below.
			pw = et_loginPw.getText().toString().trim();
			// 1.非空判断
			if (TextUtils.isEmpty(pw) || "null".equals(pw)) {
				Toast.makeText(this, "密码不能为空，请重新设置！", Toast.LENGTH_LONG).show();
			} else if (pw.length() < 6) {// 2.密码是否大于6位数判断
				Toast.makeText(this, "您设置的密码不足6位，请重新设置！", Toast.LENGTH_LONG).show();
			} else if (pw.length() > 16) {// 3.密码是否大于16位
				Toast.makeText(this, "您设置的密码超过16位，请重新设置！", Toast.LENGTH_LONG).show();
			} else {
				if (StringUtil.isNumeric(pw)) {// 4.密码是否包含字符
					Toast.makeText(this, "您设置的密码不包含字母，请重新设置！", Toast.LENGTH_LONG).show();
				} else {
					// Stays true only if isCharacter accepts every single character; the first
					// rejected character ends the loop with false. The length checks above
					// guarantee at least six characters here.
					boolean character = true;
					for (int i = 0; i < pw.length(); i++) {
						char c = pw.charAt(i);
						character = StringUtil.isCharacter("" + c);
						if (!character) {
							break;
						}
					}
					if (character) {
						Toast.makeText(this, "您设置的密码不包含数字，请重新设置！", Toast.LENGTH_LONG).show();
					} else {
						// The two lookaheads reject an all-digit and an all-letter string, and the
						// body allows only ASCII letters and digits, six or more; the upper limit
						// of 16 comes from the earlier check. For example "abc123" passes, while
						// "abc12!" fails on the '!' and gets the message below.
						if (pw.matches("(?!^[0-9]*$)(?!^[a-zA-Z]*$)^([a-zA-Z0-9]{6,})$")) {
							// userId goes out twice, as memberId and as userId, next to the name
							// and token read in onCreate.
							String params = "memberId=" + userId + "&userAccount=" + userName
									+ "&passWord=" + pw + "&token=" + token + "&userId=" + userId;
							requestDataByGet(Url.BASEURL + Url.SETPWURL + params, SUCCESS);
						} else {
							T.showLong(this, "密码必须包含数字和字母！");
						}
					}
				}
			}
			break;
		case R.id.tv_phoneBuy:
			DiolagUtil.showConfirmDiolag(this, "010-55500000");
			break;
		case R.id.ll_setloginpw:
			// Tapping the background layout hides the keyboard, using the password field's window
			// token.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_loginPw.getWindowToken(),
					InputMethodManager.RESULT_UNCHANGED_SHOWN);
			break;
		case R.id.tv_back_setloginpw:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Sends an asynchronous GET; requestCode picks how a successful body is handled, and only
	 * SUCCESS is routed, to progressSetPWData. A transport failure shows a fixed toast and posts
	 * nothing to the handler.
	 */
	public void requestDataByGet(String url, final int requestCode) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, null,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						T.showLong(SetLoginPwActivity.this, "后台数据解析失败！");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.i(responseInfo.result);
						switch (requestCode) {
						case SUCCESS:
							progressSetPWData(responseInfo.result);
							break;

						default:
							break;
						}
					}
				});
	}

	/**
	 * Needs success, resultCode and resultMessage at the top level, and on success a result object
	 * with loginCount and token. A missing key throws JSONException, which is only printed, so no
	 * message is posted and the screen stays as it is.
	 */
	public void progressSetPWData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean isSuccess = jsonObject.getBoolean("success");
			// The value is discarded, but the call still requires the key to be present.
			jsonObject.getString("resultCode");
			String resultMessage = jsonObject.getString("resultMessage");
			Message message = Message.obtain();
			if (isSuccess) {
				message.what = SUCCESS;
				JSONObject jsonObj = jsonObject.getJSONObject("result");
				int loginCount = jsonObj.getInt("loginCount");
				// Assigned before sendMessage, so the handler, which runs later, sees this token.
				newToken = jsonObj.getString("token");
				message.obj = loginCount;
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
