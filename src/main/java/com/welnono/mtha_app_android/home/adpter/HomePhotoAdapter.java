/*
 * Binds HomePictureBean items into item_home_photo rows showing a picture, the member's avatar,
 * nickname, badge icons and comment count, reusing child views through a ViewHolder kept as the
 * row tag. Each getView call works out badge visibility from the member title and sets the
 * haveTitle field. It then uses that field in the same call to decide whether to cut the nickname,
 * so the field only carries state within one bind. Taps reach the ListViewItemListener with action
 * 0 for the user strip and 1 for the count. Both images load through Glide, with a purge-and-retry
 * path on OutOfMemoryError.
 */
package com.welnono.mtha_app_android.home.adpter;

import android.content.Context;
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
import com.welnono.mtha_app_android.home.bean.HomePictureBean;
import com.welnono.mtha_app_android.util.DataCleanManager;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.StringConstants;
import com.welnono.mtha_app_android.view.CircleImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Home首页APP-图片适配器
 */
public class HomePhotoAdapter extends BaseListAdapter<HomePictureBean> {

    /**
     * Receiver of row taps; null leaves taps ignored, and it is read when the tap happens.
     */
    private ListViewItemListener listener;

    public void setListener(ListViewItemListener listener) {
        this.listener = listener;
    }

    public HomePhotoAdapter(Context context, List<HomePictureBean> list) {
        super(context, list);
    }
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The holder is stored as the tag below so recycled rows skip these lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_photo, null);
            holder.iv_photo_image = ((ImageView) convertView.findViewById(R.id.iv_photo_image));

            holder.ll_user_info = ((LinearLayout) convertView.findViewById(R.id.linear_user_infos));
            holder.video_user_image = ((CircleImageView) convertView.findViewById(R.id.iv_user_image));
            holder.video_user_name = ((TextView) convertView.findViewById(R.id.tv_user_name));
            holder.video_user_guan = ((ImageView) convertView.findViewById(R.id.iv_user_guan));
            holder.video_user_food = ((ImageView) convertView.findViewById(R.id.iv_user_food));
            holder.video_user_zhuan = ((ImageView) convertView.findViewById(R.id.iv_user_zhuan));
            holder.comment_num = ((TextView) convertView.findViewById(R.id.tv_comment_num1));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HomePictureBean entity = getItem(position);
        // Count and badge visibility are reset before each bind so a recycled row shows only this
        // item's state.
        holder.comment_num.setVisibility(View.VISIBLE);
        holder.video_user_guan.setVisibility(View.GONE);
        holder.video_user_food.setVisibility(View.GONE);
        holder.video_user_zhuan.setVisibility(View.GONE);
        // Cleared first so the previous row's title state cannot affect this row's nickname.
        haveTitle = false;
        // A title that is empty, null or contains the character 0 counts as no title, leaving
        // every badge hidden and the nickname uncut.
        if (!TextUtils.isEmpty(entity.memberTitle) && !entity.memberTitle.contains("0")) {
            haveTitle = true;
            if (entity.memberTitle.contains(StringConstants.ISOFFICAL)) {

                holder.video_user_guan.setVisibility(View.VISIBLE);
            }
            if (entity.memberTitle.contains(StringConstants.ISFOODIE)) {

                holder.video_user_food.setVisibility(View.VISIBLE);
            }
            if (entity.memberTitle.contains(StringConstants.ISEXPERT)) {

                holder.video_user_zhuan.setVisibility(View.VISIBLE);
            }
        }
        // Rebound each call so the handler captures this call's position, not the one the recycled
        // row first held.
        holder.ll_user_info.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.doPassActionListener(null, 0, position, "");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        holder.comment_num.setOnClickListener(new View.OnClickListener() {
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


        // The picture is loaded through the application context with a topic placeholder shown
        // until it arrives.
        try {

            Glide.with(mContext.getApplicationContext()).load(entity.indexDetailPicture).placeholder(R.mipmap.ic_normal_home_topic).into(holder.iv_photo_image);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();

            Glide.get(mContext.getApplicationContext()).clearMemory();
            DataCleanManager.clearAllCache(mContext);
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().clearMemoryCache();
            // Glide's disk cache clearing must run off the main thread, so it gets its own thread
            // and may still be running during the retry.
            new Thread() {
                public void run() {
                    super.run();
                    Glide.get(mContext.getApplicationContext()).clearDiskCache();
                }

                ;
            }.start();
            Glide.with(mContext.getApplicationContext()).load(entity.indexDetailPicture).placeholder(R.mipmap.ic_normal_home_topic).into(holder.iv_photo_image);
        }
        // The avatar load gets the same purge-and-retry handling, with the default head image as
        // placeholder.
        try {
            Glide.with(mContext.getApplicationContext()).load(entity.memberHeadurl).placeholder(R.mipmap.ic_login_head).into(holder.video_user_image);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();

            Glide.get(mContext.getApplicationContext()).clearMemory();
            DataCleanManager.clearAllCache(mContext);
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().clearMemoryCache();
            new Thread() {
                public void run() {
                    super.run();
                    Glide.get(mContext.getApplicationContext()).clearDiskCache();
                }

                ;
            }.start();
            Glide.with(mContext.getApplicationContext()).load(entity.memberHeadurl).placeholder(R.mipmap.ic_login_head).into(holder.video_user_image);
        }
        String name = entity.memberNickname;
        // Example: when the row has a title, the nickname Margarita becomes Marg... . Names of
        // four characters or fewer, or rows without a title, are shown whole. haveTitle is cleared
        // after cutting.
        if (haveTitle && name != null && name.length() > 4) {
            name = name.substring(0, 4) + "...";
            haveTitle = false;
        }
        holder.video_user_name.setText("" + name);
        holder.comment_num.setText("" + entity.commentNum);
        return convertView;
    }

    /**
     * Per-bind flag written and read inside getView. It lives on the adapter, not the holder, so
     * its value is only meaningful during the call that set it.
     */
    private boolean haveTitle;

    /**
     * Child views looked up once per inflated row.
     */
    class ViewHolder {
        ImageView iv_photo_image;
        LinearLayout ll_user_info;
        CircleImageView video_user_image;
        TextView video_user_name;
        ImageView video_user_guan;
        ImageView video_user_food;
        ImageView video_user_zhuan;
        TextView tv_photo_tips;
        TextView comment_num;
    }
}
