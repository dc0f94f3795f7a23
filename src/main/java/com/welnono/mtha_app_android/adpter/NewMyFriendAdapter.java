/*
 * Lists the friends the user invited, showing each friend's head photo through the circle image
 * options and their user name. A head photo URL that is null or empty is replaced by a fixed
 * drawable resource URI, so every row gets an image.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.ImageLoaderOptions;
import com.welnono.mtha_app_android.bean.InviteFriendByMe;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友列表
 */
public class NewMyFriendAdapter extends BaseAdapter {
    private Context context;
    /**
     * Assigned the ArrayList from the constructor; getCount and getView read it directly.
     */
    private List<InviteFriendByMe> lists;

    public NewMyFriendAdapter(Context context, ArrayList<InviteFriendByMe> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // The row count is the friend list's size.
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view == null){
            view = View.inflate(context, R.layout.item_newmyfriend, null);
            holder = new ViewHolder();
            holder.iv_newmyfriend_pic = (ImageView) view.findViewById(R.id.iv_newmyfriend_pic);
            holder.tv_newmyfriend_name = (TextView) view.findViewById(R.id.tv_newmyfriend_name);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        String userHeadPhoto=lists.get(position).getUserHeadPhoto();
        // "".equals(null) is false, so a null photo still reaches the null check without an
        // exception; either case uses the fallback image.
        if("".equals(userHeadPhoto) || userHeadPhoto == null){
            ImageLoader.getInstance().displayImage("drawable://2130903137",holder.iv_newmyfriend_pic,ImageLoaderOptions.options_circle);
        }else{
            // Loads the friend's photo asynchronously with the circle options.
            ImageLoader.getInstance().displayImage(userHeadPhoto,holder.iv_newmyfriend_pic,ImageLoaderOptions.options_circle);
        }
        // The name is set on every bind, so a recycled row never keeps the previous friend's name.
        holder.tv_newmyfriend_name.setText(lists.get(position).getUserName());

        return view;
    }

    class ViewHolder {
        ImageView iv_newmyfriend_pic;
        TextView tv_newmyfriend_name;

    }
}
