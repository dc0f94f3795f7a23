/*
 * Renders MyTopicBean rows for a user's topic list; the edit area shows only when the flag set
 * through setIsSelf equals 1. Each getView call first hides the action and media icons, then turns
 * on the ones that match the topic's off status, audit status and tType, so a recycled row keeps
 * nothing from its earlier topic. Taps on the delete, edit and not-passed icons reach the
 * ListViewItemListener as action codes 0, 1 and 2 with the row position. The thumbnail loads
 * through Glide with disk caching off, and the time text comes from DateUtil.getDiffTime.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.mine.bean.MyTopicBean;
import com.welnono.mtha_app_android.util.DateUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;

import java.util.List;

public class UserHomeTopicAdapter extends BaseAdapter {
    private Context context;
    private List<MyTopicBean> list;
    /**
     * Only the value 1 is checked for; 0, which is the default until setIsSelf runs, or any other
     * value hides the edit area.
     */
    private int isSelf;
    /**
     * Optional; while it is null, taps on the row icons do nothing.
     */
    private ListViewItemListener listener;

    public UserHomeTopicAdapter(Context context, List<MyTopicBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The flag is read only inside getView, so rows already drawn change only when they are bound
     * again.
     */
    public void setIsSelf(int iSelf) {
        isSelf = iSelf;
    }

    public void setListener(ListViewItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflating against the parent with attachToRoot false keeps the item layout's root
            // layout params without adding the view to the list.
            view = LayoutInflater.from(context).inflate(R.layout.item_user_topic, viewGroup, false);
            holder.tvTitle = (TextView) view.findViewById(R.id.adapter_user_topic_tv_title);
            holder.tvContent = (TextView) view.findViewById(R.id.adapter_user_topic_tv_content);
            holder.tvTime = (TextView) view.findViewById(R.id.adapter_user_topic_tv_time);
            holder.imgNopass = (ImageView) view.findViewById(R.id.adapter_user_topic_img_nopass);
            holder.imgEdit = (ImageView) view.findViewById(R.id.adapter_user_topic_img_edit);
            holder.imgDelete = (ImageView) view.findViewById(R.id.adapter_user_topic_img_delete);
            holder.imgClose = (ImageView) view.findViewById(R.id.adapter_user_topic_img_close);
            holder.imgIcon = (ImageView) view.findViewById(R.id.adapter_user_topic_img_icon);
            holder.imgType = (ImageView) view.findViewById(R.id.adapter_user_topic_img_type);
            holder.imgPlay = (ImageView) view.findViewById(R.id.adapter_user_topic_img_play);
            holder.imgBg = (ImageView) view.findViewById(R.id.adapter_user_topic_img_bg);
            holder.imgPlaySmall = (ImageView) view.findViewById(R.id.adapter_user_topic_img_play_small);
            holder.tvPlayTime = (TextView) view.findViewById(R.id.adapter_user_topic_play_time);
            holder.llEdit = (LinearLayout) view.findViewById(R.id.adapter_user_topic_ll_edit);
            holder.rlIcon = (RelativeLayout) view.findViewById(R.id.adapter_user_topic_icon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        MyTopicBean topicBean = list.get(i);
        if (isSelf == 1) {
            holder.llEdit.setVisibility(View.VISIBLE);
        } else {
            holder.llEdit.setVisibility(View.GONE);
        }
        // Listeners are replaced on every bind and capture the final position i, so a recycled row
        // reports its current position, not the one it was built for; null and "" fill the other
        // arguments.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.doPassActionListener(null, 0, i, "");
                }
            }
        });

        // Code 1 identifies a tap on the edit icon.
        holder.imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.doPassActionListener(null, 1, i, "");
                }
            }
        });

        // Code 2 identifies a tap on the not-passed icon.
        holder.imgNopass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.doPassActionListener(null, 2, i, "");
                }
            }
        });
        // Every optional icon starts hidden, so the branches below only switch items on; without
        // this reset a recycled row would keep icons from another topic.
        holder.imgDelete.setVisibility(View.GONE);
        holder.imgNopass.setVisibility(View.GONE);
        holder.imgEdit.setVisibility(View.GONE);
        holder.imgClose.setVisibility(View.GONE);
        holder.imgPlay.setVisibility(View.GONE);
        holder.imgBg.setVisibility(View.GONE);
        holder.imgPlaySmall.setVisibility(View.GONE);
        if (isSelf == 1) {
            holder.llEdit.setVisibility(View.VISIBLE);
            // An off status of 1 wins over the audit status: close and delete show and
            // auditStatusPepo is not read. Otherwise audit status 0 or 1 offers delete only, 2
            // adds the not-passed marker and edit, and any other value shows no action icon.
            if (topicBean.offStatus == 1) {
                holder.imgClose.setVisibility(View.VISIBLE);
                holder.imgDelete.setVisibility(View.VISIBLE);
            } else {
                switch (topicBean.auditStatusPepo) {
                    case 0:
                        holder.imgDelete.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        holder.imgDelete.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        holder.imgNopass.setVisibility(View.VISIBLE);
                        holder.imgEdit.setVisibility(View.VISIBLE);
                        holder.imgDelete.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        } else {
            holder.llEdit.setVisibility(View.GONE);
        }
        // tType picks the type badge; 0 also shows the small play icon over the background and 3
        // shows the large one. A value outside 0–7 leaves the badge the recycled row already had,
        // since imgType is not reset above.
        switch (topicBean.tType) {
            case 0: //视频
                holder.imgType.setImageResource(R.mipmap.ic_topic_type_video);
                holder.imgPlaySmall.setVisibility(View.VISIBLE);
                holder.imgBg.setVisibility(View.VISIBLE);
                break;
            case 1: //话题
                holder.imgType.setImageResource(R.mipmap.ic_topic_type_topic);
                break;
            case 2: //图文
                holder.imgType.setImageResource(R.mipmap.ic_topic_type_image);
                break;
            case 3: //电台
                holder.imgType.setImageResource(R.mipmap.ic_topic_type_music);
                holder.imgPlay.setVisibility(View.VISIBLE);
                holder.imgBg.setVisibility(View.VISIBLE);
                break;
            case 4:
                holder.imgType.setImageResource(R.mipmap.ic_topic_type_food);
                break;
            case 5:
                holder.imgType.setImageResource(R.mipmap.ic_topic_type_restaurant);
                break;
            case 6: //问答
                holder.imgType.setImageResource(R.mipmap.ic_topic_type_ask);
                break;
            case 7: //编目
                holder.imgType.setImageResource(R.mipmap.ic_topic_type_catalog);
                break;
        }
        // An empty or null thumbnail URL hides the whole icon container, not just the image.
        if (!TextUtils.isEmpty(topicBean.thumbnailUrl)) {
            holder.rlIcon.setVisibility(View.VISIBLE);
            Glide.with(context.getApplicationContext())
                    .load(topicBean.thumbnailUrl)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.mipmap.ic_normal_topic_two)
                    .into(holder.imgIcon);
        } else {
            holder.rlIcon.setVisibility(View.GONE);
        }
        // TextUtils.isEmpty treats null and "" alike, so either one hides the abstract here and
        // the play time below.
        if (TextUtils.isEmpty(topicBean.abstractContent)) {
            holder.tvContent.setVisibility(View.GONE);
        } else {
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(topicBean.abstractContent);
        }

        if (TextUtils.isEmpty(topicBean.mediaTime)) {
            holder.tvPlayTime.setVisibility(View.GONE);
        } else {
            holder.tvPlayTime.setVisibility(View.VISIBLE);
            holder.tvPlayTime.setText(topicBean.mediaTime);
        }
        holder.tvTitle.setText(topicBean.topicTitle);
        holder.tvTime.setText(DateUtil.getDiffTime(topicBean.addTime));
        return view;
    }

    /**
     * Static, so a holder keeps no reference to the adapter; one instance is made per inflated row
     * and stored in its tag.
     */
    static class ViewHolder {
        TextView tvTitle, tvContent, tvTime, tvPlayTime;
        ImageView imgNopass, imgEdit, imgDelete, imgClose, imgIcon, imgType,
                imgPlay, imgBg, imgPlaySmall;
        LinearLayout llEdit;
        RelativeLayout rlIcon;
    }
}
