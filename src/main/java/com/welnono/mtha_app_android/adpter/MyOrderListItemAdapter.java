/*
 * Lists the products of one order inside that order's row, one row per entry in the order's
 * product list. Each row shows the product's name, count and image. The price text depends on the
 * order's payFlag: with "2" it shows the order's payIntegra in bold red followed by 分. Otherwise
 * it shows the product's member price and the order's discount, both cut down to whole numbers.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.ImageLoaderOptions;
import com.welnono.mtha_app_android.bean.myorder.MyOrderGk;
import com.welnono.mtha_app_android.bean.myorder.ProductGK;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的兑酒首页二级列表条目适配器
 */
public class MyOrderListItemAdapter extends BaseAdapter {

    /**
     * Kept as a field and reassigned on every getView, so it always refers to the row currently
     * being bound.
     */
    private ViewHolder viewHolder;


    public static final int ORDER_PAYMENT = 1;        //待付款
    public static final int ORDER_RECEIVING = 2;        //待收货
    public static final int ORDER_COMPLETE = 3;        //已完成
    public static final int ORDER_EVALUATION = 4;        //待评价
    public static final int ORDER_TRANSACTION = 5;        //交易成功
    public static final int ORDER_CLOSED = 6;        //已关闭
    private Context context;
    private MyOrderGk myOrderGk;

    public MyOrderListItemAdapter(Context context, MyOrderGk myOrderGk) {
        this.context = context;
        this.myOrderGk = myOrderGk;
    }

    @Override
    public int getCount() {
        // The row count is the size of this one order's product list.
        return myOrderGk.getProductGKList().size();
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_myorder_item, null);
            viewHolder = new ViewHolder();
        viewHolder.order_item_title = (TextView) view.findViewById(R.id.order_item_title);
        viewHolder.order_item_price = (TextView) view.findViewById(R.id.order_item_price);
        viewHolder.order_item_count = (TextView) view.findViewById(R.id.order_item_count);
        viewHolder.order_item_img = (ImageView) view.findViewById(R.id.order_item_img);
		viewHolder.tv_item_youhui = (TextView) view.findViewById(R.id.tv_item_youhui);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Each row reads the product at the same position in getProductGKList.
        viewHolder.order_item_title.setText(myOrderGk.getProductGKList().get(position).getItemName());

        String payFlag = myOrderGk.getOrderInfoGk().getPayFlag();
        if ("2".equals(payFlag)){
            String payIntegra = myOrderGk.getOrderInfoGk().getPayIntegra();
            // A payIntegra that is empty or the literal text "null" is shown as 0, giving "0分".
            if(TextUtils.isEmpty(payIntegra) || payIntegra.equals("null")) {
                payIntegra = "0";
            }
            // The points text is made bold sans-serif and red on each bind in this branch.
            Typeface font = Typeface.create(Typeface.SANS_SERIF,Typeface.BOLD);
            viewHolder.tv_item_youhui.setTypeface(font);
            viewHolder.tv_item_youhui.setTextColor(context.getResources().getColor(R.color.red));
            viewHolder.tv_item_youhui.setText(payIntegra+"分");
        }else{
            Double memberPurchasePrice = myOrderGk.getProductGKList().get(position).getMemberPurchasePrice();
            // The Double becomes text through concatenation, so a null price becomes "null" and is
            // then shown as 0.
            String userDPrice = memberPurchasePrice + "";
            if(TextUtils.isEmpty(userDPrice) || userDPrice.equals("null")) {
                userDPrice = "0";
            }else{
                // Cutting at the decimal point truncates rather than rounds. For example, 1299.9
                // becomes "1299.9", then "1299", shown as "1299元".
                boolean contains = userDPrice.contains(".");
                if(contains){
                    userDPrice = userDPrice.split("\\.")[0];
                }
            }
            // The discount belongs to the whole order, so every product row of that order shows
            // the same value. For example, 50.0 is shown as "(优惠50元)".
            Double discountMoney = myOrderGk.getOrderInfoGk().getDiscountMoney();
            String userPrice = discountMoney + "";
            if(TextUtils.isEmpty(userPrice) || userPrice.equals("null")) {
                userPrice = "0";
            }else{
                boolean contains = userPrice.contains(".");
                if(contains){
                    userPrice = userPrice.split("\\.")[0];
                }
            }

            viewHolder.order_item_price.setText(userDPrice + "元");
            viewHolder.tv_item_youhui.setText("(优惠"+userPrice+"元)");
        }

        viewHolder.order_item_count.setText("×" + myOrderGk.getProductGKList().get(position).getNum());
        // Loads the image asynchronously into the row's ImageView, using the shared
        // ImageLoaderOptions.options.
        ImageLoader.getInstance().displayImage(myOrderGk.getProductGKList().get(position).getItemImage(), viewHolder.order_item_img, ImageLoaderOptions.options);
        return view;
    }

    class ViewHolder {
        TextView order_item_title;
        TextView order_item_price;
        TextView order_item_count;
        ImageView order_item_img;
        TextView tv_item_youhui;
    }
}
