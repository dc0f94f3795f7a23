/*
 * Feeds HomeProductBean items to a RecyclerView through item_home_goods rows, whose views
 * GoodsViewHolder looks up once. Binding writes the title, the picture through ImageLoaderUtil
 * with a fallback image, and a price pair. A positive promotion price becomes the main price, with
 * the regular price struck through beside it unless the formatted promotion price has six or more
 * characters. Row taps reach the OnItemClickListener, which must be set before rows are bound,
 * because the handler is only attached when a listener is present at bind time.
 */
package com.welnono.mtha_app_android.home.adpter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.home.bean.HomeProductBean;
import com.welnono.mtha_app_android.imageload.ImageLoaderUtil;
import com.welnono.mtha_app_android.util.StringUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class HomeGoodsAdapter extends RecyclerView.Adapter<HomeGoodsAdapter.GoodsViewHolder>{

    private OnItemClickListener mOnItemClickListener;

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Callback for row taps, given the tapped item layout and the row's position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Kept by reference from the constructor; getItemCount treats null as empty.
     */
    private List<HomeProductBean> list;
    private Context mContext;
    public HomeGoodsAdapter(Context context, List<HomeProductBean> list) {
        this.list = list;
        mContext = context;
    }
    @Override
    public HomeGoodsAdapter.GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the parent's layout params apply
        // but the RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_goods, parent, false);


        return new GoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GoodsViewHolder holder, int position) {
        if (mOnItemClickListener != null) {
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    VdsAgent.onClick(this, v);
                    // The position is read at tap time, not captured at bind time, so it reflects
                    // the holder's current place in the layout.
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemLayout, position);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

        }
        final HomeProductBean bean = list.get(position);
        // Reset on each bind because a recycled holder may have hidden it for its previous
        // product.
        holder.itemPrice.setVisibility(View.VISIBLE);
        holder.itemTitle.setText("" + bean.indexDetailTitle);
        if(bean.productPromotionPrice > 0){
         String   price = StringUtil.formatInt(bean.productPromotionPrice);
            holder.itemPriceNew.setText("￥" + price);
           // Example: a formatted promotion price of 123456 has six characters, so the struck
           // original price is hidden; 99 keeps it shown.
           if(price.length() >= 6){
               holder.itemPrice.setVisibility(View.GONE);
           }else{
               holder.itemPrice.setVisibility(View.VISIBLE);
               holder.itemPrice.setText("￥" + StringUtil.formatInt(bean.productPrice));
               // setFlags replaces the paint's flag set with only the strike-through flag.
               holder.itemPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
           }
        }else{
            // With no positive promotion price, the regular price is the only price shown.
            holder.itemPriceNew.setText("￥" + StringUtil.formatInt(bean.productPrice));
            holder.itemPrice.setVisibility(View.GONE);
        }

        ImageLoaderUtil.getInstance().loadImage(bean.indexDetailPicture, R.mipmap.ic_normal_youpin, holder.itemImage);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class GoodsViewHolder extends RecyclerView.ViewHolder {
        ImageView itemImage;
        TextView itemTitle;
        TextView itemPriceNew;
        TextView itemPrice;
        LinearLayout itemLayout;
        public GoodsViewHolder(View itemView) {
            super(itemView);
            itemImage= (ImageView) itemView.findViewById(R.id.home_goods_image);
            itemTitle = (TextView) itemView.findViewById(R.id.home_goods_title);
            itemPriceNew = (TextView) itemView.findViewById(R.id.home_goods_price_new);
            itemPrice = (TextView) itemView.findViewById(R.id.home_goods_price);
            itemLayout = (LinearLayout)itemView.findViewById(R.id.ll_item_goods);
        }
    }
}
