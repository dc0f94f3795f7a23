/*
 * Adapter for a list of product categories. Each row shows a category's name and description above
 * a full-height grid of its products, filled by a YouPinListaGridAdapter. A tap on a grid item
 * goes to the shared ListViewItemListener with the category bean, action code 0 and the tapped
 * item's position within that grid. Every getView call inflates a new row.
 */
package com.welnono.mtha_app_android.youpin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.view.MyFullGridView;
import com.welnono.mtha_app_android.youpin.bean.YProductBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomListaAdapter  extends CustomAdapter  {
	private Context context;
	private List<YProductBean.ProductBean> list;
	private ListViewItemListener listener;
	/**
	 * Row heights keyed by list position, read back through getHeight.
	 */
	private Map<Integer,Integer> heights ;

	public CustomListaAdapter(Context context, List<YProductBean.ProductBean> list) {
		this.context = context;
		this.list = list;
		heights = new HashMap<Integer, Integer>();
	}

	public void setListener(ListViewItemListener listener) {
		this.listener = listener;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(final int position) {
		View view = View.inflate(context,
				R.layout.adapter_youpin_lista, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.youpin_grid_title);
		TextView tvDes = (TextView) view.findViewById(R.id.youpin_grid_des);
		MyFullGridView mfgList = (MyFullGridView) view.findViewById(R.id.youpin_grid_list);
		 // Final so the click listener below can pass this category's bean.
		 final YProductBean.ProductBean productBean = list.get(position);
		// Concatenating with an empty string turns a null field into the text "null" instead of
		// throwing.
		tvTitle.setText(""+productBean.categoryName);
		tvDes.setText(""+productBean.categoryDesc);
		YouPinListaGridAdapter shopAdapter = new YouPinListaGridAdapter(context, productBean.productList);
		mfgList.setAdapter(shopAdapter);
		mfgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// This position parameter shadows the row position, so the listener gets the index
			// inside the grid, not the category row.
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				VdsAgent.onItemClick(this, parent, view, position, id);
				if(listener!=null){
					listener.doPassActionListener(productBean, 0, position,null);
				}
				NBSActionInstrumentation.onItemClickExit();
			}

		});
		int measuredHeight = view.getMeasuredHeight();
		if(heights.containsKey(position)){
			heights.put(position ,measuredHeight );
		}


		return view;
	}

	/**
	 * Returns 0 while the map is empty; otherwise it returns the stored value, or null for a
	 * position with no entry.
	 */
	public Integer getHeight(int position){
		if(heights.size()>0){
			return heights.get(position);
		}else{
			return 0;
		}
	}
}
