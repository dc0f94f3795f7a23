/*
 * Adapter for a flash-sale list of FlashSaleBean items. Its mode flag switches every row between
 * two states: a live sale with a countdown and a buy button, or an upcoming sale with a start time
 * and a remind or cancel-remind button. setList swaps the data and refreshes. setFlag only changes
 * the mode, which rows pick up the next time they are bound. A tap on the row button sends the
 * current flag and the row position to the ListViewItemListener.
 */
package com.welnono.mtha_app_android.youpin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.youpin.bean.FlashSaleBean;
import com.welnono.mtha_app_android.youpin.view.TimeLinearLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class FlashSaleAdapter extends BaseAdapter {

    private Context context;
    private List<FlashSaleBean> list;
    private ListViewItemListener listener;
    private PullToRefreshListView mListView;
    /**
     * Any value other than 0 or 1 leaves the countdown, start label and button as the layout
     * inflates them.
     */
    private int flag =0;//0表示  正在抢购   1 表示  即将开始

    public FlashSaleAdapter(Context context, List<FlashSaleBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Does not call notifyDataSetChanged, so rows already on screen keep their old state until
     * they are bound again.
     */
    public void setFlag(int flag){
        this.flag = flag;
    }

    /**
     * Replaces the list and asks the list view to rebind all rows.
     */
    public void setList(List<FlashSaleBean> list){
        this.list = list;
        notifyDataSetChanged();
    }

    public void setListView(PullToRefreshListView lisv){
        this.mListView = lisv;
    }

    public void setItemListener(ListViewItemListener listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call. convertView is not reused and the holder is never
        // stored as a tag.
        ViewHolder viewHolder = new ViewHolder();
        View view = View.inflate(context, R.layout.item_limit_list_view,null);
        viewHolder.imgShop = (ImageView) view.findViewById(R.id.adapter_flash_sale_img_shop);
        viewHolder.tvTitle = (TextView) view.findViewById(R.id.adapter_flash_sale_tv_name);
        viewHolder.tvPriceOld = (TextView) view.findViewById(R.id.adapter_flash_sale_tv_price_old);
        viewHolder.tvPriceNow = (TextView) view.findViewById(R.id.adapter_flash_sale_tv_price_now);
        viewHolder.tvNextTime = (TextView) view.findViewById(R.id.adapter_flash_sale_tv_next_time);
        viewHolder.tvClick = (TextView) view.findViewById(R.id.adapter_flash_sale_tv_btn);
        viewHolder.timeLinearLayout = (TimeLinearLayout) view.findViewById(R.id.adapter_flash_sale_tilelinear);
        if(flag==0){//正在抢购
            viewHolder.timeLinearLayout.setVisibility(View.VISIBLE);
            viewHolder.tvNextTime.setVisibility(View.GONE);
            viewHolder.tvClick.setText("去抢购");
            viewHolder.tvClick.setBackgroundResource(R.drawable.shape_grade_red);
            viewHolder.tvClick.setTextColor(Color.parseColor("#ffffff"));
        }else if (flag==1){//即将开始
            viewHolder.timeLinearLayout.setVisibility(View.GONE);
            viewHolder.tvNextTime.setVisibility(View.VISIBLE);
            // Shows the formatted start time followed by a suffix.
            viewHolder.tvNextTime.setText(list.get(position).startTimeFormat+"开抢");
            // Only the exact string "0" shows the red remind button. Any other value, including
            // null, shows the cancel-remind style.
            if("0".equals( list.get(position).isAlert)){
                viewHolder.tvClick.setText(" 提醒我 ");
                viewHolder.tvClick.setBackgroundResource(R.drawable.shape_grade_red);
                viewHolder.tvClick.setTextColor(Color.parseColor("#ffffff"));
            }else{
                viewHolder.tvClick.setText("取消提醒");
                viewHolder.tvClick.setBackgroundResource(R.drawable.shape_grab_time);
                viewHolder.tvClick.setTextColor(Color.parseColor("#fc2c31"));
            }

        }
        // The countdown gets leftSecond in both modes, even when it is hidden.
        viewHolder.timeLinearLayout.setTime( list.get(position).leftSecond);
        new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.mipmap.ic_normal_youpin)
                .showImageOnFail(R.mipmap.ic_normal_youpin)
                .displayer(new SimpleBitmapDisplayer()).build();
        // An empty picture URL skips Glide, leaving the image view as the layout defines it.
        if(!TextUtils.isEmpty(list.get(position).productPic)){
            Glide.with(context).load(list.get(position).productPic).placeholder(R.mipmap.ic_normal_youpin).into( viewHolder.imgShop);
        }
        viewHolder.tvTitle.setText(list.get(position).productName);
        // With a promotion, the struck-through original price and the promotion price are both
        // shown. Otherwise the old-price view is made INVISIBLE rather than GONE, so it keeps its
        // space in the layout.
        if(list.get(position).productPromotionPrice>0){
            viewHolder.tvPriceOld.setText("￥" + StringUtil.formatFlot(list.get(position).productPrice));
            viewHolder.tvPriceNow.setText("￥" + StringUtil.formatFlot(list.get(position).productPromotionPrice));
            viewHolder.tvPriceOld.setVisibility(View.VISIBLE);
            viewHolder.tvPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }else {
            viewHolder.tvPriceNow.setText("￥" + StringUtil.formatFlot(list.get(position).productPrice));
            viewHolder.tvPriceOld.setVisibility(View.INVISIBLE);
        }
        // The listener reads flag at click time, so a setFlag call after binding changes the code
        // reported for rows already shown.
        viewHolder.tvClick.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                if(listener!=null){
                    listener.doPassActionListener(null,flag,position,"");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return view;
    }

    /**
     * Groups one row's child views during binding. It is not kept as a tag, so it lives only for
     * that getView call.
     */
    class ViewHolder{
        ImageView imgShop;
        TextView tvTitle;
        TextView tvPriceOld ;
        TextView tvPriceNow;
        TextView tvNextTime;
        TextView tvClick;
        TimeLinearLayout timeLinearLayout;
    }
}
