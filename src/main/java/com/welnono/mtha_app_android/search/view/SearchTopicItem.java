/*
 * Builds one topic section of the search results inside a container supplied by the base class's
 * getView hook. It inflates the section layout, then binds a title, an optional "see more" link
 * and a full-height list of topics. Taps go to the optional ListViewItemListener: the "more" link
 * sends action type 2 with the section's tType, and a row sends type 1 with that topic's id. The
 * flag given to the constructor decides whether the divider line is swapped for the arrow image.
 */
package com.welnono.mtha_app_android.search.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.home.view.HomeViewInterface;
import com.welnono.mtha_app_android.search.adapter.SearchTopicAdapter;
import com.welnono.mtha_app_android.search.bean.SearchTopicBean;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.view.MyFullListView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class SearchTopicItem extends HomeViewInterface<SearchTopicBean> implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView tvMore;
	private MyFullListView itemList;
	private TextView tvTitle;
	private SearchTopicAdapter topicAdapter;
	private SearchTopicBean topicBean;
	private View itemLine;
	private ImageView imgMore;
	/**
	 * Only the value 1 changes the layout; any other value keeps the layout's default line and
	 * image visibility.
	 */
	private int flag;

	private ListViewItemListener listener;

	public void setListener(ListViewItemListener listener) {
		this.listener = listener;
	}

	public SearchTopicItem(Context context,int flag) {
		super(context);
		this.flag = flag;
		// Starts with an empty bean, so binding and clicks still have an object to read if getView
		// receives null.
		topicBean = new SearchTopicBean();
	}

	@Override
	protected void getView(SearchTopicBean bean,LinearLayout llContainer) {
		View inflate = mInflate.inflate(R.layout.layout_search_topic_item,llContainer,false);
		tvTitle = (TextView) inflate.findViewById(R.id.topic_item_tv_title);
		tvMore = (TextView) inflate.findViewById(R.id.topic_item_tv_more);
		itemList = (MyFullListView) inflate.findViewById(R.id.topic_item_list);
		itemLine = inflate.findViewById(R.id.topic_item_line);
		imgMore = (ImageView) inflate.findViewById(R.id.topic_item_img);
		
		tvMore.setOnClickListener(this);
		itemList.setOnItemClickListener(this);
		addDataToView(bean);
		llContainer.addView(inflate);
	}

	private void addDataToView(SearchTopicBean bean) {
		// A null bean keeps the previous bean, which at first is the empty one built in the
		// constructor.
		if(bean!=null){
			topicBean = bean;
		}
		tvTitle.setText(topicBean.title);
		
		if(topicBean.isMore){
			tvMore.setVisibility(View.VISIBLE);
			// The link text is the fixed "查看更多" prefix followed by the section title, for example
			// "查看更多" plus "话题".
			tvMore.setText("查看更多"+topicBean.title);
		}else{
			tvMore.setVisibility(View.GONE);
		}
		
		if(flag == 1){
			itemLine.setVisibility(View.GONE);
			imgMore.setVisibility(View.VISIBLE);
		}
		
		// A new adapter is built on each bind from the bean's topicArray and tType, so the rows
		// always match the current bean.
		topicAdapter = new SearchTopicAdapter(mContext, topicBean.topicArray,topicBean.tType);
		itemList.setAdapter(topicAdapter);
	}

	@Override
	@Instrumented
	public void onClick(View view) {
		NBSActionInstrumentation.onClickEventEnter(view, this);
		VdsAgent.onClick(this, view);
		switch (view.getId()) {
		case R.id.topic_item_tv_more:
			// With no listener set, the tap is ignored.
			if(listener!=null){
				// 类型2: 查看更多
				listener.doPassActionListener(null, 2,topicBean.tType,"");
			}
			break;

		default:
			break;
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NBSActionInstrumentation.onItemClickEnter(view, position, this);
		VdsAgent.onItemClick(this, parent, view, position, id);
		// position indexes topicArray directly, because the list's adapter was built from that
		// same array.
		SearchTopicBean.SearchTopic searchTopic = topicBean.topicArray.get(position);
		if(listener!=null){
			// 类型1: 点击单条
			listener.doPassActionListener(null, 1,topicBean.tType,searchTopic.id);
		}
		NBSActionInstrumentation.onItemClickExit();
	}
}
