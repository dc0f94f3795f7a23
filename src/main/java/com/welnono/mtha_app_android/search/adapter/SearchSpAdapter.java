/*
 * Product search results list. Each row shows image, name, remarks, a price pair, a coupon badge
 * and review counts for one product. The add-to-cart icon reports action 0 and the whole row
 * reports action 1 to the listener, both with the row position. Each bind sets every text, image
 * and visibility that varies, so a recycled row never keeps another product's state. The order of
 * the price and coupon steps decides whether the old price shows.
 */
package com.welnono.mtha_app_android.search.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.search.bean.ShangpinBean;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/***
 * 商城搜索
 */
public class SearchSpAdapter extends BaseAdapter {

    private Context contex;
    private List<ShangpinBean>list;
    private ListViewItemListener listener;

    public SearchSpAdapter(Context context, List<ShangpinBean> list){
        contex=context;
        this.list=list;
    }

    public void setListener(ListViewItemListener listener){
        this.listener=listener;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view==null){
            holder=new ViewHolder();
            // Inflated with no parent, so the root's XML layout params are not applied.
            view=View.inflate(contex, R.layout.adapter_youpin_listb,null);

            holder.imgIcon= (ImageView) view.findViewById(R.id.adapter_youpin_img_icon);
            holder.imgAdd= (ImageView) view.findViewById(R.id.adapter_youpin_img_addcar);
            holder.tvName= (TextView) view.findViewById(R.id.adapter_youpin_tv_name);
            holder.tvDes= (TextView) view.findViewById(R.id.adapter_youpin_tv_des);
            holder.tvPriceOld= (TextView) view.findViewById(R.id.adapter_youpin_tv_price_old);
            holder.tvPriceNew= (TextView) view.findViewById(R.id.adapter_youpin_tv_price_new);
            holder.tvComments= (TextView) view.findViewById(R.id.adapter_youpin_tv_comments);
            holder.tvGoodComment= (TextView) view.findViewById(R.id.adapter_youpin_tv_goodcomment);
            holder.llMain= (LinearLayout) view.findViewById(R.id.adapter_youpin_ll_main);
            holder.imgCoupon= view.findViewById(R.id.adapter_youpin_tv_coupon);
            view.setTag(holder);
        }else {
            holder= (ViewHolder) view.getTag();
        }

        // setFlags replaces the paint's whole flag set with strike-through alone. It runs on every
        // bind, whether or not the old price ends up shown.
        holder.tvPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // A null or empty picture URL falls back to the placeholder. Setting the image in both
        // branches keeps a recycled row from showing the previous product's picture.
        if (!TextUtils.isEmpty(list.get(position).productPic)){

            ImageLoader.getInstance().displayImage(list.get(position).productPic,holder.imgIcon);


        }else {
            holder.imgIcon.setImageResource(R.mipmap.ic_normal_youpin);
        }

        // Appending to an empty string turns a null name into the literal text "null" instead of
        // throwing.
        holder.tvName.setText(""+list.get(position).productName);

        // A positive promotion price means a discount: the new price shows the promotion and the
        // old price shows the regular price. If the formatted promotion string has six or more
        // characters, for example "123456", the old price is hidden. At zero or below, only the
        // regular price shows.
        if (list.get(position).productPromotionPrice>0){
            String price= StringUtil.formatInt(list.get(position).productPromotionPrice);
            holder.tvPriceNew.setText("￥"+price);
            if (price.length()>=6){
                holder.tvPriceOld.setVisibility(View.GONE);
            }else {
                holder.tvPriceOld.setVisibility(View.VISIBLE);
                holder.tvPriceOld.setText("￥"+StringUtil.formatInt(list.get(position).productPrice));
            }

        } else {
            holder.tvPriceOld.setVisibility(View.GONE);
            holder.tvPriceNew.setText("￥"+StringUtil.formatInt(list.get(position).productPrice));
        }
        // Runs after the price step, so a coupon hides the old price even when the discount branch
        // made it visible.
        if (list.get(position).couponShow){
            holder.imgCoupon.setVisibility(View.VISIBLE);
            holder.tvPriceOld.setVisibility(View.GONE);
        }else {
            holder.imgCoupon.setVisibility(View.GONE);
        }



        // Empty remarks clear the text so a reused row does not keep the previous product's
        // remarks.
        if(!TextUtils.isEmpty(list.get(position).productRemarks)){
            holder.tvDes.setText(""+list.get(position).productRemarks);
        }else {
            holder.tvDes.setText("");
        }

        // With no reviews, one fixed label reads 0 reviews and 100% positive, and the separate
        // rate label is hidden. Otherwise the count and goodComment go into two labels; for
        // example, 12 gives "12条评价" followed by goodComment with "好评" appended.
        if (list.get(position).commentCount==0){
            holder.tvComments.setText("0条评价\t\t100%好评");
            holder.tvGoodComment.setVisibility(View.GONE);
        }else {
            holder.tvGoodComment.setVisibility(View.VISIBLE);
            holder.tvComments.setText(list.get(position).commentCount+"条评价");
            holder.tvGoodComment.setText(list.get(position).goodComment+"好评");
        }

        // These listeners are recreated on every bind so the position they report matches the
        // product now shown.
        holder.imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener!=null)
                    listener.doPassActionListener(null,0,position,"");
            }
        });
        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener!=null)
                    listener.doPassActionListener(null,1,position,"");
            }
        });

        return view;
    }
    class ViewHolder{
        ImageView imgIcon;
        ImageView imgAdd;
        TextView tvName;
        TextView tvDes;
        TextView tvPriceNew;
        TextView tvPriceOld;
        TextView tvComments;
        TextView tvGoodComment;
        View imgCoupon;
        LinearLayout llMain;
    }
}
