package com.welnono.mtha_app_android.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.search.bean.SearchTopicBean;
import com.welnono.mtha_app_android.util.DateUtil;
import com.welnono.mtha_app_android.base.ImageLoaderOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Search results list for posts whose row layout depends on the select type given at construction.
 * Type 6 shows the question-and-answer block. Any other type shows the topic block, and type 4
 * also swaps the content text for a category block showing titleDesc and typeName. Each bind first
 * resets visibility for the mode, then adjusts for thumbnail and abstract, then applies the type 4
 * override, and later steps win. Title, time and comment count are written into both blocks on
 * every bind, whichever is visible.
 */
public class SearchTopicAdapter extends BaseAdapter {

	private Context context;

	private List<SearchTopicBean.SearchTopic> list;

	/**
	 * Fixed for the adapter's life. The values 6 and 4 pick special layouts; every other value
	 * gets the default topic layout.
	 */
	private int selectType;
	
	public SearchTopicAdapter(Context context, List<SearchTopicBean.SearchTopic> list,int select){
		this.context = context;
		this.list = list;
		this.selectType=select;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so code that needs the post must read the list it
		// passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			// Inflated against the parent without attaching, so the row keeps its XML layout
			// params.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_search_topic, parent,false);
			holder.imgToic = convertView.findViewById(R.id.adapter_search_topic_image);
			holder.llTopic = convertView.findViewById(R.id.linear_search_topic_text);
			holder.tvTitle = convertView.findViewById(R.id.adapter_search_topic_tv_title);
			holder.tvContent = convertView.findViewById(R.id.adapter_search_topic_tv_content);
			holder.tvTime = convertView.findViewById(R.id.adapter_search_topic_tv_time);
			holder.tvNumTopic = convertView.findViewById(R.id.adapter_search_topic_tv_num);

			holder.llCatalog = convertView.findViewById(R.id.adapter_search_topic_ll_catalog);
			holder.tvCatalogContent = convertView.findViewById(R.id.adapter_search_catalog_tv_content);
			holder.tvCatalogType = convertView.findViewById(R.id.adapter_search_catalog_tv_type);

			holder.llQA = convertView.findViewById(R.id.linear_search_topic_qa);
			holder.tvTitleQA = convertView.findViewById(R.id.adapter_search_qa_tv_title);
			holder.tvNumQA = convertView.findViewById(R.id.adapter_search_qa_tv_num);
			holder.tvRightTimeQA = convertView.findViewById(R.id.adapter_search_qa_tv_time_right);
			holder.tvLeftTimeQA = convertView.findViewById(R.id.adapter_search_qa_tv_time_left);
			holder.rlTime = convertView.findViewById(R.id.linear_search_topic_qa_time);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// Mode reset on every bind. In Q&A mode the left time label shows and the time row is
		// hidden until a thumbnail is found below. In topic mode the category block is hidden so
		// only type 4 brings it back.
		if(selectType == 6){
			holder.llTopic.setVisibility(View.GONE);
			holder.llQA.setVisibility(View.VISIBLE);
			holder.tvLeftTimeQA.setVisibility(View.VISIBLE);
			holder.rlTime.setVisibility(View.GONE);
		}else{
			holder.llTopic.setVisibility(View.VISIBLE);
			holder.llQA.setVisibility(View.GONE);
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.llCatalog.setVisibility(View.GONE);
		}

		SearchTopicBean.SearchTopic topicBean = list.get(position);
		// Having a thumbnail shows the image. In Q&A mode it also moves the time from the left
		// label to the time row; without a thumbnail the reset above leaves the left label
		// showing.
		if(!TextUtils.isEmpty(topicBean.thumbnail_url)){
			holder.imgToic.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(topicBean.thumbnail_url,holder.imgToic,ImageLoaderOptions.options);
			if(selectType == 6){
				holder.tvLeftTimeQA.setVisibility(View.GONE);
				holder.rlTime.setVisibility(View.VISIBLE);
			}
		}else{
			holder.imgToic.setVisibility(View.GONE);
		}


		// INVISIBLE keeps the content's space when the abstract is empty, so rows with and without
		// text keep the same height.
		if(TextUtils.isEmpty(topicBean.abstract_content)){
			holder.tvContent.setVisibility(View.INVISIBLE);
		}else{
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.tvContent.setText(topicBean.abstract_content);
		}
		// Runs after the content step, so for type 4 the content is always GONE and the category
		// block shows, even when an abstract exists.
		if(selectType == 4){
			holder.tvContent.setVisibility(View.GONE);
			holder.llCatalog.setVisibility(View.VISIBLE);
			holder.tvCatalogContent.setText(topicBean.titleDesc);
			holder.tvCatalogType.setText(topicBean.typeName);
		}
		holder.tvTitle.setText(topicBean.topic_title);
		// add_time is passed to DateUtil.getDiffTime, and the same text is written to the topic
		// label here and to both Q&A time labels below.
		holder.tvTime.setText(DateUtil.getDiffTime(topicBean.add_time));
		// Appending to an empty string turns the count into text, so setText gets a string rather
		// than an int resource id.
		holder.tvNumTopic.setText(""+topicBean.comment_num);

		holder.tvTitleQA.setText(topicBean.topic_title);
		holder.tvLeftTimeQA.setText(DateUtil.getDiffTime(topicBean.add_time));
		holder.tvRightTimeQA.setText(DateUtil.getDiffTime(topicBean.add_time));
		holder.tvNumQA.setText(""+topicBean.comment_num);
				
		return convertView;
	}

	/**
	 * Static holder, so it keeps no reference to the adapter. Its fields cover three blocks, and
	 * each bind shows only the ones the select type needs.
	 */
	static class ViewHolder{

		private ImageView imgToic;//帖子图片
		private TextView tvTitle;//标题
		private TextView tvContent;//文本
		private TextView tvTime;//时间
		private LinearLayout llTopic;//话题
		private TextView tvNumTopic;//评论

		//普通问答
		private LinearLayout llQA;//普通问答
		private TextView tvTitleQA;//标题
		private TextView tvNumQA;//评论
		private TextView tvLeftTimeQA;//时间
		private TextView tvRightTimeQA;//时间
		private RelativeLayout rlTime;

		//自助分类
		private LinearLayout llCatalog;//自助分类
		private TextView tvCatalogContent;//自助分类文本
		private TextView tvCatalogType;//自助分类类型
	
	}
}
