/*
 * Lists gift records, where each GiftRecordResult pairs a GiftRecord (recipient name, time,
 * points, avatar, phone) with the GiftProducts sent. The giftFlag passed to the constructor
 * decides whether the return-gift label shows. Each row totals its product prices and shows either
 * the points or an invite button, depending on whether the friend's value is present. When the
 * record's show flag is set, the row fills a nested non-scrolling list through GiftProductAdapter.
 * Tapping the friend area only reports the position through IsShowListener; the adapter never
 * changes the show flag itself, so the listener's owner toggles it and refreshes.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.activity.InvitationActivity;
import com.welnono.mtha_app_android.activity.InvitationVIPActivity;
import com.welnono.mtha_app_android.base.ImageLoaderOptions;
import com.welnono.mtha_app_android.bean.giftorder.GiftProducts;
import com.welnono.mtha_app_android.bean.giftorder.GiftRecord;
import com.welnono.mtha_app_android.bean.giftorder.GiftRecordResult;
import com.welnono.mtha_app_android.util.DateUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.view.NoScrollListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GiftGoAndComeAdapter extends BaseAdapter {
    private Context context;
    private List<GiftRecordResult> giftRecordResults;
    private IsShowListener isShowListener;
    /**
     * A giftFlag of 1 hides the return-gift label on every row; any other value shows it.
     */
    private int giftFlag;

    public GiftGoAndComeAdapter(Context context, List<GiftRecordResult> giftRecordResults, int giftFlag) {
        this.context = context;
        this.giftRecordResults = giftRecordResults;
        this.giftFlag = giftFlag;
    }

    @Override
    public int getCount() {
        return giftRecordResults.size();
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
            convertView = View.inflate(context, R.layout.gift_move_list_item, null);
            holder = new ViewHolder();
            holder.tv_gift_name = (TextView) convertView.findViewById(R.id.tv_gift_name);
            holder.tv_gift_time = (TextView) convertView.findViewById(R.id.tv_gift_time);
            holder.tv_gift_jifen = (TextView) convertView.findViewById(R.id.tv_gift_jifen);
            holder.tv_gift_back = (TextView) convertView.findViewById(R.id.tv_gift_back);
            holder.tv_list_price = (TextView) convertView.findViewById(R.id.tv_list_price);
            holder.tv_gift_yao_friend = (TextView) convertView.findViewById(R.id.tv_gift_yao_friend);
            holder.iv_gift_img = (ImageView) convertView.findViewById(R.id.iv_gift_img);
            holder.gift_product_show = (LinearLayout) convertView.findViewById(R.id.gift_product_show);
            holder.gift_friend_info = (LinearLayout) convertView.findViewById(R.id.gift_friend_info);
            holder.lv_gift_list = (NoScrollListView) convertView.findViewById(R.id.lv_gift_list);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both the record and its product list must be non-null: the record is dereferenced and
        // the list is iterated below.
        GiftRecordResult giftRecordResult = giftRecordResults.get(position);
        GiftRecord giftRecord = giftRecordResult.getSubmitGiftFriend();
        List<GiftProducts> giftProductses = giftRecordResult.getGiverRecordResults();
        //退赠隐藏显示
        if (giftFlag == 1) {
            holder.tv_gift_back.setVisibility(View.GONE);
        } else {
            holder.tv_gift_back.setVisibility(View.VISIBLE);
        }

        // The value stays 0 for invited friends; the points view is hidden for them, but it is
        // still given the text "0分".
        int value = 0;
        // The friend value is a boxed number compared against null and unboxed on the next line
        // only when present.
        if (giftRecord.getFriendValue() != null) {//非null,说明是已领取的好友，显示积分，邀请朋友隐藏
            value = giftRecord.getFriendValue();
            holder.tv_gift_jifen.setVisibility(View.VISIBLE);
            holder.tv_gift_yao_friend.setVisibility(View.GONE);
        } else {//邀请的礼物，显示邀请朋友
            holder.tv_gift_jifen.setVisibility(View.GONE);
            holder.tv_gift_yao_friend.setVisibility(View.VISIBLE);
        }
        LogUtil.i(holder.tv_gift_jifen.getVisibility() + "....." + "是否显示积分....");
        //邀请朋友
        holder.tv_gift_yao_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = context.getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
                // If the key is missing, the default level applies, so only an exact "VIP会员" opens
                // the VIP invitation screen; every other value opens the regular one, both with
                // the phone under "giftphone".
                String userLevel = sp.getString("userLevel", "普通会员");
                String phone = giftRecordResults.get(position).getSubmitGiftFriend().getGetThePhone();
                if ("VIP会员".equals(userLevel)) {
                    Intent invitationIntent = new Intent(context, InvitationVIPActivity.class);
                    invitationIntent.putExtra("giftphone", phone);
                    context.startActivity(invitationIntent);
                } else {
                    Intent invitationIntent = new Intent(context, InvitationActivity.class);
                    invitationIntent.putExtra("giftphone", phone);
                    context.startActivity(invitationIntent);
                }

            }
        });
        // Sums each product's total price, for example 12.5 and 30 give 42.5, shown as "合计:42.5元";
        // a whole number still prints with ".0", such as "合计:30.0元".
        double sumMoney = 0;
        for (GiftProducts g : giftProductses) {
            sumMoney += Double.valueOf(g.getProductSumPrice());
        }
        String time = DateUtil.getDateToString(giftRecord.getGetTheTime());
        holder.tv_gift_time.setText(time);
        // Points are shown with the 分 suffix, for example 20 becomes "20分".
        holder.tv_gift_jifen.setText(value + "分");
        holder.tv_gift_name.setText(giftRecord.getGetTheName());
        holder.tv_list_price.setText("合计:" + sumMoney + "元");
        String imgUrl = giftRecord.getImgUrl();
        // A null or empty URL falls back to a bundled drawable URI loaded through the same loader
        // and circle options, so the placeholder gets the same round shape.
        if (!"".equals(imgUrl) && imgUrl != null) {
            ImageLoader.getInstance().displayImage(imgUrl, holder.iv_gift_img, ImageLoaderOptions.options_circle);
        } else {
            ImageLoader.getInstance().displayImage("drawable://2130903137", holder.iv_gift_img, ImageLoaderOptions.options_circle);
        }
        holder.gift_friend_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position is reported; the owner decides whether to flip the record's
                // show flag and call notifyDataSetChanged.
                isShowListener.isShow(position);
            }
        });
        boolean show = giftRecordResults.get(position).isShow();
        LogUtil.i(show + ".........");
        //设置对应的显示隐藏
        if (show) {
            holder.gift_product_show.setVisibility(View.VISIBLE);
            // A fresh GiftProductAdapter is built on each bind of an expanded row, over this
            // record's product list.
            GiftProductAdapter comfirmAdapter = new GiftProductAdapter(context, giftProductses);
            holder.lv_gift_list.setAdapter(comfirmAdapter);
        } else {
            holder.gift_product_show.setVisibility(View.GONE);
        }
        return convertView;
    }

    public IsShowListener getIsShowListener() {
        return isShowListener;
    }

    public void setIsShowListener(IsShowListener isShowListener) {
        this.isShowListener = isShowListener;
    }

    /**
     * Caches the views of one inflated gift_move_list_item row for reuse through the view tag.
     */
    class ViewHolder {
        TextView tv_gift_name;
        TextView tv_gift_time;
        TextView tv_gift_jifen;
        TextView tv_gift_back;//退赠
        TextView tv_list_price;
        TextView tv_gift_yao_friend;//邀请朋友
        ImageView iv_gift_img;
        LinearLayout gift_product_show;
        LinearLayout gift_friend_info;
        NoScrollListView lv_gift_list;
    }

    public interface IsShowListener {//展开关闭
        public void isShow(int i);
    }
}
