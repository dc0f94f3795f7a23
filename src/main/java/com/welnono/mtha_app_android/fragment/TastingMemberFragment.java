/*
 * Fetches the member-exclusive ("会员专享") products from the server and shows them in a list whose
 * rows open a product detail screen. addData reads the stored member id and token, shows a loading
 * dialog and posts a form request on a background thread. The parsed ProductResult, or a FAIL
 * code, goes to the handler on the UI thread. The handler dismisses the dialog, fills the list
 * through MemberListAdapter and wires row clicks to CommodityDetailActivity. productLists is the
 * shared state: the handler replaces it, and the click listener reads it.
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
import android.widget.ListView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.activity.CommodityDetailActivity;
import com.welnono.mtha_app_android.adpter.MemberListAdapter;
import com.welnono.mtha_app_android.bean.member.Product;
import com.welnono.mtha_app_android.bean.product.ProductObj;
import com.welnono.mtha_app_android.bean.product.ProductResult;
import com.welnono.mtha_app_android.constants.GKUrl;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 会员专享
 *
 */
public class TastingMemberFragment extends Fragment {

	/**
	 * Kept from onCreateView so onActivityCreated can look up the list view inside the inflated
	 * layout.
	 */
	private View mView;

	public static final String TAG = "TastingMemberFragment";

	private ListView mListView;
	private MemberListAdapter memberListAdapter;
	private Handler handler;
	/**
	 * Starts as an empty list in addData and is replaced by the server list on SUCCESS; row clicks
	 * index into it directly.
	 */
	private List<Product> productLists;
	/**
	 * Message codes shared by the background thread and the handler; any other code is ignored by
	 * handleMessage.
	 */
	private static final int SUCCESS = 1;
	private static final int FAIL = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_tast_member, null);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mListView = (ListView) mView.findViewById(R.id.member_list);
		addData();
		// The handler is created in onActivityCreated on the UI thread, so handleMessage may touch
		// views; the request thread reads this field only when it posts its result.
		handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				
				if (msg.what == SUCCESS) {
					ProductResult productResult = (ProductResult) msg.obj;
					productLists = productResult.getProductLists();
					int num = productLists.size();
					// The loading dialog is dismissed once the result arrives, even when it is
					// empty.
					DiolagUtil.diolagDismiss();
					LogUtil.i(TAG, "productLists===" + productLists.toString());
					
					// A new adapter is built for each result over the same list object that the
					// click listener reads, so adapter rows and productLists indexes line up.
					memberListAdapter = new MemberListAdapter(productLists, getActivity());
					mListView.setAdapter(memberListAdapter);
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The row position is used as a productLists index, which holds
							// because the adapter was built from this same list.
							Product product = productLists.get(position);
							Intent intent = new Intent(getActivity(), CommodityDetailActivity.class);
							// The whole Product goes into the Intent under the "allproduct" key,
							// which CommodityDetailActivity must read.
							intent.putExtra("allproduct", product);
							startActivity(intent);
						}
					});
				} else if(msg.what == FAIL){
					DiolagUtil.diolagDismiss();
				}
			};
		};
	}

	private void addData() {
		//获取存取的值
		SharedPreferences sp = getActivity().getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
		final String memberId = sp.getString("userId", "");
		final String token = sp.getString("token", "");
		productLists = new ArrayList<Product>();
		// Shown before the thread starts; the handler dismisses it on both SUCCESS and FAIL.
		DiolagUtil.diolagShow(getActivity());
		
		new Thread(){
			public void run() {
				super.run();
				String productURL = GKUrl.BASEURL + GKUrl.OLDWINEURL;
				HttpPost httpPost = new HttpPost(productURL);
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("productTypeName", "会员专享"));
				list.add(new BasicNameValuePair("onSorting", "1"));
				list.add(new BasicNameValuePair("memberId", memberId));
				list.add(new BasicNameValuePair("token", token));

				try {
					// The form is encoded as UTF-8 so the Chinese type name is sent intact.
					httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
					HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpPost);
					// A 200 status produces the parsed result; any other status, and any exception,
					// posts FAIL.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String result = EntityUtils.toString(httpResponse.getEntity());
						LogUtil.i(TAG, "会员专享的请求结果==" + result);
						Message message = new Message();
						if (result != null) {
							ProductObj productObj = GsonUtil.json2Bean(result,
									ProductObj.class);
							// A body that parses to null, or has no result, becomes FAIL, so
							// SUCCESS always carries a non-null ProductResult.
							ProductResult productResult = productObj == null ? null : productObj.getResult();
							message.what = productResult == null ? FAIL : SUCCESS;
							message.obj = productResult;
						} else {
							message.what = FAIL;
						}
						handler.sendMessage(message);
					} else {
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
}
