/*
 * Binds follow-list rows of IFollowListBean. flag picks which fields a row shows: 0 uses
 * memberName and memberHeadImg, any other value uses followMemberName and followMemberHeadImg.
 * Rows are recycled through a ViewHolder tag. A row shows a letter header from getAlpha only when
 * its initial differs from the previous row's, so headers group rows only when the list is ordered
 * by pinyin.
 */
package com.welnono.mtha_app_android.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.mine.bean.MyAttentionBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 *
 *     我的粉丝，我的关注列表适配器
 */

public class MyAttentionAdapter extends BaseAdapter {

    private Context context;
    private List<MyAttentionBean.IFollowListBean> list;
    /**
     * Defaults to 0, which selects the member fields; setFlag does not refresh the list itself.
     */
    private int flag;

    public MyAttentionAdapter(Context context, List<MyAttentionBean.IFollowListBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public int getCount() {
        // The list must be non-null; its size is read on each call.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or id is provided; both methods return fixed values.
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
            convertView = View.inflate(context, R.layout.adapter_my_friends, null);
            holder = new ViewHolder();
            holder.tvLetter = (TextView) convertView.findViewById(R.id.tv_friends_letter);
            holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_friends_pic);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_friends_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (flag == 0) {
            holder.tvName.setText(list.get(position).memberName);
        }else {
            holder.tvName.setText(list.get(position).followMemberName);
        }


        //根据position获取首字母作为目录catalog
        String currentStr = getAlpha(list.get(position).pinyin);
        String previousStr ;

        // The first row is compared against " ", which getAlpha never returns, so it always shows
        // its header. For example, "zhang" followed by "zhou" both give "Z", so the second row's
        // header is hidden; "li" followed by "ma" shows "M".
        if ((position - 1) >= 0) {
            previousStr = getAlpha(list.get(position - 1).pinyin);
        } else {
            previousStr = " ";
        }
        if (!previousStr.equals(currentStr)) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(currentStr);
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }
        // Whether an image is loaded depends on the head image of the current mode. When it is empty,
        // the default picture is set so a recycled view does not keep an old image.
        if (!TextUtils.isEmpty(flag == 0 ? list.get(position).memberHeadImg : list.get(position).followMemberHeadImg)) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.mipmap.img_person_default)
                    .showImageOnLoading(R.mipmap.img_person_default)
                    .showImageOnFail(R.mipmap.img_person_default)
                    .build();

            if (flag == 0) {
                ImageLoader.getInstance().displayImage(list.get(position).memberHeadImg, holder.ivPic, options);
            }else {
                ImageLoader.getInstance().displayImage(list.get(position).followMemberHeadImg, holder.ivPic, options);
            }
        } else {
            holder.ivPic.setImageResource(R.mipmap.img_person_default);
        }
        return convertView;
    }

    /**
     * Trims the pinyin, takes its first character and uppercases it. Results outside A to Z become
     * "#". For example, " wang" gives "W", while "1abc", "", spaces only or null give "#".
     */
    private String getAlpha(String pinyin) {
        String  sortStr;
        if (TextUtils.isEmpty(pinyin) || pinyin.trim().isEmpty()) {
            sortStr = "#";
        } else {
            sortStr = pinyin.trim().substring(0, 1).toUpperCase();
            if (!sortStr.matches("[A-Z]")) {
                sortStr = "#";
            }
        }
        return sortStr;
    }

    class ViewHolder {
        TextView tvLetter;
        ImageView ivPic;
        TextView tvName;
    }

}
