/*
 * Binds Product entries to member_wine_item rows that show the name, a formatted price and the
 * picture. A row is inflated, and its three children cached in a ViewHolder tag, only when the
 * list widget offers no recycled view. Every call then refreshes the holder from the product at
 * that position. Pictures load through the shared ImageLoader singleton with the app-wide options.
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

public class MemberListAdapter extends BaseAdapter {
    /**
     * Kept by reference; getCount and getView read it directly.
     */
    private List<Product> productLists;
    private Context context;
    ImageLoader imageLoader = ImageLoader.getInstance();
    public MemberListAdapter(List<Product> productLists, Context context) {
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
            view = LayoutInflater.from(context).inflate(R.layout.member_wine_item, null);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = (TextView) view.findViewById(R.id.mw_name);
            viewHolder.price = (TextView) view.findViewById(R.id.mw_price);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.mw_img);
            view.setTag(viewHolder);
        }
        final ViewHolder viewHolder = (ViewHolder) view.getTag();
            final Product product = productLists.get(i);
            // The price becomes a double and DecimalFormat "#,###" adds grouping separators and
            // drops the fraction with half-even rounding, using the default locale's symbols. For
            // example, 12345.6 becomes "12,346" and shows as "￥12,346".
            double alldou = Double.valueOf(product.getProductPrice());
            DecimalFormat nf=new DecimalFormat("#,###");
            String demo = nf.format(alldou);

            viewHolder.name.setText(product.getProductName());
            viewHolder.price.setText("￥" + demo);

        // ImageLoader fetches the picture asynchronously into the reused ImageView, with the
        // shared display options.
        imageLoader.displayImage(product.getProductPic(), viewHolder.imageView, ImageLoaderOptions.options);

        return view;
    }

   class ViewHolder {
        ImageView imageView;
        TextView name;
        TextView price;
    }

}
