/*
 * Shows a list of exchange products, one row per NewExchangeList entry, with picture, name and a
 * price line. Rows reuse a ViewHolder kept in the view tag. The product identification decides
 * whether the price reads as points or as currency, and whether the exchange label is visible.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.ImageLoaderOptions;
import com.welnono.mtha_app_android.bean.NewExchangeList;
import com.welnono.mtha_app_android.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ExchangeAdapter extends BaseAdapter {

        private List<NewExchangeList> lists;
        private Context context;
    /**
     * Keeps the caller's list by reference; getCount and getView read it on each call.
     */
    public ExchangeAdapter(Context context,List<NewExchangeList> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position; getView reads lists directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view==null){
            view = View.inflate(context,R.layout.item_exchange,null);
            viewHolder=new ViewHolder();
            viewHolder.iv_exchange_pic=(ImageView)view.findViewById(R.id.iv_exchange_pic);
            viewHolder.tv_exchange_name=(TextView)view.findViewById(R.id.tv_exchange_name);
            viewHolder.tv_exchange_jiage=(TextView)view.findViewById(R.id.tv_exchange_jiage);
            viewHolder.tv_exchange_duihuan=(TextView)view.findViewById(R.id.tv_exchange_duihuan);
            view.setTag(viewHolder);
        }else
            viewHolder=(ViewHolder)view.getTag();
        viewHolder.tv_exchange_name.setText(lists.get(i).getProductName());
        // A null price is shown as 0.0 rather than failing; the value is turned into a string and
        // passed through StringUtil.formatString before a suffix is added.
        Double price =lists.get(i).getProductPrice();
        if (price == null) {
            price = 0.0;
        }
        String String = price + "";
        String substring = StringUtil.formatString(String);
        String productIdentification = lists.get(i).getProductIdentification();
        // Identification "兑换" appends "积分" and shows the exchange label. Anything else, including
        // null, appends "元" and uses INVISIBLE, so the label keeps its space in the row layout.
        if ("兑换".equals(productIdentification)){
            substring = substring + "积分";
            viewHolder.tv_exchange_duihuan.setVisibility(View.VISIBLE);
        }else {
            substring = substring + "元";
            viewHolder.tv_exchange_duihuan.setVisibility(View.INVISIBLE);
        }
        viewHolder.tv_exchange_jiage.setText(substring);
        // Picture loading goes through the shared ImageLoader with the app-wide display options.
        ImageLoader.getInstance().displayImage(lists.get(i).getProductPicUrl(), viewHolder.iv_exchange_pic, ImageLoaderOptions.options);
        return view;
    }
    class ViewHolder {
        ImageView iv_exchange_pic;
        TextView tv_exchange_name;
        TextView tv_exchange_jiage;
        TextView tv_exchange_duihuan;
    }
}
