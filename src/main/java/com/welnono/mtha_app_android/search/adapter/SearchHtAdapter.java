/*
 * List adapter for topic results on the home search page. Each HuatiBean becomes an
 * item_jingxuan_text row showing an avatar, the content, the user name and a time. getView
 * inflates a row only when ListView has none to recycle. It keeps the row's views in a ViewHolder
 * stored as the row's tag, so later binds skip findViewById.
 */
package com.welnono.mtha_app_android.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseListAdapter;
import com.welnono.mtha_app_android.search.bean.HuatiBean;
import com.welnono.mtha_app_android.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页搜索之话题列表的适配器
 */
public class SearchHtAdapter extends BaseListAdapter<HuatiBean> {

    private ImageLoader imageLoader = ImageLoader.getInstance();

    public SearchHtAdapter(Context context, List<HuatiBean> htList) {
        super(context, htList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            // attachToRoot is false because ListView adds the returned row to the parent itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_jingxuan_text,  // 将Layout加载为View
                    parent, false);

            viewHolder = new ViewHolder();
            viewHolder.ht_content = (TextView) convertView.findViewById(R.id.tv_jingxuan_text_title);
            viewHolder.ht_zhiding = (TextView) convertView.findViewById(R.id.tv_jingxuan_text_content);
            viewHolder.ht_user_img = (CircleImageView) convertView.findViewById(R.id.iv_user_image);
            viewHolder.ht_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            viewHolder.ht_fabu_time = (TextView) convertView.findViewById(R.id.tv_issue_time);

            convertView.setTag(viewHolder);
        } else {
            // Get the ViewHolder back to get fast access to the TextViews.

            viewHolder = (ViewHolder) convertView.getTag();
        }

        HuatiBean huatiBean = getItem(position);

        // This runs on every bind. A recycled row keeps whatever visibility it had before, so it
        // must be hidden again each time.
        viewHolder.ht_zhiding.setVisibility(View.GONE);//搜索页面进来的数据  都不是置顶数据

        // ImageLoader fills the avatar asynchronously from the user URL, so the row is returned
        // before the image arrives.
        imageLoader.displayImage(huatiBean.getUser_url(), viewHolder.ht_user_img);
        viewHolder.ht_content.setText(huatiBean.getContent());
        viewHolder.ht_user_name.setText(huatiBean.getUser_name());
        // A literal suffix is appended to the time value, so "10:30" is shown as "10:30时间".
        viewHolder.ht_fabu_time.setText(huatiBean.getFabu_time() + "时间");

        return convertView;
    }

    /**
     * A static nested class holds no reference to the adapter, so cached holders do not keep the
     * adapter alive.
     */
    static class ViewHolder {
        CircleImageView ht_user_img;
        TextView ht_zhiding;
        TextView ht_content;
        TextView ht_user_name;
        TextView ht_fabu_time;
    }
}
