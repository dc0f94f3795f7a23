/*
 * Shows the points-exchange screen. On creation it reads a token and member id from the
 * "identity.xml" preferences and posts them to the exchange endpoint, then fills the header
 * counters, a horizontal strip of product tiles and a category list from the reply. processData
 * parses the response into the shared newExchange field before sending a SUCCESS or FAIL message
 * to handler. handler closes the loading dialog that requestDataByPost opened and updates the
 * views. Taps on the header entries, the search box, the tiles and the list rows each start
 * another activity with a string extra.
 */
package com.welnono.mtha_app_android.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.activity.ExchangeDetailActivity;
import com.welnono.mtha_app_android.activity.MyAttentionActivity;
import com.welnono.mtha_app_android.activity.NewExchangeListTwoActivity;
import com.welnono.mtha_app_android.activity.NewMyOrderActivity;
import com.welnono.mtha_app_android.activity.NewSearchActivity;
import com.welnono.mtha_app_android.adpter.NewExchangeAdapter;
import com.welnono.mtha_app_android.base.ImageLoaderOptions;
import com.welnono.mtha_app_android.bean.NewExchange;
import com.welnono.mtha_app_android.bean.NewProduct;
import com.welnono.mtha_app_android.bean.NewProductExchange;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.parallaxheaderview.NewMyIntegrationActivity;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.utils.T;
import com.welnono.mtha_app_android.view.NoScrollListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分兑换界面
 */
public class NewExchangeFragment extends Fragment implements View.OnClickListener {

