/*
 * Binds saved topics to swipeable list rows, showing the title, time, an optional abstract and
 * thumbnail, and a type icon picked from topicType. Rows are recycled through a ViewHolder kept in
 * the view's tag, so each bind resets every visibility it touches. Taps on the row body and on the
 * delete area go to the ListViewItemListener with codes 0 and 3 plus the row position. Nothing is
 * reported until setListener supplies a listener.
 */
package com.welnono.mtha_app_android.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.mine.bean.MySaveShopBean;
import com.welnono.mtha_app_android.mine.view.SwipeMenuLayout;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MySaveTopicAdapter extends BaseAdapter {

    private ListViewItemListener listener;
    private Context context;
    private List<MySaveShopBean.TopicCollectListBean> list;
    private int flag = 0;

    public MySaveTopicAdapter(Context context, List<MySaveShopBean.TopicCollectListBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setListener(ListViewItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }
    public void setFlag(int flag){
        this.flag = flag;
    }
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.adapter_my_save_topic, null);
            holder.viewSML = (SwipeMenuLayout) view.findViewById(R.id.adapter_my_topic_view_sml);
            holder.topLine = view.findViewById(R.id.adapter_my_topic_top_line);
            holder.llMain = (LinearLayout) view.findViewById(R.id.adapter_my_topic_ll_main);
            holder.tvTitle = (TextView) view.findViewById(R.id.adapter_my_topic_tv_title);
            holder.tvContent = (TextView) view.findViewById(R.id.adapter_my_topic_tv_content);
            holder.imgType = (ImageView) view.findViewById(R.id.adapter_my_topic_img_type);
            holder.tvTime = (TextView) view.findViewById(R.id.adapter_my_topic_tv_time);
            holder.imgTopic = (ImageView) view.findViewById(R.id.adapter_my_topic_image);
            holder.llDelete = (LinearLayout)view.findViewById(R.id.adapter_my_topic_ll_delete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Only row 0 shows the top divider. The else branch hides it again on a recycled row.
        if(position == 0){
            holder.topLine.setVisibility(View.VISIBLE);
        }else {
            holder.topLine.setVisibility(View.GONE);
        }
        // Fetched once per bind and used by every step below.
        MySaveShopBean.TopicCollectListBean bean = list.get(position);
        // The content text has three states. An abstract is shown as text. With no abstract but a
        // thumbnail, the text is INVISIBLE and keeps its space beside the image. With neither, it
        // is GONE and the row collapses. For example, an empty abstractContent with a non-empty
        // thumbnailUrl gives an invisible text and a visible image.
        if(!TextUtils.isEmpty(bean.abstractContent)){
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(""+bean.abstractContent);
        }else if (!TextUtils.isEmpty(bean.thumbnailUrl)){
            holder.tvContent.setVisibility(View.INVISIBLE);
        }else {
            holder.tvContent.setVisibility(View.GONE);
        }

        // The image is hidden when there is no URL, so a recycled row does not show the previous
        // topic's picture.
        if(!TextUtils.isEmpty(bean.thumbnailUrl)){
            holder.imgTopic.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(bean.thumbnailUrl,holder.imgTopic);
        }else {
            holder.imgTopic.setVisibility(View.GONE);
        }
        holder.tvTitle.setText(""+bean.topicTitle);
        holder.tvTime.setText(""+bean.addTimeStr);
        int topicType = Integer.valueOf(bean.topicType);
        // Codes 0 through 7 each map to one type icon. The switch has no default case.
        switch (topicType) {
            case 0:
                holder.imgType.setImageResource(R.mipmap.ic_topic_type_video);
                break;
            case 1:
                holder.imgType.setImageResource(R.mipmap.ic_topic_type_topic);
                break;
            case 2:
                holder.imgType.setImageResource(R.mipmap.ic_topic_type_image);
                break;
            case 3:
                holder.imgType.setImageResource(R.mipmap.ic_topic_type_music);
                break;
            case 4:
                holder.imgType.setImageResource(R.mipmap.ic_topic_type_food);
                break;
            case 5:
                holder.imgType.setImageResource(R.mipmap.ic_topic_type_restaurant);
                break;
            case 6:
                holder.imgType.setImageResource(R.mipmap.ic_topic_type_ask);
                break;
            case 7:
                holder.imgType.setImageResource(R.mipmap.ic_topic_type_catalog);
                break;
        }

        // Attached again on every bind so the captured position follows the item now in the row.
        // Code 0 means the row body was tapped.
        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                if (null != listener) {
                    listener.doPassActionListener(null, 0, position, "");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Code 3 marks a delete in this adapter. quickClose is called only after a listener was
        // notified.
        holder.llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                if (null != listener) {
                    listener.doPassActionListener(null, 3, position, "");
                    holder.viewSML.quickClose();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return view;
    }

    /**
     * Holds the child views found once at inflation.
     */
    class ViewHolder{
        SwipeMenuLayout viewSML;
        View topLine;
        LinearLayout llMain;
        TextView tvTitle;
        TextView tvContent;
        ImageView imgType;
        TextView tvTime;
        ImageView imgTopic;
        LinearLayout llDelete;
    }
}
