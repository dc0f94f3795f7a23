/*
 * Binds a list of saved products to swipeable list rows, showing each product's picture, name,
 * description, spec and price, and greying the row out when stock is zero or the status is "2".
 * Each row is inflated once, and its child views are cached in a ViewHolder stored as the view's
 * tag, so recycled rows skip the lookups. Taps on the row body, the add button and the delete area
 * go to one ListViewItemListener with action codes 0, 1 and 2 plus the row position.
 */
package com.welnono.mtha_app_android.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.mine.bean.MySaveShopBean;
import com.welnono.mtha_app_android.mine.view.SwipeMenuLayout;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.StringUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MySaveGoodsAdapter extends BaseAdapter {

    /**
     * The click handlers read this field when a tap happens, not when the row is bound, so it can
     * be set or replaced at any time.
     */
    private ListViewItemListener listener;
    /**
     * Held by reference, not copied: getCount and getView read it on every call, so a caller that
     * changes it must notify the adapter before the list redraws.
     */
    private List<MySaveShopBean.ProductCollectListBean> list;
    private Context context;

    public MySaveGoodsAdapter(Context context, List<MySaveShopBean.ProductCollectListBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setListener(ListViewItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        // A null view means the ListView has no recycled row to offer, so a new row is inflated
        // and its children are looked up once. Otherwise the cached holder is reused, and every
        // field below must be reset because it still shows the previous item.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.adapter_my_save_goods, null);
            holder.viewSML = (SwipeMenuLayout) view.findViewById(R.id.adapter_my_save_goods_view_sml);
            holder.llMain = (LinearLayout) view.findViewById(R.id.adapter_my_save_goods_ll_main);
            holder.topLine = view.findViewById(R.id.adapter_my_goods_top_line);
            holder.imgIcon = (ImageView) view.findViewById(R.id.adapter_my_save_goods_img_icon);
            holder.imgFlag = (ImageView) view.findViewById(R.id.adapter_my_save_goods_img_flag);
            holder.tvName = (TextView) view.findViewById(R.id.adapter_my_goods_tv_name);
            holder.tvDesc = (TextView) view.findViewById(R.id.adapter_my_goods_tv_desc);
            holder.tvUnit = (TextView) view.findViewById(R.id.adapter_my_goods_tv_unit);
            holder.tvPriceNew = (TextView) view.findViewById(R.id.adapter_my_goods_tv_price_new);
            holder.tvPriceOld = (TextView) view.findViewById(R.id.adapter_my_goods_tv_price_old);
            holder.imgAdd = (ImageView) view.findViewById(R.id.adapter_my_goods_img_addcar);
            holder.llDelete = (LinearLayout)view.findViewById(R.id.adapter_my_topic_ll_delete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The else branch is needed to hide the divider again on a recycled row that was first
        // bound at position 0.
        if(position == 0){
            holder.topLine.setVisibility(View.VISIBLE);
        }else {
            holder.topLine.setVisibility(View.GONE);
        }
        // An empty or null picture URL falls back to a placeholder, so the recycled row's old
        // image does not stay in place.
        if(!TextUtils.isEmpty(list.get(position).productPic)){
            ImageLoader.getInstance().displayImage(list.get(position).productPic,holder.imgIcon);
        }else {
            holder.imgIcon.setImageResource(R.mipmap.ic_normal_youpin);
        }
        // Concatenating with an empty string turns a null field into the text null instead of
        // throwing.
        holder.tvName.setText("" + list.get(position).productName);
        holder.tvDesc.setText("" + list.get(position).productRemarks);
        holder.tvUnit.setText(""+list.get(position).spec);
        // Runs on every bind and replaces the paint's flags with the strike-through flag, so the
        // original price is drawn crossed out.
        holder.tvPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // A positive promotion price shows both prices. For example, productPrice 20 and
        // productPromotionPrice 15 put the formatted 20 struck through in the old field and ￥ plus
        // the formatted 15 in the new field. A promotion price of 0 or less hides the old field
        // and shows only productPrice.
        if(list.get(position).productPromotionPrice > 0){
            holder.tvPriceOld.setVisibility(View.VISIBLE);
            holder.tvPriceOld.setText(""+ StringUtil.formatFlot(list.get(position).productPrice));
            holder.tvPriceNew.setText("￥"+StringUtil.formatFlot(list.get(position).productPromotionPrice));
        }else {
            holder.tvPriceOld.setVisibility(View.GONE);
            holder.tvPriceNew.setText("￥"+StringUtil.formatFlot(list.get(position).productPrice));
        }
        // Only status 1 with positive stock gets the normal colors and add icon. Status 1 with
        // zero or negative stock, and status 2, grey the text, swap in the grey add icon and show
        // a flag image.
        if("1".equals(list.get(position).productStatus)){//若为1，则为上架
            if(list.get(position).productAmount > 0){//若库存大于0，则有货
                holder.tvName.setTextColor(context.getResources().getColor(R.color.color_333333));
                holder.tvDesc.setTextColor(context.getResources().getColor(R.color.color_999999));
                holder.tvUnit.setTextColor(context.getResources().getColor(R.color.color_666666));
                holder.tvPriceOld.setTextColor(context.getResources().getColor(R.color.color_999999));
                holder.tvPriceNew.setTextColor(Color.parseColor("#ff3f42"));
                holder.imgAdd.setImageResource(R.mipmap.ic_add_shopcar);
                // Hiding the flag here matters because a recycled row may still show the
                // out-of-stock or off-shelf flag.
                holder.imgFlag.setVisibility(View.GONE);
            }else {
                holder.tvName.setTextColor(context.getResources().getColor(R.color.color_cccccc));
                holder.tvDesc.setTextColor(context.getResources().getColor(R.color.color_cccccc));
                holder.tvUnit.setTextColor(context.getResources().getColor(R.color.color_cccccc));
                holder.tvPriceOld.setTextColor(context.getResources().getColor(R.color.color_cccccc));
                holder.tvPriceNew.setTextColor(Color.parseColor("#f3c4d0"));
                holder.imgAdd.setImageResource(R.mipmap.ic_add_shopcar_gray);
                holder.imgFlag.setVisibility(View.VISIBLE);
                holder.imgFlag.setImageResource(R.mipmap.ic_shopcar_nohave);
            }
        }else if("2".equals(list.get(position).productStatus)){//若为2，则为下架
            holder.tvName.setTextColor(context.getResources().getColor(R.color.color_cccccc));
            holder.tvDesc.setTextColor(context.getResources().getColor(R.color.color_cccccc));
            holder.tvUnit.setTextColor(context.getResources().getColor(R.color.color_cccccc));
            holder.tvPriceOld.setTextColor(context.getResources().getColor(R.color.color_cccccc));
            holder.tvPriceNew.setTextColor(Color.parseColor("#f3c4d0"));
            holder.imgAdd.setImageResource(R.mipmap.ic_add_shopcar_gray);
            holder.imgFlag.setVisibility(View.VISIBLE);
            holder.imgFlag.setImageResource(R.mipmap.ic_shopcar_off);
        }

        // The listeners are created again on every bind so the captured position matches the item
        // now in the row. A listener attached only at inflation would report the old position
        // after recycling. Code 1 is the add button.
        holder.imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                if (null != listener) {
                    listener.doPassActionListener(null, 1, position, "");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Code 0 means the row body was tapped.
        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                if (null != listener) {
                    listener.doPassActionListener(null, 0, position, "");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Code 2 is the delete area of the swipe menu. quickClose is called only when a listener
        // received the event.
        holder.llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                if (null != listener) {
                    listener.doPassActionListener(null, 2, position,"");
                    holder.viewSML.quickClose();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        return view;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row rather than once per
     * bind.
     */
    class ViewHolder{
        SwipeMenuLayout viewSML;
        LinearLayout llMain;
        View topLine;
        ImageView imgIcon;
        ImageView imgFlag;
        TextView tvName;
        TextView tvDesc;
        TextView tvUnit;
        TextView tvPriceNew;
        TextView tvPriceOld;
        ImageView imgAdd;
        LinearLayout llDelete;
    }

}