	/**
	 * Root view inflated in onCreateView; initViews looks up every widget inside it, so it must be
	 * set first.
	 */
	private View view;
	private LinearLayout ll_newExchange;
	/**
	 * The hosting activity, used to inflate tiles, show the dialog and toasts, and build intents.
	 */
	private Context context;
	private HorizontalScrollView hs_newExchange;
	private NoScrollListView nsgv_newExchange;
	/**
	 * Category rows from the last successful reply; the list's click listener reads this field at
	 * click time to pick a row's name by position.
	 */
	private ArrayList<NewProductExchange> porductExchange;
	/**
	 * Written by processData just before it sends SUCCESS, and read by handler only when handling
	 * that message.
	 */
	private NewExchange newExchange;
	private TextView et_newExchange_context,tv_newexchange_myjifen,tv_newexchange_attention,tv_newexchange_jilu;
	private LinearLayout ll_newexchange_all,ll_newexchange_myjifen,ll_newexchange_attention,ll_newexchange_jilu;
	private String token, userId;
	/**
	 * Values for Message.what; any value other than SUCCESS takes the failure branch, which
	 * expects a String in msg.obj.
	 */
	private static final int SUCCESS = 1;
	private static final int FAIL = 2;
	private ScrollView sl_newExchange;
	private String productId;
	// Handler用来更新积分
	private Handler handler = new Handler() {
		// A Handler built without a Looper argument uses the looper of the thread that creates the
		// fragment, so these view updates run there. The dialog is dismissed first on either
		// outcome.
		public void handleMessage(android.os.Message msg) {
			// 进行界面的更新
			DiolagUtil.diolagDismiss();
			if (msg.what == SUCCESS) {
				
				String memberIntegral = newExchange.getMemberIntegral();
				// The points text falls back to "0" when it is null, empty or the literal text
				// "null"; for example, a reply with memberIntegral "null" shows 0.
				if (memberIntegral == null || memberIntegral.isEmpty() || "null".equals(memberIntegral)) {
					memberIntegral = "0";
				}
				tv_newexchange_myjifen.setText(memberIntegral);//积分
				int attentionSize = newExchange.getAttentionSize();
				// The counts are ints, so they are turned into text by concatenation, because
				// TextView.setText(int) would treat the number as a resource id.
				tv_newexchange_attention.setText(attentionSize+"");//关注
				int orderInfoSize = newExchange.getOrderInfoSize();
				tv_newexchange_jilu.setText(orderInfoSize+"");//记录
				
				final ArrayList<NewProduct> productList = newExchange.getProductList();
				porductExchange = newExchange.getPorductExchange();
				//中间推荐陈列
				for (int i = 0; i < newExchange.getProductList().size(); i++) {

					// One tile per product is inflated with no parent and appended to
					// ll_newExchange without removing earlier children; a reply with three
					// products adds three tiles.
					View item_horizontalsv_context = LayoutInflater.from(context).inflate(R.layout.item_horizontalsv_context, null);
					ImageView iv_horizontalsv_pic = (ImageView) item_horizontalsv_context.findViewById(R.id.iv_horizontalsv_pic);
					TextView tv_horizontal_des = (TextView) item_horizontalsv_context.findViewById(R.id.tv_horizontal_des);
					TextView tv_horizontal_jifen = (TextView) item_horizontalsv_context.findViewById(R.id.tv_horizontal_jifen);
					TextView tv_horizontal_duihuan = (TextView) item_horizontalsv_context.findViewById(R.id.tv_horizontal_duihuan);
					
					ImageLoader.getInstance().displayImage(productList.get(i).getProductPicUrl(), iv_horizontalsv_pic, ImageLoaderOptions.options);
					Double productPrice = productList.get(i).getProductPrice();
					String s = String.valueOf(productPrice);
						String string = StringUtil.formatString(s);
					tv_horizontal_jifen.setText(string+"积分");
					tv_horizontal_des.setText(productList.get(i).getProductName());
						// finalI copies the loop index so the anonymous listeners can capture it;
						// both listeners look up the product at click time and open
						// ExchangeDetailActivity with its productId.
						final int finalI = i;
					tv_horizontal_duihuan.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							String productId = productList.get(finalI).getProductId();
							Intent intent = new Intent(context,ExchangeDetailActivity.class);
							LogUtil.i("......exchange......."+productId);
							intent.putExtra("productId",productId);
							context.startActivity(intent);
						}
					});
					item_horizontalsv_context.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String productId = productList.get(finalI).getProductId();
							Intent intent = new Intent(context,ExchangeDetailActivity.class);
							intent.putExtra("productId",productId);
							context.startActivity(intent);
						}
					});
					// A 40 px left padding spaces the tiles apart within the horizontal row.
					item_horizontalsv_context.setPadding(40, 0, 0, 0);
					ll_newExchange.addView(item_horizontalsv_context);
				
			}

				// 分类陈列
				NewExchangeAdapter newExchangeAdapter = new NewExchangeAdapter(context,porductExchange);
				// The adapter is built from the category list of this reply.
				nsgv_newExchange.setAdapter(newExchangeAdapter);
				nsgv_newExchange.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A row tap opens the two-level list with flag "2" plus the row's exchange
						// name, while the "all" entry in onClick sends flag "1" and no name.
						Intent intent = new Intent(context, NewExchangeListTwoActivity.class);
						intent.putExtra("flag", "2");
						intent.putExtra("name", porductExchange.get(position)
								.getExchangeName());
						startActivity(intent);
					}
				});
			} else {
				// On failure msg.obj holds either the server's resultMessage or the parse-failure
				// text set in processData.
				String resultMessage = (String) msg.obj;
				T.showLong(context, resultMessage);
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The widgets must be found before listeners are attached, so initViews runs ahead of
		// initListener.
		view = View.inflate(getActivity(), R.layout.item_fragment_newexchange,	null);
		context = getActivity();
		initViews();
		initListener();
		initData();
		// token and userId must be read before requestDataByPost, which adds them as query
		// parameters. If they are missing, empty strings are sent.
		SharedPreferences sp = context.getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
		token = sp.getString("token", "");
		userId = sp.getString("userId", "");
		// The request is started on every onCreateView, after token and userId are read.
		requestDataByPost(Url.BASEURL + Url.NEWEXCHANGE);
		sl_newExchange.smoothScrollTo(0, 20);
		// The list is made non-focusable so it does not take focus inside the ScrollView.
		nsgv_newExchange.setFocusable(false);
		return view;
	}

	/**
	 * Each listener routes to onClick, which switches on the view id.
	 */
	private void initListener() {
		ll_newexchange_all.setOnClickListener(this);
		et_newExchange_context.setOnClickListener(this);
		ll_newexchange_myjifen.setOnClickListener(this);
		ll_newexchange_attention.setOnClickListener(this);
		ll_newexchange_jilu.setOnClickListener(this);
	}

	private void initData() {
		
	}

	private void initViews() {
		sl_newExchange = (ScrollView) view.findViewById(R.id.sl_newExchange);
		et_newExchange_context = (TextView) view.findViewById(R.id.et_newExchange_context);
		tv_newexchange_myjifen = (TextView) view.findViewById(R.id.tv_newexchange_myjifen);
		tv_newexchange_attention = (TextView) view.findViewById(R.id.tv_newexchange_attention);
		tv_newexchange_jilu= (TextView) view.findViewById(R.id.tv_newexchange_jilu);
		ll_newexchange_all = (LinearLayout) view.findViewById(R.id.ll_newexchange_all);
		
		hs_newExchange = (HorizontalScrollView) view.findViewById(R.id.hs_newExchange);
		ll_newExchange = (LinearLayout) view.findViewById(R.id.ll_newExchange);
		nsgv_newExchange = (NoScrollListView) view.findViewById(R.id.nsgv_newExchange);
		
		ll_newexchange_myjifen = (LinearLayout) view.findViewById(R.id.ll_newexchange_myjifen);
		ll_newexchange_attention = (LinearLayout) view.findViewById(R.id.ll_newexchange_attention);
		ll_newexchange_jilu = (LinearLayout) view.findViewById(R.id.ll_newexchange_jilu);
	}

	@Override
	public void onClick(View v) {
		// Each branch starts another activity with a fixed string extra; ids not listed match no
		// case and do nothing.
		switch (v.getId()) {
		case R.id.et_newExchange_context:
			Intent searchIntent = new Intent(context,NewSearchActivity.class);
			searchIntent.putExtra("flag", "3");
			startActivity(searchIntent);
			break;

		case R.id.ll_newexchange_myjifen:
			Intent intentIntegratiion = new Intent(context, NewMyIntegrationActivity.class);
			intentIntegratiion.putExtra("integrationType","3");
			startActivity(intentIntegratiion);
			break;
			
		case R.id.ll_newexchange_attention:
			Intent intentAttention = new Intent(context, MyAttentionActivity.class);
			intentAttention.putExtra("attentionFlay", "2");
			startActivity(intentAttention);
			break;
			
		case R.id.ll_newexchange_jilu:
			Intent orderIntent = new Intent(context, NewMyOrderActivity.class);
			orderIntent.putExtra("orderType", "3");
			startActivity(orderIntent);
			break;
			
		case R.id.ll_newexchange_all:
			Intent intent = new Intent(context, NewExchangeListTwoActivity.class);
			intent.putExtra("flag", "1");
			startActivity(intent);

			break;

		}
	}

	/**
	 * Shows the loading dialog and sends type "2", token and memberId. The dialog is closed in
	 * onFailure, or by handler after processData has run.
	 */
	public void requestDataByPost(String url) {
		DiolagUtil.diolagShow(context);
		// The constructor argument is the connection timeout in milliseconds (100000 = 100 s), and
		// the cache expiry for this request is set to 1000 ms.
		HttpUtils httpUtils = new HttpUtils(100000);
		httpUtils.configCurrentHttpCacheExpiry(1000 * 1);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "2");
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("memberId", userId);
		// The request is sent as POST, as the method's name says; the parameters still travel in
		// the query string.
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure reports the same parse-failure text that processData
						// uses.
						DiolagUtil.diolagDismiss();
						T.showLong(context, "后台数据解析失败！");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.i(responseInfo.result);
						// The raw body is logged, then parsed.
						processData(responseInfo.result);
					}
				});
	}
	
	/**
	 * Parses an envelope with success, resultMessage and result. On success the result object is
	 * converted to NewExchange via GsonUtil before the message is sent, so the field is set before
	 * handler reads it.
	 */
	private void processData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// getBoolean and getString throw if the keys are absent. The JSONException sends
			// FAIL with a parse-failure text, so the handler closes the loading dialog.
			boolean isSuccess = jsonObject.getBoolean("success");
			String resultMessage = jsonObject.getString("resultMessage");
			Message message = Message.obtain();
			if (isSuccess) {
				message.what = SUCCESS;
				// getJSONObject throws if result is missing or not an object, which also ends in
				// the FAIL path below.
				JSONObject jsonObj = jsonObject.getJSONObject("result");
				newExchange = GsonUtil.json2Bean(jsonObj.toString(), NewExchange.class);
			} else {
				message.what = FAIL;
				message.obj = resultMessage;
			}
			handler.sendMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
			// obtainMessage sets what and obj in one call, and sendToTarget queues the message on
			// handler.
			handler.obtainMessage(FAIL, "后台数据解析失败！").sendToTarget();
		}
	}
}
