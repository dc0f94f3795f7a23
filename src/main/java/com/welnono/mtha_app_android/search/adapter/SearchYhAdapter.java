/*
 * List adapter for user search results. Each JiuXianBean becomes an item_search_yonghu row with a
 * round avatar and a user name. It reuses the row ListView passes in, and on first inflation
 * caches the two views in a ViewHolder set as the row's tag.
 */
package com.welnono.mtha_app_android.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseListAdapter;
import com.welnono.mtha_app_android.hailiao.bean.JiuXianBean;
import com.welnono.mtha_app_android.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchYhAdapter extends BaseListAdapter<JiuXianBean> {

    private ImageLoader imageLoader = ImageLoader.getInstance();

    public SearchYhAdapter(Context context, List<JiuXianBean> yhList) {
        super(context, yhList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            // When convertView is null, no recycled row is available, so a new one is inflated
            // without attaching it to the parent.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_yonghu,  // 将Layout加载为View
                    parent, false);

            viewHolder = new ViewHolder();
            viewHolder.yh_user_img = (CircleImageView) convertView.findViewById(R.id.iv_search_user_img);
            viewHolder.yh_user_name = (TextView) convertView.findViewById(R.id.tv_search_user_name);

            convertView.setTag(viewHolder);
        } else {
            // Get the ViewHolder back to get fast access to the TextViews.

            viewHolder = (ViewHolder) convertView.getTag();
        }

        JiuXianBean yonghuBean = getItem(position);

        // The avatar and name are set on every bind, so a recycled row never shows the previous
        // user's data.
        imageLoader.displayImage(yonghuBean.getUser_url(), viewHolder.yh_user_img);
        viewHolder.yh_user_name.setText(yonghuBean.getUser_name());

        return convertView;
    }

    /**
     * Holds only the two views that change per user.
     */
    static class ViewHolder {
        CircleImageView yh_user_img;
        TextView yh_user_name;
    }

}
