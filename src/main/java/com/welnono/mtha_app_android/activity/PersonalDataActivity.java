/*
 * Loads, shows and saves the signed-in user's profile, and lets the user pick a new head photo.
 * Setup reads userId, token and memberCode from the "identity.xml" preferences and fetches the
 * profile with a GET. The handler then fills the fields and records their trimmed text as a
 * baseline. Leaving by the back button or back key compares the fields and the photo URL in
 * photoUrl against that baseline, and shows an edit prompt unless nothing changed. Saving posts
 * every field as one JSON query parameter, then refreshes the baseline and fetches again. A photo
 * goes from camera or gallery to a crop step and then to PostPhotoActivity.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseApplication;
import com.welnono.mtha_app_android.base.ImageLoaderOptions;
import com.welnono.mtha_app_android.bean.PersonInfo;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.util.ActivityUtil;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalDataActivity extends BaseActivity implements OnClickListener {

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them together with
	 * the literal 11 used by the nationality picker, so all of these values must stay distinct.
	 */
	private static final int PHOTO_REQUEST_GALLERY = 111;
	private static final int PHOTO_REQUEST_CUT = 112;
	private static final int RESULT_CAMERA_ONLY = 100; // 仅拍照
	/**
	 * File URI the camera writes its full-size capture into; set in setupView before any capture
	 * can start.
	 */
	private Uri imageUri;
	/**
	 * File URI the crop activity writes its output into; onActivityResult later reads the bitmap
	 * back from its path.
	 */
	private Uri imageCropUri;
	private ImageView iv_persondata_photo;
	private PersonInfo personInfo;
	/**
	 * Message.what codes for the handler: SUCCESS and FAIL come from the profile load,
	 * SUCCESS_SAVE and FAIL_SAVE from the save request.
	 */
	private static final int SUCCESS = 1;
	private static final int FAIL = 2;
	private static final int SUCCESS_SAVE = 3;
	private static final int FAIL_SAVE = 4;
	private static final int RESULT_CAMERA_CROP_PATH_RESULT = 301;
	private TextView tv_persondata_save;
	private SharedPreferences sp;
	private String userId;
	private String token;
	private LinearLayout iv_personinfo_address;
	private EditText et_personinfo_numcard;
	private EditText et_personinfo_sex;
	private EditText et_personinfo_phone;
	private EditText et_personinfo_eamil;
	private EditText et_personinfo_firmname;
	private EditText et_personinfo_work;
	private EditText et_personinfo_bir;
	private LinearLayout iv_personinfo_pw;
	private ImageView iv_persondata_back;
	private String memberCode;
	private LinearLayout ll_sex;
	private LinearLayout ll_photo;
	private PopupWindow popupWindow;
	private TextView et_personinfo_nation;
	private LinearLayout ll_nation;
	private LinearLayout iv_personinfo_airport;
	private EditText et_personinfo_name;
	/**
	 * The fields from sex_local to name hold the baseline, the trimmed field text taken after a
	 * load or a successful save. Both back checks compare against them, and until the first load
	 * they are null, so equals fails and back shows the edit prompt.
	 */
	private String sex_local;
	private String phone;
	private String email;
	private String firmname;
	private String work;
	private String bir;
	private String nation;
	private String name;

	@Override
	public void setContent() {
		setContentView(R.layout.activity_personal_data);
	}

	@Override
	public void setupView() {

		initView();
		initListener();

		// Each of the three keys falls back to an empty string when absent, and the profile URL is
		// built from userId and token.
		sp = getSharedPreferences("identity.xml", MODE_PRIVATE);
		userId = sp.getString("userId", "");
		token = sp.getString("token", "");
		memberCode = sp.getString("memberCode", "");
		// 设置请求数据
		requestDataByGet(Url.BASEURL + Url.PERFECTINFO + userId + "&token=" + token + "&userId=" + userId,
				1);
		// This dialog is dismissed in the SUCCESS and FAIL branches of the handler, or on a
		// network failure.
		DiolagUtil.diolagShow(context);

		// 拍照保存的地址
		String path = getSDCardPath();
		// The camera and crop files have fixed names, so each new capture or crop overwrites the
		// previous one.
		File file = new File(path + "/temp.jpg");
		imageUri = Uri.fromFile(file);

		File cropFile = new File(getSDCardPath() + "/temp_crop.jpg");
		imageCropUri = Uri.fromFile(cropFile);
	}

	/**
	 * Every registered view sends its click to onClick(View), which dispatches on the view id.
	 */
	private void initListener() {
		iv_persondata_back.setOnClickListener(this);
		iv_personinfo_address.setOnClickListener(this);
		iv_personinfo_pw.setOnClickListener(this);
		tv_persondata_save.setOnClickListener(this);
		et_personinfo_sex.setOnClickListener(this);
		et_personinfo_bir.setOnClickListener(this);
		et_personinfo_nation.setOnClickListener(this);
		ll_nation.setOnClickListener(this);
		iv_personinfo_airport.setOnClickListener(this);
		ll_photo.setOnClickListener(this);
		et_personinfo_name.setOnClickListener(this);
	}

	/**
	 * The get* lookups must run before initListener and before the handler writes into these
	 * views.
	 */
	protected void initView() {

		ll_sex = getLinearLayout(R.id.ll_sex);
		iv_persondata_back = getImageView(R.id.iv_persondata_back);
		iv_personinfo_address = getLinearLayout(R.id.iv_personinfo_address);
		iv_personinfo_pw = getLinearLayout(R.id.iv_personinfo_pw);
		tv_persondata_save = getTextView(R.id.tv_persondata_save);
		et_personinfo_numcard = getEditText(R.id.et_personinfo_numcard);
		et_personinfo_sex = getEditText(R.id.et_personinfo_sex);
		et_personinfo_phone = getEditText(R.id.et_personinfo_phone);
		et_personinfo_eamil = getEditText(R.id.et_personinfo_eamil);
		et_personinfo_firmname = getEditText(R.id.et_personinfo_firmname);
		et_personinfo_work = getEditText(R.id.et_personinfo_work);
		et_personinfo_bir = getEditText(R.id.et_personinfo_bir);
		et_personinfo_nation = getTextView(R.id.et_personinfo_nation);
		ll_nation = getLinearLayout(R.id.ll_nation);
		iv_personinfo_airport = getLinearLayout(R.id.iv_personinfo_airport);
		ll_photo = getLinearLayout(R.id.ll_photo);
		iv_persondata_photo = getImageView(R.id.iv_persondata_photo);
		et_personinfo_name=getEditText(R.id.et_personinfo_name);

	}

	@Override
	public void setModel() {

	}

	@Override
	public boolean getIntentValue() {

		// No intent extras are read, and the result is always true.
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_persondata_back: // 返回
			// Back button path: each field's text is read and trimmed so it can be compared with
			// the trimmed baseline.
			String sex_gk = et_personinfo_sex.getText().toString().trim();
			String phone_gk = et_personinfo_phone.getText().toString().trim();
			String email_gk = et_personinfo_eamil.getText().toString().trim();
			String firmname_gk = et_personinfo_firmname.getText().toString().trim();
			String work_gk = et_personinfo_work.getText().toString().trim();
			String bir_gk = et_personinfo_bir.getText().toString().trim();
			String nation_gk = et_personinfo_nation.getText().toString().trim();
			String name_gk = et_personinfo_name.getText().toString().trim();

			// The photo is checked first. If the server photo (null taken as "") differs from
			// photoUrl, for example "" on the server against a newly set URL, the prompt shows at
			// once and the field checks are skipped.
			if (personInfo != null) {
				String userHeadPhoto = personInfo.getUserHeadPhoto();
				if (userHeadPhoto == null || "".equals(userHeadPhoto)) {
					userHeadPhoto = "";
				}
				if (!userHeadPhoto.equals(photoUrl)) {
					DiolagUtil.showPersonEditDiolag(context, this);
					break;
				}

			}
	
			if(TextUtils.isEmpty(name_gk)||name_gk==null){
				name_gk = "";
			}
			if (TextUtils.isEmpty(sex_gk)||sex_gk==null) {
				sex_gk = "";
			}
		
			if(TextUtils.isEmpty(phone_gk)||phone_gk==null){
				phone_gk = "";
			}
			if(TextUtils.isEmpty(email_gk)||email_gk==null){
				email_gk = "";
			}
		
			if(TextUtils.isEmpty(firmname_gk)||firmname_gk==null){
				firmname_gk = "";
			}
			
			if(TextUtils.isEmpty(work_gk)||work_gk==null){
				work_gk = "";
			}
			
			if(TextUtils.isEmpty(bir_gk)||bir_gk==null){
				bir_gk = "";
			}
			if(TextUtils.isEmpty(nation_gk)||nation_gk==null){
				nation_gk = "";
			}
		// Leaving without a prompt needs all eight fields to equal their baseline. If only the
		// phone was edited, for example, the prompt is shown.
		if(sex_gk.equals(sex_local)&&phone_gk.equals(phone)&&email_gk.equals(email)&&firmname_gk.equals(firmname)
				&&work_gk.equals(work)&&bir_gk.equals(bir)&&nation_gk.equals(nation)&&name_gk.equals(name)){
			
			// photoUrl is cleared before leaving, so the next screen that reads it starts empty.
			photoUrl="";
			BaseApplication.getInstance();
			// Finishes the last and the second-to-last entries of unDestroyActivityList; with
			// fewer than two entries the second get throws IndexOutOfBoundsException.
			BaseApplication.unDestroyActivityList
					.get(BaseApplication.unDestroyActivityList.size() - 1).finish();
			BaseApplication.unDestroyActivityList
			.get(BaseApplication.unDestroyActivityList.size() - 2).finish();
			Intent intent = new Intent(context, NewHomeActivity.class);
			intent.putExtra("integrationType", "4");
			startActivity(intent);
		}else{
			DiolagUtil.showPersonEditDiolag(context, this);
		}
			
			break;
		case R.id.tv_persondata_save: // 保存数据
			// The phone must be exactly 11 characters, counted without trimming, so a 10-digit
			// entry or one with a trailing space is rejected before any request.
			String personphone = et_personinfo_phone.getText().toString();
			if ("".equals(personphone) || personphone.length() != 11) {
				T.showLong(context, "手机号格式不正确!");
				break;
			}
			// Email is optional and is validated only when something was typed.
			String email = et_personinfo_eamil.getText().toString().trim();
			boolean email1 = ActivityUtil.isEmail(email);
			if (!TextUtils.isEmpty(email)) {
				if (!email1) {
					T.showLong(context, "邮箱格式不正确!");
					break;
				}
			}
			// The progress dialog shown here is dismissed by the FAIL_SAVE or SUCCESS_SAVE branch,
			// or by the request's onFailure.
			DiolagUtil.diolagShow(context);
			requestSaveData("");
			break;
		case R.id.ll_photo:
			// 选择头像来源
			initPopuplWindow();
			// The popup is rebuilt on each tap, because each of its buttons sets popupWindow to
			// null after dismissing it.
			popupWindow.showAtLocation(ll_photo, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.et_personinfo_sex: // 性别选择
			DiolagUtil.selectSexDiolag(et_personinfo_sex, context);
			break;
		case R.id.iv_personinfo_address: // 收件地址链接
			Intent intent = new Intent(this, AdressMangerActvity.class);
			startActivity(intent);
			break;
		case R.id.iv_personinfo_airport: // 登机信息跳转
			Intent intent_air = new Intent(this, AirportManagerActivity.class);
			intent_air.putExtra("flag", "1");
			startActivity(intent_air);
			break;
		case R.id.iv_personinfo_pw:
			Intent intent1 = new Intent(this, GetIdentityCodeActivityTwo.class);
			// The stored login name from preferences, not the phone field, is passed on as the
			// "phone" extra.
			String phone = sp.getString("userName", "");
			intent1.putExtra("phone", phone);
			startActivity(intent1);
			break;
		case R.id.et_personinfo_bir: // 出生日期选择
			DiolagUtil.selectBirthDiolag(et_personinfo_bir, context);
			break;

		case R.id.et_personinfo_nation: // 国籍选择
			Intent nationIntent = new Intent(this, NationActivity.class);
			nationIntent.putExtra("nation", et_personinfo_nation.getText().toString().trim());
			// Request code 11 is matched in onActivityResult, which copies the "nation" result
			// extra back into this field.
			startActivityForResult(nationIntent, 11);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back button check, but the photo comparison is part of one combined
		// condition instead of a separate first step.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String sex_gk = et_personinfo_sex.getText().toString().trim();
			String phone_gk = et_personinfo_phone.getText().toString().trim();
			String email_gk = et_personinfo_eamil.getText().toString().trim();
			String firmname_gk = et_personinfo_firmname.getText().toString().trim();
			String work_gk = et_personinfo_work.getText().toString().trim();
			String bir_gk = et_personinfo_bir.getText().toString().trim();
			String nation_gk = et_personinfo_nation.getText().toString().trim();
			String name_gk = et_personinfo_name.getText().toString().trim();
			
				if(TextUtils.isEmpty(name_gk)||name_gk==null){
					name_gk = "";
				}
				if (TextUtils.isEmpty(sex_gk)||sex_gk==null) {
					sex_gk = "";
				}
			
				if(TextUtils.isEmpty(phone_gk)||phone_gk==null){
					phone_gk = "";
				}
				if(TextUtils.isEmpty(email_gk)||email_gk==null){
					email_gk = "";
				}
			
				if(TextUtils.isEmpty(firmname_gk)||firmname_gk==null){
					firmname_gk = "";
				}
				
				if(TextUtils.isEmpty(work_gk)||work_gk==null){
					work_gk = "";
				}
				
				if(TextUtils.isEmpty(bir_gk)||bir_gk==null){
					bir_gk = "";
				}
				if(TextUtils.isEmpty(nation_gk)||nation_gk==null){
					nation_gk = "";
				}
				// Before the profile loads, userHeadPhoto stays equal to photoUrl, so only the
				// fields decide. After it loads, the server's photo URL is compared with photoUrl.
				String userHeadPhoto = photoUrl;// 本地
				if (personInfo != null) {
					userHeadPhoto = personInfo.getUserHeadPhoto();
					if (userHeadPhoto == null || "".equals(userHeadPhoto)) {
						userHeadPhoto = "";
					}
				}
				if(name_gk.equals(name)&&sex_gk.equals(sex_local)&&phone_gk.equals(phone)&&email_gk.equals(email)&&firmname_gk.equals(firmname)
						&&work_gk.equals(work)&&bir_gk.equals(bir)&&nation_gk.equals(nation)&&userHeadPhoto.equals(photoUrl)){
					
					photoUrl="";
					BaseApplication.getInstance();
					BaseApplication.unDestroyActivityList
							.get(BaseApplication.unDestroyActivityList.size() - 1).finish();
					BaseApplication.unDestroyActivityList
					.get(BaseApplication.unDestroyActivityList.size() - 2).finish();
					Intent intent = new Intent(context, NewHomeActivity.class);
					intent.putExtra("integrationType", "4");
					startActivity(intent);
				}else{
					DiolagUtil.showPersonEditDiolag(context, this);
					// Returning true consumes the key, so the activity stays open while the prompt
					// is shown.
					return true;
				}
		}
		// The default back handling still runs after the finish calls.
		return super.onKeyDown(keyCode, event);
	}

	// 保存数据
	private void requestSaveData(String search) {
		// Builds the save payload from the current field text, not from the baseline, and posts
		// it; the reply goes to processSaveData.
		HttpUtils httpUtils = new HttpUtils();
		// Responses may be served from the HTTP cache for up to 1000 ms.
		httpUtils.configCurrentHttpCacheExpiry(1000 * 1);
		RequestParams params = new RequestParams();
		JSONObject memberParms = new JSONObject();
		String personcode = et_personinfo_numcard.getText().toString(); // 会员Code
		String personsex = et_personinfo_sex.getText().toString(); // 性别
		// The gender label becomes the server code: "女" maps to "0", and anything else, empty text
		// included, maps to "1". This is the reverse of the mapping in the handler's SUCCESS
		// branch.
		if ("女".equals(personsex)) {
			personsex = "0";
		} else {
			personsex = "1";
		}
		String personphone = et_personinfo_phone.getText().toString(); // 手机号
		String phoneemail = et_personinfo_eamil.getText().toString(); // 邮箱
		String company = et_personinfo_firmname.getText().toString(); // 公司
		String phonework = et_personinfo_work.getText().toString(); // 职业
		String phonebir = et_personinfo_bir.getText().toString(); // 生日
		String personnation = et_personinfo_nation.getText().toString();
		String namegk = et_personinfo_name.getText().toString();

		try {
			// These fields are URL-decoded before sending. A '+' typed by the user is kept, and
			// "%41" becomes "A".
			namegk = URLDecoder.decode(namegk.replace("+", "%2B"), "UTF-8").toString();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// 按UTF-8进行URL解码

		try {
			// Each decode is wrapped on its own, so a malformed escape in one field leaves that
			// field raw without stopping the others.
			personnation = URLDecoder.decode(personnation.replace("+", "%2B"), "UTF-8").toString();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			phonework = URLDecoder.decode(phonework.replace("+", "%2B"), "UTF-8").toString();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			company = URLDecoder.decode(company.replace("+", "%2B"), "UTF-8").toString();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			// personsex is already "0" or "1" here, so decoding leaves it unchanged.
			personsex = URLDecoder.decode(personsex.toString(), "UTF-8").toString();
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		try {
			// memberId and userId both carry the stored userId, and userAccount carries the member
			// number field.
			memberParms.put("memberCode", memberCode);
			memberParms.put("memberId", userId);
			memberParms.put("userId", userId);
			memberParms.put("userAccount", personcode);
			memberParms.put("userGender", personsex);
			memberParms.put("userPhone", personphone);
			memberParms.put("userEmail", phoneemail);
			memberParms.put("userCompany", company);
			memberParms.put("userJob", phonework);
			memberParms.put("userBirthday", phonebir);
			memberParms.put("nationality", personnation);
			memberParms.put("token", token);
			memberParms.put("userHeadPhoto", photoUrl);
			memberParms.put("userName", namegk);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 设定上传参数
		params.addQueryStringParameter("memberParms", memberParms.toString());
		// Although the method is POST, the JSON travels as the query string parameter memberParms.
		httpUtils.send(HttpMethod.POST, Url.BASEURL + Url.SAVEPERSONINFO, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.i("数据解析失败");
				DiolagUtil.diolagDismiss();
				T.showLong(PersonalDataActivity.this, "保存数据失败!");

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.i(responseInfo.result);
				processSaveData(responseInfo.result);

			}
		});
	}

	/**
	 * Turns the save reply into a handler message carrying resultMessage. If "success",
	 * "resultCode" or "resultMessage" is missing, the JSONException is caught and no message is
	 * sent.
	 */
	private void processSaveData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean isSuccess = jsonObject.getBoolean("success");
			jsonObject.getString("resultCode");
			String resultMessage = jsonObject.getString("resultMessage");
			Message message = Message.obtain();
			if (isSuccess) {
				message.what = SUCCESS_SAVE;
			} else {
				message.what = FAIL_SAVE;
			}
			message.obj = resultMessage;

			handler.sendMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * get请求数据
	 * 
	 * @param url
	 *            请求地址
	 * @param requestCode
	 *            请求code
	 */
	public void requestDataByGet(String url, final int requestCode) {
		// Cache expiry 0 makes each GET go to the server, so a re-fetch after saving sees the new
		// data.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0 * 1);// 不使用缓存
		httpUtils.send(HttpMethod.GET, url, null, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				DiolagUtil.diolagDismiss();
				T.showLong(PersonalDataActivity.this, "后台数据解析失败！");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.i(responseInfo.result);
				// Only requestCode 1 (the profile load) is handled, and other codes are ignored.
				switch (requestCode) {
				case 1:
					processPersonData(responseInfo.result);
					break;

				}
			}
		});
	}

	/**
	 * Parses the profile reply. On success it stores personInfo in the field before posting, so
	 * the back checks can already see it, and it sends the same object in message.obj.
	 */
	private void processPersonData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean isSuccess = jsonObject.getBoolean("success");
			jsonObject.getString("resultCode");
			String resultMessage = jsonObject.getString("resultMessage");
			Message message = Message.obtain();
			if (isSuccess) {
				message.what = SUCCESS;
				JSONObject jsonObj = jsonObject.getJSONObject("result");
				personInfo = GsonUtil.json2Bean(jsonObj.toString(), PersonInfo.class);
				message.obj = personInfo;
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
	 * The handler is created during field initialisation on the UI thread, so handleMessage runs
	 * there and can touch the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SUCCESS) {
				DiolagUtil.diolagDismiss();
				PersonInfo personInfo = (PersonInfo) msg.obj;
				et_personinfo_numcard.setText(personInfo.getMemberCode());
				String sex = personInfo.getUserGender();
				// Only "0" shows as "女"; any other value, null included, shows as "男".
				if ("0".equals(sex)) {
					sex = "女";
				} else {
					sex = "男";
				}
				et_personinfo_sex.setText(sex);
				et_personinfo_phone.setText(personInfo.getUserPhone());
				et_personinfo_eamil.setText(personInfo.getUserEmail());
				et_personinfo_firmname.setText(personInfo.getUserCompany());
				et_personinfo_work.setText(personInfo.getUserJob());
				et_personinfo_bir.setText(personInfo.getUserBirthday());
				et_personinfo_nation.setText(personInfo.getNationality());
				et_personinfo_name.setText(personInfo.getUserName());
				// 初始值 sex_local
				sex_local = et_personinfo_sex.getText().toString().trim();
				// The baseline is read back from the views after setText, so it matches what the
				// back checks later read; a null phone, for example, shows as empty text and is
				// stored as "".
				phone = et_personinfo_phone.getText().toString().trim();
				email = et_personinfo_eamil.getText().toString().trim();
				firmname = et_personinfo_firmname.getText().toString().trim();
				work = et_personinfo_work.getText().toString().trim();
				bir = et_personinfo_bir.getText().toString().trim();
				nation = et_personinfo_nation.getText().toString().trim();
				name = et_personinfo_name.getText().toString().trim();
				String userHeadPhoto = personInfo.getUserHeadPhoto();
				// A null or empty photo URL becomes "", and photoUrl then takes the server value,
				// so the photo comparison holds until another photo URL is stored.
				if ("".equals(userHeadPhoto) || userHeadPhoto == null) {
					userHeadPhoto = "";
				}
				photoUrl=userHeadPhoto;//返回照片
				if (!"".equals(userHeadPhoto)) {
					ImageLoader.getInstance().displayImage(userHeadPhoto, iv_persondata_photo,
							ImageLoaderOptions.options);
				}

			} else if (msg.what == FAIL) {
				DiolagUtil.diolagDismiss();
				T.showLong(context, "数据解析失败!");
			} else if (msg.what == SUCCESS_SAVE) {
				// After a save the baseline takes the saved field text, so leaving right away
				// shows no prompt.
				sex_local = et_personinfo_sex.getText().toString().trim();
				phone = et_personinfo_phone.getText().toString().trim();
				email = et_personinfo_eamil.getText().toString().trim();
				firmname = et_personinfo_firmname.getText().toString().trim();
				work = et_personinfo_work.getText().toString().trim();
				bir = et_personinfo_bir.getText().toString().trim();
				nation = et_personinfo_nation.getText().toString().trim();
				name = et_personinfo_name.getText().toString().trim();
				DiolagUtil.diolagDismiss();
				// photoUrl is cleared and then set again to the server URL when the re-fetch below
				// reaches the SUCCESS branch; the re-fetch does not open the progress dialog.
				photoUrl="";
				requestDataByGet(Url.BASEURL + Url.PERFECTINFO + userId + "&token=" + token + "&userId=" + userId,
						1);
				T.showLong(context, "保存数据成功!");
			} else if (msg.what == FAIL_SAVE) {
				DiolagUtil.diolagDismiss();
				T.showLong(context, "保存数据失败!");
			}
		}
	};

	// 相册获取图片
	private void takeXiangce() {
		// Lets any app that returns content pick an image; its URI comes back in the result
		// intent's data.
		Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
		getAlbum.setType("image/*");
		startActivityForResult(getAlbum, PHOTO_REQUEST_GALLERY);
	}

	// 相机获取图片
	private void takeCameraOnly() {
		// Asks the camera to write into imageUri rather than return a bitmap, so the result intent
		// carries no image and onActivityResult crops imageUri.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, RESULT_CAMERA_ONLY);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void cropImg(Uri uri) {
		// Requests a square 1:1 crop scaled to 700 by 700 pixels, written as JPEG into
		// imageCropUri rather than returned in the intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 700);
		intent.putExtra("outputY", 700);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageCropUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, RESULT_CAMERA_CROP_PATH_RESULT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored. Camera and gallery results go on to cropping, and the
		// crop result is shown and passed on.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case RESULT_CAMERA_ONLY:
				cropImg(imageUri);
				break;
			case PHOTO_REQUEST_GALLERY:// 相册获取
				// A gallery result with no data is dropped, so nothing is cropped.
				if (data != null)
					cropImg(data.getData());
				break;

			case RESULT_CAMERA_CROP_PATH_RESULT:
				// A null result intent is treated as an empty bundle, so the flow still runs,
				// because the cropped image is read from the file and not from the extras.
				Bundle extras = data == null ? new Bundle() : data.getExtras();
				if (extras != null) {
					try {
						Intent intent = new Intent(this, PostPhotoActivity.class);
						String path = imageCropUri.getPath();
						LogUtil.i(path + "..............");
						File cropFile = new File(path);
						imageCropUri = Uri.fromFile(cropFile);
						// The crop file is decoded into the avatar view, and PostPhotoActivity
						// gets the file path as the "path" extra. Any failure, such as a missing
						// file, is caught, so neither happens.
						if (path != null && !"".equals(path)) {
							Bitmap bitmap = BitmapFactory
									.decodeStream(getContentResolver().openInputStream(imageCropUri));
							iv_persondata_photo.setImageBitmap(bitmap);
						}
						intent.putExtra("path", path);
						startActivity(intent);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case PHOTO_REQUEST_CUT:
				// Same flow as the crop result above, but this branch reads data.getExtras()
				// directly and needs a non-null data intent.
				Bundle extras1 = data.getExtras();
				if (extras1 != null) {
					try {
						Intent intent = new Intent(this, PostPhotoActivity.class);
						String path = imageCropUri.getPath();
						File cropFile = new File(path);
						imageCropUri = Uri.fromFile(cropFile);
						if (path != null && !"".equals(path)) {
							Bitmap bitmap = BitmapFactory
									.decodeStream(getContentResolver().openInputStream(imageCropUri));
							iv_persondata_photo.setImageBitmap(bitmap);
						}
						LogUtil.i(path + "..............");
						intent.putExtra("path", path);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 11:
				// Result of the nationality picker started with request code 11.
				String nation = data.getStringExtra("nation");
				et_personinfo_nation.setText(nation);
				break;
			}
		}
	}

	/**
	 * Finds the SD card mount point by reading /proc/mounts. It uses the first line that contains
	 * both "sdcard" and ".android_secure" and has at least five space-separated fields. For a line
	 * "dev /mnt/sdcard/.android_secure fs ro 0 0", field 1 minus "/.android_secure" gives
	 * "/mnt/sdcard". If no line matches or an exception occurs, it returns
	 * Environment.getExternalStorageDirectory().
	 */
	public static String getSDCardPath() {
		String cmd = "cat /proc/mounts";
		Runtime run = Runtime.getRuntime();
		BufferedInputStream in = null;
		BufferedReader inBr = null;
		try {
			Process p = run.exec(cmd);
			in = new BufferedInputStream(p.getInputStream());
			inBr = new BufferedReader(new InputStreamReader(in));

			String lineStr;
			while ((lineStr = inBr.readLine()) != null) {
				if (lineStr.contains("sdcard") && lineStr.contains(".android_secure")) {
					String[] strArray = lineStr.split(" ");
					if (strArray != null && strArray.length >= 5) {
						return strArray[1].replace("/.android_secure", "");
					}
				}
				if (p.waitFor() != 0 && p.exitValue() == 1) {
				}
			}
			inBr.close();
			in.close();
		} catch (Exception e) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * Builds the photo source chooser as a full-screen, focusable popup. The background drawable
	 * lets it close on outside touches and the back key, and each of its four click targets
	 * dismisses it and sets popupWindow to null.
	 */
	private void initPopuplWindow() {
		View view = View.inflate(context, R.layout.item_persondata, null);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		View view_persondata = view.findViewById(R.id.view_persondata);
		TextView tv_persondata_takepic;
		TextView tv_persondata_xiangce_album;
		TextView tv_persondata_xiangce_cancle;
		tv_persondata_takepic = (TextView) view.findViewById(R.id.tv_persondata_takepic);
		tv_persondata_xiangce_album = (TextView) view.findViewById(R.id.tv_persondata_xiangce_album);
		tv_persondata_xiangce_cancle = (TextView) view.findViewById(R.id.tv_persondata_xiangce_cancle);

		tv_persondata_takepic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				popupWindow = null;
				takeCameraOnly();
			}
		});
		tv_persondata_xiangce_album.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				popupWindow = null;
				takeXiangce();
			}
		});
		tv_persondata_xiangce_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
		// Tapping the view_persondata area closes the chooser without choosing a source.
		view_persondata.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		});

	}
}
