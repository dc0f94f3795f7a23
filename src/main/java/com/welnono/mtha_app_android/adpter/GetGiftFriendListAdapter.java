/*
 * Lists the people who received a gift, numbered from 1, with each row able to expand to show
 * phone, address, service charge and the time the gift was claimed. Whether a row is expanded
 * comes from its GiftFriend's isShow flag. Tapping a row only reports its position to the
 * IsShowListener, so the row changes only once isShow changes and the adapter binds again. A sign
 * time of 0 hides the time row.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.bean.GiftFriend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GetGiftFriendListAdapter extends BaseAdapter{
    private Context context;
    /**
     * Held by reference; both the data and the expand flags are read from it on every bind.
     */
    private List<GiftFriend> lists;
    public GetGiftFriendListAdapter(Context context, List<GiftFriend> lists) {
        this.context =context;
        this.lists =lists;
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_giftfriend_two, null);
            holder = new ViewHolder();
            holder.rl_giftfriend =(RelativeLayout)view.findViewById(R.id.rl_giftfriend);
            holder.tv_giftfriend_name =(TextView)view.findViewById(R.id.tv_giftfriend_name);
            holder.tv_giftfriend_count =(TextView)view.findViewById(R.id.tv_giftfriend_count);
            holder.ll_giftfriend_des =(LinearLayout) view.findViewById(R.id.ll_giftfriend_des);
            holder.tv_giftfriend_phone =(TextView)view.findViewById(R.id.tv_giftfriend_phone);
            holder.tv_giftfriend_address =(TextView)view.findViewById(R.id.tv_giftfriend_address);
            holder.tv_giftfriend_day =(TextView)view.findViewById(R.id.tv_giftfriend_day);
            holder.tv_giftfriend_time =(TextView)view.findViewById(R.id.tv_giftfriend_time);
            holder.tv_giftfriend_service =(TextView)view.findViewById(R.id.tv_giftfriend_service);
            holder.rl_giftfriend_time =(RelativeLayout)view.findViewById(R.id.rl_giftfriend_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // setIsShowListener must be called before any row is tapped; the position captured here is
        // the one from this bind.
        holder.rl_giftfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowListener.isShow(i);
            }
        });
        boolean show =lists.get(i).isShow();
        // Visibility is set on every bind, so a recycled view never keeps another row's expanded
        // state.
        if(show){
            holder.ll_giftfriend_des.setVisibility(View.VISIBLE);
        }else {
            holder.ll_giftfriend_des.setVisibility(View.GONE);
        }
        String name =lists.get(i).getGetTheName();
        if (name.isEmpty()||"".equals(name)){
            name="";
        }
        holder.tv_giftfriend_name.setText(name);
        // The count is one-based: row 0 shows "1".
        holder.tv_giftfriend_count.setText(""+(i+1));
        String tel=lists.get(i).getGetThePhone();
        if (tel.isEmpty()||"".equals(tel)){
            tel="";
        }
        holder.tv_giftfriend_phone.setText(tel);
        String address=lists.get(i).getGetTheAddress();
        if(address.isEmpty() || "".equals(address)){
            address="";
        }
        holder.tv_giftfriend_address.setText(address);
        // The charge is shown with the prefix and unit around it, e.g. 5 becomes "服务费5元".
        int service =lists.get(i).getServiceCharge();
        holder.tv_giftfriend_service.setText("服务费"+service+"元");
        long time= lists.get(i).getSignTime();
        // A sign time of 0 means there is none, and the time row is hidden.
        if(time==0){
            holder.rl_giftfriend_time.setVisibility(View.GONE);
        }else {
            holder.rl_giftfriend_time.setVisibility(View.VISIBLE);
            // The time is taken as epoch milliseconds and formatted in the device's default time
            // zone and locale; a new SimpleDateFormat is built on each bind.
            Date data=new Date(time);
            String pattern="yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat  sDateFormat = new SimpleDateFormat(pattern);
            String format=sDateFormat.format(data);
            holder.tv_giftfriend_day.setText(format+"   领取礼物");
        }

        return view;
    }

    class ViewHolder {
        RelativeLayout rl_giftfriend;
        TextView tv_giftfriend_name;
        TextView tv_giftfriend_count;
        LinearLayout ll_giftfriend_des;
        TextView tv_giftfriend_phone;
        TextView tv_giftfriend_address;
        TextView tv_giftfriend_day;
        TextView tv_giftfriend_time;
        TextView tv_giftfriend_service;
        RelativeLayout rl_giftfriend_time;
    }


    /**
     * Only one listener is kept; setting another replaces it.
     */
    private IsShowListener isShowListener;

    public IsShowListener getIsShowListener() {
        return isShowListener;
    }

    public void setIsShowListener(IsShowListener isShowListener) {
        this.isShowListener = isShowListener;
    }

    /**
     * Gets the position of the tapped row.
     */
    public interface IsShowListener {
        public void isShow(int position);
    }

}
