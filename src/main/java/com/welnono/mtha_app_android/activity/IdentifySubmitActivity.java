/*
 * Collects five photos for an identification request and posts them with a description. Each
 * launch receives one photo's path, url and slot number ("1" to "5") as extras. setupView shows
 * that photo in its slot, stores it in the matching path and url fields, then redraws every slot
 * whose path field is non-empty. Tapping an empty slot opens the capture screen for that slot, and
 * tapping a filled one opens the viewer. Submitting needs all five paths; the request posts the
 * five urls as JSON, processSubmit posts SUCCESS_SUBMIT or FAIL_SUBMIT to the handler, and on
 * success the handler clears all ten fields.
 */
package com.welnono.mtha_app_android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseApplication;
import com.welnono.mtha_app_android.bean.EvaluateTmp;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.util.ActivityUtil;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.utils.T;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdentifySubmitActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_identitysubmit_back;
	private ImageView iv_pic1;
	private ImageView iv_pic2;
	private ImageView iv_pic3;
	private ImageView iv_pic4;
	private ImageView iv_pic5;
	private EditText et_des_identitysubmit;
	private TextView tv_identifysubmit_submit;
	/**
	 * Message codes passed from processSubmit and the failure callback to the handler.
	 */
	private static final int SUCCESS_SUBMIT = 7;
	private static final int FAIL_SUBMIT = 8;
	/**
	 * Filled from the reply's result.evaluateTmp object when the server reports success.
	 */
	private EvaluateTmp evaluateTmp1;
	/**
	 * Slot number from the launching intent, compared as a string against "1" to "5".
	 */
	private String position;

	/**
	 * The handler runs on the main thread, so the dialog and navigation are done here and not in
	 * the HTTP callback. A FAIL_SUBMIT toast also dismisses the progress dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SUCCESS_SUBMIT) {
				path1 = "";
				path2 = "";
				path3 = "";
				path4 = "";
				path5 = "";
				url1 = "";
				url2 = "";
				url3 = "";
				url4 = "";
				url5 = "";
				DiolagUtil.diolagDismiss();
				Intent intent = new Intent(IdentifySubmitActivity.this,
						IdentifySuccessActivity.class);
				startActivity(intent);
			} else if (msg.what == FAIL_SUBMIT) {
				DiolagUtil.diolagDismiss();
				T.showLong(context, "数据解析失败!");
			}
		}
	};

	@Override
	public void setContent() {
		setContentView(R.layout.activity_photo);
	}

	@Override
	public void setupView() {
		initViews();
		initListener();
		// Decode options shared by the incoming photo and every slot redraw. inSampleSize 4
		// shrinks each side by four, so a 4000x3000 photo becomes 1000x750, a sixteenth of the
		// pixels. inTempStorage gives the decoder a 60000-byte scratch buffer.
		BitmapFactory.Options options = new BitmapFactory.Options();
		byte[] bb = new byte[60000];
		options.inTempStorage = bb;
		options.inSampleSize = 4;
		Intent intent = getIntent();
		String path = intent.getStringExtra("path");
		String url = intent.getStringExtra("url");
		position = intent.getStringExtra("position");
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// The decoded bitmap is copied through a rotation matrix whose angle comes from
		// ActivityUtil.getPreviewDegree for the current display rotation.
		Matrix matrix = new Matrix();
		matrix.setRotate(ActivityUtil.getPreviewDegree(this));
		Bitmap bitmapNew = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(),
				matrix, true);
		// A position outside "1" to "5" fills no slot, so the photo is decoded but not shown.
		if ("1".equals(position)) {
			iv_pic1.setImageBitmap(bitmapNew);
			path1 = path;
			url1 = url;
		} else if ("2".equals(position)) {
			iv_pic2.setImageBitmap(bitmapNew);
			path2 = path;
			url2 = url;
		} else if ("3".equals(position)) {
			iv_pic3.setImageBitmap(bitmapNew);
			path3 = path;
			url3 = url;
		} else if ("4".equals(position)) {
			iv_pic4.setImageBitmap(bitmapNew);
			path4 = path;
			url4 = url;
		} else if ("5".equals(position)) {
			iv_pic5.setImageBitmap(bitmapNew);
			path5 = path;
			url5 = url;
		}

		// Redraws each slot from its path field, so photos whose paths were set before this launch
		// stay visible. The slot just filled also passes this test and is decoded again.
		if (!"".equals(path1)) {
			Bitmap bitmap1 = BitmapFactory.decodeFile(path1, options);
			Matrix matrix1 = new Matrix();
			matrix1.setRotate(ActivityUtil.getPreviewDegree(this));
			Bitmap bitmapNew1 = Bitmap.createBitmap(bitmap1, 0, 0,
					bitmap1.getWidth(), bitmap1.getHeight(),
					matrix1, true);
			iv_pic1.setImageBitmap(bitmapNew1);
		}
		if (!"".equals(path2)) {
			Bitmap bitmap2 = BitmapFactory.decodeFile(path2, options);
			Matrix matrix2 = new Matrix();
			matrix2.setRotate(ActivityUtil.getPreviewDegree(this));
			Bitmap bitmapNew2 = Bitmap.createBitmap(bitmap2, 0, 0,
					bitmap2.getWidth(), bitmap2.getHeight(),
					matrix2, true);
			iv_pic2.setImageBitmap(bitmapNew2);
		}
		if (!"".equals(path3)) {
			Bitmap bitmap3 = BitmapFactory.decodeFile(path3, options);
			Matrix matrix3 = new Matrix();
			matrix3.setRotate(ActivityUtil.getPreviewDegree(this));
			Bitmap bitmapNew3 = Bitmap.createBitmap(bitmap3, 0, 0,
					bitmap3.getWidth(), bitmap3.getHeight(),
					matrix3, true);
			iv_pic3.setImageBitmap(bitmapNew3);
		}
		if (!"".equals(path4)) {
			Bitmap bitmap4 = BitmapFactory.decodeFile(path4, options);
			Matrix matrix4 = new Matrix();
			matrix4.setRotate(ActivityUtil.getPreviewDegree(this));
			Bitmap bitmapNew4 = Bitmap.createBitmap(bitmap4, 0, 0,
					bitmap4.getWidth(), bitmap4.getHeight(),
					matrix4, true);
			iv_pic4.setImageBitmap(bitmapNew4);
		}
		if (!"".equals(path5)) {
			Bitmap bitmap5 = BitmapFactory.decodeFile(path5, options);
			Matrix matrix5 = new Matrix();
			matrix5.setRotate(ActivityUtil.getPreviewDegree(this));
			Bitmap bitmapNew5 = Bitmap.createBitmap(bitmap5, 0, 0,
					bitmap5.getWidth(), bitmap5.getHeight(),
					matrix5, true);
			iv_pic5.setImageBitmap(bitmapNew5);
		}
	}

	private void initListener() {
		iv_identitysubmit_back.setOnClickListener(this);
		tv_identifysubmit_submit.setOnClickListener(this);
		iv_pic1.setOnClickListener(this);
		iv_pic2.setOnClickListener(this);
		iv_pic3.setOnClickListener(this);
		iv_pic4.setOnClickListener(this);
		iv_pic5.setOnClickListener(this);
	}

	private void initViews() {
		iv_identitysubmit_back = getImageView(R.id.iv_identitysubmit_back);
		iv_pic1 = getImageView(R.id.iv_pic1);
		iv_pic2 = getImageView(R.id.iv_pic2);
		iv_pic3 = getImageView(R.id.iv_pic3);
		iv_pic4 = getImageView(R.id.iv_pic4);
		iv_pic5 = getImageView(R.id.iv_pic5);
		et_des_identitysubmit = getEditText(R.id.et_des_identitysubmit);
		tv_identifysubmit_submit = getTextView(R.id.tv_identifysubmit_submit);
	}

	@Override
	public void setModel() {
	}

	@Override
	public boolean getIntentValue() {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_pic1:
			// An empty path means the slot has no photo yet, so the capture screen opens with the
			// slot number. Otherwise the viewer gets both the slot number and the file path. The
			// other four cases repeat this for their own slot.
			if ("".equals(path1)) {
				Intent intent1 = new Intent(this,
						NewScanningAndTakePicActivity.class);
				intent1.putExtra("position", "1");
				startActivity(intent1);
			} else {
				Intent intent1 = new Intent(this, LookPicActivity.class);
				intent1.putExtra("position", "1");
				intent1.putExtra("path", path1);
				startActivity(intent1);
			}
			break;
		case R.id.iv_pic2:
			if ("".equals(path2)) {
				Intent intent2 = new Intent(this,
						NewScanningAndTakePicActivity.class);
				intent2.putExtra("position", "2");
				startActivity(intent2);
			} else {
				Intent intent2 = new Intent(this, LookPicActivity.class);
				intent2.putExtra("position", "2");
				intent2.putExtra("path", path2);
				startActivity(intent2);
			}

			break;
		case R.id.iv_pic3:
			if ("".equals(path3)) {
				Intent intent3 = new Intent(this,
						NewScanningAndTakePicActivity.class);
				intent3.putExtra("position", "3");
				startActivity(intent3);
			} else {
				Intent intent3 = new Intent(this, LookPicActivity.class);
				intent3.putExtra("position", "3");
				intent3.putExtra("path", path3);
				startActivity(intent3);
			}

			break;
		case R.id.iv_pic4:
			if ("".equals(path4)) {
				Intent intent4 = new Intent(this,
						NewScanningAndTakePicActivity.class);
				intent4.putExtra("position", "4");
				startActivity(intent4);
			} else {
				Intent intent4 = new Intent(this, LookPicActivity.class);
				intent4.putExtra("position", "4");
				intent4.putExtra("path", path4);
				startActivity(intent4);
			}

			break;
		case R.id.iv_pic5:
			if ("".equals(path5)) {
				Intent intent5 = new Intent(this,
						NewScanningAndTakePicActivity.class);
				intent5.putExtra("position", "5");
				startActivity(intent5);
			} else {
				Intent intent5 = new Intent(this, LookPicActivity.class);
				intent5.putExtra("position", "5");
				intent5.putExtra("path", path5);
				startActivity(intent5);
			}

			break;
		case R.id.iv_identitysubmit_back:
			// Clearing all ten fields means the next entry to this screen starts with five empty
			// slots.
			path1 = "";
			path2 = "";
			path3 = "";
			path4 = "";
			path5 = "";
			url1 = "";
			url2 = "";
			url3 = "";
			url4 = "";
			url5 = "";
			// Finishes every activity in the application's list from index activitySize to the
			// current end, then closes this one. For example, with activitySize 2 and size 5 it
			// finishes entries 2, 3 and 4.
			int size = BaseApplication.getInstance().unDestroyActivityList.size();
			for (int i = activitySize; i < size; i++) {
				BaseApplication.getInstance().unDestroyActivityList.get(i)
						.finish();
			}
			finish();
			break;
		case R.id.tv_identifysubmit_submit:
			// All five paths must be present. The dialog shown here is dismissed by the handler on
			// either outcome.
			if (!"".equals(path1) && !"".equals(path2) && !"".equals(path3)
					&& !"".equals(path4) && !"".equals(path5)) {
				DiolagUtil.diolagShow(context);
				Submit(Url.BASEURL + Url.SUBMITPIC);
			} else {
				T.showLong(context, "图片不足指定个数!");
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key does the same reset and list clean-up as the back icon, and then
		// the default handling in super runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			path1 = "";
			path2 = "";
			path3 = "";
			path4 = "";
			path5 = "";
			url1 = "";
			url2 = "";
			url3 = "";
			url4 = "";
			url5 = "";
			int size = BaseApplication.getInstance().unDestroyActivityList.size();
			for (int i = activitySize; i < size; i++) {
				BaseApplication.getInstance().unDestroyActivityList.get(i)
						.finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void Submit(String url) {
		HttpUtils httpUtils = new HttpUtils();
		// Cache expiry for this request is 1000 ms.
		httpUtils.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams();
		JSONObject evaluateParamsAndroid = new JSONObject();
		// userId and token come from the identity.xml preferences; a missing key gives an empty
		// string, which is sent as it is.
		SharedPreferences sp = getSharedPreferences("identity.xml", MODE_PRIVATE);
		String userId = sp.getString("userId", "");
		String token = sp.getString("token", "");
		// URLs are added in slot order 1 to 5, and the server receives them in that order.
		JSONArray picUrls = new JSONArray();
		picUrls.put(url1);
		picUrls.put(url2);
		picUrls.put(url3);
		picUrls.put(url4);
		picUrls.put(url5);
		String des = et_des_identitysubmit.getText().toString();
		// An empty field or the literal text "null" is sent as an empty description.
		if (TextUtils.isEmpty(des) || des.equals("null")) {
			des = "";
		}
		try {
			evaluateParamsAndroid.put("user", userId);
			// name, year and type are fixed values sent with every request, and userId is sent as
			// both user and memberId.
			String response = "茅台";
			evaluateParamsAndroid.put("name", response);
			evaluateParamsAndroid.put("year", "1980");
			evaluateParamsAndroid.put("type", "1");
			evaluateParamsAndroid.put("picUrls", picUrls);
			evaluateParamsAndroid.put("description", des);
			evaluateParamsAndroid.put("memberId", userId);
			evaluateParamsAndroid.put("token", token);
		} catch (JSONException e) {
			// If a put fails, the request is still sent with the fields added before it.
			e.printStackTrace();
		}
		// The whole JSON object travels as a single form field named evaluateParamsAndroid in the
		// POST body.
		params.addBodyParameter("evaluateParamsAndroid",
				evaluateParamsAndroid.toString());
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.i("数据解析失败");
						// A network or HTTP failure takes the same FAIL_SUBMIT path as a parse
						// error, so the dialog is dismissed and the same toast is shown.
						handler.sendEmptyMessage(FAIL_SUBMIT);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.i(responseInfo.result);
						processSubmit(responseInfo.result);
					}
				});
	}

	/**
	 * Expects a JSON object with a boolean success, and when it is true also requires
	 * result.evaluateTmp. Reporting through the handler keeps the dialog and navigation work out
	 * of this callback.
	 */
	private void processSubmit(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// getBoolean throws if success is missing or not a boolean, and the catch then reports
			// failure.
			boolean isSuccess = jsonObject.getBoolean("success");
			// A missing "resultMessage" is tolerated. Any other JSON error sends FAIL_SUBMIT so
			// the dialog is dismissed.
			jsonObject.optString("resultMessage");
			// Message.obtain takes a pooled message instead of allocating a new one.
			Message message = Message.obtain();
			if (isSuccess) {
				JSONObject jsonObject1 = jsonObject.getJSONObject("result");
				JSONObject tmp = jsonObject1.getJSONObject("evaluateTmp");
				evaluateTmp1 = GsonUtil.json2Bean(tmp.toString(),
						EvaluateTmp.class);
				message.what = SUCCESS_SUBMIT;
			} else {
				// A false success value gets the same toast as a parse error.
				message.what = FAIL_SUBMIT;
			}
			handler.sendMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(FAIL_SUBMIT);
		}
	}

	/**
	 * Maps display rotation to a preview angle: ROTATION_0 gives 90, ROTATION_90 gives 0,
	 * ROTATION_180 gives 270 and ROTATION_270 gives 180. Any other value leaves degree at 0.
	 */
	public static int getPreviewDegree(Activity activity) {
		// 获得手机的方向
		int rotation = activity.getWindowManager().getDefaultDisplay()
				.getRotation();
		int degree = 0;
		// 根据手机的方向计算相机预览画面应该选择的角度
		switch (rotation) {
		case Surface.ROTATION_0:
			degree = 90;
			break;
		case Surface.ROTATION_90:
			degree = 0;
			break;
		case Surface.ROTATION_180:
			degree = 270;
			break;
		case Surface.ROTATION_270:
			degree = 180;
			break;
		}
		return degree;
	}
}
