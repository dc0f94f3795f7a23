/*
 * Loads the product list for one product type from the server and shows it in a list where each
 * item opens a detail screen. setupView first builds a Handler, then binds the header views and
 * backgrounds, then calls addDish. addDish reads the member id and token from preferences, shows a
 * loading dialog and starts a thread that posts a form request. That thread parses the JSON reply
 * and sends SUCCESS with the ProductResult, or FAIL, to the handler. The handler dismisses the
 * dialog and either builds the adapter and item listener or shows a toast. The two header images
 * lead to the home screen or to the category screen.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.adpter.MemberListAdapter;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.bean.member.Product;
import com.welnono.mtha_app_android.bean.product.ProductObj;
import com.welnono.mtha_app_android.bean.product.ProductResult;
import com.welnono.mtha_app_android.constants.GKUrl;
import com.welnono.mtha_app_android.util.BitmapUtil;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 皿列表
 */
public class DishActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Replaced by the server's list on SUCCESS. The item listener reads this field at click time,
	 * so the position indexes the same list the adapter was built from.
	 */
	private List<Product> productLists;

	private MemberListAdapter memberListAdapter;
	/**
	 * Message codes for the handler below. FAIL is sent when the request or parsing fails, and
	 * clears the loading dialog.
	 */
	private static final int SUCCESS = 1;
	private static final int FAIL = 2;
	private TextView middle;
	private ImageView right_img, left_img;
	private ListView mListView;
	private Handler handler;
	private LinearLayout linear_dish,linear_mm;
	public static final String TAG = "DishActivity";

	private AnimationDrawable an;

	@Override
	public void setupView() {

		// The handler must be assigned before addDish starts the worker thread, which calls
		// handler.sendMessage. Created here, it runs handleMessage on the thread that ran
		// setupView.
		handler = new Handler() {

			@SuppressWarnings("deprecation")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == SUCCESS) {
					ProductResult productResult = (ProductResult) msg.obj;
					productLists = productResult.getProductLists();
					// The loading dialog is dismissed whenever a result arrives. A null list throws
					// here.
					DiolagUtil.diolagDismiss();
					int size = productLists.size();

					LogUtil.i(TAG, "productLists===" + productLists.toString());

					memberListAdapter = new MemberListAdapter(productLists,DishActivity.this);
					mListView.setAdapter(memberListAdapter);

					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {

							// Passes the chosen Product to the detail screen under the extra key
							// allproduct; putExtra only accepts it because Product is Serializable
							// or Parcelable.
							Product product = productLists.get(position);
							Intent intent = new Intent(DishActivity.this,
									CommodityDetailActivity.class);
							intent.putExtra("allproduct", product);
							startActivity(intent);

						}
					});

				} else if (msg.what == FAIL) {
					DiolagUtil.diolagDismiss();
					Toast.makeText(DishActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
			}

		};
		middle = getTextView(R.id.middle);
		right_img = getImageView(R.id.right_img);
		left_img = getImageView(R.id.left_img);
		mListView = getListView(R.id.dish_listview);

		linear_dish = getLinearLayout(R.id.linear_dish);
		linear_mm = getLinearLayout(R.id.linear_mm);
		right_img.setVisibility(View.VISIBLE);
		left_img.setVisibility(View.VISIBLE);

		middle.setText("皿");
		left_img.setImageResource(R.mipmap.home_up);
		right_img.setImageResource(R.mipmap.home_category);

			Bitmap bitmap = BitmapUtil.readBitMap(this, R.mipmap.lin_min);
			BitmapDrawable bmdrawable = new BitmapDrawable(getResources(), bitmap);
			linear_dish.setBackgroundDrawable(bmdrawable);
			Bitmap bitmap2 = BitmapUtil.readBitMap(this, R.mipmap.touming_bg);
			BitmapDrawable bmdrawable2 = new BitmapDrawable(getResources(), bitmap2);
			linear_mm.setBackgroundDrawable(bmdrawable2);

		// Called after the views are bound, so mListView is set by the time the handler gives it
		// an adapter.
		addDish();

		left_img.setOnClickListener(this);
		right_img.setOnClickListener(this);

	}

	/**
	 * Filled from preferences in addDish and read by the worker thread as form fields.
	 */
	private String token;
	private String memberId;

	// 网络请求为线程中实现的
	private void addDish() {

		SharedPreferences sp = getSharedPreferences("identity.xml",
				Context.MODE_PRIVATE);
		 // Missing keys give empty strings, which are still sent as memberId and token.
		 memberId = sp.getString("userId", "");
		 token = sp.getString("token", "");

		// Empty placeholder until a SUCCESS message replaces it.
		productLists = new ArrayList<Product>();

		DiolagUtil.diolagShow(DishActivity.this);

		// 发送请求服务端获取data数据
		new Thread() {

			public void run() {
				super.run();

				String productURL = GKUrl.BASEURL + GKUrl.OLDWINEURL;
				HttpPost httpPost = new HttpPost(productURL);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The request asks for one product type with sort flag 1. The four fields are
				// URL-encoded as UTF-8 when they are set as the entity below.
				params.add(new BasicNameValuePair("productTypeName", "酒杯"));
				params.add(new BasicNameValuePair("onSorting", "1"));
				params.add(new BasicNameValuePair("memberId", memberId));
				params.add(new BasicNameValuePair("token", token));

				HttpClient client = new DefaultHttpClient();
				try {

					httpPost.setEntity(new UrlEncodedFormEntity(params,
							"UTF-8"));

					// A new DefaultHttpClient is made per call. execute blocks this worker thread,
					// not the thread that runs the handler.
					HttpResponse response = client.execute(httpPost);
					// Any status other than 200, and any exception, sends FAIL.
					if (response.getStatusLine().getStatusCode() == 200) {
						// 解析json
						String result = EntityUtils
								.toString(response.getEntity());
						LogUtil.i(TAG, "皿的请求结果==" + result);

						// A fresh Message is filled in below and sent once, with what set on every
						// branch.
						Message message = new Message();
						if (result != null) {
							// A productObj or result of null is sent as FAIL.
							ProductObj productObj = GsonUtil.json2Bean(result,
									ProductObj.class);
							if (productObj != null && productObj.getResult() != null) {
								ProductResult productResult = productObj
										.getResult();
								message.what = SUCCESS;
								message.obj = productResult;
							} else {
								message.what = FAIL;
							}
						} else {
							message.what = FAIL;
						}
						handler.sendMessage(message);
					} else {
						// A non-200 reply sends an empty FAIL without reading the body.
						handler.sendEmptyMessage(FAIL);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(FAIL);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(FAIL);
				}

			}

		}.start();

	}

	@Override
	public void setContent() {
		setContentView(R.layout.activity_dish);

		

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
		// Going home finishes this screen, so pressing back from home does not return here. The
		// category button leaves this screen on the stack.
		case R.id.left_img:
			Intent in = new Intent(DishActivity.this, HomeActivity.class);
			startActivity(in);
			finish();
			// 关闭Activity时的动画效果
			overridePendingTransition(R.anim.setup_enter_pre,
					R.anim.setup_exit_pre);
			break;
		case R.id.right_img:
			Intent intent = new Intent(DishActivity.this,
					HomeCategoryActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.setup_enter_pre,
					R.anim.setup_exit_pre);
			break;

		}

	}

}
