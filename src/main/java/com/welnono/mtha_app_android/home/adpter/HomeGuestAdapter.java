/*
 * Adapter for the home page's featured guests: one cell per HomeGuestBean, showing its picture as
 * a head image and its title as the name. Cells are inflated from item_home_guest only when no
 * recycled view is offered. The two views are cached in a ViewHolder stored as the view's tag.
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
import com.welnono.mtha_app_android.home.bean.HomeGuestBean;
import com.welnono.mtha_app_android.util.GlideUtils;

import java.util.List;

/**
 * 首页精选酒仙：头像加名字
 */
public class HomeGuestAdapter extends BaseAdapter {

    private Context mContext;
    private List<HomeGuestBean> list;

    public HomeGuestAdapter(Context context, List<HomeGuestBean> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Treats a null list as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public HomeGuestBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions and are not tied to a guest.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_guest, parent, false);
            holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_guest_head);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_guest_name);
            convertView.setTag(holder);
        } else {
            // Reuse skips inflation and view lookups; the name and head image below are rebound on
            // every call, so a recycled cell shows the current guest.
            holder = (ViewHolder) convertView.getTag();
        }
        HomeGuestBean bean = getItem(position);
        holder.tvName.setText("" + bean.indexDetailTitle);
        // The picture goes through the avatar loader, while the channel grid uses the normal one.
        GlideUtils.loadAvatar(holder.ivHead, bean.indexDetailPicture);
        return convertView;
    }

    class ViewHolder {
        ImageView ivHead;
        TextView tvName;
    }
}
