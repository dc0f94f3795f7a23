/*
 * Binds shop products to list rows with a picture, name, prices, a sold-out flag, a comment
 * summary and an add button. getView inflates the row once per recycled view, keeps its children
 * in a ViewHolder tag and rewrites each field on every bind. The picture loads through ImageLoader
 * with a placeholder while loading. A tap on the add button is passed to the listener given to
 * setListener together with the row position.
 */
package com.welnono.mtha_app_android.youpin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.youpin.bean.YPShopBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class YouPinShopAdapter extends BaseAdapter {

    /**
     * Used only to inflate rows.
     */
    private Context contex;
    private ListViewItemListener listener;

    public void setListener(ListViewItemListener listener) {
        this.listener = listener;
    }

    public YouPinShopAdapter(Context context, List<YPShopBean> list) {
        contex  = context;
        this.list = list;
    }
    /**
     * Set by the constructor; the caller's list is kept by reference, so after changing it the
     * caller needs notifyDataSetChanged for rows to update.
     */
    private List<YPShopBean> list;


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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final YouPinShopAdapter.ViewHolder holder;
        if (view == null) {
            holder = new YouPinShopAdapter.ViewHolder();
            view = View.inflate(contex, R.layout.adapter_youpin_shop, null);
            holder.imgIcon = (ImageView) view.findViewById(R.id.adapter_youpin_img_icon);
            holder.imgAdd = (ImageView) view.findViewById(R.id.adapter_youpin_img_addcar);
            holder.imgFlag = (ImageView) view.findViewById(R.id.adapter_youpin_img_flag);
            holder.tvName = (TextView) view.findViewById(R.id.adapter_youpin_tv_name);
            holder.tvPriceOld = (TextView) view.findViewById(R.id.adapter_youpin_tv_price_old);
            holder.tvPriceNew = (TextView) view.findViewById(R.id.adapter_youpin_tv_price_new);
            holder.tvComments = (TextView) view.findViewById(R.id.adapter_youpin_tv_comments);
            view.setTag(holder);
        } else {
            holder = (YouPinShopAdapter.ViewHolder) view.getTag();
        }
        holder.tvPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        if(!TextUtils.isEmpty(list.get(position).productPic)) {

            // Built on every bind with a loading placeholder; RGB_565 stores two bytes per pixel,
            // half of ARGB_8888, and has no alpha channel.
            DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.ic_normal_youpin) //设置图片加载时使用的图标
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            ImageLoader.getInstance().displayImage(list.get(position).productPic,holder.imgIcon, imageOptions);
        }
        else {
            holder.imgIcon.setImageResource(R.mipmap.ic_normal_youpin);
        }

        holder.tvName.setText(""+list.get(position).productName);

        //促销价大于0
        if (list.get(position).promotionPrice>0) {
            String price = StringUtil.formatInt(list.get(position).promotionPrice);
            // Unlike the old price, the current price is shown without the "￥" prefix, in both
            // branches.
            holder.tvPriceNew.setText(""+price);

            // Six or more characters in the formatted promotion price, such as "123456", hide the
            // old price; a shorter one such as "99" shows it.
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
            holder.tvPriceNew.setText(""+StringUtil.formatInt(list.get(position).productPrice));
        }

        if(list.get(position).soldout) {
            holder.imgFlag.setVisibility(View.VISIBLE);
        }
        else {
            // GONE removes the flag's space from the row instead of leaving a gap.
            holder.imgFlag.setVisibility(View.GONE);
        }

        //暂无评价   好评度100%
        if (list.get(position).commentCount==0) {
            holder.tvComments.setText("暂无评价\n好评度100%");
        }
        else {
            holder.tvComments.setText(list.get(position).commentCount + "条评价\n好评度" + list.get(position).goodComment);
        }

        // Reattached on each bind so a recycled row reports its current position; the listener
        // gets index 0, this position and an empty string.
        holder.imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);

                if (listener != null) {
                    listener.doPassActionListener(null, 0, position, "");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return view;
    }

    /**
     * Child views looked up once per inflated row and reused through the view's tag.
     */
    class ViewHolder {
        ImageView imgIcon;
        ImageView imgFlag;
        ImageView imgAdd;
        TextView tvName;
        TextView tvPriceOld;
        TextView tvPriceNew;
        TextView tvComments;
        LinearLayout llNumber;
    }
}
