/*
 * Binds FriendShip entries into item_friendship rows with a name, a circular avatar and a score.
 * Each score is labelled with the friendValue of the first FriendShipPaiHang range that contains
 * it. The first three positions get their own colours and value background and show the score in
 * tv_friendship_des_xie. Those styles are never undone, so the styled flag on each holder marks
 * views that carry them, and getView inflates a new view instead of reusing one of those below
 * rank three.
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
import com.welnono.mtha_app_android.bean.FriendShip;
import com.welnono.mtha_app_android.bean.FriendShipPaiHang;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FriendShipAdapterGCD extends BaseAdapter{
    private Context context;
    /**
     * lists supplies the rows and their count; friendShipValues is only read as score ranges for
     * the labels.
     */
    private List<FriendShip> lists;
    List<FriendShipPaiHang> friendShipValues;
    public FriendShipAdapterGCD(Context context, List<FriendShip> lists,List<FriendShipPaiHang> friendShipValues) {
        this.context =context;
        this.lists =lists;
        this.friendShipValues=friendShipValues;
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
    public View getView( final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Example: a view last used for row 1 and handed back for row 7 is thrown away, while one
        // from row 5 is reused. Rows 0–2 reuse any view, since their styling overwrites the old
        // one.
        if (view == null || (i > 2 && ((ViewHolder) view.getTag()).styled)) {
            view = View.inflate(context, R.layout.item_friendship, null);
            holder = new ViewHolder();
            holder.iv_friendship_pic =(ImageView)view.findViewById(R.id.iv_friendship_pic);
            holder.tv_friendship_name =(TextView)view.findViewById(R.id.tv_friendship_name);
            holder.tv_friendship_value =(TextView)view.findViewById(R.id.tv_friendship_value);
            holder.tv_friendship_des =(TextView)view.findViewById(R.id.tv_friendship_des);
            holder.friend_fen =(TextView)view.findViewById(R.id.friend_fen);
            holder.tv_friendship_des_xie =(TextView)view.findViewById(R.id.tv_friendship_des_xie);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The top-three styling below is never reset, so a styled row view is inflated afresh
        // rather than reused below rank three.
        holder.styled = i < 3;
        if (i==0){
            holder.tv_friendship_name.setTextColor(context.getResources().getColor(R.color.friend_ship_one));
            holder.tv_friendship_value.setTextColor(context.getResources().getColor(R.color.friend_ship_one));
            holder.tv_friendship_des.setTextColor(context.getResources().getColor(R.color.friend_ship_one));
            holder.tv_friendship_des_xie.setTextColor(context.getResources().getColor(R.color.friend_ship_one));
            holder.friend_fen.setTextColor(context.getResources().getColor(R.color.friend_ship_one));
            holder.tv_friendship_value.setBackgroundResource(R.drawable.friend_ship_tv_bg);

            holder.tv_friendship_des.setVisibility(View.GONE);
            holder.tv_friendship_des_xie.setVisibility(View.VISIBLE);
        }
        if (i==1){
            holder.tv_friendship_name.setTextColor(context.getResources().getColor(R.color.friend_ship_two));
            holder.tv_friendship_value.setTextColor(context.getResources().getColor(R.color.friend_ship_two));
            holder.tv_friendship_des.setTextColor(context.getResources().getColor(R.color.friend_ship_two));
            holder.tv_friendship_des_xie.setTextColor(context.getResources().getColor(R.color.friend_ship_two));
            holder.friend_fen.setTextColor(context.getResources().getColor(R.color.friend_ship_two));
            holder.tv_friendship_value.setBackgroundResource(R.drawable.friend_ship_tv_bg2);

            holder.tv_friendship_des.setVisibility(View.GONE);
            holder.tv_friendship_des_xie.setVisibility(View.VISIBLE);
        }
        if (i==2){
            holder.tv_friendship_name.setTextColor(context.getResources().getColor(R.color.friend_ship_three));
            holder.tv_friendship_value.setTextColor(context.getResources().getColor(R.color.friend_ship_three));
            holder.tv_friendship_des.setTextColor(context.getResources().getColor(R.color.friend_ship_three));
            holder.tv_friendship_des_xie.setTextColor(context.getResources().getColor(R.color.friend_ship_three));
            holder.friend_fen.setTextColor(context.getResources().getColor(R.color.friend_ship_three));
            holder.tv_friendship_value.setBackgroundResource(R.drawable.friend_ship_tv_bg3);

            holder.tv_friendship_des.setVisibility(View.GONE);
            holder.tv_friendship_des_xie.setVisibility(View.VISIBLE);
        }
        // A null name is shown as empty text rather than passed to setText.
        String userNames =lists.get(i).getUserName();
        if (userNames==null){
            userNames="";
        }
        holder.tv_friendship_name.setText(userNames);
        String pic= lists.get(i).getUserHeadPhoto();
        // Testing "".equals first means a null pic never has a method called on it; either way, a
        // fixed drawable URI is shown in its place, with the same circular options.
        if("".equals(pic)||pic==null){
            ImageLoader.getInstance().displayImage("drawable://2130903137",holder.iv_friendship_pic, ImageLoaderOptions.options_circle);
        }else {
            ImageLoader.getInstance().displayImage(pic, holder.iv_friendship_pic, ImageLoaderOptions.options_circle);
        }
        String userNickname ="";
        // Score ranges are tried in list order and the bounds are inclusive. With ranges 0–10 and
        // 10–20, a score of 10 takes the first label. If no range matches, the label stays empty.
        // A bound that isn't a number makes Integer.valueOf throw NumberFormatException.
        int fenshu =lists.get(i).getFriendScore();
        for (int j = 0; j < friendShipValues.size(); j++) {
            String startScore=friendShipValues.get(j).getStartScore();
            String endScore=friendShipValues.get(j).getEndScore();
            int  start=Integer.valueOf(startScore);
            int  end=Integer.valueOf(endScore);
            if(fenshu>=start&&fenshu<=end){
                userNickname=friendShipValues.get(j).getFriendValue();
                break;
            }
        }
        holder.tv_friendship_value.setText(userNickname);
        // Both score views get the same text; the rank styling decides which of them shows.
        holder.tv_friendship_des.setText(""+lists.get(i).getFriendScore());
        holder.tv_friendship_des_xie.setText(""+lists.get(i).getFriendScore());
        return view;
    }

    /**
     * styled is true when the view was last bound to rows 0–2, and it tells getView not to reuse
     * the view for later rows.
     */
    class ViewHolder{
        ImageView iv_friendship_pic;
        TextView tv_friendship_name;
        TextView tv_friendship_value;
        TextView tv_friendship_des;
        TextView friend_fen;
        TextView tv_friendship_des_xie;
        boolean styled;
    }
}
