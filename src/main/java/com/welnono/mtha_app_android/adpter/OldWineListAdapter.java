/*
 * Fills old_wine_item rows from a list of Product entries, each row showing the year, name,
 * formatted price and picture. getView inflates a row and caches its four children in a ViewHolder
 * tag only when no recycled view is passed. It then refreshes those children from the product at
 * that position. Images load through the ImageLoader singleton with the shared options.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.ImageLoaderOptions;
import com.welnono.mtha_app_android.bean.member.Product;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class OldWineListAdapter extends BaseAdapter {
    /**
     * Stored by reference, not copied; the adapter reads this list on every getCount and getView
     * call.
     */
    private List<Product> productLists;
    private Context context;
    private String[] nians = new String[]{"00", "90", "80", "70", "60", "50"};
    ImageLoader imageLoader = ImageLoader.getInstance();
    public OldWineListAdapter(List<Product> productLists, Context context) {
        this.productLists = productLists;
        this.context = context;
    }

    @Override
    public int getCount() {
        return productLists.size();
    }

    @Override
    public Object getItem(int i) {
        return productLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.old_wine_item, null);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.nian = (TextView) view.findViewById(R.id.ow_nian);
            viewHolder.name = (TextView) view.findViewById(R.id.ow_name);
            viewHolder.price = (TextView) view.findViewById(R.id.ow_price);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.ow_img);
            view.setTag(viewHolder);
        }
        final ViewHolder viewHolder = (ViewHolder) view.getTag();
            final Product product = productLists.get(i);
            // Formatted as in the member list: the price becomes a double, and "#,###" groups the
            // thousands and rounds away the fraction half-even. So 2500 shows as "￥2,500" and
            // 1999.5 as "￥2,000".
            double alldou = Double.valueOf(product.getProductPrice());
            DecimalFormat nf=new DecimalFormat("#,###");
            String demo = nf.format(alldou);
            // The year goes straight to the first label, ahead of the name and price.
            viewHolder.nian.setText(product.getProductYear());
            viewHolder.name.setText(product.getProductName());
            viewHolder.price.setText("￥" + demo);
        // The picture request goes to the shared ImageLoader for the recycled ImageView, with the
        // same options as the other lists.
        imageLoader.displayImage(product.getProductPic(), viewHolder.imageView, ImageLoaderOptions.options);
        return view;
    }

    class ViewHolder {
        TextView nian;
        TextView name;
        TextView price;
        ImageView imageView;
    }
}
