/*
 * Binds HomeAudioBean items to rows of the item_home_audio layout, building on BaseListAdapter,
 * which supplies mContext and getItem. Each bind fills the cover, author avatar, name and badges,
 * play time, title, subtitle and the comment, like and collect counts. It also sets the like and
 * collect icons and colours from the bean's clickLike and collection values. The author area and
 * the three count views each get a UserClick carrying the row position, which forwards an action
 * code from 1 to 4 to the ListViewItemListener given to setListener. Covers load through
 * ImageLoader and avatars through Glide, with a cache-clearing retry when Glide hits
 * OutOfMemoryError.
 */
package com.welnono.mtha_app_android.home.adpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseListAdapter;
import com.welnono.mtha_app_android.home.bean.HomeAudioBean;
import com.welnono.mtha_app_android.util.DataCleanManager;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.StringConstants;
import com.welnono.mtha_app_android.view.CircleImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeAudioAdapter extends BaseListAdapter<HomeAudioBean> {
    /**
     * ImageLoader singleton fetched once in the constructor and used for cover images.
     */
    private ImageLoader imageLoader;

    public HomeAudioAdapter(Context context, List<HomeAudioBean> list) {
        super(context, list);
        imageLoader = ImageLoader.getInstance();
    }

    private ListViewItemListener listener;

    public void setListener(ListViewItemListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null root, so the list supplies layout params when it adds the row.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_home_audio, null);
            viewHolder.audio_image = (ImageView) view.findViewById(R.id.iv_home_audio_image);
            viewHolder.audio_start = (ImageView) view.findViewById(R.id.iv_home_audio_start);
            viewHolder.audio_play_time = (TextView) view.findViewById(R.id.tv_home_audio_play_time);
            viewHolder.audio_title = (TextView) view.findViewById(R.id.tv_home_audio_title);
            viewHolder.audio_tips = (TextView) view.findViewById(R.id.tv_home_audio_tips);
            viewHolder.ll_audio_user_info = (LinearLayout) view.findViewById(R.id.linear_user_infos);
            // No cast is needed here because findViewById's generic return type is inferred from
            // the field's type.
            viewHolder.audio_user_image = view.findViewById(R.id.iv_user_image);
            viewHolder.audio_user_name = view.findViewById(R.id.tv_user_name);
            viewHolder.audio_user_guan = view.findViewById(R.id.iv_user_guan);
            viewHolder.audio_user_food = view.findViewById(R.id.iv_user_food);
            viewHolder.audio_user_zhuan = view.findViewById(R.id.iv_user_zhuan);
            viewHolder.ll_audio_user_chick = (LinearLayout) view.findViewById(R.id.linear_user_infos_chick);
            viewHolder.audio_comment_num = view.findViewById(R.id.tv_comment_num);
            viewHolder.audio_laud_num = view.findViewById(R.id.tv_laud_num);
            viewHolder.audio_more = view.findViewById(R.id.tv_empty_more);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        HomeAudioBean bean = getItem(i);

        // ll_audio_user_chick is made visible on every bind so a recycled row always shows it.
        viewHolder.ll_audio_user_chick.setVisibility(View.VISIBLE);
        // audio_more first gets the unselected icon; the collection check below then sets its
        // final icon and colour.
        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_shop_detail_save);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        viewHolder.audio_more.setCompoundDrawables(drawable, null, null, null);

        // All three badges are hidden first. Each is shown again when memberTitle contains its
        // StringConstants marker, so one title can show several badges.
        viewHolder.audio_user_guan.setVisibility(View.GONE);
        viewHolder.audio_user_food.setVisibility(View.GONE);
        viewHolder.audio_user_zhuan.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(bean.memberTitle)) {
            if (bean.memberTitle.contains(StringConstants.ISOFFICAL)) {
                viewHolder.audio_user_guan.setVisibility(View.VISIBLE);
            }
            if (bean.memberTitle.contains(StringConstants.ISFOODIE)) {
                viewHolder.audio_user_food.setVisibility(View.VISIBLE);
            }
            if (bean.memberTitle.contains(StringConstants.ISEXPERT)) {
                viewHolder.audio_user_zhuan.setVisibility(View.VISIBLE);
            }
        }
        //判断点赞
        if ("0".equals(bean.clickLike)) {
            // setBounds is required because setCompoundDrawables, unlike its WithIntrinsicBounds
            // variant, draws the drawable at its current bounds.
            Drawable likeDrawable = mContext.getResources().getDrawable(R.mipmap.ic_shop_detail_save);
            likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
            viewHolder.audio_laud_num.setCompoundDrawables(likeDrawable, null, null, null);
            viewHolder.audio_laud_num.setTextColor(mContext.getResources().getColor(R.color.color_cacaca));
        } else {
            Drawable likeDrawable = mContext.getResources().getDrawable(R.mipmap.ic_shop_detail_save_select);
            likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
            viewHolder.audio_laud_num.setCompoundDrawables(likeDrawable, null, null, null);
            viewHolder.audio_laud_num.setTextColor(mContext.getResources().getColor(R.color.color_f32c31));
        }
        //判断收藏
        if ("0".equals(bean.collection)) {
            Drawable collectDrawable = mContext.getResources().getDrawable(R.mipmap.ic_shop_detail_save);
            collectDrawable.setBounds(0, 0, collectDrawable.getMinimumWidth(), collectDrawable.getMinimumHeight());
            viewHolder.audio_more.setCompoundDrawables(collectDrawable, null, null, null);
            viewHolder.audio_more.setTextColor(mContext.getResources().getColor(R.color.color_cacaca));
        } else {
            Drawable collectDrawable = mContext.getResources().getDrawable(R.mipmap.ic_shop_detail_save_select);
            collectDrawable.setBounds(0, 0, collectDrawable.getMinimumWidth(), collectDrawable.getMinimumHeight());
            viewHolder.audio_more.setCompoundDrawables(collectDrawable, null, null, null);
            viewHolder.audio_more.setTextColor(mContext.getResources().getColor(R.color.color_f32c31));
        }
        // Listeners are replaced on each bind so a recycled row reports its current position i.
        viewHolder.ll_audio_user_info.setOnClickListener(new UserClick(i));
        viewHolder.audio_comment_num.setOnClickListener(new UserClick(i));
        viewHolder.audio_laud_num.setOnClickListener(new UserClick(i));
        viewHolder.audio_more.setOnClickListener(new UserClick(i));
        // With no cover URL, the default topic image is set so a recycled row does not keep the
        // old cover.
        if (!TextUtils.isEmpty(bean.indexDetailPicture)) {
            imageLoader.displayImage(bean.indexDetailPicture, viewHolder.audio_image);
        } else {
            viewHolder.audio_image.setImageResource(R.mipmap.ic_normal_topic_two);
        }
        if (!TextUtils.isEmpty(bean.memberHeadurl)) {
            try {
                // The avatar load uses the application context and shows the default head while
                // loading.
                Glide.with(mContext.getApplicationContext()).load(bean.memberHeadurl).
                        placeholder(R.mipmap.ic_login_head).into(viewHolder.audio_user_image);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
                Glide.get(mContext.getApplicationContext()).clearMemory();
                DataCleanManager.clearAllCache(mContext);
                ImageLoader.getInstance().clearDiskCache();
                ImageLoader.getInstance().clearMemoryCache();
                Thread t = new Thread() {
                    public void run() {
                        super.run();
                        Glide.get(mContext.getApplicationContext()).clearDiskCache();
                    }
                };
                t.start();
                Glide.with(mContext.getApplicationContext()).load(bean.memberHeadurl).
                        placeholder(R.mipmap.ic_login_head).into(viewHolder.audio_user_image);
            }
        } else {
            viewHolder.audio_user_image.setImageResource(R.mipmap.ic_login_head);
        }
        // Appending "" makes mediaTime a string, so setText shows the value, for example 180
        // becomes "180", rather than treating an int as a resource id.
        viewHolder.audio_play_time.setText(bean.mediaTime + "");
        viewHolder.audio_title.setText(bean.indexDetailTitle);
        viewHolder.audio_tips.setText(bean.indexDetailSubtitle);
        viewHolder.audio_user_name.setText(bean.memberNickname);
        // The three counts are turned into strings the same way before display.
        viewHolder.audio_comment_num.setText("" + bean.commentNum);
        viewHolder.audio_laud_num.setText("" + bean.likeNum);
        viewHolder.audio_more.setText("" + bean.collectNum);
        return view;
    }

    /**
     * Views of one row, looked up once in getView and reused through the view tag.
     */
    class ViewHolder {
        ImageView audio_image;
        ImageView audio_start;
        TextView audio_play_time;
        TextView audio_title;
        TextView audio_tips;
        LinearLayout ll_audio_user_info;
        CircleImageView audio_user_image;
        TextView audio_user_name;
        ImageView audio_user_guan;
        ImageView audio_user_food;
        ImageView audio_user_zhuan;
        LinearLayout ll_audio_user_chick;
        TextView audio_comment_num;
        TextView audio_laud_num;
        TextView audio_more;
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
            VdsAgent.onClick(this, view);
            int id = view.getId();
            // Action codes are 1 for the author area, 2 for comments, 3 for like and 4 for
            // collect. The user-area code is 1 here but 0 in GluttonHomeAdapter, so a listener
            // shared by both must know which adapter sent the tap.
            switch (id) {
                case R.id.linear_user_infos:
                    if (listener != null) {
                        listener.doPassActionListener(null, 1, position,
                                "");
                    }
                    break;
                case R.id.tv_comment_num://点击评论
                    if (listener != null) {
                        listener.doPassActionListener(null, 2, position,
                                "");
                    }
                    break;
                case R.id.tv_laud_num://点击点赞
                    if (listener != null) {
                        listener.doPassActionListener(null, 3, position,
                                "");
                    }
                    break;
                case R.id.tv_empty_more://点击收藏
                    if (listener != null) {
                        listener.doPassActionListener(null, 4, position,
                                "");
                    }
                    break;
                default:
                    break;
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }
}
