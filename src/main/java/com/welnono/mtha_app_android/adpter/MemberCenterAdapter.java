/*
 * Builds member-center menu rows from MemberCenter items, each showing a background image and a
 * name, with a divider line under every row except the last. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.bean.MemberCenter;

import java.util.List;

public class MemberCenterAdapter extends BaseAdapter {
    private Context context;
    private List<MemberCenter> lists;

    public MemberCenterAdapter(Context context, List<MemberCenter> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_membercenter, null);
            holder = new ViewHolder();
            holder.iv_newmembercenter_pic = (ImageView) view.findViewById(R.id.iv_newmembercenter_pic);
            holder.tv_newmembercenter_des = (TextView) view.findViewById(R.id.tv_newmembercenter_des);
            holder.view_newmembercenter_line = view.findViewById(R.id.view_newmembercenter_line);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // getPicUrl is passed to setBackgroundResource, so it holds a drawable resource id, not a
        // web address.
        holder.iv_newmembercenter_pic.setBackgroundResource(lists.get(i).getPicUrl());
        holder.tv_newmembercenter_des.setText(lists.get(i).getName());
        // Visibility is set in both branches, because a recycled row can move between the last
        // position and other positions. With 4 items, only position 3 hides its line.
        if (i == lists.size() - 1) {
            holder.view_newmembercenter_line.setVisibility(View.GONE);
        } else {
            holder.view_newmembercenter_line.setVisibility(View.VISIBLE);
        }
        return view;
    }

    class ViewHolder {
        ImageView iv_newmembercenter_pic;
        TextView tv_newmembercenter_des;
        View view_newmembercenter_line;
    }
}
