/*
 * Shows comment rows either for comments the user wrote or for comments and replies aimed at the
 * user, chosen by the mode given to setMineFlag. Each row builds a sentence from a prefix, the
 * topic title and a suffix. A reply row also shows a block with the other member's name and
 * content. The author's avatar is loaded through ImageLoader and the time comes from DateUtil. In
 * the user's own mode a delete icon appears, and each tap on it goes to the ListViewItemListener
 * with action 1 and the row position.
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
import com.welnono.mtha_app_android.mine.bean.MyCommentBean;
import com.welnono.mtha_app_android.util.DateUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的评论或者别人对自己的回复
 */
public class MyCommentAdapter extends BaseAdapter {
    private Context context;
    private List<MyCommentBean.ICommentBoListBean> list;
    /**
     * Defaults to 0, so until setMineFlag is called the adapter is in the user's own mode with
     * delete icons shown.
     */
    private int flag;
    private ListViewItemListener listener;

    public MyCommentAdapter(Context context, List<MyCommentBean.ICommentBoListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public void setListener(ListViewItemListener listener) {
        this.listener = listener;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // getItemId echoes the position while getItem returns null; the caller finds the comment
        // through the position passed to the listener.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the row once and caches its eleven views in the tag for later binds.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_my_comment, null);
            holder.imgHead = (ImageView) convertView.findViewById(R.id.my_comment_img_head);
            holder.tvName = (TextView) convertView.findViewById(R.id.my_comment_tv_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.my_comment_tv_time);
            holder.tvTopicStart = (TextView) convertView.findViewById(R.id.my_comment_tv_topic_start);
            holder.tvTopic = (TextView) convertView.findViewById(R.id.my_comment_tv_topic);
            holder.tvTopicend = (TextView) convertView.findViewById(R.id.my_comment_tv_topic_end);
            holder.llOther = (LinearLayout) convertView.findViewById(R.id.my_comment_ll_other);
            holder.tvOtherName = (TextView) convertView.findViewById(R.id.my_comment_other_name);
            holder.tvOtherContent = (TextView) convertView.findViewById(R.id.my_comment_other_content);
            holder.tvComment = (TextView) convertView.findViewById(R.id.my_comment_tv_comment);
            holder.ivDelete = (ImageView) convertView.findViewById(R.id.my_comment_iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyCommentBean.ICommentBoListBean commentBean = list.get(position);
        // Mode 0 builds the "I ... in" sentences and shows delete; any other value builds the
        // variants that end with "me" and hides delete.
        if (flag == 0) {
            holder.ivDelete.setVisibility(View.VISIBLE);
            holder.tvTopicStart.setText("我在 ");
            if (2 == commentBean.rcType) {
                holder.tvTopicend.setText(" 中评论");
                holder.llOther.setVisibility(View.GONE);
            } else {
                holder.tvTopicend.setText(" 中回复");
                holder.llOther.setVisibility(View.VISIBLE);
                holder.tvOtherName.setText(commentBean.beMemberName);
                holder.tvOtherContent.setText(commentBean.beContent);
            }
        } else {
            holder.ivDelete.setVisibility(View.GONE);
            holder.tvTopicStart.setText("在 ");
            // The same rcType split applies in the others-to-me mode; only the prefix and suffix
            // text change.
            if (2 == commentBean.rcType) {
                holder.tvTopicend.setText(" 中评论我");
                holder.llOther.setVisibility(View.GONE);
            } else {
                holder.tvTopicend.setText(" 中回复我");
                holder.llOther.setVisibility(View.VISIBLE);
                holder.tvOtherName.setText(commentBean.beMemberName);
                holder.tvOtherContent.setText(commentBean.beContent);
            }
        }
        // Delete reports action 1 with this row's position; it is reattached on each bind so a
        // recycled row reports its current position.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.doPassActionListener(null, 1, position, "");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // A null or empty avatar URL falls back to the bundled default head image, which also
        // replaces any image a recycled row still held.
        if (!TextUtils.isEmpty(commentBean.memberHeadImg)) {
            ImageLoader.getInstance().displayImage(commentBean.memberHeadImg, holder.imgHead);
        } else {
            holder.imgHead.setImageResource(R.mipmap.ic_login_head);
        }
        holder.tvTopic.setText(commentBean.topicTitle);
        holder.tvName.setText(commentBean.memberName);
        // DateUtil.getDiffTime turns addTime into the time text shown on the row.
        holder.tvTime.setText(DateUtil.getDiffTime(commentBean.addTime));
        holder.tvComment.setText(commentBean.content);
        return convertView;
    }

    /**
     * 可以控制是否是我的选项页
     * 是否右侧显示删除（0是，1否）
     *
     * @param flag
     */
    public void setMineFlag(int flag) {
        // No notifyDataSetChanged is called here, so rows already on screen keep their old mode
        // until the list next binds them.
        this.flag = flag;
    }


    class ViewHolder {
        ImageView imgHead;
        TextView tvName, tvTime, tvTopicStart, tvTopic, tvTopicend, tvOtherName, tvOtherContent, tvComment;
        ImageView ivDelete;
        LinearLayout llOther;
    }


}
