/*
 * Shows the detailed identification result as one row per EDetail, with its picture, a labelled
 * score and a comment. The row position chooses the label: positions 0 to 4 read front, back,
 * front label, back label and cap, each followed by the level and "分". An empty or literal "null"
 * level shows as "0", and such a comment shows as empty text. Rows are recycled through a
 * ViewHolder in the view's tag.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.ImageLoaderOptions;
import com.welnono.mtha_app_android.bean.EDetail;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 详细鉴定结果页面adapter
 */
public class IdentifySearchDetailAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<EDetail> lists;

    public IdentifySearchDetailAdapter(Context context, ArrayList<EDetail> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_identifydetail, null);
            holder = new ViewHolder();
            holder.iv_identifysearchdetail_pic = (ImageView) convertView.findViewById(R.id.iv_identifysearchdetail_pic);
            holder.tv_identifydetail_level = (TextView) convertView.findViewById(R.id.tv_identifydetail_level);
            holder.tv_identifydetail_des = (TextView) convertView.findViewById(R.id.tv_identifydetail_des);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String level = lists.get(position).getLevel();
        String comment = lists.get(position).getComment();
        // For example, a level of "null" at position 2 becomes "正标：0分".
        if (TextUtils.isEmpty(level) || level.equals("null")) {
            level = "0";
        }
        if (TextUtils.isEmpty(comment) || comment.equals("null")) {
            comment = "";
        }
        // Only positions 0 to 4 set the level text; any other position leaves it as the row last
        // had it.
        switch (position) {
            case 0:
                holder.tv_identifydetail_level.setText("正面：" + level + "分");
                break;
            case 1:
                holder.tv_identifydetail_level.setText("背面：" + level + "分");
                break;
            case 2:
                holder.tv_identifydetail_level.setText("正标：" + level + "分");
                break;
            case 3:
                holder.tv_identifydetail_level.setText("背标：" + level + "分");
                break;
            case 4:
                holder.tv_identifydetail_level.setText("瓶盖：" + level + "分");
                break;
        }
        holder.tv_identifydetail_des.setText(comment + "");
        // The picture loads through the shared ImageLoader with the common options, after the text
        // fields are set.
        ImageLoader.getInstance().displayImage(lists.get(position).getPicUrl(), holder.iv_identifysearchdetail_pic, ImageLoaderOptions.options);
        return convertView;
    }

    class ViewHolder {
        ImageView iv_identifysearchdetail_pic;
        TextView tv_identifydetail_level, tv_identifydetail_des;
    }
}
