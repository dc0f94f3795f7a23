/*
 * Binds HomeCommentBean items from BaseListAdapter's list into rows inflated from
 * item_home_comment. Each row's looked-up views are kept in a ViewHolder stored as the row's tag
 * and reused when the row is recycled. Every getView call rewires two tap handlers that report the
 * row position to the ListViewItemListener, with action code 0 for the user-info strip and 1 for
 * the comment count. An empty picture URL hides the picture view, and an empty avatar URL shows
 * the default head image.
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

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseListAdapter;
import com.welnono.mtha_app_android.home.bean.HomeCommentBean;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.view.CircleImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeCommentAdapter extends BaseListAdapter<HomeCommentBean> {

    /**
     * Receiver of row taps. It may stay null; each handler reads it at click time, so a listener
     * set after rows are shown still takes effect.
     */
    private ListViewItemListener listener;

    public void setListener(ListViewItemListener listener) {
        this.listener = listener;
    }

    public HomeCommentAdapter(Context context, List<HomeCommentBean> list) {
        super(context, list);
    }

    /**
     * convertView is reused when the list hands one back, so every view state touched below must
     * be set on each call, or a recycled row would keep the previous item's picture or visibility.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The holder is attached as the tag so later calls for this row skip the findViewById
            // lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_comment, null);
            holder.text_image = ((ImageView) convertView.findViewById(R.id.tv_home_comment_text_image));
            holder.text_title = ((TextView) convertView.findViewById(R.id.tv_home_comment_text_title));

            holder.ll_text_user_info = ((LinearLayout) convertView.findViewById(R.id.linear_user_infos));
            holder.text_user_image = ((CircleImageView) convertView.findViewById(R.id.iv_user_image));
            holder.text_user_name = ((TextView) convertView.findViewById(R.id.tv_user_name));
            holder.text_comment_num = ((TextView) convertView.findViewById(R.id.tv_comment_num));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final HomeCommentBean entity = getItem(position);
        // Listeners are replaced on every bind, not created once with the holder, because each
        // captures the current position; a recycled row therefore reports the item it now shows.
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
        // Visibility is set in both branches because a recycled row may have hidden or shown the
        // picture for its last item.
        if (!TextUtils.isEmpty(entity.indexDetailPicture)) {
            holder.text_image.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(entity.indexDetailPicture, holder.text_image);
        } else {
            holder.text_image.setVisibility(View.GONE);
        }
        // A non-empty avatar URL is loaded through the shared ImageLoader. An empty or null one
        // falls back to the local default head image, so a recycled row never keeps the last
        // item's avatar.
        holder.text_user_image.setTag(entity.memberHeadurl);
        if (!TextUtils.isEmpty(entity.memberHeadurl) && holder.text_user_image.getTag().equals(entity.memberHeadurl)) {
            ImageLoader.getInstance().displayImage(entity.memberHeadurl, holder.text_user_image);
        } else {

            holder.text_user_image.setImageResource(R.mipmap.ic_login_head);
        }

        // Concatenating with an empty string turns the title and the numeric count into text.
        holder.text_title.setText("" + entity.indexDetailTitle);
        holder.text_user_name.setText(entity.memberNickname);
        holder.text_comment_num.setText("" + entity.commentNum);
        return convertView;
    }

    class ViewHolder {
        ImageView text_image;
        TextView text_title;

        LinearLayout ll_text_user_info;
        CircleImageView text_user_image;
        TextView text_user_name;

        TextView text_comment_num;
    }
}
