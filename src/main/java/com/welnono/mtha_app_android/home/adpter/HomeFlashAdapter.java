/*
 * Renders HomeCommentBean items into item_home_comment rows showing an abstract line, a #-wrapped
 * title and up to three member badge icons chosen from the member title text. Each bind first
 * resets the count and badge visibility, then rewires tap handlers that pass the row position to
 * the ListViewItemListener: action 0 for the user-info strip and 1 for the comment count. The
 * topic picture loads with Glide and the avatar with a shared ImageLoader. An OutOfMemoryError
 * during the picture load purges the caches and retries once.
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
import com.welnono.mtha_app_android.home.bean.HomeCommentBean;
import com.welnono.mtha_app_android.util.DataCleanManager;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.StringConstants;
import com.welnono.mtha_app_android.view.CircleImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeFlashAdapter extends BaseListAdapter<HomeCommentBean> {

    /**
     * Receiver of row taps; null means taps are ignored, and it is read at click time, so setting
     * it late still works.
     */
    private ListViewItemListener listener;

    public void setListener(ListViewItemListener listener) {
        this.listener = listener;
    }

    public HomeFlashAdapter(Context context, List<HomeCommentBean> list) {

        super(context, list);
    }
    /**
     * Shared image loader singleton, used here for avatar loads.
     */
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader = ImageLoader.getInstance();
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // This row uses the same layout as the plain comment list but also reads the abstract
            // text, the three badge icons and the tv_comment_num1 counter.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_comment, null);
            holder.text_image = ((ImageView) convertView.findViewById(R.id.tv_home_comment_text_image));
            holder.text_title = ((TextView) convertView.findViewById(R.id.tv_home_comment_text_title));
            holder.text_content = ((TextView) convertView.findViewById(R.id.tv_home_comment_text_content));
            holder.ll_text_user_info = ((LinearLayout) convertView.findViewById(R.id.linear_user_infos));
            holder.text_user_image = ((CircleImageView) convertView.findViewById(R.id.iv_user_image));
            holder.text_user_name = ((TextView) convertView.findViewById(R.id.tv_user_name));
            holder.text_user_guan = ((ImageView) convertView.findViewById(R.id.iv_user_guan));
            holder.text_user_food = ((ImageView) convertView.findViewById(R.id.iv_user_food));
            holder.text_user_zhuan = ((ImageView) convertView.findViewById(R.id.iv_user_zhuan));
            holder.text_comment_num = ((TextView) convertView.findViewById(R.id.tv_comment_num1));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HomeCommentBean entity = getItem(position);
        // All three badges start hidden and are turned on only for matches below, so a recycled
        // row cannot keep a badge from its previous item. One title can match several constants
        // and show several badges.
        holder.text_comment_num.setVisibility(View.VISIBLE);
        holder.text_user_guan.setVisibility(View.GONE);
        holder.text_user_food.setVisibility(View.GONE);
        holder.text_user_zhuan.setVisibility(View.GONE);
        // An empty or null member title leaves every badge hidden.
        if (!TextUtils.isEmpty(entity.memberTitle)) {
            if (entity.memberTitle.contains(StringConstants.ISOFFICAL)) {
                holder.text_user_guan.setVisibility(View.VISIBLE);
            }
            if (entity.memberTitle.contains(StringConstants.ISFOODIE)) {
                holder.text_user_food.setVisibility(View.VISIBLE);
            }
            if (entity.memberTitle.contains(StringConstants.ISEXPERT)) {
                holder.text_user_zhuan.setVisibility(View.VISIBLE);
            }
        }
        // Listeners are rebound each time so they capture this call's position instead of the one
        // the recycled row was first built for.
        holder.ll_text_user_info.setOnClickListener(new View.OnClickListener() {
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

        holder.text_comment_num.setOnClickListener(new View.OnClickListener() {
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
        // Visibility is set in both branches so a recycled row does not keep the last item's
        // picture state.
        if (!TextUtils.isEmpty(entity.indexDetailPicture)) {
            holder.text_image.setVisibility(View.VISIBLE);
            // The load is bound to the application context, not the activity, and the placeholder
            // shows until the picture arrives.
            try {

                Glide.with(mContext.getApplicationContext()).load(entity.indexDetailPicture).placeholder(R.mipmap.ic_normal_users_topic).into(holder.text_image);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();

                Glide.get(mContext.getApplicationContext()).clearMemory();
                DataCleanManager.clearAllCache(mContext);
                ImageLoader.getInstance().clearDiskCache();
                ImageLoader.getInstance().clearMemoryCache();
                // Glide's disk cache clearing must not run on the main thread, so it runs on a
                // separate thread and may still be working while the retry below starts.
                new Thread() {
                    public void run() {
                        super.run();
                        Glide.get(mContext.getApplicationContext()).clearDiskCache();
                    }

                    ;
                }.start();
                Glide.with(mContext.getApplicationContext()).load(entity.indexDetailPicture).placeholder(R.mipmap.ic_normal_users_topic).into(holder.text_image);
            }
        } else {

            holder.text_image.setVisibility(View.GONE);
        }
        // A non-empty avatar URL is loaded; otherwise the default head image replaces whatever a
        // recycled row showed.
        if(!TextUtils.isEmpty(entity.memberHeadurl)){
           imageLoader.displayImage(entity.memberHeadurl,holder.text_user_image);
        }else{
            holder.text_user_image.setImageResource(R.mipmap.ic_login_head);
        }
        // Example: a title Tea is shown as #Tea#.
        holder.text_title.setText("#" + entity.indexDetailTitle + "#");
        holder.text_content.setText(entity.indexDetailAbstract);
        holder.text_user_name.setText(entity.memberNickname);
        holder.text_comment_num.setText("" + entity.commentNum);
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    class ViewHolder {

        ImageView text_image;
        TextView text_title;
        TextView text_content;

        LinearLayout ll_text_user_info;
        CircleImageView text_user_image;
        TextView text_user_name;

        ImageView text_user_guan;
        ImageView text_user_food;
        ImageView text_user_zhuan;

        TextView text_comment_num;
    }

}
