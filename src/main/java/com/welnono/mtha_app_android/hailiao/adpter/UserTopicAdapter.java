/*
 * Binds UserTopicBean entries into one row layout that holds two alternative blocks and shows one
 * of them depending on the type set through setType. Type 8 shows the topic block, whose optional
 * thumbnail loads through Universal Image Loader; any other type shows the question-answer block.
 * Both blocks fill in the title, DateUtil.getDiffTime of the add time and the comment count. The
 * abstract text is set before the choice, outside either block.
 */
package com.welnono.mtha_app_android.hailiao.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.hailiao.bean.UserTopicBean;
import com.welnono.mtha_app_android.util.DateUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UserTopicAdapter extends BaseAdapter {
    private Context context;
    private List<UserTopicBean> list;
    private int isSelf;
    private ListViewItemListener listener;
    /**
     * Read on each bind; only 8 selects the topic block, so the default of 0 shows the answer
     * block.
     */
    private int selectType;
    public UserTopicAdapter(Context context, List<UserTopicBean> list) {
        this.context = context;
        this.list=list;
    }

    public void setIsSelf(int is) {
        this.isSelf = is;
    }

    /**
     * Takes effect only for rows bound after the call, so the list has to be refreshed to see it.
     */
    public void setType(int type){
        selectType=type;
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
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_user_topic, parent, false);
            holder.llTopic = (LinearLayout) convertView.findViewById(R.id.linear_user_topic_text);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.user_topic_tv_title);
            holder.tvContent = (TextView) convertView.findViewById(R.id.user_topic_tv_content);
            holder.tvTime = (TextView) convertView.findViewById(R.id.user_topic_tv_time);
            holder.tvNumTopic = (TextView) convertView.findViewById(R.id.user_topic_tv_num);
            holder.imgToic = (ImageView) convertView.findViewById(R.id.user_topic_image);

            // 回答
            holder.llQA = (LinearLayout) convertView.findViewById(R.id.linear_user_qa);
            holder.tvTitleQA = (TextView) convertView.findViewById(R.id.user_qa_tv_title);
            holder.tvTimeQA = (TextView) convertView.findViewById(R.id.user_qa_tv_time);
            holder.tvNumQA = (TextView) convertView.findViewById(R.id.user_qa_tv_num);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserTopicBean topicBean = list.get(position);

        if (TextUtils.isEmpty(topicBean.abstractContent)) {
            // INVISIBLE rather than GONE keeps the content's space in the layout, so a missing
            // abstract does not change the row's height.
            holder.tvContent.setVisibility(View.INVISIBLE);
        } else {
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(topicBean.abstractContent);
        }

        // Both blocks get their visibility set on every bind, so a recycled row never shows both
        // at once.
        if(selectType==8){
            holder.llTopic.setVisibility(View.VISIBLE);
            holder.llQA.setVisibility(View.GONE);
            // Hiding the image view when the URL is empty also keeps a recycled row from showing
            // an earlier thumbnail.
            if (!TextUtils.isEmpty(topicBean.thumbnailUrl)) {
                holder.imgToic.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(topicBean.thumbnailUrl, holder.imgToic);
            } else {
                holder.imgToic.setVisibility(View.GONE);
            }
            holder.tvTitle.setText(topicBean.topicTitle);
            holder.tvTime.setText(DateUtil.getDiffTime(topicBean.addTime));
            // Joining with "" turns the count into text; a bare int passed to setText would be
            // taken as a string resource id.
            holder.tvNumTopic.setText(topicBean.commentCount+"");
        }else{
            holder.llTopic.setVisibility(View.GONE);
            holder.llQA.setVisibility(View.VISIBLE);

            holder.tvTitleQA.setText(topicBean.topicTitle);
            holder.tvTimeQA.setText(DateUtil.getDiffTime(topicBean.addTime));
            holder.tvNumQA.setText(topicBean.commentCount+"");
        }
        return convertView;
    }

    /**
     * The fields are private yet reachable from getView, because the holder is nested in the
     * adapter.
     */
    static class ViewHolder {
        private LinearLayout llTopic,llQA;
        private ImageView imgToic;
        private TextView tvTitle,tvContent, tvTime, tvNumTopic;
        private TextView tvTitleQA,tvTimeQA,tvNumQA;
    }
}
