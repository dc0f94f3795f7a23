/*
 * Shows gift card records as rows with a card background, a face value and a validity period. The
 * background comes from the card status: 0 gives the unselected image, 1 the used image, and any
 * other value the invalid image. The price and period text are always drawn in the invalid colour,
 * whatever the status. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.bean.GiftCardValid;

import java.util.List;

public class MingXiAdapter extends BaseAdapter {
    private Context context;
    private List<GiftCardValid> lists;


    public MingXiAdapter(Context context, List<GiftCardValid> lists) {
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
            view = View.inflate(context, R.layout.item_giftcard, null);
            holder = new ViewHolder();
            holder.iv_giftcard_bg = (ImageView) view.findViewById(R.id.iv_giftcard_bg);
            // The view id ends in "_gk", which differs from the holder field's name.
            holder.tv_giftcard_price = (TextView) view.findViewById(R.id.tv_giftcard_price_gk);
            holder.tv_giftcard_time = (TextView) view.findViewById(R.id.tv_giftcard_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        int cardStatus = lists.get(i).getCardStatus();
        // Each status branch sets the image, so a recycled row never keeps the previous card's
        // background.
        if (cardStatus == 0) {
            holder.iv_giftcard_bg.setImageResource(R.mipmap.img_giftcard_unselect);
        } else {
            if (1 == cardStatus) {
                holder.iv_giftcard_bg.setImageResource(R.mipmap.img_giftcard_used);
            } else {
                holder.iv_giftcard_bg.setImageResource(R.mipmap.img_giftcard_invalid);
            }
        }
        holder.tv_giftcard_price.setTextColor(context.getResources().getColor(R.color.invalid));
        holder.tv_giftcard_time.setTextColor(context.getResources().getColor(R.color.invalid));
        holder.tv_giftcard_price.setText(lists.get(i).getCardValue() + "");
        // The period is the creation time and end time joined by an em dash, and each part is
        // converted to text by concatenation.
        holder.tv_giftcard_time.setText(lists.get(i).getCreateTime() + "—" + lists.get(i).getEndTime() + "");
        return view;
    }

    class ViewHolder {
        TextView tv_giftcard_price, tv_giftcard_time;
        ImageView iv_giftcard_bg;
    }
}
