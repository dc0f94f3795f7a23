/*
 * Fetches "老酒" (old liquor) products, sorts them newest year first and shows them in a list with a
 * strip of decade labels beside it. requestData posts the form on a background thread and sends
 * the parsed ProductResult to the handler. The handler sorts the list, sets the adapter and adds
 * click and scroll listeners. addIndex builds one label per entry of nians, so label i and
 * nians[i] stay paired. Tapping a label jumps the list to that decade through
 * getPositionForSection. Scrolling highlights the label for the first visible product's year. Both
 * paths rely on match to map a year to its decade.
 */
package com.welnono.mtha_app_android.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.activity.CommodityDetailActivity;
import com.welnono.mtha_app_android.adpter.OldWineListAdapter;
import com.welnono.mtha_app_android.bean.member.Product;
import com.welnono.mtha_app_android.bean.product.ProductObj;
import com.welnono.mtha_app_android.bean.product.ProductResult;
import com.welnono.mtha_app_android.constants.GKUrl;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
 * 老酒
 *
 */
public class TastingOldWineFragment extends Fragment {
	
	/**
	 * Kept from onCreateView so the list and the label strip can be found in onActivityCreated.
	 */
	private View mView;
	private ListView mListView;
	private LinearLayout oldwine_index;
	private OldWineListAdapter oldListAdapter;
	/**
	 * Replaced on SUCCESS by the sorted server list; the click, scroll and section lookups all
	 * index into it.
	 */
	private List<Product> productLists;
	private Handler handler;
	
	public static final String TAG = "TastingOldWineFragment";
	
    /**
     * Decade labels ordered newest to oldest, the same order the handler sorts products in. Each
     * entry's index is also the child index of its label in oldwine_index, and match recognises
     * exactly these strings.
     */
    private String[] nians =
    {
    		"10s-",
    		"00s-",
    		"90s-",
    		"80s-",
    		"70s-",
    		"60s-",
    		"50s-"
    };
	
	private static final int SUCCESS = 1;
	private static final int FAIL = 2;
	
