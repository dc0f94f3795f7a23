/*
 * Binds product entries to grid cells showing a thumbnail, name, current price, an optional
 * struck-through original price, a sold-out flag and a coupon marker. getView inflates the cell
 * once per recycled view, caches its children in a ViewHolder tag and rewrites every field on each
 * bind, which is why each visibility is set in both branches of its condition.
 */
package com.welnono.mtha_app_android.youpin.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.util.imagecache.CustomBitmapUtil;
import com.welnono.mtha_app_android.youpin.bean.YProductBean;

import java.util.List;

public class YouPinListaGridAdapter extends BaseAdapter {


    private Context context;
    private List<YProductBean.ProductBean.ProductListBean> list;
    private CustomBitmapUtil bitmapUtil;

    public YouPinListaGridAdapter(Context context, List<YProductBean.ProductBean.ProductListBean> list) {
        this.context = context;
        this.list = list;
        bitmapUtil = new CustomBitmapUtil();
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
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.adapter_youpin_lista_grid, null);
            holder.imgIcon = (ImageView) view.findViewById(R.id.adapter_youpin_img_icon);
            holder.imgFlag = (ImageView) view.findViewById(R.id.adapter_youpin_img_flag);
            holder.tvName = (TextView) view.findViewById(R.id.adapter_youpin_tv_name);
            holder.tvPriceOld = (TextView) view.findViewById(R.id.adapter_youpin_tv_price_old);
            holder.tvPriceNew = (TextView) view.findViewById(R.id.adapter_youpin_tv_price_new);
            holder.imgCoupon = view.findViewById(R.id.adapter_youpin_tv_coupon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Applied on each bind, since the cached view may be fresh or recycled; it draws the
        // original price with a line through it.
        holder.tvPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        if(!TextUtils.isEmpty(list.get(position).productThumbnail)) {
            bitmapUtil.display(holder.imgIcon,list.get(position).productThumbnail);
        }
        else {
            // The placeholder replaces any thumbnail left from a recycled cell.
            holder.imgIcon.setImageResource(R.mipmap.ic_normal_youpin);
        }

        holder.tvName.setText(""+list.get(position).productName);
        //促销价大于0
        if (list.get(position).productPromotionPrice>0) {
            String price = StringUtil.formatInt(list.get(position).productPromotionPrice);
            holder.tvPriceNew.setText("￥"+price);
            // A formatted promotion price of six or more characters, such as "123456", hides the
            // old price whatever its value; a shorter one such as "99" keeps it.
            if(price.length()>=6) {
                holder.tvPriceOld.setVisibility(View.GONE);
            }
            else {
                holder.tvPriceOld.setVisibility(View.VISIBLE);
                holder.tvPriceOld.setText("￥" +StringUtil.formatInt(list.get(position).productPrice));
            }

        }
        else {
            holder.tvPriceOld.setVisibility(View.GONE);
            holder.tvPriceNew.setText("￥"+StringUtil.formatInt(list.get(position).productPrice));
        }

        if(list.get(position).soldout) {
            holder.imgFlag.setVisibility(View.VISIBLE);
        }
        else {
            // INVISIBLE, not GONE, keeps the flag's space so cells stay aligned.
            holder.imgFlag.setVisibility(View.INVISIBLE);
        }

        // This runs after the price block: a coupon hides the old price, otherwise the price
        // block's choice stays.
        if(list.get(position).couponShow) {
            holder.imgCoupon.setVisibility(View.VISIBLE);
            holder.tvPriceOld.setVisibility(View.GONE);
        }
        else {
            holder.imgCoupon.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Child views looked up once per inflated cell; imgCoupon is kept as a plain View because only
     * its visibility is changed.
     */
    class ViewHolder {
        ImageView imgIcon;
        ImageView imgFlag;
        TextView tvName;
        TextView tvPriceOld;
        TextView tvPriceNew;
        View imgCoupon;
    }
}
