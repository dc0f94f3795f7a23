/*
 * Fills the home list's rows from GluttonBean posts: a thumbnail, an optional title with a
 * pinned-post icon, the author's avatar, nickname and title badges, a relative post time and a
 * comment count. getView reuses rows through a ViewHolder kept as the view tag. It resets each
 * view it touches, because a recycled row still carries the previous post's state. Taps on the
 * author area and on the comment count go to UserClick objects that carry the row position and
 * pass an action code to the ListViewItemListener given to setItemListener. With no listener set,
 * those taps do nothing.
 */
package com.welnono.mtha_app_android.home.adpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.hailiao.view.VerticalImageSpan;
import com.welnono.mtha_app_android.home.bean.GluttonBean;
import com.welnono.mtha_app_android.util.DataCleanManager;
import com.welnono.mtha_app_android.util.DateUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.StringConstants;
import com.welnono.mtha_app_android.view.CircleImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GluttonHomeAdapter extends BaseAdapter {
    private Context context;
    private List<GluttonBean> list;
    private ListViewItemListener itemListener;

    public void setItemListener(ListViewItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public GluttonHomeAdapter(Context context, List<GluttonBean> list) {
        this.context = context;
        this.list = list;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null for every position; each post is read straight from list inside
        // getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, so the list supplies the row's layout params when it adds
            // the row.
            convertView = View.inflate(context, R.layout.adapter_glutton_home, null);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.adapter_glutton_home_img);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.adapter_glutton_home_title);
            viewHolder.ll_user_info = (LinearLayout) convertView.findViewById(R.id.linear_user_infos);
            viewHolder.iv_user_image = (CircleImageView) convertView.findViewById(R.id.iv_user_image);
            viewHolder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            viewHolder.iv_user_guan = (ImageView) convertView.findViewById(R.id.iv_user_guan);
            viewHolder.iv_user_food = (ImageView) convertView.findViewById(R.id.iv_user_food);
            viewHolder.iv_user_zhuan = (ImageView) convertView.findViewById(R.id.iv_user_zhuan);
            viewHolder.tv_issue_time = (TextView) convertView.findViewById(R.id.tv_issue_time);
            viewHolder.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GluttonBean entity = list.get(position);
        // Time and comment count are forced visible on each bind.
        viewHolder.tv_issue_time.setVisibility(View.VISIBLE);
        viewHolder.tv_comment_num.setVisibility(View.VISIBLE);
        if(TextUtils.isEmpty(entity.topicTitle)){
            viewHolder.tvTitle.setVisibility(View.GONE);
        }else {
            viewHolder.tvTitle.setVisibility(View.VISIBLE);
            // For a pinned post (isTop equal to 1), the title gets two tabs in front and a
            // VerticalImageSpan of the top icon covers the first tab; the second tab leaves a gap
            // before the text. The bounds are set from the drawable's minimum size because the
            // span draws the drawable at its current bounds, which would otherwise be empty.
            if(1 == entity.isTop){
                SpannableString msp = new SpannableString("\t\t"+ entity.topicTitle);
                Drawable drawable = context.getResources().getDrawable(R.mipmap.heychat_top);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                msp.setSpan(new VerticalImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.tvTitle.setText(msp);
            }else {
                // A title that is not pinned clears compound drawables and is set as plain text,
                // which also replaces a span left by a recycled pinned row.
                viewHolder.tvTitle.setCompoundDrawables(null,null,null,null);
                viewHolder.tvTitle.setText(entity.topicTitle);
            }
        }

        // All three badges are hidden first. Each is then shown when memberTitle contains its
        // StringConstants marker as a substring, so one title can switch on several badges.
        viewHolder.iv_user_guan.setVisibility(View.GONE);
        viewHolder.iv_user_food.setVisibility(View.GONE);
        viewHolder.iv_user_zhuan.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(entity.memberTitle)) {
            if (entity.memberTitle.contains(StringConstants.ISOFFICAL)) {
                viewHolder.iv_user_guan.setVisibility(View.VISIBLE);
            }
            if (entity.memberTitle.contains(StringConstants.ISFOODIE)) {
                viewHolder.iv_user_food.setVisibility(View.VISIBLE);
            }
            if (entity.memberTitle.contains(StringConstants.ISEXPERT)) {
                viewHolder.iv_user_zhuan.setVisibility(View.VISIBLE);
            }
        }

        // New listeners are set on each bind so a recycled row reports its current position, not
        // the one it was created for.
        viewHolder.ll_user_info.setOnClickListener(new UserClick(position));
        viewHolder.tv_comment_num.setOnClickListener(new UserClick(position));
        if (!TextUtils.isEmpty(entity.thumbnailUrl)) {
            try {
                // The thumbnail load uses the application context, so it is not tied to an
                // activity's lifecycle. It skips Glide's disk cache and shows the banner
                // placeholder while loading.
                Glide.with(context.getApplicationContext()).load(entity.thumbnailUrl).diskCacheStrategy(DiskCacheStrategy.NONE). placeholder(R.mipmap.ic_normal_home_banner).into(viewHolder.img);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
                Glide.get(context.getApplicationContext()).clearMemory();
                DataCleanManager.clearAllCache(context);
                ImageLoader.getInstance().clearDiskCache();
                ImageLoader.getInstance().clearMemoryCache();
                Thread t = new Thread() {
                    public void run() {
                        super.run();
                        Glide.get(context.getApplicationContext()).clearDiskCache();
                    }
                };
                t.start();

                Glide.with(context.getApplicationContext()).load(entity.thumbnailUrl).diskCacheStrategy(DiskCacheStrategy.NONE). placeholder(R.mipmap.ic_normal_home_banner).into(viewHolder.img);
            }
        } else {
            // With no URL, the placeholder banner is set directly so a recycled row does not show
            // the previous post's image.
            viewHolder.img.setImageResource(R.mipmap.ic_normal_home_banner);
        }
        if (!TextUtils.isEmpty(entity.memberHeadurl)) {
            // The avatar goes through the ImageLoader singleton; without a URL the default head
            // image is set so a recycled avatar is replaced.
            ImageLoader.getInstance().displayImage(entity.memberHeadurl, viewHolder.iv_user_image);
        } else {
            viewHolder.iv_user_image.setImageResource(R.mipmap.ic_login_head);
        }
        if(TextUtils.isEmpty(entity.memberNickname)){
            viewHolder.tv_user_name.setVisibility(View.GONE);
        }else {
            viewHolder.tv_user_name.setVisibility(View.VISIBLE);
            viewHolder.tv_user_name.setText(entity.memberNickname);
        }
        // addTime is turned into display text by DateUtil.getDiffTime.
        viewHolder.tv_issue_time.setText(DateUtil.getDiffTime(entity.addTime));
        // Appending "" turns the count into a string; a bare int passed to setText would select
        // the resource-id overload.
        viewHolder.tv_comment_num.setText(entity.commentNum+ "");
        return convertView;
    }


    @NBSInstrumented
    class UserClick implements View.OnClickListener {
        private int position;

        public UserClick(int position) {
            this.position = position;
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            // The enter and exit instrumentation calls bracket the handling of the tap, with the
            // exit call placed after the switch.
            VdsAgent.onClick(this, view);int id = view.getId();
            // Action code 0 is the author area and 1 the comment count. The listener receives a
            // null first argument, the row position and an empty string; taps on other ids are
            // ignored.
            switch (id) {
                case R.id.linear_user_infos:
                    if (itemListener != null) {
                        itemListener.doPassActionListener(null, 0, position,
                                "");
                    }
                    break;
                case R.id.tv_comment_num1:
                    if (itemListener != null) {
                        itemListener.doPassActionListener(null, 1, position,
                                "");
                    }
                    break;
                default:
                    break;
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }


    /**
     * Views of one row, looked up once and reused through the tag; tv_comment_num is bound to the
     * tv_comment_num1 id, the same id UserClick checks.
     */
    class ViewHolder {
        ImageView img;
        TextView tvTitle;
        LinearLayout ll_user_info;
        ImageView iv_user_image;
        TextView tv_user_name;
        ImageView iv_user_guan;
        ImageView iv_user_food;
        ImageView iv_user_zhuan;
        TextView tv_issue_time, tv_comment_num;
    }
}