	private int position; //当前显示的条目
	private int curIndex; //当前点击的位置

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.fragment_tast_oldwine, null);
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mListView = (ListView) mView.findViewById(R.id.oldwine_list);
		oldwine_index = (LinearLayout) mView.findViewById(R.id.oldwine_index);
		requestData();
		addIndex();
		// Created on the UI thread, so handleMessage may update views; FAIL is accepted but does
		// nothing.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				
				if (msg.what == SUCCESS) {
					ProductResult productResult = (ProductResult) msg.obj;
					productLists = productResult.getProductLists();
					// Sorts by productYear parsed as an integer, largest first; for example 2005
					// comes before 1990 and equal years compare as 0. A non-numeric year makes
					// Integer.valueOf throw.
					Collections.sort(productLists, new Comparator<Product>() {
						@Override
						public int compare(Product p1, Product p2) {
							return Integer.valueOf(p1.getProductYear()) < Integer.valueOf(p2.getProductYear()) ? 1
									: (Integer.valueOf(p1.getProductYear()).equals(Integer.valueOf(p2.getProductYear())) ? 0 : -1);
						}
					});
					LogUtil.i(TAG, "productLists===" + productLists.toString());
					
					oldListAdapter = new OldWineListAdapter(productLists, getActivity());
					mListView.setAdapter(oldListAdapter);
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Product product = productLists.get(position);
							Intent intent = new Intent(getActivity(), CommodityDetailActivity.class);
							intent.putExtra("allproduct", product);
							startActivity(intent);
						}
					});
					mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
						// True after the list settles (idle) or during a fling, false while a
						// finger drags it, so onScroll updates the labels only in the first two
						// states.
						private boolean frag = false;
						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
							switch (scrollState) {
							case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
								frag = true;
								break;
								
							case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
								frag = false;
								break;
								
							case AbsListView.OnScrollListener.SCROLL_STATE_FLING: 
								frag = true;
								break;
							default:
								break;
							}
						}			
						@Override
						public void onScroll(AbsListView view, int firstVisibleItem,
								int visibleItemCount, int totalItemCount) {
							if (frag) {
								LogUtil.i(TAG, "firstVisibleItem===" + firstVisibleItem);
								// The first visible row decides the highlighted decade; this is
								// the same position field as the class-level "当前显示的条目".
								position = firstVisibleItem;
								LogUtil.i(TAG, "position===" + position);
								Product p = productLists.get(position);
								
								// Walks the label views in step with nians: the matching decade
								// gets white 13sp text and every other label grey 9sp, the same
								// styling MyListener and addIndex use.
								for (int i=0; i <oldwine_index.getChildCount(); i++) {
									TextView tv = (TextView) oldwine_index.getChildAt(i);
									if (match(p.getProductYear(), nians[i])) {
										LogUtil.i(TAG, "match===" + p.getProductYear() + "nians[i]+++" + nians[i]);
										tv.setTextColor(Color.parseColor("#ffffff"));
										tv.setTextSize(13);
									} else {
										tv.setTextColor(Color.parseColor("#b8b8b8"));
										tv.setTextSize(9);
									}
								}
							}
						}
					});
				} else if (msg.what == FAIL){
				}
			};
		};
	}

	/**
	 * Adds one label per nians entry, each with weight 1 so the labels share the strip's space
	 * equally; label 0 ("10s-") starts highlighted to match the newest-first sort.
	 */
	private void addIndex(){
		for (int i = 0; i < nians.length; i++) {
			TextView tv = new TextView(getActivity());
			android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			tv.setLayoutParams(lp);
			tv.setGravity(Gravity.RIGHT);
			tv.setText(nians[i]);
			tv.setTextSize(9);
			tv.setTextColor(Color.parseColor("#b8b8b8"));
			if (i == 0) {
				tv.setTextColor(Color.parseColor("#ffffff"));
				tv.setTextSize(13);
			}
			// Each label gets its own listener holding its index, which is how a tap is mapped
			// back to a nians entry.
			tv.setOnClickListener(new MyListener(i));
			oldwine_index.addView(tv);
		}
	}
	
	private void requestData() {
		SharedPreferences sp = getActivity().getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
		final String memberId = sp.getString("userId", "");
		final String token = sp.getString("token", "");
		// Reset to an empty list before the request so it is non-null until a result replaces it.
		productLists = new ArrayList<Product>();
		
		new Thread(){
			public void run() {
				super.run();
						
				String productURL = GKUrl.BASEURL + GKUrl.OLDWINEURL;
				HttpPost httpPost = new HttpPost(productURL);
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("productTypeName", "老酒"));
				list.add(new BasicNameValuePair("onSorting", "1"));
				list.add(new BasicNameValuePair("memberId", memberId));
				list.add(new BasicNameValuePair("token", token));
				try {
					httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
					HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
					// Only a 200 response posts a message. Other statuses and the caught
					// exceptions only print a stack trace, so the handler is not called and the
					// list stays unset.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String result = EntityUtils.toString(httpResponse.getEntity());
						LogUtil.i(TAG, "会员专享的请求结果==" + result);
						Message message = new Message();
						if (result != null) {
							ProductObj productObj = GsonUtil.json2Bean(result,
									ProductObj.class);
							ProductResult productResult = productObj == null ? null : productObj.getResult();
							message.what = productResult == null ? FAIL : SUCCESS;
							message.obj = productResult;
						} else {
							message.what = FAIL;
						}
						handler.sendMessage(message);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Handles a tap on one decade label: it stores the index in curIndex, restyles every label so
	 * only the tapped one is highlighted, then scrolls the list to that decade's first product.
	 */
	class MyListener implements View.OnClickListener{
		private int index;
		public MyListener(int i) {
			index = i;
		}
		@Override
		public void onClick(View v) {
			curIndex = index;
			for (int j=0; j<oldwine_index.getChildCount(); j++) {
				TextView tv = (TextView) oldwine_index.getChildAt(j);
				if (curIndex == j) {
					tv.setTextColor(Color.parseColor("#ffffff"));
					tv.setTextSize(13);
				} else {
					tv.setTextColor(Color.parseColor("#b8b8b8"));
					tv.setTextSize(9);
				}
			}
			int pp = getPositionForSection(curIndex);
			mListView.setSelection(pp);
		}
	}
	
	/**
	 * Returns the index of the first product whose year falls in nians[section]. If there is none,
	 * it steps to lower indexes, i.e. newer decades, and returns 0 when nothing matches. Example:
	 * tapping "80s-" (section 3) with no 1980s products tries "90s-", then "00s-", then "10s-".
	 * Because the list is sorted newest first, the first match is the newest product of that
	 * decade.
	 */
	public int getPositionForSection(int section) {
		for (int i = section; i >= 0; i--) {
			for (int j = 0; j < productLists.size(); j++) {
				if (match(productLists.get(j).getProductYear(), nians[i])) {
					return j;
				}
			}
		}
		return 0;
	}
	
	/**
	 * Rounds the year down to its decade start for 1950–2019 and maps the label to its decade
	 * start, then compares them. For example, "1987" becomes 1980, "80s-" becomes 1980, so it
	 * returns true. Years outside 1950–2019 stay as they are and match no label. An unknown key
	 * leaves nian at 0. A non-numeric year throws NumberFormatException.
	 */
	private boolean match(String p, String key) {
		if (p == null || key == null) {
			return false;
		}
		int fenlei = Integer.valueOf(p);
		int nian = 0;
		if (fenlei >= 1950 && fenlei < 1960) {
			fenlei = 1950;
		} else if (fenlei >= 1960 && fenlei < 1970) {
			fenlei = 1960;
		} else if (fenlei >= 1970 && fenlei < 1980) {
			fenlei = 1970;
		} else if (fenlei >= 1980 && fenlei < 1990) {
			fenlei = 1980;
		} else if (fenlei >= 1990 && fenlei < 2000) {
			fenlei = 1990;
		} else if (fenlei >= 2000 && fenlei < 2010) {
			fenlei = 2000;
		} else if (fenlei >= 2010 && fenlei < 2020) {
			fenlei = 2010;
		}
		if ("10s-".equals(key)) {
			nian = 2010;
		} else if ("00s-".equals(key)) {
			nian = 2000;
		} else if ("90s-".equals(key)) {
			nian = 1990;
		} else if ("80s-".equals(key)) {
			nian = 1980;
		} else if ("70s-".equals(key)) {
			nian = 1970;
		} else if ("60s-".equals(key)) {
			nian = 1960;
		} else if ("50s-".equals(key)) {
			nian = 1950;
		}
		if(fenlei == nian) {
			return true;
		}
		return false;
	}
}
