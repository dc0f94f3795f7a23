/*
 * Binds a ranked list of FriendShipValue entries into item_friendship rows and highlights the
 * first three positions with their own colour, value background and a 16sp score size. When a row
 * is inflated, the holder records each view's starting colours, background, score size and
 * visibility. A recycled view that carried a top-three style can then get the layout's look back
 * when it is reused further down. Each row shows the name, the description, and the value in two
 * text views; for the top three, only tv_friendship_des_xie is visible.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.bean.FriendShipValue;

import java.util.List;

public class FriendShipAdapter extends BaseAdapter{
    private Context context;
    /**
     * Held by reference; getCount reads its current size, so the caller must call
     * notifyDataSetChanged after changing it.
     */
    private List<FriendShipValue> friendShipValues;
    public FriendShipAdapter(Context context, List<FriendShipValue> friendShipValues) {
        this.context =context;
        this.friendShipValues =friendShipValues;
    }

    @Override
    public int getCount() {
        return friendShipValues.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem always returns null and getItemId always returns 0, so rows can't be looked up
        // through the adapter by item or id.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView( int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_friendship, null);
            holder = new ViewHolder();
            holder.iv_friendship_pic =(ImageView)view.findViewById(R.id.iv_friendship_pic);
            holder.tv_friendship_name =(TextView)view.findViewById(R.id.tv_friendship_name);
            holder.tv_friendship_value =(TextView)view.findViewById(R.id.tv_friendship_value);
            holder.tv_friendship_des =(TextView)view.findViewById(R.id.tv_friendship_des);
            holder.friend_fen =(TextView)view.findViewById(R.id.friend_fen);
            holder.tv_friendship_des_xie =(TextView)view.findViewById(R.id.tv_friendship_des_xie);
            // The snapshot is taken only when the view is inflated, before any styling, so it
            // holds the look the XML gives rather than a previous rank's style.
            holder.nameColors = holder.tv_friendship_name.getTextColors();
            holder.valueColors = holder.tv_friendship_value.getTextColors();
            holder.desColors = holder.tv_friendship_des.getTextColors();
            holder.desXieColors = holder.tv_friendship_des_xie.getTextColors();
            holder.fenColors = holder.friend_fen.getTextColors();
            holder.valueBg = holder.tv_friendship_value.getBackground();
            // getTextSize returns pixels, which is why the restore below uses COMPLEX_UNIT_PX.
            holder.fenSize = holder.friend_fen.getTextSize();
            holder.desVisibility = holder.tv_friendship_des.getVisibility();
            holder.desXieVisibility = holder.tv_friendship_des_xie.getVisibility();
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        FriendShipValue fs =friendShipValues.get(i);
        // These branches set the top-three styles. Later rows get back the colour, text size and
        // visibility recorded when the view was inflated.
        if (i==0){
            holder.tv_friendship_name.setTextColor(context.getResources().getColor(R.color.friend_ship_one));
            holder.tv_friendship_value.setTextColor(context.getResources().getColor(R.color.friend_ship_one));
            holder.tv_friendship_des.setTextColor(context.getResources().getColor(R.color.friend_ship_one));
            holder.tv_friendship_des_xie.setTextColor(context.getResources().getColor(R.color.friend_ship_one));
            holder.friend_fen.setTextColor(context.getResources().getColor(R.color.friend_ship_one));
            holder.tv_friendship_value.setBackgroundResource(R.drawable.friend_ship_tv_bg);
            // The plain setTextSize takes scaled pixels, so 16 means 16sp.
            holder.friend_fen.setTextSize(16);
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
            holder.friend_fen.setTextSize(16);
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
            holder.friend_fen.setTextSize(16);
            holder.tv_friendship_des.setVisibility(View.GONE);
            holder.tv_friendship_des_xie.setVisibility(View.VISIBLE);
        }
        // The saved background Drawable object is set back as it was, and its colours, visibility
        // and size are restored the same way.
        if (i>2){
            holder.tv_friendship_name.setTextColor(holder.nameColors);
            holder.tv_friendship_value.setTextColor(holder.valueColors);
            holder.tv_friendship_des.setTextColor(holder.desColors);
            holder.tv_friendship_des_xie.setTextColor(holder.desXieColors);
            holder.friend_fen.setTextColor(holder.fenColors);
            holder.tv_friendship_value.setBackgroundDrawable(holder.valueBg);
            // This restores the exact pixel size; e.g. a saved 42px stays 42px instead of being
            // read as 42sp.
            holder.friend_fen.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.fenSize);
            holder.tv_friendship_des.setVisibility(holder.desVisibility);
            holder.tv_friendship_des_xie.setVisibility(holder.desXieVisibility);
        }
        holder.tv_friendship_name.setText(fs.getName());
        holder.tv_friendship_value.setText(fs.getFrienDes());
        // Concatenating with the empty string turns the value into text; an int passed straight to
        // setText would be read as a string resource id.
        holder.tv_friendship_des.setText(""+fs.getValue());
        holder.tv_friendship_des_xie.setText(""+fs.getValue());
        return view;
    }

    /**
     * Besides the views, it keeps the inflated defaults that rows past rank three are reset to.
     */
    class ViewHolder{
        ImageView iv_friendship_pic;
        TextView tv_friendship_name;
        TextView tv_friendship_value;
        TextView tv_friendship_des;
        TextView friend_fen;
        TextView tv_friendship_des_xie;
        ColorStateList nameColors, valueColors, desColors, desXieColors, fenColors;
        Drawable valueBg;
        float fenSize;
        int desVisibility, desXieVisibility;
    }
}
