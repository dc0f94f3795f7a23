/*
 * ListView adapter that binds topic posts into rows showing the author's avatar and nickname, a
 * relative add time, a title, optional abstract text, up to three thumbnails and a comment count.
 * getView inflates a row or reuses one through a ViewHolder tag, resets the image sections, then
 * fills every field from the bean at that position. Clicks on the user-info block and on the
 * comment count go to an optional ListViewItemListener with codes 5 and 6, plus the row position.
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

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.hailiao.bean.HeychatBean;
import com.welnono.mtha_app_android.imageload.ImageLoaderUtil;
import com.welnono.mtha_app_android.util.DateUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.StringUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChowanListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<HeychatBean> haiLiaoBeanList;
    /**
     * ImageLoader singleton used for the avatar; the thumbnails go through ImageLoaderUtil
     * instead.
     */
    private ImageLoader imageLoader;
    private ListViewItemListener itemListener;
    private Context context;

    /**
     * The listener is read only when a click happens, so it may be set before or after rows are
     * bound.
     */
    public void setItemListener(ListViewItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public ChowanListAdapter(Context context, List<HeychatBean> haiLiaoBeanList) {
        this.context = context;
        this.haiLiaoBeanList = haiLiaoBeanList;
        imageLoader = ImageLoader.getInstance();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return haiLiaoBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean itself, while getItemId gives 0 for every row.
        return haiLiaoBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // With no recycled row, a new one is inflated, and each child view is looked up once and
        // kept in the tag's ViewHolder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView =
                    LayoutInflater.from(context).inflate(R.layout.adapter_chowan_list, parent, false);

            holder.llUserInfo = convertView.findViewById(R.id.adapter_chowan_user_info);

            holder.imgUser = convertView.findViewById(R.id.adapter_chowan_iv_user_image);
            //昵称
            holder.tvUser = convertView.findViewById(R.id.adapter_chowan_tv_user_name);
            //更新时间
            holder.tvTime = convertView.findViewById(R.id.adapter_chowan_tv_time);
            //存放图片的父布局
            holder.rlImages = convertView.findViewById(R.id.adapter_chowan_relative_img);
            //显示的第一张图
            holder.imgOne = convertView.findViewById(R.id.adapter_chowan_img_one);
            //显示多图时的父布局，主要用于显示多图图片。
            holder.llMoreImg = convertView.findViewById(R.id.adapter_chowan_linear_more);
            holder.imgTwo = convertView.findViewById(R.id.adapter_chowan_img_two);
            holder.imgThree = convertView.findViewById(R.id.adapter_chowan_img_three);
            //回复数
            holder.tvNumTopic = convertView.findViewById(R.id.adapter_chowan_tv_num);
            //话题标题
            holder.tvTitle = convertView.findViewById(R.id.adapter_chowan_tv_title);
            //话题文本内容。
            holder.tvDetails = convertView.findViewById(R.id.adapter_chowan_tv_details);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both image containers are hidden first, so a recycled row never keeps images from the
        // entry it showed before; the branches below turn on only what this entry needs.
        holder.llMoreImg.setVisibility(View.GONE);
        holder.rlImages.setVisibility(View.GONE);
        /**
         * 为item项赋值
         */
        final HeychatBean haiLiaoBean = haiLiaoBeanList.get(position);
        String[] imgs;
        // A null URL array leaves both containers hidden.
        if (haiLiaoBean.getThumbnailUrls() != null) {
            holder.rlImages.setVisibility(View.VISIBLE);
            imgs = haiLiaoBean.getThumbnailUrls();
            int num = imgs.length;
            // Three or more URLs fill the first three views: five URLs put indices 0, 1 and 2 into
            // imgOne, imgTwo and imgThree and ignore the rest, and the first uses a different
            // placeholder from the other two.
            if (num >= 3) {
                holder.llMoreImg.setVisibility(View.VISIBLE);
                ImageLoaderUtil.getInstance()
                        .loadImage(imgs[0], R.mipmap.ic_normal_topic_three, holder.imgOne);
                ImageLoaderUtil.getInstance()
                        .loadImage(imgs[1], R.mipmap.ic_normal_topic_two, holder.imgTwo);
                ImageLoaderUtil.getInstance()
                        .loadImage(imgs[2], R.mipmap.ic_normal_topic_two, holder.imgThree);
            } else if (num > 0 && num <= 2) {
                // With one or two URLs only the first is shown, because llMoreImg stays hidden, so
                // a second URL is not displayed.
                ImageLoaderUtil.getInstance()
                        .loadImage(imgs[0], R.mipmap.ic_normal_topic_one, holder.imgOne);
            } else if (num == 0) {
                // An empty array hides the container again after it was made visible above.
                holder.rlImages.setVisibility(View.GONE);
            }
        }

        // Position is final, so each anonymous listener captures the row it was bound for, and
        // listeners are replaced on every bind to stay in step with recycling.
        holder.llUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                // Code 5 marks a tap on the user-info block.
                if (itemListener != null) {
                    itemListener.doPassActionListener(null, 5,
                            position, "");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        holder.tvNumTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                // Code 6 marks a tap on the comment count.
                if (itemListener != null) {
                    itemListener.doPassActionListener(null, 6, position,
                            "");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        if (!TextUtils.isEmpty(haiLiaoBean.getMemberHeadurl())) {
            // A null or empty head URL falls back to the default head image, so a recycled row
            // never keeps another author's avatar.
            imageLoader.displayImage(haiLiaoBean.getMemberHeadurl(), holder.imgUser);
        } else {
            holder.imgUser.setImageResource(R.mipmap.ic_login_head);
        }
        //话题摘要内容
        if (!TextUtils.isEmpty(haiLiaoBean.getAbstractContent())) {
            // The abstract is shown only when it is non-empty and hidden otherwise, and both
            // states are set because rows are recycled.
            holder.tvDetails.setVisibility(View.VISIBLE);
            holder.tvDetails.setText(haiLiaoBean.getAbstractContent() + "");
        } else {
            holder.tvDetails.setVisibility(View.GONE);
        }
        //话题标题
        holder.tvTitle.setText(haiLiaoBean.getTopicTitle());
        //用户昵称

        holder.tvUser.setText(
                StringUtil.getSubStringWidth(haiLiaoBean.getMemberNickname(), 100) + "");
        //话题更新时间
        holder.tvTime.setText(DateUtil.getDiffTime(haiLiaoBean.getAddTime()));
        //回复数
        holder.tvNumTopic.setText(haiLiaoBean.getCommentNum() + "");

        return convertView;
    }

    /**
     * Caches each row's child views; llMoreImg wraps imgTwo and imgThree, so hiding it hides both.
     */
    static class ViewHolder {

        private LinearLayout llUserInfo;
        private ImageView   imgUser;
        private TextView    tvUser;
        private TextView    tvTime;
        private RelativeLayout rlImages;
        /**
         * 第一张图片
         */
        private ImageView      imgOne;
        /**
         * 包含另外两张图片的父布局
         */
        private LinearLayout   llMoreImg;
        private ImageView      imgTwo;
        private ImageView      imgThree;
        /**
         * 评论数
         */
        private TextView       tvNumTopic;
        /**
         * 话题名称
         */
        private TextView       tvTitle;
        /**
         * 话题内容
         */
        private TextView       tvDetails;

    }
}
