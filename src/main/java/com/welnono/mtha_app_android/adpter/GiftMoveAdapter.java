/*
 * Lists MyFriend entries, which are either personal gifts or point records, and lets rows with
 * scoreFlag 1 or 2 expand to show their products. Expansion is kept in expandedFriends, keyed by
 * the MyFriend objects rather than by position, so it stays with the item when rows are recycled.
 * getView captures the layout's initial image as defaultIcon in each holder so that rows can
 * restore it. Each bind recomputes the price total and attaches a new ComfirmAdapter over the
 * friend's products to the nested list.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.mine.ui.MyMessageActivity;
import com.welnono.mtha_app_android.bean.MemberWine;
import com.welnono.mtha_app_android.bean.MyFriend;
import com.welnono.mtha_app_android.view.NoScrollListView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GiftMoveAdapter extends BaseAdapter {
    private Context context;
    private List<MyFriend> myFriends;
    /**
     * Holds the result of the most recent tap; getView itself reads expansion only from
     * expandedFriends.
     */
    private boolean showFlag;
    /**
     * Membership uses MyFriend's equals and hashCode, so two entries that compare equal share one
     * expanded state.
     */
    private Set<MyFriend> expandedFriends = new HashSet<>();

    public GiftMoveAdapter(Context context, List<MyFriend> myFriends) {
        this.context = context;
        this.myFriends = myFriends;
    }

    @Override
    public int getCount() {
        return myFriends.size();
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
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.gift_move_list_item, null);
            holder = new ViewHolder();
            holder.tv_gift_name = (TextView) convertView.findViewById(R.id.tv_gift_name);
            holder.tv_gift_time = (TextView) convertView.findViewById(R.id.tv_gift_time);
            holder.tv_gift_jifen = (TextView) convertView.findViewById(R.id.tv_gift_jifen);
            holder.tv_gift_back = (TextView) convertView.findViewById(R.id.tv_gift_back);
            holder.tv_list_price = (TextView) convertView.findViewById(R.id.tv_list_price);
            holder.iv_gift_img = (ImageView) convertView.findViewById(R.id.iv_gift_img);
            holder.gift_product_show = (LinearLayout) convertView.findViewById(R.id.gift_product_show);
            holder.gift_friend_info = (LinearLayout) convertView.findViewById(R.id.gift_friend_info);
            holder.lv_gift_list = (NoScrollListView) convertView.findViewById(R.id.lv_gift_list);
            // Captured right after inflation, before any image is set, so it holds the layout's
            // own image.
            holder.defaultIcon = holder.iv_gift_img.getDrawable();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MyFriend myFriend = myFriends.get(position);
        // Visibility is set from the set on every bind, so a recycled row never keeps the previous
        // item's expansion.
        holder.gift_product_show.setVisibility(expandedFriends.contains(myFriend) ? View.VISIBLE : View.GONE);
        if (myFriend.isPerson()) {//个人礼物
            // For personal gifts, scoreFlag 2 hides the return label; any other flag shows it.
            if (myFriend.getScoreFlag() == 2) {//已领取  隐藏
                holder.tv_gift_back.setVisibility(View.GONE);
            } else {
                holder.tv_gift_back.setVisibility(View.VISIBLE);
            }
            // The default icon is restored because a recycled view may still carry a flag icon
            // from a point row.
            holder.iv_gift_img.setImageDrawable(holder.defaultIcon);
            holder.tv_gift_jifen.setText(myFriend.getJifen() + "分");
        } else {//积分
            holder.tv_gift_back.setVisibility(View.GONE);
            // Point rows with a scoreFlag outside 1 to 4 show the layout's default icon.
            if (myFriend.getScoreFlag() == 1) {
                holder.iv_gift_img.setImageResource(R.mipmap.friend_songli);
            } else if (myFriend.getScoreFlag() == 2) {
                holder.iv_gift_img.setImageResource(R.mipmap.friend_shouli);
            } else if (myFriend.getScoreFlag() == 3) {
                holder.iv_gift_img.setImageResource(R.mipmap.friend_yao_person);
            } else if (myFriend.getScoreFlag() == 4) {
                holder.iv_gift_img.setImageResource(R.mipmap.friend_person_yao);
            } else {
                holder.iv_gift_img.setImageDrawable(holder.defaultIcon);
            }
            holder.tv_gift_jifen.setText(myFriend.getJifen());
            // The final text adds a plus sign and suffix, for example 20 becomes "+ 20分".
            holder.tv_gift_jifen.setText("+ " + myFriend.getJifen() + "分");
        }

        // Only send (1) and receive (2) rows get a tap handler that toggles their product section.
        if (myFriend.getScoreFlag() == 1 || myFriend.getScoreFlag() == 2) {//送礼物  或者收礼物
            final ViewHolder finalHolder = holder;
            holder.gift_friend_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // showFlag holds the new state of the tapped row, taken from the set of
                    // expanded rows.
                    showFlag = !expandedFriends.contains(myFriend);
                    if (showFlag) {
                        expandedFriends.add(myFriend);
                        finalHolder.gift_product_show.setVisibility(View.VISIBLE);
                    } else {
                        expandedFriends.remove(myFriend);
                        finalHolder.gift_product_show.setVisibility(View.GONE);
                    }
                    // The visibility is set directly so the tapped row changes at once, and
                    // notifyDataSetChanged rebinds every row from the set.
                    notifyDataSetChanged();
                }
            });
        }

        double sumMoney = 0;
        // Each product adds price times count, for example 99.5 × 2 plus 10 × 1 gives 209.0, shown
        // as "合计:209.0元".
        for (MemberWine ns : myFriend.getProducts()) {
            sumMoney += Double.valueOf(ns.getMw_price()) * ns.getNw_count();
        }

        holder.tv_gift_name.setText(myFriend.getName());
        holder.tv_gift_time.setText(myFriend.getTime());
        holder.tv_list_price.setText("合计:" + sumMoney + "元");

        // The nested adapter is rebuilt on every bind, even while the section is hidden, so an
        // expanded row always shows this friend's products.
        ComfirmAdapter comfirmAdapter = new ComfirmAdapter(context, myFriend.getProducts());
        holder.lv_gift_list.setAdapter(comfirmAdapter);
        return convertView;
    }

    class ViewHolder {
        TextView tv_gift_name;
        TextView tv_gift_time;
        TextView tv_gift_jifen;
        TextView tv_gift_back;//退赠
        TextView tv_list_price;
        ImageView iv_gift_img;
        LinearLayout gift_product_show;
        LinearLayout gift_friend_info;
        NoScrollListView lv_gift_list;
        Drawable defaultIcon;
    }

    /**
     * A text span drawn without an underline that opens MyMessageActivity when clicked.
     */
    class Clickable extends ClickableSpan {
        private int type;

        public Clickable(int type) {
            this.type = type;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);  //默认有下划线，去除！
        }

        @Override
        public void onClick(View v) {
            Intent sIntent = new Intent(context, MyMessageActivity.class);
            if (type == 1) {
            }
            context.startActivity(sIntent);
        }
    }
}
