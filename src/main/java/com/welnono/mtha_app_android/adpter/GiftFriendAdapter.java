/*
 * Shows GiftFriend recipients, each row with a check box, an expandable detail block (phone,
 * address, service charge) and a sign-in time row that only appears once the gift is received.
 * Selection state lives in each GiftFriend. The check box listener writes the new state back to
 * the item and reports the total number of selected items through IsSelectAllListener. Tapping a
 * row only reports its position through IsShowListener; the adapter reads each item's show flag
 * but never sets it, so the listener's owner must change it and refresh. Both listeners are called
 * directly, so they have to be set before rows are bound or tapped.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.bean.GiftFriend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GiftFriendAdapter extends BaseAdapter {
    private Context context;
    private List<GiftFriend> lists;
    private IsShowListener isShowListener;
    private IsSelectAllListener isSelectAllListener;

    public GiftFriendAdapter(Context context, List<GiftFriend> lists) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_giftfriend, null);
            holder = new ViewHolder();
            holder.rl_giftfriend = (RelativeLayout) convertView.findViewById(R.id.rl_giftfriend);
            holder.cb_giftfriend = (CheckBox) convertView.findViewById(R.id.cb_giftfriend);
            holder.tv_giftfriend_name = (TextView) convertView.findViewById(R.id.tv_giftfriend_name);
            holder.tv_giftfriend_count = (TextView) convertView.findViewById(R.id.tv_giftfriend_count);
            holder.ll_giftfriend_des = (LinearLayout) convertView.findViewById(R.id.ll_giftfriend_des);
            holder.tv_giftfriend_phone = (TextView) convertView.findViewById(R.id.tv_giftfriend_phone);
            holder.tv_giftfriend_address = (TextView) convertView.findViewById(R.id.tv_giftfriend_address);
            holder.tv_giftfriend_day = (TextView) convertView.findViewById(R.id.tv_giftfriend_day);
            holder.tv_giftfriend_time = (TextView) convertView.findViewById(R.id.tv_giftfriend_time);
            holder.tv_giftfriend_service = (TextView) convertView.findViewById(R.id.tv_giftfriend_service);
            holder.rl_giftfriend_time = (RelativeLayout) convertView.findViewById(R.id.rl_giftfriend_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The stored state is read before the listener is replaced and setChecked is called, so
        // the item's own value decides the box.
        final boolean select = lists.get(position).isSelect();
        // The listener is replaced before setChecked below. A recycled box that changes state
        // therefore fires this row's listener, which writes this item's own stored value back,
        // instead of firing the previous row's listener and overwriting another item.
        holder.cb_giftfriend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                lists.get(position).setIsSelect(isChecked);
                // The count is recomputed over the whole list on every change, for example 3 of 5
                // items selected gives isSelectAll(3).
                int count = 0;
                for (int i = 0; i < lists.size(); i++) {
                    if (lists.get(i).isSelect()) {
                        count++;
                    }
                }
                isSelectAllListener.isSelectAll(count);
            }
        });
        // setChecked notifies the listener only when the box's checked state actually changes.
        if (select) {
            holder.cb_giftfriend.setChecked(true);
        } else {
            holder.cb_giftfriend.setChecked(false);
        }
        holder.rl_giftfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowListener.isShow(position);
            }
        });
        // The detail block follows the item's show flag on every bind, so recycled rows never keep
        // another item's expansion.
        if (lists.get(position).isShow()) {
            holder.ll_giftfriend_des.setVisibility(View.VISIBLE);
        } else {
            holder.ll_giftfriend_des.setVisibility(View.GONE);
        }
        String getTheName = lists.get(position).getGetTheName();
        // Name, phone and address must be non-null, because isEmpty is called on them; an empty
        // value is shown as empty text.
        if (getTheName.isEmpty() || "".equals(getTheName)) {
            getTheName = "";
        }
        holder.tv_giftfriend_name.setText(getTheName);
        // The shown number is one-based: position 0 displays "1".
        holder.tv_giftfriend_count.setText((position + 1) + "");
        String getThePhone = lists.get(position).getGetThePhone();
        if (getThePhone.isEmpty() || "".equals(getThePhone)) {
            getThePhone = "";
        }
        holder.tv_giftfriend_phone.setText(getThePhone);
        String getTheAddress = lists.get(position).getGetTheAddress();
        if (getTheAddress.isEmpty() || "".equals(getTheAddress)) {
            getTheAddress = "";
        }
        holder.tv_giftfriend_address.setText(getTheAddress);
        int serviceCharge = lists.get(position).getServiceCharge();
        // The charge is wrapped in a label, for example a charge of 5 shows as 服务费5元.
        holder.tv_giftfriend_service.setText("服务费" + serviceCharge + "元");
        long signTime = lists.get(position).getSignTime();
        // A sign time of zero means the gift has not been received, so the time row is hidden.
        if (signTime != 0) {
            holder.rl_giftfriend_time.setVisibility(View.VISIBLE);
            // The value is taken as milliseconds since the epoch, in the device's time zone.
            Date data = new Date(signTime);
            // The pattern gives year-month-day followed by a 24-hour clock time with seconds.
            String pattern = "yyyy-MM-dd HH:mm:ss";
            // A new formatter is built on each bind with the default locale, and the result is
            // followed by a fixed "received gift" label.
            SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);
            String format = sDateFormat.format(data);
            holder.tv_giftfriend_day.setText(format + "   领取礼物");
        } else {
            holder.rl_giftfriend_time.setVisibility(View.GONE);
        }
        return convertView;
    }

    public IsShowListener getIsShowListener() {
        return isShowListener;
    }

    public void setIsShowListener(IsShowListener isShowListener) {
        this.isShowListener = isShowListener;
    }

    public IsSelectAllListener getIsSelectAllListener() {
        return isSelectAllListener;
    }

    public void setIsSelectAllListener(IsSelectAllListener isSelectAllListener) {
        this.isSelectAllListener = isSelectAllListener;
    }

    /**
     * Caches the views of one inflated row so that getView does not repeat the findViewById
     * lookups when the row is recycled.
     */
    class ViewHolder {
        RelativeLayout rl_giftfriend;
        CheckBox cb_giftfriend;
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

    public interface IsShowListener {//展开关闭
        public void isShow(int i);
    }

    public interface IsSelectAllListener {//是否全选
        public void isSelectAll(int count);
    }
}
