/*
 * Grid adapter for home-page channels: one cell per HomeChannelBean, showing its picture and
 * title, backed by the list passed to the constructor. getView inflates item_home_channel only
 * when no recycled cell is offered, keeps the image and title views in a ViewHolder stored as the
 * cell's tag, and then binds the bean at the requested position.
 */
package com.welnono.mtha_app_android.home.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.home.bean.HomeChannelBean;
import com.welnono.mtha_app_android.util.GlideUtils;

import java.util.List;

/**
 * 首页栏目：每个栏目一格，图标加标题
 */
public class HomeChannelAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * 与 HomeChannelView 共用同一个列表，refreshData 替换条目后 notifyDataSetChanged 即可刷新
     */
    private List<HomeChannelBean> list;

    public HomeChannelAdapter(Context context, List<HomeChannelBean> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows nothing instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public HomeChannelBean getItem(int position) {
        // Expects a position below getCount; no range check is done here.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids do not stay with an item when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_channel, parent, false);
            holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_channel_image);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_channel_title);
            convertView.setTag(holder);
        } else {
            // A recycled cell already holds its ViewHolder, so only the binding below runs again;
            // both fields are set on every call, so nothing from the previous row remains.
            holder = (ViewHolder) convertView.getTag();
        }
        HomeChannelBean bean = getItem(position);
        holder.tvTitle.setText("" + bean.indexDetailTitle);
        GlideUtils.loadNormal(holder.ivImage, bean.indexDetailPicture);
        return convertView;
    }

    class ViewHolder {
        ImageView ivImage;
        TextView tvTitle;
    }
}
