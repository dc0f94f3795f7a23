/*
 * Binds a list of HeychatBean items to photo rows that show a thumbnail, title, author avatar and
 * name, relative post time and comment count. getView reuses rows through PhotoViewHolder and
 * attaches a UserClick per row to both the author block and the comment count. UserClick maps the
 * id of the tapped view to an action code and forwards it, with the row position, to the optional
 * ListViewItemListener. The adapter keeps the caller's list reference, so changes to that list
 * appear once the list view is notified.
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

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.hailiao.bean.HeychatBean;
import com.welnono.mtha_app_android.imageload.ImageLoaderUtil;
import com.welnono.mtha_app_android.util.DateUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.view.CircleImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HaychatPhotoAdapter extends BaseAdapter {
    private Context context;
    private List<HeychatBean> haiLiaoBeanList;
    private LayoutInflater inflater;
    /**
     * Shared loader instance used for avatars; thumbnails go through ImageLoaderUtil instead.
     */
    private ImageLoader imageLoader;
    /**
     * Optional; while it is null, taps on the author block and the comment count are ignored.
     */
    private ListViewItemListener itemListener;

    public HaychatPhotoAdapter(Context context, List<HeychatBean> haiLiaoBeanList) {
        this.context = context;
        this.haiLiaoBeanList = haiLiaoBeanList;
        imageLoader = ImageLoader.getInstance();
        inflater = LayoutInflater.from(context);
    }

    public void setItemListener(ListViewItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getCount() {
        return haiLiaoBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return haiLiaoBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_jingxuan_photo, parent, false);
            holder = new PhotoViewHolder();
            holder.photo_image = (ImageView) convertView.findViewById(R.id.iv_jingxuan_photo_image);
            holder.photo_tips = (TextView) convertView.findViewById(R.id.tv_jingxuan_photo_tips);
            holder.ll_photo_user_info = (LinearLayout) convertView.findViewById(R.id.linear_user_infos);
            holder.photo_user_image = (CircleImageView) convertView.findViewById(R.id.iv_user_image);
            holder.photo_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.photo_issue_time = (TextView) convertView.findViewById(R.id.tv_issue_time);
            holder.photo_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num1);
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }


        HeychatBean haiLiaoBean = haiLiaoBeanList.get(position);
        // Both views are made visible on every bind, whatever state a recycled row was in.
        holder.photo_issue_time.setVisibility(View.VISIBLE);
        holder.photo_comment_num.setVisibility(View.VISIBLE);
        // A new UserClick is attached on each bind, so the captured position matches the row now
        // shown.
        holder.ll_photo_user_info.setOnClickListener(new UserClick(position));
        holder.photo_comment_num.setOnClickListener(new UserClick(position));


        // A missing thumbnail URL falls back to ic_normal_home_topic; the same resource is passed
        // to the loader along with the URL.
        if (!TextUtils.isEmpty(haiLiaoBean.getThumbnailUrl())) {
            ImageLoaderUtil.getInstance().loadImage(haiLiaoBean.getThumbnailUrl(),
                    R.mipmap.ic_normal_home_topic, holder.photo_image);
        } else {
            holder.photo_image.setImageResource(R.mipmap.ic_normal_home_topic);
        }


        // Without an avatar URL the row shows ic_login_head, so a recycled row does not keep the
        // previous author's picture.
        if (!TextUtils.isEmpty(haiLiaoBean.getMemberHeadurl())) {
            imageLoader.displayImage(haiLiaoBean.getMemberHeadurl(), holder.photo_user_image);
        } else {
            holder.photo_user_image.setImageResource(R.mipmap.ic_login_head);
        }

        String memberName = StringUtil.getSubString(haiLiaoBean.getMemberNickname());
        holder.photo_tips.setText(haiLiaoBean.getTopicTitle());
        holder.photo_user_name.setText(memberName);
        holder.photo_issue_time.setText(DateUtil.getDiffTime(haiLiaoBean.getAddTime()));
        // Concatenating with "" hands setText a String built from the count.
        holder.photo_comment_num.setText(haiLiaoBean.getCommentNum() + "");

        return convertView;
    }

    /**
     * Dispatches on the id of the tapped view: linear_user_infos sends action 0 and
     * tv_comment_num1 sends action 1, each with the stored position. Any other id does nothing.
     */
    @NBSInstrumented
    class UserClick implements View.OnClickListener {
        private int position;

        public UserClick(int position) {
            this.position = position;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            VdsAgent.onClick(this, v);
            int id = v.getId();
            switch (id) {
                case R.id.linear_user_infos:
                    if (itemListener != null) {
                        itemListener.doPassActionListener(null, 0, position, "");
                    }
                    break;
                case R.id.tv_comment_num1:
                    if (itemListener != null) {
                        itemListener.doPassActionListener(null, 1, position, "");
                    }
                    break;
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    /**
     * Child views looked up once per inflated row and kept as that row's tag.
     */
    static class PhotoViewHolder {
        ImageView photo_image;
        TextView photo_tips;
        LinearLayout ll_photo_user_info;
        CircleImageView photo_user_image;
        TextView photo_user_name;
        TextView photo_issue_time;
        TextView photo_comment_num;
    }
}
